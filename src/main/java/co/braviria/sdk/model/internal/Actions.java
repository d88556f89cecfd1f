/*
 * Entry points for running an Action. The handler overload wraps it in an ActionTask that uses the
 * action's serial flag. The two-argument overload attaches the Context and runs the action on the
 * calling thread, and the task takes this same path in the background.
 */
package co.braviria.sdk.model.internal;

import android.content.Context;
import android.util.Log;

import co.braviria.sdk.VMob;
import co.braviria.sdk.common.VMobException;

@SuppressWarnings("UnusedDeclaration")
public class Actions {
    public static <T> void makeAction(Context context, final Action<T> request, final VMob.VMobHandler<T> handler) {
        new ActionTask<T>(context, request, handler).execute(request.mSerial);
    }

    public static <T> T makeAction(Context context, final Action<T> request) throws VMobException {
        Log.v(Config.TAG, "Making action: " + request.getClass().getSimpleName());
        request.setContext(context);
        return request.makeAction();
    }
}
