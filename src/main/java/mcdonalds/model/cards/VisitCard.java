/*
 * Receives each card kind through its own overload, chosen by that card's accept.
 */
package mcdonalds.model.cards;

public  interface VisitCard {

    void visit(PromotionCard promotionCard);

    void visit(RestaurantCard restaurantCard);
}
