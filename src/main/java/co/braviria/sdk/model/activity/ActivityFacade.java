/*
 * Records app events by building an Activity with ActivityFactory, wrapping it in an
 * ActivityRequest and passing it to Network.makeRequest. Each event method, directly or through
 * its overload, first calls checkThread. Off the main thread, that call posts a runnable that
 * repeats the same method with the same arguments on the main thread, and the original call does
 * nothing more. Token-taking methods send with the caller's token, while the Anon variants and
 * appInstall send with a null token. Only the handler-taking locationCheckIn forwards a callback;
 * every other method passes null. sendAllBatches sends two batch requests, and the service methods
 * start and stop ActivityService.
 */
package co.braviria.sdk.model.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import co.braviria.sdk.VMob;
import co.braviria.sdk.model.geo.nativegeofence.SharedPreferencesUtil;
import co.braviria.sdk.model.internal.Network;

public class ActivityFacade
{
	/**
	 * The application context taken in the constructor, used for every request and for both
	 * service intents.
	 */
	private final Context mContext;

	/**
	 * Bound to the main looper, so whatever checkThread posts runs on the main thread, whichever
	 * thread posted it.
	 */
	private final Handler mHandler;

	public ActivityFacade(Context context)
	{
		// Reducing to the application context keeps a passed Activity or Service from being held
		// by this long-lived facade.
		this.mContext = context.getApplicationContext();
		this.mHandler = new Handler(Looper.getMainLooper());
	}

	// Posts the runnable to the main thread when called from elsewhere; returns true if it was posted
	private boolean checkThread(final Runnable runnable)
	{
		final Looper looper = Looper.myLooper();
		final boolean offload;

		// A thread with no Looper, such as a plain worker thread, gives null and counts as off the
		// main thread; only the main thread itself skips posting.
		if (looper == null || looper != Looper.getMainLooper())
		{
			offload = true;
		}
		else
		{
			offload = false;
		}

		if (offload)
		{
			// The post is asynchronous, so the caller returns before the work runs. When the
			// runnable repeats the call on the main thread, checkThread returns false and the work
			// goes ahead.
			mHandler.post(runnable);
		}

		// True tells the caller to stop, because the posted runnable will redo the whole call.
		return offload;
	}

	public void locationCheckIn(final String token, final double latitude, final double longitude,
			final Double altitude, final Float accuracy, final Float bearing, final Float speed,
			final LocationSource source, final VMob.VMobHandler< Void > handler)
	{
		// Negated: the body below runs only when already on the main thread; otherwise the
		// runnable re-enters this same overload with identical arguments. Every event method below
		// repeats this shape.
		if (!checkThread(new Runnable()
		{
			@Override
			public void run()
			{
				locationCheckIn(token, latitude, longitude, altitude, accuracy, bearing, speed, source, handler);
			}
		}))
		{
			// Altitude, accuracy, bearing and speed are boxed and so nullable, while latitude and
			// longitude are primitives and always carry a value.
			final Activity act = ActivityFactory.locationCheckIn(latitude, longitude, altitude, accuracy, bearing,
					speed, source);
			// Forwards the caller's handler; this is the only event method that does.
			Network.makeRequest(mContext, token, new ActivityRequest(act), handler);
		}
	}

	public void locationCheckIn(final String token, final double latitude, final double longitude,
			final Double altitude, final Float accuracy, final Float bearing, final Float speed,
			final LocationSource source)
	{
		// Delegates with a null handler, so no callback object reaches Network for this variant.
		locationCheckIn(token, latitude, longitude, altitude, accuracy, bearing, speed, source, null);
	}

	public void buttonClick(final String token, final String buttonId, final Integer merchantId,
			final Integer venueId, final Integer itemId, final ItemCode code)
	{
		if (!checkThread(new Runnable()
		{
			@Override
			public void run()
			{
				buttonClick(token, buttonId, merchantId, venueId, itemId, code);
			}
		}))
		{
			// Passes false here and true in buttonClickAnon, as the appPageImpression pair does.
			final Activity act = ActivityFactory.buttonClick(false, buttonId, merchantId, venueId, itemId, code);
			Network.makeRequest(mContext, token, new ActivityRequest(act), null);
		}
	}

