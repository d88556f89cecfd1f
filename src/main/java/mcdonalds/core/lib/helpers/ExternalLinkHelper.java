package mcdonalds.core.lib.helpers;

import android.net.Uri;
import android.text.TextUtils;

import mcdonalds.dataprovider.configuration.McdonaldsConfiguration;

/**
 * Helper to help with external deep link
 */
public class ExternalLinkHelper {
   public static final String EXTERNAL_DEEP_LINK_NAME_ABOUT_APP = "aboutapp";
   public static final String EXTERNAL_DEEP_LINK_NAME_ABOUT_MCDONALDS = "aboutmcd";
   public static final String EXTERNAL_DEEP_LINK_NAME_CAMPAIGN = "webapp";
   public static final String EXTERNAL_DEEP_LINK_NAME_GUIDES = "guides";
   public static final String EXTERNAL_DEEP_LINK_NAME_MAP = "map";
   public static final String EXTERNAL_DEEP_LINK_NAME_MENUS = "menus";
   public static final String EXTERNAL_DEEP_LINK_NAME_NEWS = "news";
   public static final String EXTERNAL_DEEP_LINK_NAME_OFFERS = "offers";
   public static final String EXTERNAL_DEEP_LINK_NAME_QR = "qr";
   public static final String EXTERNAL_DEEP_LINK_NAME_SAGOAPPEN = "soundboard";
   public static final String EXTERNAL_DEEP_LINK_NAME_ACTIVATE_OFFER = "activateoffer";

   /**
    * Find the configured application url matching a deep link
    *
    * @param inputUri      the deep link uri, matched on its path or, if empty, its host
    * @param configuration the configuration holding the application urls
    * @return the url which matches the deep link, or null if none matches
    */
   public static McdonaldsConfiguration.Url getAppUrlFromDeepLinkUrl(Uri inputUri, McdonaldsConfiguration configuration) {
      McdonaldsConfiguration.Url appUrl = null;

      String inputUrl = inputUri.getPath();
      // Fall back to the host when the uri has no path
      if (TextUtils.isEmpty(inputUrl)) {
         // If both path and host are empty or null, no name can match and null is returned.
         inputUrl = inputUri.getHost();
         if (inputUrl == null) {
            return appUrl;
         }
      }

      // Matching uses contains and the first hit wins, so order matters: "activateoffer" contains
      // "offers" and is caught by the offers branch first, and "aboutmcd" or "webapp" links
      // containing an earlier name go to that branch instead.
      if (inputUrl.contains(ExternalLinkHelper.EXTERNAL_DEEP_LINK_NAME_ABOUT_APP)) {
         appUrl = configuration.getUrl("APP_URL_ABOUT_APPLICATION");
      } else if (inputUrl.contains(ExternalLinkHelper.EXTERNAL_DEEP_LINK_NAME_ABOUT_MCDONALDS)) {
         appUrl = configuration.getUrl("APP_URL_ABOUT_MCDONALDS");
      } else if (inputUrl.contains(ExternalLinkHelper.EXTERNAL_DEEP_LINK_NAME_GUIDES)) {
         appUrl = configuration.getUrl("APP_URL_GUIDES");
      } else if (inputUrl.contains(ExternalLinkHelper.EXTERNAL_DEEP_LINK_NAME_MAP)) {
         appUrl = configuration.getUrl("APP_URL_MAP");
      } else if (inputUrl.contains(ExternalLinkHelper.EXTERNAL_DEEP_LINK_NAME_MENUS)) {
         appUrl = configuration.getUrl("APP_URL_MENUS");
      } else if (inputUrl.contains(ExternalLinkHelper.EXTERNAL_DEEP_LINK_NAME_NEWS)) {
         // The "news" link maps to the promotions url, not to a news key.
         appUrl = configuration.getUrl("APP_URL_PROMOTIONS");
      } else if (inputUrl.contains(ExternalLinkHelper.EXTERNAL_DEEP_LINK_NAME_OFFERS)) {
         appUrl = configuration.getUrl("APP_URL_OFFERS");
      } else if (inputUrl.contains(ExternalLinkHelper.EXTERNAL_DEEP_LINK_NAME_QR)) {
         appUrl = configuration.getUrl("APP_URL_QR");
      } else if (inputUrl.contains(ExternalLinkHelper.EXTERNAL_DEEP_LINK_NAME_SAGOAPPEN)) {
         appUrl = configuration.getUrl("APP_URL_SOUNDBOARD");
      } else if (inputUrl.contains(ExternalLinkHelper.EXTERNAL_DEEP_LINK_NAME_CAMPAIGN)) {
         appUrl = configuration.getUrl("APP_URL_CAMPAIGN");
      } else if (inputUrl.contains(ExternalLinkHelper.EXTERNAL_DEEP_LINK_NAME_ACTIVATE_OFFER)) {
         appUrl = configuration.getUrl("URL_ACTIVATE_OFFER");
      }
      // Null when no name matches or the configuration has no url for the key.
      return appUrl;
   }
}
