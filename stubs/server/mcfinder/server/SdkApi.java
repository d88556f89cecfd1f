/*
 * Part of the replacement servers (see ReplacementServer): the six APIs of the app's SDK
 * (co.braviria.sdk), each on its own host <api>-<site id>.vmobapps.com under /v3 (cfg-, con-, off-,
 * adv-, loc-, act-), answered on port 80 by Host name. It keeps consumers, their access tokens
 * (the Authorization header), cross references, loyalty card instances and points, activated and
 * redeemed offers, and the posted activities in memory; offers, loyalty cards, venues,
 * advertisements and the configuration come from the data files sdk_*.json.
 *
 * Success is 200, 201 or 204; a refused call is 400, 403, 404, 409 or 429 with {error,
 * errorDescription}, and a missing or unknown token where one is needed is 401. Every call must
 * carry the site's key (x-vmob-authorization). GET /admin/consumer (con-, with the consumer's
 * token) and GET /admin/activities (act-) show the state, for tests.
 *
 * To add a call: one on(api, method, path, handler) line in the constructor and its handler.
 */
package mcfinder.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpServer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mcfinder.server.ReplacementServer.Reply;
import mcfinder.server.ReplacementServer.Request;

public class SdkApi {

    static final String DOMAIN = ".vmobapps.com";
    static final String VERSION = "/v3";
    /** The SDK's date format, e.g. 2015-03-01T10:00:00+0000. */
    static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    static final Gson GSON = new GsonBuilder().setDateFormat(DATE_FORMAT).serializeNulls().create();

    /** The six APIs, each on its own host: <prefix>-<site id>.vmobapps.com. */
    enum Api {
        CONFIGURATION("cfg", "configurationApiUrl"), CONSUMER("con", "consumerApiUrl"), OFFER("off", "offerApiUrl"),
        ADVERTISEMENT("adv", "advertisementApiUrl"), LOCATION("loc", "locationApiUrl"), ACTIVITY("act", "activityApiUrl");

        final String prefix;
        /** The configuration's key for the api's url. */
        final String configurationKey;

        Api(String prefix, String configurationKey) {
            this.prefix = prefix;
            this.configurationKey = configurationKey;
        }

        /** The api's base url, as the configuration hands it to the SDK. */
        String url(String siteId) {
            int port = ReplacementServer.SDK_PORT;
            return "http://" + prefix + "-" + siteId + DOMAIN + (port == 80 ? "" : ":" + port) + VERSION;
        }

        /** The api a host name belongs to, or null. */
        static Api ofHost(String host) {
            for (Api api : values()) {
                if (host.startsWith(api.prefix + "-") && host.endsWith(DOMAIN)) {
                    return api;
                }
            }
            return null;
        }
    }

    /** Answers one call. */
    interface Handler {
        Reply handle(Call call);
    }

    /** A refused call: its status and the {error, errorDescription} body. */
    static final class SdkError extends RuntimeException {
        final int status;
        final String error;

        SdkError(int status, String error, String description) {
            super(description);
            this.status = status;
            this.error = error;
        }

        Reply reply() {
            JsonObject body = new JsonObject();
            body.addProperty("error", error);
            body.addProperty("errorDescription", getMessage());
            return Reply.json(status, body.toString());
        }
    }

    static SdkError badRequest(String error, String description) {
        return new SdkError(400, error, description);
    }

    static SdkError forbidden(String error, String description) {
        return new SdkError(403, error, description);
    }

    static SdkError notFound(String error, String description) {
        return new SdkError(404, error, description);
    }

    static SdkError conflict(String error, String description) {
        return new SdkError(409, error, description);
    }

    static SdkError unauthorized() {
        return new SdkError(401, "unauthorized", "The access token is missing or not valid.");
    }

