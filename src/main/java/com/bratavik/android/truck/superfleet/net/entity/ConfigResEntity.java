/*
 * Groups resource entries for two areas, each a list of AtomicResEntity under the "notice_center"
 * and "message_center" keys.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import android.support.annotation.Nullable;

import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 获取资源实体
 */
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ConfigResEntity {

    @JsonProperty("notice_center")
    private List<AtomicResEntity> mNoticeCenter;

    @JsonProperty("message_center")
    private List<AtomicResEntity> mMessageCenter;

    /**
     * Unlike the list getters of the response base classes, this returns null rather than an empty
     * list when the key is missing, so callers must check it.
     */
    @Nullable
    public List<AtomicResEntity> getNoticeCenter() {
        return mNoticeCenter;
    }

    /**
     * Accepts null, which then drops the key when written because of NON_NULL.
     */
    public void setNoticeCenter(@Nullable final List<AtomicResEntity> noticeCenter) {
        this.mNoticeCenter = noticeCenter;
    }

    @Nullable
    public List<AtomicResEntity> getMessageCenter() {
        return mMessageCenter;
    }

    public void setMessageCenter(@Nullable final List<AtomicResEntity> messageCenter) {
        this.mMessageCenter = messageCenter;
    }
}
