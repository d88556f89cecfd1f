/*
 * A url template whose <?name?> placeholders are filled for each build. setArg records values, and
 * toString substitutes them and then clears them so the next build starts empty. The constructor
 * counts placeholders only to report the total in the error text.
 */
package mcdonalds.dataprovider.configuration;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArgUrl extends NormalUrl {
    private final Map<String, String> mArgs = new HashMap<String, String>();
    private final int mNumArgs;

    public ArgUrl(String provider, String url) {
        super(provider, url);
        // Names may contain letters only, matched case-insensitively, so a placeholder with digits
        // or underscores is not recognised and stays in the url unchanged.
        Pattern p = Pattern.compile("(<\\?[A-Z]*?\\?>)", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(super.toString());
        int i = 0;
        while (m.find()) {
            ++i;
        }
        mNumArgs = i;
    }

    private void getArgs() {
    }

    /**
     * The key is given without the markers, so setArg("id", v) fills <?id?>. Values are
     * inserted literally, including any '$' and '\\' in them.
     */
    public ArgUrl setArg(String key, String value) {
        mArgs.put("<?" + key + "?>", value);
        return this;
    }

    @Override
    public String toString() {
        return toString(true);
    }

    public String toString(boolean exceptionOnError) {
        String s = super.toString();
        boolean error = false;
        String errorTextOrNull = "NormalUrl: " + s + " requires " + mNumArgs + " arguments, you need to implement:"  + "\n";
        StringBuffer sb = new StringBuffer();

        Pattern p = Pattern.compile("(<\\?[A-Z]*?\\?>)", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(s);
        // Example: template a/<?id?>/b with setArg("id", "7") builds a/7/b.
        while (m.find()) {
            // The lookup uses the exact matched text, so the key passed to setArg must match the
            // template's case even though matching ignores case.
            String replaceOrNull = mArgs.get(m.group());
            if (replaceOrNull != null) {
                m.appendReplacement(sb, Matcher.quoteReplacement(replaceOrNull));
            } else {
                errorTextOrNull += "Key: " + m.group() + "\n";
                error = true;
            }
        }
        m.appendTail(sb);

        // With exceptionOnError false, placeholders that have no value are left as they are in the
        // returned string.
        if (error && exceptionOnError) {
            throw new RuntimeException(errorTextOrNull);
        }

        // This is reached only when nothing is thrown, so a failed build keeps its arguments for a
        // retry.
        mArgs.clear();
        return sb.toString();
    }
}
