/*
 * Supplies product rows to an AdapterView, binding each through a FoodItemViewHolder and passing
 * row taps to an optional listener. The holder's constructor stores itself as the row view's tag,
 * and getView and onClick read it back from there. setData swaps in a new list and refreshes the
 * view.
 */
package mcdonalds.food.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import mcdonalds.model.food.interfaces.IProductRow;

public class FoodItemAdapter extends BaseAdapter implements View.OnClickListener {
    public static interface FoodItemOnClickListener {
        public void OnItemClicked(View view, IProductRow item);
    }

    LayoutInflater mInflater;
    Context mContext;
    List<IProductRow> mItems;

    public void setFoodItemOnClickListener(FoodItemOnClickListener foodItemOnClickListener) {
        this.mFoodItemOnClickListener = foodItemOnClickListener;
    }

    FoodItemOnClickListener mFoodItemOnClickListener;

    /**
     * Starts with an empty list, so getCount is 0 until setData is called.
     */
    public FoodItemAdapter(LayoutInflater inflater) {
        super();
        mContext = inflater.getContext();
        mInflater = inflater;
        mItems = new ArrayList<IProductRow>();
    }

    /**
     * Keeps the caller's list itself rather than a copy; a null list makes getCount throw.
     */
    public void setData(List<IProductRow> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public IProductRow getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change whenever the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FoodItemViewHolder holder;
        // Only newly inflated rows get the click listener; recycled rows keep the one they already
        // have.
        if (convertView == null) {
            holder = new FoodItemViewHolder(mInflater, parent);
            convertView = holder.getView();
            convertView.setOnClickListener(this);
        } else {
            holder = (FoodItemViewHolder) convertView.getTag();
            // Cancels any pending image load so a stale request cannot fill the reused row with
            // the previous item's picture.
            holder.resetData();
        }

        IProductRow item = getItem(position);
        holder.setData(item);

        return convertView;
    }

    @Override
    public void onClick(View view) {
        Log.d("onClick", "Item CLicked");
        if (mFoodItemOnClickListener != null) {
            // The holder reached through the tag returns the item from its latest setData, so taps
            // on recycled rows report the current item.
            FoodItemViewHolder holder = (FoodItemViewHolder) view.getTag();
            mFoodItemOnClickListener.OnItemClicked(view, holder.getItem());
        }
    }
}
