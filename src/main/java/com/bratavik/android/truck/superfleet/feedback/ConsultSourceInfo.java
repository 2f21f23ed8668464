/*
 * Source description for a consult: openConsult uses the title as the consult source title and
 * replaces a groupId of zero or less with a fixed default group.
 */
package com.bratavik.android.truck.superfleet.feedback;

/**
 * 来源信息
 */
public class ConsultSourceInfo {

    /**
     * 客服分组 ID
     */
    private long groupId;
    /**
     * 意见反馈标题
     */
    private String sourceTitle;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getSourceTitle() {
        return sourceTitle;
    }

    public void setSourceTitle(String sourceTitle) {
        this.sourceTitle = sourceTitle;
    }

}
