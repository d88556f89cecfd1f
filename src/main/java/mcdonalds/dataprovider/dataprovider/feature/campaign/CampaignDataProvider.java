/*
 * Declares the campaign calls the app can make, and each one is asynchronous. A method returns
 * void, and its typed result reaches the DataProviderListener it was given. The Object tag travels
 * along with the request. A call that cannot be started surfaces as ServiceException, and
 * everything else arrives through the listener. Only the tap and blended-ice calls take a timeout.
 */
package mcdonalds.dataprovider.dataprovider.feature.campaign;

import com.apegroup.core.exceptions.ServiceException;

import java.util.List;

import mcdonalds.dataprovider.base.DataProviderListener;
import mcdonalds.dataprovider.base.dataprovider.DataProvider;
import mcdonalds.model.campaign.blendedice.BlendedIceGameResponse;
import mcdonalds.model.campaign.fortyyears.JourneyStartModel;
import mcdonalds.model.campaign.fortyyears.SendCodeResponse;
import mcdonalds.model.campaign.mccafetap.CampaignSignUp;
import mcdonalds.model.campaign.mccafetap.JourneyStartUp;
import mcdonalds.model.campaign.mccafetap.TapResponse;
import mcdonalds.model.campaign.regional.RegionalCampaignRestaurant;

public interface CampaignDataProvider extends DataProvider {

    /**
     * Takes only the user id and resolves to a JourneyStartUp.
     */
    public void getCampaignStartUp(final String userId, Object tag, DataProviderListener<JourneyStartUp> listener) throws ServiceException;

    public void campaignSignUp(final String userId, final String firstName, final String lastName, final String email, boolean subscribeToNewsLetter, final Object tag, DataProviderListener<CampaignSignUp> listener) throws ServiceException;

    /**
     * Latitude and longitude arrive as strings and are passed on as they are, while the radius is
     * a float that the implementation turns into text.
     */
    public void campaignTap(final int timeout, final String userId, final String latitude, final String longitude, float radius, Object tag, DataProviderListener<TapResponse> listener) throws ServiceException;

    public void campaignBlendedIce(final int timeout, final String userId, Object tag, DataProviderListener<BlendedIceGameResponse> listener) throws ServiceException;

    /**
     * This is the only call here with no user argument, so the request is the same for every user.
     */
    public void getRegionalCampaignRestaurants(Object tag, DataProviderListener<List<RegionalCampaignRestaurant>> listener) throws ServiceException;

    public void getCampaignFortyYearJourneyStart(final String userId, Object tag, DataProviderListener<JourneyStartModel> listener) throws ServiceException;

    /**
     * Sends the claim code together with the user id, and the outcome comes back as a
     * SendCodeResponse.
     */
    public void campaignFortyYearClaimCode(final String userId, final String claimCode, Object tag, DataProviderListener<SendCodeResponse> listener) throws ServiceException;

}
