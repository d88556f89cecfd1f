package mcdonalds.core.lib.helpers;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Util class to manage typeface objects
 */
public class TypefaceHelper {
    /**
     * Keyed by asset path so each font file is loaded only once.
     */
    private static Map<String,Typeface> typeFaces = new HashMap<>();

    /**
     * Return a typeface loaded from the given asset file.
     * if the typeface is not in the cache, it will be added in
     * @param context the current context
     * @param text the asset path of the font file
     * @return the cached typeface
     */
    public static synchronized Typeface getTypeface(Context context, String text) {
        // Synchronized so two threads cannot both load and store the same font.
        if(!typeFaces.containsKey((text))) {
            Typeface tf = Typeface.createFromAsset(context.getAssets(),text);
            typeFaces.put(text,tf);
        }
        Typeface typeface = typeFaces.get(text);
        return typeface;
    }

    /**
     * Clear the cache of all typefaces
     */
    public static void clearTypefaces() {
        // Not synchronized, unlike getTypeface, so clearing while another thread loads a font can
        // race on the map.
        typeFaces.clear();
    }
}
