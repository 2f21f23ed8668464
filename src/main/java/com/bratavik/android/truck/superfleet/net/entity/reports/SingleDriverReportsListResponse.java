/*
 * Binds BaseListResponse to SingleDriverReportsListEntity as its element type.
 */
package com.bratavik.android.truck.superfleet.net.entity.reports;

import com.bratavik.android.truck.superfleet.net.entity.BaseListResponse;

public class SingleDriverReportsListResponse extends BaseListResponse<SingleDriverReportsListEntity> {

}
