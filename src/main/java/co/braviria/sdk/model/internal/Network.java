/*
 * Runs a Request in one of two ways. Asynchronously, it hands the request to a NetworkTask whose
 * handler receives the result. Synchronously, it prepares the request and calls makeAction,
 * retrying on NetworkException until mRetryCount attempts in total have been made.
 */
package co.braviria.sdk.model.internal;

import android.content.Context;
import android.util.Log;

import co.braviria.sdk.VMob;
import co.braviria.sdk.common.NetworkException;

public class Network {

    /*package*/ static final boolean USE_MINIFICATION = false;

    private Network() {
    }

    public static <T> void makeRequest(Context context, String token, Request<T> request,
                                       VMob.VMobHandler<T> handler) {
        new NetworkTask<>(context, token, request, handler).execute(request.mSerial);
    }

    public static <T> T makeRequest(Context context, String token,
                                    Request<T> request) throws NetworkException {
        Log.v("VMobSDK", "Making request: " + request.getClass().getSimpleName());
        request.setContext(context.getApplicationContext());



        // When onPrepareRequest returns false, no connection is made and the method returns null.
        if (request.prepareRequest(token)) {
            int count = request.mRetryCount;
            int currTry = 0;

            // always makes at least one attempt, even if the retry count is not positive
            while (true) {

                if (currTry > 0)
                    Log.v("VMobSDK", "Retrying request: " + request.getClass().getSimpleName());
                try {
                    return request.makeAction();
                } catch (NetworkException error) {

                    // For example, with mRetryCount 3 the attempts run with currTry 0, 1 and 2;
                    // the third failure makes currTry 3, which is not below 3, so that error is
                    // thrown. Exceptions other than NetworkException are not retried.
                    if (++currTry < count)
                        continue;
                    throw error;
                }
            }
        }

        return null;
    }

}
