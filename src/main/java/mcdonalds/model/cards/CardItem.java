/*
 * Abstract base for cards that holds the id, title and icon URL shared by every card. It leaves
 * accept to each subclass so that each one can reach its own visit overload.
 */
package mcdonalds.model.cards;

public abstract class CardItem implements AcceptCard{
    private String mCardId;
    private String  mCardTitle;
    /**
     * Written by setCardIconUrl and read back by getCardIconUrl.
     */
    private String  mCardImage;

    public String getCardId() {
        return mCardId;
    }

    public void setCardId(String mCardId) {
        this.mCardId = mCardId;
    }

    public void setCardTitle(String cardTitle) {
        this.mCardTitle = cardTitle;
    }

    public void setCardIconUrl(String cardIcon) {
        this.mCardImage = cardIcon;
    }

    public String getCardTitle() {
        return mCardTitle;
    }

    public String getCardIconUrl() {
        return mCardImage;
    }

    @Override
    public String toString() {
        // Prints only these three shared fields, and subclasses that do not override it print
        // under the CardItem label.
        return "CardItem{" +
                "mCardId='" + mCardId + '\'' +
                ", mCardTitle='" + mCardTitle + '\'' +
                ", mCardImage='" + mCardImage + '\'' +
                '}';
    }
}
