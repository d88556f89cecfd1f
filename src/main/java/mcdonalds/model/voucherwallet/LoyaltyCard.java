/*
 * A voucher that carries a list of SmallButton entries and an int card type on top of the Voucher
 * fields. Parceling writes the base fields, then the button list, then the card type, and the
 * Parcel constructor reads them in the same order.
 */
package mcdonalds.model.voucherwallet;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class LoyaltyCard extends Voucher {

	/**
	 * Kept by reference from the constructor, and getButtons returns that same list.
	 */
	private List<SmallButton> mButtons;
	private int mCardType;

	public LoyaltyCard(String promotionGroupId, String promotionId, VoucherType type, String listTitle, String listDescription, String validText, String pageTitle,
			String pageDescription, String backgroundImageId, String productImageId, String productIconId, List<SmallButton> buttons, int loyaltyCardType, String expiresOn,
			String shareHeader, String shareBody, String shareImageUrl, String infoUrl, int weight) {
		super(promotionGroupId, promotionId, type, listTitle, listDescription, validText, pageTitle, pageDescription, backgroundImageId, productImageId, productIconId, expiresOn,
				shareHeader, shareBody, shareImageUrl, infoUrl, weight);

		mButtons = buttons;
		mCardType = loyaltyCardType;
	}

	/**
	 * This form leaves the weight at 0 through Voucher's shorter constructor.
	 */
	public LoyaltyCard(String promotionGroupId, String promotionId, VoucherType type, String listTitle, String listDescription, String validText, String pageTitle,
					   String pageDescription, String backgroundImageId, String productImageId, String productIconId, List<SmallButton> buttons, int loyaltyCardType, String expiresOn,
					   String shareHeader, String shareBody, String shareImageUrl, String infoUrl) {
		super(promotionGroupId, promotionId, type, listTitle, listDescription, validText, pageTitle, pageDescription, backgroundImageId, productImageId, productIconId, expiresOn,
				shareHeader, shareBody, shareImageUrl, infoUrl);

		mButtons = buttons;
		mCardType = loyaltyCardType;
	}

	public int getLoyaltyCardType() {
		return mCardType;
	}

	public List<SmallButton> getButtons() {
		return mButtons;
	}

	public static final Parcelable.Creator<LoyaltyCard> CREATOR = new Parcelable.Creator<LoyaltyCard>() {
		@Override
		public LoyaltyCard createFromParcel(Parcel in) {
			return new LoyaltyCard(in);
		}

		@Override
		public LoyaltyCard[] newArray(int size) {
			return new LoyaltyCard[size];
		}
	};

	public LoyaltyCard(Parcel in) {
		super(in);
		// readTypedList fills a list it is given, so an empty one is created first. Each button is
		// then rebuilt by SmallButton.CREATOR.
		mButtons = new ArrayList<>();
		in.readTypedList(mButtons, SmallButton.CREATOR);
		mCardType = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		super.writeToParcel(parcel, i);
		// Each element is written through SmallButton.writeToParcel, which the reading side undoes
		// with SmallButton.CREATOR.
		parcel.writeTypedList(mButtons);
		parcel.writeInt(mCardType);
	}
}
