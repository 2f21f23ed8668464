// Stand-in for the NetEase Qiyu customer-service SDK's com.qiyukf.unicorn.api.UnicornImageLoader
// (vendor AAR, not served by any registry here): the type of Unicorn.init's fourth argument,
// through which the SDK loads images. The stand-in never calls it, so it declares no methods.
package com.qiyukf.unicorn.api;

public interface UnicornImageLoader {
}
