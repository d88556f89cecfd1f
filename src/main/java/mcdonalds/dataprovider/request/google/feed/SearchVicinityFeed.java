/*
 * Serves as the Jackson binding target for a vicinity reply. It keeps only the results array,
 * ignores every other key, and exposes the array through getResults.
 */
package mcdonalds.dataprovider.request.google.feed;

import java.util.ArrayList;

import mcdonalds.model.google.Vicinity;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class SearchVicinityFeed {

	@JsonProperty ("results")
	private ArrayList<Vicinity> results;
	
	@JsonIgnore
	public ArrayList<Vicinity> getResults(){
		return results;
	}
	
	@Override
	public String toString() {
		// Lists the results using each Vicinity's own toString.
		return "SearchVicinityFeed [results=" + results + "]";
	}
}
