package co.braviria.sdk.model.consumer;

/**
 * One entry of CreatePointsResponse.pointCreationSummary, parsed by Gson: a loyalty card instance
 * that points were allocated to.
 */
public class LoyaltyCardAllocatedInstance {
}
