package co.braviria.sdk.model.consumer;

import java.util.List;

/**
 * Filled in by Gson from the points response, so the field names must match the JSON keys.
 */
public class CreatePointsResponse {
    /**
     * The ID of the loyalty card
     */
    private int loyaltyCardId;
    /**
     * The number of points that this consumer now has on this loyalty card.
     */
    private int pointsBalance;

    /**
     * The number of points that were allocated for this request.
     */
    private int pointsAllocated;
    /**
     * A list of loyalty card instances allocated for the request
     */
    private List<LoyaltyCardAllocatedInstance> pointCreationSummary;

    public int getLoyaltyCardId() {
        return loyaltyCardId;
    }

    public void setLoyaltyCardId(int loyaltyCardId) {
        this.loyaltyCardId = loyaltyCardId;
    }

    public int getPointsBalance() {
        return pointsBalance;
    }

    public void setPointsBalance(int pointsBalance) {
        this.pointsBalance = pointsBalance;
    }

    public int getPointsAllocated() {
        return pointsAllocated;
    }

    public void setPointsAllocated(int pointsAllocated) {
        this.pointsAllocated = pointsAllocated;
    }

    public List<LoyaltyCardAllocatedInstance> getPointCreationSummary() {
        return pointCreationSummary;
    }

    public void setPointCreationSummary(
            List<LoyaltyCardAllocatedInstance> pointCreationSummaryList) {
        // Stores the list passed in, so changes the caller makes to it later show up here.
        this.pointCreationSummary = pointCreationSummaryList;
    }

}
