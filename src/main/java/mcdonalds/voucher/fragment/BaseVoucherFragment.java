package mcdonalds.voucher.fragment;

import mcdonalds.core.base.fragment.BaseFragment;

/**
 * Base of the voucher detail page and of its footers, which the page holds as child fragments.
 * The support FragmentActivity routes the result of a fragment's startActivityForResult to that
 * fragment, child fragments included, so a footer receives its own results in onActivityResult.
 */
public class BaseVoucherFragment extends BaseFragment {
}
