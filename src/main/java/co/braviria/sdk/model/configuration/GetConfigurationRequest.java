package co.braviria.sdk.model.configuration;

import android.util.Log;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.model.internal.JsonRequest;
import co.braviria.sdk.model.internal.Request;

/**
 * Request for configuration from server via REST API
 */
class GetConfigurationRequest extends JsonRequest<Configuration> {
    protected GetConfigurationRequest() {
        super(Request.API.Configuration, Request.Method.GET);
    }

    @Override
    protected String getRequestUrl() {
        return "/configurations";
    }

    @Override
    protected Configuration onJson(String json) throws ServerApiException {
        // Gson fills the private fields directly. The id stays zero and categories stays null when
        // the JSON has no categories key.
        Configuration configuration = sGson.fromJson(json, Configuration.class);
        Log.v("VMobSDK", "Updating configuration");
        return configuration;
    }
}
