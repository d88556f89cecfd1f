/*
 * Stores the name of the first device account of a given type through PreferenceHelper, at most
 * once. Constructing a handler runs the save only while nothing is stored, so later constructions
 * never overwrite the saved name. The static methods read and write the same preference file and
 * key, and work without an instance.
 */
package mcdonalds.core.lib.component;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import mcdonalds.core.lib.helpers.PreferenceHelper;

public class GoogleAccountHandler {
   private static final String MAIL_ADRESS = "mcdonalds.lib.base.components.MAIL_ADRESS";

   /**
    * Uses the "com.google" account type by default.
    */
   public GoogleAccountHandler(Context context) {
      saveTheFirstMail("com.google", context);
   }

   public GoogleAccountHandler(String company, Context context) {
      saveTheFirstMail(company, context);
   }

   private void saveTheFirstMail(String company, Context context) {
      // A name that is already stored wins, even if the device accounts have since changed.
      if (getMail() == null) {
         final Account[] mails = getMailAccounts(company, context);
         // With no account of that type, nothing is saved and getMail keeps returning null.
         if (mails != null && mails.length >= 1 && mails[0] != null) {
            saveMail(mails[0].name);
         }
      }
   }

   /**
    * AccountManager returns an empty array, not null, when no account of that type exists.
    */
   public static Account[] getMailAccounts(String company, Context context) {
      AccountManager manager = AccountManager.get(context);
      Account[] account = manager.getAccountsByType(company);
      return account;
   }

   public static void saveMail(String mail) {
      PreferenceHelper.putString("mcdonaldslib_preferences_account", MAIL_ADRESS, mail);
   }

   public static String getMail() {
      return PreferenceHelper.getString("mcdonaldslib_preferences_account", MAIL_ADRESS, null);
   }
}
