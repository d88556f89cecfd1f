/*
 * Fetches the food menu with a GET and builds FoodMenuSection objects by walking the JSON by hand
 * with org.json. Each item gets an image URL built from the product image base given to the
 * constructor. Every body that parses is handed to the ResponseSaver. When Volley
 * reports any error, deliverError instead tries the last saved body and, if it parses, delivers
 * that as a normal response, so the listener may get stale data rather than an error.
 */
package mcdonalds.dataprovider.request.exait;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.apegroup.core.exceptions.ConversionException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import mcdonalds.dataprovider.base.ResponseSaver;
import mcdonalds.model.food.foodmenu.FoodMenuItem;
import mcdonalds.model.food.foodmenu.FoodMenuSection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoodMenuRequest extends JsonRequest<List<FoodMenuSection>> {

    /**
     * Base for item image URLs; each item's imageId is appended as a "key" query parameter.
     */
    private String mProductImageUrl;
    private final ResponseSaver mResponseSaver;

    public FoodMenuRequest(String url, ResponseSaver responseSaver, String productImageUrl,
            Response.Listener<List<FoodMenuSection>> listener, Response.ErrorListener errorListener, Object tag) {
        super(Method.GET, url, null, listener, errorListener);
        mProductImageUrl = productImageUrl;
        this.mResponseSaver = responseSaver;
        setTag(tag);
    }

    @Override
    public Response<List<FoodMenuSection>> parseNetworkResponse(
            NetworkResponse networkResponse) {
        String jsonString;
        try {
            String charSet = HttpHeaderParser.parseCharset(networkResponse.headers);
            // Treat the default charset as UTF-8
            if (charSet.equals("ISO-8859-1")) {
                charSet = "UTF-8";
            }
            jsonString = new String(networkResponse.data, charSet);
        }
        catch (UnsupportedEncodingException e1) {
            return Response.error(new ParseError(e1));
        }

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonString);
        }
        catch (JSONException e1) {
            return Response.error(new ParseError(e1));
        }

        List<FoodMenuSection> foodMenuSections;
        try {
            foodMenuSections = parseMenuSections(jsonObject);
        }
        catch (JSONException e1) {
            return Response.error(new ParseError(e1));
        }
        catch (ConversionException e1) {
            return Response.error(new ParseError(e1));
        }
        if (mResponseSaver != null) {
            // Saving follows parsing, so a body that fails to parse never replaces the saved one.
            mResponseSaver.saveResponse(jsonString);
        }
        return Response.success(foodMenuSections,
                HttpHeaderParser.parseCacheHeaders(networkResponse));
    }

    /**
     * Volley calls this both for network failures and for the ParseError results returned above.
     * Without a saver, or with no saved body, the original error goes through unchanged. If the
     * saved body fails to parse, a ParseError replaces the original error.
     */
    @Override
    public void deliverError(VolleyError error) {
        if (mResponseSaver != null) {
            String response = mResponseSaver.getLastResponse();
            if (response != null) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    List<FoodMenuSection> res = parseMenuSections(jsonObject);
                    deliverResponse(res);
                }
                catch (JSONException e1) {
                    super.deliverError(new ParseError(e1));
                }
                catch (ConversionException e1) {
                    super.deliverError(new ParseError(e1));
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

    private List<FoodMenuSection> parseMenuSections(JSONObject jsonObject) throws ConversionException, JSONException {

        JSONArray jsonArray = jsonObject.getJSONArray("sections");
        List<FoodMenuSection> foodMenuSections = new ArrayList<FoodMenuSection>();
        int counter = 0;

        // JSONArray.isNull is true both for a null element and for an index past the end, so the
        // loop stops at whichever comes first: [s0, null, s2] yields only s0.
        while (jsonArray.isNull(counter) == false) {
            // getJSONObject sits outside the try, so a non-object element surfaces as a
            // JSONException rather than a ConversionException. Both become a ParseError in the
            // callers.
            JSONObject currentItem = jsonArray.getJSONObject(counter);
            try {
                FoodMenuSection foodMenuSection = new FoodMenuSection();
                foodMenuSection.setTitle(currentItem.getString("title"));
                JSONArray itemArray = currentItem.getJSONArray("items");
                foodMenuSection.getFoodMenuItems().addAll(convertJsonToMenuItems(itemArray));
                foodMenuSections.add(foodMenuSection);
                // counter advances only after the section is added. Any failure leaves the loop by
                // exception, so a partial list is never returned.
                counter++;
            }
            catch (JSONException jsEx) {
                throw new ConversionException("An exception has been thrown whilst attempting to convert the FoodMenuSection JSON response" + jsEx.getMessage(), jsEx);
            }
        }
        return foodMenuSections;
    }

    private List<FoodMenuItem> convertJsonToMenuItems(JSONArray json) throws ConversionException {

        List<FoodMenuItem> foodMenuItems = new ArrayList<FoodMenuItem>();
        FoodMenuItem foodMenuItem;
        int counter = 0;
        while (json.isNull(counter) == false) {
            foodMenuItem = new FoodMenuItem();
            try {
                JSONObject currentItem = json.getJSONObject(counter);
                // All four fields are required strings; a missing one aborts the whole menu with a
                // ConversionException.
                foodMenuItem.setText(currentItem.getString("text"));
                foodMenuItem.setTitle(currentItem.getString("title"));
                foodMenuItem.setId(currentItem.getString("id"));
                foodMenuItem.setImageId(currentItem.getString("imageId"));
                // For imageId "42" the URL becomes the base followed by "?key=42". The id is
                // appended without URL encoding.
                foodMenuItem.setImageUrl(mProductImageUrl + "?key=" + foodMenuItem.getImageId());
            }
            catch (JSONException jsEx) {
                throw new ConversionException("An exception has been thrown whilst attempting to convert the FoodMenuItem JSON response" + jsEx.getMessage(), jsEx);
            }
            foodMenuItems.add(foodMenuItem);
            counter++;
        }
        return foodMenuItems;
    }

}
