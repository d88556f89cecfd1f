/*
 * Runs one Action on a background executor and reports the outcome to a VMobHandler.
 * doInBackground runs the action synchronously through getData and catches VMobException into the
 * Result instead of throwing it. onPostExecute then calls exactly one of onFailure or onSuccess.
 * After delivery or cancellation all three references are cleared, so the finished task holds none
 * of them.
 */
package co.braviria.sdk.model.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import co.braviria.sdk.VMob;
import co.braviria.sdk.common.ModernAsyncTask;
import co.braviria.sdk.common.VMobException;

public class ActionTask<T> extends ModernAsyncTask<Void, Void, Result<T>> {

    private Action<T> mAction;
    private VMob.VMobHandler<T> mHandler;
    private Context mContext;

    public ActionTask(Context context, Action<T> request, VMob.VMobHandler<T> handler) {
        this.mContext = context;
        this.mAction = request;
        this.mHandler = handler;
    }

    @Override
    protected final Result<T> doInBackground(Void... voids) {
        // Only VMobException is captured here; any unchecked exception escapes the background
        // work.
        Result<T> result = new Result<T>();
        try {
            Log.v(Config.TAG, "Making action: " + mAction.getClass().getSimpleName());
            T data = getData(mContext, mAction);
            result.data = data;
        } catch (VMobException e) {
            Log.e(Config.TAG, "Action: " + mAction.getClass().getSimpleName() + " failed", e);
            result.error = e;
        }
        return result;
    }

    protected T getData(Context context, Action<T> action) throws VMobException {
        return Actions.makeAction(mContext, mAction);
    }

    @Override
    protected void onCancelled() {
        // Clearing the handler means a cancelled task delivers no callback.
        mHandler = null;
        mAction = null;
        mContext = null;
    }

    @Override
    protected void onPostExecute(Result<T> result) {
        if (mHandler != null) {
            if (result.error != null) {
                mHandler.onFailure(result.error);
            } else {
                mHandler.onSuccess(result.data);
            }
        }
        mHandler = null;
        mAction = null;
        mContext = null;

    }

    /**
     * serial is the Action's mSerial flag as passed by Actions: true selects SERIAL_EXECUTOR and
     * false selects THREAD_POOL_EXECUTOR. The null argument array is never read, because
     * doInBackground ignores its parameters.
     */
    @SuppressLint("NewApi")
    public void execute(boolean serial) {
        if (serial) {
            executeOnExecutor(SERIAL_EXECUTOR, (Void[]) null);
        } else {
            executeOnExecutor(THREAD_POOL_EXECUTOR, (Void[]) null);
        }

    }

}
