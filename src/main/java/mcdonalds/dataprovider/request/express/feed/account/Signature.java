/*
 * Base class that computes a Base64 HMAC-SHA256 of a text held in mBaseString. Subclasses must
 * fill that text before they hash.
 */
package mcdonalds.dataprovider.request.express.feed.account;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.util.support.Base64;

public class Signature {

    /**
     * Must be non-null when generateHashedToken runs, because its bytes are the MAC input.
     */
    protected String mBaseString;

    /**
     * Keys the MAC with the secret's bytes and feeds it the base string's bytes, both taken in the
     * platform default charset. It then returns the 32-byte digest as Base64.
     */
    protected String generateHashedToken(String secret) throws NoSuchAlgorithmException, InvalidKeyException {
        Mac mac = Mac.getInstance("HmacSHA256");
        SecretKeySpec secretKeySpec = new SecretKeySpec(secret.getBytes(), mac.getAlgorithm());
        mac.init(secretKeySpec);
        byte[] byteArray = mac.doFinal(mBaseString.getBytes());
        String base64String = Base64.encodeBytes(byteArray);
        return base64String;
    }

    @Override
    public String toString() {
        return "Signature{" +
                "mBaseString='" + mBaseString + '\'' +
                '}';
    }
}
