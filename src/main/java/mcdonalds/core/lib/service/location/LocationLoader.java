/*
 * Loads the device location by binding to LocationService and waiting for its local broadcast.
 * Starting registers the GPS receiver before binding, so the broadcast that startLoading triggers
 * once the service connects is not missed. Each received location, null included, becomes the
 * loader result. Stopping unregisters the receiver, stops the service's loading and unbinds.
 */
package mcdonalds.core.lib.service.location;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.IBinder;
import android.support.v4.content.Loader;

public class LocationLoader extends Loader<Location> implements ServiceConnection, GpsReceiver.OnGpsUpdateListener {

    LocationService mLocationService;
    GpsReceiver mGpsReceiver;

    private void initGpsReceiver(){
        mGpsReceiver = new GpsReceiver(this);
        mGpsReceiver.doRegister(getContext(), GpsReceiver.INTENT_FILTER_GPS);
    }

    public LocationLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {

        initGpsReceiver();
        LocationService.bindAndStart(getContext(), this);
    }

    @Override
    protected void onForceLoad() {
        super.onForceLoad();
        // Reached through forceLoad in onServiceConnected, after mLocationService is set, so it
        // must not run before the service is bound.
        mLocationService.startLoading();
    }

    @Override
    protected void onStopLoading() {
        mGpsReceiver.doUnregister(getContext());
        if(mLocationService!=null) mLocationService.stopLoading();
        LocationService.unbind(getContext(), this);
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        LocationService.LocalBinder binder = (LocationService.LocalBinder)iBinder;
        mLocationService = binder.getService();
        forceLoad();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
    }

    @Override
    public void onLocationReceived(Location location) {
        deliverResult(location);
    }
}
