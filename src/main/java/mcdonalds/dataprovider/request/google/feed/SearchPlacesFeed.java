/*
 * Serves as the Jackson binding target for a places reply. It keeps only the results array,
 * ignores every other key, and exposes the array through getResults.
 */
package mcdonalds.dataprovider.request.google.feed;

import java.util.ArrayList;

import mcdonalds.model.google.Place;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class SearchPlacesFeed {
	
	@JsonProperty ("results")
	private ArrayList<Place> results;
	
	@JsonIgnore
	public ArrayList<Place> getResults(){
		return results;
	}
	
	@Override
	public String toString() {
		// Lists the results using each Place's own toString.
		return "SearchPlacesFeed [results=" + results + "]";
	}
}