	public void buttonClickAnon(final String buttonId, final Integer merchantId, final Integer venueId,
			final Integer itemId, final ItemCode code)
	{
		if (!checkThread(new Runnable()
		{
			@Override
			public void run()
			{
				buttonClickAnon(buttonId, merchantId, venueId, itemId, code);
			}
		}))
		{
			final Activity act = ActivityFactory.buttonClick(true, buttonId, merchantId, venueId, itemId, code);
			// Null token, since this variant takes none from the caller.
			Network.makeRequest(mContext, null, new ActivityRequest(act), null);
		}
	}

	public void appPageImpression(final String token, final String pageId, final Integer merchantId,
			final Integer venueId, final Integer itemId, final ItemCode code)
	{
		if (!checkThread(new Runnable()
		{
			@Override
			public void run()
			{
				appPageImpression(token, pageId, merchantId, venueId, itemId, code);
			}
		}))
		{
			final Activity act = ActivityFactory.appPageImperssion(false, pageId, merchantId, venueId, itemId, code);
			Network.makeRequest(mContext, token, new ActivityRequest(act), null);
		}
	}

	public void appPageImpressionAnon(final String pageId, final Integer merchantId, final Integer venueId,
			final Integer itemId, final ItemCode code)
	{
		if (!checkThread(new Runnable()
		{
			@Override
			public void run()
			{
				appPageImpressionAnon(pageId, merchantId, venueId, itemId, code);
			}
		}))
		{
			final Activity act = ActivityFactory.appPageImperssion(true, pageId, merchantId, venueId, itemId, code);
			Network.makeRequest(mContext, null, new ActivityRequest(act), null);
		}
	}

	public void offerImpression(final String token, final String actionCode, final int offerId)
	{
		if (!checkThread(new Runnable()
		{
			@Override
			public void run()
			{
				offerImpression(token, actionCode, offerId);
			}
		}))
		{
			// offerId is boxed before it reaches the factory; any int, including zero or a
			// negative value, passes through unchecked.
			final Activity act = ActivityFactory.offerImpression(actionCode, Integer.valueOf(offerId));

			Network.makeRequest(mContext, token, new ActivityRequest(act), null);
		}
	}

	public void offerRedemption(final String token, final String actionCode, final String paymentType,
			final String paymentId, final String paymentAmount, final Integer redemptionId, final int offerId,
			final Integer venueId)
	{
		if (!checkThread(new Runnable()
		{
			@Override
			public void run()
			{
				offerRedemption(token, actionCode, paymentType, paymentId, paymentAmount, redemptionId, offerId,
						venueId);
			}
		}))
		{
			// The nullable redemptionId and venueId pass straight to the factory; only offerId is
			// a primitive.
			final Activity act = ActivityFactory.offerRedemption(actionCode, paymentType, paymentId, paymentAmount,
					redemptionId, offerId, venueId);
			Network.makeRequest(mContext, token, new ActivityRequest(act), null);
		}
	}

	public void offerClickThrough(final String token, final String actionCode, final int offerId)
	{
		if (!checkThread(new Runnable()
		{
			@Override
			public void run()
			{
				offerClickThrough(token, actionCode, offerId);
			}
		}))
		{
			final Activity act = ActivityFactory.offerClickThrough(actionCode, Integer.valueOf(offerId));
			Network.makeRequest(mContext, token, new ActivityRequest(act), null);
		}
	}

	public void offerInstoreRedemption(final String token, final String actionCode, final int offerId,
			final Integer venueId)
	{
		if (!checkThread(new Runnable()
		{
			@Override
			public void run()
			{
				offerInstoreRedemption(token, actionCode, offerId, venueId);	
			}
		}))
		{
			final Activity act = ActivityFactory.offerInstoreRedemption(actionCode, offerId, venueId);
			
			Network.makeRequest(mContext, token, new ActivityRequest(act), null);
		}
	}

