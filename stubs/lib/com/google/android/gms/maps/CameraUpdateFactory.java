// Stand-in for Google Play services maps' CameraUpdateFactory (not served by any registry).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current, Projection projection) {
                return new CameraPosition(target, current.zoom, current.tilt, current.bearing);
            }
        });
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current, Projection projection) {
                return new CameraPosition(target, zoom, current.tilt, current.bearing);
            }
        });
    }

    /** Moves the camera by pixels on the screen (positive x to the right, positive y down). */
    public static CameraUpdate scrollBy(final float xPixel, final float yPixel) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current, Projection projection) {
                Point target = projection.toScreenLocation(current.target);
                LatLng moved = projection.fromScreenLocation(
                        new Point(Math.round(target.x + xPixel), Math.round(target.y + yPixel)));
                return new CameraPosition(moved, current.zoom, current.tilt, current.bearing);
            }
        });
    }

    /**
     * Centres the box and takes the largest zoom (up to 21) at which it fits the map less the
     * padding on each side; a map not laid out yet keeps its zoom.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current, Projection projection) {
                Point centre = projection.toScreenLocation(current.target);
                double width = 2.0 * centre.x - 2 * padding;
                double height = 2.0 * centre.y - 2 * padding;
                float zoom = current.zoom;
                if (width > 0 && height > 0) {
                    double spanX = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
                    double spanY = mercatorY(bounds.southwest.latitude) - mercatorY(bounds.northeast.latitude);
                    double fit = Math.min(width / (256 * Math.max(spanX, 1e-9)), height / (256 * Math.max(spanY, 1e-9)));
                    zoom = (float) Math.min(21, Math.log(fit) / Math.log(2));
                }
                return new CameraPosition(bounds.getCenter(), zoom, current.tilt, current.bearing);
            }
        });
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
