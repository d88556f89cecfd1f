/*
 * Card pairing a restaurant with a map position, both stored through plain setters, that sends
 * itself to the RestaurantCard overload of VisitCard. It has no toString of its own, so printing
 * it uses CardItem's.
 */
package mcdonalds.model.cards;

import com.google.android.gms.maps.model.LatLng;

import mcdonalds.model.restaurant.Restaurant;

public class RestaurantCard extends CardItem {

    /**
     * Package-private, so code in this package can also read it without the getter.
     */
    Restaurant mClosestRestaurant;
    LatLng mCurrentPosition;

    public Restaurant getClosestRestaurant() {
        return mClosestRestaurant;
    }

    public void setClosestRestaurant(Restaurant closestRestaurant) {
        mClosestRestaurant = closestRestaurant;
    }

    public LatLng getCurrentPosition() {
        return mCurrentPosition;
    }

    public void setCurrentPosition(LatLng currentPosition) {
        mCurrentPosition = currentPosition;
    }

    @Override
    public void accept(VisitCard visitCard) {
        visitCard.visit(this);
    }


}
