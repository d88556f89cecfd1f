/*
 * Part of the replacement servers (see ReplacementServer): the nutrition guide of the food menu
 * (URL_GUIDES), built from stubs/server/data/nutrition_guide.json. The data names each product
 * once, with its ingredients and its nutrients per portion; the guide is put together from it:
 * each section lists its products, a product's allergens are those of its ingredients, the
 * guide's allergens are those that some product holds (in the data's order), and each nutrient
 * gets its share of the adult reference intake (of the child's, for a kids' portion). A product
 * whose nutrients are not known yet gets -1 for each. /admin/guides switches the guide off and on
 * (a failing backend).
 */
package mcfinder.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import mcfinder.server.ReplacementServer.Reply;

public class FoodApi {

    /** Whether the guide is served; false answers 503, as a backend that is down. */
    static volatile boolean sAvailable = true;

    static void register(ReplacementServer server) {
        server.route("/feed/guides", request -> {
            if (!sAvailable) {
                return Reply.json(503, "{\"error\":\"the nutrition guide is not available\"}");
            }
            return Reply.json(guide(ReplacementServer.dataJson("nutrition_guide.json").getAsJsonObject()).toString());
        });
        server.route("/admin/guides", request -> {
            if (request.method.equals("POST")) {
                sAvailable = request.bodyJson().getAsJsonObject().get("available").getAsBoolean();
            }
            return Reply.json("{\"available\":" + sAvailable + "}");
        });
    }

    /** The guide as the app reads it, from the data file. */
    static JsonObject guide(JsonObject data) {
        JsonArray nutrients = data.getAsJsonArray("nutrients");
        Map<String, JsonObject> products = new LinkedHashMap<>();
        for (JsonElement element : data.getAsJsonArray("products")) {
            JsonObject product = element.getAsJsonObject();
            products.put(product.get("id").getAsString(), product);
        }

        Set<String> held = new LinkedHashSet<>();
        JsonArray sections = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("sections")) {
            JsonObject section = element.getAsJsonObject();
            JsonArray items = new JsonArray();
            for (JsonElement id : section.getAsJsonArray("products")) {
                JsonObject product = products.get(id.getAsString());
                if (product == null) {
                    throw new IllegalStateException("section " + section.get("title") + " names no product " + id);
                }
                JsonObject item = item(product, data.getAsJsonArray("allergens"), nutrients);
                for (JsonElement allergen : item.getAsJsonArray("allergens")) {
                    held.add(allergen.getAsString());
                }
                items.add(item);
            }
            JsonObject out = new JsonObject();
            out.addProperty("title", section.get("title").getAsString());
            out.addProperty("imageId", section.get("imageId").getAsString());
            out.add("items", items);
            sections.add(out);
        }

        JsonArray allergens = new JsonArray();
        for (JsonElement allergen : data.getAsJsonArray("allergens")) {
            if (held.contains(allergen.getAsString())) {
                allergens.add(allergen);
            }
        }

        JsonObject guide = new JsonObject();
        guide.add("allergens", allergens);
        guide.add("disclaimer", data.get("disclaimer"));
        guide.add("longDisclaimer", data.get("longDisclaimer"));
        guide.add("sections", sections);
        return guide;
    }

    static JsonObject item(JsonObject product, JsonArray guideAllergens, JsonArray nutrients) {
        JsonObject item = new JsonObject();
        for (String key : new String[] {"id", "title", "description", "imageId", "listImageId"}) {
            item.add(key, product.get(key));
        }

        // The ingredients and, in the guide's order, the allergens they bring
        Set<String> inIngredients = new LinkedHashSet<>();
        JsonArray rawItems = new JsonArray();
        for (JsonElement element : product.getAsJsonArray("ingredients")) {
            JsonObject ingredient = element.getAsJsonObject();
            for (JsonElement allergen : ingredient.getAsJsonArray("allergens")) {
                inIngredients.add(allergen.getAsString());
            }
            rawItems.add(ingredient);
        }
        JsonArray allergens = new JsonArray();
        for (JsonElement allergen : guideAllergens) {
            if (inIngredients.remove(allergen.getAsString())) {
                allergens.add(allergen);
            }
        }
        if (!inIngredients.isEmpty()) {
            throw new IllegalStateException("product " + product.get("id") + " holds allergens the guide lacks: " + inIngredients);
        }
        item.add("allergens", allergens);
        item.add("rawItems", rawItems);

        // The nutrients per portion with their share of the reference intake
        JsonElement values = product.get("nutrition");
        boolean kids = product.has("portion") && product.get("portion").getAsString().equals("kids");
        JsonArray nutrition = new JsonArray();
        for (JsonElement element : nutrients) {
            JsonObject nutrient = element.getAsJsonObject();
            JsonObject field = new JsonObject();
            field.addProperty("title", nutrient.get("title").getAsString());
            if (values == null || values.isJsonNull()) {
                field.addProperty("value", "-1");
            } else {
                double value = values.getAsJsonObject().get(nutrient.get("key").getAsString()).getAsDouble();
                field.addProperty("value", number(value));
                double reference = nutrient.get(kids ? "child" : "adult").getAsDouble();
                field.addProperty(kids ? "gdac" : "gdaa", Math.round(value * 100 / reference) + "%");
            }
            nutrition.add(field);
        }
        item.add("nutrition", nutrition);
        return item;
    }

    /** 445 as "445", 2.3 as "2.3". */
    static String number(double value) {
        if (value == Math.rint(value)) {
            return String.valueOf((long) value);
        }
        return String.valueOf(Math.round(value * 10) / 10.0);
    }
}
