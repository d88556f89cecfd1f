/*
 * A value object for one menu row: either a separator with no title, icon or URL, or an item that
 * carries all three.
 */
package mcdonalds.core.appmenu;

import android.graphics.drawable.Drawable;

public class AppMenuAdapterItem {

    private String mTitle;
    private Drawable mIcon;
    private String mClickUrl;
    private boolean mIsSeparator;

    /**
     * Separator row; its title, icon and URL getters return null.
     */
    public AppMenuAdapterItem() {
        mIsSeparator = true;
    }

    public AppMenuAdapterItem(String title, Drawable icon, String clickUrl) {
        mTitle = title;
        mIcon = icon;
        mClickUrl = clickUrl;
        mIsSeparator = false;
    }

    public String getTitle() {
        return mTitle;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public String getClickUrl() {
        return mClickUrl;
    }

    public boolean isSeparator() {
        return mIsSeparator;
    }
}
