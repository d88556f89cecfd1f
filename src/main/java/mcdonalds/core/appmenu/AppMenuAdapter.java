/*
 * Turns a list of menu model items into rows and renders each row either as a separator view or as
 * a clickable item row bound through AppItemViewHolder. setData rebuilds the rows from scratch,
 * optionally putting debug test rows first, and buildMenu turns section markers into separators
 * and picks each row's icon by matching its click URL against configured URLs. getView uses two
 * view types so that separators and items are recycled apart, and it recomputes each row's
 * highlight from the stored selected URL. A click goes from the row view's tag to the holder's
 * item and then to the registered listener.
 */
package mcdonalds.core.appmenu;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import mcdonalds.core.R;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.configuration.McdonaldsConfiguration;
import mcdonalds.model.appmenu.AppMenuItem;
import mcdonalds.model.appmenu.AppMenuItemNormal;
import mcdonalds.model.appmenu.AppMenuItemSection;

public class AppMenuAdapter extends BaseAdapter {

    /**
     * The contract between the adapter and a row's holder: getView binds rows through it, and the
     * click listener reads the bound item through it.
     */
    public interface ViewHolder {
        View getView();

        void setData(AppMenuAdapterItem item);

        void resetData();

        AppMenuAdapterItem getItem();

        void setSelected(boolean selected);
    }

    private Context mContext;
    private List<AppMenuAdapterItem> mContent;
    private LayoutInflater mLayoutInflater;
    private McdonaldsConfiguration mConfiguration;
    private AppMenuOnClickListener mClickListener;
    /**
     * Starts as an empty string rather than null, so the equals call in getView always has a
     * receiver.
     */
    private String mSelectedItem = "";

    public AppMenuAdapter(Context context) {
        this(context, null);
    }

    public AppMenuAdapter(Context context, List<AppMenuItem> appMenuContent) {
        mContext = context;
        // Requires the application object to be the data provider type; any other application
        // class makes this cast throw ClassCastException.
        mConfiguration = ((McdonaldsDataProvider) mContext.getApplicationContext()).getConfiguration();
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setData(appMenuContent);
    }

    public void setData(List<AppMenuItem> appMenuContent) {
        // A new list on every call, so repeated setData calls replace the rows instead of
        // appending to them. A null input leaves the adapter empty.
        mContent = new ArrayList<AppMenuAdapterItem>();
        if (appMenuContent != null) {
            // When the configuration's debug flag is on, the test rows and their separator come
            // before the real menu.
            if (mConfiguration.getUseDebug()) {
                addTestMenu(appMenuContent);
            }
            buildMenu(appMenuContent);
        }
        notifyDataSetChanged();
    }

    public void buildMenu(List<AppMenuItem> appMenuContent) {
        // Sections become separators only between groups. The first section adds nothing and each
        // later one adds one separator, so Section, A, Section, B yields A, separator, B.
        boolean firstSection = true;
        for (AppMenuItem item : appMenuContent) {
            if (item instanceof AppMenuItemSection) {
                if (!firstSection) {
                    mContent.add(new AppMenuAdapterItem());
                }
                firstSection = false;
                continue;
            }
            // Any item that is not a section is cast to the normal type, so another subtype would
            // throw here.
            AppMenuItemNormal curItem = (AppMenuItemNormal) item;
            String url = curItem.getOnClickUrl();
            // For URLs under the external-app prefix, the item's package name is appended as an
            // appId query parameter, and the built URL is decoded so the stored URL has plain
            // characters instead of percent escapes.
            if (curItem.getOnClickUrl().startsWith(mConfiguration.getUrl("APP_URL_EXTERNAL_APP").toString())) {
                Uri uri = Uri.parse(url);
                uri = uri.buildUpon().appendQueryParameter("appId", curItem.getPackageName()).build();
                url = Uri.decode(uri.toString());
            }
            mContent.add(new AppMenuAdapterItem(curItem.getTitle(), mContext.getResources().getDrawable(getItemIcon(curItem)), url));
        }
    }

