// Stand-in for Google Play services' old LocationClient (not served by any registry): it serves the
// device's own location from android.location.LocationManager. connect() reports onConnected,
// getLastLocation is the newest last known fix of the gps, network and passive providers, and
// requestLocationUpdates forwards the gps and network providers' updates to the listener.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationClient implements GooglePlayServicesClient {

    private static final String[] LAST_LOCATION_PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER };
    private static final String[] UPDATE_PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

    private final LocationManager mLocationManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<ConnectionCallbacks> mConnectionCallbacks = new ArrayList<ConnectionCallbacks>();
    private final List<OnConnectionFailedListener> mConnectionFailedListeners = new ArrayList<OnConnectionFailedListener>();
    private final Map<LocationListener, List<android.location.LocationListener>> mUpdateListeners =
            new HashMap<LocationListener, List<android.location.LocationListener>>();

    private boolean mConnecting;
    private boolean mConnected;

    public LocationClient(Context context, ConnectionCallbacks connectionCallbacks,
                          OnConnectionFailedListener connectionFailedListener) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        registerConnectionCallbacks(connectionCallbacks);
        registerConnectionFailedListener(connectionFailedListener);
    }

    @Override
    public void registerConnectionCallbacks(ConnectionCallbacks listener) {
        if (listener != null && !mConnectionCallbacks.contains(listener)) {
            mConnectionCallbacks.add(listener);
        }
    }

    @Override
    public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
        if (listener != null && !mConnectionFailedListeners.contains(listener)) {
            mConnectionFailedListeners.add(listener);
        }
    }

    /**
     * Connects; as with the real client, onConnected arrives later on the main thread.
     */
    @Override
    public void connect() {
        if (mConnected || mConnecting) {
            return;
        }
        mConnecting = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mConnecting) {
                    return; // disconnected before the connection was made
                }
                mConnecting = false;
                mConnected = true;
                for (ConnectionCallbacks callbacks : new ArrayList<ConnectionCallbacks>(mConnectionCallbacks)) {
                    callbacks.onConnected(null);
                }
            }
        });
    }

    /**
     * Disconnects and stops all location updates; no callback is made.
     */
    @Override
    public void disconnect() {
        for (List<android.location.LocationListener> listeners : mUpdateListeners.values()) {
            for (android.location.LocationListener listener : listeners) {
                mLocationManager.removeUpdates(listener);
            }
        }
        mUpdateListeners.clear();
        mConnecting = false;
        mConnected = false;
    }

    @Override
    public boolean isConnected() {
        return mConnected;
    }

    /**
     * The newest last known location of the device's gps, network and passive providers, or null.
     */
    public Location getLastLocation() {
        checkConnected();
        List<String> providers = mLocationManager.getAllProviders();
        Location best = null;
        for (String provider : LAST_LOCATION_PROVIDERS) {
            if (providers.contains(provider)) {
                Location location = mLocationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        }
        return best;
    }

    /**
     * Forwards each update of the device's gps and network providers to the listener, on the
     * calling thread's looper (the main one if it has none), until removeLocationUpdates.
     */
    public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
        checkConnected();
        removeLocationUpdates(listener);
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        List<String> providers = mLocationManager.getAllProviders();
        List<android.location.LocationListener> forwarders = new ArrayList<android.location.LocationListener>();
        for (String provider : UPDATE_PROVIDERS) {
            if (providers.contains(provider)) {
                android.location.LocationListener forwarder = new android.location.LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        listener.onLocationChanged(location);
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }
                };
                mLocationManager.requestLocationUpdates(provider, 0, 0, forwarder, looper);
                forwarders.add(forwarder);
            }
        }
        mUpdateListeners.put(listener, forwarders);
    }

    public void removeLocationUpdates(LocationListener listener) {
        List<android.location.LocationListener> forwarders = mUpdateListeners.remove(listener);
        if (forwarders != null) {
            for (android.location.LocationListener forwarder : forwarders) {
                mLocationManager.removeUpdates(forwarder);
            }
        }
    }

    private void checkConnected() {
        if (!mConnected) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
        }
    }
}
