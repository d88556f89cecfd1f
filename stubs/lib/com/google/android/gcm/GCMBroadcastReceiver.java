// Stand-in for the GCM client library's GCMBroadcastReceiver (not served by any registry): the
// receiver the manifest names for the push service's broadcasts (a message, a registration). It
// hands each one on to the app's GCMBaseIntentService subclass, found among the manifest's
// services, which handles it off the main thread.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        Intent service = new Intent(intent);
        service.setClassName(context.getPackageName(), GCMRegistrar.findIntentService(context));
        context.startService(service);
    }
}
