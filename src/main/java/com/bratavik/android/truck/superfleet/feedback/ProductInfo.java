/*
 * Product details for a consult; openConsult always passes the title and uses desc and note only
 * when non-empty, sending empty strings otherwise.
 */
package com.bratavik.android.truck.superfleet.feedback;

/**
 * 商品信息
 */
public class ProductInfo {

    /**
     * 商品主标题
     */
    private String title;
    /**
     * 商品描述
     */
    private String desc;
    /**
     * 商品标签
     */
    private String note;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
