/*
 * Static checks of whether the calling process or this app holds a given Android permission. Each
 * one compares checkCallingOrSelfPermission with PERMISSION_GRANTED and returns a boolean.
 */
package co.braviria.sdk.model.internal;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Common permission checking routines.
 */
class Permissions {
    private Permissions() {
    }

    public static boolean checkAccessNetworkState(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Either coarse or fine location is enough for true; checkAccessFineLocation is the stricter
     * test and needs fine location alone.
     */
    public static boolean checkAccessLocation(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkAccessFineLocation(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkInternet(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Each check reflects the permission state at the moment of the call, since nothing is cached.
     */
    public static boolean checkWriteExternalStorage(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkReadPhoneState(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }
}
