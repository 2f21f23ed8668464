/*
 * Reads the "aliasSet" integer into mOption; with no class-level Jackson annotations here, the
 * default detection rules apply.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonProperty;

public class IsShowAliasEntity {

    @JsonProperty("aliasSet")
    private int mOption;

    public int getOption() {
        return mOption;
    }

    public void setOption(int option) {
        this.mOption = option;
    }

}
