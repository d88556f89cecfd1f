/*
 * Turns a card list JSON into CardItem model objects. Jackson first binds the outer "list" array
 * into CardFeed entries, each with a typed header (CardType) and an untouched CardData tree.
 * createCardItems then reads the header's type to choose the card class and copies title and icon.
 * For promotion cards it binds the raw tree into PromotionCardData in a second step. Cards whose
 * data fails to bind are dropped, and the result keeps feed order.
 */
package mcdonalds.dataprovider.request.exait.feed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mcdonalds.model.cards.CardItem;
import mcdonalds.model.cards.PromotionCard;
import mcdonalds.model.cards.RestaurantCard;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CardsFeed {

    /**
     * Bound from the "list" key; createCardItems iterates it directly, so it must be non-null when
     * that method is called or the loop throws NullPointerException.
     */
    @JsonProperty("list")
    public CardFeed[] cards;

    /**
     * Create a list of CardItems out of JSON structure
     * @return created CardItems elements. Cards whose data can't be parsed are left out.
     */
    public List<CardItem> createCardItems(){
        List<CardItem> items = new ArrayList<CardItem>();
        for(CardFeed cardFeed : cards) {
            CardItem cardItem = null;

            // The type text is upper-cased before the enum lookup, so "promotion" or "Promotion"
            // both give PROMOTION, in any default locale (in Turkish, "i" would upper-case to a
            // dotted capital I). A type with no matching constant makes valueOf throw
            // IllegalArgumentException, which is caught here so only that card is skipped.
            CardFeed.Types cardType;
            try {
                cardType = CardFeed.Types.valueOf(cardFeed.cardType.type.toUpperCase(Locale.US));
            } catch (IllegalArgumentException e) {
                // card is skipped
                continue;
            }
            if (cardType == CardFeed.Types.PROMOTION) {
                PromotionCard promCard = new PromotionCard();

                promCard.setCardTitle(cardFeed.cardType.title);
                promCard.setCardIconUrl(cardFeed.cardType.icon);

                // Now parse the card data
                try {
                    // readValue with a JsonNode binds the already parsed tree, so the raw text is
                    // not parsed a second time.
                    ObjectMapper mapper = new ObjectMapper();

                    // PromotionCardData has no ignoreUnknown annotation, so any extra key inside
                    // CardData throws JsonMappingException and drops this card, while missing keys
                    // just leave their fields null.
                    PromotionCardData data = mapper.readValue(cardFeed.cardData, PromotionCardData.class);
                    promCard.setCardId(data.id);
                    promCard.setTitle(data.title);
                    promCard.setText(data.text);
                    promCard.setImageId(data.image);
                    promCard.setInfoUrl(data.infoUrl);
                    promCard.setClickUrl(data.clickUrl);
                    promCard.setShareUrl(data.shareUrl);

                    // Assigned only after every setter has run, so a failure partway through
                    // leaves cardItem null and no half-filled card is added.
                    cardItem = promCard;
                } catch (JsonMappingException e) {
                    // card is skipped
                } catch (JsonParseException e) {
                    // card is skipped
                } catch (IOException e) {
                    // card is skipped
                }

            }
            else if (cardType == CardFeed.Types.RESTAURANT) {
                // Restaurant cards take only title and icon from the header; their CardData is
                // never read, so it may be null or any shape.
                RestaurantCard restaurantCard = new RestaurantCard();
                restaurantCard.setCardTitle(cardFeed.cardType.title);
                restaurantCard.setCardIconUrl(cardFeed.cardType.icon);
                cardItem = restaurantCard;
            }

            //if card item created add it to our list
            if(cardItem != null)
                items.add(cardItem);
        }


        return items;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CardFeed {
        /**
         * The constants match the upper-cased type strings; a new card type needs a constant here
         * and a branch in createCardItems.
         */
        enum Types {
            PROMOTION,
            RESTAURANT
        }

        @JsonProperty("CardType")
        public CardType cardType;

        /**
         * Kept as a generic tree because its shape depends on the card type, which is only known
         * once CardType has been read.
         */
        @JsonProperty("CardData")
        public JsonNode cardData;

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class CardType {
            @JsonProperty("type")
            public String type;

            @JsonProperty ("title")
            public String title;

            @JsonProperty("icon")
            public String icon;

            /**
             * Bound from "promotionId"; createCardItems takes the card id from CardData instead.
             */
            @JsonProperty("promotionId")
            public String id;
        }
    }

    /**
     * Without annotations, the field names themselves are the JSON keys, and public fields let
     * Jackson bind them without setters.
     */
    public static class PromotionCardData {
        public String id;
        public String title;
        public String text;
        public String image;
        public String clickUrl;
        public String infoUrl;
        public String shareUrl;
    }

    //Sample JSON feed
    public static final String Feed = "{\n" +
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
            "\t\t\t\t\t\"infoUrl\": \"http://apps.restaurant.example/se/app/webapp/?webAppUrl=https://portal.restaurant.example/se/m/?webview=true\",\n" +
            "\t\t\t\t\t\"clickUrl\": \"http://apps.restaurant.example/se/app/webapp/?webAppUrl=http://studio.example/htmloffers/index2.html?webview=true\",\n" +
            "\t\t\t\t\t\"shareUrl\": \"http://studio.example/share/index.html\"\n" +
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
            "\t\t\t\t\t\"infoUrl\": \"http://www.restaurant.example/infourl\",\n" +
            "\t\t\t\t\t\"clickUrl\": \"http://apps.restaurant.example/se/app/offers/\",\n" +
            "\t\t\t\t\t\"shareUrl\": \"http://www.restaurant.example/sjareurl\"\n" +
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
            "\t\t\t\t\t\"infoUrl\": \"http://www.restaurant.example/infourl\",\n" +
            "\t\t\t\t\t\"clickUrl\": \"http://www.restaurant.example/clickurl\",\n" +
            "\t\t\t\t\t\"shareUrl\": \"http://www.restaurant.example/sjareurl\"\n" +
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
            "\t\t\t\t\t\"infoUrl\": \"http://www.restaurant.example/infourl\",\n" +
            "\t\t\t\t\t\"clickUrl\": \"http://www.restaurant.example/clickurl\",\n" +
            "\t\t\t\t\t\"shareUrl\": \"http://www.restaurant.example/sjareurl\"\n" +
            "\t\t\t\t}\n" +
            "\t\t}\n" +
            "\t]\n" +
            "}";
}
