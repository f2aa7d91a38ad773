// Stand-in for the Baidu location SDK (com.baidu.location.BDLocation): one fix with its address. Only the getters
// the app calls; address parts are null when unknown.
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String country;
    private final String city;
    private final String district;

    BDLocation(double latitude, double longitude, String country, String city, String district) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.country = country;
        this.city = city;
        this.district = district;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
