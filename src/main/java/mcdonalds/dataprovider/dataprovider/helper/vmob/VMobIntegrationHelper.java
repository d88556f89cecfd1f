/*
 * Converts objects returned by a mobile offers SDK (offers, venues, loyalty cards, advertisements
 * and points responses) into the app's own voucher, restaurant, card and claim-code models. Each
 * public static method takes one SDK object and builds a model from its fields. Free-form extended
 * data strings are first unescaped and then parsed with Jackson into small nested holder classes.
 * Each parse helper starts from a default holder, so a null string or malformed JSON yields those
 * defaults instead of an exception. No state is kept between calls, and loyalty-card conversion
 * fans out into one card per active instance and one button per required point.
 */
package mcdonalds.dataprovider.dataprovider.helper.vmob;

import android.content.Context;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.common.VMobException;
import co.braviria.sdk.model.advertisement.Advertisement;
import co.braviria.sdk.model.consumer.CreatePointsResponse;
import co.braviria.sdk.model.consumer.LoyaltyCard;
import co.braviria.sdk.model.consumer.LoyaltyCardInstance;
import co.braviria.sdk.model.offer.Offer;
import co.braviria.sdk.model.offer.Venue;
import co.braviria.sdk.model.offer.VenueOpenHours;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.base.error.DataProviderError;
import mcdonalds.dataprovider.request.exait.feed.voucher.VoucherControlJson;
import mcdonalds.model.cards.CardItem;
import mcdonalds.model.cards.PromotionCard;
import mcdonalds.model.ocrscanner.ClaimCodeResponse;
import mcdonalds.model.restaurant.Restaurant;
import mcdonalds.model.voucherwallet.SliderVoucher;
import mcdonalds.model.voucherwallet.SmallButton;
import mcdonalds.model.voucherwallet.Voucher;
import mcdonalds.model.voucherwallet.VoucherType;

import org.apache.commons.lang.StringEscapeUtils;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Holds only static conversion methods and static nested JSON holder classes, with no fields of
 * its own.
 */
public class VMobIntegrationHelper {

    /**
     * Returns null for a null offer; otherwise maps the offer into a SliderVoucher, using its
     * title and description both as card text and as slider text, and its alternate image for both
     * button images.
     */
    public static Voucher getVoucher(Offer vMobOffer) {
        if (vMobOffer == null) {
            return null;
        }

        // Share texts come from the offer's extended data JSON; a missing or unparsable string
        // leaves them as empty strings rather than null.
        SharedData sharedData = getSharedData(vMobOffer.getExtendedData());

        // expirationDate is the end date as epoch milliseconds in decimal, so an end date one
        // second after the epoch gives "1000".
        SliderVoucher voucher = new SliderVoucher(
                String.valueOf(vMobOffer.getCategoryId()), //promotionGroupID
                String.valueOf(vMobOffer.getOfferInstanceUniqueId()), // promotionInstanceId
                VoucherType.SLIDER_VOUCHER,
                vMobOffer.title, //cardTitle
                vMobOffer.description, //cardBodyText
                vMobOffer.getTermsAndConditions(), //cardTermsAndConditions
                vMobOffer.title, //sliderText
                vMobOffer.description, //sliderSubtext
                vMobOffer.image, //sliderImageUrl
                vMobOffer.imageAlt, //locationButtonImageUrl
                vMobOffer.imageAlt, //redeemButtonImageUrl
                String.valueOf(vMobOffer.endDate.getTime()), //expirationDate
                sharedData.shareHeader, //shareTitle
                sharedData.shareBody, //shareText
                sharedData.shareImageUrl, //shareImageUrl
                vMobOffer.contentUrl, //voucherLinkUrl
                vMobOffer.weighting); //order

        return voucher;
    }

    /**
     * The venue must be non-null, since its extended data is read at once. Its id fills both id
     * arguments, coordinates and phone are converted with String.valueOf, and remark hours stay
     * null when the extended data is absent or lacks that key.
     */
    public static Restaurant venueToRestaurant (Venue vMobVenue) {
        RestaurantExtendedData extendedData = getRestaurantExtendedData(vMobVenue.getExtendedData());
        Restaurant restaurant = new Restaurant(false, vMobVenue.getName(),
                String.valueOf(vMobVenue.getId()), String.valueOf(vMobVenue.getId()), String.valueOf(vMobVenue.getLongitude()),
                String.valueOf(vMobVenue.getLatitude()), true, vMobVenue.getAddress(), vMobVenue.getPostCode(),
                vMobVenue.getCity(), String.valueOf(vMobVenue.getPhone()), getOpenHours(vMobVenue), extendedData.remarkhours,
                vMobVenue.getFeatures().toArray(new String[vMobVenue.getFeatures().size()]),0);
        return restaurant;
    }

