package com.fenneLin.i;

import android.content.Context;

// SKELETON (issue 4): replace with the real class
public class LocationHelper {
    public interface AddressListener {
        void onAddressChanged(String address);
    }

    public static void init(Context context) {
    }

    public static void start() {
    }

    public static void stop(Context context) {
    }

    public static String getAddress() {
        return null;
    }

    public static void addAddressListener(AddressListener listener) {
    }

    public static void removeAddressListener(AddressListener listener) {
    }
}
