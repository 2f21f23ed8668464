package com.bratavik.android.truck.superfleet.net.entity;

/**
 * Reply to the bind-phone SMS code request.
 */
public class BindPhoneSmsResponse extends BaseSingleEntityResponse<PhoneSmsEntity> {

}
