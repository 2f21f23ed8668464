package com.bratavik.android.truck.superfleet.net.entity.etc;

import com.bratavik.android.truck.superfleet.net.entity.BaseSingleEntityResponse;

/**
 * Reply to a WeBank payment.
 */
public class WeBankPayResponse extends BaseSingleEntityResponse<WeBankPayResponseEntity> {

}
