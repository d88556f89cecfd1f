/*
 * Turns voucher feeds into Voucher model objects and keeps an offline-claim store in step with
 * them. parseResult reads a Jackson feed and maps each entry to SliderVoucher,
 * CountdownSliderVoucher or LoyaltyCard by the type of its first control, while parseVouchers
 * reads a Gson array in which each element's "mType" field picks LoyaltyCard or SliderVoucher. The
 * three offline-claim methods delegate to VoucherOfflineClaimHandler and do nothing when the
 * handler is null.
 */
package mcdonalds.dataprovider.dataprovider.helper;

import com.android.volley.ParseError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import mcdonalds.dataprovider.request.exait.feed.voucher.VoucherControlJson;
import mcdonalds.dataprovider.request.exait.feed.voucher.VoucherJson;
import mcdonalds.dataprovider.request.exait.feed.voucher.VoucherJsonFeed;
import mcdonalds.dataprovider.request.exait.voucher.VoucherOfflineClaimHandler;
import mcdonalds.model.voucherwallet.CountdownSliderVoucher;
import mcdonalds.model.voucherwallet.LoyaltyCard;
import mcdonalds.model.voucherwallet.SliderVoucher;
import mcdonalds.model.voucherwallet.SmallButton;
import mcdonalds.model.voucherwallet.Voucher;
import mcdonalds.model.voucherwallet.VoucherType;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class OfflineVoucherHelper {

    /**
     * These are compared with equals against a control's type, so matching is exact and
     * case-sensitive.
     */
    private static final String CONTROL_TYPE_SLIDER = "slider";
    private static final String CONTROL_TYPE_SMALL_BUTTON = "smallButton";
    private static final String CONTROL_TYPE_COUNTDOWN_SLIDER = "dayCountdownSlider";

    /**
     * Returns null when no handler is given; otherwise returns whatever the handler's
     * isOfflineClaimed yields for the fresh list.
     */
    public static List<Voucher> getOfflineClaimedVouchers(List<Voucher> freshVouchers,
            VoucherOfflineClaimHandler mOfflineClaim) {
        List<Voucher> offlineClaimedVouchers = null;
        if (mOfflineClaim != null) {
            offlineClaimedVouchers = mOfflineClaim.isOfflineClaimed(freshVouchers);
        }
        return offlineClaimedVouchers;
    }

    /**
     * With a non-null handler the list must also be non-null, since it is iterated directly; each
     * voucher is claimed by its promotion id.
     */
    public static void claimOfflineClaimedVouchers(List<Voucher> offlineClaimedVouchers,
            VoucherOfflineClaimHandler mOfflineClaim) {
        if (mOfflineClaim != null) {
            for (Voucher offlineVoucher : offlineClaimedVouchers) {
                mOfflineClaim.claimVoucher(offlineVoucher.getPromotionId());
            }
        }
    }

    /**
     * Removes every saved promotion id that does not match a voucher in the given list and keeps
     * those that do; for example, saved ids A and B with a list holding only A removes just B.
     */
    public static void removeOfflineClaimedVouchers(List<Voucher> vouchersForRemoving,
            VoucherOfflineClaimHandler mOfflineClaim) {
        if (mOfflineClaim != null) {
            Set<String> allSavedVouchers = mOfflineClaim.getAllOfflineClaimed();
            for (String savedVoucher : allSavedVouchers) {
                boolean alreadyClaimed = false;
                // The inner loop does not stop at the first match, but the outcome is the same
                // because the flag only ever becomes true.
                for (Voucher voucher : vouchersForRemoving) {
                    if (savedVoucher.equals(voucher.getPromotionId())) {
                        alreadyClaimed = true;
                    }
                }
                if (!alreadyClaimed) {
                    mOfflineClaim.removeOfflineClaimedVoucher(savedVoucher);
                }
            }
        }
    }

    public static List<Voucher> parseResult(String result) throws ParseError {

        ObjectMapper mapper = new ObjectMapper();
        // Lets the feed use object keys without quotes, which strict JSON parsing would reject.
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
        VoucherJsonFeed feed;
        try {
            feed = mapper.readValue(result, VoucherJsonFeed.class);
        } catch (JsonParseException e) {
            // All Jackson failures are wrapped in Volley's ParseError so callers handle one
            // exception type.
            throw new ParseError(e);
        } catch (JsonMappingException e) {
            throw new ParseError(e);
        } catch (IOException e) {
            throw new ParseError(e);
        }

        List<Voucher> vouchers = null;
        // Returns null when the feed or its voucher list is missing, and an empty list when the
        // voucher list is empty.
        if (feed != null && feed.getVouchers() != null) {
            vouchers = new ArrayList<>();
            List<VoucherJson> voucherJsonRepresentations = feed.getVouchers();
            for (VoucherJson v : voucherJsonRepresentations) {
                // Entries whose first control type is not recognised convert to null and are still
                // added to the list.
                vouchers.add(convertVoucherJsonToModel(v));
            }
        }
        return vouchers;
    }

    public static List<Voucher> parseVouchers(String result) throws ParseError {

        // The deserializer is registered under the same Collection<Voucher> type token used in
        // fromJson below, which is what makes Gson pick it for this call.
        Gson gson = new GsonBuilder().registerTypeAdapter(new TypeToken<Collection<Voucher>>() {
        }.getType(), new VoucherDeserializer()).create();

        ArrayList<Voucher> vouchers = gson.fromJson(result, new TypeToken<Collection<Voucher>>() {
        }.getType());
        return vouchers;
    }

    /**
     * Expects at least one control and non-null list and page parts, otherwise indexing or the
     * getters throw; the first control's type chooses the subclass and any other type returns
     * null.
     */
    private static Voucher convertVoucherJsonToModel(VoucherJson v) {
        String promotionId = v.getPromotionId();
        String typeString = v.getControls()[0].getControlType();
        String listTitle = v.getList().getTitle();
        String listDescription = v.getList().getCaption();
        String pageTitle = v.getPage().getTitle();
        String pageDescription = v.getPage().getCaption();
        String validText = v.getValidText();
        String backgroundImageId = v.getPage().getBackgroundImageId();
        String productImageId = v.getPage().getProductImageId();
        String productIconId = v.getList().getProductIconId();
        String promotionGroupId = v.getPromotionGroupId();
        String expiresOn = v.getExpireOn();
        String shareHeader = v.getShareHeader();
        String shareBody = v.getShareBody();
        String shareImage = v.getShareImageUrl();
        String infoUrl = v.getInfoUrl();

        Voucher voucher = null;
        if (typeString.equals(CONTROL_TYPE_SLIDER)) {
            VoucherType typeEnum = VoucherType.SLIDER_VOUCHER;
            voucher = new SliderVoucher(promotionGroupId, promotionId, typeEnum, listTitle, listDescription, validText,
                    pageTitle, pageDescription, backgroundImageId, productImageId, productIconId, expiresOn, shareHeader,
                    shareBody, shareImage, infoUrl);
        } else if (typeString.equals(CONTROL_TYPE_COUNTDOWN_SLIDER)) {
            // Day count and caption come only from the first control.
            int days = v.getControls()[0].getDaysLeft();
            String controllerCaption = v.getControls()[0].getCaption();
            VoucherType typeEnum = VoucherType.COUNTDOWN_SLIDER_VOUCHER;
            voucher = new CountdownSliderVoucher(promotionGroupId, promotionId, typeEnum, listTitle, listDescription, validText,
                    pageTitle, pageDescription, backgroundImageId, productImageId, productIconId, days, controllerCaption,
                    expiresOn, shareHeader, shareBody, shareImage, infoUrl);
        } else if (typeString.equals(CONTROL_TYPE_SMALL_BUTTON)) {
            // Every control is converted, so a control of any other type in a loyalty card becomes
            // a null button entry.
            List<SmallButton> smallButtons = new ArrayList<>();
            for (VoucherControlJson control : v.getControls()) {
                smallButtons.add(convertJsonControlToSmallButton(control));
            }
            VoucherType typeEnum = VoucherType.LOYALTY_CARD;
            // Only a loyalty card number of exactly 1 gives 1 below; any other value, such as 0 or
            // 3, gives 0.
            boolean firstButtonActive = v.getLoyaltyCardNumber() == 1;
            voucher = new LoyaltyCard(promotionGroupId, promotionId, typeEnum, listTitle, listDescription, validText,
                    pageTitle, pageDescription, backgroundImageId,
                    productImageId, productIconId, smallButtons, firstButtonActive ? 1 : 0,
                    expiresOn,
                    shareHeader,
                    shareBody,
                    shareImage,
                    infoUrl);
        }
        return voucher;
    }

    /**
     * Returns null for any control whose type is not smallButton.
     */
    private static SmallButton convertJsonControlToSmallButton(VoucherControlJson c) {
        SmallButton b = null;
        if (c.getControlType().equals(CONTROL_TYPE_SMALL_BUTTON)) {
            b = new SmallButton(c.getClickUrl(), c.getFirstIconId(), c.getSecondaryIconId(), c.isLocked());
        }
        return b;
    }

    private static class VoucherDeserializer implements JsonDeserializer<ArrayList<Voucher>> {
        @Override
        public ArrayList<Voucher> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws com.google.gson.JsonParseException {
            JsonArray jsonArray = json.getAsJsonArray();
            ArrayList<Voucher> vouchers = new ArrayList<>();
            for (JsonElement jsonElement : jsonArray) {
                Voucher v;
                // Each element must have an "mType" field or this line throws; only "LOYALTY_CARD"
                // maps to LoyaltyCard, and every other value, including a countdown type, is read
                // as SliderVoucher.
                if (jsonElement.getAsJsonObject().get("mType").getAsString().equals("LOYALTY_CARD")) {
                    v = context.deserialize(jsonElement, LoyaltyCard.class);
                } else {
                    v = context.deserialize(jsonElement, SliderVoucher.class);
                }
                vouchers.add(v);
            }
            return vouchers;
        }
    }
}
