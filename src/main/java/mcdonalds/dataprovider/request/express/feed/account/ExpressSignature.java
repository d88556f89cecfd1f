/*
 * Builds the signed header for a request: the app key, a UTC issue time and an HMAC token. The
 * constructor fills the inherited mBaseString before calling the inherited hashing method, which
 * reads it. Jackson writes only the three annotated fields.
 */
package mcdonalds.dataprovider.request.express.feed.account;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties (ignoreUnknown = true)
public class ExpressSignature extends Signature {
    @JsonProperty (value = "AppKey")
    private String AppKey;
    @JsonProperty (value = "IssuedAt")
    private String IssuedAt;
    @JsonProperty (value = "Token")
    private String Token;

    public ExpressSignature(String appKey, String url, String secret, String method) {
        this.AppKey   = appKey;
        // IssuedAt must be set before the base string is built, because the stamp is part of the
        // signed text.
        this.IssuedAt = getTimeStamp();

        // The parts are joined with no separator. For example, key k, method POST and url /x give
        // kPOST/x followed by the 14-digit stamp.
        this.mBaseString = appKey + method + url + this.IssuedAt;

        String token = "";
        try {
            token = generateHashedToken(secret);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        this.Token = token;
    }

    // Formats the current instant as yyyyMMddHHmmss in UTC, to the second. A new formatter is
    // created on every call, so no formatter is shared between threads.
    private String getTimeStamp() {
        Date currentDate = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        formatter.setTimeZone(timeZone);
        String dateString = formatter.format(currentDate);
        return dateString;
    }

    @Override
    public String toString() {
        return "Signature [AppKey=" + AppKey + ", IssuedAt=" + IssuedAt + ", Token=" + Token + "]";
    }
}
