package com.bratavik.android.truck.superfleet.net.entity.etc;

import com.bratavik.android.truck.superfleet.net.entity.BaseSingleEntityResponse;

/**
 * Key material for encrypting the WeBank pay password.
 */
public class WeBankSecurityResponse extends BaseSingleEntityResponse<WeBankSecurityEntity> {

}
