package mcdonalds.core.lib.exceptions;

/**
 * Exception thrown when a scanned text has a forbidden length
 */
public class InvalidScannedTextLengthException extends Exception {
   /**
    * The serial id keeps serialized instances compatible; change it only when the form changes.
    */
   private static final long serialVersionUID = 693824169608921645L;

   public InvalidScannedTextLengthException(String string, Throwable throwable) {
      super(string, throwable);
   }
   public InvalidScannedTextLengthException(String string) {
      super(string);
   }
}
