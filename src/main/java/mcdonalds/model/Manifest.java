/*
 * Exposes a permission name as a constant so code can refer to it by field.
 */
package mcdonalds.model;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.md.mcfinder.permission.C2D_MESSAGE";
  }
}
