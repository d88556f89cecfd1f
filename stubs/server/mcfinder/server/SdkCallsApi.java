/*
 * Part of the replacement servers (see SdkApi): the rest of the SDK's public calls, on the same six
 * hosts and with SdkApi's consumers and tokens. It answers the location API (states and cities of
 * sdk_locations.json), the consumer's profile, password resets (the mails they send are kept in an
 * outbox), social connections and social login, anonymizing and downgrading, categories, tags,
 * points requests, redeemed offers, weighted content (sdk_weightedcontent.json), favourites and
 * gifted offers, and the offer API's single offers, nearby offers, categories, merchants
 * (sdk_merchants.json), venues and terms. What a consumer holds beyond SdkApi.Consumer is kept in
 * its Extra.
 *
 * Status codes as SdkApi's: 200, 201 or 204 on success; 400, 403 or 409 with {error,
 * errorDescription} for a refused call; 401 for a missing or unknown token. GET /admin/mail (con-)
 * shows the mails sent, for tests.
 */
package mcfinder.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.BiConsumer;

import mcfinder.server.ReplacementServer.Reply;
import mcfinder.server.SdkApi.Api;
import mcfinder.server.SdkApi.Call;
import mcfinder.server.SdkApi.Consumer;

final class SdkCallsApi {

    /** The content types a favourite may have. */
    private static final List<String> CONTENT_TYPES = Arrays.asList("offer", "venue", "advertisement", "merchant");
    /** The system type of a Facebook id: gifts reach their recipients by it. */
    private static final int FACEBOOK_ID = 3;

    /** What a consumer holds beyond SdkApi.Consumer's fields. */
    static final class Extra {
        String gender;
        String dateOfBirth;
        Integer homeCity;
        String mobilePhoneNumber;
        /** The social accounts connected, credential by social source. */
        final Map<String, String> socialConnections = new TreeMap<>();
        final Set<String> tags = new TreeSet<>();
        /** Categories the consumer turned off. */
        final Set<Integer> disabledCategories = new TreeSet<>();
        /** Favourite content ids by content type. */
        final Map<String, Set<String>> favourites = new TreeMap<>();
        final List<JsonObject> pointsRequests = new ArrayList<>();
    }

    private final SdkApi mApi;

    // the catalogue
    private final Map<Integer, JsonObject> mStates = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> mCities = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> mMerchants = new LinkedHashMap<>();
    private final Map<String, JsonObject> mTagValues = new LinkedHashMap<>();
    private final List<JsonObject> mWeightedContent = new ArrayList<>();

    // the state
    private final Map<String, Extra> mExtras = new HashMap<>();
    /** Consumer id by password reset token, while the token is unused. */
    private final Map<String, String> mResetTokens = new HashMap<>();
    private final JsonArray mMail = new JsonArray();
    private final List<JsonObject> mGifts = new ArrayList<>();

    private SdkCallsApi(SdkApi api) {
        mApi = api;
        JsonObject locations = ReplacementServer.dataJson("sdk_locations.json").getAsJsonObject();
        for (JsonElement state : locations.getAsJsonArray("states")) {
            mStates.put(state.getAsJsonObject().get("id").getAsInt(), state.getAsJsonObject());
        }
        for (JsonElement city : locations.getAsJsonArray("cities")) {
            mCities.put(city.getAsJsonObject().get("id").getAsInt(), city.getAsJsonObject());
        }
        for (JsonElement merchant : ReplacementServer.dataJson("sdk_merchants.json").getAsJsonObject().getAsJsonArray("merchants")) {
            mMerchants.put(merchant.getAsJsonObject().get("id").getAsInt(), merchant.getAsJsonObject());
        }
        for (JsonElement tag : ReplacementServer.dataJson("sdk_tags.json").getAsJsonObject().getAsJsonArray("tagValues")) {
            mTagValues.put(tag.getAsJsonObject().get("referenceCode").getAsString(), tag.getAsJsonObject());
        }
        for (JsonElement content : ReplacementServer.dataJson("sdk_weightedcontent.json").getAsJsonObject().getAsJsonArray("content")) {
            mWeightedContent.add(content.getAsJsonObject());
        }
    }

