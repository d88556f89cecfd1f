/*
 * Callbacks a host implements to move between campaign scenes, share a voucher code and return to
 * the voucher wallet.
 */
package mcdonalds.fortyyear;

import mcdonalds.model.campaign.fortyyears.SendCodeResponse;

public interface FortyYearInterface {
    void enterCode();
    void shareVoucher(String serviceType, String code, String offerExpireDate);
    void congratsScene(SendCodeResponse response);
    void codeFailScene(SendCodeResponse response);
    void goToVoucherWallet();
}
