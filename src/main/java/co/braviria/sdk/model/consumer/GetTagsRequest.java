/*
 * GETs the consumer's tag values and returns the reply JSON as raw text, leaving any parsing to
 * the caller.
 */
package co.braviria.sdk.model.consumer;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.model.internal.JsonRequest;
import co.braviria.sdk.model.internal.Request;

class GetTagsRequest extends JsonRequest<String> {

    protected GetTagsRequest() {
        super(API.Consumer, Method.GET);
    }

    @Override
    protected boolean onPrepareRequest() {

        // Returns true without adding parameters or a body here.
        return true;
    }

    @Override
    protected String getRequestUrl() {
        return "/consumers/me/tagvalues";
    }

    @Override
    protected String onJson(String json) throws ServerApiException {
        return json;
    }

}
