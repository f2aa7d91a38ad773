// Stand-in for the Baidu location SDK (com.baidu.location.LocationClient). Only the members the app calls.
// Locates with the platform instead of Baidu's service: the last network fix from LocationManager
// and, when the option asks for an address, the platform Geocoder. The lookup runs off the main
// thread and the result reaches the listeners on the main thread; null when there is no fix.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    /**
     * requestLocation result codes: request sent, client not started.
     */
    private static final int REQUEST_SENT = 0;
    private static final int NOT_STARTED = 1;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new CopyOnWriteArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private volatile boolean mStarted;

    public LocationClient(Context context) {
        mContext = context;
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void start() {
        mStarted = true;
    }

    /**
     * A result still on its way after stop is dropped.
     */
    public void stop() {
        mStarted = false;
    }

    public int requestLocation() {
        if (!mStarted) {
            return NOT_STARTED;
        }
        final LocationClientOption option = mOption;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BDLocation location = locate(option);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mStarted) {
                            return;
                        }
                        for (BDLocationListener listener : mListeners) {
                            listener.onReceiveLocation(location);
                        }
                    }
                });
            }
        }).start();
        return REQUEST_SENT;
    }

    private BDLocation locate(LocationClientOption option) {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location fix;
        try {
            fix = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            // No location permission, or no network provider on this device.
            return null;
        }
        if (fix == null) {
            return null;
        }
        String country = null;
        String city = null;
        String district = null;
        if (option.isNeedAddress && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(mContext, Locale.getDefault())
                        .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    country = address.getCountryName();
                    city = address.getLocality();
                    district = address.getSubLocality();
                }
            } catch (IOException e) {
                // The fix is still reported, without its address.
            }
        }
        return new BDLocation(fix.getLatitude(), fix.getLongitude(), country, city, district);
    }
}
