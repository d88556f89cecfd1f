/*
 * Holds one permission name as a compile-time string constant.
 */
package mcdonalds.restaurants;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.md.mcfinder.permission.C2D_MESSAGE";
    }
}
