/*
 * Part of the replacement servers (see ReplacementServer): the singing game's backend.
 * URL_CAMPAIGN_BLENDED_ICE (/campaign/blendedice?userid=) answers the user's state: whether the
 * campaign runs today (its window in data/blendedice.json), whether the user has signed up, whether
 * a product voucher waits in the user's wallet, and whether a voucher can still be had (none waiting
 * and none used: one voucher a user). The vouchers themselves live in the voucher backend (VoucherApi),
 * asked over its own calls: the wallet (/feed/vouchers) and the claims made (/admin/vouchers/claims);
 * the app activates a voucher through URL_ACTIVATE_OFFER. URL_CAMPAIGN_SIGN_UP (/campaign/signup, a
 * POST with the fields in the query) keeps the user's sign-up after checking it as the app does
 * (letters-only names, an email address, over 16); /admin/blendedice/signup?id= shows it.
 */
package mcfinder.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import mcfinder.server.ReplacementServer.Reply;
import mcfinder.server.ReplacementServer.Request;

public class BlendedIceApi {

    private static final Pattern NAME = Pattern.compile("[a-zA-Z ]*");
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9](?:[A-Za-z0-9\\-]*[A-Za-z0-9])?(?:\\.[A-Za-z0-9](?:[A-Za-z0-9\\-]*[A-Za-z0-9])?)*\\.[A-Za-z]{2,}$");

    private final LocalDate mStart;
    private final LocalDate mEnd;
    private final List<String> mProducts = new ArrayList<>();
    /** The sign-ups, by user id. */
    private final Map<String, JsonObject> mSignUps = new ConcurrentHashMap<>();

    static void register(ReplacementServer server) {
        BlendedIceApi api = new BlendedIceApi(ReplacementServer.dataJson("blendedice.json").getAsJsonObject());
        server.route("/campaign/blendedice", api::state);
        server.route("/campaign/signup", api::signUp);
        server.route("/admin/blendedice/signup", request -> {
            JsonObject signUp = api.mSignUps.get(String.valueOf(request.query.get("id")));
            return signUp == null ? Reply.notFound() : Reply.json(signUp.toString());
        });
    }

    BlendedIceApi(JsonObject data) {
        JsonObject campaign = data.getAsJsonObject("campaign");
        mStart = LocalDate.parse(campaign.get("start").getAsString());
        mEnd = LocalDate.parse(campaign.get("end").getAsString());
        for (JsonElement product : data.getAsJsonArray("products")) {
            mProducts.add(product.getAsString());
        }
    }

    Reply state(Request request) throws IOException {
        String user = request.query.get("userid");
        if (user == null || user.isEmpty()) {
            return Reply.json(400, "{\"ok\":false,\"message\":\"missing userid\"}");
        }
        LocalDate today = LocalDate.now();
        boolean active = !today.isBefore(mStart) && !today.isAfter(mEnd);

        boolean waiting = false;
        for (JsonElement offer : voucherBackend("/feed/vouchers?id=" + encode(user)).getAsJsonArray("offers")) {
            waiting |= mProducts.contains(offer.getAsJsonObject().get("promotionId").getAsString());
        }
        boolean used = false;
        for (Map.Entry<String, JsonElement> claim : voucherBackend("/admin/vouchers/claims?id=" + encode(user)).getAsJsonObject("claims").entrySet()) {
            used |= mProducts.contains(claim.getKey());
        }

        JsonObject answer = new JsonObject();
        answer.addProperty("ok", true);
        answer.addProperty("campaignActive", active);
        answer.addProperty("hasSignedUp", mSignUps.containsKey(user));
        answer.addProperty("hasActiveVoucher", waiting);
        answer.addProperty("canCreateVoucher", active && !waiting && !used);
        answer.addProperty("message", "");
        return Reply.json(answer.toString());
    }

    Reply signUp(Request request) {
        Map<String, String> form = request.form();
        String user = form.get("id");
        String firstName = form.get("firstname");
        String lastName = form.get("lastname");
        String email = form.get("email");
        String failure = null;
        if (user == null || user.isEmpty()) {
            failure = "missing id";
        } else if (firstName == null || !NAME.matcher(firstName).matches() || lastName == null || !NAME.matcher(lastName).matches()) {
            failure = "names may hold letters only";
        } else if (email == null || !EMAIL.matcher(email).matches()) {
            failure = "not an email address";
        } else if (!"1".equals(form.get("isOver16"))) {
            failure = "only for those over 16";
        }
        JsonObject answer = new JsonObject();
        if (failure != null) {
            answer.addProperty("ok", false);
            answer.addProperty("action", failure);
            return Reply.json(answer.toString());
        }

        JsonObject signUp = new JsonObject();
        signUp.addProperty("firstname", firstName);
        signUp.addProperty("lastname", lastName);
        signUp.addProperty("email", email);
        signUp.addProperty("newsletter", "1".equals(form.get("newsletter")));
        mSignUps.put(user, signUp);
        answer.addProperty("ok", true);
        answer.addProperty("action", "signedup");
        return Reply.json(answer.toString());
    }

    /** A call to the voucher backend of this server. */
    static JsonObject voucherBackend(String pathAndQuery) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + ReplacementServer.PORT
                + pathAndQuery).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value, "UTF-8");
    }
}