    /**
     * Checks the configured URLs in a fixed order and returns the icon for the first one whose
     * text appears anywhere in the click URL. An earlier entry therefore wins when one configured
     * URL contains another. Both about URLs share one icon, and unmatched URLs get the fallback
     * icon.
     */
    public int getItemIcon(AppMenuItemNormal item) {
        if (item.getOnClickUrl().contains(mConfiguration.getUrl("APP_URL_LOGIN_OR_SETTINGS").toString())) {
            return R.drawable.enabled_my_account_ic;
        } else if (item.getOnClickUrl().contains(mConfiguration.getUrl("APP_URL_PROMOTIONS").toString())) {
            return R.drawable.enabled_news_ic;
        } else if (item.getOnClickUrl().contains(mConfiguration.getUrl("APP_URL_MENUS").toString())) {
            return R.drawable.enabled_our_food_ic;
        } else if (item.getOnClickUrl().contains(mConfiguration.getUrl("APP_URL_MAP").toString())) {
            return R.drawable.enabled_restaurants_ic;
        } else if (item.getOnClickUrl().contains(mConfiguration.getUrl("APP_URL_OFFERS").toString())) {
            return R.drawable.enabled_vouchers_ic;
        } else if (item.getOnClickUrl().contains(mConfiguration.getUrl("APP_URL_ABOUT_APPLICATION").toString())) {
            return R.drawable.enabled_about_ic;
        } else if (item.getOnClickUrl().contains(mConfiguration.getUrl("APP_URL_ABOUT_MCDONALDS").toString())) {
            return R.drawable.enabled_about_ic;
        } else {
            return R.drawable.enabled_mcapps_ic;
        }
    }

    /**
     * Removes and returns the first normal item whose URL starts with the prefix, or returns null.
     * The method returns straight after the remove, so the iterator never advances over the
     * changed list. The caller's list is modified.
     */
    public AppMenuItemNormal popItem(String url, List<AppMenuItem> appMenuContent) {
        for (AppMenuItem item : appMenuContent) {
            if (item instanceof AppMenuItemNormal) {
                if (((AppMenuItemNormal) item).getOnClickUrl().startsWith(url)) {
                    appMenuContent.remove(item);
                    return (AppMenuItemNormal) item;
                }
            }
        }
        return null;
    }

    /**
     * Builds a fixed-order menu from known URL prefixes, and popItem takes each found item out of
     * the list so the generic loop does not repeat it. The order is: account followed by a
     * separator, news, food, stores, vouchers, a fixed voucher entry and a separator, the test
     * rows, every remaining normal item with the fallback icon, and finally the about entries.
     */
    public void addDefaultMenu(List<AppMenuItem> appMenuContent) {
        AppMenuItemNormal curItem = null;

        // Account
        if ((curItem = popItem("http://apps.restaurant.example/se/app/login/", appMenuContent)) != null) {
            mContent.add(new AppMenuAdapterItem(curItem.getTitle(), mContext.getResources().getDrawable(R.drawable.enabled_my_account_ic), curItem.getOnClickUrl()));
            mContent.add(new AppMenuAdapterItem());
        }

        // News
        if ((curItem = popItem("http://apps.restaurant.example/se/app/news/", appMenuContent)) != null) {
            mContent.add(new AppMenuAdapterItem(curItem.getTitle(), mContext.getResources().getDrawable(R.drawable.enabled_news_ic), curItem.getOnClickUrl()));
        }

        // Food
        AppMenuAdapterItem foodItem = null;
        if ((curItem = popItem("http://apps.restaurant.example/se/app/menus/", appMenuContent)) != null) {
            foodItem = new AppMenuAdapterItem(curItem.getTitle(), mContext.getResources().getDrawable(R.drawable.enabled_our_food_ic), curItem.getOnClickUrl());
        }
        if (foodItem != null) {
            mContent.add(foodItem);
        }

        // Stores
        if ((curItem = popItem("http://apps.restaurant.example/se/app/map/", appMenuContent)) != null) {
            mContent.add(new AppMenuAdapterItem(curItem.getTitle(), mContext.getResources().getDrawable(R.drawable.enabled_restaurants_ic), curItem.getOnClickUrl()));
        }

        // Vouchers
        if ((curItem = popItem("http://apps.restaurant.example/se/app/offers/", appMenuContent)) != null) {
            mContent.add(new AppMenuAdapterItem(curItem.getTitle(), mContext.getResources().getDrawable(R.drawable.enabled_vouchers_ic), curItem.getOnClickUrl()));
        }

        // Voucher deep link
        mContent.add(new AppMenuAdapterItem("Voucher, Deep link", mContext.getResources().getDrawable(R.drawable.enabled_vouchers_ic), "/Voucher/BE68CCC2-9495-477D-A5AE-A2D3A705D82C"));

        mContent.add(new AppMenuAdapterItem());

        // About the company
        AppMenuAdapterItem aboutItem = null;
        AppMenuAdapterItem aboutApp = null;
        // The about entries are taken out now but added last, so they always end the menu whatever
        // else remains.
        if ((curItem = popItem("http://apps.restaurant.example/se/app/aboutmcdonalds/", appMenuContent)) != null) {
            aboutItem = new AppMenuAdapterItem(curItem.getTitle(), mContext.getResources().getDrawable(R.drawable.enabled_about_ic), curItem.getOnClickUrl());
        }

        // About the application
        if ((curItem = popItem("http://apps.restaurant.example/se/app/aboutapplication/", appMenuContent)) != null) {
            aboutApp = new AppMenuAdapterItem(curItem.getTitle(), mContext.getResources().getDrawable(R.drawable.enabled_about_ic), curItem.getOnClickUrl());
        }

        addTestMenu(appMenuContent);

        for (AppMenuItem item : appMenuContent) {
            if (item instanceof AppMenuItemNormal) {
                mContent.add(new AppMenuAdapterItem(item.getTitle(), mContext.getResources().getDrawable(R.drawable.enabled_mcapps_ic), ((AppMenuItemNormal) item).getOnClickUrl()));
            }
        }

        // Separate the About items here
        if (aboutApp != null || aboutItem != null) {
            mContent.add(new AppMenuAdapterItem());
        }

        // About Application
        if (aboutApp != null) {
            mContent.add(aboutApp);
        }

        // About the company
        if (aboutItem != null) {
            mContent.add(aboutItem);
        }
    }

