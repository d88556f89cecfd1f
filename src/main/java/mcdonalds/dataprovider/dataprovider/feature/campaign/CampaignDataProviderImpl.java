/*
 * Turns each campaign call into a Volley request. The caller's listener is wrapped in a
 * VolleyResponseListener, and a URL entry is looked up in the configuration by a fixed key. Query
 * arguments are filled into that entry's arg builder, and the finished request is added to the
 * shared queue, which runs it and reports back through the wrapper. Every call except the
 * regional-restaurant one first checks that the entry's provider is "exait" and throws
 * MissingDataException otherwise, so an entry naming another provider fails at call time. Methods
 * return as soon as the request is queued.
 */
package mcdonalds.dataprovider.dataprovider.feature.campaign;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.apegroup.core.exceptions.ServiceException;

import java.util.List;

import mcdonalds.dataprovider.base.DataProviderListener;
import mcdonalds.dataprovider.base.error.MissingDataException;
import mcdonalds.dataprovider.base.helper.VolleyResponseListener;
import mcdonalds.dataprovider.configuration.McdonaldsConfiguration;
import mcdonalds.dataprovider.request.exait.campaign.blendedice.BlendedIceGameRequest;
import mcdonalds.dataprovider.request.exait.campaign.fortyyear.ClaimCodeRequest;
import mcdonalds.dataprovider.request.exait.campaign.mccafetap.CampaignSignUpRequest;
import mcdonalds.dataprovider.request.exait.campaign.mccafetap.JourneyStartRequest;
import mcdonalds.dataprovider.request.exait.campaign.mccafetap.TapRequest;
import mcdonalds.dataprovider.request.exait.campaign.regionalrestaurant.RegionalCampaignRestaurantsRequest;
import mcdonalds.model.campaign.blendedice.BlendedIceGameResponse;
import mcdonalds.model.campaign.fortyyears.JourneyStartModel;
import mcdonalds.model.campaign.fortyyears.SendCodeResponse;
import mcdonalds.model.campaign.mccafetap.CampaignSignUp;
import mcdonalds.model.campaign.mccafetap.JourneyStartUp;
import mcdonalds.model.campaign.mccafetap.TapResponse;
import mcdonalds.model.campaign.regional.RegionalCampaignRestaurant;

/**
 * Keeps no per-call state, because each method builds its own wrapper and request, so calls can
 * repeat with different tags and listeners.
 */
public class CampaignDataProviderImpl implements CampaignDataProvider {
    /**
     * Every call here shares this queue, and adding a request to it is all a method does to start
     * it. Results therefore always arrive later through the listener, never as a return value.
     */
    private final RequestQueue mQueue;
    private final Context mContext;
    /**
     * Supplies each endpoint's URL entry and provider name, and every call looks its entry up
     * again instead of caching it.
     */
    private final McdonaldsConfiguration mConfiguration;

