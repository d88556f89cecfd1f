package mcdonalds.core.lib.helpers;

public class ImageHelper {

   /**
    * Method to transform the image URL to download an image
    *
    * @param imageUrl the url of the image to download
    * @param height   the height the downloaded image
    * @param width    the width of the downloaded image
    */
   public static String constructImageDownloadUrl(String imageUrl, int width, int height) {
      // The url must already contain a query string, as parameters are appended with "&"; e.g.
      // "a?key=1", 100, 50 gives "a?key=1&width=100&height=50&os=android".
      return imageUrl + "&width=" + width + "&height=" + height + "&os=android";
   }

   /**
    * Method to transform the image URL to download an image
    *
    * @param imageBaseUrl the base url of the image to download
    * @param imageUrl     relative url to download the image
    * @param width        the width of the downloaded image
    * @param height       the height the downloaded image
    * @param isVmob       if the image is from vmob system or not
    */
   public static String constructImageDownloadUrl(String imageBaseUrl, String imageUrl, int width, int height,
                                                  boolean isVmob) {
      String res;
      if (isVmob) {
         // Vmob urls put the size in the path: base "h/", 100, 50, "p.png" gives
         // "h/xy/100/50/?path=p.png"; the base must end with "/".
         res = imageBaseUrl + "xy/" + width + "/" + height + "/?path=" + imageUrl;
      } else {
         // Other images pass the relative url as the key query parameter with size and os.
         res = imageBaseUrl + "?key=" + imageUrl + "&width=" + width + "&height=" + height + "&os=android";
      }
      return res;
   }
}
