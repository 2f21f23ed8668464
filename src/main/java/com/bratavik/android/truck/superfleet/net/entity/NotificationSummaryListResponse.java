/*
 * Wraps the server's reply holding a list of notification summaries under the "data" key, with
 * success, status and other top-level fields coming from BaseResponse. It adds guards so that a
 * reply without a data block counts as a failure, and its accessors still return a usable value.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class NotificationSummaryListResponse extends BaseResponse {

    @JsonProperty("data")
    private BaseDataResponse<NotificationSummaryEntity> mData;

    @Override
    public boolean isSuccess() {
        // A reply that the base class counts as successful but that has no data block is still
        // reported as a failure.
        return super.isSuccess() && mData != null;
    }

    public String getCheckCode() {
        return mData == null ? null : mData.getCheckCode();
    }

    public List<NotificationSummaryEntity> getList() {

        // When there is no data block a new empty list is returned, so callers can loop without a
        // null check on this path.
        return mData == null ? new ArrayList<NotificationSummaryEntity>() : mData.getList();
    }

}
