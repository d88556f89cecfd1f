// Stand-in for HockeyApp's CrashManagerListener (not served by any registry): the settings an app
// gives CrashManager.register, with the members the app overrides.
package net.hockeyapp.android;

public abstract class CrashManagerListener {

    public boolean shouldAutoUploadCrashes() {
        return false;
    }

    public boolean includeDeviceData() {
        return false;
    }
}
