// Stand-in for the GCM client library's GCMBaseIntentService (not served by any registry): the
// intent service an app extends to hear from the push service. It handles the registration intent
// that GCMRegistrar.register sends, storing the id and calling onRegistered, and the push messages
// that GCMBroadcastReceiver hands on (action RECEIVE, the message's data as extras), calling
// onMessage.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    protected GCMBaseIntentService() {
        super("GCMIntentService");
    }

    /**
     * The sender ids the app registers with.
     */
    protected abstract String[] getSenderIds(Context context);

    /**
     * A push message arrived.
     */
    protected abstract void onMessage(Context context, Intent intent);

    /**
     * Registration or unregistration failed.
     */
    protected abstract void onError(Context context, String errorId);

    /**
     * The device was registered and got this registration id.
     */
    protected abstract void onRegistered(Context context, String registrationId);

    /**
     * The device was unregistered.
     */
    protected abstract void onUnregistered(Context context, String registrationId);

    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        if (GCMRegistrar.INTENT_FROM_GCM_REGISTRATION_CALLBACK.equals(intent.getAction())) {
            String regId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
            if (regId != null) {
                GCMRegistrar.setRegistrationId(context, regId);
                onRegistered(context, regId);
            }
        } else if (GCMRegistrar.INTENT_FROM_GCM_MESSAGE.equals(intent.getAction())) {
            onMessage(context, intent);
        }
    }
}
