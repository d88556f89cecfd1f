/*
 * Bound service that obtains a location through the Play services LocationClient and publishes it
 * as a local broadcast on GpsReceiver.INTENT_FILTER_GPS. startLoading reuses a cached location or
 * connects the client. onConnected sends the last known location and, when a provider is enabled,
 * requests live updates for about two seconds before a handler timeout tears everything down.
 * Every result, null included, goes through sendLocation, which also caches it.
 */
package mcdonalds.core.lib.service.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

public class LocationService extends Service implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener, LocationListener {

    public static final String INTENT_EXTRA_GPS_ACCURACY = "INTENT_ACTION_GPS_ACCURACY";
    public static final String INTENT_EXTRA_GPS_MODE = "INTENT_ACTION_GPS_MODE";

    /**
     * Static, so it is shared by every instance and caller. It is set when binding succeeds or
     * onBind runs, and unbind checks it before unbinding.
     */
    private static boolean mServiceConnected;

    private static final String TAG = "LocationService";

    /* Milliseconds per second */
    private static final int MILLISECONDS_PER_SECOND = 1000;

    private static final long UPDATE_INTERVAL = 5 * MILLISECONDS_PER_SECOND;

    public static final int UPDATE_INTERVAL_IN_SECONDS = 5;

    private LocationClient mLocationClient;
    private LocationRequest mLocationRequest;

    /**
     * Set from the starting intent in onStartCommand; the accuracy defaults to -1 when the extra
     * is absent.
     */
    private int mRequestLocationUpdatesAccuracy;
    private GpsMode mRequestLocationUpdatesMode = null;

    /**
     * Becomes true on the first sendLocation and is not reset here, so the timeout sends null only
     * if nothing was sent before.
     */
    private boolean mLocationSent;



    Location mLocation;

    /**
     * Sends the cached location, or starts the location client if there is none.
     */

    public void startLoading(){
        if(mLocation != null){
            sendLocation(mLocation);
        } else {
            initService();
        }
    }

    public void stopLoading(){

    }

    /**
     * BIND_AUTO_CREATE creates the service if needed; the binder arrives asynchronously in the
     * connection's onServiceConnected.
     */
    public static void bindAndStart(Context context, ServiceConnection connection){
        final Intent intent = new Intent(context, LocationService.class);
        if(context.bindService(intent, connection, Context.BIND_AUTO_CREATE))
            mServiceConnected = true;
    }

    public static void unbind(Context context, ServiceConnection connection){
        if(mServiceConnected)
            context.unbindService(connection);
    }

    public class LocalBinder extends Binder{
        public LocationService getService(){
            return LocationService.this;
        }
    }

    private LocalBinder mLocalBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind()");

        mServiceConnected = true;
        return mLocalBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A started launch reads its accuracy and GpsMode extras, then connects. START_NOT_STICKY
        // keeps the system from restarting the service after it is killed.
        mRequestLocationUpdatesAccuracy = intent.getIntExtra(INTENT_EXTRA_GPS_ACCURACY, -1);
        mRequestLocationUpdatesMode = (GpsMode) intent.getSerializableExtra(INTENT_EXTRA_GPS_MODE);
        initService();
        return START_NOT_STICKY;
    }

    private void initService() {
        startLocationClient();
    }

    private boolean hasLocationEnabled() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        // Asks for the best enabled provider under default criteria. A null result, the passive
        // provider or a disabled provider counts as location being off.
        String provider = lm.getBestProvider(criteria, true);

        if (provider == null || provider.equals(LocationManager.PASSIVE_PROVIDER) || !lm.isProviderEnabled(provider))
            return false;
        return true;
    }


    private void startLocationClient(){
        // Creates and connects a client only when none exists, so repeated calls while one is
        // connecting do nothing. The outcome arrives in onConnected or onConnectionFailed.
        if(mLocationClient == null){
            initLocationRequest();
            mLocationClient = new LocationClient(getApplicationContext(), this, this);

            mLocationClient.registerConnectionCallbacks(this);
            mLocationClient.registerConnectionFailedListener(this);

            mLocationClient.connect();
        }
    }

    private void stopLocationClient(){
        if(mLocationClient != null){
            mLocationClient.disconnect();
            mLocationClient = null;
        }
    }

    private void initLocationRequest(){
        mLocationRequest = LocationRequest.create();
    }

    private void startGps(){
        if(mLocationClient != null){
            mLocationClient.requestLocationUpdates(mLocationRequest, LocationService.this);

            // Message 0 fires after 2000 ms and ends the session, so live updates run for about
            // two seconds.
            mGpsHandler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    Handler mGpsHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                // Ensures listeners receive a broadcast even if no location was sent during the
                // session.
                if(!mLocationSent){
                    sendLocation(null);
                }

                stopGps();
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Stop gps.
     */
    private void stopGps() {
        if (mLocationClient != null && mLocationClient.isConnected())
            mLocationClient.removeLocationUpdates(this);

        // Nulling the client lets a later startLoading connect a fresh one. Clearing mLocation
        // means there is no cache left, so that connect happens.
        stopLocationClient();
        mLocationRequest = null;
        mLocation = null;
    }

    private void sendLocation(Location location){
        final Intent gpsIntent = new Intent(GpsReceiver.INTENT_FILTER_GPS);
        gpsIntent.putExtra(GpsReceiver.INTENT_EXTRA_GPS_LOCATION, location);
        LocalBroadcastManager.getInstance(this).sendBroadcast(gpsIntent);
        // the cache startLoading sends while the client runs
        mLocation = location;
        mLocationSent = true;
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (hasLocationEnabled()){
            // The last known location, possibly null, is sent at once so a waiting loader gets an
            // answer before live updates arrive. The else branch sends the same value without
            // starting updates.
            sendLocation(mLocationClient.getLastLocation());
            startGps();
        }
        else
            // Location disabled in device settings
            sendLocation(mLocationClient.getLastLocation());

    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onDisconnected() {
        Log.e("location", "ondisconnected");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failed connection still broadcasts null so the loader is not left waiting.
        sendLocation(null);
        Log.e("location", "onConnectionFailed "+connectionResult.toString());

    }

    @Override
    public void onDestroy() {
        stopGps();
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Sends whichever of the new fix and the client's last known location
        // LocationHelper.isBetterLocation favours; for example, a fix three minutes newer always
        // wins. Updates that arrive while the client is not connected are ignored.
        if (mLocationClient != null && mLocationClient.isConnected()) {
            // Check if we got a better location
            if (LocationHelper.isBetterLocation(location, mLocationClient.getLastLocation()))
                sendLocation(location);
            else
                sendLocation(mLocationClient.getLastLocation());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Checks whether Google Play services is available.
     */
    private boolean servicesConnected() {
        // True only when Play services reports SUCCESS; any other result code gives false.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        if (resultCode == ConnectionResult.SUCCESS) {
            Log.d("Location Updates", "Google Play services is available.");
            return true;
        } else
            return false;
    }

}
