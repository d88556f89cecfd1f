/*
 * Extends the Google Analytics tracker, so each event and view is first sent there and then
 * reported to the VMob SDK as an activity chosen by the type code. The string id is converted to
 * an int for VMob and falls back to 0 when it is not numeric. Every VMob call reads the access
 * token through VMobDataProviderHelper at the moment of the call. The constructor starts VMob's
 * activity service before any event can be sent.
 */
package mcdonalds.dataprovider.configuration.analytics;

import android.content.Context;
import android.util.Log;

import co.braviria.sdk.VMob;
import co.braviria.sdk.model.activity.ItemCode;

import mcdonalds.dataprovider.configuration.analytics.model.TrackerItem;
import mcdonalds.dataprovider.configuration.analytics.model.VMobTrackerItem;
import mcdonalds.dataprovider.dataprovider.helper.vmob.VMobDataProviderHelper;

public class VMobTrackerImpl extends GoogleAnalyticsTrackerImpl {

    private final VMob mVMob;
    /**
     * Static, so each newly constructed tracker replaces the context used by all earlier
     * instances.
     */
    protected static Context mContext = null;


    public VMobTrackerImpl(Context context) {
        mContext = context;
        mVMob = new VMob(mContext);
        mVMob.activity.startActivityService(VMobDataProviderHelper.getVmobAccessToken(mContext));
    }

    @Override
    public void sendEvent(String category, String action, String label, long value, int type, String strId) {
        // The Google Analytics event is skipped off the main thread, but the VMob report below
        // still runs.
        super.sendEvent(category, action, label, value, type, strId);
        int id = 0;
        try {
            // A null or non-numeric strId, such as "abc", prints the exception and leaves id at 0.
            id = Integer.valueOf(strId);
        } catch(NumberFormatException e) {
            e.printStackTrace();
        }
        Log.d("VMobTrackerImpl", "Event tracked. eventType: " + type + "eventAction: " + action + " ID: " + id);

        switch (type){
            case Tracker.APP_START:
                // With no token, an anonymous startup is recorded; otherwise the token is read
                // again for the signed startup call.
                if (VMobDataProviderHelper.getVmobAccessToken(mContext) == null) {
                    mVMob.activity.appStartupAnon();
                } else {
                    mVMob.activity.appStartup(VMobDataProviderHelper.getVmobAccessToken(mContext));
                }
                break;
            case Tracker.APP_INSTALL:
                mVMob.activity.appInstall();
                break;
            case Tracker.ADVERTISEMENT_CLICK:
                mVMob.activity.advertisementClick(VMobDataProviderHelper.getVmobAccessToken(mContext), action, "actionValue1", id);
                break;

            case Tracker.OFFER_CLICK:
                mVMob.activity.offerClickThrough(VMobDataProviderHelper.getVmobAccessToken(mContext), category, id);
                break;

            case Tracker.OFFER_REDEMPTION:
                mVMob.activity.offerRedemption(VMobDataProviderHelper.getVmobAccessToken(mContext), action, "paymentType", "paymentId", "paymentAmount", -1, id, -1);
                break;

            // Any type without its own case, including GENERAL_TYPE and RESTAURANT_CLICK, is
            // reported as a button click that passes the action.
            default:
                mVMob.activity.buttonClick(VMobDataProviderHelper.getVmobAccessToken(mContext), action, 4, -1, -1, null);
                break;
        }

    }



    @Override
    public void sendView(String view, int type, String strId) {
        super.sendView(view, type, strId);
        int id = 0;
        try {
            id = Integer.valueOf(strId);
        } catch(NumberFormatException e) {
            e.printStackTrace();
        }
        Log.d("VMobTrackerImpl", "View tracked. view type: " + type + "view name: " + view + "viewID: " + id);
        switch (type){
            case Tracker.OFFER_IMPRESSION:
                mVMob.activity.offerImpression(VMobDataProviderHelper.getVmobAccessToken(mContext), view, id);
                break;

            case Tracker.LOYALTY_CARD_IMPRESSION:
                mVMob.activity.loyaltyCardImpression(VMobDataProviderHelper.getVmobAccessToken(mContext), id);
                break;

            case Tracker.ADVERTISEMENT_IMPRESSION:
                mVMob.activity.advertisementImpression(VMobDataProviderHelper.getVmobAccessToken(mContext), view, "", id);
                break;

            // Other view types, such as GENERAL_TYPE, are recorded as app page impressions of the
            // view name.
            default:
                mVMob.activity.appPageImpression(VMobDataProviderHelper.getVmobAccessToken(mContext), view, 4, -1, -1, (ItemCode) null);
                break;

        }
    }

    @Override
    public void sendEvent(TrackerItem item) {
        // A VMobTrackerItem is sent with its type; any other item goes through Google Analytics'
        // item, whose event also reaches VMob through sendEvent above.
        if (item instanceof VMobTrackerItem) {
            VMobTrackerItem vitem = (VMobTrackerItem)item;
            // The value is always 0 and the id is GENERAL_ID, so VMob receives id 0. The long type
            // is narrowed back to int.
            sendEvent(vitem.getCategory(), vitem.getAction(), vitem.getAction(), 0, (int) vitem.getType(), GENERAL_ID);
        } else {
            super.sendEvent(item);
        }
    }
}
