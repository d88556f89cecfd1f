/*
 * Registers HockeyApp crash reporting with the app ID from configuration, uploading crashes
 * automatically and including device data.
 */
package mcdonalds.core.start.component;

import android.app.Activity;

import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

public class HockeyAppManager {

	public static void checkForCrashes(Activity activity, McdonaldsDataProvider dataProvider) {
		CrashManager.register(activity, dataProvider.getConfiguration().getKey("HOCKEY_APP_ID"), new CrashManagerListener() {
			@Override
			public boolean shouldAutoUploadCrashes() {
				// Returning true sends stored crash reports without asking the user.
				return true;
			}

			@Override
			public boolean includeDeviceData() {
				return true;
			}
		});

	}
}
