// Stand-in for the NetEase Qiyu customer-service SDK's com.qiyukf.unicorn.api.YSFUserInfo (vendor
// AAR, not served by any registry here): the user id and CRM fields (JSON), only held.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {

    public String userId;

    public String data;
}