    /** A consumer: its login and profile, and what it holds. */
    static final class Consumer {
        final String id = UUID.randomUUID().toString();
        String username;
        String password;
        boolean anonymous;
        String emailAddress;
        String firstName;
        String lastName;
        String fullName;
        /** External ids by system type (0 push registration id, 9 CRM id, ...). */
        final Map<Integer, String> crossReferences = new TreeMap<>();
        final List<CardInstance> loyaltyCardInstances = new ArrayList<>();
        /** Offers this consumer activated (activation link, or a full loyalty card's reward). */
        final Set<Integer> activatedOffers = new TreeSet<>();
        /** Offers that need no activation and were redeemed: they are used up. */
        final Set<Integer> burntOffers = new TreeSet<>();
        final List<JsonObject> redeemedOffers = new ArrayList<>();
    }

    /** One instance of a loyalty card held by a consumer (its field names are the SDK's). */
    static final class CardInstance {
        final int loyaltyCardId;
        final String instanceId = UUID.randomUUID().toString();
        boolean isActive = true;
        int pointsBalance;
        int redeemedOfferId;

        CardInstance(int loyaltyCardId, int pointsBalance) {
            this.loyaltyCardId = loyaltyCardId;
            this.pointsBalance = pointsBalance;
        }
    }

    /** One call: the request, the values of the path's {names}, and its consumer. */
    final class Call {
        final Request request;
        final Map<String, String> path;

        Call(Request request, Map<String, String> path) {
            this.request = request;
            this.path = path;
        }

        JsonObject body() {
            JsonElement body;
            try {
                body = request.bodyJson();
            } catch (RuntimeException e) {
                body = null;
            }
            if (body == null || !body.isJsonObject()) {
                throw badRequest("invalid_request", "The body is not a JSON object.");
            }
            return body.getAsJsonObject();
        }

        /** The consumer of the call's token, or null for a call without one; an unknown token is refused. */
        Consumer consumerOrNull() {
            String token = request.header("Authorization");
            if (token == null || token.trim().isEmpty()) {
                return null;
            }
            Consumer consumer = mConsumers.get(mTokens.get(token.replaceFirst("^Bearer ", "").trim()));
            if (consumer == null) {
                throw unauthorized();
            }
            return consumer;
        }

        Consumer consumer() {
            Consumer consumer = consumerOrNull();
            if (consumer == null) {
                throw unauthorized();
            }
            return consumer;
        }

        int pathInt(String name) {
            return integer(path.get(name), name);
        }
    }

    static final class Route {
        final Api api;
        final String method;
        final Pattern pattern;
        final List<String> names;
        final Handler handler;

        Route(Api api, String method, Pattern pattern, List<String> names, Handler handler) {
            this.api = api;
            this.method = method;
            this.pattern = pattern;
            this.names = names;
            this.handler = handler;
        }
    }

    final List<Route> mRoutes = new ArrayList<>();

    // the site
    private final String mSiteId;
    private final String mSiteKey;
    final JsonObject mConfiguration;

    // the catalogue
    final Map<Integer, JsonObject> mOffers = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> mLoyaltyCards = new LinkedHashMap<>();
    final Map<Integer, List<JsonObject>> mVenuesByMerchant = new LinkedHashMap<>();
    final List<JsonObject> mAdvertisements = new ArrayList<>();

    // the state
    final Map<String, Consumer> mConsumers = new HashMap<>();
    final Map<String, String> mTokens = new HashMap<>();
    /** Points transaction ids already used (a code gives points once). */
    private final Set<String> mTransactions = new HashSet<>();
    private final JsonArray mActivities = new JsonArray();
    private int mNextRedemptionId = 1;

    /** Answers the SDK's hosts on the server (port 80). */
    static void register(HttpServer server) {
        final SdkApi api = new SdkApi();
        server.createContext("/", exchange -> ReplacementServer.serve(exchange, api::dispatch));
    }

