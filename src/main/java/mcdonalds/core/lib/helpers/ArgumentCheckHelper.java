/*
 * Fails fast with IllegalArgumentException when a Bundle lacks a required key. A null bundle
 * throws NullPointerException instead.
 */
package mcdonalds.core.lib.helpers;

import android.os.Bundle;

public class ArgumentCheckHelper {
   public static void checkArgument(Bundle bundle, String key) {
      if (!bundle.containsKey(key)) {
         throw new IllegalArgumentException("Fragment must contain key: " + key
                 + " as argument");
      }
   }
}
