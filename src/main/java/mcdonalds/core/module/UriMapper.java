package mcdonalds.core.module;

import android.content.UriMatcher;

/**
 * Matches navigation urls registered by authority and path to the ids modules gave them; this is
 * android.content.UriMatcher under the name ModuleBase uses ("*" matches one path segment of any
 * text, "#" one segment of digits).
 */
public class UriMapper extends UriMatcher {

    /**
     * @param code the id match returns when no registered url matches
     */
    public UriMapper(int code) {
        super(code);
    }
}
