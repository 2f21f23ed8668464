/*
 * Generic wrapper reading a list of T from "result" and a string from "cc"; subclasses such as
 * BillOrderDetail add their own fields.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 基础数据列表响应
 */
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class BaseDataResponse<T> {


    @JsonProperty("result")
    private List<T> mList;

    @JsonProperty("cc")
    private String mCheckCode;

    /**
     * Protected, so only subclasses and this package reach the check code.
     */
    protected String getCheckCode() {
        return mCheckCode;
    }

    protected void setCheckCode(final String checkCode) {
        mCheckCode = checkCode;
    }

    public List<T> getList() {
        // Never returns null: an absent list yields a new empty ArrayList on each call, which is
        // not stored, so adding to it leaves this object unchanged.
        return mList == null ? new ArrayList<T>() : mList;
    }

    public void setList(final List<T> list) {
        mList = list;
    }
}
