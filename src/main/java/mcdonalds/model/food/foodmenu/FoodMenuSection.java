/*
 * Holds a titled list of menu items.
 */
package mcdonalds.model.food.foodmenu;

import java.util.ArrayList;
import java.util.List;

public class FoodMenuSection {

    private List<FoodMenuItem> foodMenuItems;
    private String title;

    public FoodMenuSection() {
        // Starts with an empty list, so the getter does not return null after this constructor.
        this.foodMenuItems = new ArrayList<>();
    }

    public FoodMenuSection(String title, List<FoodMenuItem> items) {
        this.title = title;
        // Keeps the caller's list itself, so later changes to it show through getFoodMenuItems,
        // and a null list stays null.
        this.foodMenuItems = items;
    }

    public List<FoodMenuItem> getFoodMenuItems() {
        return foodMenuItems;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
