/*
 * Carries the optional filters for a weighted-content query. WeightedContentRequest sends each
 * non-null field as a query parameter, while the two boolean flags are always sent.
 */
package co.braviria.sdk.model.consumer;

import java.util.Date;

public class WeightedContentInfo {

	public Float latitude = null;
	public Float longitude = null;
	public Number categoryId = null;
	public Date dateTime = null;
	public Integer offset = null;
	public Integer limit = null;
	public Number regionId = null;
	public String tagExpression = null;
	public String include = null;
	public boolean includeVenueRelatedOffers = false;
	public boolean ignoreDailyTimeFilter = false;
	/**
	 * Sent under the parameter name venueId rather than this field's name.
	 */
	public Integer filterByVenueId = null;
	
	public WeightedContentInfo() {
		super();
	}
}
