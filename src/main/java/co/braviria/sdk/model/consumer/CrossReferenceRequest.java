package co.braviria.sdk.model.consumer;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.common.VMobRuntimeException;
import co.braviria.sdk.model.internal.Request;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An external identifier that is used to map the target consumer in a VMob instance with the same
 * consumer in a third party system.
 */
class CrossReferenceRequest extends Request<Void> {

    private final String mId;
    private final CrossReferenceType mType;


    /**
     *
     * @param id the id for which this cross reference will be created
     * @param type the type of the cross reference to be created
     */
    protected CrossReferenceRequest(String id, CrossReferenceType type) {
        super(API.Consumer, Method.POST);
        mId = id;
        mType = type;
    }

    /**
     * The body is set even if a put fails, in which case a partial object is sent.
     */
    @Override
    protected boolean onPrepareRequest() {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("externalId", mId);
            // When the type is null, "systemType" is left out of the body and only "externalId" is
            // sent.
            if(mType!=null) {
                jsonObject.put("systemType", mType.mCode);
            }
        } catch (JSONException e) {
            new VMobRuntimeException("Could not send Cross reference", e);
        }

        setData(jsonObject.toString().getBytes());


        // Defers to the base class for the return value, so whether the request goes ahead is
        // decided there.
        return super.onPrepareRequest();
    }

    @Override
    protected String getRequestUrl() {
        return "/crossReferences";
    }

    @Override
    protected Void onInput(InputStream stream) throws ServerApiException {
        return null;
    }
}
