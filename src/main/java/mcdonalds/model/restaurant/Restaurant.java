package mcdonalds.model.restaurant;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;
import java.util.Calendar;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Representation for each restaurant in the list of restaurants which is sent
 * by server.
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class Restaurant implements Parcelable {

    /**
     * Distance fields are not annotated, not parcelled and only set through setters, so they are
     * lost on parcel round trips.
     */
    private String mDistance;
    private float mDistanceInMetersAsFloat;

    /**
     * Filter state is client-side only and is never read from or written to JSON.
     */
    @JsonIgnore
    private boolean isFiltered =false;

    @JsonProperty("mIsFavourite")
    private boolean mIsFavourite;

    /** Name of the restaurant. */
    @JsonProperty("name")
    private String name;

    /** The unique identifier for the restaurant. */
    @JsonProperty("unid")
    private String unid;

    /** Restaurant id, for further information about the restaurant. */
    @JsonProperty("rid")
    private String rid;

    /** The longitude of the restaurant's geolocation. */
    @JsonProperty("lng")
    private String lng;

    /** The latitude of the restaurant's geolocation. */
    @JsonProperty("lat")
    private String lat;

    /** The street address of the restaurant. */
    @JsonProperty("address")
    private String address;

    /** The zip code for the restaurants address. */
    @JsonProperty("zipcode")
    private String zipcode;

    /** The city for the restaurants address. */
    @JsonProperty("city")
    private String city;

    /** The phone number of the restaurant. */
    @JsonProperty("phone")
    private String phone;

    /**
     * Open hours for the restaurant, one entry per day from sunday to
     * saturday.
     */
    @JsonProperty("openhours")
    private String[] openhours;

    /**
     * A remark about the openhours.
     */
    @JsonProperty("remarkhours")
    private String remarkhours;

    @JsonProperty("features")
    private String[] features;


    @JsonProperty("party")
    private int party;


    @JsonProperty("opennow")
    private boolean opennow;

    /**
     * Field order here must match the Parcel constructor exactly; adding a field means adding it
     * at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Parcel has no boolean writer here, so the flag is stored as 1 or 0.
        parcel.writeInt(mIsFavourite ? 1 : 0);
        parcel.writeString(name);
        parcel.writeString(unid);
        parcel.writeString(rid);
        parcel.writeString(lng); // lng
        parcel.writeString(lat); // lat
        parcel.writeString(address); // address
        parcel.writeString(zipcode); // zipcode
        parcel.writeString(city); // city
        parcel.writeString(phone); // phone
        parcel.writeStringArray(openhours); // openhours
        parcel.writeString(remarkhours); // remarkhours
        parcel.writeStringArray(features); // features
        parcel.writeInt(party); // party
        parcel.writeInt(opennow ? 1 : 0); // opennow
    }

    /**
     * Reads fields in the same order writeToParcel wrote them; any mismatch shifts every later
     * value.
     */
    public Restaurant(Parcel in) {
        mIsFavourite = in.readInt() == 1;
        name = in.readString();
        unid = in.readString();
        rid = in.readString();
        lng = in.readString(); // lng
        lat = in.readString(); // lat
        address = in.readString(); // address
        zipcode = in.readString(); // zipcode
        city = in.readString(); // city
        phone = in.readString(); // phone
        openhours = in.createStringArray(); // openhours
        remarkhours = in.readString(); // remarkhours
        features = in.createStringArray(); // features
        party = in.readInt(); // party
        opennow = in.readInt() == 1; // opennow
    }

    /**
     * Jackson builds instances through this empty constructor and then fills annotated fields.
     */
    @JsonCreator
    public Restaurant() {
    }

    @JsonIgnore
    public Restaurant(boolean isFavourite, String name, String unid,
            String rid, String lng, String lat, boolean openNow,
            String address, String zipCode, String city, String phone,
            String[] openHours, String remarkHours, String[] features, int party) {
        super();
        mIsFavourite = isFavourite;
        this.name = name;
        this.unid = unid;

        this.rid = rid;
        this.lng = lng;
        this.lat = lat;
        this.opennow = openNow;
        this.address = address;
        this.zipcode = zipCode;
        this.city = city;
        this.phone = phone;
        this.openhours = openHours;
        this.remarkhours = remarkHours;
        this.features = features;
        this.party = party;

    }

    /**
     * Get the longitude of the restaurant.
     *
     * @return The longitude of the position.
     */
    @JsonIgnore
    public double getLongitude() {
        // Falls back to 0 when the text is not a number. A null lng throws NullPointerException,
        // which this catch does not handle.
        double lng = 0;
        try {
            lng = Double.parseDouble(this.lng);
        } catch (NumberFormatException e) {
            // Invalid format
        }
        return lng;
    }

    /**
     * Get the latitude of the restaurant.
     *
     * @return The latitude of the position.
     */
    @JsonIgnore
    public double getLatitude() {
        // Same rules as getLongitude: unparsable text gives 0, but null is not caught.
        double lat = 0;
        try {
            lat = Double.parseDouble(this.lat);
        } catch (NumberFormatException e) {
            // Invalid format
        }
        return lat;
    }

    /**
     * Obtains the restaurant id.
     *
     * @return The restaurant id.
     */
    @JsonIgnore
    public String getRid() {
        return this.rid;
    }

    /**
     * Obtains the restaurant unid.
     *
     * @return The restaurant unique identifier.
     */
    @JsonIgnore
    public String getUnid() {
        return this.unid;
    }

    /**
     * Get the address of the restaurant.
     *
     * @return The address of the restaurant.
     */
    @JsonIgnore
    public String getAddress() {
        return this.address;
    }

    /**
     * Get the phone number of the restaurant.
     *
     * @return The phone number of the restaurant.
     */
    @JsonIgnore
    public String getPhone() {
        return this.phone;
    }

    /**
     * Get the zip code for the restaurant.
     *
     * @return The zip code for the restaurant.
     */
    @JsonIgnore
    public String getZipCode() {
        return this.zipcode;
    }

    /**
     * Get the city for the restaurant.
     *
     * @return The city for the restaurant address.
     */
    @JsonIgnore
    public String getCity() {
        return this.city;
    }

    /**
     * Check if the restaurant is open.
     *
     * @return {@code true} if the restaurant is open, and {@code false} if it's
     *         closed
     */
    @JsonIgnore
    public boolean isOpen() {
        return this.opennow;
    }

    /**
     * Get the name of the restaurant.
     *
     * @return The name of the restaurant.
     */
    @JsonIgnore
    public String getName() {
        return this.name;
    }

    /**
     * Get the restaurant features.
     *
     * @return An array containing the restaurant features.
     */
    @JsonIgnore
    public String[] getFeatures() {
        return this.features;
    }

    /**
     * Get open hours for the restaurant.
     *
     * @return Return the open hours as String for every day
     */
    @JsonIgnore
    public String[] getOpenHours() {
        return this.openhours;
    }

    @JsonIgnore
    public String getRemarkHours() {
        return this.remarkhours;
    }

    @JsonIgnore
    public void setDistance(String distance) {
        mDistance = distance;
    }

    @JsonIgnore
    public void setDistanceInMetersAsFloat(float distance) {
        mDistanceInMetersAsFloat = distance;
    }

    @JsonIgnore
    public boolean isFavourite() {
        return mIsFavourite;
    }

    @JsonIgnore
    public void setIsFavourite(boolean isFavourite) {
        mIsFavourite = isFavourite;
    }

    @JsonIgnore
    public int getParty() {
        return this.party;
    }

    @Override
    public String toString() {
        return "Restaurant [mDistance=" + mDistance
                + ", mDistanceInMetersAsFloat=" + mDistanceInMetersAsFloat
                + ", mIsFavourite=" + mIsFavourite + ", name=" + name
                + ", unid=" + unid + ", rid=" + rid + ", lng=" + lng + ", lat="
                + lat + ", opennow=" + opennow + ", address=" + address
                + ", zipcode=" + zipcode + ", city=" + city + ", phone="
                + phone + ", openhours=" + Arrays.toString(openhours)
                + ", remarkhours=" + remarkhours + ", features="
                + Arrays.toString(features) + ", isFiltered=" + isFiltered + "]";
    }

    /**
     * Get a LatLng object with the latitude and longitude.
     *
     * @return The LatLng object with the latitude and longitude for this
     *         restaurant
     */
    public LatLng getLatLng() {
        // Unparsable coordinates become 0, so such a restaurant maps to latitude 0, longitude 0.
        return new LatLng(getLatitude(), getLongitude());
    }

    /**
     * Returns if the restaurant is open 24 hours.
     *
     * @return True if it's open 24 h or false if it isn't.
     */
    public boolean is24Hours() {
        boolean is24Hours = false;
        // DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes openhours as
        // Sunday-first, e.g. Monday = 2 reads entry 1.
        int todayDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Needs openhours to hold at least seven entries; a null or shorter array throws here.
        String hoursToday = getOpenHours()[todayDay - 1];
        // The replacement cannot affect the "always" check below; it only reformats the text.
        hoursToday = hoursToday.replace(",", " - ");
        if (hoursToday.contains("always")) {
            is24Hours = true;
        }
        return is24Hours;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable so the framework can rebuild Restaurant objects from a Parcel.
     */
    public static final Parcelable.Creator<Restaurant> CREATOR = new Parcelable.Creator<Restaurant>() {
        public Restaurant createFromParcel(Parcel in) {
            return new Restaurant(in);
        }

        public Restaurant[] newArray(int size) {
            return new Restaurant[size];
        }
    };

    /**
     * Client-side UI state, not parcelled, so it resets after a parcel round trip.
     */
    private boolean clicked;

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public boolean isClicked() {
        return this.clicked;
    }

    @JsonIgnore
    public String getSearchableInformationString() {
        // Fields are joined with no separator. A null address throws, and a null city, name or
        // zipcode also throws inside concat.
        return address.concat(city).concat(this.name).concat(this.zipcode);
    }

    /**
     * Gets the restaurant address with city and zip code.
     *
     * @return An address formated for the UI.
     */
    public String getFormatedAddress(){
        // Null parts print as the text "null" rather than failing.
        return this.address + "\n" + this.zipcode + " " + this.city;
    }

    @JsonIgnore
    public boolean isFiltered() {
        return isFiltered;
    }

    @JsonIgnore
    public void setFiltered(boolean isFiltered) {
        this.isFiltered = isFiltered;
    }

    public String getDistance() {
        return mDistance;
    }

    public float getDistanceInMetersAsFloat() {
        return mDistanceInMetersAsFloat;
    }
}