    /** Adds the calls to SdkApi's routes. */
    static void addTo(SdkApi api) {
        final SdkCallsApi calls = new SdkCallsApi(api);

        api.on(Api.LOCATION, "GET", "/states", call -> Reply.json(array(calls.mStates.values()).toString()));
        api.on(Api.LOCATION, "GET", "/states/{stateId}", call -> Reply.json(calls.state(call).toString()));
        api.on(Api.LOCATION, "GET", "/states/{stateId}/cities", calls::citiesOfState);
        api.on(Api.LOCATION, "GET", "/cities", call -> Reply.json(array(calls.mCities.values()).toString()));
        api.on(Api.LOCATION, "GET", "/cities/{cityId}", call -> Reply.json(calls.city(call.pathInt("cityId")).toString()));

        api.on(Api.CONSUMER, "POST", "/mobilePhoneNumberRegistrations", calls::mobileRegistration);
        calls.after(Api.CONSUMER, "POST", "/emailRegistrations", (call, reply) -> calls.keepRegistrationData(call, reply, "emailRegistration"));
        api.on(Api.CONSUMER, "POST", "/socialLogins", calls::socialLogin);
        api.on(Api.CONSUMER, "POST", "/anonymize", calls::downgrade);
        api.on(Api.CONSUMER, "GET", "/consumers", call -> Reply.json(calls.profile(call.consumer()).toString()));
        api.on(Api.CONSUMER, "PUT", "/consumers", calls::updateConsumer);
        api.on(Api.CONSUMER, "DELETE", "/consumers", calls::deleteConsumer);
        api.on(Api.CONSUMER, "POST", "/consumers/password", calls::changePassword);
        // the reset mail's two calls share this path (the path is read without regard to case)
        api.on(Api.CONSUMER, "POST", "/consumers/resetPassword", call -> call.body().has("token") ? calls.completePasswordReset(call) : calls.sendPasswordReset(call, true));
        api.on(Api.CONSUMER, "POST", "/resetPassword", call -> calls.sendPasswordReset(call, false));
        api.on(Api.CONSUMER, "POST", "/consumers/socialconnection", call -> calls.socialConnection(call, false));
        api.on(Api.CONSUMER, "PUT", "/consumers/socialconnection", call -> calls.socialConnection(call, true));
        api.on(Api.CONSUMER, "DELETE", "/consumers/socialconnection/{source}", calls::deleteSocialConnection);
        api.on(Api.CONSUMER, "POST", "/socialDisconnect", calls::disconnectSocialAccounts);
        api.on(Api.CONSUMER, "POST", "/consumers/anonymize", calls::anonymize);
        api.on(Api.CONSUMER, "POST", "/consumers/categories", calls::updateCategory);
        api.on(Api.CONSUMER, "GET", "/consumers/me/tagvalues", call -> Reply.json(calls.tags(call.consumer()).toString()));
        api.on(Api.CONSUMER, "POST", "/consumers/me/tagvalues", calls::updateTags);
        calls.after(Api.CONSUMER, "POST", "/consumers/points", calls::keepPointsRequest);
        api.on(Api.CONSUMER, "GET", "/consumers/pointsrequests", calls::pointsRequests);
        api.on(Api.CONSUMER, "GET", "/consumers/redeemedOffers", call -> Reply.json(SdkApi.GSON.toJson(call.consumer().redeemedOffers)));
        api.on(Api.CONSUMER, "DELETE", "/consumers/redeemedOffers/{redeemedOfferId}", calls::deleteRedeemedOffer);
        api.on(Api.CONSUMER, "GET", "/consumers/weightedContent", calls::weightedContent);
        api.on(Api.CONSUMER, "POST", "/consumers/favouriteContent", calls::addFavourite);
        api.on(Api.CONSUMER, "DELETE", "/consumers/favouriteContent", calls::deleteFavourite);
        api.on(Api.CONSUMER, "GET", "/consumers/favouriteContent", calls::favourites);
        api.on(Api.CONSUMER, "POST", "/giftedoffers", calls::sendGift);
        api.on(Api.CONSUMER, "GET", "/giftedoffers", calls::giftedOffer);
        api.on(Api.CONSUMER, "GET", "/giftedOfferStatus/{offerId}", calls::giftedOfferStatus);

        api.on(Api.OFFER, "GET", "/offers/{offerId}", calls::getOffer);
        api.on(Api.OFFER, "GET", "/offers/{offerId}/venues", calls::venuesForOffer);
        api.on(Api.OFFER, "GET", "/offers/{offerId}/termsAndConditions", calls::termsAndConditions);
        api.on(Api.OFFER, "GET", "/nearByOffers", calls::nearbyOffers);
        api.on(Api.OFFER, "GET", "/categories", calls::categories);
        api.on(Api.OFFER, "GET", "/merchants", calls::merchants);

        api.admin(Api.CONSUMER, "/admin/mail", call -> Reply.json(calls.mMail.toString()));
    }

    /**
     * Lets SdkApi's route answer and, when it succeeds, hands the call and the answer's body on to
     * the action (for what this class keeps about the call).
     */
    private void after(Api api, String method, String path, BiConsumer<Call, JsonObject> action) {
        for (int i = 0; i < mApi.mRoutes.size(); i++) {
            final SdkApi.Route route = mApi.mRoutes.get(i);
            if (route.api == api && route.method.equals(method) && route.pattern.matcher(SdkApi.VERSION + path).matches()) {
                mApi.mRoutes.set(i, new SdkApi.Route(api, method, route.pattern, route.names, call -> {
                    Reply reply = route.handler.handle(call);
                    if (reply.status < 300) {
                        action.accept(call, new JsonParser().parse(new String(reply.body, StandardCharsets.UTF_8)).getAsJsonObject());
                    }
                    return reply;
                }));
                return;
            }
        }
        throw new IllegalStateException("SdkApi has no " + method + " " + path);
    }

    private Extra extra(Consumer consumer) {
        Extra extra = mExtras.get(consumer.id);
        if (extra == null) {
            extra = new Extra();
            mExtras.put(consumer.id, extra);
        }
        return extra;
    }

    private Consumer consumerOfToken(String token) {
        return mApi.mConsumers.get(mApi.mTokens.get(token));
    }

    /** The call's token as the SDK sends it (the Authorization header). */
    private static String token(Call call) {
        return call.request.header("Authorization").replaceFirst("^Bearer ", "").trim();
    }

    // states and cities

    private JsonObject state(Call call) {
        JsonObject state = mStates.get(call.pathInt("stateId"));
        if (state == null) {
            throw SdkApi.badRequest("invalid_state", "No state " + call.path.get("stateId") + ".");
        }
        return state;
    }

    private Reply citiesOfState(Call call) {
        int stateId = state(call).get("id").getAsInt();
        JsonArray cities = new JsonArray();
        for (JsonObject city : mCities.values()) {
            if (city.get("stateId").getAsInt() == stateId) {
                cities.add(city);
            }
        }
        return Reply.json(cities.toString());
    }

    private JsonObject city(int cityId) {
        JsonObject city = mCities.get(cityId);
        if (city == null) {
            throw SdkApi.badRequest("invalid_city", "No city " + cityId + ".");
        }
        return city;
    }

    // registration and login

    /** Registers a consumer with a mobile phone number (its username), keeping the number. */
    private Reply mobileRegistration(Call call) {
        JsonObject data = SdkApi.object(call.body(), "mobilePhoneNumberRegistration");
        String number = data == null ? null : SdkApi.string(data, "mobilePhoneNumber");
        if (number == null || !number.matches("\\+?[0-9 ]{6,}")) {
            throw SdkApi.badRequest("invalid_mobile_phone_number", "The mobile phone number is not valid.");
        }
        Reply reply = mApi.registration(call, "mobilePhoneNumberRegistration");
        keepRegistrationData(call, new JsonParser().parse(new String(reply.body, StandardCharsets.UTF_8)).getAsJsonObject(),
                "mobilePhoneNumberRegistration");
        return reply;
    }

