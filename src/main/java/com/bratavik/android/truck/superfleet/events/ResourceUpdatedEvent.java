package com.bratavik.android.truck.superfleet.events;

/**
 * Resources were updated.
 * This event carries no data; its type alone identifies the event.
 */
public class ResourceUpdatedEvent {
}
