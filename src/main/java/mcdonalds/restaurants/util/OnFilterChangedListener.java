/*
 * Single callback that tells listeners the filter parameters may have changed.
 */
package mcdonalds.restaurants.util;

/**
 * Implementation gives a notification
 * that filter params maybe changed
 */
public interface OnFilterChangedListener {
    void filterChanged();
}
