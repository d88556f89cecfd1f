/*
 * Part of the replacement servers (see ReplacementServer): the account API under URL_EXPRESS_API
 * (/express/api/), kept in memory and seeded from the data files express.json (the app keys and
 * their secrets, the Facebook app id, the first accounts) and tracks.json (the clubs a user can be
 * connected to).
 *
 * Every call carries a "Signature" header, JSON {AppKey, IssuedAt, Token}: Token is the Base64
 * HMAC-SHA256, keyed with the app's secret, of AppKey + method + the full url + IssuedAt
 * (yyyyMMddHHmmss, UTC). A missing, unknown, stale or wrong signature is refused with HTTP 401.
 * Every other answer is HTTP 200 with the body {data, status: {statusCode, statusSubCode,
 * statusText, location}}; the full code (e.g. 403.4) also goes in the ApiStatusSubCode header ("0"
 * when there is no sub-code), a new session key in ApiSessionKey and the user's key in DpKey.
 *
 * The calls: POST "" creates an account (201; 303 when the email is taken; 400, 400.3 and 400.4
 * for a bad email or password, a bad or taken mobile number); an account with a mobile number is
 * active once the SMS code sent to it is verified. POST authenticate signs in natively (403.1
 * unknown email, 403.4 wrong password, 403.2 not verified) or with Facebook (403.7 another app id,
 * 403.8 no account connected). GET service/forgotten-password/email/{email} mails a reset (403.1).
 * Under dp-key/{dpKey} (404.1 for an unknown user): GET data/ reads the profile; the rest need the
 * user's session in the ApiSessionKey header (403 otherwise): PUT data/ changes names, email (303
 * when taken) or mobile number (a new SMS code), PUT password/ (403 for another login id, 403.4
 * wrong old password), POST verify/ (204; 400 wrong code; 501.1 no mobile number, 501.2 already
 * verified), GET/POST social-connections/ and DELETE social-connections/{id} (201 attached, 303
 * already attached, 403.8 not connected), GET tracks/all/, POST (a device registration: 201 new,
 * 303 known; the session is renewed, or opened when the call carries no session key) and DELETE
 * (the account).
 *
 * Admin calls for tests: /admin/express/sms?mobileNo= (the code last texted to the number, as the
 * SMS would bring it), /admin/express/devices?dpKey= and /admin/express/mails?email=.
 */
package mcfinder.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import mcfinder.server.ReplacementServer.Reply;
import mcfinder.server.ReplacementServer.Request;

public class AccountApi {

