/*
 * Maps each combination of clicked (active), 24-hour and filtered-out restaurant state to one map
 * pin image, eight constants in all. MapCalculationsUtils.getBitmapDescriptor picks one of them
 * per restaurant.
 */
package mcdonalds.restaurants.map.util;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import mcdonalds.restaurants.R;

/**
 * Map pin bitmap descriptors for the different restaurant states
 */
public enum BitmapDescriptors {

    /**
     * Each descriptor is created from its drawable once, when the enum class is initialised, and
     * is reused for every marker in that state.
     */
    ENABLE(BitmapDescriptorFactory.fromResource(R.drawable.enabled_pin)),
    ACTIVE(BitmapDescriptorFactory.fromResource(R.drawable.active_pin)),
    ENABLE24(BitmapDescriptorFactory.fromResource(R.drawable.enabled_24_pin)),
    ACTIVE24(BitmapDescriptorFactory.fromResource(R.drawable.active_24_pin)),
    /**
     * Filtered-out states use the grey pins.
     */
    ENABLEFILTEREDOUT(BitmapDescriptorFactory.fromResource(R.drawable.grey_enabled_pin)),
    ACTIVEFILTEREDOUT(BitmapDescriptorFactory.fromResource(R.drawable.grey_active_pin)),
    ENABLE24FILTEREDOUT(BitmapDescriptorFactory.fromResource(R.drawable.grey_enabled_24_pin)),
    ACTIVE24FILTEREDOUT(BitmapDescriptorFactory.fromResource(R.drawable.grey_active_24_pin));

    /**
     * Package-private and not final, so code in this package can replace a constant's descriptor.
     */
    BitmapDescriptor mBitmapDescriptor;

    BitmapDescriptors(final BitmapDescriptor bitmapDescriptor) {
        mBitmapDescriptor = bitmapDescriptor;
    }

    public BitmapDescriptor getBitmapDescriptor() {
        return mBitmapDescriptor;
    }
}
