/*
 * Lets a card pass itself to a VisitCard for type-specific handling.
 */
package mcdonalds.model.cards;

public  interface AcceptCard {

    public void accept(VisitCard visitCard);

}
