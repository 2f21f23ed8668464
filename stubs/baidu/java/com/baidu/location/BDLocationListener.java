// Stand-in for the Baidu LBS location SDK's com.baidu.location.BDLocationListener (vendor jar,
// not served by any registry here): receives the fixes a LocationClient reports.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
