package com.bratavik.android.truck.superfleet.net.entity;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 *  Etc single card total cost request response.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class EtcSingleCardTotalCostResponse extends BaseResponse {

    @JsonProperty("data")
    private BaseDataResponse<EtcSingleCardTotalCostEntity> mData;

    /**
     * Is request success with valid data.
     *
     * @return true if request success with valid data.
     */
    @Override
    public boolean isSuccess() {
        // Success needs both the base result and a non-null data block.
        return super.isSuccess() && mData != null;
    }

    /**
     * Get the check code.
     *
     * @return the checkCode.
     */
    public String getCheckCode() {
        // Null when no data block came back.
        return mData == null ? null : mData.getCheckCode();
    }

    /**
     * Get data list.
     *
     * @return the list of data.
     */
    public List<EtcSingleCardTotalCostEntity> getList() {
        // Gives a new empty list when data is missing, so changes to it are lost.
        return mData == null ? new ArrayList<EtcSingleCardTotalCostEntity>() : mData.getList();
    }

}
