/*
 * Part of the replacement servers (see ReplacementServer): the forty years code campaign.
 * Journey start (URL_CAMPAIGN_FORTYYEAR_JOURNEY_START) answers the user's state: whether the
 * campaign runs today (its window in data/fortyyear.json, replaced through /admin/fortyyear/campaign),
 * whether the user's voucher wallet holds the campaign voucher and whether the user has claimed a
 * code. Claim code (URL_CAMPAIGN_FORTYYEAR_CLAIM_CODE) checks the code as the app does (six digits
 * and three check digits from a CRC-8 of them), takes each code once, activates the campaign voucher
 * in the user's wallet (the voucher backend, VoucherApi, through its URL_ACTIVATE_OFFER call) and,
 * for a printed code, hands out a new code to share with a friend (a shared code gives none).
 * /admin/fortyyear/offline?id=&on= makes the claim calls of one user go unanswered (the connection
 * is dropped), as when the phone loses its connection.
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
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import mcfinder.server.ReplacementServer.Reply;
import mcfinder.server.ReplacementServer.Request;

public class FortyYearApi {

    /** The campaign's first and last day. */
    static volatile LocalDate sStart;
    static volatile LocalDate sEnd;
    /** Codes taken, by their data digits and check byte (so "231" and "487" are one code). */
    static final Set<String> USED_CODES = ConcurrentHashMap.newKeySet();
    /** Codes handed out for sharing, in the same form. */
    static final Set<String> SHARE_CODES = ConcurrentHashMap.newKeySet();
    /** Users who claimed a code. */
    static final Set<String> SIGNED_UP = ConcurrentHashMap.newKeySet();
    /** Users whose claim calls go unanswered. */
    static final Set<String> OFFLINE = ConcurrentHashMap.newKeySet();

    private static final Random RANDOM = new SecureRandom();

    static void register(ReplacementServer server) {
        JsonObject campaign = data().getAsJsonObject("campaign");
        sStart = LocalDate.parse(campaign.get("start").getAsString());
        sEnd = LocalDate.parse(campaign.get("end").getAsString());

        server.route("/campaign/fortyyear/journeystart", FortyYearApi::journeyStart);
        server.route("/campaign/fortyyear/claimcode", FortyYearApi::claimCode);
        server.route("/admin/fortyyear/campaign", request -> {
            JsonObject window = request.bodyJson().getAsJsonObject();
            sStart = LocalDate.parse(window.get("start").getAsString());
            sEnd = LocalDate.parse(window.get("end").getAsString());
            return Reply.json("{\"ok\":true}");
        });
        server.route("/admin/fortyyear/offline", request -> {
            if (Boolean.parseBoolean(request.query.get("on"))) {
                OFFLINE.add(request.query.get("id"));
            } else {
                OFFLINE.remove(request.query.get("id"));
            }
            return Reply.json("{\"ok\":true}");
        });
    }

    static JsonObject data() {
        return ReplacementServer.dataJson("fortyyear.json").getAsJsonObject();
    }

    static boolean campaignActive() {
        LocalDate today = LocalDate.now();
        return !today.isBefore(sStart) && !today.isAfter(sEnd);
    }

    static Reply journeyStart(Request request) throws IOException {
        String user = request.query.get("userid");
        if (user == null || user.isEmpty()) {
            return Reply.json(400, "{\"ok\":false,\"message\":\"missing userid\"}");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("ok", true);
        answer.addProperty("campaignActive", campaignActive());
        answer.addProperty("hasActiveVoucher", inWallet(user, data().getAsJsonObject("voucher").get("id").getAsString()));
        answer.addProperty("hasSignedUp", SIGNED_UP.contains(user));
        answer.addProperty("message", "");
        return Reply.json(answer.toString());
    }

    static synchronized Reply claimCode(Request request) throws IOException {
        Map<String, String> form = request.form();
        String user = form.get("userid");
        String code = form.get("code");
        if (user == null || user.isEmpty() || code == null) {
            return Reply.json(400, "{\"ok\":false,\"message\":\"missing userid or code\"}");
        }
        if (OFFLINE.contains(user)) {
            throw new IOException("user " + user + " is offline");
        }
        JsonObject messages = data().getAsJsonObject("messages");
        boolean active = campaignActive();
        String key = active ? codeKey(code) : null;
        if (!active) {
            return Reply.json(failure(messages.get("inactive").getAsString(), false).toString());
        } else if (key == null) {
            return Reply.json(failure(messages.get("notRecognized").getAsString(), true).toString());
        } else if (!USED_CODES.add(key)) {
            return Reply.json(failure(messages.get("used").getAsString(), true).toString());
        }

        JsonObject voucher = data().getAsJsonObject("voucher");
        if (!voucherBackend("/feed/activateoffer?id=" + encode(user) + "&oid=" + encode(voucher.get("id").getAsString()))
                .get("ok").getAsBoolean()) {
            USED_CODES.remove(key);
            return Reply.json(failure(messages.get("notActivated").getAsString(), true).toString());
        }
        SIGNED_UP.add(user);
        String shareCode = "";
        if (!SHARE_CODES.contains(key)) {
            do {
                shareCode = newCode();
            } while (USED_CODES.contains(codeKey(shareCode)) || !SHARE_CODES.add(codeKey(shareCode)));
        }

        JsonObject answer = new JsonObject();
        answer.addProperty("ok", true);
        answer.addProperty("didActivateVoucher", true);
        answer.addProperty("congratsHeader", voucher.get("congratsHeader").getAsString());
        answer.addProperty("congratsBody", voucher.get("congratsBody").getAsString());
        answer.addProperty("imageID", voucher.get("imageID").getAsString());
        answer.addProperty("shareCode", shareCode);
        answer.addProperty("message", messages.get("activated").getAsString());
        answer.addProperty("campaignActive", true);
        return Reply.json(answer.toString());
    }

    /** Whether the user's wallet shows the voucher (activated and not yet used). */
    static boolean inWallet(String user, String voucherId) throws IOException {
        for (JsonElement offer : voucherBackend("/feed/vouchers?id=" + encode(user)).getAsJsonArray("offers")) {
            if (voucherId.equals(offer.getAsJsonObject().get("promotionId").getAsString())) {
                return true;
            }
        }
        return false;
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

    private static JsonObject failure(String message, boolean campaignActive) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ok", true);
        answer.addProperty("didActivateVoucher", false);
        answer.addProperty("message", message);
        answer.addProperty("campaignActive", campaignActive);
        return answer;
    }

    /**
     * The check: nine characters, the last three a number whose value less 128, as a byte, is the
     * CRC-8 of the first six (their UTF-8 bytes). Gives the data digits and that byte, or null when
     * the code fails.
     */
    static String codeKey(String code) {
        if (code.length() != 9) {
            return null;
        }
        byte[] data = code.substring(0, 6).getBytes(StandardCharsets.UTF_8);
        int check;
        try {
            check = Integer.parseInt(code.substring(6), 10);
        } catch (NumberFormatException e) {
            return null;
        }
        byte checkByte = (byte) (check - 128);
        byte[] all = new byte[data.length + 1];
        System.arraycopy(data, 0, all, 0, data.length);
        all[data.length] = checkByte;
        return crc8(all) == 0 ? code.substring(0, 6) + "/" + (checkByte & 0xff) : null;
    }

    /** Six random digits and their three check digits. */
    static String newCode() {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            digits.append(RANDOM.nextInt(10));
        }
        int crc = crc8(digits.toString().getBytes(StandardCharsets.UTF_8));
        return digits + String.format("%03d", (int) (byte) crc + 128);
    }

    /** CRC-8, polynomial x^8 + x^2 + x + 1, initial value 0, most significant bit first. */
    static int crc8(byte[] bytes) {
        int crc = 0;
        for (byte b : bytes) {
            crc ^= b & 0xff;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x07) & 0xff : (crc << 1) & 0xff;
            }
        }
        return crc;
    }
}
