/*
 * Registers the routes that lead to the cards screen: the fixed "/Cards" path, the configured
 * promotions url and a deep link under the configured internal link scheme. The deep link handler
 * reads two query parameters. A non-empty openInApp wins and is resolved again through the module
 * manager, with urls outside the internal scheme wrapped as webapp routes. Otherwise a non-empty
 * openInBrowser becomes a browser intent. With neither, the cards fragment is shown. The context
 * must implement the data provider interface because each configuration lookup casts it.
 */
package mcdonalds.cards;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import mcdonalds.core.module.ModuleBase;
import mcdonalds.core.module.ModuleManager;
import mcdonalds.core.module.NavPoint;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.configuration.McdonaldsConfiguration;

public class CardsModule extends ModuleBase
{
    private Context mContext;
    public CardsModule(Context context) {
        mContext = context;
        Log.d("ModuleManager", "CardsModule Instantiated");

        // Register
        registerNavigation("/Cards", new CardNavigation());

        McdonaldsConfiguration.Url oldUrl = ((McdonaldsDataProvider) mContext).getConfiguration().getUrl("APP_URL_PROMOTIONS");
        // The configured promotions url is registered as a second route to the same cards screen.
        registerNavigation(oldUrl.toString(), new CardNavigation());

        // Deep link navigation
        McdonaldsConfiguration.Url internalLinkScheme = ((McdonaldsDataProvider) mContext).getConfiguration().getUrl("APP_URL_INTERNAL_LINK_SCHEME");
        // The route is the scheme prefix followed directly by "cards": prefix S gives the route
        // Scards.
        registerNavigation(internalLinkScheme.toString() + "cards", new CardInternalSchemeNavigation());
    }

    private class CardNavigation implements mcdonalds.core.module.Module.NavigationMatchCallback {
        @Override
        public NavPoint onMatch(String url) {
            return new NavPoint(new CardsFragment());
        }
    }

    private class CardInternalSchemeNavigation implements mcdonalds.core.module.Module.NavigationMatchCallback {
        @Override
        public NavPoint onMatch(String url) {
            NavPoint navPoint;

            Uri uri = Uri.parse(url);

            String cardClickUrl = uri.getQueryParameter("openInApp");
            String cardClickUrlOutside = uri.getQueryParameter("openInBrowser");

            // openInApp is checked first, so a link that carries both parameters opens in the app.
            if(cardClickUrl != null && !cardClickUrl.equals("") ) {

                String uriScheme = Uri.parse(cardClickUrl).getScheme();

                McdonaldsConfiguration.Url internalLinkScheme = ((McdonaldsDataProvider) mContext).getConfiguration().getUrl("APP_URL_INTERNAL_LINK_SCHEME");
                // Only schemes are compared: a url already in the internal scheme is mapped as it
                // is, and anything else is wrapped in the webapp route.
                if (uriScheme == null || !uriScheme.equals(Uri.parse(internalLinkScheme.toString()).getScheme())) {

                    // Urls outside the internal scheme are opened in the web app
                    if (uriScheme != null) {
                        cardClickUrl = internalLinkScheme + "webapp?webAppUrl=" + cardClickUrl;
                    } else {
                        cardClickUrl = internalLinkScheme + "webapp?webAppUrl=http://" + cardClickUrl;
                    }
                }

                // Resolving through the manager lets whichever module registered the rewritten url
                // build the destination.
                navPoint = ModuleManager.getManager().mapUrl(cardClickUrl);
            }
            else if(cardClickUrlOutside != null && !cardClickUrlOutside.equals("") ) {
                String uriScheme = Uri.parse(cardClickUrlOutside).getScheme();
                if (uriScheme == null || uriScheme.equals("")) {
                    // A missing scheme defaults to http so ACTION_VIEW can resolve a browser.
                    cardClickUrlOutside = "http://" + cardClickUrlOutside;
                }

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(cardClickUrlOutside));
                navPoint = new NavPoint(browserIntent);
            }

            else {
                navPoint = new NavPoint(new CardsFragment());
            }

            return navPoint;
        }
    }
}
