/*
 * Card carrying promotional content: a title, text, image id and info, click and share URLs, on
 * top of the id, title and icon from CardItem. Each value is set through its own setter and
 * returned unchanged by the matching getter. Its accept routes the card to the PromotionCard
 * overload of VisitCard.
 */
package mcdonalds.model.cards;

public class PromotionCard extends CardItem {

    private String mTitle;
    private String mText;
    private String mImage;
    private String mInfoUrl;
    private String mClickUrl;
    private String mShareUrl;

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setText(String mText) {
        this.mText = mText;
    }

    public void setImageId(String mImage) {
        this.mImage = mImage;
    }

    public void setInfoUrl(String mInfoUrl) {
        this.mInfoUrl = mInfoUrl;
    }

    public void setClickUrl(String mClickUrl) {
        this.mClickUrl = mClickUrl;
    }

    public void setShareUrl(String mShareUrl) {
        this.mShareUrl = mShareUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getText() {
        return mText;
    }

    public String getImageId() {
        return mImage;
    }

    public String getInfoUrl() {
        return mInfoUrl;
    }

    public String getClickUrl() {
        return mClickUrl;
    }

    public String getShareUrl() {
        return mShareUrl;
    }

    @Override
    public void accept(VisitCard visitCard) {
        // Here this has the static type PromotionCard, so the compiler picks visit(PromotionCard);
        // the same call written in CardItem would match no overload.
        visitCard.visit(this);
    }


    @Override
    public String toString() {
        // Lists only this class's fields, so the CardItem id, title and icon are not printed.
        return "PromotionCard{" +
                "mTitle='" + mTitle + '\'' +
                ", mText='" + mText + '\'' +
                ", mImage='" + mImage + '\'' +
                ", mInfoUrl='" + mInfoUrl + '\'' +
                ", mClickUrl='" + mClickUrl + '\'' +
                ", mShareUrl='" + mShareUrl + '\'' +
                '}';
    }
}