	public void appStartup(final String token)
	{
		if (!checkThread(new Runnable()
		{
			@Override
			public void run()
			{
				appStartup(token);
			}
		}))
		{
			// False here and true in appStartupAnon, the only difference besides the token.
			final Activity act = ActivityFactory.appStartup(false);
			Network.makeRequest(mContext, token, new ActivityRequest(act), null);
		}
	}

	public void appStartupAnon()
	{
		if (!checkThread(new Runnable()
		{
			@Override
			public void run()
			{
				appStartupAnon();
			}
		}))
		{
			final Activity act = ActivityFactory.appStartup(true);
			Network.makeRequest(mContext, null, new ActivityRequest(act), null);
		}
	}

	public void registration(final String token, final RegistrationPlace place, final RegistrationType type)
	{
		if (!checkThread(new Runnable()
		{
			@Override
			public void run()
			{
				registration(token, place, type);
			}
		}))
		{
			// place and type are passed on as given, with no null check at this level.
			final Activity act = ActivityFactory.registration(place, type);
			Network.makeRequest(mContext, token, new ActivityRequest(act), null);
		}
	}

	public void login(final String token, final LoginType type)
	{
		if (!checkThread(new Runnable()
		{
			@Override
			public void run()
			{
				login(token, type);
			}
		}))
		{
			final Activity act = ActivityFactory.login(type);
			Network.makeRequest(mContext, token, new ActivityRequest(act), null);
		}
	}

	public void offerShare(final String token, final OfferShareType type, final Integer itemId,
			final ItemCode itemCode)
	{
		if (!checkThread(new Runnable()
		{
			@Override
			public void run()
			{
				offerShare(token, type, itemId, itemCode);
			}
		}))
		{
			final Activity act = ActivityFactory.offerShare(type, itemId, itemCode);
			Network.makeRequest(mContext, token, new ActivityRequest(act), null);
		}
	}

	public void advertisementImpression(final String token, final String actionCode, final String actionValue1,
			final int adId)
	{
		if (!checkThread(new Runnable()
		{
			@Override
			public void run()
			{
				advertisementImpression(token, actionCode, actionValue1, adId);
			}
		}))
		{
			final Activity act = ActivityFactory.advertisementImpression(actionCode, actionValue1, adId);

			Network.makeRequest(mContext, token, new ActivityRequest(act), null);
		}
	}

	public void advertisementClick(final String token, final String actionCode, final String actionValue1,
			final int adId)
	{
		if (!checkThread(new Runnable()
		{
			@Override
			public void run()
			{
				advertisementClick(token, actionCode, actionValue1, adId);
			}
		}))
		{
			// Same inputs as advertisementImpression, but built by a different factory method.
			final Activity act = ActivityFactory.advertisementClick(actionCode, actionValue1, adId);
			Network.makeRequest(mContext, token, new ActivityRequest(act), null);
		}
	}

	public void appInstall()
	{
		if (!checkThread(new Runnable()
		{
			@Override
			public void run()
			{
				appInstall();
			}
		}))
		{
			// Takes no flag and no token, so the install event is always sent with a null token.
			final Activity act = ActivityFactory.appInstall();
			Network.makeRequest(mContext, null, new ActivityRequest(act), null);
		}
	}

	public void sendAllBatches(final String token)
	{
		if (!checkThread(new Runnable()
		{
			@Override
			public void run()
			{
				sendAllBatches(token);
			}
		}))
		{
			// Builds requests from a class and a path instead of one Activity. First the Activity
			// batch goes to /activities with the token, then the ActivityAnon batch goes to
			// /activitiesAnon with a null token, both with no handler.
			Network.makeRequest(mContext, token, new ActivityRequest(Activity.class, "/activities"), null);
			Network.makeRequest(mContext, null, new ActivityRequest(ActivityAnon.class, "/activitiesAnon"), null);
		}
	}

