// Stand-in for Google Play services' LocationRequest (not served by any registry): the app asks for
// updates with the defaults, so the request carries no settings; LocationClient forwards every
// update the device's providers give.
package com.google.android.gms.location;

public final class LocationRequest {

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }
}
