package mcdonalds.blendedice.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import mcdonalds.core.base.actionbar.activity.McdonaldsActionbarActivity;

/**
 * Base of the singing game's screens: it keeps track of whether a headset is plugged in, from the
 * headset-plug broadcast, so the pitch rating can tell headset from speaker playback.
 */
public class BlendedIceBaseActivity extends McdonaldsActionbarActivity {

    /**
     * True while a headset is plugged in. The broadcast is sticky, so its last state arrives as soon
     * as the receiver is registered in onCreate.
     */
    protected boolean mHeadsetIsPlugged = false;

    private final BroadcastReceiver mHeadsetPlugReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "state" is 1 when a headset is plugged in and 0 when it is unplugged.
            mHeadsetIsPlugged = intent.getIntExtra("state", 0) == 1;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(mHeadsetPlugReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mHeadsetPlugReceiver);
        super.onDestroy();
    }
}
