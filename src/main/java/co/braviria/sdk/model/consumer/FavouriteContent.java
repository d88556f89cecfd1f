package co.braviria.sdk.model.consumer;

import co.braviria.sdk.model.advertisement.Advertisement;
import co.braviria.sdk.model.offer.Merchant;
import co.braviria.sdk.model.offer.Offer;
import co.braviria.sdk.model.offer.Venue;

import java.util.List;

/**
 * Holds the consumer's favourite offers, venues, merchants and advertisements as Gson fills them
 * by field name from the favourite-content reply, and a list stays null when its key is absent.
 */
public class FavouriteContent{

    private List<Offer> offers;
    private List<Venue> venues;
    private List<Merchant> merchants;
    private List<Advertisement> advertisements;

    public List<Offer> getOffers() {
        return offers;
    }

    public List<Venue> getVenue() {
        return venues;
    }

    public List<Advertisement> getAdvertisement() {
        return advertisements;
    }

    /**
     * Private, so the merchants list can only be read inside this class.
     */
    private List<Merchant> getMerchants() {
        return merchants;
    }
}
