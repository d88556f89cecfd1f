// Stand-in for Google Play services maps' BitmapDescriptor (not served by any registry): the image
// of a marker, here the drawable resource it was made from.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    /** The drawable resource of the image (the stand-in's own, so a test can tell icons apart). */
    public int getResourceId() {
        return mResourceId;
    }
}
