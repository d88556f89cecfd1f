package mcdonalds.core.base.interfaces;

/**
 * Implemented by activities that can open an in-app url: fragments cast their host activity to it
 * to move between screens.
 */
public interface Navigator {

    /**
     * Opens the screen the url maps to.
     *
     * @param url the in-app url
     * @return true when the url was handled
     */
    boolean navigate(String url);

    /**
     * Returns to the home screen.
     *
     * @return true when handled
     */
    boolean navigateHome();
}
