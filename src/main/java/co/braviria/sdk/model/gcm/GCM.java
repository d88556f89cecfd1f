/*
 * Performs blocking GCM registration and unregistration through Google Play services intents. Each
 * call clears a shared queue and starts the service with a Messenger whose handler puts the reply
 * Intent onto that queue. It then waits up to five seconds for the reply. Both calls are
 * synchronized on the singleton, so only one request waits at a time. A missing reply, an error
 * extra or an empty result each surface as GCMException.
 */
package co.braviria.sdk.model.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import co.braviria.sdk.common.GCMException;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

class GCM {

	private static final String
		ACTION_REGISTER = "com.google.android.c2dm.intent.REGISTER",
		ACTION_UNREGISTER = "com.google.android.c2dm.intent.UNREGISTER",
		EXTRA_APP = "app",
		EXTRA_SENDER = "sender",
		EXTRA_MESSENGER = "google.messenger",
		EXTRA_REGISTRATION_ID = "registration_id",
		EXTRA_ERROR = "error",
		EXTRA_UNREGISTERED = "unregistered",
		GCM_PACKAGE = "com.google.android.gms";
	/**
	 * Upper bound on each wait for the service's reply. On timeout the call fails with
	 * SERVICE_NOT_AVAILABLE.
	 */
	private static final long DEFAULT_WAIT_MS = 5000;
	public static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";
	private static GCM sGcm = null;

	/**
	 * Shared between the calling thread, which polls it, and RegisterHandler, which adds replies
	 * on the main looper.
	 */
	final BlockingQueue<Intent> mQueue = new LinkedBlockingQueue<Intent>();
	private Context mContext = null;
	private PendingIntent mIntent = null;
	private Handler mHandler = null;
	private Messenger mMessenger = null;

	/**
	 * Joins ids with commas, so {"a","b","c"} gives "a,b,c". At least one id is required, since an
	 * empty array throws ArrayIndexOutOfBoundsException.
	 */
	private static String makeSenders(String... senderIds) {
		StringBuilder sbd = new StringBuilder(senderIds[0]);
		for (int i = 1; i < senderIds.length; ++i) {
			sbd.append(',').append(senderIds[i]);
		}
		return sbd.toString();
	}

	private GCM() {
		mHandler = new RegisterHandler(Looper.getMainLooper(), mQueue);
		mMessenger = new Messenger(mHandler);
	}

	/**
	 * Only the first call's context is stored, and contexts passed later are ignored.
	 */
	public static synchronized GCM getInstance(Context context) {
		if (sGcm == null) {
			sGcm = new GCM();
			sGcm.mContext = context;
		}
		return sGcm;
	}

	private synchronized void addPendingIntent(Intent intent) {
		if (mIntent == null) {
			// Created lazily once with request code 0 and FLAG_IMMUTABLE, then reused as the app
			// extra on every later intent.
			mIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
		}
		intent.putExtra(EXTRA_APP, mIntent);
	}

	private void sendRegisterIntent(String... senderIds) {
		String senders = makeSenders(senderIds);
		Intent intent = new Intent(ACTION_REGISTER);
		// setPackage makes the service intent explicit, which startService requires on Android 5.0
		// and later.
		intent.setPackage(GCM_PACKAGE);
		intent.putExtra(EXTRA_MESSENGER, mMessenger);
		intent.putExtra(EXTRA_SENDER, senders);
		addPendingIntent(intent);
		mContext.startService(intent);
	}

	public synchronized String register(String... senderIds) throws GCMException {
		// Clearing first drops any reply left over from an earlier call whose wait ran out before
		// the reply arrived.
		mQueue.clear();
		sendRegisterIntent(senderIds);

		try {
			final Intent res = mQueue.poll(DEFAULT_WAIT_MS, TimeUnit.MILLISECONDS);
			if (res == null) {
				throw new GCMException(ERROR_SERVICE_NOT_AVAILABLE);
			}

			// Precedence: a non-empty registration_id wins, then a non-empty error code, otherwise
			// SERVICE_NOT_AVAILABLE.
			String s = res.getStringExtra(EXTRA_REGISTRATION_ID);
			if (!TextUtils.isEmpty(s)) {
				return s;
			}
			s = res.getStringExtra(EXTRA_ERROR);
			if (!TextUtils.isEmpty(s)) {
				throw new GCMException(s);
			}
			throw new GCMException(ERROR_SERVICE_NOT_AVAILABLE);
		} catch (InterruptedException ex) {
			throw new GCMException(ex.getMessage());
		}
	}
	
	private void sendUnregisterIntent() {
		Intent intent = new Intent(ACTION_UNREGISTER);
		intent.setPackage(GCM_PACKAGE);
		intent.putExtra(EXTRA_MESSENGER, mMessenger);
		addPendingIntent(intent);
		mContext.startService(intent);
	}

	public synchronized void unregister() throws GCMException {
		mQueue.clear();
		sendUnregisterIntent();

		try {
			final Intent res = mQueue.poll(DEFAULT_WAIT_MS, TimeUnit.MILLISECONDS);
			if (res == null) {
				throw new GCMException(ERROR_SERVICE_NOT_AVAILABLE);
			}

			// Success is signalled only by a non-empty unregistered extra. Otherwise the error
			// code is thrown, or SERVICE_NOT_AVAILABLE when neither extra is present.
			String s = res.getStringExtra(EXTRA_UNREGISTERED);
			if (TextUtils.isEmpty(s)) {
				s = res.getStringExtra(EXTRA_ERROR);
				if (!TextUtils.isEmpty(s)) {
					throw new GCMException(s);
				}
				throw new GCMException(ERROR_SERVICE_NOT_AVAILABLE);
			}
		} catch (InterruptedException ex) {
			throw new GCMException(ex);
		}
	}

	/**
	 * Static so it holds only the queue and not the enclosing GCM instance.
	 */
	private static final class RegisterHandler extends Handler {
		private final BlockingQueue<Intent> mQueue;

		private RegisterHandler(Looper looper, BlockingQueue<Intent> queue) {
			super(looper);
			mQueue = queue;
		}

		@Override
		public void handleMessage(Message msg) {
			// The Messenger delivers the service's reply Intent as msg.obj.
			mQueue.add((Intent)msg.obj);
		}
	}
}
