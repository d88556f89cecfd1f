package mcdonalds.core.account;

import android.content.Context;
import android.content.Intent;

import mcdonalds.core.module.Module;
import mcdonalds.core.module.ModuleBase;
import mcdonalds.core.module.NavPoint;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;

/**
 * Opens the login screen for "/Login" (voucher and menu code) and for the configured login or
 * settings url (campaign pages).
 */
public class LoginModule extends ModuleBase {

    private Context mContext;

    public LoginModule(Context appContext) {
        mContext = appContext;

        registerNavigation("/Login", new LoginNavigator());

        String loginOrSettings = ((McdonaldsDataProvider) mContext).getConfiguration().getUrl("APP_URL_LOGIN_OR_SETTINGS").toString();
        registerNavigation(loginOrSettings, new LoginNavigator());
    }

    private class LoginNavigator implements Module.NavigationMatchCallback {
        @Override
        public NavPoint onMatch(String url) {
            return new NavPoint(new Intent(mContext, LoginActivity.class));
        }
    }
}
