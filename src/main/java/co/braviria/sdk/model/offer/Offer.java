/*
 * Holds one offer as parsed from JSON by GetOfferRequest and NearbyOffersRequest. It covers the
 * offer's text, dates, merchant and category, gift details, venues, payment values and daily time
 * window. Every field is public and most also have a getter, so values can be read or changed
 * either way. Primitive fields fall back to 0 or false when the JSON lacks them, while the boxed
 * Boolean and Float fields stay null.
 */
package co.braviria.sdk.model.offer;

import java.util.Date;
import java.util.List;

public class Offer {

    public int id;
    public String title;
    public String description;

    /**
     * Dates are parsed by the Gson instance the requests use, so the text format they accept
     * depends on how that instance is configured.
     */
    public Date startDate;
    public Date endDate;

    public int merchantId;

    public String image;
    /**
     * imageAlt has no getter and can be read only through the public field.
     */
    public String imageAlt;
    public String imageThumb;

    public boolean isMerchantFavourite;

    public int subCategoryId;

    public String subCategoryName;

    public int weighting;

    /**
     * Timestamp of the last update of the record
     */
    public Date lastUpdatedAt;

    /** number of times a code has been redeemed */
    public int redemptionCount;

    public int categoryId;
    public String categoryName;

    public int sortOrder;
    public boolean isPremiumPlacement;

    public int codeType;

    public String extendedData;

    public List<Integer> daysOfWeek;

    public boolean isGiftable;

    public boolean isAGift;
    public String giftedBy;

    public String giftedCopy;
    public String giftId;
    public String giftBatchId;

    /**
     * ConsumerId if consumer have gifted this offer
     */
    public String giftedByConsumerId;

    /**
     * Date offer was gifted/received
     */
    public Date giftedOnDate;

    /**
     * Unique id of this offer instance
     */
    public String offerInstanceUniqueId;

    public int burntCount;

    /**
     * Boxed, so it is null when the JSON omits it. Unboxing that null, as in if
     * (offer.getIsActive()), throws NullPointerException.
     */
    public Boolean isActive;

    public String termsAndConditions;

    /**
     * Also boxed and nullable, unlike the primitive isGiftable and isAGift flags, which read false
     * when absent.
     */
    public Boolean isReward;

    /**
     * Null when the JSON omits it, which a primitive float could not show. Check it before
     * unboxing.
     */
    public Float distanceToClosestVenue;
    public Venue closestVenue;
    public List<Integer> venueIds;
    public List<String> venueExternalIds;
    public List<String> contentTagReferenceCodes;
    public String contentUrl;

    /**
     * The payment values are primitives, so a missing amount or tax rate reads 0 and cannot be
     * told apart from an explicit zero.
     */
    public int paymentType;
    public double paymentAmount;
    public double paymentTaxRate;

    public int dailyStartTime;
    public int dailyEndTime;

    public int getPaymentType() {
        return paymentType;
    }

    public double getPaymentAmount() {
        return paymentAmount;
    }

    public double getPaymentTaxRate() {
        return paymentTaxRate;
    }

    public int getDailyStartTime() {
        return dailyStartTime;
    }

    public int getDailyEndTime() {
        return dailyEndTime;
    }

    public int getWeighting() {
        return weighting;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public String getImage() {
        return image;
    }

    public String getImageThumb() {
        return imageThumb;
    }

    public boolean isMerchantFavourite() {
        return isMerchantFavourite;
    }

    public int getSubCategoryId() {
        return subCategoryId;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public Date getLastUpdatedAt() {
        return lastUpdatedAt;
    }

    public int getRedemptionCount() {
        return redemptionCount;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public boolean isPremiumPlacement() {
        return isPremiumPlacement;
    }

    public int getCodeType() {
        return codeType;
    }

    public String getExtendedData() {
        return extendedData;
    }

    /**
     * Returns the list itself, so changes a caller makes alter this offer. Returns null when
     * absent.
     */
    public List<Integer> getDaysOfWeek() {
        return daysOfWeek;
    }

    public boolean isGiftable() {
        return isGiftable;
    }

    public boolean isAGift() {
        return isAGift;
    }

    public String getGiftedBy() {
        return giftedBy;
    }

    public String getGiftedCopy() {
        return giftedCopy;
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

    public int getBurntCount() {
        return burntCount;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    public Boolean getIsReward() {
        return isReward;
    }

    /**
     * May return null, so check it before using it as a plain float.
     */
    public Float getDistanceToClosestVenue() {
        return distanceToClosestVenue;
    }

    public Venue getClosestVenue() {
        return closestVenue;
    }

    public List<Integer> getVenueIds() {
        return venueIds;
    }

    /**
     * This accessor has no get prefix, unlike its neighbours, so callers must use this exact name.
     */
    public List<String> venueExternalIds() {
        return venueExternalIds;
    }

    public List<String> getContentTagReferenceCodes() {
        return contentTagReferenceCodes;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    @Override
    public String toString() {
        // Prints only id, title and description, one per line, each followed by a space before the
        // newline. A null title prints as null, and id 5 gives the first line "id : 5 ".
        StringBuffer stringBuffer = new StringBuffer();

        stringBuffer.append(String.format("id : %s \n", id));
        stringBuffer.append(String.format("title : %s \n", title));
        stringBuffer.append(String.format("description : %s \n", description));

        return stringBuffer.toString();
    }
}
