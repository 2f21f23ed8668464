/*
 * Lists module kinds, each tied to a fixed lowercase label that toString returns in place of the
 * constant name, so OIL_CARD prints as "oilcard".
 */
package com.bratavik.android.truck.superfleet.utils;

/**
 * 模块类型
 */
public enum ModuleType {
    /**
     * 加油卡
     */
    OIL_CARD("oilcard"),

    /**
     * ETC
     */
    ETC("etc"),

    /**
     * GPS
     */
    GPS("gps"),

    /**
     * 车队
     */
    FLEET("fleet"),

    /**
     * 微众银行
     */
    WEBANK("webank"),

    /**
     * 评分
     */
    SCORE("score"),
    /**
     * 报告
     */
    REPORT("report"),

    /**
     * 违章查询
     */
    VIOLATION("violation"),

    /**
     * 支付宝
     */
    ALI_PAYS("alipays"),

    HTTP("http"),

    HTTPS("https"),

    /**
     * 商城
     */
    MALL("mall"),

    /**
     * 智能车机
     */
    SMART_EYE("smarteye");

    public static final String SCHEME_SEPARATOR = "://";
    private String label;

    ModuleType(String url) {
        this.label = url;
    }

    @Override
    public String toString() {
        return label;
    }

}
