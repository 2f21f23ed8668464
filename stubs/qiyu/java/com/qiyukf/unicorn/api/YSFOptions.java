// Stand-in for the NetEase Qiyu customer-service SDK's com.qiyukf.unicorn.api.YSFOptions (vendor
// AAR, not served by any registry here): init settings, only held.
package com.qiyukf.unicorn.api;

public class YSFOptions {

    public StatusBarNotificationConfig statusBarNotificationConfig;

    public SavePowerConfig savePowerConfig;

    public UICustomization uiCustomization;
}
