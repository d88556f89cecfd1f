/*
 * Fetches the current user's cards through the configuration data provider, which is taken from
 * the application context, and hands them to the loader framework wrapped in a LoaderResult. Every
 * start forces a load. Every forced load first cancels any request this loader still has running,
 * then calls getCards with a listener that clears the mLoading flag and delivers the result.
 * Stopping the loader cancels requests tagged with this loader. LoadCards is a separate
 * synchronous path that parses a fixed JSON feed with Jackson into card items and does not touch
 * the loader callbacks.
 */
package mcdonalds.cards.loader;

import android.content.Context;
import android.util.Log;

import com.apegroup.core.exceptions.ServiceException;

import java.io.IOException;
import java.util.List;

import mcdonalds.core.account.component.AccountHelper;
import mcdonalds.core.base.loader.LoaderBase;
import mcdonalds.core.base.loader.LoaderResult;
import mcdonalds.dataprovider.base.DataProviderListener;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.base.error.DataProviderError;
import mcdonalds.dataprovider.request.exait.feed.CardsFeed;
import mcdonalds.model.cards.CardItem;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class CardLoader extends LoaderBase<LoaderResult<List<CardItem>>> {
    /**
     * Set to true while a getCards request is outstanding, and cleared by either listener callback
     * or by a ServiceException. onForceLoad reads it to decide whether an earlier request must be
     * cancelled first.
     */
    boolean mLoading = false;

    public CardLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        Log.d("CardLoader", "onStartLoading()");
        super.onStartLoading();
        // Forcing here means each start issues a fresh request instead of reusing a previously
        // delivered list.
        forceLoad();
    }

    @Override
    protected void onForceLoad() {
        Log.d("CardLoader", "onForceLoad()");
        super.onForceLoad();

        // The loader itself is the tag passed to getCards below, so this cancels only this
        // loader's earlier request before a new one is issued.
        if (mLoading)
            ((McdonaldsDataProvider) getContext().getApplicationContext())
                    .getConfigurationDataProvider().cancelRequests(this);

        mLoading = true;

        try {
            // getUserID can throw ServiceException. In that case no request is made, mLoading is
            // reset in the catch, and the exception is delivered for this load.
            String userId = AccountHelper.getUserID();

            DataProviderListener<List<CardItem>> cardListener = new DataProviderListener<List<CardItem>>() {

                @Override
                public void onSuccess(List<CardItem> cards) {
                    Log.d("CardLoader", "onForceLoad():onSuccess()");
                    mLoading = false;
                    // The flag is cleared before delivery, so a forceLoad triggered by the
                    // consumer during delivery does not cancel anything.
                    deliverResult(new LoaderResult<List<CardItem>>(cards));
                }

                @Override
                public void onFail(DataProviderError error) {
                    // The cast makes Java choose the LoaderResult constructor that takes an
                    // Exception rather than the list one. The value passed is null.
                    deliverResult(new LoaderResult<List<CardItem>>((Exception)null));
                    mLoading = false;
                }
            };

            ((McdonaldsDataProvider) getContext().getApplicationContext())
                    .getConfigurationDataProvider().getCards(userId, CardLoader.this,
                        cardListener);

        } catch (ServiceException e) {
            // The stack trace is printed and the exception is delivered to the loader's consumer
            // for this attempt.
            e.printStackTrace();
            mLoading = false;
            deliverResult(new LoaderResult<List<CardItem>>(e));
        }
    }

    @Override
    protected void onStopLoading() {
        // mLoading is not reset here. The next onForceLoad therefore calls cancelRequests once
        // more before requesting, which is harmless because the cancel uses the same tag.
        Log.d("CardLoader", "onStopLoading()");
        super.onStopLoading();
        ((McdonaldsDataProvider) getContext().getApplicationContext())
                .getConfigurationDataProvider().cancelRequests(this);
    }

    /**
     * Parses the embedded feed on the calling thread and returns the list built by
     * CardsFeed.createCardItems, or null if Jackson fails to parse or map the text.
     */
    public List<CardItem> LoadCards() {
        ObjectMapper m = new ObjectMapper();

        // This lets unquoted field names parse. Every name in the embedded feed is quoted, so the
        // feed parses either way.
        m.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);

        // The feed is an object with a "cards" array of five entries, each holding a cardType
        // (type, icon, title) and a cardData. The single "restaurants" entry has cardData null,
        // while the four "promotion" entries carry title, text, image, infoUrl, clickUrl and
        // shareUrl.
        String jsonFeed = "{\n" +
                "\t\"cards\": [\n" +
                "\t\t{\n" +
                "\t\t\t\"cardType\": {\n" +
                "\t\t\t\t\t\"type\": \"promotion\",\n" +
                "\t\t\t\t\t\"icon\": \"local://promotion_icon\",\n" +
                "\t\t\t\t\t\"title\": \"News\"\n" +
                "\t\t\t\t},\n" +
                "\t\t\t\"cardData\": {\n" +
                "\t\t\t\t\t\"title\": \"McCafé Meet Up\",\n" +
                "\t\t\t\t\t\"text\": \"Get a 2 for 1 McCafé voucher for you and a friend.\",\n" +
                "\t\t\t\t\t\"image\": \"AB8F40F2053A78B1C1257CA10049A919\",\n" +
                "\t\t\t\t\t\"infoUrl\": \"http://apps.chain.example/se/app/webapp/?webAppUrl=https://account.chain.example/se/m/?webview=true\",\n" +
                "\t\t\t\t\t\"clickUrl\": \"http://apps.chain.example/se/app/webapp/?webAppUrl=http://agency.example/htmloffers/index2.html?webview=true\",\n" +
                "\t\t\t\t\t\"shareUrl\": \"http://agency.example/share/index.html\"\n" +
                "\t\t\t\t}\n" +
                "\t\t},\n" +
                "\t\t\n" +
                "\t\t{\n" +
                "\t\t\t\"cardType\": {\n" +
                "\t\t\t\t\t\"type\": \"restaurants\",\n" +
                "\t\t\t\t\t\"icon\": \"local://restaurant_icon\",\n" +
                "\t\t\t\t\t\"title\": \"Restaurants\"\n" +
                "\t\t\t\t},\n" +
                "\t\t\t\"cardData\": null\n" +
                "\t\t},\n" +
                "\t\t{\n" +
                "\t\t\t\"cardType\": {\n" +
                "\t\t\t\t\t\"type\": \"promotion\",\n" +
                "\t\t\t\t\t\"icon\": \"local://promotion_icon\",\n" +
                "\t\t\t\t\t\"title\": \"News 2\"\n" +
                "\t\t\t\t},\n" +
                "\t\t\t\"cardData\": {\n" +
                "\t\t\t\t\t\"title\": \"McCafé Meet Up 2\",\n" +
                "\t\t\t\t\t\"text\": \"Get a 2 for 1 McCafé voucher for you and a friend. 2\",\n" +
                "\t\t\t\t\t\"image\": \"98953F70ED5F0BE4C1257CA10049E630\",\n" +
                "\t\t\t\t\t\"infoUrl\": \"http://www.chain.example/infourl\",\n" +
                "\t\t\t\t\t\"clickUrl\": \"http://apps.chain.example/se/app/offers/\",\n" +
                "\t\t\t\t\t\"shareUrl\": \"http://www.chain.example/sjareurl\"\n" +
                "\t\t\t\t}\n" +
                "\t\t},\n" +
                "\t\t{\n" +
                "\t\t\t\"cardType\": {\n" +
                "\t\t\t\t\t\"type\": \"promotion\",\n" +
                "\t\t\t\t\t\"icon\": \"local://promotion_icon\",\n" +
                "\t\t\t\t\t\"title\": \"News 3\"\n" +
                "\t\t\t\t},\n" +
                "\t\t\t\"cardData\": {\n" +
                "\t\t\t\t\t\"title\": \"McCafé Meet Up 3\",\n" +
                "\t\t\t\t\t\"text\": \"Get a 2 for 1 McCafé voucher for you and a friend. 3\",\n" +
                "\t\t\t\t\t\"image\": \"8EB82C2FEF24A26BC1257CA1004AB219\",\n" +
                "\t\t\t\t\t\"infoUrl\": \"http://www.chain.example/infourl\",\n" +
                "\t\t\t\t\t\"clickUrl\": \"http://www.chain.example/clickurl\",\n" +
                "\t\t\t\t\t\"shareUrl\": \"http://www.chain.example/sjareurl\"\n" +
                "\t\t\t\t}\n" +
                "\t\t},\n" +
                "\t\t{\n" +
                "\t\t\t\"cardType\": {\n" +
                "\t\t\t\t\t\"type\": \"promotion\",\n" +
                "\t\t\t\t\t\"icon\": \"local://promotion_icon\",\n" +
                "\t\t\t\t\t\"title\": \"News 4\"\n" +
                "\t\t\t\t},\n" +
                "\t\t\t\"cardData\": {\n" +
                "\t\t\t\t\t\"title\": \"McCafé Meet Up 4\",\n" +
                "\t\t\t\t\t\"text\": \"Get a 2 for 1 McCafé voucher for you and a friend. 4\",\n" +
                "\t\t\t\t\t\"image\": \"8EB82C2FEF24A26BC1257CA1004AB219\",\n" +
                "\t\t\t\t\t\"infoUrl\": \"http://www.chain.example/infourl\",\n" +
                "\t\t\t\t\t\"clickUrl\": \"http://www.chain.example/clickurl\",\n" +
                "\t\t\t\t\t\"shareUrl\": \"http://www.chain.example/sjareurl\"\n" +
                "\t\t\t\t}\n" +
                "\t\t}\n" +
                "\t]\n" +
                "}";

        try {
            // JsonParseException signals malformed text and JsonMappingException signals JSON that
            // does not fit CardsFeed. Both extend IOException, so they must be caught before it or
            // the later catches would not compile.
            CardsFeed config = m.readValue(jsonFeed, CardsFeed.class);
            List<CardItem> cards = config.createCardItems();

            return cards;
        } catch (JsonParseException e) {
            Log.d("CardsFragment", "JsonParseException: " + e.toString());
        } catch (JsonMappingException e) {
            Log.d("CardsFragment", "JsonMappingException: " + e.toString());
        } catch (IOException e) {
            Log.d("CardsFragment", "IOException: " + e.toString());
        }

        // This line is reached only after one of the exceptions above has been logged, so callers
        // must handle a null list.
        return null;
    }
}