    /**
     * Appends five fixed test rows that point at short internal paths, then a separator that
     * divides them from the rows that follow.
     */
    public void addTestMenu(List<AppMenuItem> appMenuContent) {
        mContent.add(new AppMenuAdapterItem("Account(Test)", mContext.getResources().getDrawable(R.drawable.enabled_my_account_ic), "/Login"));
        mContent.add(new AppMenuAdapterItem("Food(Test)", mContext.getResources().getDrawable(R.drawable.enabled_our_food_ic), "/Food"));
        mContent.add(new AppMenuAdapterItem("Voucher(Test)", mContext.getResources().getDrawable(R.drawable.enabled_vouchers_ic), "/Voucher"));
        mContent.add(new AppMenuAdapterItem("Restaurants(Test)", mContext.getResources().getDrawable(R.drawable.enabled_restaurants_ic), "/Restaurants"));
        mContent.add(new AppMenuAdapterItem("Promotion(Test)", mContext.getResources().getDrawable(R.drawable.enabled_restaurants_ic), "/Card"));
        ((McdonaldsDataProvider)
                mContext.getApplicationContext()).getConfiguration().getUrl("APP_URL_INTERNAL_LINK_SCHEME");
        mContent.add(new AppMenuAdapterItem());
    }

    public void setOnClickListener(AppMenuOnClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public int getCount() {
        return mContent.size();
    }

    @Override
    public AppMenuAdapterItem getItem(int i) {
        return mContent.get(i);
    }

    /**
     * Two view types keep separator layouts and item layouts in separate recycle pools, so a
     * convertView always has the same kind as the row being drawn.
     */
    public int getViewTypeCount () {
        return 2;
    }

    public int getItemViewType(int position) {
        AppMenuAdapterItem item = (AppMenuAdapterItem) getItem(position);
        // Returns 0 for separators and 1 for items; every value must stay below getViewTypeCount.
        return item.isSeparator() ? 0 : 1;
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids change when setData reorders the rows.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        AppMenuAdapterItem item = (AppMenuAdapterItem) getItem(position);

        // A new separator view gets no holder, so holder stays null and nothing is bound to it.
        if (convertView == null) {
            if (item.isSeparator()) {
                convertView = mLayoutInflater.inflate(R.layout.appmenu_separator, parent, false);
            } else {
                holder = new AppItemViewHolder(mLayoutInflater, parent);
                convertView = holder.getView();
                // The click listener is attached once, when the row view is created, and it stays
                // on the view when the view is recycled.
                convertView.setOnClickListener(new ClickListener());
            }
        } else {
            // A recycled separator has no tag and yields a null holder; a recycled item view
            // yields its own holder.
            holder = (ViewHolder) convertView.getTag();
        }

        if (holder != null) {
            holder.setData(item);
            // The selection is recomputed on every bind, so a recycled view never keeps the
            // previous row's highlight.
            holder.setSelected(mSelectedItem.equals(item.getClickUrl()));
        }

        return convertView;
    }

    /**
     * Notifying the list makes each visible row re-check its URL against the new value. The URL
     * must not be null, because getView calls equals on it.
     */
    public void setSelected(String url) {
        mSelectedItem = url;
        notifyDataSetChanged();
    }

    public String getSelected() {
        return mSelectedItem;
    }

    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // With no listener registered, clicks are ignored. The clicked view's tag is the
            // holder set in its constructor, which gives the item bound to that row.
            if (mClickListener != null) {
                ViewHolder holder = (ViewHolder) v.getTag();
                mClickListener.OnItemClicked(v, holder.getItem());
            }
        }
    }

    public interface AppMenuOnClickListener {
        public void OnItemClicked(View anchorView, AppMenuAdapterItem item);
    }
}
