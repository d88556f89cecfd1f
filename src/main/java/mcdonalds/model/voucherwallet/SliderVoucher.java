/*
 * A concrete Voucher with no fields of its own, so its parcel layout is exactly Voucher's. It can
 * be built directly and is extended by CountdownSliderVoucher, which appends its own fields after
 * the base layout.
 */
package mcdonalds.model.voucherwallet;

import android.os.Parcel;
import android.os.Parcelable;

public class SliderVoucher extends Voucher {

	public SliderVoucher(String promotionGroupId, String promotionId, VoucherType type, String listTitle, String listDescription, String validText, String pageTitle,
			String pageDescription, String backgroundImageId, String productImageId, String productIconId, String expiresOn, String shareHeader, String shareBody, String shareImageUrl,
			String infoUrl, int weight) {
		super(promotionGroupId, promotionId, type, listTitle, listDescription, validText, pageTitle, pageDescription, backgroundImageId, productImageId, productIconId, expiresOn,
				shareHeader, shareBody, shareImageUrl, infoUrl, weight);
	}

	/**
	 * Without a weight argument, Voucher stores a weight of 0.
	 */
	public SliderVoucher(String promotionGroupId, String promotionId, VoucherType type, String listTitle, String listDescription, String validText, String pageTitle,
						 String pageDescription, String backgroundImageId, String productImageId, String productIconId, String expiresOn, String shareHeader, String shareBody, String shareImageUrl,
						 String infoUrl) {
		super(promotionGroupId, promotionId, type, listTitle, listDescription, validText, pageTitle, pageDescription, backgroundImageId, productImageId, productIconId, expiresOn,
				shareHeader, shareBody, shareImageUrl, infoUrl);
	}

	/**
	 * Always rebuilds a plain SliderVoucher, so a subclass needs its own CREATOR to keep its extra
	 * fields.
	 */
	public static final Parcelable.Creator<SliderVoucher> CREATOR = new Parcelable.Creator<SliderVoucher>() {
		@Override
		public SliderVoucher createFromParcel(Parcel in) {
			return new SliderVoucher(in);
		}

		@Override
		public SliderVoucher[] newArray(int size) {
			return new SliderVoucher[size];
		}
	};

	public SliderVoucher(Parcel in) {
		super(in);
	}

	/**
	 * Adds nothing after the base fields; a subclass appends its own fields after calling this.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int i) {
		super.writeToParcel(parcel, i);
	}
}
