package com.bratavik.android.truck.superfleet.events;

/**
 * The subscribe state may be shown.
 * This event carries no data; its type alone identifies the event.
 */
public class SubscribeStateEvent {
}
