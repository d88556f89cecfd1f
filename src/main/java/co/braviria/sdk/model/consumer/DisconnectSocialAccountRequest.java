/*
 * Asks the server to disconnect the listed social accounts by POSTing them to /socialDisconnect as
 * a JSON array under "socialAccount", and does not parse the reply.
 */
package co.braviria.sdk.model.consumer;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.model.internal.JsonRequest;
import co.braviria.sdk.model.internal.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Disconnect the consumer's social accounts
 */
public class DisconnectSocialAccountRequest extends JsonRequest<Void> {

    private String[] mAccounts;
    protected DisconnectSocialAccountRequest( String[] accounts) {
        super(API.Consumer, Method.POST);


        mAccounts = accounts;
    }

    @Override
    protected boolean onPrepareRequest() {
        // A JSONException here makes preparation report false instead of true.
        boolean isPrepared = true;
        try {
            JSONObject jsonData = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // mAccounts must be non-null. Elements are added in array order, so {"a","b"} becomes
            // {"socialAccount":["a","b"]}.
            for(String account : mAccounts){
                jsonArray.put(account);
            }
            jsonData.put("socialAccount", jsonArray);
            setData(jsonData.toString().getBytes());
        } catch (JSONException e) {
            isPrepared = false;
        }
        return isPrepared ;
    }

    @Override
    protected Void onJson(String json) throws ServerApiException {
        return null;
    }

    @Override
    protected String getRequestUrl() {
        return "/socialDisconnect";
    }


}
