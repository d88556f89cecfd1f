/*
 * Part of the replacement servers (see ReplacementServer): the voucher backend of the feed
 * (URL_VOUCHERS, URL_VOUCHER_CLAIM, URL_ACTIVATE_OFFER, URL_VALIDATE_SCAN_CODE). It keeps each
 * user's wallet in memory, starting from the data file vouchers.json: the vouchers in order, the
 * claimed ones (a claim is idempotent and takes the voucher out of the list), when each voucher
 * joined the wallet (a dayCountdownSlider counts its days from then), the stamps on each loyalty
 * card and the stamp codes used. A full card starts again and puts its reward at the end of the
 * wallet. A request without a user id gets the starting wallet. /admin/vouchers/offline?id=&on=
 * makes the claim calls of one user fail (503), as they do for a phone that is offline;
 * /admin/vouchers/broken?id=&on= cuts the user's wallet answers in half (200), as a proxy that
 * drops the rest of a body leaves them;
 * /admin/vouchers/claims?id= tells where the user's claims were made and how many were refused.
 */
package mcfinder.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import mcfinder.server.ReplacementServer.Reply;
import mcfinder.server.ReplacementServer.Request;

public class VoucherApi {

    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    private final Map<String, JsonObject> mOffers = new LinkedHashMap<>();
    private final List<String> mStartingWallet = new ArrayList<>();
    private final Map<String, List<String>> mOwnWallets = new HashMap<>();
    private final Map<String, Integer> mCodes = new HashMap<>();
    private final Map<String, Wallet> mWallets = new HashMap<>();

    /** One user's wallet. */
    static class Wallet {
        final List<String> vouchers = new ArrayList<>();
        final Set<String> claimed = new HashSet<>();
        final Map<String, Long> addedAt = new HashMap<>();
        final Map<String, Integer> stamps = new HashMap<>();
        final Set<String> usedCodes = new HashSet<>();
        /** Where each claim was made, "lat,long" as the phone sent it. */
        final Map<String, String> claimedAt = new LinkedHashMap<>();
        volatile boolean offline;
        volatile boolean broken;
        int refusedClaims;

        void add(String id, long now) {
            claimed.remove(id);
            if (!vouchers.contains(id)) {
                vouchers.add(id);
                addedAt.put(id, now);
            }
        }
    }

    static void register(ReplacementServer server) {
        VoucherApi api = new VoucherApi(ReplacementServer.dataJson("vouchers.json").getAsJsonObject());
        server.route("/feed/vouchers", api::vouchers);
        server.route("/feed/voucherclaim", api::claim);
        server.route("/feed/activateoffer", api::activate);
        server.route("/feed/scancode", api::scanCode);
        server.route("/admin/vouchers/offline", request -> {
            api.wallet(request.query.get("id")).offline = Boolean.parseBoolean(request.query.get("on"));
            return Reply.json("{\"ok\":true}");
        });
        server.route("/admin/vouchers/broken", request -> {
            api.wallet(request.query.get("id")).broken = Boolean.parseBoolean(request.query.get("on"));
            return Reply.json("{\"ok\":true}");
        });
        server.route("/admin/vouchers/claims", request -> {
            JsonObject claims = new JsonObject();
            JsonObject reply = new JsonObject();
            Wallet wallet = api.wallet(request.query.get("id"));
            synchronized (api) {
                wallet.claimedAt.forEach(claims::addProperty);
                reply.add("claims", claims);
                reply.addProperty("refused", wallet.refusedClaims);
            }
            return Reply.json(reply.toString());
        });
    }

