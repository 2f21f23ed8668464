/*
 * Groups static string encode and decode entry points and an instance validity check in a class
 * whose private constructor blocks outside instantiation.
 */
package com.bratavik.android.truck.superfleet.utils;

public final class StringCodec {

    private StringCodec() {
    }

    public static String encodeValue(String inputData) {
        return null;
    }

    public boolean isValid(String inputData) {
        return true;
    }

    public static String decodeValue(String inputData) {
        return null;
    }

}
