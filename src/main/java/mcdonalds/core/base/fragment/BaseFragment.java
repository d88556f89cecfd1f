/*
 * Empty subclass of the support-library Fragment with no behaviour of its own.
 */
package mcdonalds.core.base.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
