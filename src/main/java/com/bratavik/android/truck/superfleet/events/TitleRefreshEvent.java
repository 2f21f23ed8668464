package com.bratavik.android.truck.superfleet.events;

/**
 * The title may be filled in again. Also stands for TruckInfoChangedEvent.
 * This event carries no data; its type alone identifies the event.
 */
public class TitleRefreshEvent {
}
