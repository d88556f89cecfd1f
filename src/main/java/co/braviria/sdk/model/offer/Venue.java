/*
 * Describes a venue: contact details, location, region, opening hours, features and related
 * offers, through public fields and getters for most of them. toString builds a multi-line text
 * dump with one "name : value" line per field, followed by the entries of any nested lists.
 */
package co.braviria.sdk.model.offer;

import java.util.List;

public class Venue {
	public int id;
	public String name;
	public String address;
	public String phone;
	public String email;
	public String web;
	public Double latitude;
	public Double longitude;
	public int regionId;
	public String postCode;
	public String city;
	/**
	 * Public but without a getter, as are offers, merchantId and offerId.
	 */
	public Float distanceFromCurrentLocation;
	public List<VenueOpenHours> openHours;
	public String extendedData;
	public String externalId;
	public List<String> features;
	public List<Offer> offers;
	public int merchantId;
	public int offerId;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public String getWeb() {
		return web;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	
	public int getRegionId() {
		return regionId;
	}

	public List<VenueOpenHours> getOpenHours() {
		return openHours;
	}

	public String getExtendedData() {
		return extendedData;
	}

	public String getExternalId() {
		return externalId;
	}

	
	public String getPostCode() {
		return postCode;
	}

	public String getCity() {
		return city;
	}

	public List<String> getFeatures() {
		return features;
	}

	
	/**
	 * Each line ends with a space and then a newline; the open-hours entries add their own
	 * multi-line text.
	 */
	@Override
	public String toString() {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(String.format("id : %d \n", id));
		stringBuffer.append(String.format("name : %s \n", name));
		stringBuffer.append(String.format("address : %s \n", address));
		stringBuffer.append(String.format("phone : %s \n", phone));
		stringBuffer.append(String.format("email : %s \n", email));
		stringBuffer.append(String.format("web : %s \n", web));
		// The boxed coordinates are checked for null before toString is called, which would
		// otherwise throw; a null prints as the word null.
		stringBuffer.append(String.format("latitude : %s \n", latitude == null ? "null" :latitude.toString()));
		stringBuffer.append(String.format("longitude : %s \n", longitude == null ? "null" : longitude.toString()));
		stringBuffer.append(String.format("regionId : %d \n", regionId));
		stringBuffer.append(String.format("postCode : %s \n", postCode));
		stringBuffer.append(String.format("city : %s \n", city));
		stringBuffer.append(String.format("distanceFromCurrentLocation : %s \n", distanceFromCurrentLocation == null ? "null" : distanceFromCurrentLocation.toString()));
		
		// A null list is skipped entirely, and an empty list adds nothing either.
		if(openHours != null){
			for (VenueOpenHours venueOpenHours : openHours) {
				stringBuffer.append(String.format("%s \n", venueOpenHours.toString()));
			}
		}
		stringBuffer.append(String.format("extendedData : %s \n", extendedData));
		stringBuffer.append(String.format("externalId : %s \n", externalId));
		
		if(features != null){
			for (String feature : features) {
				stringBuffer.append(String.format("feature : %s \n", feature));
			}
		}
		if(offers != null){
			for (Offer offer : offers) {
				// Each related offer is appended through Offer.toString.
				stringBuffer.append(String.format("offer : %s \n", offer.toString()));
			}
		}
		
		return stringBuffer.toString();
	}
}