    /**
     * Collects the distinct features across all restaurants, with the map serving only as a set.
     * For [["wifi","drive"],["wifi"]] the result holds "wifi" and "drive" once each, in HashMap
     * key order, which is not guaranteed. An empty list gives an empty array.
     */
    public static String[] getFiltersFromRestaurants(ArrayList<Restaurant> restaurants){
        HashMap<String, Boolean> featuresmap = new HashMap<String, Boolean>();
        for (Restaurant featuresResp:restaurants){
            for (String feature : featuresResp.getFeatures()) {
                featuresmap.put(feature, true);
            }
        }
        String[] tempfilters = featuresmap.keySet().toArray(new String[featuresmap.keySet().size()]);
        return tempfilters;
    }

    /**
     * Builds one string per open-hours entry, in the venue's order: "start,end", or "always,1" for
     * a 00:00 to 24:00 span, then rotates the last entry to the front. Entries 08:00-22:00 and
     * 00:00-24:00 yield "08:00,22:00","always,1", and after rotation "always,1","08:00,22:00".
     */
    private static String[] getOpenHours(Venue vMobVenue){
        ArrayList<String> arrayMonday = new ArrayList<>();
        for (VenueOpenHours openHour : vMobVenue.getOpenHours()) {
            //Start == "00:00" && End == "24:00" means AlwaysOpen
            if (openHour.getStart().equals("00:00") && openHour.getEnd().equals("24:00")) {
                arrayMonday.add("always,1");
            }
            else {
                arrayMonday.add(openHour.getStart() + "," + openHour.getEnd());
            }
        }
        moveSundayOnTop(arrayMonday);
        return arrayMonday.toArray(new String[arrayMonday.size()]);
    }

    /**
     * Moves the last element to index 0 in place, so ["a","b","c"] becomes ["c","a","b"]; an empty
     * list is left as is.
     */
    private static void moveSundayOnTop(ArrayList<String> arrayMonday){
        if(arrayMonday.size() > 0){
            // Inserting first keeps the copied element at the end, so the removal that follows
            // deletes the original last entry, not the new first one.
            arrayMonday.add(0,arrayMonday.get(arrayMonday.size()-1));
            arrayMonday.remove(arrayMonday.size()-1);
        }
    }

    /**
     * Produces one app loyalty card per active instance of the SDK card, skipping inactive ones. A
     * card with no instances, or none active, yields an empty list.
     */
    public static ArrayList<mcdonalds.model.voucherwallet.LoyaltyCard> getLoyaltyCards(LoyaltyCard vMobLoyaltyCard){
        ArrayList<mcdonalds.model.voucherwallet.LoyaltyCard> loyaltyCards = new ArrayList<>();

        if(vMobLoyaltyCard.getInstances().size() > 0) {
            for (LoyaltyCardInstance instance : vMobLoyaltyCard.getInstances()) {
                if (instance.isActive()) { // Only return loyalty card instances which are active.
                    mcdonalds.model.voucherwallet.LoyaltyCard loyaltyCard = getLoyaltyCard(instance, vMobLoyaltyCard);
                    loyaltyCards.add(loyaltyCard);
                }
            }
        }
        return loyaltyCards;
    }

