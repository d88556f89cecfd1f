/*
 * Holds one loyalty card instance as plain public fields with matching getters and setters and no
 * logic. Each field carries @Expose, which matters only to a Gson built with
 * excludeFieldsWithoutExposeAnnotation; other Gson instances bind the fields regardless.
 */
package co.braviria.sdk.model.consumer;

import com.google.gson.annotations.Expose;

public class LoyaltyCardInstance {

    @Expose
    public int loyaltyCardId;

    @Expose
    public String instanceId;

    @Expose
    public boolean isActive;

    @Expose
    public int pointsBalance;

    @Expose
    public int redeemedOfferId;

    public int getLoyaltyCardId() {
        return loyaltyCardId;
    }

    public void setLoyaltyCardId(int loyaltyCardId) {
        this.loyaltyCardId = loyaltyCardId;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    /**
     * Bean-style boolean property: isActive() reads the isActive field and setActive() writes it.
     */
    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    public int getPointsBalance() {
        return pointsBalance;
    }

    public void setPointsBalance(int pointsBalance) {
        this.pointsBalance = pointsBalance;
    }

    public int getRedeemedOfferId() {
        return redeemedOfferId;
    }

    public void setRedeemedOfferId(int redeemedOfferId) {
        this.redeemedOfferId = redeemedOfferId;
    }

}
