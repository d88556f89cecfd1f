/*
 * Shows a dialog that lists every available map filter as a checkable row, backed by the shared
 * MapFilter instance. Tapping a row flips that item's state and calls reportFilterChange, which
 * notifies listeners and saves the states. The positive button passes to the parent's
 * FilterCallback.onOk and closes the dialog. The negative button is rewired once the dialog shows,
 * so it resets all filters, calls onCancel and redraws the list while the dialog stays open.
 * setFilterCallback must be called before either button is pressed, or the click throws.
 */
package mcdonalds.restaurants.map.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;

import mcdonalds.core.lib.helpers.TrackerService;
import mcdonalds.restaurants.R;
import mcdonalds.restaurants.map.filter.MapFilter;
import mcdonalds.restaurants.map.filter.MapFilterItem;

/**
 * Dialog to display various filter options upon user interaction.
 */
public class FilterFragment extends DialogFragment {
    private static final String MAP_FILTER_ARGUMENT = "MAP_FILTER_ARGUMENT";

    /**
     * Set only through setFilterCallback; both button handlers throw IllegalArgumentException
     * while it is null.
     */
    private FilterCallback mFilterCallback; // Communication with parent fragment

    public static FilterFragment newInstance() {
        FilterFragment filterFragment = new FilterFragment();

        return filterFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because the AlertDialog hosts it through setView.
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_filter, null);

        final ListView listView = (ListView) v.findViewById(R.id.filter_list_view);
        final FilterAdapter filterAdapter = new FilterAdapter();
        listView.setAdapter(filterAdapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.restaurant_button_filters))
                .setView(v)
                .setPositiveButton(R.string.restaurant_filter_dialog_ok_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (mFilterCallback == null) {
                            throw new IllegalArgumentException("The parent fragment must implement the FilterCallback interface");
                        }
                        mFilterCallback.onOk();
                    }
                })
                .setNegativeButton(R.string.restaurant_filter_dialog_clean_button,
                        null);

        Dialog dialog = builder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The dialog's buttons can be looked up only once it is shown, which is why this
                // happens in the show listener.
                Button b = ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_NEGATIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mFilterCallback == null) {
                            throw new IllegalArgumentException("The parent fragment must implement the FilterCallback interface");
                        }

                        //Clearing the filter items in adapter should not dismiss the dialog.
                        filterAdapter.clearAllFilter();
                        // The reset runs first, so onCancel sees every filter already off and
                        // saved, and the redraw that follows shows unchecked rows.
                        mFilterCallback.onCancel();
                        filterAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        return dialog;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the dialog is tracked again.
        TrackerService.trackView(getString(R.string.track_view_map_filter));
    }

    public void setFilterCallback(FilterCallback filterCallback) {
        mFilterCallback = filterCallback;
    }

    public class FilterAdapter extends BaseAdapter {

        /**
         * Evaluated when onCreateDialog constructs the adapter, while getActivity is available.
         */
        MapFilter mapFilter = MapFilter.getInstance(getActivity());

        @Override
        public int getCount() {
            // Reads the live list on each call, so the row count follows any later
            // initAvailableFilters.
            return mapFilter.getAvailableFilters().size();
        }

        @Override
        public MapFilterItem getItem(int i) {
            return mapFilter.getAvailableFilters().get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0.
            return 0;
        }

        public void clearAllFilter() {
            mapFilter.resetFilters();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Recycled rows keep their ViewHolder in the tag, so the checked text view is found
            // only once per row view.
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(getActivity(), R.layout.filter_list_item, null);
                holder.checkedTextView = (CheckedTextView) view.findViewById(R.id.restaurant_filter_text);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final MapFilterItem mapFilterItem = getItem(i);
            String filter = mapFilterItem.getFilterText();
            holder.checkedTextView.setText(filter);
            holder.checkedTextView.setChecked(mapFilterItem.isOn());
            // The listener is replaced on each bind, so a recycled view toggles the item at its
            // current position, not the one it first showed.
            holder.checkedTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckedTextView checkedTextView = (CheckedTextView) view;
                    checkedTextView.toggle();
                    boolean isChecked = checkedTextView.isChecked();
                    // The view is toggled first and then read back, so the item's flag always
                    // matches what the row shows.
                    mapFilterItem.setIsOn(isChecked);
                    // Only the item's flag changes here; getActiveFilters reflects it once
                    // updateActiveFilters has run.
                    MapFilter.reportFilterChange();
                }
            });

            return view;
        }
    }

    static class ViewHolder {
        CheckedTextView checkedTextView;
    }

    /**
     * Interface to allow communication from this fragment to its parent.
     */
    public interface FilterCallback {

        /**
         * Called after the clean button has reset and saved all filters; the dialog stays open.
         */
        void onCancel();

        /**
         * Called from the positive button, after which the dialog closes.
         */
        void onOk();
    }
}
