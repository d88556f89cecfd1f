// Stand-in for the GCM client library's GCMRegistrar (not served by any registry): only the members
// the app calls. There is no push service on this machine, so register() plays its part: it makes a
// registration id and hands it to the app's GCMBaseIntentService as a REGISTRATION intent, as the
// push service would; answer() plays it for a request sent to the push service directly.
package com.google.android.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Base64;

import java.security.SecureRandom;

public final class GCMRegistrar {

    static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";

    private static final SecureRandom sRandom = new SecureRandom();

    private GCMRegistrar() {
    }

    /**
     * Every device here can receive pushes, so there is nothing to refuse.
     */
    public static void checkDevice(Context context) {
    }

    /**
     * Nothing to check: register() finds the intent service among the manifest's services itself.
     */
    public static void checkManifest(Context context) {
    }

    /**
     * The stored registration id, or "" when the app has none.
     */
    public static String getRegistrationId(Context context) {
        return getPreferences(context).getString(PROPERTY_REG_ID, "");
    }

    static void setRegistrationId(Context context, String regId) {
        getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).apply();
    }

    /**
     * Registers for pushes from the given senders: a new registration id is made and delivered to
     * the app's GCMBaseIntentService subclass, whose onRegistered receives it.
     */
    public static void register(Context context, String... senderIds) {
        byte[] token = new byte[48];
        sRandom.nextBytes(token);
        String regId = Base64.encodeToString(token, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);

        Intent intent = new Intent(INTENT_FROM_GCM_REGISTRATION_CALLBACK);
        intent.setClassName(context.getPackageName(), findIntentService(context));
        intent.putExtra(EXTRA_REGISTRATION_ID, regId);
        context.startService(intent);
    }

    /**
     * Plays the push service for a request sent to it directly, as a client that does without this
     * library sends it (action com.google.android.c2dm.intent.REGISTER with its senders, or
     * UNREGISTER; the app's PendingIntent and the Messenger to answer through as extras): answers
     * through the messenger with a new registration id, or that the app is unregistered, or an
     * error (INVALID_SENDER, INVALID_PARAMETERS).
     */
    public static void answer(Intent request) throws RemoteException {
        Messenger messenger = request.getParcelableExtra("google.messenger");
        PendingIntent app = request.getParcelableExtra("app");
        String senders = request.getStringExtra("sender");
        Intent reply = new Intent(INTENT_FROM_GCM_REGISTRATION_CALLBACK);
        if (app == null) {
            reply.putExtra("error", "INVALID_PARAMETERS");
        } else if ("com.google.android.c2dm.intent.UNREGISTER".equals(request.getAction())) {
            reply.putExtra("unregistered", app.getCreatorPackage());
        } else if (senders == null || senders.isEmpty()) {
            reply.putExtra("error", "INVALID_SENDER");
        } else {
            byte[] token = new byte[48];
            sRandom.nextBytes(token);
            reply.putExtra(EXTRA_REGISTRATION_ID, Base64.encodeToString(token, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));
        }
        Message message = Message.obtain();
        message.obj = reply;
        messenger.send(message);
    }

    static String findIntentService(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services != null) {
                for (ServiceInfo service : info.services) {
                    try {
                        if (GCMBaseIntentService.class.isAssignableFrom(Class.forName(service.name))) {
                            return service.name;
                        }
                    } catch (ClassNotFoundException e) {
                        // a service of another part of the app that is not built: not ours
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("The manifest declares no GCMBaseIntentService");
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
