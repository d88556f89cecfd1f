/*
 * Runs the app's start screen. On creation it checks the installed version against the server,
 * shows the promotions page, logs in with a device-based ID when that feature is on, and registers
 * the Facebook advertising ID once. On the first run it also tracks an install and sets up push
 * messages, asking first when configured. On each resume it starts beacons when enabled, checks
 * for crashes, follows a deep link from the launching intent and may report use to Express. The
 * first-run flag read in onCreate is cleared in onPause, so it stays true until the activity is
 * first paused.
 */
package mcdonalds.core.start.activity;

import android.accounts.Account;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.apegroup.core.exceptions.ServiceException;
import com.facebook.Request;
import com.facebook.model.GraphObject;

import java.util.Random;

import mcdonalds.core.R;
import mcdonalds.core.account.RegisterMobileService;
import mcdonalds.core.account.component.AccountHelper;
import mcdonalds.core.base.navigation.activity.McdonaldsNavigationActivity;
import mcdonalds.core.lib.component.GoogleAccountHandler;
import mcdonalds.core.lib.helpers.ExternalLinkHelper;
import mcdonalds.core.lib.helpers.FacebookHelper;
import mcdonalds.core.lib.helpers.TrackerService;
import mcdonalds.core.lib.service.gcm.GCMHelper;
import mcdonalds.core.module.ModuleManager;
import mcdonalds.core.start.component.HockeyAppManager;
import mcdonalds.dataprovider.base.DataProviderListener;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.base.error.DataProviderError;
import mcdonalds.dataprovider.configuration.McdonaldsConfiguration;
import mcdonalds.dataprovider.configuration.McdonaldsFeature;
import mcdonalds.dataprovider.dataprovider.feature.consumer.ConsumerDataProvider;
import mcdonalds.dataprovider.dataprovider.feature.standard.interfaces.ConfigurationDataProvider;
import mcdonalds.model.account.Response;
import mcdonalds.model.simpleresponse.SimpleResponse;
import mcdonalds.model.version.VersionCheck;

