package mcdonalds.model.google;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One result of a places search: its address and its geometry. Unknown JSON keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Place implements Parcelable {

    @JsonProperty("formatted_address")
    private String formattedAddress;

    @JsonProperty("geometry")
    private Geometry geometry;

    public Place() {
    }

    protected Place(Parcel in) {
        formattedAddress = in.readString();
        geometry = in.readParcelable(Geometry.class.getClassLoader());
    }

    @JsonIgnore
    public String getFormattedAddress() {
        return formattedAddress;
    }

    @JsonIgnore
    public Geometry getGeometry() {
        return geometry;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(formattedAddress);
        dest.writeParcelable(geometry, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Place> CREATOR = new Parcelable.Creator<Place>() {
        public Place createFromParcel(Parcel in) {
            return new Place(in);
        }

        public Place[] newArray(int size) {
            return new Place[size];
        }
    };

    @Override
    public String toString() {
        return "Place [formattedAddress=" + formattedAddress + ", geometry=" + geometry + "]";
    }
}
