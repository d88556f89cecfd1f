/*
 * POSTs an empty body to /anonymize and discards any reply.
 */
package co.braviria.sdk.model.consumer;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.model.internal.Request;

import java.io.InputStream;

public class DowngradeLoginRequest extends Request<Void> {

    protected DowngradeLoginRequest() {
        super(API.Consumer, Method.POST);
    }

    @Override
    protected boolean onPrepareRequest() {
        // Sets an explicit zero-length body on the POST rather than no body at all.
        setData(new byte[0]);
        return true;
    }

    @Override
    protected String getRequestUrl() {
        return "/anonymize";
    }

    @Override
    protected Void onInput(InputStream stream) throws ServerApiException {
        return null;
    }
}
