package com.bratavik.android.truck.superfleet.events;

/**
 * A page asks to be closed. Also stands for CloseWindowEvent and FinishPageEvent.
 * This event carries no data; its type alone identifies the event.
 */
public class ClosePageEvent {
}
