package co.braviria.sdk.common;

import android.os.AsyncTask;

/**
 * Base of the SDK's background tasks (ActionTask, RegisterTask, UnregisterTask). It is the
 * platform AsyncTask: doInBackground runs on the executor the task is started on (SERIAL_EXECUTOR
 * runs tasks one after another in submission order, THREAD_POOL_EXECUTOR in parallel), and
 * onPostExecute or onCancelled is then delivered on the main looper through its Handler.
 */
public abstract class ModernAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
{
}
