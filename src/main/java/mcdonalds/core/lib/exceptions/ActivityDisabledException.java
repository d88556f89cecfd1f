/*
 * Checked exception with a message and an optional cause. It adds no fields or behavior of its
 * own.
 */
package mcdonalds.core.lib.exceptions;

public class ActivityDisabledException extends Exception {
   private static final long serialVersionUID = -767753655710119532L;

   public ActivityDisabledException(String string, Throwable throwable) {
      super(string, throwable);
   }

   public ActivityDisabledException(String string) {
      super(string);
   }
}
