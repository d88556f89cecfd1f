/*
 * A button entry held in a LoyaltyCard's list, with a click URL, two icon image ids and a locked
 * flag, that can travel in Android parcels. writeToParcel writes the three strings and then the
 * flag as an int, and the Parcel constructor reads them back in that order.
 */
package mcdonalds.model.voucherwallet;

import android.os.Parcel;
import android.os.Parcelable;

public class SmallButton implements Parcelable {

	/**
	 * Both constructors overwrite these empty-string defaults, so a null argument or a null parcel
	 * entry still leaves the field null.
	 */
	private String mClickUrl = "";
	private String mFirstIconImageId = "";
	private String mSecondIconImageId = "";
	private boolean mIsLocked;

	public SmallButton(String clickUrl, String firstIconImageId, String secondIconImageId, boolean isLocked) {
		mClickUrl = clickUrl;
		mFirstIconImageId = firstIconImageId;
		mSecondIconImageId = secondIconImageId;
		mIsLocked = isLocked;
	}

	public String getClickUrl() {
		return mClickUrl;
	}

	public String getFirstIconImageId() {
		return mFirstIconImageId;
	}

	public String getSecondIconImageId() {
		return mSecondIconImageId;
	}

	public boolean isLocked() {
		return mIsLocked;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(mClickUrl);
		parcel.writeString(mFirstIconImageId);
		parcel.writeString(mSecondIconImageId);
		// The flag is stored as an int: 1 for locked, 0 otherwise.
		if (mIsLocked) {
			parcel.writeInt(1);
		} else {
			parcel.writeInt(0);
		}
	}

	public static final Parcelable.Creator<SmallButton> CREATOR = new Parcelable.Creator<SmallButton>() {
		@Override
		public SmallButton createFromParcel(Parcel in) {
			return new SmallButton(in);
		}

		@Override
		public SmallButton[] newArray(int size) {
			return new SmallButton[size];
		}
	};

	public SmallButton(Parcel in) {
		mClickUrl = in.readString();
		mFirstIconImageId = in.readString();
		mSecondIconImageId = in.readString();
		int isLocked = in.readInt();
		// Any value other than 1, not just 0, reads back as unlocked.
		if (isLocked == 1) {
			mIsLocked = true;
		} else {
			mIsLocked = false;
		}
	}

	@Override
	public String toString() {
		return "SmallButton{" +
				"mClickUrl='" + mClickUrl + '\'' +
				", mFirstIconImageId='" + mFirstIconImageId + '\'' +
				", mSecondIconImageId='" + mSecondIconImageId + '\'' +
				", mIsLocked=" + mIsLocked +
				'}';
	}
}
