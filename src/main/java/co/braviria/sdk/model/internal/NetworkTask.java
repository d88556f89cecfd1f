/*
 * Adapts a Request to the ActionTask base. getData runs the blocking Network.makeRequest with the
 * token given at construction, and the token reference is dropped once the task finishes or is
 * cancelled, after the base class has handled either event.
 */
package co.braviria.sdk.model.internal;

import android.content.Context;

import co.braviria.sdk.VMob;
import co.braviria.sdk.common.VMobException;

final class NetworkTask<T> extends ActionTask<T> {
    private String mToken;
    public NetworkTask(Context context, String token, Request<T> request, VMob.VMobHandler<T> handler) {
        super(context, request, handler);
        mToken = token;
    }

    @Override
    protected T getData(Context context, Action<T> action) throws VMobException {

        return Network.makeRequest(context, mToken, (Request<T>) action);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        mToken = null;
    }

    @Override
    protected void onPostExecute(Result<T> res) {
        super.onPostExecute(res);
        mToken = null;
    }
}
