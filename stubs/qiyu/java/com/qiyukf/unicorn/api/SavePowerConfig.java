// Stand-in for the NetEase Qiyu customer-service SDK's com.qiyukf.unicorn.api.SavePowerConfig
// (vendor AAR, not served by any registry here): power-saving settings, defaults only.
package com.qiyukf.unicorn.api;

public class SavePowerConfig {
}
