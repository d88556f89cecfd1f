/*
 * A slider voucher with a countdown: it adds a number of days until unlocking and a caption to the
 * fields kept by SliderVoucher and Voucher. It moves through Android parcels by writing the base
 * fields first and its own two after them. The Parcel constructor reads them back in that same
 * order, so both sides must change together.
 */
package mcdonalds.model.voucherwallet;

import android.os.Parcel;
import android.os.Parcelable;

public class CountdownSliderVoucher extends SliderVoucher {

	private int mDaysLeftUntilUnlocked;
	private String mCaption;

	public CountdownSliderVoucher(String promotionGroupId, String promotionId, VoucherType type, String listTitle, String listDescription, String validText, String pageTitle,
			String pageDescription, String backgroundImageId, String productImageId, String productIconId, int daysLeftUntilUnlocked, String captionText, String expiresOn,
			String shareHeader, String shareBody, String shareImageUrl, String infoUrl, int weight) {
		super(promotionGroupId, promotionId, type, listTitle, listDescription, validText, pageTitle, pageDescription, backgroundImageId, productImageId, productIconId, expiresOn,
				shareHeader, shareBody, shareImageUrl, infoUrl, weight);

		mDaysLeftUntilUnlocked = daysLeftUntilUnlocked;
		mCaption = captionText;
	}

	/**
	 * Without a weight argument, the chain down to Voucher stores a weight of 0.
	 */
	public CountdownSliderVoucher(String promotionGroupId, String promotionId, VoucherType type, String listTitle, String listDescription, String validText, String pageTitle,
			String pageDescription, String backgroundImageId, String productImageId, String productIconId, int daysLeftUntilUnlocked, String captionText, String expiresOn,
			String shareHeader, String shareBody, String shareImageUrl, String infoUrl) {
		super(promotionGroupId, promotionId, type, listTitle, listDescription, validText, pageTitle, pageDescription, backgroundImageId, productImageId, productIconId, expiresOn,
				shareHeader, shareBody, shareImageUrl, infoUrl);

		mDaysLeftUntilUnlocked = daysLeftUntilUnlocked;
		mCaption = captionText;
	}

	public int getDaysLeftUntilUnlocked() {
		return mDaysLeftUntilUnlocked;
	}

	public String getCaption() {
		return mCaption;
	}

	@Override
	public String toString() {
		// Prints only this class's two fields, not the inherited voucher fields.
		return "CountdownSliderVoucher{" +
				"mDaysLeftUntilUnlocked=" + mDaysLeftUntilUnlocked +
				", mCaption='" + mCaption + '\'' +
				'}';
	}

	/**
	 * Android looks up this public static CREATOR by name. It is needed here because
	 * SliderVoucher's CREATOR would rebuild a plain SliderVoucher and drop the countdown fields.
	 */
	public static final Parcelable.Creator<CountdownSliderVoucher> CREATOR = new Parcelable.Creator<CountdownSliderVoucher>() {
		@Override
		public CountdownSliderVoucher createFromParcel(Parcel in) {
			return new CountdownSliderVoucher(in);
		}

		@Override
		public CountdownSliderVoucher[] newArray(int size) {
			return new CountdownSliderVoucher[size];
		}
	};

	public CountdownSliderVoucher(Parcel in) {
		super(in);
		// Read after super(in) has consumed the base fields, matching the int-then-string order of
		// writeToParcel.
		mDaysLeftUntilUnlocked = in.readInt();
		mCaption = in.readString();
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		super.writeToParcel(parcel, i);
		parcel.writeInt(mDaysLeftUntilUnlocked);
		parcel.writeString(mCaption);
	}
}
