package com.bratavik.android.truck.superfleet.net.entity;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Etc single card single bill request response.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class EtcSingleCardSingleDayBillResponse extends BaseResponse {

    @JsonProperty("data")
    private BaseDataResponse<EtcSingleCardSingleDayBillEntity> mData;

    /**
     * Get the checkCode.
     *
     * @return the checkCode.
     */
    @Nullable
    public String getCheckCode() {
        // Null when the response carried no data block.
        return mData == null ? null : mData.getCheckCode();
    }

    /**
     * Is request success with valid data.
     *
     * @return true if request success with valid data.
     */
    @Override
    public boolean isSuccess() {
        // Success also demands a data block, so a failed or empty payload is treated as failure.
        return super.isSuccess() && mData != null;
    }

    /**
     * Get data list.
     *
     * @return the list of data.
     */
    public List<EtcSingleCardSingleDayBillEntity> getList() {
        // With no data block this returns a new empty list on each call; anything added to it is
        // not kept.
        return mData == null ? new ArrayList<EtcSingleCardSingleDayBillEntity>() : mData.getList();
    }

}
