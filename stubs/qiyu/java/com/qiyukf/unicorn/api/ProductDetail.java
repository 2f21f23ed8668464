// Stand-in for the NetEase Qiyu customer-service SDK's com.qiyukf.unicorn.api.ProductDetail
// (vendor AAR, not served by any registry here): a product card for the chat, only held.
package com.qiyukf.unicorn.api;

public class ProductDetail {

    private String mTitle;
    private String mDesc;
    private String mNote;

    private ProductDetail() {
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getNote() {
        return mNote;
    }

    public static class Builder {

        private final ProductDetail mDetail = new ProductDetail();

        public Builder setTitle(String title) {
            mDetail.mTitle = title;
            return this;
        }

        public Builder setDesc(String desc) {
            mDetail.mDesc = desc;
            return this;
        }

        public Builder setNote(String note) {
            mDetail.mNote = note;
            return this;
        }

        public ProductDetail create() {
            ProductDetail detail = new ProductDetail();
            detail.mTitle = mDetail.mTitle;
            detail.mDesc = mDetail.mDesc;
            detail.mNote = mDetail.mNote;
            return detail;
        }
    }
}
