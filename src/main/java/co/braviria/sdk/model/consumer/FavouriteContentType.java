/*
 * Maps each kind of favourite to the lower-case string the server expects, which toString returns.
 */
package co.braviria.sdk.model.consumer;

public enum FavouriteContentType {
    OFFER("offer"), VENUE("venue"), ADVERTISEMENT("advertisement"), MERCHANT("merchant");

    private String mContentType;

    FavouriteContentType(String contentType) {
        mContentType = contentType;
    }

    @Override
    public String toString() {
        return mContentType;
    }
}
