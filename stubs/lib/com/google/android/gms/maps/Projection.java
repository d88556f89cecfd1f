// Stand-in for Google Play services maps' Projection (not served by any registry): screen points of
// the map's Web Mercator view (256 pixels for the world at zoom 0), the camera target at the centre
// of the area inside the map's padding.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {

    private final CameraPosition mCamera;
    private final double mCentreX;
    private final double mCentreY;

    Projection(CameraPosition camera, double centreX, double centreY) {
        mCamera = camera;
        mCentreX = centreX;
        mCentreY = centreY;
    }

    public Point toScreenLocation(LatLng location) {
        double scale = 256 * Math.pow(2, mCamera.zoom);
        double x = (worldX(location.longitude) - worldX(mCamera.target.longitude)) * scale + mCentreX;
        double y = (worldY(location.latitude) - worldY(mCamera.target.latitude)) * scale + mCentreY;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = 256 * Math.pow(2, mCamera.zoom);
        double x = (point.x - mCentreX) / scale + worldX(mCamera.target.longitude);
        double y = (point.y - mCentreY) / scale + worldY(mCamera.target.latitude);
        double longitude = x * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(latitude, longitude);
    }

    private static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
