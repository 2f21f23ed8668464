// Stand-in for the Aliyun mobile push SDK's com.alibaba.sdk.android.push.notification.CPushMessage
// (vendor AAR, not served by any registry here): one pass-through message.
package com.alibaba.sdk.android.push.notification;

public class CPushMessage {

    private String mMessageId;
    private String mTitle;
    private String mContent;

    public String getMessageId() {
        return mMessageId;
    }

    public void setMessageId(String messageId) {
        mMessageId = messageId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }
}
