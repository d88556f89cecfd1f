/*
 * Kind tag kept in every Voucher and parceled as a Serializable.
 */
package mcdonalds.model.voucherwallet;

public enum VoucherType {
	LOYALTY_CARD,
	SLIDER_VOUCHER,
	COUNTDOWN_SLIDER_VOUCHER
}
