package co.braviria.sdk.model.consumer;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.common.ServerError;
import co.braviria.sdk.common.VMobRuntimeException;
import co.braviria.sdk.model.internal.Request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests points on a loyalty card for the consumer.
 */
class CreatePointsRequest extends Request<CreatePointsResponse> {

    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();


    /**
     * ID of the loyalty card on which the points shall be rewarded.
     */
    private int loyaltyCardId;

    /**
     * Number of points to reward.
     */
    private int pointsRequested;


    /**
     * Client generated transaction identifier
     */
    private String transactionId;

    /**
     * Whether the generated reward(s) should be activated immediately
     */
    private boolean autoActivateReward;


    /**
     * Whether the points may be spread over several loyalty cards of the same family
     */
    private boolean fillMultipleCards;


    /**
     * Requests points on a loyalty card, without auto activation of rewards and without
     * filling multiple cards.
     *
     * @param loyaltyCardId   ID of the loyalty card on which the points shall
     *                        be rewarded.
     * @param pointsRequested Number of points to reward.
     * @param transactionId   transaction identifier.
     * @see CreatePointsRequest#CreatePointsRequest(int, int, String,
     * boolean, boolean)
     */
    protected CreatePointsRequest(int loyaltyCardId, int pointsRequested,
                                  String transactionId) {
        this(loyaltyCardId, pointsRequested, transactionId, false, false);
    }

    /**
     * Requests points on a loyalty card.
     *
     * @param loyaltyCardId      ID of the loyalty card on which the points shall
     *                           be rewarded.
     * @param pointsRequested    Number of points to reward.
     * @param transactionId      transaction identifier.
     * @param autoActivateReward if set, the generated reward(s) are immediately activated
     * @param fillMultipleCards  if set, the points may be spread over several loyalty cards
     *                           of the same family
     */
    protected CreatePointsRequest(int loyaltyCardId, int pointsRequested,
                                  String transactionId,
                                  boolean autoActivateReward, boolean fillMultipleCards) {

        // Sends a POST to the consumer API; the body is built later in onPrepareRequest, so the
        // setters below still take effect after construction.
        super(API.Consumer, Method.POST);

        this.loyaltyCardId = loyaltyCardId;
        this.pointsRequested = pointsRequested;
        this.transactionId = transactionId;
        this.autoActivateReward = autoActivateReward;
        this.fillMultipleCards = fillMultipleCards;

    }

    @Override
    protected boolean onPrepareRequest() {
        // All five fields are always sent, so the two flags reach the server as explicit false
        // rather than being left out.
        JSONObject jSON = new JSONObject();
        try {
            jSON.put("loyaltyCardId", loyaltyCardId);
            jSON.put("pointsRequested", pointsRequested);
            jSON.put("transactionId", transactionId);
            jSON.put("autoActivateReward", autoActivateReward);
            jSON.put("fillMultipleCards", fillMultipleCards);
            // The body is encoded with the platform default charset, since getBytes is called
            // without one.
            setData(jSON.toString().getBytes());
        } catch (JSONException e) {
            new VMobRuntimeException("Could not send category", e);
        }

        // Returns true even when building the JSON failed, so the request still goes out in that
        // case.
        return true;
    }

    @Override
    protected String getRequestUrl() {
        return "/consumers/points";
    }

    /**
     * A null stream means the server sent no body, and the caller then gets a null response
     * instead of an error.
     */
    @Override
    protected CreatePointsResponse onInput(InputStream stream)
            throws ServerApiException {

        final CreatePointsResponse response;
        if (stream == null) {
            // no response content
            response = null;
        } else {
            try {
                final String json = responseToString(stream);
                // Dates in the response are parsed with the pattern set on this gson, for example
                // "2015-03-01T10:00:00+1300".
                response = gson.fromJson(json, CreatePointsResponse.class);
            } catch (IOException e) {
                throw new ServerApiException(ServerError.Undefined,
                        "Could not read response", e);
            }
        }
        return response;
    }

    /**
     * Only has an effect if it is called before onPrepareRequest, because that is where the body
     * is built.
     */
    public void setAutoActivateReward(boolean autoActivateReward) {
        this.autoActivateReward = autoActivateReward;
    }

    public void setFillMultipleCards(boolean fillMultipleCards) {
        this.fillMultipleCards = fillMultipleCards;
    }

}
