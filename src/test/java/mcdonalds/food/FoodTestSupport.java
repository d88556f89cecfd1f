package mcdonalds.food;

import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import mcfinder.server.ReplacementServer;

/** What the food tests share: a group's children, the guide switch. */
final class FoodTestSupport {

    private FoodTestSupport() {
    }

    static List<View> children(ViewGroup group) {
        List<View> children = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            children.add(group.getChildAt(i));
        }
        return children;
    }

    /** Switches the replacement's nutrition guide off (a failing backend) or on. */
    static void setGuideAvailable(boolean available) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + ReplacementServer.PORT + "/admin/guides").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("{\"available\":" + available + "}").getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != 200) {
                throw new AssertionError("admin/guides answered " + connection.getResponseCode());
            }
            connection.disconnect();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
