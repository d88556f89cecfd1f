/*
 * Sort keys for offer searches; each is sent as its constant name.
 */
package co.braviria.sdk.model.offer;

public enum OrderBy {

	Weighting,
	Title,
	LastUpdatedAt,
	StartDate;
	
	@Override
	public String toString() {
		return this.name();
	}
}
