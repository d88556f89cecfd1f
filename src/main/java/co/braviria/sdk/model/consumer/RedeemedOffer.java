/*
 * Carries one redeemed offer as public fields with getters and setters but no logic: offer
 * details, gift details and redemption state. Both redeemed-offer requests fill instances through
 * Gson, which sets the fields by reflection and never calls the setters. Code added to a setter
 * would therefore not run on parsed objects. How the Date fields are read depends on the Gson
 * configuration inherited from JsonRequest.
 */
package co.braviria.sdk.model.consumer;

import java.util.Date;
import java.util.List;

public class RedeemedOffer {
    public String  title;
    public String  description;
    public Date startDate;
    public Date endDate;
    public String  termsAndConditions;
    public String  redemptionText;
    /**
     * Primitive fields such as this one stay 0 when the key is missing from the reply, so a 0
     * cannot be told apart from an absent value.
     */
    public int   merchantId;
    /**
     * Null, not an empty list, when the reply has no venuesIds key.
     */
    public List<Integer>    venuesIds;
    public Date lastUpdatedAt;

    /**
     * Set independently of isAGift; nothing in this class ties the gift fields to that flag.
     */
    public String giftId;
    public String giftBatchId;
    public String giftedByConsumerId;
    public Date giftedOnDate;
    public String offerInstanceUniqueId;
    public Date redeemedDate;
    public int offerId;
    public int id;

    /**
     * Defaults to false when the reply omits it, as isAGift does.
     */
    public boolean burnt;

    public boolean isAGift;

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setOfferId(int offerId) {
        this.offerId = offerId;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setTermsAndConditions(String termsAndConditions) {
        this.termsAndConditions = termsAndConditions;
    }

    public void setRedemptionText(String redemptionText) {
        this.redemptionText = redemptionText;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public void setVenuesIds(List<Integer> venuesIds) {
        this.venuesIds = venuesIds;
    }

    public void setLastUpdatedAt(Date lastUpdatedAt) {
        this.lastUpdatedAt = lastUpdatedAt;
    }

    public void setAGift(boolean aGift) {
        isAGift = aGift;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public void setGiftBatchId(String giftBatchId) {
        this.giftBatchId = giftBatchId;
    }

    public void setGiftedByConsumerId(String giftedByConsumerId) {
        this.giftedByConsumerId = giftedByConsumerId;
    }

    public void setGiftedOnDate(Date giftedOnDate) {
        this.giftedOnDate = giftedOnDate;
    }

    public void setOfferInstanceUniqueId(String offerInstanceUniqueId) {
        this.offerInstanceUniqueId = offerInstanceUniqueId;
    }

    public void setRedeemedDate(Date redeemedDate) {
        this.redeemedDate = redeemedDate;
    }

    public void setBurnt(boolean burnt) {
        this.burnt = burnt;
    }

    /**
     * id and offerId are separate fields filled from separate keys.
     */
    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getOfferId() {
        return offerId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    public String getRedemptionText() {
        return redemptionText;
    }

    public int getMerchantId() {
        return merchantId;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this object.
     */
    public List<Integer> getVenuesIds() {
        return venuesIds;
    }

    public Date getLastUpdatedAt() {
        return lastUpdatedAt;
    }

    public boolean isAGift() {
        return isAGift;
    }

    public String getGiftId() {
        return giftId;
    }

    public String getGiftBatchId() {
        return giftBatchId;
    }

    public String getGiftedByConsumerId() {
        return giftedByConsumerId;
    }

    public Date getGiftedOnDate() {
        return giftedOnDate;
    }

    public String getOfferInstanceUniqueId() {
        return offerInstanceUniqueId;
    }

    public Date getRedeemedDate() {
        return redeemedDate;
    }

    public boolean isBurnt() {
        return burnt;
    }
 }
