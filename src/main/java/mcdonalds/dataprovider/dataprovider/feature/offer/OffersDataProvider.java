package mcdonalds.dataprovider.dataprovider.feature.offer;

import android.location.Location;

import com.apegroup.core.exceptions.ServiceException;

import java.util.List;

import mcdonalds.dataprovider.base.CachedAndDataProviderListener;
import mcdonalds.dataprovider.base.CachedResponse;
import mcdonalds.dataprovider.base.DataProviderListener;
import mcdonalds.dataprovider.base.dataprovider.DataProvider;
import mcdonalds.model.ocrscanner.ClaimCodeResponse;
import mcdonalds.model.simpleresponse.SimpleResponse;
import mcdonalds.model.voucherwallet.Voucher;

/**
 * Offers Data Provider Interface
 */
public interface OffersDataProvider extends DataProvider {

    /**
     * Voucher Activation
     * @param userId The user id
     * @param offerId The offer id
     * @param listener Listener for request callback
     * @throws ServiceException
     */
    void voucherActivation(String userId, String offerId, Object tag, DataProviderListener<SimpleResponse> listener) throws ServiceException;

    /**
     * Get Vouchers
     * @param userId The user id
     * @param listener Listener for request callback
     * @throws ServiceException
     */
    void getVouchers(String userId, Object tag, CachedAndDataProviderListener<CachedResponse<List<Voucher>>> listener) throws ServiceException;

    /**
     * Claim Voucher
     * @param userId The user id
     * @param offerId The offer id
     * @param tag The request tag
     * @param listener Listener for request callback
     * @throws ServiceException
     */
    void claimVoucher(String userId, String offerId, Location location, Object tag, DataProviderListener<SimpleResponse> listener) throws ServiceException;

    /**
     * Validate Code
     * @param promotionId The promotion id
     * @param code The scanned code
     * @param listener Listener for request callback
     * @throws ServiceException
     */
    void claimScannedCode(String userId, String promotionId, String code, Object tag, DataProviderListener<ClaimCodeResponse> listener) throws ServiceException;

    /**
     * Register GCM
     * @param gcmId The gcm id
     * @param mcdId The mcd id
     * @param listener Listener for request callback
     * @throws ServiceException
     */
    void registerGCM(String gcmId, String mcdId, Object tag, DataProviderListener<SimpleResponse> listener) throws ServiceException;
}