	public void sendAnonBatch()
	{
		// Unlike sendAllBatches, this skips checkThread, so Network.makeRequest is called on
		// whatever thread invokes it.
		Network.makeRequest(mContext, null, new ActivityRequest(ActivityAnon.class, "/activitiesAnon"), null);
	}

	/**
	 * Consumer OfferImpression
	 */
	public void offerImpression(final String token, final String actionCode, final int offerId,
			final String actionValue1, final String actionValue2, final String actionValue3)
	{
		// Overload that adds three action values; it uses the same thread hop and null handler as
		// the plain offerImpression.
		if (!checkThread(new Runnable()
		{
			@Override
			public void run()
			{
				offerImpression(token, actionCode, offerId, actionValue1, actionValue2, actionValue3);
			}
		}))
		{
			final Activity act = ActivityFactory.offerImpression(actionCode, Integer.valueOf(offerId), actionValue1,
					actionValue2, actionValue3);

			Network.makeRequest(mContext, token, new ActivityRequest(act), null);
		}
	}

	/**
	 * Consumer OfferClickthrough
	 */

	public void offerClickThrough(final String token, final String actionCode, final int offerId,
			final String actionValue1, final String actionValue2, final String actionValue3)
	{
		if (!checkThread(new Runnable()
		{
			@Override
			public void run()
			{
				offerClickThrough(token, actionCode, offerId, actionValue1, actionValue2, actionValue3);
			}
		}))
		{
			// Passes the three action values after the boxed offerId, in the order received.
			final Activity act = ActivityFactory.offerClickThrough(actionCode, Integer.valueOf(offerId), actionValue1,
					actionValue2, actionValue3);
			Network.makeRequest(mContext, token, new ActivityRequest(act), null);
		}
	}

	/**
	 * Consumer ButtonClick with action values
	 */

	public void buttonClick(final String token, final String buttonId, final Integer merchantId,
			final Integer venueId, final Integer itemId, final ItemCode code, final String actionValue1,
			final String actionValue2, final String actionValue3)
	{
		{
			if (!checkThread(new Runnable()
			{
				@Override
				public void run()
				{
					buttonClick(token, buttonId, merchantId, venueId, itemId, code, actionValue1, actionValue2,
							actionValue3);
				}
			}))
			{
				// False, as in the plain buttonClick, with the three action values appended.
				final Activity act = ActivityFactory.buttonClick(false, buttonId, merchantId, venueId, itemId, code,
						actionValue1, actionValue2, actionValue3);

				Network.makeRequest(mContext, token, new ActivityRequest(act), null);
			}
		}

	}

	/**
	 * Consumer- loyaltyCardImpression
	 */
	
	public void loyaltyCardImpression(final String token, final Integer buttonId)
	{
		if (!checkThread(new Runnable()
		{
			@Override
			public void run()
			{
				loyaltyCardImpression(token, buttonId);
			}
		}))
		{
			// buttonId here is an Integer, unlike the String id that buttonClick takes.
			final Activity act = ActivityFactory.loyaltyCardImpression(buttonId);
			Network.makeRequest(mContext, token, new ActivityRequest(act), null);
		}	
		
		
	}

	/*
	 * Activity service related methods
	 */
	public void startActivityService(String token)
	{
		// Writes the token to shared preferences under Key.TOKEN before the start request, so the
		// stored value is in place once ActivityService is asked to start.
		SharedPreferencesUtil.write(mContext, SharedPreferencesUtil.Key.TOKEN, token);

		// Explicit intent naming ActivityService; a start request for a service that is already
		// running does not create a second instance.
		mContext.startService(new Intent(mContext, ActivityService.class));
	}

	public void stopActivityService()
	{
		// Stops the service but leaves the stored token in preferences.
		mContext.stopService(new Intent(mContext, ActivityService.class));
	}
}
