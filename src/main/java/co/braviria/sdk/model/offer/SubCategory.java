/*
 * Holds a sub-category's id and name, readable only through getters.
 */
package co.braviria.sdk.model.offer;

/**
 * Represents a sub-category.
 */
public class SubCategory {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
