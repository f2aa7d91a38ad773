// Stand-in for the Baidu location SDK (com.baidu.location.BDLocationListener): the fix callback the app implements.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
