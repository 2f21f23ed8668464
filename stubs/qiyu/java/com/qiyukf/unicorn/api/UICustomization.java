// Stand-in for the NetEase Qiyu customer-service SDK's com.qiyukf.unicorn.api.UICustomization
// (vendor AAR, not served by any registry here): chat window look, only held.
package com.qiyukf.unicorn.api;

public class UICustomization {

    public int titleBackgroundResId;

    public int titleBarStyle;
}
