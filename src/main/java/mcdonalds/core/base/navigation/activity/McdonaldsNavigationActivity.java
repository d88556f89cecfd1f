package mcdonalds.core.base.navigation.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import mcdonalds.core.R;
import mcdonalds.core.appmenu.AppMenuAdapter;
import mcdonalds.core.appmenu.AppMenuAdapterItem;
import mcdonalds.core.appmenu.loader.AppMenuLoader;
import mcdonalds.core.base.actionbar.activity.McdonaldsActionbarActivity;
import mcdonalds.core.base.interfaces.Navigator;
import mcdonalds.core.module.ModuleManager;
import mcdonalds.core.module.NavPoint;
import mcdonalds.model.appmenu.AppMenuItem;

/**
 * Activity with a navigation drawer listing the app menu. Menu clicks and navigate calls are mapped
 * through ModuleManager: fragment targets go into R.id.content_frame above the home fragment,
 * activity targets are started.
 */
public class McdonaldsNavigationActivity extends McdonaldsActionbarActivity implements Navigator,
        LoaderManager.LoaderCallbacks<List<AppMenuItem>>, AppMenuAdapter.AppMenuOnClickListener {

    private static final int LOADER_APP_MENU = 0;

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private AppMenuAdapter mAppMenuAdapter;
    private String mHomeUrl;

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_mcdonalds_navigation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);

        mAppMenuAdapter = new AppMenuAdapter(this);
        mAppMenuAdapter.setOnClickListener(this);
        mDrawerList.setAdapter(mAppMenuAdapter);

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.core_drawer_open, R.string.core_drawer_close);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        getSupportLoaderManager().initLoader(LOADER_APP_MENU, null, this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the fragment the url maps to as the home screen, with an empty back stack.
     */
    public void pushHomeFragment(String url) {
        NavPoint navPoint = ModuleManager.getManager().mapUrl(url);
        if (navPoint != null && navPoint.getType() == NavPoint.NavPointType.Fragment) {
            mHomeUrl = url;
            clearFragmentBackstack();
            replaceFragment(navPoint.getFragment());
            mAppMenuAdapter.setSelected(url);
        }
    }

    @Override
    public boolean navigate(String url) {
        NavPoint navPoint = ModuleManager.getManager().mapUrl(url);
        if (navPoint == null) {
            return false;
        }
        mDrawerLayout.closeDrawer(GravityCompat.START);
        if (navPoint.getType() == NavPoint.NavPointType.Fragment) {
            if (url.equals(mHomeUrl)) {
                return navigateHome();
            }
            clearFragmentBackstack();
            replaceFragment(navPoint.getFragment(), true);
            mAppMenuAdapter.setSelected(url);
            return true;
        } else if (navPoint.getType() == NavPoint.NavPointType.Activity) {
            startActivityForResult(navPoint.getIntent(), REQUEST_CODE_START_ACTIVITY);
            return true;
        }
        return false;
    }

    /**
     * A screen started from here may finish with RESULT_CODE_NAVIGATE_FORWARD and the url to go on
     * to in "bundle_navigate_to" (a campaign's voucher opens the voucher wallet).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_START_ACTIVITY && resultCode == RESULT_CODE_NAVIGATE_FORWARD && data != null) {
            navigate(data.getStringExtra("bundle_navigate_to"));
        }
    }

    @Override
    public boolean navigateHome() {
        mDrawerLayout.closeDrawer(GravityCompat.START);
        clearFragmentBackstack();
        if (mHomeUrl != null) {
            mAppMenuAdapter.setSelected(mHomeUrl);
        }
        return true;
    }

    @Override
    public void OnItemClicked(View anchorView, AppMenuAdapterItem item) {
        navigate(item.getClickUrl());
    }

    @Override
    public Loader<List<AppMenuItem>> onCreateLoader(int id, Bundle args) {
        return new AppMenuLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<List<AppMenuItem>> loader, List<AppMenuItem> data) {
        mAppMenuAdapter.setData(data);
    }

    @Override
    public void onLoaderReset(Loader<List<AppMenuItem>> loader) {
        mAppMenuAdapter.setData(null);
    }
}
