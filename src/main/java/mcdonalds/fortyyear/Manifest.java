/*
 * Holds a custom permission name as a constant for code use.
 */
package mcdonalds.fortyyear;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.md.mcfinder.permission.C2D_MESSAGE";
    }
}
