/*
 * Holds the status flags and time limits that GetGiftedOfferStatusRequest parses for a gifted
 * offer. It has getters only.
 */
package co.braviria.sdk.model.offer;

import java.util.List;

/**
 * Gifted Offer Status
 *
 */
public class GiftedOfferStatus {

    /**
     * Flags missing from the JSON stay false and numbers stay 0. A missing value therefore cannot
     * be told apart from an explicit false or zero.
     */
    private boolean maxGiftsExceeded;
    private boolean giftIsNotForYou;
    private boolean expired;
    private boolean notAvailableToday;
    private boolean notAvailableAtThisTimeOfDay;
    private boolean cannotDetermineStatus;
    private int dailyStartTime;
    private int dailyEndTime;
    private List<Integer> daysOfWeek;
    private int maxGiftsAllowed;

    public boolean isMaxGiftsExceeded() {
        return maxGiftsExceeded;
    }

    public boolean isGiftIsNotForYou() {
        return giftIsNotForYou;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean isNotAvailableToday() {
        return notAvailableToday;
    }

    public boolean isNotAvailableAtThisTimeOfDay() {
        return notAvailableAtThisTimeOfDay;
    }

    public boolean isCannotDetermineStatus() {
        return cannotDetermineStatus;
    }

    public int getDailyStartTime() {
        return dailyStartTime;
    }

    public int getDailyEndTime() {
        return dailyEndTime;
    }
    
    /**
     * Returns the list itself, or null when the JSON has no daysOfWeek.
     */
    public List<Integer> getDaysOfWeek() {
        return daysOfWeek;
    }

    public int getMaxGiftsAllowed() {
        return maxGiftsAllowed;
    }
}