    VoucherApi(JsonObject data) {
        for (JsonElement offer : data.getAsJsonArray("offers")) {
            mOffers.put(offer.getAsJsonObject().get("promotionId").getAsString(), offer.getAsJsonObject());
        }
        for (JsonElement id : data.getAsJsonArray("wallet")) {
            mStartingWallet.add(id.getAsString());
        }
        for (Map.Entry<String, JsonElement> user : data.getAsJsonObject("users").entrySet()) {
            List<String> ids = new ArrayList<>();
            for (JsonElement id : user.getValue().getAsJsonArray()) {
                ids.add(id.getAsString());
            }
            mOwnWallets.put(user.getKey(), ids);
        }
        for (Map.Entry<String, JsonElement> code : data.getAsJsonObject("codes").entrySet()) {
            mCodes.put(code.getKey(), code.getValue().getAsInt());
        }
    }

    /** The user's wallet, made from the data file at the user's first call. */
    synchronized Wallet wallet(String userId) {
        Wallet wallet = mWallets.get(userId);
        if (wallet == null) {
            wallet = new Wallet();
            List<String> start = mOwnWallets.containsKey(userId) ? mOwnWallets.get(userId) : mStartingWallet;
            long now = System.currentTimeMillis();
            for (String id : start) {
                wallet.add(id, now);
            }
            mWallets.put(userId, wallet);
        }
        return wallet;
    }

    private static String user(Request request, String name) {
        String id = request.query.get(name);
        return id == null || id.isEmpty() ? null : id;
    }

    Reply vouchers(Request request) {
        String userId = user(request, "id");
        Wallet wallet = userId == null ? null : wallet(userId);
        JsonArray offers = new JsonArray();
        synchronized (this) {
            long now = System.currentTimeMillis();
            List<String> ids = wallet == null ? mStartingWallet : wallet.vouchers;
            for (String id : ids) {
                if (wallet != null && wallet.claimed.contains(id)) {
                    continue;
                }
                Long added = wallet == null ? null : wallet.addedAt.get(id);
                int stamps = wallet == null || !wallet.stamps.containsKey(id) ? 0 : wallet.stamps.get(id);
                offers.add(feedEntry(mOffers.get(id), added == null ? now : added, stamps, now));
            }
        }
        JsonObject feed = new JsonObject();
        feed.add("offers", offers);
        String body = feed.toString();
        return Reply.json(wallet != null && wallet.broken ? body.substring(0, body.length() / 2) : body);
    }

    /** The offer as the feed gives it: its expiry, and controls computed for this wallet. */
    private static JsonObject feedEntry(JsonObject offer, long addedAt, int stamps, long now) {
        JsonObject entry = new JsonObject();
        for (String key : new String[] {"promotionId", "promotionGroupId", "validText", "couponNumber", "listAppearance",
                "pageAppearance", "shareHeader", "shareBody", "shareImageUrl", "infoUrl"}) {
            if (offer.has(key)) {
                entry.add(key, offer.get(key));
            }
        }
        entry.addProperty("expireOn", offer.has("expires") ? String.valueOf(endOfDay(offer.get("expires").getAsString())) : "0");

        JsonObject control = offer.getAsJsonArray("controls").get(0).getAsJsonObject();
        String type = control.get("controlType").getAsString();
        JsonArray controls = new JsonArray();
        if ("smallButton".equals(type)) {
            int size = offer.get("stamps").getAsInt();
            for (int i = 0; i < size; i++) {
                JsonObject button = new JsonObject();
                button.addProperty("controlType", "smallButton");
                button.addProperty("isEnabled", true);
                button.addProperty("isLocked", i >= stamps);
                button.addProperty("imageId", offer.get("stampImageId").getAsString());
                button.addProperty("secondaryImageId", offer.get("stampAddImageId").getAsString());
                controls.add(button);
            }
        } else {
            JsonObject computed = new JsonObject();
            for (Map.Entry<String, JsonElement> field : control.entrySet()) {
                computed.add(field.getKey(), field.getValue());
            }
            if ("dayCountdownSlider".equals(type)) {
                long daysGone = (now - addedAt) / DAY;
                computed.addProperty("daysLeft", Math.max(0, offer.get("unlockDays").getAsInt() - daysGone));
            }
            controls.add(computed);
        }
        entry.add("controls", controls);
        return entry;
    }

