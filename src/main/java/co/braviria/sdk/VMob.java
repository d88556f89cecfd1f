/*
 * Builds one facade per SDK area from a single Context and exposes each one as a public final
 * field, so an app holds one instance and reaches every feature through it. It also declares the
 * generic callback interface that results come back through, with String and Void forms, and
 * returns the device id through Utils.
 */
package co.braviria.sdk;

import android.content.Context;

import co.braviria.sdk.common.VMobException;
import co.braviria.sdk.model.activity.ActivityFacade;
import co.braviria.sdk.model.advertisement.AdvertisementFacade;
import co.braviria.sdk.model.configuration.ConfigurationFacade;
import co.braviria.sdk.model.consumer.ConsumerFacade;
import co.braviria.sdk.model.gcm.GCMFacade;
import co.braviria.sdk.model.geo.GeoFacade;
import co.braviria.sdk.model.internal.Utils;
import co.braviria.sdk.model.location.LocationFacade;
import co.braviria.sdk.model.offer.OfferFacade;
import co.braviria.sdk.networklogging.NetworkLoggingFacade;

/**
 * Primary interface for the VMob Android Library.
 *
 */
public final class VMob
{
	public final ConfigurationFacade configuration;

	public final LocationFacade location;

	public final ActivityFacade activity;

	public final ConsumerFacade consumer;

	public final OfferFacade offer;

	public final GCMFacade gcm;

	public final GeoFacade geo;

	public final AdvertisementFacade advertisement;
	
	public final NetworkLoggingFacade networkLoggingFacade;

	/**
	 * Held as passed, not reduced to the application context the way ActivityFacade reduces its
	 * own copy.
	 */
	private Context mContext;
	
	public VMob(Context context)
	{
		this.location = new LocationFacade(context);
		this.activity = new ActivityFacade(context);
		this.consumer = new ConsumerFacade(context);
		this.offer = new OfferFacade(context);
		this.gcm = new GCMFacade(context);
		this.configuration = new ConfigurationFacade( context );
		this.geo = new GeoFacade(context);
		this.advertisement = new AdvertisementFacade(context);
		// Obtained through a static initializer rather than a constructor, unlike the other eight
		// facades.
		this.networkLoggingFacade = NetworkLoggingFacade.initializeFacade(context);
		
		// Kept for getDeviceId()
		this.mContext = context;
	}

	/*
	 * Public Interfaces
	 */

	public interface VMobHandler< T >
	{
		void onSuccess( T response );

		void onFailure( VMobException exception );
	}

	public interface StringHandler extends VMobHandler< String >
	{
	}

	/**
	 * For callbacks with no result; since Void has no instances, onSuccess can only receive null.
	 */
	public interface VoidHandler extends VMobHandler< Void >
	{
	}

	/**
	 * Returns the VMob ID used by the SDK to identify the device.
	 * @return the VMob device id.
	 */
	public String getDeviceId()
	{
		return Utils.getDeviceId(mContext);
	}
}
