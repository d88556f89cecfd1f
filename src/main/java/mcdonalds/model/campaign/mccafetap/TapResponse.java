/*
 * Result of a tap match request: a success flag, whether a match was found, and the matched
 * userId, latitude, longitude, a rad value and a time, plus a message. All location and time
 * values stay strings as sent in the JSON.
 */
package mcdonalds.model.campaign.mccafetap;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TapResponse {

    @JsonProperty("ok")
    private boolean ok;

    @JsonProperty("match")
    private boolean match;

    /**
     * The JSON keys differ from the field names here: userId, lat and lon map to matchedUserId,
     * matchedLat and matchedLong.
     */
    @JsonProperty("userId")
    private String matchedUserId;

    /**
     * Latitude and longitude are kept as text, so callers must parse them before doing any
     * arithmetic.
     */
    @JsonProperty("lat")
    private String matchedLat;

    @JsonProperty("lon")
    private String matchedLong;

    @JsonProperty("rad")
    private String rad;

    @JsonProperty("time")
    private String time;

    @JsonProperty("message")
    private String message;


    @JsonIgnore
    public boolean getOk(){return ok;}

    @JsonIgnore
    public boolean getMatch(){return match;}

    @JsonIgnore
    public String getMatchedUserId(){return matchedUserId;}

    @JsonIgnore
    public String getMatchedLat(){return matchedLat;}

    @JsonIgnore
    public String getMatchedLong(){return matchedLong;}

    @JsonIgnore
    public String getRad(){return rad;}

    @JsonIgnore
    public String getTime(){return time;}

    @JsonIgnore
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Meant for logging. String fields are quoted, so a null one prints as 'null' inside
        // quotes.
        return "TapResponse{" +
                "ok=" + ok +
                ", match=" + match +
                ", matchedUserId='" + matchedUserId + '\'' +
                ", matchedLat='" + matchedLat + '\'' +
                ", matchedLong='" + matchedLong + '\'' +
                ", rad='" + rad + '\'' +
                ", time='" + time + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
