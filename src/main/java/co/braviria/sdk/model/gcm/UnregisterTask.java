/*
 * Runs a blocking GCM unregistration in the background and reports to a VMobHandler<Void>. The
 * task's result is the caught GCMException, so null means success and leads to onSuccess(null),
 * while any exception goes to onFailure.
 */
package co.braviria.sdk.model.gcm;

import android.content.Context;

import co.braviria.sdk.VMob;
import co.braviria.sdk.common.GCMException;
import co.braviria.sdk.common.ModernAsyncTask;

class UnregisterTask extends ModernAsyncTask<String, Void, GCMException> {

	private Context mContext;
	private VMob.VMobHandler<Void> mHandler;
	
	public UnregisterTask(Context context, VMob.VMobHandler<Void> handler) {
		mContext = context;
		mHandler = handler;
	}

	@Override
	protected GCMException doInBackground(String... params) {
		GCMException exception = null;
		try {
			GCM.getInstance(mContext).unregister();
		} catch (GCMException e) {
			exception = e;
		}
		return exception;
	}

	@Override
	protected void onCancelled(GCMException result) {
		mContext = null;
		mHandler = null;
	}

	@Override
	protected void onPostExecute(GCMException result) {
		if (mHandler != null) {
			if (result == null) {
				mHandler.onSuccess(null);
			} else {
				mHandler.onFailure(result);
			}
		}
		mContext = null;
		mHandler = null;
	}
}
