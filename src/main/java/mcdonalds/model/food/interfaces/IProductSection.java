/*
 * Titled group of rows; the wildcard lets it return a list of any IProductRow subtype.
 */
package mcdonalds.model.food.interfaces;

import java.util.List;

public interface IProductSection {
    String getTitle();
    List<? extends IProductRow> getItems();
}
