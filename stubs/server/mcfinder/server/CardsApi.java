/*
 * Part of the replacement servers (see ReplacementServer): what the home cards call. The card feed
 * (URL_CARDS): the cards stored for the user of the "id" argument in data/cards.json (the cards of
 * "" for a caller without an id or with one the data does not know), in the shape the app's
 * CardsRequest reads ({"Cards": {"list": [{"CardType": ..., "CardData": ...}]}}). The directions
 * web API: a driving route computed between origin and destination (first along the parallel of the
 * origin, then along the meridian of the destination), with the copyright and the warnings of
 * data/directions.json's roadworks that the route passes; ZERO_RESULTS beyond the longest drive.
 * POST /admin/cards/outage?count=N makes the next N card feed requests fail (503), as an outage.
 */
package mcfinder.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import mcfinder.server.ReplacementServer.Reply;
import mcfinder.server.ReplacementServer.Request;

public class CardsApi {

    /** Card feed requests still to fail. */
    static final AtomicInteger OUTAGE = new AtomicInteger();

    static void register(ReplacementServer server) {
        server.route("/feed/cards", CardsApi::cards);
        server.route("/admin/cards/outage", request -> {
            OUTAGE.set(Integer.parseInt(request.query.getOrDefault("count", "1")));
            return Reply.json("{\"ok\":true}");
        });
        server.route("/maps/api/directions/json", CardsApi::directions);
    }

    static Reply cards(Request request) {
        if (OUTAGE.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
            return Reply.json(503, "{\"error\":\"card feed unavailable\"}");
        }
        JsonObject data = ReplacementServer.dataJson("cards.json").getAsJsonObject();
        JsonObject users = data.getAsJsonObject("users");
        String id = request.query.get("id");
        JsonArray userCards = users.getAsJsonArray(id != null && users.has(id) ? id : "");
        JsonObject cards = data.getAsJsonObject("cards");
        String images = "http://" + request.header("Host") + "/images/";

        JsonArray list = new JsonArray();
        for (JsonElement cardId : userCards) {
            JsonObject card = cards.getAsJsonObject(cardId.getAsString());
            JsonObject type = new JsonObject();
            type.addProperty("type", card.get("type").getAsString());
            type.addProperty("title", card.get("title").getAsString());
            type.addProperty("icon", images + card.get("icon").getAsString());
            JsonElement cardData = JsonNull.INSTANCE;
            if (card.has("data")) {
                JsonObject promotion = new JsonObject();
                promotion.addProperty("id", cardId.getAsString());
                for (Map.Entry<String, JsonElement> field : card.getAsJsonObject("data").entrySet()) {
                    promotion.add(field.getKey(), field.getValue());
                }
                type.addProperty("promotionId", cardId.getAsString());
                cardData = promotion;
            }
            JsonObject entry = new JsonObject();
            entry.add("CardType", type);
            entry.add("CardData", cardData);
            list.add(entry);
        }
        JsonObject feed = new JsonObject();
        feed.add("list", list);
        JsonObject reply = new JsonObject();
        reply.add("Cards", feed);
        return Reply.json(reply.toString());
    }

    static Reply directions(Request request) {
        double[] origin = point(request.query.get("origin"));
        double[] destination = point(request.query.get("destination"));
        JsonObject reply = new JsonObject();
        JsonArray routes = new JsonArray();
        reply.add("routes", routes);
        if (origin == null || destination == null) {
            reply.addProperty("status", "INVALID_REQUEST");
            return Reply.json(reply.toString());
        }
        JsonObject data = ReplacementServer.dataJson("directions.json").getAsJsonObject();
        if (distance(origin, destination) > data.get("maxDistanceKm").getAsDouble() * 1000) {
            reply.addProperty("status", "ZERO_RESULTS");
            return Reply.json(reply.toString());
        }
        double speed = data.get("speedKmh").getAsDouble() / 3.6;

        double[] corner = {origin[0], destination[1]};
        double[][][] segments = {{origin, corner}, {corner, destination}};
        JsonArray steps = new JsonArray();
        JsonArray warnings = new JsonArray();
        double legDistance = 0;
        for (double[][] segment : segments) {
            double length = distance(segment[0], segment[1]);
            if (length < 1) {
                continue;
            }
            legDistance += length;
            JsonObject step = new JsonObject();
            step.add("start_location", location(segment[0]));
            step.add("end_location", location(segment[1]));
            step.add("distance", measure(length, String.format(Locale.US, "%.1f km", length / 1000)));
            step.add("duration", measure(length / speed, Math.round(length / speed / 60) + " min"));
            step.addProperty("travel_mode", "DRIVING");
            steps.add(step);
            for (JsonElement element : data.getAsJsonArray("roadworks")) {
                JsonObject roadwork = element.getAsJsonObject();
                double[] at = {roadwork.get("lat").getAsDouble(), roadwork.get("lng").getAsDouble()};
                if (distanceToSegment(at, segment[0], segment[1]) <= roadwork.get("radius").getAsDouble()
                        && !warnings.contains(roadwork.get("warning"))) {
                    warnings.add(roadwork.get("warning"));
                }
            }
        }
        JsonObject leg = new JsonObject();
        leg.add("start_location", location(origin));
        leg.add("end_location", location(destination));
        leg.add("distance", measure(legDistance, String.format(Locale.US, "%.1f km", legDistance / 1000)));
        leg.add("duration", measure(legDistance / speed, Math.round(legDistance / speed / 60) + " min"));
        leg.add("steps", steps);
        JsonArray legs = new JsonArray();
        legs.add(leg);
        JsonObject route = new JsonObject();
        route.addProperty("copyrights", data.get("copyrights").getAsString());
        route.add("warnings", warnings);
        route.add("legs", legs);
        routes.add(route);
        reply.addProperty("status", "OK");
        return Reply.json(reply.toString());
    }

    /** "lat,lng" as {lat, lng}, or null. */
    static double[] point(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(",");
        try {
            return parts.length == 2 ? new double[] {Double.parseDouble(parts[0]), Double.parseDouble(parts[1])} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static JsonObject location(double[] point) {
        JsonObject location = new JsonObject();
        location.addProperty("lat", point[0]);
        location.addProperty("lng", point[1]);
        return location;
    }

    static JsonObject measure(double value, String text) {
        JsonObject measure = new JsonObject();
        measure.addProperty("value", Math.round(value));
        measure.addProperty("text", text);
        return measure;
    }

    /** Great-circle distance in metres. */
    static double distance(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[0]);
        double lat2 = Math.toRadians(b[0]);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    /** Metres from the point to the segment, on a flat map around the point. */
    static double distanceToSegment(double[] point, double[] start, double[] end) {
        double scaleLng = 111320 * Math.cos(Math.toRadians(point[0]));
        double scaleLat = 110540;
        double ax = (start[1] - point[1]) * scaleLng;
        double ay = (start[0] - point[0]) * scaleLat;
        double bx = (end[1] - point[1]) * scaleLng;
        double by = (end[0] - point[0]) * scaleLat;
        double dx = bx - ax;
        double dy = by - ay;
        double lengthSquared = dx * dx + dy * dy;
        double t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / lengthSquared));
        double x = ax + t * dx;
        double y = ay + t * dy;
        return Math.sqrt(x * x + y * y);
    }
}
