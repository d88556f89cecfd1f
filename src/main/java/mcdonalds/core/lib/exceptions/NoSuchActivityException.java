/*
 * Checked exception with a message and an optional cause. It adds no fields or behavior of its
 * own.
 */
package mcdonalds.core.lib.exceptions;

public class NoSuchActivityException extends Exception {
   private static final long serialVersionUID = 1909491830452130774L;

   public NoSuchActivityException(String string, Throwable throwable) {
      super(string, throwable);
   }
   public NoSuchActivityException(String string) {
      super(string);
   }
}
