package com.bratavik.android.truck.superfleet.net.entity;

/**
 * Message centre summary.
 */
public class MessageSummaryResponse extends BaseSingleEntityResponse<MessageSummaryTotalEntity> {

}
