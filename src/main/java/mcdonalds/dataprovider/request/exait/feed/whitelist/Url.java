/*
 * Wraps one whitelist entry, a JSON object whose "url" key becomes the string returned by getUrl;
 * WhiteListJsonFeed reads an array of these.
 */
package mcdonalds.dataprovider.request.exait.feed.whitelist;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Url {

    @JsonProperty("url")
    private String url;

    @JsonIgnore
    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "Url [url=" + url + "]";
    }

}
