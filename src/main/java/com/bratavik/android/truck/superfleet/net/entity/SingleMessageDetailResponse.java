package com.bratavik.android.truck.superfleet.net.entity;

/**
 * A single message.
 */
public class SingleMessageDetailResponse extends BaseSingleEntityResponse<MessageDetailEntity> {

}
