/*
 * Holds one weighted item returned by the weighted-content query. It has a type string, an integer
 * weight and up to three payloads (advertisement, offer, venue), any of which may be null. There
 * are no setters; WeightedContentRequest fills the fields by decoding JSON with Gson.
 */
package co.braviria.sdk.model.consumer;

import co.braviria.sdk.model.advertisement.Advertisement;
import co.braviria.sdk.model.offer.Offer;
import co.braviria.sdk.model.offer.Venue;

/**
 * Class defining weighted content
 */
public class WeightedContent {

	
	private Advertisement advertisement;
	private Offer offer;
	private String type; 
	private Venue venue;
	private int weight; 

	public String getType() {
		return type;
	}
	

	public int getWeight() {
		return weight;
	}

	public Offer getOffer() {
		return offer;
	}

	public Venue getVenue() {
		return venue;
	}
	
	public Advertisement getAdvertisement() {
		return advertisement;
	}
	
	@Override
	public String toString() {
		// Builds a multi-line dump in which type and weight always appear and each payload appears
		// only when it is non-null. Every line ends in a space and a newline.
		StringBuffer str = new StringBuffer();
		
		str.append(String.format("type : %s \n",type));
		str.append(String.format("weight : %d \n",weight));
		
		if (advertisement != null)
			str.append(String.format("Advertisement : %s \n",advertisement.toString()));
		
		if (offer != null)
			str.append(String.format("Offer : %s \n",offer.toString()));
		
		if (venue != null)
			str.append(String.format("Venue : %s \n",venue.toString()));
		
		return str.toString();
	}
}
