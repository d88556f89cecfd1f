/*
 * Each method forwards to the GCM singleton, either blocking on the caller's thread or through a
 * task that reports back to a VMobHandler.
 */
package co.braviria.sdk.model.gcm;

import android.content.Context;

import co.braviria.sdk.VMob;
import co.braviria.sdk.common.GCMException;

/**
 * Registers and unregisters with Google Cloud Messaging, either synchronously
 * or through a background task reporting to a handler.
 */
public class GCMFacade {
	public static final String ERROR_SERVICE_NOT_AVAILABLE = GCM.ERROR_SERVICE_NOT_AVAILABLE;
	private final Context mContext;

	public GCMFacade(Context context) {
		// The application context is kept because the GCM singleton stores the first context it
		// receives for the life of the process.
		mContext = context.getApplicationContext();
	}

	/**
	 * Blocks for up to five seconds and throws GCMException on timeout or on a service error.
	 */
	public String register(String... senderIds) throws GCMException {
		return GCM.getInstance(mContext).register(senderIds);
	}

	/**
	 * Returns at once; the handler later receives the registration id or the failure from the
	 * task's post-execute callback.
	 */
	public void register(String sender, VMob.VMobHandler<String> handler) {
		new RegisterTask(mContext, handler).execute(sender);
	}

	public void register(String[] senderIds, VMob.VMobHandler<String> handler) {
		new RegisterTask(mContext, handler).execute(senderIds);
	}

	public void unregister() throws GCMException {
		GCM.getInstance(mContext).unregister();
	}

	public void unregister(VMob.VMobHandler<Void> handler) {
		new UnregisterTask(mContext, handler).execute();
	}
	
	
}
