/*
 * Carries one promotion as immutable data: its id and image id, plus an optional click URL and
 * button text. These values are set once in a constructor and are only read after that.
 */
package mcdonalds.model.promotion;

public class Promotion {
    String mPromotionId;
    String mImageId;
    private String mClickUrl;
    String mButtonText;

    public Promotion(String promotionId, String imageId, String clickUrl, String buttonText ){
        mPromotionId = promotionId;
        mImageId = imageId;
        mClickUrl = clickUrl;
        mButtonText = buttonText;
    }

    /**
     * A promotion built here has no click URL and no button text. Both getters return null, so
     * callers must check them before use.
     */
    public Promotion(String promotionId, String imageId) {
        this(promotionId,imageId,null,null);
    }

    public String getClickUrl(){
        return mClickUrl;
    }

    public String getPromotionId(){
        return mPromotionId;
    }

    public String getImageId() {
        return mImageId;
    }

    public String getButtonText(){
        return mButtonText;
    }


    /**
     * Prints all four fields with their member names, so null values show as the text null.
     */
    @Override
    public String toString() {
        return "Promotion{" +
                "mClickUrl='" + mClickUrl + '\'' +
                ", mImageId='" + mImageId + '\'' +
                ", mPromotionId='" + mPromotionId + '\'' +
                ", mButtonText='" + mButtonText + '\'' +
                '}';
    }
}
