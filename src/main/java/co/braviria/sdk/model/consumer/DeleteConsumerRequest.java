/*
 * Sends an HTTP DELETE to /consumers with no parameters or body set here, and always yields null
 * whatever the reply.
 */
package co.braviria.sdk.model.consumer;

import co.braviria.sdk.model.internal.Request;

import java.io.InputStream;

class DeleteConsumerRequest extends Request<Void> {

    protected DeleteConsumerRequest() {
        super(API.Consumer, Method.DELETE);
    }

    @Override
    protected String getRequestUrl() {
        return "/consumers";
    }

    @Override
    protected Void onInput(InputStream stream) {
        return null;
    }


}
