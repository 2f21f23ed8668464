/*
 * Groups the summary list, a "cc" check code and a list of MessageDetailEntity items stored as
 * promotions, all filled by Jackson through the annotated fields.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import android.support.annotation.Nullable;

import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class MessageSummaryTotalEntity {

    @JsonProperty("summary")
    private List<MessageSummaryEntity> mSummary;

    @JsonProperty("cc")
    private String mCheckCode;

    /**
     * The "list" key fills mPromotion, so the JSON name and the field name differ.
     */
    @JsonProperty("list")
    private List<MessageDetailEntity> mPromotion;

    @Nullable
    public List<MessageSummaryEntity> getSummary() {
        return mSummary;
    }

    public void setSummary(List<MessageSummaryEntity> summary) {
        this.mSummary = summary;
    }

    public String getCheckCode() {
        return mCheckCode;
    }

    @SuppressWarnings("unused")
    public void setCheckCode(String checkCode) {
        this.mCheckCode = checkCode;
    }

    /**
     * Unlike the list getters in MessageDetailData, this returns null when the key is missing
     * rather than an empty list.
     */
    public List<MessageDetailEntity> getPromotion() {
        return mPromotion;
    }

    @SuppressWarnings("unused")
    public void setPromotion(List<MessageDetailEntity> promotion) {
        this.mPromotion = promotion;
    }

}
