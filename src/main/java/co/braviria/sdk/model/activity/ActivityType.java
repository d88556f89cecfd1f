/*
 * Activity kinds with the settings the request code reads: the numeric code written in JSON,
 * whether the kind is sent at once, whether it is stored and sent at all, and whether it is
 * anonymous.
 */
package co.braviria.sdk.model.activity;

enum ActivityType
{
	ButtonClick(10, false, true, false), ButtonClickAnon(15, false, true, true),
	LocationCheckIn(1, true, true, false),
	AppPageImpression(2, false, true, false), AppPageImpressionAnon(16, false, true, true),
	OfferImpression(3, false, true, false),
	OfferRedemption(4, false, false, false),
	OfferClickThrough(5, false, true, false),
	OfferInstoreRedemption(6, false, true, false),
	AppStartup(7, false, true, false), AppStartupAnon(17, false, true, true),
	Registration(8, false, false, false),
	Login(9, false, false, false),
	OfferShare(11, false, true, false),
	AdvertisementImpression(12, false, true, false),
    AdvertisementClick(13, false, true, false),
    LoyaltyCard(20, false, true, false),
	AppInstall(14, false, true, true);

	
	public final int code;
	public final boolean runtime;
	public final boolean needSend;
	public final boolean anon;
	public final String endPoint;
	
	
	/**
	 * The anon flag alone picks the endpoint: anonymous kinds post to /activitiesAnon, all others
	 * to /activities.
	 */
	ActivityType(int code, boolean runtime, boolean needSend, boolean anon)
	{
		this.code = code;
		this.runtime = runtime;
		this.needSend = needSend;
		this.anon = anon;
		
		if (anon)
			endPoint = "/activitiesAnon";
		else 
			endPoint = "/activities";
	}
}
