/*
 * Generic wrapper for a message list payload. It keeps "cc" as a check-code string and "list" as a
 * list of T, with the element type fixed by the declaring field, as in MessageDetailResponse.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class MessageDetailData<T> {

    @JsonProperty("cc")
    private String mCheckCode;

    @JsonProperty("list")
    private List<T> mList;

    public String getCheckCode() {
        return mCheckCode;
    }

    public void setCheckCode(String checkCode) {
        this.mCheckCode = checkCode;
    }

    /**
     * Never null. A missing list gives a fresh empty list that is not stored back.
     */
    public List<T> getList() {
        return mList == null ? new ArrayList<T>() : mList;
    }

    public void setList(List<T> list) {
        this.mList = list;
    }

}
