/*
 * Part of the replacement servers (see ReplacementServer): what the campaign web view calls. The
 * back-end white list of hosts the web view may open in place (URL_DYNAMIC_WHITELIST, for the
 * platform the app names, with the host that serves the pages), the plain campaign pages under
 * /pages/ (URL_LEGAL_TERMS_AND_CONDITIONS and the About pages among them) and a short tone under
 * /media/ that the campaign page plays as its stream.
 */
package mcfinder.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import mcfinder.server.ReplacementServer.Reply;
import mcfinder.server.ReplacementServer.Request;

public class WebViewApi {

    static void register(ReplacementServer server) {
        server.route("/feed/whitelist", WebViewApi::whitelist);
        server.route("/pages/", WebViewApi::page);
        server.route("/media/", WebViewApi::tone);
    }

    /** The white list for the platform of the "os" parameter (all entries without one). */
    static Reply whitelist(Request request) {
        String os = request.query.get("os");
        JsonArray list = new JsonArray();
        list.add(entry("http://" + request.host));
        for (JsonElement element : ReplacementServer.dataJson("whitelist.json").getAsJsonObject()
                .getAsJsonArray("Whitelist")) {
            JsonObject item = element.getAsJsonObject();
            for (JsonElement platform : item.getAsJsonArray("os")) {
                if (os == null || platform.getAsString().equals(os)) {
                    list.add(entry(item.get("url").getAsString()));
                    break;
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("Whitelist", list);
        return Reply.json(answer.toString());
    }

    private static JsonObject entry(String url) {
        JsonObject entry = new JsonObject();
        entry.addProperty("url", url);
        return entry;
    }

    /** A page of stubs/server/data/pages. */
    static Reply page(Request request) {
        String name = request.path.substring("/pages/".length());
        if (!name.matches("[A-Za-z0-9_-]+\\.html")) {
            return Reply.notFound();
        }
        String html;
        try {
            html = ReplacementServer.data("pages/" + name);
        } catch (IllegalStateException e) {
            return new Reply(404, "text/html; charset=utf-8",
                    "<html><body><h1>Not found</h1></body></html>".getBytes(StandardCharsets.UTF_8));
        }
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** One second of a sine tone as 8 kHz 16-bit mono WAV; its pitch follows the name. */
    static Reply tone(Request request) {
        String name = request.path.substring("/media/".length());
        int rate = 8000;
        int samples = rate;
        double frequency = 330 + (name.hashCode() & 0xff);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeAscii(out, "RIFF");
        writeInt(out, 36 + samples * 2);
        writeAscii(out, "WAVEfmt ");
        writeInt(out, 16);
        writeShort(out, 1);
        writeShort(out, 1);
        writeInt(out, rate);
        writeInt(out, rate * 2);
        writeShort(out, 2);
        writeShort(out, 16);
        writeAscii(out, "data");
        writeInt(out, samples * 2);
        for (int i = 0; i < samples; i++) {
            writeShort(out, (int) (Math.sin(2 * Math.PI * frequency * i / rate) * 8000));
        }
        return new Reply(200, "audio/wav", out.toByteArray());
    }

    private static void writeAscii(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        out.write(bytes, 0, bytes.length);
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        writeShort(out, value);
        writeShort(out, value >> 16);
    }

    private static void writeShort(ByteArrayOutputStream out, int value) {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }
}