public class McdonaldsHomeActivity extends McdonaldsNavigationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The version check is asynchronous, so the home page below is pushed at once and a
		// forced-update dialog may appear over it later.
		checkVersion();

		pushHomeFragment(((McdonaldsDataProvider) getApplicationContext()).getConfiguration()
				.getUrl("APP_URL_PROMOTIONS")
				.toString());
		generateUserIDifNeeded();
		registerFacebookAdvertisingID();

		// This flag is only set false in onPause, so a recreate before the first pause would track
		// the install and run push setup again.
		if (AccountHelper.isRunningAppForTheFirstTime()) {
			TrackerService.trackEvent(getString(R.string.event_category_main_app),
					getString(R.string.track_app_install), getString(R.string.track_app_label), 0, 7777, "-1");

			if (((McdonaldsDataProvider) getApplicationContext()).getConfiguration()
					.hasFeature(McdonaldsFeature.CFAppStartGCMDialog)) {
				showGCMDialog();
			} else {
				// Without the dialog nothing saves an acceptance here, so initGCM registers only
				// if AccountHelper already reports GCM as accepted.
				initGCM();
			}

		}

		TrackerService.trackEvent(getString(R.string.event_category_main_app),
				getString(R.string.track_app_start), getString(R.string.track_app_label), 0, 8888, "-1");
	}

	private void checkVersion() {
		try {
			PackageInfo pInfo = getApplicationContext().getPackageManager()
					.getPackageInfo(getApplicationContext().getPackageName(), 0);
			int version = pInfo.versionCode;

			McdonaldsDataProvider McdonaldsDataProvider = ((McdonaldsDataProvider) getApplicationContext());
			ConfigurationDataProvider ConfigurationDataProvider = McdonaldsDataProvider.getConfigurationDataProvider();

			ConfigurationDataProvider.versionCheck(version, this, new DataProviderListener<VersionCheck>() {
				@Override
				public void onSuccess(final VersionCheck result) {
					// The dialog appears only for a newer version that must be installed: with 40
					// installed, a server answer of 42 and mustUpdate shows it, while 42 without
					// mustUpdate, or 40 with it, shows nothing.
					if (result.getVersion() > version && result.isMustUpdate()) {
						new AlertDialog.Builder(McdonaldsHomeActivity.this)
								.setTitle(result.getTitle())
								.setMessage(result.getDescription())
								.setPositiveButton(result.getButtonTitle(), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(result.getOnClickUrl()));
										startActivity(i);
									}
								})
								.setOnCancelListener(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										// Cancelling the update dialog closes the start screen, so
										// the user cannot go on with the outdated version.
										finish();
									}
								})
								.show();
					}
				}

				@Override
				public void onFail(DataProviderError dataProviderError) {

				}
			});
		} catch (ServiceException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void initExternalIncome() {
		Intent intent = getIntent();
		Uri data = intent.getData();
		final McdonaldsConfiguration config = ((McdonaldsDataProvider) getApplicationContext()).getConfiguration();

		// getCallingActivity is non-null only when this activity was started for a result, so a
		// plain VIEW intent never sets a referrer.
		String referrer = null;
		// only an app signed with this app's own key may hand over its user
		if (getCallingActivity() != null && getPackageManager().checkSignatures(getPackageName(),
				getCallingActivity().getPackageName()) == PackageManager.SIGNATURE_MATCH) {
			referrer = getCallingActivity().getPackageName();
		}

		// Links opened from an external app
		if (data != null) {
			// equalsIgnoreCase returns false for a null scheme, so links without a scheme are
			// ignored and scheme case does not matter.
			if (config.getData("url_scheme_for_external_app").equalsIgnoreCase(data.getScheme())) {
				if (referrer != null) {
					// With a matching-signature caller but no user ID extra, the link is dropped
					// and nothing is opened.
					final String userId = intent.getStringExtra(getString(R.string.USER_ID_FROM_EXTERNAL_APP_KEY));
					if (userId != null) {
						final ConsumerDataProvider consumerDataProvider = ((McdonaldsDataProvider) getApplicationContext()).getConsumerDataProvider();
						try {
							consumerDataProvider.getUserData(this, userId, AccountHelper.getDpSessionKey(), new DataProviderListener<Response>() {
								@Override
								public void onSuccess(final Response data) {
									// an unknown user (404.1) comes without data: nobody to log in, as on a failure
									if (data.getUser() == null) {
										return;
									}
									AccountHelper.saveEmail(data.getUser().getEmail());
									AccountHelper.saveName(data.getUser().getFirstName(), data.getUser().getLastName());
									AccountHelper.loginExpress(userId, "native");
									// The callback parameter named data hides the outer Uri, so
									// the link is read again from the intent.
									startActivityFromExternalUrl(intent.getData(), config);
								}

								@Override
								public void onFail(DataProviderError dataProviderError) {

								}
							});
						} catch (ServiceException e) {
							e.printStackTrace();
						}
					}
				} else {
					// Without a matching-signature caller the link is opened as is, with no login.
					startActivityFromExternalUrl(data, config);
				}
			}
		}
	}

	/**
	 * Maps a deep link to a configured app URL, opens it in HomeWrapperActivity and closes this
	 * screen; if no mapping exists, nothing happens and the home screen stays.
	 */
	public void startActivityFromExternalUrl(Uri data, McdonaldsConfiguration config) {
		McdonaldsConfiguration.Url url = ExternalLinkHelper.getAppUrlFromDeepLinkUrl(data, config);

		if (url != null) {
			String newUrl = url.toString();
			// The deep link's query is carried over: with query id=5 the mapped URL gets ?id=5
			// appended, and with no query it is left unchanged.
			newUrl += data.getQuery() != null ? "?" + data.getQuery() : "";
			startActivity(HomeWrapperActivity.newIntent(McdonaldsHomeActivity.this, newUrl));
			finish();
		}
	}

	public void registerAppUseWithExpress() {
		// RegisterMobileService is started on every resume while the user is logged in through
		// Express.
		if (AccountHelper.isLoggedInWith(AccountHelper.UserIdProvider.EXPRESS)) {
			startService(new Intent(this, RegisterMobileService.class));
		}
	}

	private void registerFacebookAdvertisingID() {
		// Only try to register facebook Id once
		if (!AccountHelper.hasTriedToRegisterFacebookAdId()) {
			// The flag is set before the request, so a failed or empty response is never retried
			// on later launches.
			AccountHelper.setTriedToRegisterFacebookAdId(true);

			FacebookHelper.getFacebookAdvertisingID(this, new Request.Callback() {
				@Override
				public void onCompleted(com.facebook.Response response) {
					if (response != null) {
						GraphObject graphObj = response.getGraphObject();

						String app_user_id = null;
						if (graphObj != null) {
							app_user_id = (String) graphObj.getProperty("custom_audience_third_party_id");
						}

						// Only a non-empty ID from the graph object's
						// custom_audience_third_party_id property is sent to the server.
						if (app_user_id != null && !app_user_id.equals("")) {
							ConfigurationDataProvider configurationDataProvider = ((McdonaldsDataProvider) getApplicationContext()).getConfigurationDataProvider();
							try {
								configurationDataProvider.registerFacebookAdId(app_user_id, this, new DataProviderListener<SimpleResponse>() {
									@Override
									public void onSuccess(SimpleResponse data) {
									}

									@Override
									public void onFail(DataProviderError dataProviderError) {
									}
								});
							} catch (ServiceException e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
		}
	}

	/**
	 * When the feature is on, this runs on every onCreate and logs in again with the derived ID.
	 */
	private void generateUserIDifNeeded() {
		// Log in with a device-based ID for apps that use the device as the account
		if (((McdonaldsDataProvider) getApplicationContext()).getConfiguration()
				.hasFeature(McdonaldsFeature.CFAccountUseDeviceID)) {

			String userID;
			if (((McdonaldsDataProvider) getApplicationContext()).getConfiguration().getUseDebug()) {
				// The ID falls back in order: ANDROID_ID, then the first Google account name, then
				// a random string.
				userID = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

				if (userID == null) { // Device mail
					Account[] accounts = GoogleAccountHandler.getMailAccounts("com.google", this);
					if (accounts != null && accounts.length >= 1 && accounts[0] != null) {
						userID = accounts[0].name;
					} else { // Backup if no mail
						Random r = new Random();
						// The three random numbers are joined as text: 123, 45 and 6 give
						// ANDROID_NO_ID_OR_MAIL_123456. It is made anew on each launch that
						// reaches this branch and is not stored here.
						userID = "ANDROID_NO_ID_OR_MAIL_" + r.nextInt(30000) + r.nextInt(20000) + r.nextInt(10000);
					}
				}
			} else {
				userID = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

				if (userID == null) { // Device mail
					Account[] accounts = GoogleAccountHandler.getMailAccounts("com.google", this);
					if (accounts != null && accounts.length >= 1 && accounts[0] != null) {
						userID = accounts[0].name;
					} else { // Backup if no mail
						Random r = new Random();
						userID = "ANDROID_NO_ID_OR_MAIL_" + r.nextInt(30000) + r.nextInt(20000) + r.nextInt(10000);
					}
				}
			}
			AccountHelper.loginWithAndroidID(userID);

			// The GCM ID is sent only if the login above left the user logged in with the
			// device-ID provider.
			if (AccountHelper.isLoggedInWith(AccountHelper.UserIdProvider.DEVICE_ID)) {
				GCMHelper.sendGCMIdToServer(this);
			}

		}
	}

	private void showGCMDialog() {
		// The dialog cannot be cancelled, so the user must pick one of the two buttons, and that
		// choice is saved.
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.core_permission_send_push_title))
				.setMessage(getString(R.string.core_permission_send_push_text))
				.setPositiveButton(getString(R.string.core_permission_button_accept), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AccountHelper.saveGCMAccept(true);
						initGCM();
						dialog.dismiss();
					}
				})
				.setNegativeButton(getString(R.string.core_permission_button_not_accept), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AccountHelper.saveGCMAccept(false);
						dialog.dismiss();
					}
				}).setCancelable(false).show();

	}

	public void initGCM() {
		// Push registration and upload happen only if AccountHelper reports acceptance, as saved
		// by the dialog.
		if (AccountHelper.getGCMAccepted()) {
			// Registers with GCM
			GCMHelper.registerGCM(this);

			// Sends the saved GCM ID to the server
			GCMHelper.sendGCMIdToServer(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Beacon
		if (((McdonaldsDataProvider) getApplicationContext()).getConfiguration()
				.hasFeature(McdonaldsFeature.CFBeaconKatalysator)) {
			// Beacons are stopped on pause and started again on resume, so they run only while
			// this screen is in front.
			ModuleManager.getManager().mapModuleInvokeUrl("StopBeacon");
		}
		AccountHelper.setRunningAppForTheFirstTime(false);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Beacon
		if (((McdonaldsDataProvider) getApplicationContext()).getConfiguration()
				.hasFeature(McdonaldsFeature.CFBeaconKatalysator)) {
			ModuleManager.getManager().mapModuleInvokeUrl("StartBeacon");
		}

		HockeyAppManager.checkForCrashes(this, (McdonaldsDataProvider) getApplicationContext());

		// The launching intent is read on every resume, so the same deep link can be followed
		// again whenever the activity comes back.
		initExternalIncome();
		registerAppUseWithExpress();
		FacebookHelper.LogAppInstall(this, ((McdonaldsDataProvider) getApplicationContext()).getConfiguration());
	}
}
