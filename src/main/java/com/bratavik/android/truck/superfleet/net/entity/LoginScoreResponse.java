package com.bratavik.android.truck.superfleet.net.entity;

/**
 * Login score reply.
 */
public class LoginScoreResponse extends BaseSingleEntityResponse<LoginScoreEntity> {

}
