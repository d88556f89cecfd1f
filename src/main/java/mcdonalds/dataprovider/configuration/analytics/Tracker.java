/*
 * Declares the analytics contract. Events and views each carry text plus an int type code and a
 * string id, and an event can also be sent as a TrackerItem.
 */
package mcdonalds.dataprovider.configuration.analytics;

import mcdonalds.dataprovider.configuration.analytics.model.TrackerItem;

public interface Tracker {

    /**
     * The type codes are distinct ints passed as the type argument. GENERAL_ID is the default id
     * string, which VMobTrackerImpl parses to an int.
     */
    public final static int GENERAL_TYPE = 1111;
    public final static int LOYALTY_CARD_IMPRESSION = 4444;
    public final static int LOYALTY_CARD_CLICK = 11111;
    public final static int OFFER_IMPRESSION = 2222;
    public final static int OFFER_REDEMPTION = 3333;
    public final static int ADVERTISEMENT_CLICK = 5555;
    public final static int ADVERTISEMENT_IMPRESSION = 22222;
    public final static int APP_INSTALL = 7777;
    public final static int APP_START = 8888;
    public final static int OFFER_CLICK = 9999;
    public final static int RESTAURANT_CLICK = 6666;
    public final static String GENERAL_ID = "0";


    public void sendEvent(String category, String action, String label, long value, int type, String id);

    public void sendView(String view, int type, String id);

    public void sendEvent(TrackerItem item);

}
