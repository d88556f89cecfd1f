/*
 * Top-level object of the whitelist feed, read from the capitalised key "Whitelist" as an array of
 * Url objects.
 */
package mcdonalds.dataprovider.request.exait.feed.whitelist;

import java.util.Arrays;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WhiteListJsonFeed {

    @JsonProperty("Whitelist")
    private Url[] Whitelist;

    /**
     * Flattens the parsed objects to their URL strings, keeping index order; for two entries
     * holding a and b it returns {a, b}.
     */
    @JsonIgnore
    public String[] getWhiteList() {
        String[] toReturn = new String[Whitelist.length];
        for (int i = 0; i < Whitelist.length; i++) {
            toReturn[i] = Whitelist[i].getUrl();
        }

        return toReturn;
    }

    @Override
    public String toString() {
        return "WhiteListFeed [Whitelist=" + Arrays.toString(Whitelist) + "]";
    }

}