    SdkApi() {
        JsonObject site = ReplacementServer.dataJson("sdk_site.json").getAsJsonObject();
        mSiteId = site.get("siteId").getAsString();
        mSiteKey = site.get("authorization").getAsString();
        mConfiguration = site.getAsJsonObject("configuration");
        for (JsonElement offer : ReplacementServer.dataJson("sdk_offers.json").getAsJsonObject().getAsJsonArray("offers")) {
            mOffers.put(offer.getAsJsonObject().get("id").getAsInt(), offer.getAsJsonObject());
        }
        for (JsonElement card : ReplacementServer.dataJson("sdk_loyaltycards.json").getAsJsonObject().getAsJsonArray("loyaltyCards")) {
            mLoyaltyCards.put(card.getAsJsonObject().get("loyaltyCardId").getAsInt(), card.getAsJsonObject());
        }
        for (JsonElement merchant : ReplacementServer.dataJson("sdk_venues.json").getAsJsonObject().getAsJsonArray("merchants")) {
            List<JsonObject> venues = new ArrayList<>();
            int merchantId = merchant.getAsJsonObject().get("merchantId").getAsInt();
            for (JsonElement venue : merchant.getAsJsonObject().getAsJsonArray("venues")) {
                venue.getAsJsonObject().addProperty("merchantId", merchantId);
                venues.add(venue.getAsJsonObject());
            }
            mVenuesByMerchant.put(merchantId, venues);
        }
        for (JsonElement advertisement : ReplacementServer.dataJson("sdk_advertisements.json").getAsJsonObject().getAsJsonArray("advertisements")) {
            mAdvertisements.add(advertisement.getAsJsonObject());
        }

        on(Api.CONFIGURATION, "GET", "/configurations", this::configuration);

        on(Api.CONSUMER, "POST", "/anonymousRegistrations", call -> registration(call, null));
        on(Api.CONSUMER, "POST", "/emailRegistrations", call -> registration(call, "emailRegistration"));
        on(Api.CONSUMER, "POST", "/logins", this::login);
        on(Api.CONSUMER, "POST", "/crossReferences", this::crossReference);
        on(Api.CONSUMER, "POST", "/consumers/loyaltycardinstances", this::activateLoyaltyCard);
        on(Api.CONSUMER, "POST", "/consumers/loyaltyCardInstances/{instanceId}/offeractivation", this::activateOffer);
        on(Api.CONSUMER, "POST", "/consumers/points", this::createPoints);
        on(Api.CONSUMER, "POST", "/consumers/redeemedOffers", this::redeemOffer);

        on(Api.OFFER, "GET", "/loyaltycards", this::loyaltyCards);
        on(Api.OFFER, "GET", "/offers", this::searchOffers);
        on(Api.OFFER, "GET", "/merchants/{merchantId}/venues", this::venuesForMerchant);

        on(Api.ADVERTISEMENT, "GET", "/advertisements", this::advertisements);

        on(Api.ACTIVITY, "POST", "/activities", this::activities);
        on(Api.ACTIVITY, "POST", "/activitiesAnon", this::activities);

        admin(Api.CONSUMER, "/admin/consumer", call -> Reply.json(state(call.consumer()).toString()));
        admin(Api.ACTIVITY, "/admin/activities", call -> Reply.json(mActivities.toString()));
        SdkCallsApi.addTo(this);
    }

    /** Answers method and path (under /v3; a {name} stands for one path segment) on the api's host. */
    void on(Api api, String method, String path, Handler handler) {
        route(api, method, VERSION + path, handler);
    }

    /** Answers GET on a path outside /v3, for reading the state. */
    void admin(Api api, String path, Handler handler) {
        route(api, "GET", path, handler);
    }

    private void route(Api api, String method, String path, Handler handler) {
        List<String> names = new ArrayList<>();
        Matcher name = Pattern.compile("\\{(\\w+)\\}").matcher(path);
        StringBuffer regex = new StringBuffer();
        int last = 0;
        while (name.find()) {
            regex.append(Pattern.quote(path.substring(last, name.start()))).append("([^/]+)");
            names.add(name.group(1));
            last = name.end();
        }
        regex.append(Pattern.quote(path.substring(last)));
        mRoutes.add(new Route(api, method, Pattern.compile(regex + "/?", Pattern.CASE_INSENSITIVE), names, handler));
    }

