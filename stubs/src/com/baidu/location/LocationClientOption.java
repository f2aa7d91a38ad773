// Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption). Only the members the app calls.
package com.baidu.location;

public class LocationClientOption {

    /**
     * Battery_Saving locates by network only.
     */
    public enum LocationMode {
        Battery_Saving
    }

    boolean isNeedAddress;
    LocationMode locationMode = LocationMode.Battery_Saving;

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }
}
