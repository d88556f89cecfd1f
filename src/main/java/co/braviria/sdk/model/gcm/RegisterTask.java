/*
 * Runs a blocking GCM registration in the background and reports the outcome to a VMobHandler.
 * doInBackground never throws: it stores either the registration id or the GCMException in a
 * Result, and onPostExecute turns that into onSuccess or onFailure.
 */
package co.braviria.sdk.model.gcm;

import android.content.Context;

import co.braviria.sdk.VMob;
import co.braviria.sdk.common.GCMException;
import co.braviria.sdk.common.ModernAsyncTask;

class RegisterTask extends ModernAsyncTask<String, Void, Result> {

	private Context mContext;
	private VMob.VMobHandler<String> mHandler;
	
	public RegisterTask(Context context, VMob.VMobHandler<String> handler) {
		mContext = context;
		mHandler = handler;
	}

	@Override
	protected Result doInBackground(String... params) {
		Result result = new Result();
		try {
			result.regId = GCM.getInstance(mContext).register(params);
		} catch (GCMException e) {
			result.exception = e;
		}
		return result;
	}

	@Override
	protected void onCancelled(Result result) {
		mContext = null;
		mHandler = null;
	}

	@Override
	protected void onPostExecute(Result result) {
		if (mHandler != null) {
			if (result.exception == null) {
				mHandler.onSuccess(result.regId);
			} else {
				mHandler.onFailure(result.exception);
			}
		}
		// Cleared after delivery so the task keeps no reference to the context or handler.
		mContext = null;
		mHandler = null;
	}
}
