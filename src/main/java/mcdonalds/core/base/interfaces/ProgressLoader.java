package mcdonalds.core.base.interfaces;

/**
 * Implemented by activities that show a loading indicator on behalf of their fragments and views.
 */
public interface ProgressLoader {

    /**
     * Shows the loader after the usual delay.
     */
    void showLoader();

    /**
     * Shows the loader, at once when forceShow is true.
     */
    void showLoader(boolean forceShow);

    void hideLoader();
}
