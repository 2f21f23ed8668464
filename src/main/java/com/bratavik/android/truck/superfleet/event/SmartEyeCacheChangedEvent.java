package com.bratavik.android.truck.superfleet.event;

/**
 * The smart-eye cache changed. Also stands for SmartEyeReadStatusEvent.
 * This event carries no data; its type alone identifies the event.
 */
public class SmartEyeCacheChangedEvent {
}
