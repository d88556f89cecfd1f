/*
 * Keeps the user's allergy filter choices as a JSON array of objects holding a title and an
 * enabled flag, saved as one string preference. Every reader starts from getAllergens, and every
 * writer reads that array, changes it and writes the whole array back through saveAllergens, so no
 * copy is held between calls.
 */
package mcdonalds.food.adapteritem;

import java.util.ArrayList;

import mcdonalds.core.lib.helpers.PreferenceHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllergyFilter {

    public static final String PREFERENCE_KEY_ALLERGIES = "allergies";

    /**
     * The stored text defaults to "[]" when nothing is saved; if it is not valid JSON, the empty
     * array made first is returned, so callers get an array either way.
     */
    public static JSONArray getAllergens() {
        JSONArray currentJSONArray = new JSONArray();
        try {
            currentJSONArray = new JSONArray(PreferenceHelper.getString("mcdonaldslib_preferences_allergies",
                    PREFERENCE_KEY_ALLERGIES, "[]"));
        } catch (JSONException e) {
            // no need for handling
        }
        return currentJSONArray;
    }

    private static void saveAllergens(JSONArray array) {
        PreferenceHelper.putString("mcdonaldslib_preferences_allergies", PREFERENCE_KEY_ALLERGIES,
                array.toString());
    }

    /**
     * Sets the flag on every stored entry with the same title and never adds or removes entries;
     * an unknown title changes nothing but still saves. It throws JSONException if the argument
     * lacks a title or a boolean enabled, or if a stored entry lacks a title.
     */
    public static void uppdateAllergen(JSONObject newAllergen) throws JSONException {

        String newAllergenTitle = newAllergen.getString("title");
        boolean newAllergenEnabled = newAllergen.getBoolean("enabled");

        JSONArray allergens = AllergyFilter.getAllergens();
        int numAllergens = allergens.length();
        for (int i = 0; i < numAllergens; i++) {
            JSONObject allergen = allergens.getJSONObject(i);
            String allergenTitle = allergen.getString("title");
            if (allergenTitle.equals(newAllergenTitle)) {
                allergen.put("enabled", newAllergenEnabled);
            }
        }
        saveAllergens(allergens);
    }

    /**
     * The given array becomes the stored list, and each of its entries takes the flag of the first
     * stored entry with the same title. Example: stored [Nuts on, Milk on] and new [Nuts off, Egg
     * off] save [Nuts on, Egg off], so Milk is dropped. The argument itself is changed and saved.
     */
    public static void uppdateAllergens(JSONArray newAllergens) {
        int numNewAllergens = newAllergens.length();
        JSONArray oldAllergens = AllergyFilter.getAllergens();
        int numOldAllergens = oldAllergens.length();
        for (int i = 0; i < numNewAllergens; i++) {
            JSONObject newAllergen = newAllergens.optJSONObject(i);
            if (newAllergen != null) {
                String newAllergenTitle = newAllergen.optString("title", null);
                if (newAllergenTitle != null) {
                    for (int j = 0; j < numOldAllergens; j++) {
                        JSONObject oldAllergen = oldAllergens.optJSONObject(j);
                        if (oldAllergen != null) {
                            String oldAllergenTitle = oldAllergen.optString("title", null);
                            boolean oldAllergenEnabled = oldAllergen.optBoolean("enabled", false);
                            if (oldAllergenTitle != null && newAllergenTitle.equals(oldAllergenTitle)) {
                                try {
                                    newAllergen.put("enabled", oldAllergenEnabled);
                                } catch (Exception e) {
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
        saveAllergens(newAllergens);
    }

    /**
     * Every title starts disabled here, and uppdateAllergens then restores the flag of titles that
     * were already stored.
     */
    public static void GSONuppdateAllergensFromStringArray(ArrayList<String> availableFilters) {
        JSONArray newAllergensArray = new JSONArray();
        for (String s : availableFilters) {
            JSONObject allergen = new JSONObject();
            try {
                allergen.put("title", s);
                allergen.put("enabled", false);
            } catch (JSONException e) {
                // No need for handling
            }
            newAllergensArray.put(allergen);
        }
        AllergyFilter.uppdateAllergens(newAllergensArray);
    }

    /**
     * The loop never stops early, so when several entries share the title the last one decides. A
     * title that is not found, or an empty list, gives false.
     */
    public static boolean isAllergyFilterEnabled(String allergyTitle) {
        JSONArray jsonArray = AllergyFilter.getAllergens();
        boolean isEnabled = false;

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject allergen = jsonArray.getJSONObject(i);
                if (allergen != null && allergen.getString("title").equals(allergyTitle)) {
                    isEnabled = allergen.getBoolean("enabled");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isEnabled;
    }

    /**
     * Each title is switched off through uppdateAllergen, which reloads and resaves the whole list
     * every time; the copy loaded here only supplies the titles.
     */
    public static void disableAllFilters() {
        JSONArray jsonArray = AllergyFilter.getAllergens();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject newAllergen = new JSONObject();
            try {
                newAllergen.put("title", jsonArray.getJSONObject(i).getString("title"));
                newAllergen.put("enabled", false);
                AllergyFilter.uppdateAllergen(newAllergen);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
