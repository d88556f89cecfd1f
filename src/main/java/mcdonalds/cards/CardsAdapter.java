/*
 * Supplies card items to an Android list view, building one view holder per card kind.
 * CardItem.accept dispatches to a visitor: CardTypeSelector turns each item into a view type id,
 * and CardSelector builds the matching holder. That holder's view carries the holder in its tag
 * for recycling. The base ViewHolder forwards share, info and card clicks to CardAdapterCallbacks.
 * The restaurant holder also hosts a map view taken from those callbacks, asks them for the
 * favorite restaurant once the map loads, and draws the marker, route and camera when
 * FavoriteRestaurantCallback answers.
 */
package mcdonalds.cards;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import mcdonalds.core.lib.helpers.TrackerService;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.configuration.McdonaldsFeature;
import mcdonalds.model.cards.CardItem;
import mcdonalds.model.cards.PromotionCard;
import mcdonalds.model.cards.RestaurantCard;
import mcdonalds.model.cards.VisitCard;
import mcdonalds.model.google.Directions;
import mcdonalds.model.restaurant.Restaurant;
import mcdonalds.restaurants.map.util.MapCalculationsUtils;

public class CardsAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private CardAdapterCallbacks mCallbacks;
    /**
     * Starts empty so getCount works before setData. setData then holds the caller's list itself,
     * not a copy.
     */
    private List<CardItem> mItems = new ArrayList<CardItem>();

    public CardsAdapter(CardAdapterCallbacks callbacks, LayoutInflater inflater) {
        mInflater = inflater;
        mCallbacks = callbacks;
    }

    public void setData(List<CardItem> list) {
        mItems = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public CardItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Every value getItemViewType returns, 0 or 1 here, must be below this count, as the list
        // view requires.
        return CardTypeSelector.COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Makes a fresh visitor on each call, and the enum ordinal becomes the type. For example,
        // a RestaurantCard gives 1.
        CardTypeSelector selector = new CardTypeSelector();
        mItems.get(position).accept(selector);
        return selector.getTypeId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardItem item = getItem(position);
        ViewHolder holder;
        // A new row gets a holder for this item's kind. A recycled row comes from the same view
        // type, so its tagged holder matches the item.
        if (convertView == null) {
            CardSelector cardSelector = new CardSelector(parent.getContext());
            item.accept(cardSelector);
            holder = cardSelector.getViewHolder();
            convertView = holder.getView();

        } else {
            holder = (ViewHolder) convertView.getTag();
            // Cancels image loads still pending for the previous item, so they cannot land on this
            // row after rebinding.
            holder.resetData();
        }

        holder.setData(item);
        // Records an impression with the card id on every bind, including rebinds while scrolling.
        TrackerService.trackView(convertView.getContext().getResources().getString(R.string.track_advertisment_impression),
                22222, mItems.get(position).getCardId());
        return convertView;
    }

    private class CardSelector implements VisitCard {

        ViewHolder holder;
        Context context;

        public CardSelector(Context context) {
            this.context = context;
        }

        @Override
        public void visit(PromotionCard card) {
            holder = new PromotionViewHolder(mInflater, context, mCallbacks);
        }

        public void visit(RestaurantCard card) {
            holder = new RestaurantViewHolder(mInflater, context, mCallbacks);
        }

        public ViewHolder getViewHolder() {
            return holder;
        }
    }

    private static class CardTypeSelector implements VisitCard {

        /**
         * Derived from the enum, so a new card kind needs a new value plus visit methods here and
         * in CardSelector.
         */
        public static final int COUNT = Types.values().length;

        enum Types {
            PROMOTION,
            RESTAURANT
        }

        Types id;

        public void visit(PromotionCard card) {
            id = Types.PROMOTION;
        }

        public void visit(RestaurantCard card) {
            id = Types.RESTAURANT;
        }

        public int getTypeId() {
            return id.ordinal();
        }
    }

    /**
     * Shows a map with the user's location and a marker and route for the favorite restaurant. The
     * restaurant and position arrive later through onFavoriteRestaurant and are copied into the
     * bound card by setData.
     */
    public static class RestaurantViewHolder extends ViewHolder implements FavoriteRestaurantCallback {
        Marker mRestaurantMarker;

        Restaurant mClosestRestaurant;
        LatLng mCurrentPosition;

        RestaurantCard mItem;

        MapView mMapView;
        boolean mCameraLoaded = false;

        ImageView mWarningImageView;
        TextView mCopyrightTextView;

        String mWarningText;
        ImageView mRestaurantImage;

        public RestaurantViewHolder(LayoutInflater inflater, Context context, CardAdapterCallbacks callbacks) {
            super(inflater, context, callbacks);

            // hide the bottom bar
            setBottomViewVisible(false);

            ViewGroup cardView = (ViewGroup) inflater.inflate(R.layout.carditem_restaurant, content, false);
            content.addView(cardView);

            mCopyrightTextView = (TextView) cardView.findViewById(R.id.carditem_restaurant_copyright);

            mWarningImageView = (ImageView) cardView.findViewById(R.id.carditem_restaurant_warning_image);
            // The dialog shows mWarningText as it is when tapped, which onFavoriteRestaurant fills
            // from the directions.
            mWarningImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AlertDialog.Builder(mContext)
                            .setMessage(mWarningText)
                            .setPositiveButton("Ok", null)
                            .create().show();
                }
            });

            mMapView = callbacks.getMapView();
            // A view can have only one parent, and Android throws when adding a view that already
            // has one, so the map view is detached first.
            if (mMapView.getParent() != null) {
                ((ViewGroup) mMapView.getParent()).removeView(mMapView);
            }
            cardView.addView(mMapView, 0);

            // If getMap returns null, no listeners are set and the favorite restaurant is never
            // requested.
            if (mMapView.getMap() != null) {
                mMapView.getMap().setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        onCardClicked();
                    }
                });

                mMapView.getMap().setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // Returning true consumes the click, so the map's default marker behaviour
                        // does not run.
                        onCardClicked();
                        return true;
                    }
                });

                mMapView.getMap().setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        if (BuildConfig.DEBUG) Log.d("RestaurantViewHolder", "setOnMapLoadedCallback");
                        // The answer comes back in onFavoriteRestaurant.
                        mCallbacks.getFavoriteRestaurant(RestaurantViewHolder.this);
                    }
                });

                mMapView.getMap().setMyLocationEnabled(true);
            }
        }

        @Override
        public void onFavoriteRestaurant(Restaurant closestRestaurant, LatLng currentPosition, Directions directions) {
            if (BuildConfig.DEBUG) Log.d("RestaurantViewHolder", "onFavoriteRestaurant()");
            if (BuildConfig.DEBUG) Log.d("RestaurantViewHolder", "onFavoriteRestaurant()::ClosestRestaurantPos: " + closestRestaurant.getLatLng());
            if (BuildConfig.DEBUG) Log.d("RestaurantViewHolder", "onFavoriteRestaurant()::CurrentPosition: " + currentPosition);
            if (BuildConfig.DEBUG) Log.d("RestaurantViewHolder", "onFavoriteRestaurant()::DirectionsFeed: " + directions);

            mClosestRestaurant = closestRestaurant;
            mCurrentPosition = currentPosition;

            // Marker, texts and route are set up only on the first answer. Later answers reuse the
            // marker and only move the camera, so the route is not drawn twice.
            if (mRestaurantMarker == null) {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(mClosestRestaurant.getLatLng());
                markerOptions.snippet(mClosestRestaurant.getRid());
                mRestaurantMarker = mMapView.getMap().addMarker(markerOptions);

                if (directions != null) {
                    mCopyrightTextView.setVisibility(View.VISIBLE);
                    mCopyrightTextView.setText(directions.copyrightText);

                    mWarningText = directions.warningText;
                    if (TextUtils.isEmpty(mWarningText)) {
                        mWarningImageView.setVisibility(View.GONE);
                    } else {
                        mWarningImageView.setVisibility(View.VISIBLE);
                    }

                    PolylineOptions polyLineOptions = new PolylineOptions().color(mContext.getResources().getColor(R.color.Mcdonalds_CountryColor));
                    polyLineOptions.addAll(directions.route);
                    mMapView.getMap().addPolyline(polyLineOptions);

                } else {
                    mCopyrightTextView.setVisibility(View.VISIBLE);
                    mWarningImageView.setVisibility(View.GONE);
                }

                BitmapDescriptor iconBitmapDescriptor = MapCalculationsUtils.getBitmapDescriptor(mClosestRestaurant);
                mRestaurantMarker.setIcon(iconBitmapDescriptor);
            }

            LatLng restaurantPosition = new LatLng(closestRestaurant.getLatitude(), closestRestaurant.getLongitude());
            LatLngBounds bounds = LatLngBounds.builder().include(currentPosition).include(restaurantPosition).build();
            // Fits both points with 40 dp of padding converted to pixels. For example, density 2.0
            // gives 80 px.
            final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, (int) (40 * mContext.getResources().getDisplayMetrics().density));

            mMapView.getMap().animateCamera(cameraUpdate);
            // A card bound before this answer arrived is bound again, so it receives the
            // restaurant and position.
            if (mItem != null) {
                setData(mItem);
            }
        }

        /**
         * Overrides the base reset with nothing, so the title icon load is not cancelled and the
         * map state stays on rebinding.
         */
        @Override
        public void resetData() {

        }

        /**
         * Runs the base callback but ignores its result, so the click always counts as handled.
         */
        @Override
        public boolean onCardClicked() {
            if (!super.onCardClicked()) {
            }
            return true;
        }

        @Override
        public void setData(CardItem item) {
            super.setData(item);
            // Until onFavoriteRestaurant has run, both values are null and are copied as null.
            mItem = (RestaurantCard) item;
            mItem.setClosestRestaurant(mClosestRestaurant);
            mItem.setCurrentPosition(mCurrentPosition);
        }
    }

    public static class PromotionViewHolder extends ViewHolder {
        TextView promotionTitle, promotionText;
        ImageView promotionImage;
        PromotionCard card;

        public PromotionViewHolder(LayoutInflater inflater, Context context, CardAdapterCallbacks callbacks) {
            super(inflater, context, callbacks);

            // The application context must be a McdonaldsDataProvider, or this cast throws. The
            // share and info bar is hidden when the configuration has CFHideCardsShareAndInfo.
            if (((McdonaldsDataProvider) context.getApplicationContext()).getConfiguration().hasFeature(McdonaldsFeature.CFHideCardsShareAndInfo)) {
                setBottomViewVisible(false);
            }

            View cardView = inflater.inflate(R.layout.carditem_promotion, content, false);
            content.addView(cardView);

            promotionTitle = (TextView) cardView.findViewById(R.id.carditem_promotion_title);
            promotionText = (TextView) cardView.findViewById(R.id.carditem_promotion_text);
            promotionImage = (ImageView) cardView.findViewById(R.id.carditem_promotion_image);
        }

        @Override
        public void resetData() {
            super.resetData();
            // Also cancels the pending promotion image, so a recycled row does not show the
            // previous card's picture.
            Picasso.with(mContext).cancelRequest(promotionImage);
        }

        @Override
        public void setData(CardItem item) {
            super.setData(item);
            card = (PromotionCard) item;
            promotionTitle.setText(card.getTitle());
            promotionText.setText(card.getText());

            // Requests 131 dp square converted to pixels. For example, density 3.0 asks for 393 by
            // 393.
            int width = 131;
            int height = width;
            width = (int) (width * mContext.getResources().getDisplayMetrics().density);
            height = (int) (height * mContext.getResources().getDisplayMetrics().density);

            // Use getPromotionImageUrl
            String imageUrl = ((McdonaldsDataProvider) mContext.getApplicationContext())
                    .getConfigurationDataProvider()
                    .getPromotionImageUrl(card.getImageId(), width, height);
            // The same drawable is the placeholder while loading and the fallback on failure.
            Picasso.with(mContext).load(imageUrl).placeholder(R.drawable.missing_card_image).error(R.drawable.missing_card_image).into(promotionImage);
        }

        @Override
        public boolean onCardClicked() {
            if (!super.onCardClicked()) {
                // something you want to do when clicked in not supported by class
            }
            return true;
        }
    }

    public static class ViewHolder {
        View view;
        Context mContext;

        TextView cardTitle;
        ImageView cardIcon;

        ViewGroup bottomView;
        View shareButton, infoButton;

        ViewGroup content;

        CardItem mItem;

        CardAdapterCallbacks mCallbacks;

        public ViewHolder(LayoutInflater inflater, Context context, CardAdapterCallbacks callbacks) {
            mContext = context;
            mCallbacks = callbacks;
            // Inflated without a parent because the adapter returns this view. The tag lets
            // getView find the holder again.
            view = inflater.inflate(R.layout.carditem_base, null);
            view.setTag(this);

            cardTitle = (TextView) view.findViewById(R.id.carditem_base_title_text);
            cardIcon = (ImageView) view.findViewById(R.id.carditem_base_title_icon);
            bottomView = (ViewGroup) view.findViewById(R.id.carditem_base_bottom_layout);

            shareButton = view.findViewById(R.id.carditem_base_share_button);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onShareClicked();
                }
            });

            infoButton = view.findViewById(R.id.carditem_base_info_button);
            infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onInfoClicked();
                }
            });

            // Taps on the content area count as card clicks, which subclasses can override.
            content = (ViewGroup) view.findViewById(R.id.carditem_base_content_layout);
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCardClicked();
                }
            });
        }

        public View getView() {
            return view;
        }

        public void resetData() {
            Picasso.with(mContext).cancelRequest(cardIcon);
        }

        // place to update view attributes of card
        public void setData(CardItem item) {
            // Kept for the click callbacks, which pass null until data has been bound.
            mItem = item;
            cardTitle.setText(item.getCardTitle());
            String iconUrl = item.getCardIconUrl();
            // An empty or null URL falls back to the default header icon, which is also the error
            // image for a failed load.
            if (!TextUtils.isEmpty(iconUrl)) {
                Picasso.with(mContext).load(iconUrl).error(R.drawable.white_header_mcapps_ic).into(cardIcon);
            } else {
                Picasso.with(mContext).load(R.drawable.white_header_mcapps_ic).error(R.drawable.white_header_mcapps_ic).into(cardIcon);
            }
        }

        public void setBottomViewVisible(boolean visible) {
            if (visible) {
                bottomView.setVisibility(View.VISIBLE);
            } else {
                bottomView.setVisibility(View.GONE);
            }
        }

        public boolean onShareClicked() {
            return mCallbacks.onShareClicked(mItem);
        }

        public boolean onInfoClicked() {
            return mCallbacks.onInfoClicked(mItem);
        }

        public boolean onCardClicked() {
            return mCallbacks.onCardClicked(mItem);
        }
    }

    /**
     * Supplied by the host. Each click method receives the bound card, and getMapView supplies the
     * map the restaurant holder embeds.
     */
    public interface CardAdapterCallbacks {
        public boolean onShareClicked(CardItem item);

        public boolean onInfoClicked(CardItem item);

        public boolean onCardClicked(CardItem item);

        public void getFavoriteRestaurant(FavoriteRestaurantCallback callback);  // TODO move to more logical place. This interface implies that we are dealing with map
        // which is not general enough.

        public MapView getMapView();
    }

    /**
     * Answer to getFavoriteRestaurant. When directions is null, no route or warning is shown.
     */
    public interface FavoriteRestaurantCallback {
        void onFavoriteRestaurant(Restaurant closestRestaurant, LatLng currentPosition, Directions directions);
    }
}
