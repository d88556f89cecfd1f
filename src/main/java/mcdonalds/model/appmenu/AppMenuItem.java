/*
 * Common contract for menu entries, so a list can tell sections (type 0) from plain items (type
 * 1).
 */
package mcdonalds.model.appmenu;

public interface AppMenuItem
{

    public static final int TYPE_COUNT = 2;
    public static final int TYPE_SECTION = 0;
    public static final int TYPE_ITEM = 1;

    public abstract int getType();

    public abstract boolean isSection();

    public abstract boolean isItem();

    public abstract String getTitle();

}
