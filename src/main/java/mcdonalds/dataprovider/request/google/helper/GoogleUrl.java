/*
 * Builds request URLs with optional authentication. addArgument appends encoded query pairs in
 * call order, while setKey, setClientId and setSignatureKey only store values. All assembly
 * happens in toString. A client id together with a signing key takes precedence and yields a
 * client argument plus an HMAC-SHA1 signature; otherwise a plain key argument is appended when one
 * is set.
 */
package mcdonalds.dataprovider.request.google.helper;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class GoogleUrl {

    private String mBaseUrl;
    private String mQuery;
    private String mKey;
    private String mClientId;
    private String mSignatureKey;

    public GoogleUrl(String url) {
        mBaseUrl = url;
        mQuery = "";
    }

    public GoogleUrl addArgument(String argName, String argValue) {
        // Arguments accumulate in call order with no check for duplicates, so adding "q" twice
        // sends it twice.
        mQuery += getQueryPart(mQuery, argName, argValue);
        return this;
    }

    private String getQueryPart(String prevQuery, String argName, String argValue) {
        // The first argument opens the query with "?" and later ones use "&". Values are
        // percent-encoded, so "a b" becomes "a%20b".
        return ((TextUtils.isEmpty(prevQuery) ? "?" : "&")
                + argName + "=" + Uri.encode(argValue));
    }

    public GoogleUrl setKey(String key) {
        mKey = key;
        return this;
    }

    public GoogleUrl setClientId(String clientId) {
        mClientId = clientId;
        return this;
    }

    public GoogleUrl setSignatureKey(String signKey) {
        mSignatureKey = signKey;
        return this;
    }

    @Override
    public String toString() {

        String resultUri = mBaseUrl + mQuery;

        if (!TextUtils.isEmpty(mClientId) && !TextUtils.isEmpty(mSignatureKey)) {
            String query = mQuery;
            query += getQueryPart(mQuery, "client", mClientId);

            // The client argument is appended before signing, so the signature covers it.
            String signature = sign(mSignatureKey, mBaseUrl+query);

            // If signing yields no signature, the unsigned base and query are returned without the
            // client argument.
            if (!TextUtils.isEmpty(signature)) {
                query += getQueryPart(mQuery, "signature", signature);
                resultUri = mBaseUrl + query;
            }
        }
        else if (!TextUtils.isEmpty(mKey)) {
            // The plain key is used only when the client id or the signing key is missing.
            resultUri = mBaseUrl
                    + mQuery
                    + getQueryPart(mQuery, "key", mKey);
        }

        // Log only the unauthenticated part so the API key and signature stay out of the log
        Log.d("GoogleUrl", "GoogleUrl: " + mBaseUrl + mQuery);

        return resultUri;
    }

    private String sign(String encodedKey, String urlToSign) {
        String signature = "";

        SecretKeySpec sha1Key = new SecretKeySpec(keyToByte(encodedKey), "HmacSHA1");

        try {
            Uri url = Uri.parse(urlToSign);
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(sha1Key);

Log.d("GoogleUrl", url.getEncodedPath() + "?" + url.getEncodedQuery());

            // Signs the encoded path and query only, so the host does not affect the signature.
            byte[] hmac = mac.doFinal((url.getEncodedPath() + "?" + url.getEncodedQuery()).getBytes());
            signature = Base64.encodeToString(hmac, Base64.URL_SAFE | Base64.NO_WRAP);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        return signature;
    }

    private byte[] keyToByte(String encodedKey) {
        return Base64.decode(encodedKey, Base64.URL_SAFE);
    }

}
