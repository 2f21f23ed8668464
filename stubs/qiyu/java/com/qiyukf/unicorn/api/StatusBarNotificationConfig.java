// Stand-in for the NetEase Qiyu customer-service SDK's
// com.qiyukf.unicorn.api.StatusBarNotificationConfig (vendor AAR, not served by any registry
// here): notification settings, defaults only.
package com.qiyukf.unicorn.api;

public class StatusBarNotificationConfig {
}
