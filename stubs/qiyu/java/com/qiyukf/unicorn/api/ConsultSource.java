// Stand-in for the NetEase Qiyu customer-service SDK's com.qiyukf.unicorn.api.ConsultSource
// (vendor AAR, not served by any registry here): where a chat was opened from, only held.
package com.qiyukf.unicorn.api;

public class ConsultSource {

    public final String sourceUri;

    public final String sourceTitle;

    public final String custom;

    public long groupId;

    public ProductDetail productDetail;

    public ConsultSource(String sourceUri, String sourceTitle, String custom) {
        this.sourceUri = sourceUri;
        this.sourceTitle = sourceTitle;
        this.custom = custom;
    }
}
