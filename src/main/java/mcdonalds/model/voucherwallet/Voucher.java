/*
 * Abstract base of the voucher classes. It holds promotion ids, a VoucherType tag, list and page
 * texts, image ids, an expiry text, share texts, an info URL and an int weight, all set once
 * through init. The public constructors and the Parcel constructor all route through init.
 * writeToParcel emits the fields in init's parameter order, so the Parcel constructor can pass its
 * reads straight in. Subclasses call super(in) first and then read their own fields, mirroring
 * writeToParcel, which they extend by calling super first.
 */
package mcdonalds.model.voucherwallet;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class Voucher implements Parcelable {

	private String mPromotionGroupId;
	private String mPromotionId;
	private VoucherType mType;
	private String mListTitle;
	private String mListDescription;
	private String mPageTitle;
	private String mPageDescription;
	private String mValidText;
	/**
	 * Kept as text; nothing here parses it into a date.
	 */
	private String mExpiresOn;
	private String mBackgroundImageId;
	private String mProductImageId;
	private String mProductIconId;
	private String mShareHeader;
	private String mShareBody;
	/**
	 * Stored from the shareImageUrl argument and returned by getShareImageUrl.
	 */
	private String mShareImage;
	private String mInfoUrl;
	/**
	 * Defaults to 0 when a constructor without a weight is used.
	 */
	private int mWeight;

	public Voucher(String promotionGroupId, String promotionId, VoucherType type, String listTitle, String listDescription, String validText, String pageTitle, String pageDescription,
			String backgroundImageId, String productImageId, String productIconId, String expiresOn, String shareHeader, String shareBody, String shareImageUrl, String infoUrl, int weight) {
		init(promotionGroupId, promotionId, type, listTitle, listDescription, validText, pageTitle, pageDescription, backgroundImageId, productImageId, productIconId, expiresOn,
				shareHeader, shareBody, shareImageUrl, infoUrl, weight);
	}

	/**
	 * Same as the constructor above, with a weight of 0.
	 */
	public Voucher(String promotionGroupId, String promotionId, VoucherType type, String listTitle, String listDescription, String validText, String pageTitle, String pageDescription,
				   String backgroundImageId, String productImageId, String productIconId, String expiresOn, String shareHeader, String shareBody, String shareImageUrl, String infoUrl) {
		init(promotionGroupId, promotionId, type, listTitle, listDescription, validText, pageTitle, pageDescription, backgroundImageId, productImageId, productIconId, expiresOn,
				shareHeader, shareBody, shareImageUrl, infoUrl, 0);
	}

	/**
	 * Shared by all three constructors. Its parameter order, with validText before pageTitle, is
	 * the order the parcel uses, not the order the fields are declared in.
	 */
	private void init(String promotionGroupId, String promotionId, VoucherType type, String listTitle, String listDescription, String validText, String pageTitle, String pageDescription,
					  String backgroundImageId, String productImageId, String productIconId, String expiresOn, String shareHeader, String shareBody, String shareImageUrl, String infoUrl, int weight) {
		mPromotionGroupId = promotionGroupId;
		mPromotionId = promotionId;
		mType = type;
		mListTitle = listTitle;
		mListDescription = listDescription;
		mValidText = validText;
		mPageTitle = pageTitle;
		mPageDescription = pageDescription;
		mBackgroundImageId = backgroundImageId;
		mProductImageId = productImageId;
		mProductIconId = productIconId;
		mExpiresOn = expiresOn;
		mShareHeader = shareHeader;
		mShareBody = shareBody;
		mShareImage = shareImageUrl;
		mInfoUrl = infoUrl;
		mWeight = weight;
	}

	public String getPromotionGroupId() {
		return mPromotionGroupId;
	}

	public String getPromotionId() {
		return mPromotionId;
	}

	public VoucherType getType() {
		return mType;
	}

	public String getListTitle() {
		return mListTitle;
	}

	public String getListDescription() {
		return mListDescription;
	}

	public String getValidText() {
		return mValidText;
	}

	public String getPageTitle() {
		return mPageTitle;
	}

	public String getPageDescription() {
		return mPageDescription;
	}

	public String getBackgroundImageId() {
		return mBackgroundImageId;
	}

	public String getProductImageId() {
		return mProductImageId;
	}

	public String getProductIconId() {
		return mProductIconId;
	}

	public String getExpiresOn() {
		return mExpiresOn;
	}

	public String getShareHeader() {
		return mShareHeader;
	}

	public String getShareBody() {
		return mShareBody;
	}

	public String getShareImageUrl() {
		return mShareImage;
	}

	public String getInfoUrl() {
		return mInfoUrl;
	}

	/**
	 * Returning 0 means no file descriptors are among the parceled contents.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(mPromotionGroupId);
		parcel.writeString(mPromotionId);
		// The enum is written as a Serializable and cast back to VoucherType when read.
		parcel.writeSerializable(mType);
		parcel.writeString(mListTitle);
		parcel.writeString(mListDescription);
		parcel.writeString(mValidText);
		parcel.writeString(mPageTitle);
		parcel.writeString(mPageDescription);
		parcel.writeString(mBackgroundImageId);
		parcel.writeString(mProductImageId);
		parcel.writeString(mProductIconId);
		parcel.writeString(mExpiresOn);
		parcel.writeString(mShareHeader);
		parcel.writeString(mShareBody);
		parcel.writeString(mShareImage);
		parcel.writeString(mInfoUrl);
		// Weight is written last, and subclass fields follow it in the stream.
		parcel.writeInt(mWeight);
	}

	/**
	 * Java evaluates arguments left to right, so these reads happen in the same order
	 * writeToParcel wrote them and land in init's matching parameters. Reordering either side
	 * shifts every later field. For example, the third read is the Serializable type and the
	 * fourth is listTitle.
	 */
	public Voucher(Parcel in) {
		init(in.readString(), in.readString(), (VoucherType)in.readSerializable(), in.readString(), in.readString(),
				in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
				in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readInt());
	}

	/**
	 * Leaves out the weight and prints the other sixteen fields.
	 */
	@Override
	public String toString() {
		return "Voucher{" +
				"mPromotionGroupId='" + mPromotionGroupId + '\'' +
				", mPromotionId='" + mPromotionId + '\'' +
				", mType=" + mType +
				", mListTitle='" + mListTitle + '\'' +
				", mListDescription='" + mListDescription + '\'' +
				", mPageTitle='" + mPageTitle + '\'' +
				", mPageDescription='" + mPageDescription + '\'' +
				", mValidText='" + mValidText + '\'' +
				", mExpiresOn='" + mExpiresOn + '\'' +
				", mBackgroundImageId='" + mBackgroundImageId + '\'' +
				", mProductImageId='" + mProductImageId + '\'' +
				", mProductIconId='" + mProductIconId + '\'' +
				", mShareHeader='" + mShareHeader + '\'' +
				", mShareBody='" + mShareBody + '\'' +
				", mShareImage='" + mShareImage + '\'' +
				", mInfoUrl=" + mInfoUrl +
				'}';
	}

	/**
	 * Returns the weight given at construction, or 0 from the constructors that take none.
	 */
	public int getWeight() {
		return mWeight;
	}
}