    /** Keeps what SdkApi.Consumer has no field for from the registration data. */
    private void keepRegistrationData(Call call, JsonObject reply, String dataKey) {
        JsonObject data = SdkApi.object(call.body(), dataKey);
        Extra extra = extra(consumerOfToken(reply.get("accessToken").getAsString()));
        extra.mobilePhoneNumber = SdkApi.string(data, "mobilePhoneNumber");
        extra.gender = SdkApi.string(data, "gender");
        extra.dateOfBirth = SdkApi.string(data, "dateOfBirth");
        extra.homeCity = data.has("homeCity") && data.get("homeCity").getAsInt() != 0 ? data.get("homeCity").getAsInt() : null;
    }

    /**
     * Logs in the consumer a social account (its source and credential) is connected to. With
     * defaultToConsumer, an account connected to no one is connected to the consumer of the
     * default username and password, who is logged in.
     */
    private Reply socialLogin(Call call) {
        JsonObject body = call.body();
        if (!"password".equals(SdkApi.string(body, "grant_type"))) {
            throw SdkApi.badRequest("unsupported_grant_type", "Only the password grant is supported.");
        }
        String source = SdkApi.string(body, "social_source");
        String credential = SdkApi.string(body, "username");
        if (source == null || credential == null || credential.isEmpty()) {
            throw SdkApi.badRequest("invalid_request", "A social source and its credential are needed.");
        }
        Consumer consumer = socialAccountHolder(source, credential);
        if (consumer == null && SdkApi.bool(body, "defaultToConsumer")) {
            consumer = mApi.consumerByUsername(SdkApi.string(body, "defaultToConsumerUsername"));
            if (consumer == null || !consumer.password.equals(SdkApi.string(body, "defaultToConsumerPassword"))) {
                throw SdkApi.badRequest("invalid_grant", "The default user name or password is incorrect.");
            }
            extra(consumer).socialConnections.put(source, credential);
        }
        if (consumer == null) {
            throw SdkApi.badRequest("invalid_grant", "No consumer is connected to this " + source + " account.");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("accessToken", mApi.newToken(consumer));
        return Reply.json(reply.toString());
    }

    private Consumer socialAccountHolder(String source, String credential) {
        for (Map.Entry<String, Extra> extra : mExtras.entrySet()) {
            if (credential.equals(extra.getValue().socialConnections.get(source))) {
                return mApi.mConsumers.get(extra.getKey());
            }
        }
        return null;
    }

    /**
     * Downgrades the login of a registered consumer: the token now belongs to a new anonymous
     * consumer, and the registered one is left as it was (it can log in again).
     */
    private Reply downgrade(Call call) {
        if (call.consumer().anonymous) {
            throw SdkApi.conflict("consumer_anonymous", "The consumer is anonymous already.");
        }
        Consumer anonymous = new Consumer();
        anonymous.username = "anonymous-" + anonymous.id;
        anonymous.password = UUID.randomUUID().toString();
        anonymous.anonymous = true;
        mApi.mConsumers.put(anonymous.id, anonymous);
        mApi.mTokens.put(token(call), anonymous.id);
        return Reply.json(204, "");
    }

    // the profile

    private JsonObject profile(Consumer consumer) {
        Extra extra = extra(consumer);
        JsonObject profile = new JsonObject();
        profile.addProperty("userName", consumer.username);
        profile.addProperty("emailAddress", consumer.emailAddress);
        profile.addProperty("mobilePhoneNumber", extra.mobilePhoneNumber);
        profile.addProperty("firstName", consumer.firstName);
        profile.addProperty("lastName", consumer.lastName);
        profile.addProperty("fullName", consumer.fullName);
        profile.addProperty("gender", extra.gender);
        profile.addProperty("dateOfBirth", extra.dateOfBirth);
        profile.addProperty("homeCity", extra.homeCity);
        return profile;
    }

    /** Changes the fields the body holds; all are checked before any is changed. */
    private Reply updateConsumer(Call call) {
        Consumer consumer = call.consumer();
        JsonObject body = call.body();
        String userName = SdkApi.string(body, "userName");
        String emailAddress = SdkApi.string(body, "emailAddress");
        String gender = SdkApi.string(body, "gender");
        String dateOfBirth = SdkApi.string(body, "dateOfBirth");
        if (userName != null) {
            Consumer holder = mApi.consumerByUsername(userName);
            if (userName.isEmpty() || holder != null && holder != consumer) {
                throw SdkApi.conflict("username_taken", "The username " + userName + " is taken.");
            }
        }
        if (emailAddress != null && !emailAddress.contains("@")) {
            throw SdkApi.badRequest("invalid_email_address", "The email address is not valid.");
        }
        if (gender != null && !Arrays.asList("m", "f", "").contains(gender)) {
            throw SdkApi.badRequest("invalid_gender", "The gender is m, f or empty.");
        }
        if (dateOfBirth != null) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                format.setLenient(false);
                format.parse(dateOfBirth);
            } catch (ParseException e) {
                throw SdkApi.badRequest("invalid_date_of_birth", "The date of birth is not a yyyy-MM-dd date.");
            }
        }
        if (body.has("homeCity")) {
            city(body.get("homeCity").getAsInt());
        }
        Extra extra = extra(consumer);
        consumer.username = userName != null ? userName : consumer.username;
        consumer.emailAddress = emailAddress != null ? emailAddress : consumer.emailAddress;
        consumer.firstName = body.has("firstName") ? SdkApi.string(body, "firstName") : consumer.firstName;
        consumer.lastName = body.has("lastName") ? SdkApi.string(body, "lastName") : consumer.lastName;
        consumer.fullName = body.has("fullName") ? SdkApi.string(body, "fullName") : consumer.fullName;
        extra.gender = gender != null ? gender : extra.gender;
        extra.dateOfBirth = dateOfBirth != null ? dateOfBirth : extra.dateOfBirth;
        extra.homeCity = body.has("homeCity") ? Integer.valueOf(body.get("homeCity").getAsInt()) : extra.homeCity;
        return Reply.json(204, "");
    }

    /** Deletes the consumer with all it holds; its tokens are no longer known. */
    private Reply deleteConsumer(Call call) {
        Consumer consumer = call.consumer();
        mApi.mConsumers.remove(consumer.id);
        mApi.mTokens.values().removeIf(consumer.id::equals);
        mResetTokens.values().removeIf(consumer.id::equals);
        mExtras.remove(consumer.id);
        return Reply.json(204, "");
    }

    /**
     * Anonymizes the consumer: its personal data and social connections are erased, its username
     * becomes one of its own, and what it holds stays.
     */
    private Reply anonymize(Call call) {
        Consumer consumer = call.consumer();
        if (consumer.anonymous) {
            throw SdkApi.conflict("consumer_anonymous", "The consumer is anonymous already.");
        }
        consumer.anonymous = true;
        consumer.username = "anonymous-" + consumer.id;
        consumer.emailAddress = null;
        consumer.firstName = null;
        consumer.lastName = null;
        consumer.fullName = null;
        Extra extra = extra(consumer);
        extra.mobilePhoneNumber = null;
        extra.gender = null;
        extra.dateOfBirth = null;
        extra.homeCity = null;
        extra.socialConnections.clear();
        mResetTokens.values().removeIf(consumer.id::equals);
        return Reply.json(socialConnections(extra).toString());
    }

    // passwords

    private Reply changePassword(Call call) {
        Consumer consumer = call.consumer();
        JsonObject body = call.body();
        if (!consumer.password.equals(SdkApi.string(body, "currentPassword"))) {
            throw SdkApi.badRequest("invalid_password", "The current password is incorrect.");
        }
        consumer.password = newPassword(body);
        return Reply.json(204, "");
    }

    private static String newPassword(JsonObject body) {
        String password = SdkApi.string(body, "newPassword");
        if (password == null || password.isEmpty()) {
            throw SdkApi.badRequest("invalid_password", "The new password is empty.");
        }
        return password;
    }

    /**
     * Mails a password reset token to the consumer of the email address (or, on the consumers
     * path, of that username).
     */
    private Reply sendPasswordReset(Call call, boolean orUsername) {
        JsonObject body = call.body();
        String address = SdkApi.string(body, "emailAddress");
        if (!"emailPasswordReset".equals(SdkApi.string(body, "action")) || address == null) {
            throw SdkApi.badRequest("invalid_request", "An emailAddress and the action emailPasswordReset are needed.");
        }
        Consumer consumer = null;
        for (Consumer candidate : mApi.mConsumers.values()) {
            if (address.equalsIgnoreCase(candidate.emailAddress) || orUsername && address.equalsIgnoreCase(candidate.username)) {
                consumer = candidate;
            }
        }
        if (consumer == null || consumer.emailAddress == null) {
            throw SdkApi.badRequest("invalid_email_address", "No consumer has the email address " + address + ".");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        mResetTokens.put(token, consumer.id);
        JsonObject mail = new JsonObject();
        mail.addProperty("to", consumer.emailAddress);
        mail.addProperty("subject", "Reset your password");
        mail.addProperty("token", token);
        mMail.add(mail);
        return Reply.json(204, "");
    }

    /** Sets the new password of the consumer the reset token was mailed to; a token works once. */
    private Reply completePasswordReset(Call call) {
        JsonObject body = call.body();
        Consumer consumer = mApi.mConsumers.get(mResetTokens.get(SdkApi.string(body, "token")));
        if (consumer == null) {
            throw SdkApi.badRequest("invalid_token", "The reset token is not valid.");
        }
        consumer.password = newPassword(body);
        mResetTokens.remove(SdkApi.string(body, "token"));
        return Reply.json(204, "");
    }

    // social connections

    /** Connects a social account (update: replaces the credential of a connected source). */
    private Reply socialConnection(Call call, boolean update) {
        Consumer consumer = call.consumer();
        JsonObject body = call.body();
        String source = SdkApi.string(body, "social_source");
        String credential = SdkApi.string(body, "credential");
        if (source == null || credential == null || credential.isEmpty()) {
            throw SdkApi.badRequest("invalid_request", "A social_source and its credential are needed.");
        }
        Extra extra = extra(consumer);
        if (update != extra.socialConnections.containsKey(source)) {
            throw update ? SdkApi.badRequest("no_social_connection", "No " + source + " account is connected.")
                    : SdkApi.conflict("social_connection_exists", "A " + source + " account is connected already.");
        }
        Consumer holder = socialAccountHolder(source, credential);
        if (holder != null && holder != consumer) {
            throw SdkApi.conflict("social_account_taken", "The " + source + " account is connected to another consumer.");
        }
        extra.socialConnections.put(source, credential);
        return Reply.json(update ? 200 : 201, socialConnections(extra).toString());
    }

    private Reply deleteSocialConnection(Call call) {
        Extra extra = extra(call.consumer());
        if (extra.socialConnections.remove(call.path.get("source")) == null) {
            throw SdkApi.badRequest("no_social_connection", "No " + call.path.get("source") + " account is connected.");
        }
        return Reply.json(socialConnections(extra).toString());
    }

    /** Disconnects the social accounts of the sources listed (each must be connected). */
    private Reply disconnectSocialAccounts(Call call) {
        Extra extra = extra(call.consumer());
        JsonElement accounts = call.body().get("socialAccount");
        if (accounts == null || !accounts.isJsonArray()) {
            throw SdkApi.badRequest("invalid_request", "The socialAccount list is missing.");
        }
        for (JsonElement source : accounts.getAsJsonArray()) {
            if (!extra.socialConnections.containsKey(source.getAsString())) {
                throw SdkApi.badRequest("no_social_connection", "No " + source.getAsString() + " account is connected.");
            }
        }
        for (JsonElement source : accounts.getAsJsonArray()) {
            extra.socialConnections.remove(source.getAsString());
        }
        return Reply.json(socialConnections(extra).toString());
    }

    /** The sources of the consumer's social connections. */
    private static JsonObject socialConnections(Extra extra) {
        JsonArray sources = new JsonArray();
        for (String source : extra.socialConnections.keySet()) {
            sources.add(new JsonPrimitive(source));
        }
        JsonObject connections = new JsonObject();
        connections.add("socialSources", sources);
        return connections;
    }

    // categories and tags

    private Reply updateCategory(Call call) {
        Consumer consumer = call.consumer();
        JsonObject body = call.body();
        if (!body.has("id") || !body.has("enabled")) {
            throw SdkApi.badRequest("invalid_request", "A category id and enabled are needed.");
        }
        int id = SdkApi.integer(SdkApi.string(body, "id"), "id");
        if (category(id) == null) {
            throw SdkApi.badRequest("invalid_category", "No category " + id + ".");
        }
        if (SdkApi.bool(body, "enabled")) {
            extra(consumer).disabledCategories.remove(id);
        } else {
            extra(consumer).disabledCategories.add(id);
        }
        return Reply.json(204, "");
    }

    private JsonObject category(int id) {
        for (JsonElement category : mApi.mConfiguration.getAsJsonArray("categories")) {
            if (category.getAsJsonObject().get("id").getAsInt() == id) {
                return category.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray tags(Consumer consumer) {
        JsonArray tags = new JsonArray();
        for (String code : extra(consumer).tags) {
            tags.add(mTagValues.get(code));
        }
        return tags;
    }

    /**
     * Adds tags (tagValueReferenceCodes), or adds and removes them (tagValueAddReferenceCodes,
     * tagValueRemoveReferenceCodes); every code must be a known tag value.
     */
    private Reply updateTags(Call call) {
        Consumer consumer = call.consumer();
        JsonObject body = call.body();
        List<String> add = codes(body, body.has("tagValueReferenceCodes") ? "tagValueReferenceCodes" : "tagValueAddReferenceCodes");
        List<String> remove = codes(body, "tagValueRemoveReferenceCodes");
        if (add.isEmpty() && remove.isEmpty()) {
            throw SdkApi.badRequest("invalid_request", "No tag values to add or remove.");
        }
        extra(consumer).tags.removeAll(remove);
        extra(consumer).tags.addAll(add);
        return Reply.json(204, "");
    }

    private List<String> codes(JsonObject body, String key) {
        List<String> codes = new ArrayList<>();
        if (body.has(key)) {
            for (JsonElement code : body.getAsJsonArray(key)) {
                if (!mTagValues.containsKey(code.getAsString())) {
                    throw SdkApi.badRequest("invalid_tag_value", "No tag value " + code.getAsString() + ".");
                }
                codes.add(code.getAsString());
            }
        }
        return codes;
    }

    // points and redeemed offers

    /** Keeps a points request that gave points (SdkApi's answer says how many and where). */
    private void keepPointsRequest(Call call, JsonObject reply) {
        JsonObject body = call.body();
        JsonArray summary = reply.getAsJsonArray("pointCreationSummary");
        JsonObject request = new JsonObject();
        request.add("loyaltyCardId", reply.get("loyaltyCardId"));
        request.add("loyaltyCardInstance", summary.size() == 0 ? null : summary.get(0).getAsJsonObject().get("instanceId"));
        request.addProperty("dateRequested", new SimpleDateFormat(SdkApi.DATE_FORMAT, Locale.US).format(new Date()));
        request.add("pointsRequested", body.get("pointsRequested"));
        request.add("pointsAllocated", reply.get("pointsAllocated"));
        request.add("transactionId", body.get("transactionId"));
        extra(call.consumer()).pointsRequests.add(request);
    }

    /** The consumer's points requests on a loyalty card, between startDate and endDate when given. */
    private Reply pointsRequests(Call call) {
        Consumer consumer = call.consumer();
        Map<String, String> query = call.request.query;
        int cardId = SdkApi.integer(query.get("loyaltyCardId"), "loyaltyCardId");
        Date start = queryDate(query, "startDate");
        Date end = queryDate(query, "endDate");
        JsonArray found = new JsonArray();
        for (JsonObject request : extra(consumer).pointsRequests) {
            Date requested = SdkApi.date(request, "dateRequested");
            if (request.get("loyaltyCardId").getAsInt() == cardId
                    && (start == null || !requested.before(start)) && (end == null || !requested.after(end))) {
                found.add(request);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("pointsRequests", found);
        return Reply.json(reply.toString());
    }

    private static Date queryDate(Map<String, String> query, String key) {
        if (!query.containsKey(key)) {
            return null;
        }
        try {
            return new SimpleDateFormat(SdkApi.DATE_FORMAT, Locale.US).parse(query.get(key));
        } catch (ParseException e) {
            throw SdkApi.badRequest("invalid_request", "The " + key + " is not a date: " + query.get(key) + ".");
        }
    }

    private Reply deleteRedeemedOffer(Call call) {
        Consumer consumer = call.consumer();
        int id = call.pathInt("redeemedOfferId");
        if (!consumer.redeemedOffers.removeIf(redeemed -> redeemed.get("id").getAsInt() == id)) {
            throw SdkApi.badRequest("invalid_redeemed_offer", "The consumer has no redeemed offer " + id + ".");
        }
        return Reply.json(204, "");
    }

    // offers

    /** The offer as a consumer sees it: its instance id and whether it may redeem it (isActive). */
    private JsonObject shown(Consumer consumer, JsonObject offer) {
        JsonObject shown = SdkApi.copy(offer);
        shown.remove("requiresActivation");
        shown.addProperty("offerInstanceUniqueId", offer.get("id").getAsString());
        shown.addProperty("isActive", consumer != null && SdkApi.available(consumer, offer));
        return shown;
    }

    private JsonObject offer(Call call) {
        JsonObject offer = mApi.mOffers.get(call.pathInt("offerId"));
        if (offer == null) {
            throw SdkApi.badRequest("invalid_offer", "No offer " + call.path.get("offerId") + ".");
        }
        return offer;
    }

    /** One offer; with a giftId, as the gift the caller received (a gift to another is refused). */
    private Reply getOffer(Call call) {
        Consumer consumer = call.consumerOrNull();
        JsonObject offer = offer(call);
        JsonObject shown = shown(consumer, offer);
        String giftId = call.request.query.get("giftId");
        if (giftId != null) {
            JsonObject gift = null;
            for (JsonObject sent : mGifts) {
                if (giftId.equals(SdkApi.string(sent, "giftId")) && sent.get("offerId").getAsInt() == offer.get("id").getAsInt()) {
                    gift = sent;
                }
            }
            if (gift == null || consumer == null || !isRecipient(consumer, gift)) {
                throw SdkApi.forbidden("gift_not_for_you", "The gift " + giftId + " is not the consumer's.");
            }
            shown.add("giftId", gift.get("giftId"));
            shown.add("giftedCopy", gift.get("giftedCopy"));
            shown.add("giftedByConsumerId", gift.get("senderId"));
            shown.add("giftedOnDate", gift.get("giftedOnDate"));
        }
        return Reply.json(shown.toString());
    }

    private Reply venuesForOffer(Call call) {
        call.consumerOrNull();
        JsonArray venues = new JsonArray();
        for (JsonElement venueId : offer(call).getAsJsonArray("venueIds")) {
            venues.add(shownVenue(call, venue(venueId.getAsInt())));
        }
        return Reply.json(venues.toString());
    }

    private Reply termsAndConditions(Call call) {
        call.consumerOrNull();
        JsonObject offer = offer(call);
        JsonArray terms = new JsonArray();
        String text = SdkApi.string(offer, "termsAndConditions");
        if (text != null && !text.isEmpty()) {
            JsonObject term = new JsonObject();
            term.add("offerId", offer.get("id"));
            term.addProperty("content", text);
            terms.add(term);
        }
        return Reply.json(terms.toString());
    }

    /**
     * The running offers the consumer has not used up that have venues, nearest first, each with
     * its closest venue and the distance to it in metres; filtered by category, paged.
     */
    private Reply nearbyOffers(Call call) {
        Consumer consumer = call.consumerOrNull();
        Map<String, String> query = call.request.query;
        if (!query.containsKey("latitude") || !query.containsKey("longitude")) {
            throw SdkApi.badRequest("invalid_request", "A latitude and a longitude are needed.");
        }
        double latitude = Double.parseDouble(query.get("latitude"));
        double longitude = Double.parseDouble(query.get("longitude"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject offer : mApi.mOffers.values()) {
            if (!SdkApi.running(offer) || consumer != null && consumer.burntOffers.contains(offer.get("id").getAsInt())
                    || query.containsKey("categoryId") && SdkApi.integer(query.get("categoryId"), "categoryId") != offer.get("categoryId").getAsInt()) {
                continue;
            }
            JsonObject closest = null;
            double distance = Double.MAX_VALUE;
            for (JsonElement venueId : offer.getAsJsonArray("venueIds")) {
                JsonObject venue = venue(venueId.getAsInt());
                double d = SdkApi.distance(latitude, longitude, venue.get("latitude").getAsDouble(), venue.get("longitude").getAsDouble());
                if (d < distance) {
                    distance = d;
                    closest = venue;
                }
            }
            if (closest != null) {
                JsonObject shown = shown(consumer, offer);
                shown.addProperty("distanceToClosestVenue", (float) distance);
                shown.add("closestVenue", closest);
                found.add(shown);
            }
        }
        found.sort(Comparator.comparingDouble(offer -> offer.get("distanceToClosestVenue").getAsDouble()));
        return Reply.json(page(found, query).toString());
    }

    /** The site's categories, each enabled or not for the consumer; the disabled ones only when asked. */
    private Reply categories(Call call) {
        Consumer consumer = call.consumerOrNull();
        boolean includeExcluded = !"false".equalsIgnoreCase(call.request.query.get("includeConsumerExcludedCategories"));
        JsonArray categories = new JsonArray();
        for (JsonElement element : mApi.mConfiguration.getAsJsonArray("categories")) {
            JsonObject category = SdkApi.copy(element.getAsJsonObject());
            boolean enabled = consumer == null || !extra(consumer).disabledCategories.contains(category.get("id").getAsInt());
            category.addProperty("consumerEnabled", enabled);
            if (enabled || includeExcluded) {
                categories.add(category);
            }
        }
        return Reply.json(categories.toString());
    }

    /** The merchants with their venues as branches; in a category, those with running offers in it; paged. */
    private Reply merchants(Call call) {
        call.consumerOrNull();
        Map<String, String> query = call.request.query;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject merchant : mMerchants.values()) {
            int merchantId = merchant.get("id").getAsInt();
            if (query.containsKey("categoryId") && !hasOffersIn(merchantId, SdkApi.integer(query.get("categoryId"), "categoryId"))) {
                continue;
            }
            JsonObject shown = SdkApi.copy(merchant);
            List<JsonObject> venues = mApi.mVenuesByMerchant.get(merchantId);
            shown.add("branches", venues == null ? new JsonArray() : array(venues));
            found.add(shown);
        }
        return Reply.json(page(found, query).toString());
    }

    private boolean hasOffersIn(int merchantId, int categoryId) {
        for (JsonObject offer : mApi.mOffers.values()) {
            if (SdkApi.running(offer) && offer.get("merchantId").getAsInt() == merchantId && offer.get("categoryId").getAsInt() == categoryId) {
                return true;
            }
        }
        return false;
    }

    // venues

    private JsonObject venue(int id) {
        for (List<JsonObject> venues : mApi.mVenuesByMerchant.values()) {
            for (JsonObject venue : venues) {
                if (venue.get("id").getAsInt() == id) {
                    return venue;
                }
            }
        }
        return null;
    }

    /** The venue; with the phone's location (its headers), with its distance in metres. */
    private static JsonObject shownVenue(Call call, JsonObject venue) {
        JsonObject shown = SdkApi.copy(venue);
        String latitude = call.request.header("x-vmob-location_latitude");
        String longitude = call.request.header("x-vmob-location_longitude");
        if (latitude != null && !latitude.isEmpty() && longitude != null && !longitude.isEmpty()) {
            shown.addProperty("distanceFromCurrentLocation", (float) SdkApi.distance(Double.parseDouble(latitude), Double.parseDouble(longitude),
                    venue.get("latitude").getAsDouble(), venue.get("longitude").getAsDouble()));
        }
        return shown;
    }

    // weighted and favourite content

    /**
     * The weighted content, heaviest first: offers running at dateTime (default now) that the
     * consumer has not used up, advertisements running then and venues; only the types of include
     * (a comma list), only offers of categoryId, only a venueId's offers and the venue itself; paged.
     */
    private Reply weightedContent(Call call) {
        Consumer consumer = call.consumer();
        Map<String, String> query = call.request.query;
        List<String> include = query.containsKey("include") ? Arrays.asList(query.get("include").split("\\s*,\\s*")) : CONTENT_TYPES;
        Integer categoryId = query.containsKey("categoryId") ? SdkApi.integer(query.get("categoryId"), "categoryId") : null;
        Integer venueId = query.containsKey("venueId") ? SdkApi.integer(query.get("venueId"), "venueId") : null;
        Date at = query.containsKey("dateTime") ? queryDate(query, "dateTime") : new Date();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject entry : mWeightedContent) {
            String type = entry.get("type").getAsString();
            int id = entry.get("id").getAsInt();
            JsonObject item = content(type, String.valueOf(id));
            if (!include.contains(type) || item == null || categoryId != null && !"offer".equals(type) || venueId != null && "advertisement".equals(type)) {
                continue;
            }
            if ("offer".equals(type) && (!SdkApi.running(item, at) || consumer.burntOffers.contains(id)
                    || categoryId != null && item.get("categoryId").getAsInt() != categoryId
                    || venueId != null && !item.getAsJsonArray("venueIds").contains(new JsonPrimitive(venueId)))
                    || "advertisement".equals(type) && !SdkApi.running(item, at)
                    || "venue".equals(type) && venueId != null && id != venueId) {
                continue;
            }
            JsonObject weighted = new JsonObject();
            weighted.addProperty("type", type);
            weighted.add("weight", entry.get("weight"));
            weighted.add(type, "offer".equals(type) ? shown(consumer, item) : "venue".equals(type) ? shownVenue(call, item) : item);
            found.add(weighted);
        }
        found.sort(Comparator.comparingInt((JsonObject weighted) -> weighted.get("weight").getAsInt()).reversed());
        return Reply.json(page(found, query).toString());
    }

    /** A content item of the catalogue by type and id, or null. */
    private JsonObject content(String type, String id) {
        int number;
        try {
            number = Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return null;
        }
        switch (type) {
            case "offer":
                return mApi.mOffers.get(number);
            case "venue":
                return venue(number);
            case "merchant":
                return mMerchants.get(number);
            case "advertisement":
                for (JsonObject advertisement : mApi.mAdvertisements) {
                    if (advertisement.get("id").getAsInt() == number) {
                        return advertisement;
                    }
                }
                return null;
            default:
                return null;
        }
    }

    private Reply addFavourite(Call call) {
        Consumer consumer = call.consumer();
        JsonObject body = call.body();
        String type = SdkApi.string(body, "contentType");
        String id = SdkApi.string(body, "contentId");
        if (type == null || id == null || content(type, id) == null) {
            throw SdkApi.badRequest("invalid_content", "No " + type + " " + id + ".");
        }
        Set<String> favourites = extra(consumer).favourites.computeIfAbsent(type, key -> new TreeSet<>());
        if (!favourites.add(id)) {
            throw SdkApi.conflict("favourite_exists", "The " + type + " " + id + " is a favourite already.");
        }
        return Reply.json(204, "");
    }

    private Reply deleteFavourite(Call call) {
        Consumer consumer = call.consumer();
        String type = call.request.query.get("contentType");
        String id = call.request.query.get("contentId");
        Set<String> favourites = extra(consumer).favourites.get(type);
        if (favourites == null || !favourites.remove(id)) {
            throw SdkApi.badRequest("not_a_favourite", "The " + type + " " + id + " is not a favourite.");
        }
        return Reply.json(204, "");
    }

    /** The consumer's favourites by type (offers, venues, merchants, advertisements). */
    private Reply favourites(Call call) {
        Consumer consumer = call.consumer();
        JsonObject favourites = new JsonObject();
        for (String type : CONTENT_TYPES) {
            JsonArray items = new JsonArray();
            Set<String> ids = extra(consumer).favourites.get(type);
            if (ids != null) {
                for (String id : ids) {
                    JsonObject item = content(type, id);
                    items.add("offer".equals(type) ? shown(consumer, item) : item);
                }
            }
            favourites.add(type + "s", items);
        }
        return Reply.json(favourites.toString());
    }

    // gifted offers

    /**
     * Gifts a running giftable offer to recipients (their external ids); a consumer may gift an
     * offer to at most its maxGiftsAllowed recipients.
     */
    private Reply sendGift(Call call) {
        Consumer consumer = call.consumer();
        JsonObject body = call.body();
        JsonObject offer = body.has("offerId") ? mApi.mOffers.get(SdkApi.integer(SdkApi.string(body, "offerId"), "offerId")) : null;
        if (offer == null) {
            throw SdkApi.badRequest("invalid_offer", "No offer " + SdkApi.string(body, "offerId") + ".");
        }
        if (!SdkApi.running(offer) || !SdkApi.bool(offer, "isGiftable")) {
            throw SdkApi.forbidden("offer_not_giftable", "The offer " + offer.get("id") + " cannot be gifted.");
        }
        JsonElement recipients = body.get("recipients");
        if (recipients == null || !recipients.isJsonArray() || recipients.getAsJsonArray().size() == 0) {
            throw SdkApi.badRequest("invalid_request", "The recipients are missing.");
        }
        if (giftsSent(consumer, offer) + recipients.getAsJsonArray().size() > offer.get("maxGiftsAllowed").getAsInt()) {
            throw SdkApi.forbidden("max_gifts_exceeded", "The offer " + offer.get("id") + " may be gifted to "
                    + offer.get("maxGiftsAllowed") + " recipients at most.");
        }
        JsonObject gift = new JsonObject();
        gift.addProperty("giftId", UUID.randomUUID().toString());
        gift.add("offerId", offer.get("id"));
        gift.addProperty("senderId", consumer.id);
        for (String key : new String[] { "giftedCopy", "giftLinkUrl", "postMessage", "postTitle" }) {
            gift.add(key, body.get(key));
        }
        JsonArray shownRecipients = new JsonArray();
        for (JsonElement recipient : recipients.getAsJsonArray()) {
            JsonObject shown = new JsonObject();
            shown.addProperty("externalId", SdkApi.string(recipient.getAsJsonObject(), "externalId"));
            shown.addProperty("systemType", SdkApi.string(recipient.getAsJsonObject(), "systemType"));
            shownRecipients.add(shown);
        }
        gift.add("recipients", shownRecipients);
        gift.addProperty("giftedOnDate", new SimpleDateFormat(SdkApi.DATE_FORMAT, Locale.US).format(new Date()));
        mGifts.add(gift);
        JsonObject reply = new JsonObject();
        reply.add("giftId", gift.get("giftId"));
        return Reply.json(201, reply.toString());
    }

    private int giftsSent(Consumer consumer, JsonObject offer) {
        int sent = 0;
        for (JsonObject gift : mGifts) {
            if (consumer.id.equals(SdkApi.string(gift, "senderId")) && gift.get("offerId").getAsInt() == offer.get("id").getAsInt()) {
                sent += gift.getAsJsonArray("recipients").size();
            }
        }
        return sent;
    }

    private static boolean isRecipient(Consumer consumer, JsonObject gift) {
        String facebookId = consumer.crossReferences.get(FACEBOOK_ID);
        for (JsonElement recipient : gift.getAsJsonArray("recipients")) {
            JsonObject shown = recipient.getAsJsonObject();
            if (facebookId != null && facebookId.equals(SdkApi.string(shown, "externalId"))
                    && String.valueOf(FACEBOOK_ID).equals(SdkApi.string(shown, "systemType"))) {
                return true;
            }
        }
        return false;
    }

    /** The consumer's latest gift of the offer (query offerId). */
    private Reply giftedOffer(Call call) {
        Consumer consumer = call.consumer();
        int offerId = SdkApi.integer(call.request.query.get("offerId"), "offerId");
        JsonObject latest = null;
        for (JsonObject gift : mGifts) {
            if (consumer.id.equals(SdkApi.string(gift, "senderId")) && gift.get("offerId").getAsInt() == offerId) {
                latest = gift;
            }
        }
        if (latest == null) {
            throw SdkApi.badRequest("no_gifted_offer", "The consumer has not gifted the offer " + offerId + ".");
        }
        JsonObject shown = SdkApi.copy(latest);
        shown.remove("senderId");
        shown.remove("giftId");
        shown.remove("giftedOnDate");
        return Reply.json(shown.toString());
    }

    /**
     * Whether the consumer may use a gift of the offer: whether one was gifted to it, whether the
     * offer has ended or runs on another day of the week, and whether the consumer has gifted it to
     * as many recipients as allowed.
     */
    private Reply giftedOfferStatus(Call call) {
        Consumer consumer = call.consumer();
        JsonObject offer = offer(call);
        boolean forYou = false;
        for (JsonObject gift : mGifts) {
            forYou |= gift.get("offerId").getAsInt() == offer.get("id").getAsInt() && isRecipient(consumer, gift);
        }
        int maxGifts = offer.has("maxGiftsAllowed") ? offer.get("maxGiftsAllowed").getAsInt() : 0;
        JsonObject status = new JsonObject();
        status.addProperty("giftIsNotForYou", !forYou);
        status.addProperty("expired", SdkApi.date(offer, "endDate").before(new Date()));
        if (offer.has("daysOfWeek")) {
            // days of the week as Calendar numbers them (1 Sunday ... 7 Saturday)
            status.addProperty("notAvailableToday", !offer.getAsJsonArray("daysOfWeek")
                    .contains(new JsonPrimitive(Calendar.getInstance().get(Calendar.DAY_OF_WEEK))));
            status.add("daysOfWeek", offer.get("daysOfWeek"));
        }
        status.addProperty("maxGiftsAllowed", maxGifts);
        status.addProperty("maxGiftsExceeded", giftsSent(consumer, offer) >= maxGifts);
        status.addProperty("cannotDetermineStatus", false);
        return Reply.json(status.toString());
    }

    // JSON values

    private static JsonArray array(Iterable<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(item);
        }
        return array;
    }

    /** The items from offset, at most limit. */
    private static JsonArray page(List<JsonObject> items, Map<String, String> query) {
        int offset = query.containsKey("offset") ? SdkApi.integer(query.get("offset"), "offset") : 0;
        int limit = query.containsKey("limit") ? SdkApi.integer(query.get("limit"), "limit") : items.size();
        JsonArray page = new JsonArray();
        for (Iterator<JsonObject> item = items.listIterator(Math.min(offset, items.size())); item.hasNext() && page.size() < limit; ) {
            page.add(item.next());
        }
        return page;
    }
}