    /**
     * unescapeJava turns escaped sequences such as \" back into plain characters and returns null
     * for null input, in which case the empty-string defaults are returned.
     */
    private static SharedData getSharedData(String json) {

        // Replace \" with " in json.
        String sharedDataFormatted = StringEscapeUtils.unescapeJava(json);
        SharedData sharedData = new SharedData();

        if ( sharedDataFormatted != null ) {
            ObjectMapper objectMapper = new ObjectMapper();
            // Lets the parser accept field names without quotes, such as {shareHeader:"x"}.
            objectMapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);

            // All three caught types are IOExceptions in the codehaus Jackson API, so any failure
            // prints the stack trace and keeps the default holder.
            try {
                sharedData = objectMapper.readValue(sharedDataFormatted, SharedData.class);
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sharedData;
    }

    /**
     * Same unescape-and-parse steps as getSharedData, for a venue's remark hours; the default
     * holder's remarkhours is null, not empty.
     */
    private static RestaurantExtendedData getRestaurantExtendedData(String data) {

        // Replace \" with " in json.
        String remarkHoursFormatted = StringEscapeUtils.unescapeJava(data);
        RestaurantExtendedData restaurantExtendedData = new RestaurantExtendedData();

        if ( remarkHoursFormatted != null ) {
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);

            try {
                restaurantExtendedData = objectMapper.readValue(remarkHoursFormatted, RestaurantExtendedData.class);
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return restaurantExtendedData;
    }

    /**
     * Builds one app loyalty card for an instance, parsing the card's extended data anew on each
     * call. The slider image URL is the assets path followed by the background image id, so
     * "assets/" and "bg1" give "assets/bg1"; when parsing fails the id is empty and the URL is the
     * assets path alone.
     */
    private static mcdonalds.model.voucherwallet.LoyaltyCard getLoyaltyCard(LoyaltyCardInstance activeInstance, LoyaltyCard vMobLoyaltyCard){
        LoyaltyCardExtendedData extendedData = getLoyaltyCardExtendedData(vMobLoyaltyCard.getExtendedData());
        List<SmallButton> listSmallButtons = getControlButtons(activeInstance, vMobLoyaltyCard, extendedData);
        mcdonalds.model.voucherwallet.LoyaltyCard loyaltyCard = new mcdonalds.model.voucherwallet.LoyaltyCard(
                "promotionGroupId", //promotionGroupID
                String.valueOf(vMobLoyaltyCard.getLoyaltyCardId()), //promotionInstanceId
                VoucherType.LOYALTY_CARD, // type
                vMobLoyaltyCard.title, //cardTitle
                vMobLoyaltyCard.description, //cardBodyText
                vMobLoyaltyCard.getTermsAndConditions(), //cardTermsAndConditions
                vMobLoyaltyCard.title, //sliderText
                vMobLoyaltyCard.description, //sliderSubtext
                vMobLoyaltyCard.getAssetsPath() + extendedData.backgroundImageId, //sliderImageUrl
                vMobLoyaltyCard.cardImage, //locationButtonImageUrl
                vMobLoyaltyCard.cardImage, //redeemButtonImageUrl
                listSmallButtons, // arrayList
                1, //maxNumberOfAppearances
                String.valueOf(new Date().getTime()), //expirationDate
                extendedData.sharedData.shareHeader, //shareTitle
                extendedData.sharedData.shareBody, //shareText
                extendedData.sharedData.shareImageUrl, //shareImageUrl
                extendedData.infoUrl, //voucherLinkUrl
                vMobLoyaltyCard.weighting); //order

        return loyaltyCard;
    }

    /**
     * Creates one button per required point, index i running from 0 to pointsRequired minus one,
     * with both icon URLs formed by prefixing the assets path to the icon ids from the control
     * JSON. A pointsRequired of zero or less gives an empty list.
     */
    private static List<SmallButton> getControlButtons(LoyaltyCardInstance activeInstance, LoyaltyCard vMobLoyaltyCard, LoyaltyCardExtendedData extendedData){

        List<SmallButton> listSmallButtons = new ArrayList<>();
        VoucherControlJson control = extendedData.control;
        String assetsPath = vMobLoyaltyCard.getAssetsPath();

        for (int i = 0; i < vMobLoyaltyCard.getPointsRequired(); i++) {

            // A button is unlocked by the instance's points balance, or by the card's
            // initial points when the card has bonus initial points and no instances.
            boolean isBonusInitialPointsLoyaltyCard;
            // The flag depends only on the card, so it is the same for every index.
            if((vMobLoyaltyCard.getInitialPoints() > 0) && (vMobLoyaltyCard.getInstances().size() == 0)) {
                isBonusInitialPointsLoyaltyCard = true;
            }
            else {
                isBonusInitialPointsLoyaltyCard = false;
            }

            boolean isUnlocked;
            // With pointsRequired 5 and a balance of 2, buttons 0 and 1 are unlocked and 2 to 4
            // are not; in the bonus case with 3 initial points, buttons 0 to 2 are unlocked.
            if((i < activeInstance.pointsBalance) || (isBonusInitialPointsLoyaltyCard && i < vMobLoyaltyCard.getInitialPoints())) {
                isUnlocked = true;
            }
            else {
                isUnlocked = false;
            }
            // The last argument is the negation of isUnlocked, so it is true for a button whose
            // point has not been earned.
            SmallButton smallButton = new SmallButton(
                    control.getClickUrl(),
                    assetsPath + control.getFirstIconId(),
                    assetsPath + control.getSecondaryIconId(),
                    isUnlocked != true);
            listSmallButtons.add(smallButton);
        }

        return listSmallButtons;
    }

    /**
     * Parses background image id, control buttons, share texts and info URL. Absent keys keep the
     * defaults from LoyaltyCardExtendedData, and null or malformed input returns that default
     * holder.
     */
    private static LoyaltyCardExtendedData getLoyaltyCardExtendedData(String json) {

        // Replace \" with " in json.
        String formattedJson= StringEscapeUtils.unescapeJava(json);
        LoyaltyCardExtendedData loyaltyCardExtendedData = new LoyaltyCardExtendedData();

        if ( formattedJson != null ) {
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);

            try {
                loyaltyCardExtendedData = objectMapper.readValue(formattedJson, LoyaltyCardExtendedData.class);
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return loyaltyCardExtendedData;
    }

    /**
     * Turns an advertisement into a PromotionCard. The application context is cast to the app's
     * data provider type, so the call throws ClassCastException for any other application type;
     * that provider builds the icon URL from the card type image id at 50 by 50.
     */
    public static CardItem getCard(Context mContext, Advertisement advertisement) {
        CardExtendedData extendedData = getCardExtendedData(advertisement.extendedData);

        String cardIconUrl = ((McdonaldsDataProvider)mContext.getApplicationContext()).getConfigurationDataProvider().getPromotionImageUrl(extendedData.cardTypeImageId, 50, 50);
        PromotionCard promCard = new PromotionCard();
        promCard.setCardId(Integer.toString(advertisement.id));
        promCard.setCardTitle(advertisement.title);
        promCard.setCardIconUrl(cardIconUrl);
        promCard.setTitle(advertisement.title);
        promCard.setText(advertisement.description);
        promCard.setImageId(advertisement.image);
        promCard.setClickUrl(advertisement.clickThroughUrl);
        promCard.setInfoUrl(advertisement.contentUrl);
        // A null share image URL becomes an empty string, so the card never receives null here.
        promCard.setShareUrl(extendedData.sharedData.shareImageUrl != null ? extendedData.sharedData.shareImageUrl : new String());

        return promCard;
    }

    /**
     * Parses the share texts and card type image id for an advertisement, with the same fallback
     * to defaults as the other parsers.
     */
    private static CardExtendedData getCardExtendedData(String json){

        // Replace \" with " in json.
        String formattedJson= StringEscapeUtils.unescapeJava(json);
        CardExtendedData cardExtendedData = new CardExtendedData();

        if ( formattedJson != null ) {
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);

            try {
                cardExtendedData = objectMapper.readValue(formattedJson, CardExtendedData.class);
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return cardExtendedData;
    }

    /**
     * Wraps the points allocated by the server in a ClaimCodeResponse flagged as successful.
     */
    public static ClaimCodeResponse getClaimCodeResponse(CreatePointsResponse createPointsResponse){
       return new ClaimCodeResponse(true, createPointsResponse.getPointsAllocated(), "Toast message");
    }

    /**
     * Returns a new DataProviderError on each call, for any kind of SDK exception.
     */
    public static DataProviderError getError(VMobException ex){

        DataProviderError dataProviderError = new DataProviderError();

        if (ex instanceof ServerApiException) {
            ServerApiException serverApiException = (ServerApiException)ex;
            serverApiException.getError();
            serverApiException.getErrorDescription();
        }

        return dataProviderError;
    }

    /**
     * Share texts read from extended data; unknown JSON keys are ignored and absent keys keep
     * empty strings.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    static class SharedData {
        @JsonProperty("shareHeader")
        private String shareHeader = new String();
        @JsonProperty("shareBody")
        private String shareBody = new String();
        @JsonProperty("shareImageUrl")
        private String shareImageUrl = new String();
    }

    /**
     * Holds the venue's remark hours; unknown keys are ignored and the field stays null when
     * absent.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class RestaurantExtendedData {
        @JsonProperty("remarkhours")
        private String remarkhours;
    }

    /**
     * Extended data of a loyalty card, with nested sharedData and control mapped into their own
     * types. Each field starts non-null, so a failed parse or a missing key still leaves them
     * usable by getLoyaltyCard and getControlButtons.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    static class LoyaltyCardExtendedData{
        @JsonProperty("backgroundImageId")
        private String backgroundImageId = new String();
        @JsonProperty("control")
        private VoucherControlJson control = new VoucherControlJson();
        @JsonProperty("sharedData")
        private SharedData sharedData = new SharedData();
        @JsonProperty("infoUrl")
        private String infoUrl = new String();
    }

    /**
     * Extended data of an advertisement: share texts and the id used to build the card's icon
     * image URL.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class CardExtendedData {
        @JsonProperty("sharedData")
        private SharedData sharedData = new SharedData();
        @JsonProperty("cardTypeImageId")
        private String cardTypeImageId = new String();
    }
}