    static final String BASE = "/express/api/";

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}");
    private static final Pattern MOBILE = Pattern.compile("\\+?[0-9]{8,15}");
    private static final int MIN_PASSWORD = 6;

    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, String> mAppSecrets = new HashMap<>();
    private final String mFacebookAppId;
    private final String mCountry;
    private final long mSignatureMaxAge;
    private final List<JsonObject> mTracks = new ArrayList<>();

    /** The accounts by dpKey, the sessions (key to dpKey), the texts and mails sent. */
    private final Map<String, Account> mAccounts = new LinkedHashMap<>();
    private final Map<String, String> mSessions = new HashMap<>();
    private final Map<String, String> mTexts = new HashMap<>();
    private final Map<String, Integer> mResetMails = new HashMap<>();
    private int mNextConnection = 1;

    static class Account {
        String dpKey;
        String email;
        byte[] salt;
        byte[] passwordHash;
        String firstName;
        String lastName;
        String mobileNo = "";
        String country;
        String favoriteRestaurant = "";
        /** May sign in: the mobile number was verified, or the account has none. */
        boolean verified;
        boolean mobileVerified;
        /** The SMS code waiting to be verified, or null. */
        String smsCode;
        final Set<Integer> tracks = new LinkedHashSet<>();
        /** Facebook connections by connection id. */
        final Map<String, JsonObject> connections = new LinkedHashMap<>();
        /** Registered devices: device id to device type. */
        final Map<String, String> devices = new LinkedHashMap<>();
    }

    /** What a call answers: the status and, when there is one, the user's data. */
    static final class Outcome {
        final double code;
        final String text;
        JsonObject data;
        String location;
        final Map<String, String> headers = new LinkedHashMap<>();

        Outcome(double code, String text) {
            this.code = code;
            this.text = text;
        }

        Outcome data(JsonObject data) {
            this.data = data;
            return this;
        }

        Outcome header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    static void register(ReplacementServer server) {
        AccountApi api = new AccountApi(ReplacementServer.dataJson("express.json").getAsJsonObject(),
                ReplacementServer.dataJson("tracks.json").getAsJsonObject());
        server.route(BASE, api::handle);
        server.route("/admin/express/sms", request -> {
            String code;
            synchronized (api) {
                code = api.mTexts.get(normalizeMobile(request.query.get("mobileNo")));
            }
            if (code == null) {
                return Reply.notFound();
            }
            JsonObject text = new JsonObject();
            text.addProperty("mobileNo", request.query.get("mobileNo"));
            text.addProperty("code", code);
            return Reply.json(text.toString());
        });
        server.route("/admin/express/devices", request -> {
            JsonArray devices = new JsonArray();
            synchronized (api) {
                Account account = api.mAccounts.get(request.query.get("dpKey"));
                if (account == null) {
                    return Reply.notFound();
                }
                account.devices.forEach((id, type) -> {
                    JsonObject device = new JsonObject();
                    device.addProperty("deviceID", id);
                    device.addProperty("deviceType", type);
                    devices.add(device);
                });
            }
            JsonObject reply = new JsonObject();
            reply.add("devices", devices);
            return Reply.json(reply.toString());
        });
        server.route("/admin/express/mails", request -> {
            JsonObject reply = new JsonObject();
            synchronized (api) {
                reply.addProperty("resetMails", api.mResetMails.getOrDefault(lower(request.query.get("email")), 0));
            }
            return Reply.json(reply.toString());
        });
    }

    AccountApi(JsonObject config, JsonObject tracks) {
        for (JsonElement app : config.getAsJsonArray("apps")) {
            mAppSecrets.put(app.getAsJsonObject().get("appKey").getAsString(), app.getAsJsonObject().get("secret").getAsString());
        }
        mFacebookAppId = config.get("facebookAppId").getAsString();
        mCountry = config.get("country").getAsString();
        mSignatureMaxAge = config.get("signatureMaxAgeMinutes").getAsLong() * 60 * 1000;
        for (JsonElement track : tracks.getAsJsonArray("tracks")) {
            mTracks.add(track.getAsJsonObject());
        }
        for (JsonElement seed : config.getAsJsonArray("accounts")) {
            JsonObject s = seed.getAsJsonObject();
            Account account = newAccount(str(s, "email"), str(s, "password"));
            account.firstName = str(s, "firstName");
            account.lastName = str(s, "lastName");
            account.mobileNo = normalizeMobile(str(s, "mobileNo"));
            account.country = str(s, "country");
            account.verified = true;
            account.mobileVerified = !account.mobileNo.isEmpty();
            for (JsonElement track : s.getAsJsonArray("tracks")) {
                account.tracks.add(track.getAsInt());
            }
            String facebookUser = str(s, "facebookUserId");
            if (!facebookUser.isEmpty()) {
                connect(account, facebookUser, "", "");
            }
        }
    }

    synchronized Reply handle(Request request) {
        String refusal = checkSignature(request);
        if (refusal != null) {
            JsonObject status = new JsonObject();
            status.addProperty("statusCode", 401);
            status.addProperty("statusText", refusal);
            JsonObject body = new JsonObject();
            body.add("status", status);
            return Reply.json(401, body.toString());
        }
        String[] parts = request.path.substring(BASE.length()).split("/");
        List<String> path = new ArrayList<>();
        for (String part : parts) {
            if (!part.isEmpty()) {
                path.add(part);
            }
        }
        JsonObject body = request.body.length == 0 ? new JsonObject() : request.bodyJson().getAsJsonObject();
        String method = request.method;

        Outcome outcome = null;
        if (path.isEmpty() && method.equals("POST")) {
            outcome = createAccount(body);
        } else if (path.size() == 1 && path.get(0).equals("authenticate") && method.equals("POST")) {
            outcome = authenticate(body);
        } else if (path.size() == 4 && String.join("/", path.subList(0, 3)).equals("service/forgotten-password/email") && method.equals("GET")) {
            outcome = forgottenPassword(path.get(3));
        } else if (path.size() >= 2 && path.get(0).equals("dp-key")) {
            outcome = userCall(request, method, path.get(1), path.subList(2, path.size()), body);
        }
        if (outcome == null) {
            return Reply.notFound();
        }
        return reply(outcome);
    }

    // ---------------------------------------------------------------------------------------------
    // the calls

    private Outcome createAccount(JsonObject body) {
        String email = str(body, "email").trim();
        String password = str(body, "password");
        String mobile = normalizeMobile(str(body, "mobileNo"));
        if (!EMAIL.matcher(email).matches()) {
            return new Outcome(400, "The email address is not valid");
        }
        if (password.length() < MIN_PASSWORD) {
            return new Outcome(400, "The password is too short");
        }
        if (!mobile.isEmpty() && !MOBILE.matcher(mobile).matches()) {
            return new Outcome(400.3, "The mobile number has an invalid format");
        }
        if (!mobile.isEmpty() && byMobile(mobile) != null) {
            return new Outcome(400.4, "The mobile number is already in use");
        }
        if (byEmail(email) != null) {
            return new Outcome(303, "An account with this email already exists");
        }
        Account account = newAccount(email, password);
        account.firstName = str(body, "firstName");
        account.lastName = str(body, "lastName");
        account.country = body.has("country") && !body.get("country").isJsonNull() ? str(body, "country") : mCountry;
        account.favoriteRestaurant = str(body, "favoriteRestaurant");
        account.mobileNo = mobile;
        account.verified = mobile.isEmpty();
        if (!mobile.isEmpty()) {
            text(account);
        }
        return new Outcome(201, "Account created").data(data(account))
                .header("DpKey", account.dpKey).header("ApiSessionKey", newSession(account));
    }

    private Outcome authenticate(JsonObject body) {
        String type = str(body, "authType");
        Account account;
        if (type.equals("native")) {
            account = byEmail(str(body, "loginID"));
            if (account == null) {
                return new Outcome(403.1, "The email address is not registered");
            }
            if (!MessageDigest.isEqual(hash(account.salt, str(body, "password")), account.passwordHash)) {
                return new Outcome(403.4, "The password is incorrect");
            }
            if (!account.verified) {
                return new Outcome(403.2, "The account is not verified").header("DpKey", account.dpKey);
            }
        } else if (type.equals("facebook")) {
            if (!mFacebookAppId.equals(str(body, "appID"))) {
                return new Outcome(403.7, "The Facebook app id is not valid");
            }
            if (str(body, "userID").isEmpty() || str(body, "accessToken").isEmpty()) {
                return new Outcome(403, "The Facebook user or token is missing");
            }
            account = byFacebookUser(str(body, "userID"));
            if (account == null) {
                return new Outcome(403.8, "No account is connected to this Facebook user");
            }
            connection(account, str(body, "userID")).addProperty("accessToken", str(body, "accessToken"));
        } else {
            return new Outcome(400, "Unknown authentication type");
        }
        return new Outcome(200, "Authenticated").data(data(account)).header("ApiSessionKey", newSession(account));
    }

    private Outcome forgottenPassword(String email) {
        if (byEmail(email) == null) {
            return new Outcome(403.1, "The email address is not registered");
        }
        mResetMails.merge(lower(email), 1, Integer::sum);
        return new Outcome(200, "A mail to reset the password was sent");
    }

    private Outcome userCall(Request request, String method, String dpKey, List<String> rest, JsonObject body) {
        Account account = mAccounts.get(dpKey);
        String what = String.join("/", rest);
        boolean known = (what.isEmpty() && (method.equals("POST") || method.equals("DELETE")))
                || (what.equals("data") && (method.equals("GET") || method.equals("PUT")))
                || (what.equals("password") && method.equals("PUT"))
                || (what.equals("verify") && method.equals("POST"))
                || (what.equals("social-connections") && (method.equals("GET") || method.equals("POST")))
                || (rest.size() == 2 && rest.get(0).equals("social-connections") && method.equals("DELETE"))
                || (what.equals("tracks/all") && method.equals("GET"));
        if (!known) {
            return null;
        }
        if (account == null) {
            return new Outcome(404.1, "The user was not found");
        }
        if (what.equals("data") && method.equals("GET")) {
            return new Outcome(200, "OK").data(data(account));
        }
        String session = request.header("ApiSessionKey");
        // a device registration without a session key opens the user's session (the way a user
        // logged in from another app gets one); a wrong key stays refused
        boolean opensSession = (session == null || session.isEmpty()) && what.equals("") && method.equals("POST");
        if (!opensSession && (session == null || !dpKey.equals(mSessions.get(session)))) {
            return new Outcome(403, "The session is not valid");
        }
        switch (what) {
            case "":
                return method.equals("POST") ? registerDevice(account, session, body) : deleteAccount(account);
            case "data":
                return changeData(account, body);
            case "password":
                return changePassword(account, body);
            case "verify":
                return verify(account, str(body, "code"));
            case "social-connections":
                return method.equals("GET") ? socialConnections(account) : attach(account, body);
            case "tracks/all":
                return tracks(account);
            default:
                return detach(account, rest.get(1));
        }
    }

    private Outcome changeData(Account account, JsonObject body) {
        String text = "Updated";
        if (body.has("email")) {
            String email = str(body, "email").trim();
            if (!EMAIL.matcher(email).matches()) {
                return new Outcome(400, "The email address is not valid");
            }
            Account other = byEmail(email);
            if (other != null && other != account) {
                return new Outcome(303, "An account with this email already exists");
            }
            account.email = email;
        }
        if (body.has("mobileNo")) {
            String mobile = normalizeMobile(str(body, "mobileNo"));
            if (!MOBILE.matcher(mobile).matches()) {
                return new Outcome(400.3, "The mobile number has an invalid format");
            }
            Account other = byMobile(mobile);
            if (other != null && other != account) {
                return new Outcome(400.4, "The mobile number is already in use");
            }
            account.mobileNo = mobile;
            account.mobileVerified = false;
            text(account);
            text = "A verification code was sent";
        }
        if (body.has("firstName")) {
            account.firstName = str(body, "firstName");
        }
        if (body.has("lastName")) {
            account.lastName = str(body, "lastName");
        }
        if (body.has("favoriteRestaurant")) {
            account.favoriteRestaurant = str(body, "favoriteRestaurant");
        }
        return new Outcome(200, text).data(data(account));
    }

    private Outcome changePassword(Account account, JsonObject body) {
        if (!account.email.equalsIgnoreCase(str(body, "loginID"))) {
            return new Outcome(403, "The login id does not belong to this user");
        }
        if (!MessageDigest.isEqual(hash(account.salt, str(body, "oldPassword")), account.passwordHash)) {
            return new Outcome(403.4, "The password is incorrect");
        }
        String password = str(body, "newPassword");
        if (password.length() < MIN_PASSWORD) {
            return new Outcome(400, "The password is too short");
        }
        account.passwordHash = hash(account.salt, password);
        return new Outcome(200, "The password was changed");
    }

    private Outcome verify(Account account, String code) {
        if (account.mobileNo.isEmpty()) {
            return new Outcome(501.1, "The account has no mobile number to verify");
        }
        if (account.smsCode == null) {
            return account.mobileVerified ? new Outcome(501.2, "The account is already verified")
                    : new Outcome(501.3, "No verification code was sent");
        }
        if (!account.smsCode.equals(code)) {
            return new Outcome(400, "The verification code is not valid");
        }
        account.smsCode = null;
        account.mobileVerified = true;
        account.verified = true;
        return new Outcome(204, "The account was verified").header("DpKey", account.dpKey);
    }

    private Outcome socialConnections(Account account) {
        JsonArray connections = new JsonArray();
        account.connections.values().forEach(connections::add);
        JsonObject data = new JsonObject();
        data.add("socialConnections", connections);
        return new Outcome(200, "OK").data(data);
    }

    private Outcome attach(Account account, JsonObject body) {
        if (!"facebook".equals(str(body, "type"))) {
            return new Outcome(400, "Unknown connection type");
        }
        if (!mFacebookAppId.equals(str(body, "appID"))) {
            return new Outcome(403.7, "The Facebook app id is not valid");
        }
        String user = str(body, "userID");
        if (user.isEmpty() || str(body, "accessToken").isEmpty()) {
            return new Outcome(400, "The Facebook user or token is missing");
        }
        Account owner = byFacebookUser(user);
        if (owner == account) {
            JsonObject connection = connection(account, user);
            connection.addProperty("accessToken", str(body, "accessToken"));
            connection.addProperty("accessTokenExpires", str(body, "accessTokenExpires"));
            Outcome outcome = new Outcome(303, "The Facebook account is already connected");
            outcome.location = location(account, connection);
            return outcome;
        }
        if (owner != null) {
            return new Outcome(403, "The Facebook account is connected to another user");
        }
        JsonObject connection = connect(account, user, str(body, "accessToken"), str(body, "accessTokenExpires"));
        Outcome outcome = new Outcome(201, "The Facebook account was connected");
        outcome.location = location(account, connection);
        return outcome;
    }

    private Outcome detach(Account account, String id) {
        for (Iterator<JsonObject> it = account.connections.values().iterator(); it.hasNext(); ) {
            JsonObject connection = it.next();
            if (id.equals(connection.get("id").getAsString()) || id.equals(connection.get("userID").getAsString())) {
                it.remove();
                return new Outcome(200, "The Facebook account was disconnected");
            }
        }
        return new Outcome(403.8, "The Facebook account is not connected");
    }

    private Outcome tracks(Account account) {
        JsonArray tracks = new JsonArray();
        for (JsonObject track : mTracks) {
            JsonObject entry = new JsonObject();
            track.entrySet().forEach(field -> entry.add(field.getKey(), field.getValue()));
            entry.addProperty("connection", account.tracks.contains(track.get("trackID").getAsInt()));
            tracks.add(entry);
        }
        JsonObject data = new JsonObject();
        data.add("tracks", tracks);
        return new Outcome(200, "OK").data(data);
    }

    private Outcome registerDevice(Account account, String session, JsonObject body) {
        String device = str(body, "deviceID");
        if (device.isEmpty()) {
            return new Outcome(400, "The device id is missing");
        }
        boolean known = account.devices.containsKey(device);
        for (Account other : mAccounts.values()) {
            other.devices.remove(device);
        }
        account.devices.put(device, str(body, "deviceType"));
        mSessions.remove(session);
        return new Outcome(known ? 303 : 201, known ? "The device is already registered" : "The device was registered")
                .header("DpKey", account.dpKey).header("ApiSessionKey", newSession(account));
    }

    private Outcome deleteAccount(Account account) {
        mAccounts.remove(account.dpKey);
        mSessions.values().removeIf(account.dpKey::equals);
        return new Outcome(200, "The account was deleted");
    }

    // ---------------------------------------------------------------------------------------------

    /** Null when the request's signature holds, else why it is refused. */
    private String checkSignature(Request request) {
        String header = request.header("Signature");
        if (header == null || header.isEmpty()) {
            return "The signature is missing";
        }
        JsonObject signature;
        try {
            signature = new JsonParser().parse(header).getAsJsonObject();
        } catch (RuntimeException e) {
            return "The signature is not readable";
        }
        String appKey = str(signature, "AppKey");
        String issuedAt = str(signature, "IssuedAt");
        String secret = mAppSecrets.get(appKey);
        if (secret == null) {
            return "The app key is not known";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        try {
            if (Math.abs(System.currentTimeMillis() - format.parse(issuedAt).getTime()) > mSignatureMaxAge) {
                return "The signature has expired";
            }
        } catch (ParseException e) {
            return "The signature's time is not readable";
        }
        String url = "http://" + request.header("Host") + request.rawPath;
        String expected;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), mac.getAlgorithm()));
            expected = Base64.getEncoder().encodeToString(
                    mac.doFinal((appKey + request.method + url + issuedAt).getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        if (!MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), str(signature, "Token").getBytes(StandardCharsets.UTF_8))) {
            return "The signature does not match the request";
        }
        return null;
    }

    private static Reply reply(Outcome outcome) {
        boolean sub = outcome.code != Math.floor(outcome.code);
        JsonObject status = new JsonObject();
        status.addProperty("statusCode", (int) outcome.code);
        status.addProperty("statusSubCode", sub ? outcome.code : 0);
        status.addProperty("statusText", outcome.text);
        if (outcome.location != null) {
            status.addProperty("location", outcome.location);
        }
        JsonObject body = new JsonObject();
        if (outcome.data != null) {
            body.add("data", outcome.data);
        }
        body.add("status", status);
        Reply reply = Reply.json(body.toString()).header("ApiStatusSubCode", sub ? String.valueOf(outcome.code) : "0");
        outcome.headers.forEach(reply::header);
        return reply;
    }

    private Account newAccount(String email, String password) {
        Account account = new Account();
        account.dpKey = token(12);
        account.email = email;
        account.salt = new byte[16];
        mRandom.nextBytes(account.salt);
        account.passwordHash = hash(account.salt, password);
        account.country = mCountry;
        mAccounts.put(account.dpKey, account);
        return account;
    }

    private String newSession(Account account) {
        String key = token(24);
        mSessions.put(key, account.dpKey);
        return key;
    }

    /** Texts a new six-digit code to the account's mobile number. */
    private void text(Account account) {
        account.smsCode = String.format(Locale.US, "%06d", mRandom.nextInt(1000000));
        mTexts.put(account.mobileNo, account.smsCode);
    }

    private JsonObject connect(Account account, String facebookUser, String token, String expires) {
        JsonObject connection = new JsonObject();
        connection.addProperty("id", String.valueOf(mNextConnection++));
        connection.addProperty("type", "facebook");
        connection.addProperty("appID", mFacebookAppId);
        connection.addProperty("userID", facebookUser);
        connection.addProperty("accessToken", token);
        connection.addProperty("accessTokenExpires", expires);
        account.connections.put(connection.get("id").getAsString(), connection);
        return connection;
    }

    private static JsonObject connection(Account account, String facebookUser) {
        for (JsonObject connection : account.connections.values()) {
            if (facebookUser.equals(connection.get("userID").getAsString())) {
                return connection;
            }
        }
        return null;
    }

    private static String location(Account account, JsonObject connection) {
        return "dp-key/" + account.dpKey + "/social-connections/" + connection.get("id").getAsString();
    }

    private static JsonObject data(Account account) {
        JsonObject data = new JsonObject();
        data.addProperty("dpKey", account.dpKey);
        data.addProperty("firstName", account.firstName);
        data.addProperty("lastName", account.lastName);
        data.addProperty("email", account.email);
        data.addProperty("mobileNo", account.mobileNo);
        data.addProperty("favoriteRestaurant", account.favoriteRestaurant);
        data.addProperty("country", account.country);
        return data;
    }

    private Account byEmail(String email) {
        for (Account account : mAccounts.values()) {
            if (account.email.equalsIgnoreCase(email.trim())) {
                return account;
            }
        }
        return null;
    }

    private Account byMobile(String mobile) {
        for (Account account : mAccounts.values()) {
            if (account.mobileNo.equals(mobile)) {
                return account;
            }
        }
        return null;
    }

    private Account byFacebookUser(String user) {
        for (Account account : mAccounts.values()) {
            if (connection(account, user) != null) {
                return account;
            }
        }
        return null;
    }

    private byte[] hash(byte[] salt, String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(salt);
            return digest.digest(password.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String token(int bytes) {
        byte[] token = new byte[bytes];
        mRandom.nextBytes(token);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(token);
    }

    static String normalizeMobile(String mobile) {
        return mobile == null ? "" : mobile.replaceAll("[\\s-]", "");
    }

    private static String lower(String text) {
        return text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
    }

    private static String str(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