    /** Finds the api by the Host name, checks the site and its key, and hands the call to its route. */
    synchronized Reply dispatch(Request request) {
        try {
            Api api = Api.ofHost(request.host);
            if (api == null) {
                throw notFound("unknown_host", "No SDK API answers " + request.host + ".");
            }
            String siteId = request.host.substring(api.prefix.length() + 1, request.host.length() - DOMAIN.length());
            if (!siteId.equals(mSiteId)) {
                throw notFound("unknown_site", "No site " + siteId + ".");
            }
            if (!mSiteKey.equals(request.header("x-vmob-authorization"))) {
                throw unauthorized();
            }
            for (Route route : mRoutes) {
                Matcher matcher = route.pattern.matcher(request.path);
                if (route.api == api && route.method.equals(request.method) && matcher.matches()) {
                    Map<String, String> path = new HashMap<>();
                    for (int i = 0; i < route.names.size(); i++) {
                        path.put(route.names.get(i), matcher.group(i + 1));
                    }
                    return route.handler.handle(new Call(request, path));
                }
            }
            throw notFound("not_found", "No " + request.method + " " + request.path + " on the " + api + " API.");
        } catch (SdkError e) {
            return e.reply();
        }
    }

    // configuration

    /** The site's configuration with the urls of its six APIs and of its images. */
    private Reply configuration(Call call) {
        JsonObject configuration = copy(mConfiguration);
        for (Api api : Api.values()) {
            configuration.addProperty(api.configurationKey, api.url(mSiteId));
        }
        String images = imagesUrl();
        configuration.addProperty("offerImagePrefix", images + "offers/");
        configuration.addProperty("redeemedOfferImagePrefix", images + "offers/");
        configuration.addProperty("categoryImagePrefix", images + "categories/");
        configuration.addProperty("advertisementImagePrefix", images + "advertisements/");
        configuration.addProperty("assetsDownloadPrefix", images + "assets/");
        return Reply.json(configuration.toString());
    }

    /** The image server of the replacement servers. */
    static String imagesUrl() {
        return "http://localhost:" + ReplacementServer.PORT + "/images/";
    }

    // consumers and tokens

