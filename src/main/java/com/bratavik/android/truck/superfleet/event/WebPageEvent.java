/*
 * Declares an empty class with no fields or methods, carrying no data.
 */
package com.bratavik.android.truck.superfleet.event;

public class WebPageEvent {
}
