/*
 * Fetches advertisements from the server: getAdvertisements wraps the channel, placement and limit
 * filters in a ListAdvertisementsRequest and passes it with the caller's token to
 * Network.makeRequest, which reports the parsed list to the handler.
 */
package co.braviria.sdk.model.advertisement;

import android.content.Context;

import co.braviria.sdk.VMob;
import co.braviria.sdk.model.internal.Network;

import java.util.List;

public class AdvertisementFacade {
    public AdvertisementFacade(Context context) {
        mContext = context.getApplicationContext();
    }

    public void getAdvertisements(String token, String channel, String placement, Integer limit,
            VMob.VMobHandler<List<Advertisement>> handler) {
        Network.makeRequest(
            mContext,
            token,
            new ListAdvertisementsRequest(channel, placement, limit),
            handler
        );
    }

    private final Context mContext;
}
