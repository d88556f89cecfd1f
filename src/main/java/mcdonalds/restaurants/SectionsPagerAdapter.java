package mcdonalds.restaurants;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;

import mcdonalds.restaurants.favourite.McDonaldsRestaurantsFavouritesFragment;
import mcdonalds.restaurants.list.McDonaldsRestaurantsListFragment;
import mcdonalds.restaurants.map.fragment.McDonaldsRestaurantsMapFragment;

/**
 * Pages of the restaurants screen: the map, the list and the favourites fragment it is given, one
 * per tab, keeping the TabHost and the ViewPager in step (a tab click turns the pager, a swipe
 * selects the tab). A tab shows the given fragment of the class it is added with. All three pages
 * stay created, so the map keeps its markers and every page is registered for the loaded data.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener,
                                                                          ViewPager.OnPageChangeListener {

    private final Context mContext;
    private final TabHost mTabHost;
    private final ViewPager mViewPager;
    private final Fragment[] mFragments;
    private final ArrayList<Class<?>> mTabClasses = new ArrayList<Class<?>>();

    public SectionsPagerAdapter(McDonaldsRestaurantsMapFragment mapFragment,
                                McDonaldsRestaurantsListFragment listFragment,
                                McDonaldsRestaurantsFavouritesFragment favouritesFragment,
                                Context context, FragmentManager fragmentManager, TabHost tabHost, ViewPager viewPager) {
        super(fragmentManager);
        mContext = context;
        mTabHost = tabHost;
        mViewPager = viewPager;
        mFragments = new Fragment[]{mapFragment, listFragment, favouritesFragment};
        mTabHost.setOnTabChangedListener(this);
        mViewPager.setAdapter(this);
        mViewPager.setOffscreenPageLimit(mFragments.length - 1);
        mViewPager.addOnPageChangeListener(this);
    }

    /**
     * Adds a tab for the given fragment of the class; the given fragments carry their own
     * arguments, so args is not used.
     */
    public void addTab(TabHost.TabSpec tabSpec, Class<?> fragmentClass, Bundle args) {
        tabSpec.setContent(new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                // the page shows in the pager; the tab itself has no content
                return new View(mContext);
            }
        });
        mTabClasses.add(fragmentClass);
        notifyDataSetChanged();
        mTabHost.addTab(tabSpec);
    }

    public void setCurrentTab(int position) {
        mTabHost.setCurrentTab(position);
        mViewPager.setCurrentItem(position);
    }

    @Override
    public Fragment getItem(int position) {
        for (Fragment fragment : mFragments) {
            if (fragment.getClass() == mTabClasses.get(position)) {
                return fragment;
            }
        }
        throw new IllegalArgumentException("No fragment of " + mTabClasses.get(position));
    }

    @Override
    public int getCount() {
        return mTabClasses.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return mContext.getString(R.string.restaurant_tab_map);
            case 1:
                return mContext.getString(R.string.restaurant_tab_list);
            default:
                return mContext.getString(R.string.restaurant_tab_favourites);
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        mViewPager.setCurrentItem(mTabHost.getCurrentTab());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mTabHost.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
