package com.bratavik.android.truck.superfleet.events;

/**
 * The truck tab is ready.
 * This event carries no data; its type alone identifies the event.
 */
public class PlaceholderBeanL {
}
