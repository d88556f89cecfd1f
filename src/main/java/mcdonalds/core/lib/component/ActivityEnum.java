/*
 * Declares two enum constants, RESTAURANT_DETAILS and HOME, with no fields or behavior.
 */
package mcdonalds.core.lib.component;

public enum ActivityEnum {
    RESTAURANT_DETAILS,
    HOME
}
