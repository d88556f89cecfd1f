/*
 * Shows a scrolling list of cards from a background loader and animates the rows in once, on the
 * first successful load only. It hosts one non-interactive map view, which it lends to the
 * adapter. Clicks on the cards are dispatched by card type to visitors, which navigate, open info
 * pages or build a share chooser. The host activity must implement Navigator, which onAttach
 * checks. onCreateView builds the list, adapter and map. onResume starts card loader 0 and onPause
 * destroys it, so cards are fetched again on every resume. Map state survives view recreation
 * through a bundle filled in onDestroyView and reused in the next onCreateView.
 */
package mcdonalds.cards;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;

import java.util.ArrayList;
import java.util.List;

import mcdonalds.cards.loader.CardLoader;
import mcdonalds.cards.loader.ClosestRestaurantLoader;
import mcdonalds.core.base.component.error.McdonaldsErrorDialog;
import mcdonalds.core.base.interfaces.Navigator;
import mcdonalds.core.base.loader.LoaderResult;
import mcdonalds.core.lib.helpers.TrackerService;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.model.cards.CardItem;
import mcdonalds.model.cards.PromotionCard;
import mcdonalds.model.cards.RestaurantCard;
import mcdonalds.model.cards.VisitCard;
import mcdonalds.model.restaurant.Restaurant;

public class CardsFragment extends Fragment
{
    ListView mCardList;
    Navigator mNavigator;
    CardsAdapter mCardAdapter;

    MapView mMapView;
    /**
     * Filled in onDestroyView and handed to the next MapView.onCreate when no saved instance state
     * is given, so the map keeps its state when only the view was torn down.
     */
    Bundle mMapStateBundle;

    CardLoader mCardLoader;

    /**
     * Set once the slide-in animation has been attached, and carried through instance state so the
     * animation does not replay after recreation.
     */
    boolean hasPlayedAnimation;

    LayoutAnimationController mController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("CardsFragment", "onSaveInstanceState(" + savedInstanceState + ")");
        super.onCreate(savedInstanceState);

