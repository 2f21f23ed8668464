package com.bratavik.android.truck.superfleet.events;

/**
 * A page asks to go back.
 * This event carries no data; its type alone identifies the event.
 */
public class GoBackEvent {
}
