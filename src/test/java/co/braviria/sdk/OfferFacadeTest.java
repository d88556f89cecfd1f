package co.braviria.sdk;

import com.md.mcfinder.VMobFeatureTest;
import static co.braviria.sdk.SdkTestSupport.Callback;
import static co.braviria.sdk.SdkTestSupport.assertRefused;
import static co.braviria.sdk.SdkTestSupport.register;
import static co.braviria.sdk.SdkTestSupport.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import java.util.ArrayList;
import java.util.List;

import co.braviria.sdk.common.ServerError;
import co.braviria.sdk.model.advertisement.Advertisement;
import co.braviria.sdk.model.consumer.CrossReferenceType;
import co.braviria.sdk.model.offer.Category;
import co.braviria.sdk.model.offer.GiftedOffer;
import co.braviria.sdk.model.offer.GiftedOfferStatus;
import co.braviria.sdk.model.offer.Merchant;
import co.braviria.sdk.model.offer.Offer;
import co.braviria.sdk.model.offer.OfferSearchCriteria;
import co.braviria.sdk.model.offer.OrderBy;
import co.braviria.sdk.model.offer.OrderDirection;
import co.braviria.sdk.model.offer.TermsAndContitions;
import co.braviria.sdk.model.offer.Venue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Offers, gifting, advertisements. */
@RunWith(RobolectricTestRunner.class)
public class OfferFacadeTest extends VMobFeatureTest {

    @Test
    public void offersAreReadOneByOneSearchedAndFoundNearby() throws Exception {
        VMob vmob = SdkTestSupport.vmob();
        String token = register(vmob, unique("anna") + "@mail.example");

        Offer coffee = vmob.offer.getOffer(token, 101);
        assertEquals("Coffee for two", coffee.title);
        assertTrue(coffee.getIsActive());
        Callback<Offer> iceCream = new Callback<>();
        vmob.offer.getOffer(token, 103, iceCream);
        assertFalse("it needs activation", iceCream.await().getIsActive());

        assertEquals("[102]", ids(vmob.offer.searchOffers(token, new OfferSearchCriteria.OfferSearchBuilder().setCategoryId(2).create())));
        Callback<List<Offer>> searched = new Callback<>();
        vmob.offer.searchOffers(token, false, null, 1, 4, OrderBy.Weighting, OrderDirection.Descending, 0, 2, false, false, null, searched);
        assertEquals("[101, 103]", ids(searched.await()));

        // at Slussen: the burger deal is offered there, the coffee only farther north
        List<Offer> nearby = vmob.offer.nearbyOffers(token, 59.3195, 18.0725, null);
        assertEquals("[102, 101]", ids(nearby));
        assertEquals("Restaurant Slussen", nearby.get(0).closestVenue.name);
        Callback<List<Offer>> nearbyDrinks = new Callback<>();
        vmob.offer.nearbyOffers(token, 59.3430, 18.0500, 1, null, nearbyDrinks);
        assertEquals("[101]", ids(nearbyDrinks.await()));
        assertEquals("Restaurant Odenplan", nearbyDrinks.await().get(0).closestVenue.name);
    }

    @Test
    public void categoriesMerchantsVenuesAndTermsAreListed() throws Exception {
        VMob vmob = SdkTestSupport.vmob();
        String token = register(vmob, unique("anna") + "@mail.example");

        List<Category> categories = vmob.offer.getCategories(token);
        assertEquals("Drinks", categories.get(0).getName());
        Callback<List<Category>> enabled = new Callback<>();
        vmob.offer.getCategories(token, false, enabled);
        assertEquals(2, enabled.await().size());

        List<Merchant> merchants = vmob.offer.getMerchants(token, null);
        assertEquals("Restaurant", merchants.get(0).getName());
        assertEquals(3, merchants.get(0).getBranches().size());
        assertEquals("Kiosk", merchants.get(1).getName());
        Callback<List<Merchant>> withBurgers = new Callback<>();
        vmob.offer.getMerchants(token, 2, 0, 10, withBurgers);
        assertEquals(1, withBurgers.await().size());

        Callback<List<Venue>> ofOffer = new Callback<>();
        vmob.offer.getVenuesForOffer(token, 101, ofOffer);
        assertEquals("[401, 402]", venueIds(ofOffer.await()));
        Callback<List<Venue>> ofMerchant = new Callback<>();
        vmob.offer.getVenuesForMerchant(token, 7, ofMerchant);
        assertEquals("[701]", venueIds(ofMerchant.await()));
        Callback<List<TermsAndContitions>> terms = new Callback<>();
        vmob.offer.getTermsAndConditions(token, 101, terms);
        assertEquals("One per visit.", terms.await().get(0).getContent());
    }

    @Test
    public void anOfferIsGiftedToFriendsByTheirFacebookIdsUpToItsLimit() throws Exception {
        VMob vmob = SdkTestSupport.vmob();
        String sender = register(vmob, unique("anna") + "@mail.example");
        String friend = register(vmob, unique("bo") + "@mail.example");
        String friendsFacebookId = unique("facebook-id");
        vmob.consumer.crossReference(friend, friendsFacebookId, CrossReferenceType.FacebookId);

        Callback<Void> sent = new Callback<>();
        vmob.offer.sendGiftedOffer(sender, 102, "Lunch is on me!", new String[] { friendsFacebookId }, sent);
        sent.await();
        GiftedOffer gifted = vmob.offer.getGiftedOffer(sender, 102);
        assertEquals("Lunch is on me!", gifted.getGiftedCopy());
        assertEquals(friendsFacebookId, gifted.getRecipients()[0].getExternalId());
        Callback<GiftedOffer> giftedCallback = new Callback<>();
        vmob.offer.getGiftedOffer(sender, 102, giftedCallback);
        assertEquals(102, giftedCallback.await().getOfferId());

        GiftedOfferStatus friendsStatus = vmob.offer.getGiftedOfferStatus(friend, "102");
        assertFalse(friendsStatus.isGiftIsNotForYou());
        assertFalse(friendsStatus.isExpired());
        Callback<GiftedOfferStatus> sendersStatus = new Callback<>();
        vmob.offer.getGiftedOfferStatus(sender, "102", sendersStatus);
        assertTrue(sendersStatus.await().isGiftIsNotForYou());
        assertFalse(sendersStatus.await().isMaxGiftsExceeded());

        // two recipients more than the offer's two
        Callback<Void> tooMany = new Callback<>();
        vmob.offer.sendGiftedOffer(sender, 102, "More lunch", "http://www.restaurant.example/gift", "A gift", "Lunch", new String[] { unique("a"), unique("b") }, tooMany);
        assertRefused(ServerError.Forbidden, "max_gifts_exceeded", tooMany.awaitFailure());
    }

    @Test
    public void theAdvertisementsOfAChannelAndPlacementComeHeaviestFirst() throws Exception {
        VMob vmob = SdkTestSupport.vmob();
        Callback<List<Advertisement>> advertisements = new Callback<>();
        vmob.advertisement.getAdvertisements(register(vmob, unique("anna") + "@mail.example"), "MAPP", "CD", 1, advertisements);
        assertEquals(1, advertisements.await().size());
        assertEquals("Offers this week", advertisements.await().get(0).title);
    }

    private static String ids(List<Offer> offers) {
        List<Integer> ids = new ArrayList<>();
        for (Offer offer : offers) {
            ids.add(offer.id);
        }
        return ids.toString();
    }

    private static String venueIds(List<Venue> venues) {
        List<Integer> ids = new ArrayList<>();
        for (Venue venue : venues) {
            ids.add(venue.id);
        }
        return ids.toString();
    }
}
