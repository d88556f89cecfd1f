/*
 * Part of the replacement servers (see ReplacementServer): what the app's start calls on the feed
 * backend (version check, app menu, Facebook ad id and push id registration) and the image server.
 */
package mcfinder.server;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import mcfinder.server.ReplacementServer.Reply;

public class FeedApi {

    /** The published app version; a publish through /admin/version replaces it. */
    static volatile JsonObject sVersion;
    /** Registered Facebook advertising ids and push ids, by id, with their platform. */
    static final Map<String, String> FACEBOOK_AD_IDS = new ConcurrentHashMap<>();
    static final Map<String, String> PUSH_IDS = new ConcurrentHashMap<>();

    static void register(ReplacementServer server) {
        sVersion = ReplacementServer.dataJson("version.json").getAsJsonObject();

        server.route("/feed/version", request -> Reply.json(sVersion.toString()));
        server.route("/admin/version", request -> {
            sVersion = request.bodyJson().getAsJsonObject();
            return Reply.json("{\"ok\":true}");
        });
        server.route("/feed/appmenu", request -> Reply.json(ReplacementServer.data("appmenu.json")));
        server.route("/feed/facebookadid", request -> {
            String id = request.query.get("id");
            if (id == null || id.isEmpty()) {
                return Reply.json(400, "{\"ok\":false,\"action\":\"missing id\"}");
            }
            FACEBOOK_AD_IDS.put(id, request.query.get("os"));
            return Reply.json("{\"ok\":true,\"action\":\"registered\"}");
        });
        server.route("/feed/gcm", request -> {
            Map<String, String> form = request.form();
            String token = form.get("devicetoken");
            if (token == null || token.isEmpty()) {
                return Reply.json(400, "{\"ok\":false,\"action\":\"missing devicetoken\"}");
            }
            PUSH_IDS.put(token, form.get("id"));
            return Reply.json("{\"ok\":true,\"action\":\"registered\"}");
        });
        server.route("/admin/registrations", request -> {
            JsonObject all = new JsonObject();
            JsonObject push = new JsonObject();
            PUSH_IDS.forEach(push::addProperty);
            all.add("push", push);
            JsonObject facebook = new JsonObject();
            FACEBOOK_AD_IDS.forEach(facebook::addProperty);
            all.add("facebook", facebook);
            return Reply.json(all.toString());
        });
        server.route("/images/", FeedApi::image);
    }

    /** Each image request answered so far (path and query), with its place in the order of answers. */
    static final Map<String, Integer> IMAGE_ORDER = new ConcurrentHashMap<>();

    /**
     * A placeholder image: one solid square for each request, path and query (promotion images
     * differ only in their key). A new request takes the next hue of a golden-angle sequence, so
     * that images asked for one after another lie far apart; a known one keeps its colour.
     */
    static Reply image(ReplacementServer.Request request) throws IOException {
        String name = request.path.substring("/images/".length()) + request.query;
        int order;
        synchronized (IMAGE_ORDER) {
            order = IMAGE_ORDER.computeIfAbsent(name, key -> IMAGE_ORDER.size());
        }
        int size = 96;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((order * 0.618034f) % 1f, 0.6f, 0.85f);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }
}
