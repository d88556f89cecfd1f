/*
 * Keeps a persistent record of vouchers claimed while offline, as promotion IDs stored as true
 * booleans in one private SharedPreferences file. A caller sets the temp voucher ID,
 * VoucherClaimRequest marks it on construction, and claimVoucher sends a claim through the offers
 * data provider and erases the mark once the attempt ends either way. The isOfflineClaimed
 * overloads and getAllOfflineClaimed read that same file.
 */
package mcdonalds.dataprovider.request.exait.voucher;

import android.content.Context;
import android.content.SharedPreferences;

import com.apegroup.core.exceptions.ServiceException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mcdonalds.dataprovider.base.DataProviderListener;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.base.error.DataProviderError;
import mcdonalds.dataprovider.dataprovider.feature.offer.OffersDataProvider;
import mcdonalds.model.simpleresponse.SimpleResponse;
import mcdonalds.model.voucherwallet.Voucher;

public class VoucherOfflineClaimHandler {
    /**
     * All instances open the file by this same name, so marks made by one handler are seen by any
     * other.
     */
    private static final String PREFERENCE_OFFLINE_CLAIMED_VOUCHERS = "mcdonalds.dataprovider.request.exait.voucher.voucherOfflineClaimHandler_preference_offline_claimed_vouchers";
    /**
     * The ID that offlineClaimTempSavedVoucherId will record; it may be null, in which case
     * nothing is written.
     */
    private String mTempSaveVoucherId;
    private String mUserId;

    private Context mContext;

    public VoucherOfflineClaimHandler(Context context, String userId, String tempSaveVoucherId) {
        mContext = context;
        mTempSaveVoucherId = tempSaveVoucherId;
        mUserId = userId;
    }

    public void offlineClaimTempSavedVoucherId() {
        saveOfflineClaimedVoucher(mTempSaveVoucherId);
    }

    public String getTempSavedVoucherId() {
        return mTempSaveVoucherId;
    }

    public void setTempSaveVoucherId(String tempSaveVoucherId) {
        mTempSaveVoucherId = tempSaveVoucherId;
    }

    public void saveOfflineClaimedVoucher(final String promoId) {
        if (promoId != null) {
            SharedPreferences prefs =
                    mContext.getSharedPreferences(PREFERENCE_OFFLINE_CLAIMED_VOUCHERS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(promoId, true);
            // commit writes synchronously, so the mark is stored before this returns.
            editor.commit();
        }
    }

    /**
     * Filters the given list to the vouchers whose promotion ID is marked, keeping their order;
     * for vouchers with IDs p1, p2 and null where only p2 is marked, it returns just the p2
     * voucher. The input list is not changed.
     */
    public List<Voucher> isOfflineClaimed(List<Voucher> vouchers) {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCE_OFFLINE_CLAIMED_VOUCHERS, Context.MODE_PRIVATE);
        List<Voucher> offlineClaimedVouchers = new ArrayList<Voucher>();
        for (Voucher voucher : vouchers) {
            if (voucher.getPromotionId() != null) {
                if (prefs.getBoolean(voucher.getPromotionId(), false)) {
                    offlineClaimedVouchers.add(voucher);
                }
            }
        }
        return offlineClaimedVouchers;
    }

    public boolean isOfflineClaimed(final String promoId) {
        boolean isOfflineCLaim = false;
        if (promoId != null) {
            SharedPreferences prefs =
                    mContext.getSharedPreferences(PREFERENCE_OFFLINE_CLAIMED_VOUCHERS, Context.MODE_PRIVATE);
            isOfflineCLaim = prefs.getBoolean(promoId, false);
        }
        return isOfflineCLaim;
    }


    public boolean isOfflineClaimed(Voucher voucher) {
        String voucherId = voucher.getPromotionId();
        return isOfflineClaimed(voucherId);
    }

    public void removeOfflineClaimedVoucher(String voucherId) {
        if (voucherId != null) {
            SharedPreferences prefs =
                    mContext.getSharedPreferences(PREFERENCE_OFFLINE_CLAIMED_VOUCHERS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(voucherId);
            editor.commit();
        }
    }


    /**
     * All removals go into one editor and one commit, so the file is rewritten once for the whole
     * list.
     */
    public void removeOfflineClaimedVouchers(List<String> voucherIds) {
        SharedPreferences prefs =
                mContext.getSharedPreferences(PREFERENCE_OFFLINE_CLAIMED_VOUCHERS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        for (String voucherId : voucherIds) {
            editor.remove(voucherId);
        }
        editor.commit();
    }

    /**
     * Sends a claim for promoId with the stored user ID and this handler, and clears the offline
     * mark for promoId on success and on failure alike, so each attempt consumes the mark. If the
     * provider throws ServiceException, the stack trace is printed and the mark stays.
     */
    public void claimVoucher(final String promoId) {
        OffersDataProvider dataProvider = ((McdonaldsDataProvider) mContext.getApplicationContext()).getOffersDataProvider();
        try {
            dataProvider.claimVoucher(mUserId, promoId, null, this, new DataProviderListener<SimpleResponse>() {
                @Override
                public void onSuccess(SimpleResponse result) {
                    removeOfflineClaimedVoucher(promoId);
                }

                @Override
                public void onFail(DataProviderError error) {
                    removeOfflineClaimedVoucher(promoId);
                }
            });
        } catch (ServiceException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the key set of every entry in the file, that is, every promotion ID currently
     * marked.
     */
    public Set<String> getAllOfflineClaimed() {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCE_OFFLINE_CLAIMED_VOUCHERS, Context.MODE_PRIVATE);
        Map<String, ?> allSavedVoucher = prefs.getAll();
        Set<String> uuids = allSavedVoucher.keySet();
        return uuids;
    }
}
