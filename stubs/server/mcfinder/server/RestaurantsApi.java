/*
 * Part of the replacement servers (see ReplacementServer): the restaurant guide (URL_RESTAURANTS,
 * from data/restaurants.json, "opennow" worked out from each restaurant's hours and the time now in
 * the guide's time zone) and the maps web APIs the restaurant search calls: geocode (places whose
 * name or address holds the searched text) and nearby search (places within the radius of a point,
 * nearest first), both from data/places.json.
 */
package mcfinder.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import mcfinder.server.ReplacementServer.Reply;
import mcfinder.server.ReplacementServer.Request;

public class RestaurantsApi {

    static void register(ReplacementServer server) {
        server.route("/feed/restaurants", request -> Reply.json(restaurantGuide(ZonedDateTime.now()).toString()));
        server.route("/maps/api/geocode/json", RestaurantsApi::geocode);
        server.route("/maps/api/place/nearbysearch/json", RestaurantsApi::nearbySearch);
    }

    /** The guide: {"restaurantguide": {"filters": [...], "restaurants": [...]}} with opennow set. */
    static JsonObject restaurantGuide(ZonedDateTime now) {
        JsonObject data = ReplacementServer.dataJson("restaurants.json").getAsJsonObject();
        ZonedDateTime local = now.withZoneSameInstant(ZoneId.of(data.get("timezone").getAsString()));
        JsonObject guide = new JsonObject();
        guide.add("filters", data.get("filters"));
        JsonArray restaurants = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("restaurants")) {
            JsonObject restaurant = element.getAsJsonObject();
            restaurant.addProperty("opennow", isOpen(restaurant.getAsJsonArray("openhours"), local));
            restaurants.add(restaurant);
        }
        guide.add("restaurants", restaurants);
        JsonObject feed = new JsonObject();
        feed.add("restaurantguide", guide);
        return feed;
    }

    /**
     * Open now: today's hours hold the time, or yesterday's hours run past midnight into it. Each
     * day's entry (Sunday first) is "HH:MM,HH:MM", "always,1" or "closed,0"; a closing time at or
     * before the opening time is on the next day.
     */
    static boolean isOpen(JsonArray openHours, ZonedDateTime local) {
        int today = local.getDayOfWeek().getValue() % 7; // Sunday 0 .. Saturday 6
        LocalTime time = local.toLocalTime();
        String hours = openHours.get(today).getAsString();
        if (hours.startsWith("always")) {
            return true;
        }
        if (!hours.startsWith("closed")) {
            LocalTime open = LocalTime.parse(hours.split(",")[0]);
            LocalTime close = LocalTime.parse(hours.split(",")[1]);
            if (!time.isBefore(open) && (close.isAfter(open) ? time.isBefore(close) : true)) {
                return true;
            }
        }
        String yesterday = openHours.get((today + 6) % 7).getAsString();
        if (yesterday.startsWith("always") || yesterday.startsWith("closed")) {
            return false;
        }
        LocalTime open = LocalTime.parse(yesterday.split(",")[0]);
        LocalTime close = LocalTime.parse(yesterday.split(",")[1]);
        return !close.isAfter(open) && time.isBefore(close);
    }

    /**
     * Geocode: the "address" argument (the app adds the region after the searched text) against
     * the places' names and addresses, exact names first.
     */
    static Reply geocode(Request request) {
        String address = request.query.get("address");
        String region = request.query.get("region");
        if (address == null || address.trim().isEmpty()) {
            return Reply.json(reply(new JsonArray(), "INVALID_REQUEST").toString());
        }
        String text = address.trim().toLowerCase(Locale.ROOT);
        if (region != null && !region.isEmpty() && text.endsWith(" " + region.toLowerCase(Locale.ROOT))) {
            text = text.substring(0, text.length() - region.length() - 1).trim();
        }
        List<JsonObject> exact = new ArrayList<>();
        List<JsonObject> partial = new ArrayList<>();
        for (JsonElement element : places()) {
            JsonObject place = element.getAsJsonObject();
            String name = place.get("name").getAsString().toLowerCase(Locale.ROOT);
            String formatted = place.get("address").getAsString().toLowerCase(Locale.ROOT);
            if (name.equals(text)) {
                exact.add(place);
            } else if (!text.isEmpty() && (name.contains(text) || formatted.contains(text))) {
                partial.add(place);
            }
        }
        exact.addAll(partial);
        JsonArray results = new JsonArray();
        for (JsonObject place : exact) {
            JsonObject result = new JsonObject();
            result.addProperty("formatted_address", place.get("address").getAsString());
            result.add("geometry", geometry(place));
            results.add(result);
        }
        return Reply.json(reply(results, results.size() == 0 ? "ZERO_RESULTS" : "OK").toString());
    }

    /** Nearby search: the places within "radius" metres of "location" ("lat,lng"), nearest first. */
    static Reply nearbySearch(Request request) {
        String key = request.query.get("key");
        String location = request.query.get("location");
        if (key == null || key.isEmpty()) {
            return Reply.json(reply(new JsonArray(), "REQUEST_DENIED").toString());
        }
        if (location == null || !location.contains(",")) {
            return Reply.json(reply(new JsonArray(), "INVALID_REQUEST").toString());
        }
        double lat = Double.parseDouble(location.split(",")[0]);
        double lng = Double.parseDouble(location.split(",")[1]);
        double radius = request.query.containsKey("radius") ? Double.parseDouble(request.query.get("radius")) : 500;
        List<JsonObject> near = new ArrayList<>();
        for (JsonElement element : places()) {
            JsonObject place = element.getAsJsonObject();
            if (distance(lat, lng, place) <= radius) {
                near.add(place);
            }
        }
        near.sort(Comparator.comparingDouble(place -> distance(lat, lng, place)));
        JsonArray results = new JsonArray();
        for (JsonObject place : near) {
            JsonObject result = new JsonObject();
            result.addProperty("name", place.get("name").getAsString());
            result.addProperty("vicinity", place.get("vicinity").getAsString());
            result.add("geometry", geometry(place));
            results.add(result);
        }
        return Reply.json(reply(results, results.size() == 0 ? "ZERO_RESULTS" : "OK").toString());
    }

    static JsonArray places() {
        return ReplacementServer.dataJson("places.json").getAsJsonObject().getAsJsonArray("places");
    }

    static JsonObject reply(JsonArray results, String status) {
        JsonObject reply = new JsonObject();
        reply.add("results", results);
        reply.addProperty("status", status);
        return reply;
    }

    /** The place's point and its viewport, "span" degrees to each side. */
    static JsonObject geometry(JsonObject place) {
        double lat = place.get("lat").getAsDouble();
        double lng = place.get("lng").getAsDouble();
        double span = place.get("span").getAsDouble();
        JsonObject viewport = new JsonObject();
        viewport.add("northeast", point(lat + span, lng + span));
        viewport.add("southwest", point(lat - span, lng - span));
        JsonObject geometry = new JsonObject();
        geometry.add("location", point(lat, lng));
        geometry.add("viewport", viewport);
        return geometry;
    }

    static JsonObject point(double lat, double lng) {
        JsonObject point = new JsonObject();
        point.addProperty("lat", lat);
        point.addProperty("lng", lng);
        return point;
    }

    /** Great-circle distance in metres from (lat, lng) to the place. */
    static double distance(double lat, double lng, JsonObject place) {
        double lat1 = Math.toRadians(lat);
        double lat2 = Math.toRadians(place.get("lat").getAsDouble());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(place.get("lng").getAsDouble() - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
