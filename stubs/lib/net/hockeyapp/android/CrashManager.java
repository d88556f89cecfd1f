// Stand-in for HockeyApp's CrashManager (not served by any registry): the app asks it at each start
// to send crash reports left from earlier runs. Nothing collects crash reports on this machine, so
// there is never anything to send and no dialog to show.
package net.hockeyapp.android;

import android.content.Context;

public class CrashManager {

    public static void register(Context context, String appIdentifier, CrashManagerListener listener) {
    }
}
