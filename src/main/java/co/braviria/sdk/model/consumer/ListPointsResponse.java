/*
 * Holds the list of points requests returned by the server. Each entry records the card, its
 * instance, when the request was made, the points requested and allocated, and the transaction id.
 * Gson fills the fields by name, and the getters and setters only read and write them.
 */
package co.braviria.sdk.model.consumer;

import java.util.Date;
import java.util.List;

public class ListPointsResponse {
    /**
     * Public as well as exposed through accessors, and null when the reply lacks the key.
     */
    public List<PointsTransaction> pointsRequests;

    public List<PointsTransaction> getPointsRequests() {
        return pointsRequests;
    }

    public void setPointsRequests(List<PointsTransaction> pointsRequests) {
        this.pointsRequests = pointsRequests;
    }

    /**
     * A non-static inner class, so code that builds one with new needs an enclosing
     * ListPointsResponse.
     */
    public class PointsTransaction {
        private int loyaltyCardId;
        private String loyaltyCardInstance;
        private Date dateRequested;
        /**
         * Kept apart from pointsAllocated so the amount requested and the amount granted can be
         * compared.
         */
        private int pointsRequested;
        private int pointsAllocated;
        private String transactionId;

        public int getLoyaltyCardId() {
            return loyaltyCardId;
        }

        public void setLoyaltyCardId(int loyaltyCardId) {
            this.loyaltyCardId = loyaltyCardId;
        }

        public String getLoyaltyCardInstance() {
            return loyaltyCardInstance;
        }

        public void setLoyaltyCardInstance(String loyaltyCardInstance) {
            this.loyaltyCardInstance = loyaltyCardInstance;
        }

        public Date getDateRequested() {
            return dateRequested;
        }

        public void setDateRequested(Date dateRequested) {
            this.dateRequested = dateRequested;
        }

        public int getPointsRequested() {
            return pointsRequested;
        }

        public void setPointsRequested(int pointsRequested) {
            this.pointsRequested = pointsRequested;
        }

        public int getPointsAllocated() {
            return pointsAllocated;
        }

        public void setPointsAllocated(int pointsAllocated) {
            this.pointsAllocated = pointsAllocated;
        }

        public String getTransactionId() {
            return transactionId;
        }

        public void setTransactionId(String transactionId) {
            this.transactionId = transactionId;
        }
    }
}
