package com.fenneLin.i;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.fenneLin.config.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The user's city, for the local news channel: the one in the setting "location_city", else the
 * city of the device's last known location (network provider, looked up by the Geocoder). May be
 * null or empty. Address listeners hear of each new city, on the main thread.
 */
public class LocationHelper {
    public interface AddressListener {
        void onAddressChanged(String address);
    }

    private static final String KEY_CITY = "location_city";
    private static Context appContext;
    private static LocationManager locationManager;
    private static Handler mainHandler;
    private static String locatedCity;
    private static String lastAddress;
    private static final List<AddressListener> listeners = new ArrayList<AddressListener>();

    private static final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            resolve(location);
        }
    };

    /** Binds to the application; calling it again for the same application does nothing. */
    public static void init(Context context) {
        Context app = context.getApplicationContext();
        if (app == appContext)
            return;
        appContext = app;
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /** Follows the location (at most every 10 minutes) and tells the listeners if the city changed. */
    public static void start() {
        if (locationManager == null)
            return;
        try {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10 * 60 * 1000L, 1000f,
                    updates, Looper.getMainLooper());
            Location last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (last != null)
                resolve(last);
        } catch (SecurityException e) {
            // no location permission: only the setting gives a city
        } catch (IllegalArgumentException e) {
            // no network provider on this device
        }
        publish();
    }

    public static void stop(Context context) {
        if (locationManager != null)
            locationManager.removeUpdates(updates);
    }

    public static String getAddress() {
        String city = Config.GetString(KEY_CITY, "");
        return city.length() > 0 ? city : locatedCity;
    }

    public static void addAddressListener(AddressListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public static void removeAddressListener(AddressListener listener) {
        listeners.remove(listener);
    }

    /** Looks the city of the location up off the main thread, then publishes it. */
    private static void resolve(final Location location) {
        final Geocoder geocoder = new Geocoder(appContext, Locale.CHINA);
        new Thread() {
            @Override
            public void run() {
                try {
                    List<Address> found = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (found == null || found.isEmpty() || found.get(0).getLocality() == null)
                        return;
                    final String city = found.get(0).getLocality();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            locatedCity = city;
                            publish();
                        }
                    });
                } catch (IOException e) {
                    // no geocoding service reachable: the city stays as it was
                }
            }
        }.start();
    }

    private static void publish() {
        String address = getAddress();
        if (address == null ? lastAddress == null : address.equals(lastAddress))
            return;
        lastAddress = address;
        if (address == null || address.length() == 0)
            return;
        for (AddressListener l : new ArrayList<AddressListener>(listeners))
            l.onAddressChanged(address);
    }
}
