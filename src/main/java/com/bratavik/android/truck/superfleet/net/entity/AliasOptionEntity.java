/*
 * Carries the transfer display option read from the JSON "result" key.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 过户选项 过户选项，
 * 0表示过户时，显示单一的车牌信息，
 * 1表示过户时，显示单一的别名信息，
 * 默认为2，表示过户时，车牌和别名信息都显，没配置该项参数则默认为２
 */
public class AliasOptionEntity {

    public static final int OPTION_ONLY_CAR_NUM = 0;

    public static final int OPTION_ONLY_ALIAS = 1;

    public static final int OPTION_BOTH_CAR_NUM_AND_ALIAS = 2;

    /**
     * Starts at OPTION_BOTH_CAR_NUM_AND_ALIAS and keeps that value when the key is missing;
     * neither the setter nor Jackson range-checks what is stored.
     */
    @JsonProperty("result")
    private int mOption = 2;

    public int getOption() {
        return mOption;
    }

    public void setOption(final int option) {
        mOption = option;
    }
}