    /**
     * Registers a consumer: anonymously (no data) or with its registration data (data key). A
     * registration made with the token of an anonymous consumer turns that consumer into the
     * registered one, keeping what it holds.
     */
    Reply registration(Call call, String dataKey) {
        JsonObject body = call.body();
        String username = string(body, "username");
        String password = string(body, "password");
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            throw badRequest("invalid_request", "A username and a password are needed.");
        }
        JsonObject data = dataKey == null ? null : object(body, dataKey);
        if (dataKey != null && data == null) {
            throw badRequest("invalid_request", "The " + dataKey + " is missing.");
        }
        if (data != null && data.has("emailAddress") && !String.valueOf(string(data, "emailAddress")).contains("@")) {
            throw badRequest("invalid_email_address", "The email address is not valid.");
        }
        if (consumerByUsername(username) != null) {
            throw conflict("username_taken", "The username " + username + " is taken.");
        }
        Consumer caller = call.consumerOrNull();
        Consumer consumer = caller != null && caller.anonymous && data != null ? caller : new Consumer();
        consumer.username = username;
        consumer.password = password;
        consumer.anonymous = data == null;
        if (data != null) {
            consumer.emailAddress = string(data, "emailAddress");
            consumer.firstName = string(data, "firstName");
            consumer.lastName = string(data, "lastName");
            consumer.fullName = string(data, "fullName");
        }
        mConsumers.put(consumer.id, consumer);
        JsonObject reply = new JsonObject();
        reply.addProperty("accessToken", newToken(consumer));
        return Reply.json(201, reply.toString());
    }

    /** Logs a consumer in with its username and password (grant type password): a new access token. */
    private Reply login(Call call) {
        JsonObject body = call.body();
        if (!"password".equals(string(body, "grant_type"))) {
            throw badRequest("unsupported_grant_type", "Only the password grant is supported.");
        }
        Consumer consumer = consumerByUsername(string(body, "username"));
        if (consumer == null || !consumer.password.equals(string(body, "password"))) {
            throw badRequest("invalid_grant", "The user name or password is incorrect.");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("accessToken", newToken(consumer));
        if (bool(body, "returnConsumerInfo")) {
            JsonObject info = new JsonObject();
            info.addProperty("firstName", consumer.firstName);
            info.addProperty("lastName", consumer.lastName);
            info.addProperty("emailAddress", consumer.emailAddress);
            reply.add("consumerInfo", info);
        }
        if (bool(body, "returnCrossReferences")) {
            reply.add("crossReferences", crossReferences(consumer));
        }
        return Reply.json(reply.toString());
    }

    /** Maps the consumer to an id of another system (one consumer per id and system). */
    private Reply crossReference(Call call) {
        Consumer consumer = call.consumer();
        JsonObject body = call.body();
        String externalId = string(body, "externalId");
        if (externalId == null || externalId.isEmpty() || !body.has("systemType")) {
            throw badRequest("invalid_request", "An externalId and a systemType are needed.");
        }
        int systemType = integer(string(body, "systemType"), "systemType");
        for (Consumer other : mConsumers.values()) {
            if (externalId.equals(other.crossReferences.get(systemType))) {
                other.crossReferences.remove(systemType);
            }
        }
        consumer.crossReferences.put(systemType, externalId);
        return Reply.json(204, "");
    }

    String newToken(Consumer consumer) {
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, consumer.id);
        return token;
    }

    Consumer consumerByUsername(String username) {
        for (Consumer consumer : mConsumers.values()) {
            if (consumer.username.equalsIgnoreCase(String.valueOf(username))) {
                return consumer;
            }
        }
        return null;
    }

    // loyalty cards and points

    /** The loyalty cards, each with the consumer's instances of it. */
    private Reply loyaltyCards(Call call) {
        Consumer consumer = call.consumer();
        JsonArray cards = new JsonArray();
        for (JsonObject card : mLoyaltyCards.values()) {
            JsonObject shown = copy(card);
            shown.remove("rewardOfferId");
            shown.addProperty("assetsPath", imagesUrl() + "assets/loyaltycards/" + card.get("loyaltyCardId").getAsInt() + "/");
            JsonArray instances = new JsonArray();
            for (CardInstance instance : consumer.loyaltyCardInstances) {
                if (instance.loyaltyCardId == card.get("loyaltyCardId").getAsInt()) {
                    instances.add(GSON.toJsonTree(instance));
                }
            }
            shown.add("instances", instances);
            cards.add(shown);
        }
        return Reply.json(cards.toString());
    }

    /** Starts the consumer on a loyalty card: a new active instance with the card's initial points. */
    private Reply activateLoyaltyCard(Call call) {
        Consumer consumer = call.consumer();
        JsonObject card = loyaltyCard(call.body());
        int cardId = card.get("loyaltyCardId").getAsInt();
        if (activeInstance(consumer, cardId) != null) {
            throw conflict("loyalty_card_active", "The loyalty card " + cardId + " is already active.");
        }
        CardInstance instance = new CardInstance(cardId, card.get("initialPoints").getAsInt());
        consumer.loyaltyCardInstances.add(instance);
        return Reply.json(201, GSON.toJson(instance));
    }

    /**
     * Gives the consumer points on a loyalty card for a transaction (a code gives points once).
     * Points fill the active instance; a full instance ends, gives its reward offer (activated at
     * once with autoActivateReward) and a new instance starts, which takes the points left over
     * only with fillMultipleCards.
     */
    private Reply createPoints(Call call) {
        Consumer consumer = call.consumer();
        JsonObject body = call.body();
        JsonObject card = loyaltyCard(body);
        int cardId = card.get("loyaltyCardId").getAsInt();
        int points = integer(string(body, "pointsRequested"), "pointsRequested");
        String transactionId = string(body, "transactionId");
        if (points <= 0) {
            throw badRequest("invalid_points", "The points requested must be more than 0.");
        }
        if (transactionId == null || transactionId.isEmpty()) {
            throw badRequest("invalid_request", "A transactionId is needed.");
        }
        if (mTransactions.contains(transactionId)) {
            throw conflict("transaction_used", "The transaction " + transactionId + " has given its points already.");
        }
        mTransactions.add(transactionId);

        int required = card.get("pointsRequired").getAsInt();
        CardInstance instance = activeInstance(consumer, cardId);
        if (instance == null) {
            instance = new CardInstance(cardId, card.get("initialPoints").getAsInt());
            consumer.loyaltyCardInstances.add(instance);
        }
        int allocated = 0;
        JsonArray summary = new JsonArray();
        while (points > 0) {
            int added = Math.min(points, required - instance.pointsBalance);
            instance.pointsBalance += added;
            points -= added;
            allocated += added;
            JsonObject allocation = new JsonObject();
            allocation.addProperty("instanceId", instance.instanceId);
            allocation.addProperty("pointsAllocated", added);
            summary.add(allocation);
            if (instance.pointsBalance < required) {
                break;
            }
            instance.isActive = false;
            if (card.has("rewardOfferId")) {
                instance.redeemedOfferId = card.get("rewardOfferId").getAsInt();
                if (bool(body, "autoActivateReward")) {
                    consumer.activatedOffers.add(instance.redeemedOfferId);
                }
            }
            instance = new CardInstance(cardId, 0);
            consumer.loyaltyCardInstances.add(instance);
            if (!bool(body, "fillMultipleCards")) {
                break;
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("loyaltyCardId", cardId);
        reply.addProperty("pointsBalance", instance.pointsBalance);
        reply.addProperty("pointsAllocated", allocated);
        reply.add("pointCreationSummary", summary);
        return Reply.json(201, reply.toString());
    }

    private JsonObject loyaltyCard(JsonObject body) {
        JsonObject card = body.has("loyaltyCardId") ? mLoyaltyCards.get(integer(string(body, "loyaltyCardId"), "loyaltyCardId")) : null;
        if (card == null) {
            throw badRequest("invalid_loyalty_card", "No loyalty card " + string(body, "loyaltyCardId") + ".");
        }
        return card;
    }

    private static CardInstance activeInstance(Consumer consumer, int cardId) {
        for (CardInstance instance : consumer.loyaltyCardInstances) {
            if (instance.loyaltyCardId == cardId && instance.isActive) {
                return instance;
            }
        }
        return null;
    }

    // offers

    /**
     * The offers running now that the consumer has not used up, filtered by keyword, category and
     * merchant, ordered by weighting, paged by offset and limit. isActive tells whether the
     * consumer may redeem it: an offer that needs activation is active once activated.
     */
    private Reply searchOffers(Call call) {
        Consumer consumer = call.consumer();
        Map<String, String> query = call.request.query;
        String keyword = query.get("keyword");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject offer : mOffers.values()) {
            int id = offer.get("id").getAsInt();
            if (!running(offer) || consumer.burntOffers.contains(id)
                    || keyword != null && !(string(offer, "title") + " " + string(offer, "description")).toLowerCase(Locale.US).contains(keyword.toLowerCase(Locale.US))
                    || query.containsKey("categoryId") && integer(query.get("categoryId"), "categoryId") != offer.get("categoryId").getAsInt()
                    || query.containsKey("merchantId") && integer(query.get("merchantId"), "merchantId") != offer.get("merchantId").getAsInt()) {
                continue;
            }
            JsonObject shown = copy(offer);
            shown.remove("requiresActivation");
            shown.addProperty("offerInstanceUniqueId", String.valueOf(id));
            shown.addProperty("isActive", available(consumer, offer));
            found.add(shown);
        }
        found.sort(Comparator.comparingInt(offer -> offer.get("weighting").getAsInt()));
        if ("desc".equalsIgnoreCase(query.get("orderDirection"))) {
            Collections.reverse(found);
        }
        int offset = query.containsKey("offset") ? integer(query.get("offset"), "offset") : 0;
        int limit = query.containsKey("limit") ? integer(query.get("limit"), "limit") : found.size();
        JsonArray offers = new JsonArray();
        for (int i = offset; i < found.size() && i < offset + limit; i++) {
            offers.add(found.get(i));
        }
        return Reply.json(offers.toString());
    }

    /** Activates an offer for the consumer (on one of its loyalty card instances, or none: "null"). */
    private Reply activateOffer(Call call) {
        Consumer consumer = call.consumer();
        String instanceId = call.path.get("instanceId");
        if (!"null".equals(instanceId) && !holds(consumer, instanceId)) {
            throw forbidden("invalid_loyalty_card_instance", "The loyalty card instance " + instanceId + " is not the consumer's.");
        }
        JsonObject offer = offer(call.body());
        int id = offer.get("id").getAsInt();
        if (!running(offer)) {
            throw forbidden("offer_not_running", "The offer " + id + " is not running.");
        }
        if (!consumer.activatedOffers.add(id)) {
            throw conflict("offer_active", "The offer " + id + " is already active.");
        }
        return Reply.json(204, "");
    }

    /**
     * Redeems an offer the consumer may redeem: an offer needing activation uses up its activation,
     * any other offer is used up.
     */
    private Reply redeemOffer(Call call) {
        Consumer consumer = call.consumer();
        JsonObject offer = offer(call.body());
        int id = offer.get("id").getAsInt();
        if (!running(offer) || consumer.burntOffers.contains(id)) {
            throw conflict("offer_redeemed", "The offer " + id + " is used up.");
        }
        if (!available(consumer, offer)) {
            throw forbidden("offer_not_active", "The offer " + id + " is not active for the consumer.");
        }
        if (bool(offer, "requiresActivation")) {
            consumer.activatedOffers.remove(id);
        } else {
            consumer.burntOffers.add(id);
        }
        JsonObject redeemed = new JsonObject();
        redeemed.addProperty("id", mNextRedemptionId++);
        redeemed.addProperty("offerId", id);
        for (String key : new String[] { "title", "description", "startDate", "endDate", "termsAndConditions", "redemptionText", "merchantId" }) {
            if (offer.has(key)) {
                redeemed.add(key, offer.get(key));
            }
        }
        redeemed.add("venuesIds", offer.has("venueIds") ? offer.get("venueIds") : new JsonArray());
        redeemed.addProperty("offerInstanceUniqueId", String.valueOf(id));
        redeemed.addProperty("redeemedDate", new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date()));
        redeemed.addProperty("burnt", true);
        redeemed.addProperty("isAGift", false);
        consumer.redeemedOffers.add(redeemed);
        return Reply.json(201, redeemed.toString());
    }

    private JsonObject offer(JsonObject body) {
        JsonObject offer = body.has("offerId") ? mOffers.get(integer(string(body, "offerId"), "offerId")) : null;
        if (offer == null) {
            throw badRequest("invalid_offer", "No offer " + string(body, "offerId") + ".");
        }
        return offer;
    }

    static boolean available(Consumer consumer, JsonObject offer) {
        return !bool(offer, "requiresActivation") || consumer.activatedOffers.contains(offer.get("id").getAsInt());
    }

    private static boolean holds(Consumer consumer, String instanceId) {
        for (CardInstance instance : consumer.loyaltyCardInstances) {
            if (instance.instanceId.equals(instanceId)) {
                return true;
            }
        }
        return false;
    }

    /** Whether now lies between the item's startDate and endDate. */
    static boolean running(JsonObject item) {
        return running(item, new Date());
    }

    /** Whether the time lies between the item's startDate and endDate. */
    static boolean running(JsonObject item, Date at) {
        return !date(item, "startDate").after(at) && !date(item, "endDate").before(at);
    }

    // venues

    /** The merchant's venues; with the phone's location (its headers), each with its distance in metres. */
    private Reply venuesForMerchant(Call call) {
        call.consumerOrNull();
        List<JsonObject> venues = mVenuesByMerchant.get(call.pathInt("merchantId"));
        if (venues == null) {
            throw badRequest("invalid_merchant", "No merchant " + call.path.get("merchantId") + ".");
        }
        String latitude = call.request.header("x-vmob-location_latitude");
        String longitude = call.request.header("x-vmob-location_longitude");
        JsonArray shown = new JsonArray();
        for (JsonObject venue : venues) {
            JsonObject shownVenue = copy(venue);
            if (latitude != null && !latitude.isEmpty() && longitude != null && !longitude.isEmpty()) {
                shownVenue.addProperty("distanceFromCurrentLocation", (float) distance(Double.parseDouble(latitude), Double.parseDouble(longitude),
                        venue.get("latitude").getAsDouble(), venue.get("longitude").getAsDouble()));
            }
            shown.add(shownVenue);
        }
        return Reply.json(shown.toString());
    }

    /** The great-circle distance in metres. */
    static double distance(double latitude1, double longitude1, double latitude2, double longitude2) {
        double p1 = Math.toRadians(latitude1);
        double p2 = Math.toRadians(latitude2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(longitude2 - longitude1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    // advertisements

    /** The advertisements running now on the channel and placement, the heaviest first, at most limit. */
    private Reply advertisements(Call call) {
        call.consumerOrNull();
        Map<String, String> query = call.request.query;
        int limit = query.containsKey("limit") ? integer(query.get("limit"), "limit") : Integer.MAX_VALUE;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject advertisement : mAdvertisements) {
            if (running(advertisement)
                    && (!query.containsKey("channel") || query.get("channel").equals(string(advertisement, "channelCode")))
                    && (!query.containsKey("placement") || query.get("placement").equals(string(advertisement, "placementCode")))) {
                found.add(advertisement);
            }
        }
        found.sort(Comparator.comparingInt((JsonObject advertisement) -> advertisement.get("weight").getAsInt()).reversed());
        JsonArray shown = new JsonArray();
        for (int i = 0; i < found.size() && i < limit; i++) {
            shown.add(found.get(i));
        }
        return Reply.json(shown.toString());
    }

    // activities

    /** Takes a batch of activities ({activities: [...]}, each with its type code and time). */
    private Reply activities(Call call) {
        Consumer consumer = call.consumerOrNull();
        JsonElement batch = call.body().get("activities");
        if (batch == null || !batch.isJsonArray()) {
            throw badRequest("invalid_request", "The activities are missing.");
        }
        for (JsonElement activity : batch.getAsJsonArray()) {
            if (!activity.isJsonObject() || !activity.getAsJsonObject().has("actionTypeCode")
                    || !activity.getAsJsonObject().has("sourceActivityTime")) {
                throw badRequest("invalid_activity", "Each activity needs an actionTypeCode and a sourceActivityTime.");
            }
        }
        for (JsonElement activity : batch.getAsJsonArray()) {
            JsonObject recorded = copy(activity.getAsJsonObject());
            recorded.addProperty("endpoint", call.request.path.substring(VERSION.length()));
            recorded.addProperty("consumerId", consumer == null ? null : consumer.id);
            mActivities.add(recorded);
        }
        return Reply.json(201, "");
    }

    // state

    private static JsonObject state(Consumer consumer) {
        JsonObject state = new JsonObject();
        state.addProperty("id", consumer.id);
        state.addProperty("username", consumer.username);
        state.addProperty("anonymous", consumer.anonymous);
        state.addProperty("emailAddress", consumer.emailAddress);
        state.add("crossReferences", crossReferences(consumer));
        state.add("loyaltyCardInstances", GSON.toJsonTree(consumer.loyaltyCardInstances));
        state.add("activatedOffers", GSON.toJsonTree(consumer.activatedOffers));
        state.add("burntOffers", GSON.toJsonTree(consumer.burntOffers));
        state.add("redeemedOffers", GSON.toJsonTree(consumer.redeemedOffers));
        return state;
    }

    private static JsonArray crossReferences(Consumer consumer) {
        JsonArray references = new JsonArray();
        for (Map.Entry<Integer, String> reference : consumer.crossReferences.entrySet()) {
            JsonObject shown = new JsonObject();
            shown.addProperty("systemType", reference.getKey());
            shown.addProperty("externalId", reference.getValue());
            references.add(shown);
        }
        return references;
    }

    // JSON values

    static JsonObject copy(JsonObject object) {
        return new JsonParser().parse(object.toString()).getAsJsonObject();
    }

    static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    static JsonObject object(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : null;
    }

    static boolean bool(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value instanceof JsonPrimitive && value.getAsJsonPrimitive().isBoolean() && value.getAsBoolean();
    }

    static int integer(String value, String name) {
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            throw badRequest("invalid_request", "The " + name + " is not a number: " + value + ".");
        }
    }

    static Date date(JsonObject object, String key) {
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(string(object, key));
        } catch (ParseException | NullPointerException e) {
            throw new IllegalStateException("data: no " + key + " in " + object, e);
        }
    }
}
