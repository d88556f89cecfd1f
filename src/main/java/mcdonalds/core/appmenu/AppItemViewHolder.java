/*
 * Holds one item row of the menu and switches its title and icon between a rest colour and a
 * pressed colour. The adapter creates it, calls setData and setSelected on every bind, and finds
 * it again through the view's tag on recycling and on click. While a finger is down the row shows
 * the pressed colours, and the selected flag decides whether lifting it restores the rest colours.
 */
package mcdonalds.core.appmenu;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import mcdonalds.core.R;

public class AppItemViewHolder implements AppMenuAdapter.ViewHolder, View.OnTouchListener {

    private View mView;
    private TextView mTitle;
    private ImageView mAppIcon;
    private AppMenuAdapterItem mItem;
    /**
     * True while this row's URL equals the adapter's selected URL, which keeps the pressed colours
     * after a touch ends.
     */
    private boolean mIsSelected;
    private int mColor;
    /**
     * SRC_IN keeps the icon's alpha but replaces its colour, so any icon drawable shows as a flat
     * shape in the filter's colour.
     */
    private PorterDuffColorFilter mColorFilter;
    private int mPressedColor;
    private PorterDuffColorFilter mPressedColorFilter;

    public AppItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Inflated without attaching to a parent; the list attaches the returned row itself.
        mView = inflater.inflate(R.layout.appmenu_item, null, false);
        mView.setClickable(true);
        // The tag is how the adapter gets this holder back from a recycled view and from the
        // clicked view.
        mView.setTag(this);
        mView.setOnTouchListener(this);

        mColor = inflater.getContext().getResources().getColor(R.color.Mcdonalds_White);
        mColorFilter = new PorterDuffColorFilter(mColor, PorterDuff.Mode.SRC_IN);

        mPressedColor = inflater.getContext().getResources().getColor(R.color.Mcdonalds_Yellow);
        mPressedColorFilter = new PorterDuffColorFilter(mPressedColor, PorterDuff.Mode.SRC_IN);

        mTitle = (TextView) mView.findViewById(R.id.appmenu_item_title);
        mTitle.setTextColor(mColor);

        mAppIcon = (ImageView) mView.findViewById(R.id.appmenu_item_icon);
        mAppIcon.setColorFilter(mColorFilter);
    }

    public View getView() {
        return mView;
    }

    public void setData(AppMenuAdapterItem item) {
        mItem = item;
        mTitle.setText(item.getTitle());
        mAppIcon.setImageDrawable(item.getIcon());
    }

    public void resetData() {
    }

    public AppMenuAdapterItem getItem() {
        return mItem;
    }

    /**
     * A selected row keeps the pressed colours and stops being clickable, so a tap on the current
     * entry no longer performs a click or reaches the adapter's listener.
     */
    public void setSelected(boolean selected) {
        mIsSelected = selected;
        if (mIsSelected) {
            mTitle.setTextColor(mPressedColor);
            mAppIcon.setColorFilter(mPressedColorFilter);
            mView.setClickable(false);
        } else {
            mTitle.setTextColor(mColor);
            mAppIcon.setColorFilter(mColorFilter);
            mView.setClickable(true);
        }
    }

    /**
     * Returns false so the touch still reaches the view's click handling; colours only mirror the
     * press. Releasing restores the rest colours unless the row is the selected one.
     */
    public boolean onTouch(View v, MotionEvent e) {

        // A press shows the pressed colours on every row, including the selected one where they
        // are already set.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mTitle.setTextColor(mPressedColor);
            mAppIcon.setColorFilter(mPressedColorFilter);
        } else if ((e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) && !mIsSelected) {
            mTitle.setTextColor(mColor);
            mAppIcon.setColorFilter(mColorFilter);
        }

        return false;
    }
}
