package com.bratavik.android.truck.superfleet.events;

/**
 * The page finished loading.
 * This event carries no data; its type alone identifies the event.
 */
public class PageLoadedEvent {
}
