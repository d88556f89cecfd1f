/*
 * Sort directions whose toString gives the query value, asc or desc.
 */
package co.braviria.sdk.model.offer;

public enum OrderDirection {

	Ascending("asc"),
	Descending("desc");
	
	String mString;
	
	private OrderDirection(String name) {
			mString = name;
	}
	
	@Override
	public String toString() {
		return mString;
	}
}
