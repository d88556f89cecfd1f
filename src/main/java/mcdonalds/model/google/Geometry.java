package mcdonalds.model.google;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Geometry block of a places reply: the location and, when the reply has one, the viewport.
 * Unknown JSON keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Geometry implements Parcelable {

    @JsonProperty("location")
    private Coordinate location;

    @JsonProperty("viewport")
    private Area viewport;

    public Geometry() {
    }

    protected Geometry(Parcel in) {
        location = in.readParcelable(Coordinate.class.getClassLoader());
        viewport = in.readParcelable(Area.class.getClassLoader());
    }

    @JsonIgnore
    public Coordinate getLocation() {
        return location;
    }

    @JsonIgnore
    public Area getViewport() {
        return viewport;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(location, flags);
        dest.writeParcelable(viewport, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Geometry> CREATOR = new Parcelable.Creator<Geometry>() {
        public Geometry createFromParcel(Parcel in) {
            return new Geometry(in);
        }

        public Geometry[] newArray(int size) {
            return new Geometry[size];
        }
    };

    @Override
    public String toString() {
        return "Geometry [location=" + location + ", viewport=" + viewport + "]";
    }

    /**
     * A point given as "lat" and "lng".
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Coordinate implements Parcelable {

        @JsonProperty("lat")
        private double lat;

        @JsonProperty("lng")
        private double lng;

        public Coordinate() {
        }

        @JsonIgnore
        public Coordinate(double latitude, double longitude) {
            this.lat = latitude;
            this.lng = longitude;
        }

        protected Coordinate(Parcel in) {
            lat = in.readDouble();
            lng = in.readDouble();
        }

        @JsonIgnore
        public double getLatitude() {
            return lat;
        }

        @JsonIgnore
        public double getLongitude() {
            return lng;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(lat);
            dest.writeDouble(lng);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<Coordinate> CREATOR = new Parcelable.Creator<Coordinate>() {
            public Coordinate createFromParcel(Parcel in) {
                return new Coordinate(in);
            }

            public Coordinate[] newArray(int size) {
                return new Coordinate[size];
            }
        };

        @Override
        public String toString() {
            return "Coordinate [lat=" + lat + ", lng=" + lng + "]";
        }
    }

    /**
     * A viewport given by its "northeast" and "southwest" corners.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Area implements Parcelable {

        @JsonProperty("northeast")
        private Coordinate northeast;

        @JsonProperty("southwest")
        private Coordinate southwest;

        public Area() {
        }

        protected Area(Parcel in) {
            northeast = in.readParcelable(Coordinate.class.getClassLoader());
            southwest = in.readParcelable(Coordinate.class.getClassLoader());
        }

        @JsonIgnore
        public Coordinate getNorthEast() {
            return northeast;
        }

        @JsonIgnore
        public Coordinate getSouthwest() {
            return southwest;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(northeast, flags);
            dest.writeParcelable(southwest, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<Area> CREATOR = new Parcelable.Creator<Area>() {
            public Area createFromParcel(Parcel in) {
                return new Area(in);
            }

            public Area[] newArray(int size) {
                return new Area[size];
            }
        };

        @Override
        public String toString() {
            return "Area [northeast=" + northeast + ", southwest=" + southwest + "]";
        }
    }
}
