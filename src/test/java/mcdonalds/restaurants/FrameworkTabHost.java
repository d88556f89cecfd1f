package mcdonalds.restaurants;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow is an old fake (tabs go into the TabHost itself, getTabWidget
 * finds the widget only in an activity's window, so a TabHost inflated in a fragment has none).
 * These shadows replace it with nothing, so the framework's TabHost and TabSpec run as on a phone.
 */
@Implements(TabHost.class)
public class FrameworkTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class FrameworkTabSpec {
    }
}
