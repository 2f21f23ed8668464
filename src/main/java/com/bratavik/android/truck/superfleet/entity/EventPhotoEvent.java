/*
 * Declares an empty type with no fields or methods.
 */
package com.bratavik.android.truck.superfleet.entity;

public class EventPhotoEvent {
}
