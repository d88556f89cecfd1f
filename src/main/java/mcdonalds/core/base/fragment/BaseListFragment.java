/*
 * Empty subclass of the support-library ListFragment with no behaviour of its own.
 */
package mcdonalds.core.base.fragment;

import android.support.v4.app.ListFragment;

public class BaseListFragment extends ListFragment {
}
