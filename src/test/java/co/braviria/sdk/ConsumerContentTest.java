package co.braviria.sdk;

import com.md.mcfinder.VMobFeatureTest;
import static co.braviria.sdk.SdkTestSupport.Callback;
import static co.braviria.sdk.SdkTestSupport.assertRefused;
import static co.braviria.sdk.SdkTestSupport.consumerState;
import static co.braviria.sdk.SdkTestSupport.register;
import static co.braviria.sdk.SdkTestSupport.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import co.braviria.sdk.common.ServerError;
import co.braviria.sdk.common.VMobException;
import co.braviria.sdk.model.consumer.CreatePointsResponse;
import co.braviria.sdk.model.consumer.FavouriteContent;
import co.braviria.sdk.model.consumer.FavouriteContentType;
import co.braviria.sdk.model.consumer.ListPointsResponse;
import co.braviria.sdk.model.consumer.LoyaltyCard;
import co.braviria.sdk.model.consumer.LoyaltyCardInstance;
import co.braviria.sdk.model.consumer.RedeemedOffer;
import co.braviria.sdk.model.consumer.WeightedContent;
import co.braviria.sdk.model.consumer.WeightedContentInfo;
import co.braviria.sdk.model.offer.Category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Categories and tags, loyalty and points, redeemed offers, weighted and favourite content. */
@RunWith(RobolectricTestRunner.class)
public class ConsumerContentTest extends VMobFeatureTest {

    @Test
    public void aCategoryIsTurnedOffAndTagsAreAddedRemovedAndRead() throws Exception {
        VMob vmob = SdkTestSupport.vmob();
        String token = register(vmob, unique("anna") + "@mail.example");

        Callback<Void> turnedOff = new Callback<>();
        vmob.consumer.updateCategory(token, 1, false, turnedOff);
        turnedOff.await();
        List<Category> shown = vmob.offer.getCategories(token, false);
        assertEquals(1, shown.size());
        assertEquals("Burgers", shown.get(0).getName());
        assertFalse(vmob.offer.getCategories(token).get(0).isConsumerEnabled());

        vmob.consumer.addTags(token, "coffee-lover", "newsletter");
        vmob.consumer.removeTags(token, "newsletter");
        Callback<Void> added = new Callback<>();
        vmob.consumer.addTags(token, new String[] { "burger-fan" }, added);
        added.await();
        vmob.consumer.updateTags(token, new String[] { "newsletter" }, new String[] { "coffee-lover" });
        Callback<Void> updated = new Callback<>();
        vmob.consumer.updateTags(token, new String[0], new String[] { "newsletter" }, updated);
        updated.await();
        // an unknown tag value is refused, and the others of the call are not added
        try {
            vmob.consumer.addTags(token, "coffee-lover", "no-such-tag");
            fail();
        } catch (VMobException e) {
            assertRefused(ServerError.BadRequest, "invalid_tag_value", e);
        }
        Callback<String> tags = new Callback<>();
        vmob.consumer.getTags(token, tags);
        assertEquals(tags.await(), vmob.consumer.getTags(token));
        List<String> codes = new ArrayList<>();
        for (JsonElement tag : new JsonParser().parse(tags.await()).getAsJsonArray()) {
            codes.add(tag.getAsJsonObject().get("referenceCode").getAsString());
        }
        assertEquals("[burger-fan]", codes.toString());
    }

    @Test
    public void aLoyaltyCardIsActivatedFilledWithPointsAndItsRewardAndAnOfferActivated() throws Exception {
        VMob vmob = SdkTestSupport.vmob();
        String token = register(vmob, unique("anna") + "@mail.example");
        Date start = new Date(System.currentTimeMillis() - 60000);

        Callback<List<LoyaltyCard>> cards = new Callback<>();
        vmob.offer.loyaltyCards(token, cards);
        assertEquals(201, cards.await().get(0).getLoyaltyCardId());
        assertTrue(cards.await().get(0).getInstances().isEmpty());
        Callback<Void> activated = new Callback<>();
        vmob.consumer.activateLoyaltyCard(token, 201, activated);
        activated.await();
        Callback<CreatePointsResponse> points = new Callback<>();
        vmob.consumer.createPoints(token, 201, 3, unique("receipt-1"), points);
        assertEquals(3, points.await().getPointsBalance());
        // the card takes two of these three points; when full, its reward offer is activated and a new card begins
        String second = unique("receipt-2");
        Callback<CreatePointsResponse> more = new Callback<>();
        vmob.consumer.createPoints(token, 201, 3, second, true, false, more);
        assertEquals(2, more.await().getPointsAllocated());
        assertEquals(0, more.await().getPointsBalance());

        Callback<List<LoyaltyCard>> filled = new Callback<>();
        vmob.offer.loyaltyCards(token, filled);
        List<LoyaltyCardInstance> instances = filled.await().get(0).getInstances();
        assertEquals(2, instances.size());
        assertEquals(301, instances.get(0).getRedeemedOfferId());
        assertTrue(instances.get(1).isActive());
        Callback<Void> offer = new Callback<>();
        vmob.consumer.activateOffer(token, instances.get(1).getInstanceId(), 103, offer);
        offer.await();
        assertEquals("[103,301]", consumerState(token).get("activatedOffers").toString());

        Callback<ListPointsResponse> listed = new Callback<>();
        vmob.consumer.listPoints(token, 201, start, new Date(System.currentTimeMillis() + 60000), listed);
        List<ListPointsResponse.PointsTransaction> requests = listed.await().getPointsRequests();
        assertEquals(2, requests.size());
        assertEquals(second, requests.get(1).getTransactionId());
        assertEquals(2, requests.get(1).getPointsAllocated());
    }

