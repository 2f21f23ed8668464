package com.bratavik.android.truck.superfleet.net.entity.smarteye;

/**
 * One page of smart-eye photos.
 */
public class SmartEyePhotoListResponse extends BaseSmartEyePageObjectResponse<SmartEyePhotoEntity> {

}
