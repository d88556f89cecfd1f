/*
 * Shows a dialog listing allergy filters, read from AllergyFilter's shared JSON array, as
 * checkable rows. Tapping a row toggles it and immediately writes the new state back through
 * AllergyFilter. The OK button notifies the callback, and the clear button disables every filter
 * and unchecks the rows without closing the dialog. A callback must be supplied through the
 * constructor or setFilterCallback before OK is pressed, or OK throws.
 */
package mcdonalds.food.fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;

import java.util.ArrayList;

import mcdonalds.food.R;
import mcdonalds.food.adapteritem.AllergyFilter;
import mcdonalds.food.view.FilterDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoodFilterFragment extends DialogFragment {

    private FilterAdapter mFilterAdapter;

    private FilterCallback mFilterCallback;
    /**
     * Every CheckedTextView the adapter has created, kept so clearFilters can uncheck them.
     * Recycled views are not added again.
     */
    private ArrayList<CheckedTextView> mCheckedTextViews;

    /**
     * The callback is not stored in the arguments. After the framework recreates the dialog
     * through the no-argument constructor, it stays null until setFilterCallback is called.
     */
    public static FoodFilterFragment newInstance(FilterCallback callback) {
        FoodFilterFragment filterFragment = new FoodFilterFragment(callback);
        return filterFragment;
    }

    public FoodFilterFragment() {
        mCheckedTextViews = new ArrayList<CheckedTextView>();
    }

    public FoodFilterFragment(FilterCallback callback) {
        mFilterCallback = callback;
        mCheckedTextViews = new ArrayList<CheckedTextView>();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_filter, null);

        ListView listView = (ListView) v.findViewById(R.id.filter_list_view);
        mFilterAdapter = new FilterAdapter();
        listView.setAdapter(mFilterAdapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.food_filter_dialog_title))
                .setView(v)
                .setPositiveButton(R.string.food_filter_dialog_ok_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Thrown when no callback was supplied.
                        if(mFilterCallback == null) {
                            throw new IllegalArgumentException("The parent fragment must implement the FilterCallback interface");
                        }
                        mFilterCallback.onOk();
                    }
                })
                .setNegativeButton(R.string.food_filter_dialog_clear, new FilterDialog(getActivity()) {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                clearFilters();
                            }
                        }
                )
                .setView(v);

        // The negative button's dialog listener is replaced once the dialog is shown, as set up
        // below.
        final AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {

                // Replacing the button's own click listener bypasses the dialog's default dismiss,
                // so clearing keeps the dialog open.
                Button b = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_NEGATIVE);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        clearFilters();
                    }
                });
            }
        });

        return dialog;
    }


    public void setFilterCallback(FilterCallback filterCallback){
        this.mFilterCallback = filterCallback;
    }

    public interface FilterCallback {
        public void onOk();
    }

    /**
     * Binds each entry of the AllergyFilter allergen array, an object with "title" and "enabled",
     * to one checkable row.
     */
    public class FilterAdapter extends BaseAdapter {

        AllergyFilter mAllergyFilter;

        @Override
        public int getCount() {

            // The row count is the length of the shared allergen array.
            return mAllergyFilter.getAllergens().length();

        }

        @Override
        public String getItem(int i) {
            String allergy = "";
            try {

                // Returns the entry's JSON string form. An out-of-range index throws
                // JSONException, which is logged, and "" is returned instead.
                allergy = mAllergyFilter.getAllergens().get(i).toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return allergy;
        }

        @Override
        public long getItemId(int i) {

            return 0;

        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder holder;

            // Only newly inflated rows get a holder and are recorded; recycled rows reuse the
            // holder stored in their tag.
            if (view == null) {

                holder = new ViewHolder();
                view = View.inflate(getActivity(), R.layout.food_filter_list_item, null);
                holder.checkedTextView = (CheckedTextView) view.findViewById(R.id.restaurant_filter_text);
                view.setTag(holder);

                // Keep track of created items so they can be cleared
                mCheckedTextViews.add(holder.checkedTextView);

            } else {
                holder = (ViewHolder) view.getTag();
            }

            String title = "";
            boolean enabled = false;
            // State is re-read from the shared array on every bind, so the checkbox mirrors
            // AllergyFilter. If a key is missing, the exception is logged and the row shows an
            // empty title and stays unchecked.
            JSONArray allergens = AllergyFilter.getAllergens();
            try {
                JSONObject allergen = allergens.getJSONObject(i);
                title = allergen.getString("title");
                enabled = allergen.getBoolean("enabled");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            holder.checkedTextView.setText(title);
            holder.checkedTextView.setChecked(enabled);
            holder.checkedTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleItem(view);
                }
            });

            return view;
        }

    }

    static class ViewHolder {
        CheckedTextView checkedTextView;
    }

    /**
     * Toggles the row, then writes an object with the displayed text as "title" and the new
     * checked state as "enabled" back through AllergyFilter.
     */
    private void toggleItem(View view) {

        CheckedTextView checkedTextView = (CheckedTextView) view;
        checkedTextView.toggle();
        boolean isChecked = checkedTextView.isChecked();
        String title = (String) checkedTextView.getText();

        JSONObject newAllergen = new JSONObject();
        try {
            newAllergen.put("title", title);
            newAllergen.put("enabled", isChecked);
            AllergyFilter.uppdateAllergen(newAllergen);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Disables every filter in the model, unchecks each tracked row, then notifies the adapter so
     * visible rows rebind from the cleared data.
     */
    private void clearFilters() {
        AllergyFilter.disableAllFilters();

        for (CheckedTextView view : mCheckedTextViews) {
            view.setChecked(false);
        }
        mFilterAdapter.notifyDataSetChanged();
    }

}