    @Test
    public void offersAreRedeemedListedAndTheirRedemptionsDeleted() throws Exception {
        VMob vmob = SdkTestSupport.vmob();
        String token = register(vmob, unique("anna") + "@mail.example");

        RedeemedOffer coffee = vmob.consumer.redeemOffer(token, 101);
        Callback<RedeemedOffer> burger = new Callback<>();
        vmob.consumer.redeemOffer(token, 102, burger);
        assertEquals(102, burger.await().offerId);
        assertEquals("[101, 102]", offerIds(vmob.consumer.getRedeemedOffers(token)));

        vmob.consumer.deleteRedeemedOffer(token, coffee.id);
        Callback<List<RedeemedOffer>> left = new Callback<>();
        vmob.consumer.getRedeemedOffers(token, left);
        assertEquals("[102]", offerIds(left.await()));
        Callback<Void> deleted = new Callback<>();
        vmob.consumer.deleteRedeemedOffer(token, burger.await().id, deleted);
        deleted.await();
        assertTrue(vmob.consumer.getRedeemedOffers(token).isEmpty());
    }

    @Test
    public void weightedContentComesHeaviestFirstAndFavouritesAreAddedListedAndRemoved() throws Exception {
        VMob vmob = SdkTestSupport.vmob();
        String token = register(vmob, unique("anna") + "@mail.example");

        WeightedContentInfo info = new WeightedContentInfo();
        info.limit = 4;
        Callback<List<WeightedContent>> weighted = new Callback<>();
        vmob.consumer.weightedContent(token, info, weighted);
        List<String> content = new ArrayList<>();
        for (WeightedContent item : weighted.await()) {
            int id = item.getOffer() != null ? item.getOffer().id : item.getVenue() != null ? item.getVenue().id : item.getAdvertisement().id;
            content.add(item.getType() + " " + id + " " + item.getWeight());
        }
        // the heavier offer 104 has ended
        assertEquals("[offer 101 80, offer 102 70, advertisement 501 60, venue 401 40]", content.toString());
        // on a day of its last winter it ran
        info.dateTime = new Date(1418644800000L);
        Callback<List<WeightedContent>> winter = new Callback<>();
        vmob.consumer.weightedContent(token, info, winter);
        assertEquals(104, winter.await().get(0).getOffer().id);

        Callback<Void> offer = new Callback<>();
        vmob.consumer.favouriteContentCreate(token, "101", FavouriteContentType.OFFER, offer);
        offer.await();
        Callback<Void> venue = new Callback<>();
        vmob.consumer.favouriteContentCreate(token, "401", FavouriteContentType.VENUE, venue);
        venue.await();
        FavouriteContent favourites = vmob.consumer.favouriteContentList(token);
        assertEquals(101, favourites.getOffers().get(0).id);
        assertEquals(401, favourites.getVenue().get(0).id);
        Callback<Void> removed = new Callback<>();
        vmob.consumer.favouriteContentDelete(token, "101", FavouriteContentType.OFFER, removed);
        removed.await();
        Callback<FavouriteContent> left = new Callback<>();
        vmob.consumer.favouriteContentList(token, left);
        assertTrue(left.await().getOffers().isEmpty());
        assertEquals(1, left.await().getVenue().size());
    }

    private static String offerIds(List<RedeemedOffer> redeemed) {
        List<Integer> ids = new ArrayList<>();
        for (RedeemedOffer offer : redeemed) {
            ids.add(offer.offerId);
        }
        return ids.toString();
    }
}
