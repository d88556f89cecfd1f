/*
 * Exposes the package's custom permission name as a string constant.
 */
package mcdonalds.blendedice;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.md.mcfinder.permission.C2D_MESSAGE";
    }
}
