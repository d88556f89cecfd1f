/*
 * Pairs an allergy title with an on/off flag. Both values can be changed after construction
 * through the setters.
 */
package mcdonalds.model.restaurant;

public class Allergy {
    private String mTitle;
    private boolean mIsEnabled;

    public Allergy (String title, boolean enabled){
        mTitle = title;
        mIsEnabled = enabled;
    }

    public void setTitle(String title){
        mTitle = title;
    }

    public void setEnabled(boolean enabled){
        mIsEnabled = enabled;
    }

    public String getTitle() { return mTitle;}

    public boolean isEnabled() {
        return mIsEnabled;
    }

}
