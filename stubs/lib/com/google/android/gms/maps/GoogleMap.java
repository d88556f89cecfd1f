// Stand-in for Google Play services maps' GoogleMap (not served by any registry): a map without
// tiles. It keeps its markers and lines in lists, its camera and padding as values, and its my-location layer
// follows the device's location through the location stand-in (LocationClient). The map reports
// itself loaded on the main looper once a callback is set. A test reads the markers with
// getMarkers() and clicks one with clickMarker(marker), which calls the OnMarkerClickListener;
// getPolylines() and clickMap(point) likewise.
package com.google.android.gms.maps;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    private final MapView mView;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private final List<Polyline> mPolylines = new ArrayList<Polyline>();
    private OnMapClickListener mOnMapClickListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private int mPaddingLeft;
    private int mPaddingTop;
    private int mPaddingRight;
    private int mPaddingBottom;
    private int mNextMarkerId;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnMyLocationChangeListener mOnMyLocationChangeListener;
    private LocationClient mLocationClient;
    private Location mMyLocation;

    GoogleMap(MapView view) {
        mView = view;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPaddingLeft = left;
        mPaddingTop = top;
        mPaddingRight = right;
        mPaddingBottom = bottom;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(mMarkers, "m" + mNextMarkerId++, options);
        mMarkers.add(marker);
        mView.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        mPolylines.add(polyline);
        mView.invalidate();
        return polyline;
    }

    /** Removes every marker and line. */
    public void clear() {
        mMarkers.clear();
        mPolylines.clear();
        mView.invalidate();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    /** Called once, on the main looper after this call, as the map has nothing to draw first. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapLoaded();
                }
            });
        }
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update.mMove.apply(mCamera, getProjection());
        mView.invalidate();
    }

    /** Moves at once (no animation). */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public Projection getProjection() {
        int width = mView.getWidth();
        int height = mView.getHeight();
        return new Projection(mCamera,
                mPaddingLeft + (width - mPaddingLeft - mPaddingRight) / 2.0,
                mPaddingTop + (height - mPaddingTop - mPaddingBottom) / 2.0);
    }

    /**
     * With the layer on, the map follows the device's location: its last known fix and then each
     * update, each told to the OnMyLocationChangeListener.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && mLocationClient == null) {
            mLocationClient = new LocationClient(mView.getContext(), new GooglePlayServicesClient.ConnectionCallbacks() {
                @Override
                public void onConnected(Bundle connectionHint) {
                    Location last = mLocationClient.getLastLocation();
                    if (last != null) {
                        myLocationChanged(last);
                    }
                    mLocationClient.requestLocationUpdates(LocationRequest.create(), new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            myLocationChanged(location);
                        }
                    });
                }

                @Override
                public void onDisconnected() {
                }
            }, null);
            mLocationClient.connect();
        } else if (!enabled) {
            stopMyLocation();
        }
    }

    public boolean isMyLocationEnabled() {
        return mLocationClient != null;
    }

    /** The device's location as the my-location layer knows it; null while the layer is off or has none. */
    public Location getMyLocation() {
        return mLocationClient != null ? mMyLocation : null;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        mOnMyLocationChangeListener = listener;
    }

    private void myLocationChanged(Location location) {
        mMyLocation = location;
        if (mOnMyLocationChangeListener != null) {
            mOnMyLocationChangeListener.onMyLocationChange(location);
        }
    }

    void stopMyLocation() {
        if (mLocationClient != null) {
            mLocationClient.disconnect();
            mLocationClient = null;
        }
    }

    /** The markers on the map (the stand-in's own, for tests). */
    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(mMarkers);
    }

    /**
     * A tap on the marker (the stand-in's own, for tests): the click listener decides; when it does
     * not consume the click, the camera moves to the marker, as on the real map.
     */
    public boolean clickMarker(Marker marker) {
        if (mOnMarkerClickListener != null && mOnMarkerClickListener.onMarkerClick(marker)) {
            return true;
        }
        moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        return false;
    }

    /** The lines on the map (the stand-in's own, for tests). */
    public List<Polyline> getPolylines() {
        return new ArrayList<Polyline>(mPolylines);
    }

    /** A tap on the map away from the markers (the stand-in's own, for tests): calls the OnMapClickListener. */
    public void clickMap(LatLng point) {
        if (mOnMapClickListener != null) {
            mOnMapClickListener.onMapClick(point);
        }
    }
}
