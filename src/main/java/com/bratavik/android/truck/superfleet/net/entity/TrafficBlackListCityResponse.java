package com.bratavik.android.truck.superfleet.net.entity;

/**
 * Cities where violation queries are not available.
 */
public class TrafficBlackListCityResponse extends BaseSingleEntityResponse<BaseDataResponse<TrafficCityEntity>> {

}