        // Restore state
        if( savedInstanceState != null ) {
            // The key must match the one written in onSaveInstanceState; it defaults to false, so
            // a fresh fragment animates.
            hasPlayedAnimation = savedInstanceState.getBoolean("CardFragment.hasPlayedAnimation", false);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        Log.d("CardsFragment", "onViewStateRestored(" + savedInstanceState + ")");
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d("CardsFragment", "onSaveInstanceState(" + outState + ")");
        super.onSaveInstanceState(outState);

        // Save state
        if( outState != null ) {
            outState.putBoolean("CardFragment.hasPlayedAnimation", hasPlayedAnimation);
        }

        // Save map
        if( mMapView != null ) {
            // The map writes its own state into the same bundle that onCreate and onCreateView
            // later receive.
            mMapView.onSaveInstanceState(outState);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try{
            // Every card click is routed through this Navigator, so an activity without it is
            // rejected here rather than failing later on a click.
            mNavigator = (Navigator) activity;
        }
        catch( ClassCastException e) {
            throw new ClassCastException("CardsFragment requires interface: Navigator");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("CardsFragment", "onCreateView( " + savedInstanceState + " )");

        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_cards, container, false);

        // Setup List
        mCardList = (ListView) view.findViewById(R.id.cards_list);

        // Setup adapters
        mCardAdapter = new CardsAdapter(new CardAdapterCallbacks(), inflater);

        // Add non-visible header and footer to avoid cut-offs
        mCardList.addHeaderView(new View(getActivity()));
        mCardList.addFooterView(new View(getActivity()));

        mCardList.setAdapter(mCardAdapter);

        // Setup Map View
        if( mMapView != null ) {
            // If the view is recreated while this fragment instance survives, the previous MapView
            // is destroyed before it is replaced.
            mMapView.onDestroy();
        }
        mMapView = new MapView(getActivity());
        if( mMapView != null ) {
            // Saved instance state takes priority; otherwise the bundle captured in onDestroyView
            // restores the map.
            mMapView.onCreate(savedInstanceState != null ? savedInstanceState : mMapStateBundle );
            // A fresh bundle for the next onDestroyView to fill, since the old one has just been
            // consumed.
            mMapStateBundle = new Bundle();

            GoogleMap map = mMapView.getMap();
            // getMap can return null, and then the control settings and the MapsInitializer call
            // are skipped.
            if( map != null ) {
                // The map acts as a static preview with gestures, the my-location button and zoom
                // controls all off.
                map.getUiSettings().setAllGesturesEnabled(false);
                map.getUiSettings().setMyLocationButtonEnabled(false);
                map.getUiSettings().setZoomControlsEnabled(false);

                MapsInitializer.initialize(getActivity());
            }
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs its lifecycle forwarded; this resume pairs with the pause in onPause.
        mMapView.onResume();

        // Get Card Data
        getLoaderManager().initLoader(0, null, new CardLoaderCallback());
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();

        // Destroying the loader here forces a new load on the next onResume instead of reusing
        // cached results.
        getLoaderManager().destroyLoader(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This must run while the MapView is still alive, before onDestroy destroys it, so the
        // next onCreateView can restore it.
        mMapView.onSaveInstanceState(mMapStateBundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if( mMapView != null ) {
            mMapView.onDestroy();
        }
    }

    /**
     * Connects loader id 1 to one adapter request: the adapter asks through getFavoriteRestaurant,
     * and the loaded restaurant, current position and directions are passed back to it.
     */
    private class FavoriteRestaurantLoaderCallback implements LoaderManager.LoaderCallbacks<ClosestRestaurantLoader.RestaurantAndLocation> {
        CardsAdapter.FavoriteRestaurantCallback mFavoriteCallback;

        public FavoriteRestaurantLoaderCallback( CardsAdapter.FavoriteRestaurantCallback callback ) {
            mFavoriteCallback = callback;
        }

        @Override
        public Loader<ClosestRestaurantLoader.RestaurantAndLocation> onCreateLoader(int id, Bundle args) {
            return new ClosestRestaurantLoader(getActivity());
        }

        @Override
        public void onLoadFinished(Loader<ClosestRestaurantLoader.RestaurantAndLocation> loader, ClosestRestaurantLoader.RestaurantAndLocation data) {
            // A null result is dropped without calling back, and after a reset the cleared
            // callback ignores any later result.
            if( mFavoriteCallback != null && data != null ) {
                mFavoriteCallback.onFavoriteRestaurant(data.Restaurant, data.CurrentPosition, data.Directions);
            }
        }

        @Override
        public void onLoaderReset(Loader<ClosestRestaurantLoader.RestaurantAndLocation> loader) {
            mFavoriteCallback = null;
        }
    }

    private class CardLoaderCallback implements LoaderManager.LoaderCallbacks<LoaderResult<List<CardItem>>> {
        /**
         * Counts the error dialogs shown by this callback instance; once it reaches 3, failed
         * loads with an empty list show nothing.
         */
        private int mRetryCount = 0;

        @Override
        public Loader<LoaderResult<List<CardItem>> > onCreateLoader(int i, Bundle bundle) {
            Log.d("CardsFragment", "onCreateLoader");

            // Keeps a reference to the loader that was just created; the LoaderManager owns its
            // lifecycle.
            mCardLoader = new CardLoader(getActivity());
            return mCardLoader;
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<List<CardItem>> > listLoader, LoaderResult<List<CardItem>> loaderResult) {
            Log.d("CardsFragment", "onLoadFinished");
            Log.d("CardsFragment", "onLoadFinished::hasPlayedAnimation: " + hasPlayedAnimation);
            Log.d("FoodStartFragment", "onLoadFinished()");
            // On failure the adapter's current data is kept, not cleared.
            if( loaderResult.isSuccess() ) {
                // If we have yet to play an animation, set it up
                if( !hasPlayedAnimation ) {
                    int windowHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
                    Log.d("CardsFragment", "onCreateView( " + windowHeight + " )");
                    // Each row starts a full display height below its slot and slides up to it: on
                    // a 1920 px display it moves from y=1920 to 0 over 250 ms, after a 250 ms
                    // delay.
                    Animation animation = new TranslateAnimation(0, 0, windowHeight, 0);
                    animation.setDuration(250);
                    animation.setStartOffset(250);

                    mController = new LayoutAnimationController(animation);
                    // The layout animation is set before setData so it applies to the rows laid
                    // out for the new data.
                    mCardList.setLayoutAnimation(mController);

                    hasPlayedAnimation = true;
                }

                mCardAdapter.setData(loaderResult.getData());
            }
            else {
                // If list is empty and retry count < 3: show error
                if( mCardAdapter.isEmpty() && mRetryCount < 3 ) {
                    mRetryCount++;

                    McdonaldsErrorDialog dialog = new McdonaldsErrorDialog(getActivity(), new McdonaldsErrorDialog.OnMcdonaldsErrorListener() {
                        @Override
                        public void onRefresh() {
                            Log.d("FoodItemLoaderCallback", "onRefresh()");
                            // onContentChanged makes the started loader load again, and its result
                            // comes back through onLoadFinished.
                            getLoaderManager().getLoader(0).onContentChanged();
                        }

                        @Override
                        public void onCanceled(boolean onBackPressed) {
                            Log.d("FoodItemLoaderCallback", "onCanceled()");
                            if( onBackPressed ) {
                                // Back cancels by leaving through the activity; any other cancel
                                // retries the load like refresh.
                                getActivity().onBackPressed();
                            }
                            else {
                                getLoaderManager().getLoader(0).onContentChanged();
                            }
                        }
                    });
                    dialog.setErrorCode(McdonaldsErrorDialog.ErrorCode.NETWORK_ERROR);
                    dialog.show();

                }
            }
        }

        @Override
        public void onLoaderReset(Loader<LoaderResult<List<CardItem>> > listLoader) {
            Log.d("CardsFragment", "onLoaderReset");

            // Resets the counter when the loader goes away.
            mRetryCount = 0;
        }
    }

    /**
     * Each action dispatches to the visitor for the card's concrete type through card.accept and
     * reports it handled by returning true.
     */
    private class CardAdapterCallbacks implements CardsAdapter.CardAdapterCallbacks {
        @Override
        public boolean onShareClicked(CardItem card) {
            Log.d("CardsFragment", "onShareClicked");

            // Share card
            card.accept(new OnSharedClickedVisitor());

            return true;
        }

        @Override
        public boolean onInfoClicked(CardItem card) {
            Log.d("CardsFragment", "onInfoClicked");

            // Goto Card Info Url
            card.accept(new OnInfoClickedVisitor());

            return true;
        }

        @Override
        public boolean onCardClicked(CardItem card) {
            Log.d("CardsFragment", "onCardClicked(" + card + ")");

            // Goto Card Url
            card.accept(new OnCardClickedVisitor());

            return true;
        }

        @Override
        public void getFavoriteRestaurant(CardsAdapter.FavoriteRestaurantCallback callback) {
            // initLoader reuses an existing loader with id 1 instead of creating another, and
            // onPause never destroys id 1.
            getLoaderManager().initLoader(1, null, new FavoriteRestaurantLoaderCallback(callback));
        }

        @Override
        public MapView getMapView() {
            // Lends the fragment's single MapView to the adapter; onCreateView replaces this
            // instance each time the view is rebuilt.
            return mMapView;
        }

        private class OnCardClickedVisitor implements VisitCard {
            @Override
            public void visit(PromotionCard card) {
                String url = card.getClickUrl();

                // Track Ad click
                TrackerService.trackEvent(getString(mcdonalds.core.R.string.event_category_main_app), getString(R.string.track_ad_click), getString(R.string.track_landing_page), 0L, 5555, card.getCardId());

                Log.d("CardsFragment", "Goto Promotion: " + url);
                mNavigator.navigate(url);
            }

            @Override
            public void visit(RestaurantCard card) {
                Restaurant restaurant = card.getClosestRestaurant();
                if( restaurant != null  ) {
                    String restaurantID = restaurant.getRid();

                    Log.d("CardsFragment", "Goto Restaurant: " + restaurantID);
                    mNavigator.navigate("/Restaurants/" + restaurantID);
                }
                else {
                    Log.d("CardsFragment", "Goto Restaurants");
                    mNavigator.navigate("/Restaurants");
                }
            }
        }

        private class OnInfoClickedVisitor implements VisitCard {

            @Override
            public void visit(PromotionCard card) {
                String url = card.getInfoUrl();

                // Open info url through the campaign url as ?webAppUrl=
                McdonaldsDataProvider dataProvider = (McdonaldsDataProvider) getActivity().getApplicationContext();
                String prefixUrl = dataProvider.getConfiguration().getUrl("APP_URL_CAMPAIGN").toString();

                // The info url is appended as is after the configured campaign url: prefix P and
                // info url U give P?webAppUrl=U.
                String navigateUrl = prefixUrl + "?webAppUrl=" + url;
                Log.d("CardsFragment", "Goto Info: " + url);

                mNavigator.navigate(navigateUrl);
            }

            @Override
            public void visit(RestaurantCard card) {

            }
        }

        private class OnSharedClickedVisitor implements VisitCard {

            @Override
            public void visit(PromotionCard card) {
                Log.d("CardsFragment", "Goto Share: " + card.getShareUrl());

                String shareText = card.getText();
                // The share url is appended after a space only when it is non-empty, so text alone
                // is shared otherwise.
                if( !TextUtils.isEmpty(card.getShareUrl()) ) {
                    shareText += " " + card.getShareUrl();
                }

                final String shareHeaderText = getString(R.string.cards_share_header);

                List<Intent> targetedShareIntents = new ArrayList<Intent>();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Lists every activity that accepts plain-text ACTION_SEND, so a separate intent
                // can be built for each app.
                List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(shareIntent, 0);
                if (!resInfo.isEmpty()){
                    for (ResolveInfo resolveInfo : resInfo) {
                        String packageName = resolveInfo.activityInfo.packageName;

                        // Create Intent
                        Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
                        targetedShareIntent.setType("text/plain");

                        // Set Extra
                        if( packageName.contains("twitter") ) {
                            targetedShareIntent.putExtra(Intent.EXTRA_TEXT, card.getTitle() + " " + shareText);
                        }
                        else {
                            targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, card.getTitle());
                            targetedShareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                        }

                        // Binding the package makes each intent open only that app.
                        targetedShareIntent.setPackage(packageName);
                        targetedShareIntents.add(targetedShareIntent);
                    }

                    // The last intent becomes the chooser's main target and the rest go in
                    // EXTRA_INITIAL_INTENTS, so each resolved app appears once. The isEmpty check
                    // keeps remove(size - 1) off an empty list.
                    Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(targetedShareIntents.size() - 1), shareHeaderText);
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                    getActivity().startActivity(chooserIntent);
                }
            }

            @Override
            public void visit(RestaurantCard card) {

            }
        }
    }
}
