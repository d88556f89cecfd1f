/*
 * Declares one permission name as a string constant.
 */
package mcdonalds.dataprovider;

public final class Manifest {
	public static final class permission {
		public static final java.lang.String C2D_MESSAGE = "com.md.mcfinder.permission.C2D_MESSAGE";
	}
}
