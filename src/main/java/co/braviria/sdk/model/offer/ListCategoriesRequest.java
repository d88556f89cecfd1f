/*
 * Fetches the category list from the offer API and parses the JSON array into Category objects.
 * Every request says whether consumer-excluded categories should be included.
 */
package co.braviria.sdk.model.offer;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.model.internal.JsonRequest;
import co.braviria.sdk.model.internal.Request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * List Categories Request
 *
 */
class ListCategoriesRequest extends JsonRequest<List<Category>> {

    private static final String PARAM_INCLUDE_CONSUMER_EXCLUDED_CATEGORIES =
            "includeConsumerExcludedCategories";

    /**
     * Sent on every request as the text true or false from Boolean.toString, including when it is
     * false.
     */
    private boolean mIncludeExcluded;

    /**
     * Constructor
     */
    protected ListCategoriesRequest(boolean includeExcluded) {
        super(Request.API.Offer, Request.Method.GET);

        mIncludeExcluded = includeExcluded;
    }

    /**
     * {@inheritDoc}
     */
    @Override protected boolean onPrepareRequest() {

        // Add includeExcluded parameter
        addParam(PARAM_INCLUDE_CONSUMER_EXCLUDED_CATEGORIES, Boolean.toString(mIncludeExcluded));

        // The parameter is added before the parent's preparation runs, and the parent's result is
        // returned unchanged.
        return super.onPrepareRequest();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<Category> onJson(String result) throws ServerApiException {
        return sGson.fromJson(result, CategoriesListToken.TYPE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getRequestUrl() {
        return "/categories";
    }

    /**
     * Captures List<Category> so Gson builds Category elements. TYPE is computed once when the
     * class loads.
     */
    static class CategoriesListToken extends TypeToken<List<Category>> {
        static final Type TYPE = new CategoriesListToken().getType();
    }
}