    /** The first moment after the last valid day, on this machine's clock. */
    private static long endOfDay(String date) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            return calendar.getTimeInMillis();
        } catch (ParseException e) {
            throw new IllegalStateException("bad date in vouchers.json: " + date, e);
        }
    }

    private static Reply simple(boolean ok, String action) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ok", ok);
        reply.addProperty("action", action);
        return Reply.json(reply.toString());
    }

    Reply claim(Request request) {
        String userId = user(request, "id");
        String offerId = request.query.get("oid");
        if (userId == null || offerId == null) {
            return simple(false, "missing id or oid");
        }
        Wallet wallet = wallet(userId);
        synchronized (this) {
            if (wallet.offline) {
                wallet.refusedClaims++;
                return Reply.json(503, "{\"ok\":false,\"action\":\"unavailable\"}");
            }
            if (wallet.claimed.contains(offerId)) {
                return simple(true, "claimed");
            }
            if (!wallet.vouchers.contains(offerId)) {
                return simple(false, "not in the wallet");
            }
            wallet.claimed.add(offerId);
            wallet.claimedAt.put(offerId, request.query.get("lat") + "," + request.query.get("long"));
            return simple(true, "claimed");
        }
    }

    Reply activate(Request request) {
        String userId = user(request, "id");
        String offerId = request.query.get("oid");
        if (userId == null || offerId == null) {
            return simple(false, "missing id or oid");
        }
        JsonObject offer = mOffers.get(offerId);
        Wallet wallet = wallet(userId);
        synchronized (this) {
            if (wallet.vouchers.contains(offerId) && !wallet.claimed.contains(offerId)) {
                return simple(true, offerId);
            }
            if (offer == null || !offer.has("activatable") || wallet.claimed.contains(offerId)) {
                return simple(false, "cannot activate " + offerId);
            }
            wallet.add(offerId, System.currentTimeMillis());
            return simple(true, offerId);
        }
    }

    Reply scanCode(Request request) {
        String userId = user(request, "mcdId");
        String cardId = request.query.get("promotionId");
        String code = request.query.get("code");
        Wallet wallet = userId == null ? null : wallet(userId);
        JsonObject result = new JsonObject();
        synchronized (this) {
            JsonObject card = mOffers.get(cardId);
            if (wallet == null || card == null || !card.has("stamps") || !wallet.vouchers.contains(cardId)
                    || wallet.claimed.contains(cardId)) {
                result.addProperty("ok", false);
                result.addProperty("toastMessage", "No such card in your wallet");
            } else if (code == null || !mCodes.containsKey(code)) {
                result.addProperty("ok", false);
                result.addProperty("toastMessage", "The code is not valid");
            } else if (wallet.usedCodes.contains(code)) {
                result.addProperty("ok", false);
                result.addProperty("toastMessage", "The code has already been used");
            } else {
                wallet.usedCodes.add(code);
                int products = mCodes.get(code);
                int size = card.get("stamps").getAsInt();
                int stamps = (wallet.stamps.containsKey(cardId) ? wallet.stamps.get(cardId) : 0) + products;
                if (stamps >= size) {
                    stamps -= size;
                    wallet.vouchers.remove(card.get("reward").getAsString());
                    wallet.add(card.get("reward").getAsString(), System.currentTimeMillis());
                }
                wallet.stamps.put(cardId, stamps);
                result.addProperty("ok", true);
                result.addProperty("numberOfItems", products);
                result.addProperty("toastMessage", products == 1 ? "1 stamp added" : products + " stamps added");
            }
        }
        JsonArray responses = new JsonArray();
        responses.add(result);
        JsonObject reply = new JsonObject();
        reply.add("ScannedCodeResponse", responses);
        return Reply.json(reply.toString());
    }
}
