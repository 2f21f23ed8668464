package com.bratavik.android.truck.superfleet.net.entity;

/**
 * Picture verification code.
 */
public class VerificationCodeResponse extends BaseSingleEntityResponse<VerificationCodeEntity> {

}
