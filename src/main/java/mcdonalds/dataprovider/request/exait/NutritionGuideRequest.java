/*
 * Fetches the nutrition guide with a GET, maps it with Jackson into NutritionAndFilters and, when
 * a configuration is present, fills in image URLs for every section and product. A body that
 * parses is stored through the ResponseSaver and, when its cache headers allow, also cached by
 * Volley with no expiry. On any
 * delivered error, the last saved body is parsed and delivered as a success instead. The listener
 * therefore sees an error only when nothing is saved or the saved text does not parse.
 */
package mcdonalds.dataprovider.request.exait;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import mcdonalds.dataprovider.base.ResponseSaver;
import mcdonalds.dataprovider.configuration.McdonaldsConfiguration;
import mcdonalds.model.food.nutrition.NutritionAndFilters;
import mcdonalds.model.food.nutrition.NutritionProduct;
import mcdonalds.model.food.nutrition.NutritionSection;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class NutritionGuideRequest extends JsonRequest<NutritionAndFilters> {

    private final ResponseSaver mResponseSaver;
    private final McdonaldsConfiguration mConfiguration;

    public NutritionGuideRequest(McdonaldsConfiguration configuration,
            ResponseSaver persistDataProvider, String url,
            Response.Listener<NutritionAndFilters> listener, Response.ErrorListener errorListener, Object tag) {
        super(Method.GET, url, null, listener, errorListener);
        setTag(tag);
        mResponseSaver = persistDataProvider;
        // Either collaborator may be null, and each null switches off its feature: no saver means
        // no saving or fallback, and no configuration means no image URLs.
        mConfiguration = configuration;
    }

    @Override
    protected Response<NutritionAndFilters> parseNetworkResponse(
            NetworkResponse networkResponse) {
        NutritionAndFilters parsedObject;
        try {
            // Get the response in byte format and then convert it to a string
            // using the charset from the response headers
            String strCharSet = HttpHeaderParser
                    .parseCharset(networkResponse.headers);
            // Treat the default charset as UTF-8
            if (strCharSet.equals("ISO-8859-1")) {
                strCharSet = "UTF-8";
            }
            String result = new String(networkResponse.data, strCharSet);
            parsedObject = parseResponse(result);
            // Saving comes after parseResponse, so only bodies that parsed are kept as the
            // fallback used by deliverError.
            if (mResponseSaver != null) {
                mResponseSaver.saveResponse(result);
            }
        }
        catch (UnsupportedEncodingException e1) {
            return Response.error(new ParseError(e1));
        }
        catch (ParseError e2) {
            return Response.error(new ParseError(e2));
        }
        Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(networkResponse);
        // An unbounded ttl keeps the cached entry from ever counting as expired in Volley's cache.
        if (cacheEntry != null) {
            cacheEntry.ttl = Long.MAX_VALUE;
        }
        // Return a success response with the given cache headers
        Response<NutritionAndFilters> response = Response.success(
                parsedObject, cacheEntry);
        return response;
    }

    @Override
    public void deliverError(VolleyError error) {
        if (mResponseSaver != null) {
            String response = mResponseSaver.getLastResponse();
            if (response != null) {
                try {
                    NutritionAndFilters res = parseResponse(response);
                    deliverResponse(res);
                }
                catch (ParseError e) {
                    // A saved body that fails to parse replaces the original error with a
                    // ParseError wrapping that parse failure.
                    super.deliverError(new ParseError(e));
                }
            }
            else {
                super.deliverError(error);
            }
        }
        else {
            super.deliverError(error);
        }
    }

    public NutritionAndFilters parseResponse(String json) throws ParseError {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
        NutritionAndFilters nutritionAndFilters;
        try {
            nutritionAndFilters = mapper.readValue(json,
                    NutritionAndFilters.class);
        }
        catch (JsonParseException e) {
            throw new ParseError(e);
        }
        catch (JsonMappingException e) {
            throw new ParseError(e);
        }
        catch (IOException e) {
            throw new ParseError(e);
        }
        // With no configuration, the image URL fields are left as the mapper set them.
        if (mConfiguration != null) {
            // The Url value is joined by string concatenation, so its toString form becomes the
            // base. For imageId "7" the result is that text plus "?key=7".
            McdonaldsConfiguration.Url imagesUrl = mConfiguration.getUrl("URL_IMAGES");
            for (NutritionSection section : nutritionAndFilters.getSectionItems()) {
                section.setImageUrl(imagesUrl + "?key=" + section.getImageId());
                for (NutritionProduct nutritionProduct : section.getNutritionItems()) {
                    nutritionProduct.setImageUrl(imagesUrl + "?key=" + nutritionProduct.getImageId());
                    // Each product gets two URLs, one from its image id and one from its list
                    // image id, both on the same images base.
                    nutritionProduct.setListImageUrl(imagesUrl + "?key=" + nutritionProduct.getListImageId());
                }
            }
        }
        return nutritionAndFilters;
    }

}
