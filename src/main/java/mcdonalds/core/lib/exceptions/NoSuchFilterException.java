/*
 * Checked exception with a message and an optional cause. It adds no fields or behavior of its
 * own.
 */
package mcdonalds.core.lib.exceptions;

public class NoSuchFilterException extends Exception{
   private static final long serialVersionUID = 2889278115997962985L;

   public NoSuchFilterException(String string, Throwable throwable) {
      super(string, throwable);
   }

   public NoSuchFilterException(String string) {
      super(string);
   }
}