    /**
     * @param context                 Context
     * @param mcdonaldsConfiguration  McdonaldsConfiguration
     * @param requestQueue            RequestQueue
     */
    public CampaignDataProviderImpl(final Context context, final McdonaldsConfiguration mcdonaldsConfiguration, final RequestQueue requestQueue) {
        mQueue = requestQueue;
        mContext = context;
        mConfiguration = mcdonaldsConfiguration;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void getCampaignStartUp(final String userId, final Object tag, final DataProviderListener<JourneyStartUp> listener) throws ServiceException {
        // The same wrapper is passed in both listener positions of the request below.
        VolleyResponseListener<JourneyStartUp> response = new VolleyResponseListener<>(listener);
        McdonaldsConfiguration.Url urlData = mConfiguration.getUrl("URL_CAMPAIGN_JOURNEY_START_UP");
        // The provider comparison is an exact, case-sensitive equals, so any other value, such as
        // "Exait", takes the throwing branch.
        if (urlData.getProvider().equals("exait")) {
            McdonaldsConfiguration.ArgBuilder argUrl = urlData.getArgBuilder();
            argUrl.setArg("userid", userId);
            JourneyStartRequest request = new JourneyStartRequest(argUrl.toString(), response, response, tag);
            mQueue.add(request);
        } else {
            // Thrown to the caller straight away, and nothing is queued for this attempt.
            throw new MissingDataException("No provider implemented for: " + urlData.getProvider());
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void campaignSignUp(final String userId, final String firstName, final String lastName, final String email, boolean subscribeToNewsLetter, final Object tag, final DataProviderListener<CampaignSignUp> listener) throws ServiceException {
        VolleyResponseListener<CampaignSignUp> response = new VolleyResponseListener<>(listener);
        McdonaldsConfiguration.Url urlData = mConfiguration.getUrl("URL_CAMPAIGN_SIGN_UP");
        if (urlData.getProvider().equals("exait")) {
            McdonaldsConfiguration.ArgBuilder argUrl = urlData.getArgBuilder();
            argUrl.setArg("id", userId);
            argUrl.setArg("firstname", firstName);
            argUrl.setArg("lastname", lastName);
            argUrl.setArg("email", email);
            // isOver16 is always sent as "1", and no parameter exists to send anything else.
            argUrl.setArg("isOver16", "1");
            // The boolean becomes "1" or "0", so passing true sends newsletter=1.
            argUrl.setArg("newsletter", subscribeToNewsLetter ? "1" : "0");
            CampaignSignUpRequest request = new CampaignSignUpRequest(argUrl.toString(), response, response, tag);
            mQueue.add(request);
        } else {
            throw new MissingDataException("No provider implemented for: " + urlData.getProvider());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void campaignTap(final int timeout, final String userid, final String latitude, final String longitude, float radius, final Object tag, final DataProviderListener<TapResponse> listener) throws ServiceException {
        VolleyResponseListener<TapResponse> response = new VolleyResponseListener<>(listener);
        McdonaldsConfiguration.Url urlData = mConfiguration.getUrl("URL_CAMPAIGN_TAP");
        if (urlData.getProvider().equals("exait")) {
            McdonaldsConfiguration.ArgBuilder argUrl = urlData.getArgBuilder();
            argUrl.setArg("userid", userid);
            argUrl.setArg("lat", latitude);
            argUrl.setArg("lon", longitude);
            // Concatenating with "" uses Float's text form, so a radius of 2.5f becomes "2.5" and
            // 500f becomes "500.0".
            argUrl.setArg("radius", radius+"");
            TapRequest request = new TapRequest(argUrl.toString(), response, response, tag);
            // The timeout is Volley's initial timeout in milliseconds, while the retry count and
            // backoff keep Volley's defaults. With the default multiplier, a 5000 ms first attempt
            // is followed by one retry that waits 10000 ms.
            request.setRetryPolicy(new DefaultRetryPolicy(timeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            mQueue.add(request);
        } else {
            throw new MissingDataException("No provider implemented for: " + urlData.getProvider());
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void campaignBlendedIce(final int timeout, final String userid, final Object tag, final DataProviderListener<BlendedIceGameResponse> listener) throws ServiceException {
        VolleyResponseListener<BlendedIceGameResponse> response = new VolleyResponseListener<>(listener);
        McdonaldsConfiguration.Url urlData = mConfiguration.getUrl("URL_CAMPAIGN_BLENDED_ICE");
        if (urlData.getProvider().equals("exait")) {
            McdonaldsConfiguration.ArgBuilder argUrl = urlData.getArgBuilder();
            argUrl.setArg("userid", userid);
            BlendedIceGameRequest request = new BlendedIceGameRequest(argUrl.toString(), response, response, tag);
            // Uses the same retry setup as the tap call, so only these two calls honour a
            // caller-given timeout, and the other calls here set no policy of their own.
            request.setRetryPolicy(new DefaultRetryPolicy(timeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            mQueue.add(request);
        } else {
            throw new MissingDataException("No provider implemented for: " + urlData.getProvider());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getRegionalCampaignRestaurants(final Object tag, final DataProviderListener<List<RegionalCampaignRestaurant>> listener) throws ServiceException {
        VolleyResponseListener<List<RegionalCampaignRestaurant>> response = new VolleyResponseListener<>(listener);
        McdonaldsConfiguration.Url urlData = mConfiguration.getUrl("URL_REGIONAL_CAMPAIGN");
        // Unlike the others, this call has no provider check and no arguments. The URL entry's own
        // toString is used directly, so the request is built whatever provider the entry names.
        RegionalCampaignRestaurantsRequest regionalCampaignRestaurantsRequest = new RegionalCampaignRestaurantsRequest(urlData.toString(), response, response, tag);
        mQueue.add(regionalCampaignRestaurantsRequest);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void cancelRequests(final Object tag) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getCampaignFortyYearJourneyStart(final String userId,final Object tag, final DataProviderListener<JourneyStartModel> listener) throws ServiceException {
        // Here the URL is looked up before the wrapper is built, the reverse of the earlier
        // methods, and neither step depends on the other.
        McdonaldsConfiguration.Url urlData = mConfiguration.getUrl("URL_CAMPAIGN_FORTYYEAR_JOURNEY_START");
        VolleyResponseListener<JourneyStartModel> responseListener = new VolleyResponseListener<>(listener);

        if (urlData.getProvider().equals("exait")) {
            McdonaldsConfiguration.ArgBuilder rgBuilder= urlData.getArgBuilder();
            rgBuilder.setArg("userid", userId);

            // The name is fully qualified because the mccafetap JourneyStartRequest imported above
            // has the same simple name, and that import would otherwise be used.
            mcdonalds.dataprovider.request.exait.campaign.fortyyear.JourneyStartRequest journeyStartRequest = new mcdonalds.dataprovider.request.exait.campaign.fortyyear.JourneyStartRequest(rgBuilder.toString(),responseListener,responseListener,tag);
            mQueue.add(journeyStartRequest);
        } else
        {
            throw new MissingDataException("No provider implemented for : "+ urlData.getProvider());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void campaignFortyYearClaimCode(final String userId, final String claimCode,final Object tag,final DataProviderListener<SendCodeResponse> listener) throws ServiceException {
        McdonaldsConfiguration.Url urlData = mConfiguration.getUrl("URL_CAMPAIGN_FORTYYEAR_CLAIM_CODE");
        VolleyResponseListener<SendCodeResponse> responseListener = new VolleyResponseListener<>(listener);

        if (urlData.getProvider().equals("exait")){
            McdonaldsConfiguration.ArgBuilder rgBuilder= urlData.getArgBuilder();
            rgBuilder.setArg("userid", userId);
            rgBuilder.setArg("code",claimCode);

            // ClaimCodeRequest takes the tag before the two listener arguments, the reverse of the
            // other request constructors here, so keep that order when editing.
            ClaimCodeRequest claimCodeRequest = new ClaimCodeRequest(rgBuilder.toString(),tag,responseListener,responseListener);
            mQueue.add(claimCodeRequest);
        } else {
            throw new MissingDataException("No provider implemented for : "+ urlData.getProvider());
        }
    }
}
