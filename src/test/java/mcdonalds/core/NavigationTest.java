package mcdonalds.core;

import static com.md.mcfinder.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.md.mcfinder.AppTestSupport;
import com.md.mcfinder.McFinderConfiguration;

import java.util.List;

import mcdonalds.core.appmenu.AppMenuAdapter;
import mcdonalds.core.start.activity.HomeWrapperActivity;
import mcdonalds.core.start.activity.McdonaldsHomeActivity;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.webview.activity.CampaignActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/** The drawer's app menu, navigation by url, links from other apps, the About pages and the legal button. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private static final String EXTERNAL_APP = "http://apps.restaurant.example/se/app/externalapp/";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTestSupport.startServers();
    }

    @After
    public void tearDown() {
        System.clearProperty(McFinderConfiguration.SETTING_FEATURES);
    }

    @Test
    public void drawerListsTheMenuFeedAndOpensAnItemsTarget() {
        McdonaldsHomeActivity home = Robolectric.buildActivity(McdonaldsHomeActivity.class).setup().get();
        ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
        idleUntil("the app menu", () -> drawer.getAdapter().getCount() > 0);

        List<String> shown = renderedRows(drawer);
        assertTrue(shown.toString(), shown.contains("My account"));
        assertTrue(shown.toString(), shown.contains("Vouchers"));
        assertTrue(shown.toString(), shown.contains("Kids club"));
        AppMenuAdapter adapter = (AppMenuAdapter) drawer.getAdapter();
        // three sections give two separators between them
        int separators = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            separators += adapter.getItem(i).isSeparator() ? 1 : 0;
        }
        assertEquals(2, separators);

        // the "Kids club" row names another app that is not installed: its store page opens
        clickRow(drawer, "Kids club");
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.example.kidsclub", store.getDataString());
    }

    @Test
    public void externalAppItemOpensTheInstalledApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.kidsclub";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(info.packageName);
        android.content.pm.ResolveInfo resolve = new android.content.pm.ResolveInfo();
        resolve.activityInfo = new android.content.pm.ActivityInfo();
        resolve.activityInfo.packageName = info.packageName;
        resolve.activityInfo.name = "com.example.kidsclub.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launch, resolve);

        McdonaldsHomeActivity home = Robolectric.buildActivity(McdonaldsHomeActivity.class).setup().get();
        assertTrue(home.navigate(EXTERNAL_APP + "?appId=com.example.kidsclub"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.kidsclub", opened.getComponent().getPackageName());
    }

    @Test
    public void urlThroughTheWrapperStartsItsActivityAndAnUnknownUrlGoesBack() {
        ActivityController<HomeWrapperActivity> wrapper = Robolectric.buildActivity(HomeWrapperActivity.class,
                HomeWrapperActivity.newIntent(app, EXTERNAL_APP + "?appId=com.example.other")).setup();
        assertEquals("market://details?id=com.example.other", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(wrapper.get().isFinishing());

        HomeWrapperActivity unknown = Robolectric.buildActivity(HomeWrapperActivity.class,
                HomeWrapperActivity.newIntent(app, "http://apps.restaurant.example/se/app/nothing-here/")).setup().get();
        assertTrue(unknown.isFinishing());
    }

    @Test
    public void linkFromAnotherAppIsMappedToTheAppsUrl() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mcfinder://externalapp?appId=com.example.other"));
        McdonaldsHomeActivity home = Robolectric.buildActivity(McdonaldsHomeActivity.class, link).setup().get();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // no deep link name matches "externalapp": nothing opens
        assertEquals(null, opened);

        link = new Intent(Intent.ACTION_VIEW, Uri.parse("mcfinder://offers?offerId=7"));
        home = Robolectric.buildActivity(McdonaldsHomeActivity.class, link).setup().get();
        opened = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeWrapperActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://apps.restaurant.example/se/app/offers/?offerId=7", opened.getStringExtra(HomeWrapperActivity.INTENT_KEY_OPEN_URL));
        assertTrue(home.isFinishing());

        // a link with neither a host nor a path names nothing: nothing opens
        link = new Intent(Intent.ACTION_VIEW, Uri.parse("mcfinder:"));
        home = Robolectric.buildActivity(McdonaldsHomeActivity.class, link).setup().get();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertFalse(home.isFinishing());
    }

    @Test
    public void legalButtonOpensTheTermsThroughTheCampaignScreen() {
        AppTestSupport.restartWithFeatures("CFLegalButton");
        McdonaldsHomeActivity home = Robolectric.buildActivity(McdonaldsHomeActivity.class).setup().get();
        assertTrue(home.onOptionsItemSelected(new RoboMenuItem(R.id.action_button_uk_legal_info)));

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("mcdonalds.webview.activity.CampaignActivity", opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra(McdonaldsHomeActivity.INTENT_HIDE_LEGAL, false));
        assertTrue(opened.toUri(0), Uri.decode(opened.toUri(0)).contains("/pages/terms.html"));
    }

    @Test
    public void aboutItemsAndLinksOpenTheirPagesInTheCampaignScreen() {
        McdonaldsHomeActivity home = Robolectric.buildActivity(McdonaldsHomeActivity.class).setup().get();
        ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
        idleUntil("the app menu", () -> drawer.getAdapter().getCount() > 0);
        clickRow(drawer, "About the app");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertOpensPage(opened, "URL_ABOUT_APPLICATION");
        CampaignActivity campaign = Robolectric.buildActivity(CampaignActivity.class, opened).setup().get();
        idleUntil("the page", () -> page("URL_ABOUT_APPLICATION").equals(
                shadowOf((WebView) campaign.findViewById(R.id.webview)).getLastLoadedUrl()));
        clickRow(drawer, "About us");
        assertOpensPage(shadowOf(app).getNextStartedActivity(), "URL_ABOUT_MCDONALDS");

        String[][] links = {{"mcfinder://aboutapp", "URL_ABOUT_APPLICATION"}, {"mcfinder://aboutmcd", "URL_ABOUT_MCDONALDS"}};
        for (String[] link : links) {
            Robolectric.buildActivity(McdonaldsHomeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link[0]))).setup();
            Robolectric.buildActivity(HomeWrapperActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            assertOpensPage(shadowOf(app).getNextStartedActivity(), link[1]);
        }
    }

    private String page(String name) {
        return ((McdonaldsDataProvider) app).getConfiguration().getUrl(name).toString();
    }

    private void assertOpensPage(Intent opened, String page) {
        assertEquals(CampaignActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("ACTIVITY_URL"), opened.getStringExtra("ACTIVITY_URL").endsWith("webAppUrl=" + page(page)));
    }

    private static List<String> renderedRows(ListView list) {
        List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.addAll(AppTestSupport.texts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    private static void clickRow(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (AppTestSupport.texts(row).contains(title)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }
}
