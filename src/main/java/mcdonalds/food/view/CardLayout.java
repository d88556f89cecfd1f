/*
 * Builds a card-style container: an inner LinearLayout painted with the card background color
 * holds the children, and a 2-pixel strip painted with the shadow color sits beneath it. Colors
 * come from styled attributes, with opaque white and a light gray as fallbacks. init carries the
 * outer orientation and padding over to the inner layout, then makes the outer layout vertical
 * with no padding. Public add and remove calls are sent to the inner layout, while interalAddView
 * places views directly in the outer layout through super.addView.
 */
package mcdonalds.food.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import mcdonalds.food.R;

public class CardLayout extends LinearLayout {

    int mCardBackgroundColor;
    int mCardShadowColor;
    LinearLayout mLinearLayout;

    public CardLayout(Context context) {
        super(context);
        mCardBackgroundColor = 0xFFFFFFFF;
        mCardShadowColor = 0xFFE1E1E1;
        init(context);
    }

    public CardLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.cardLayoutStyle);
    }

    /**
     * In layout-preview edit mode no default style or style resource is applied, so only the
     * attributes written in XML are read.
     */
    public CardLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs);
        TypedArray typedArray;
        if(isInEditMode()) {
            typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CardLayout, 0, 0);
        } else {
            typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CardLayout, defStyle, R.style.Widget_CardLayout);
        }

        // index 0: background color, index 1: shadow color
        if (typedArray.hasValue(0)) {
            mCardBackgroundColor = typedArray.getColor(0, 0x00000000);
        } else {
            mCardBackgroundColor = 0xFFFFFFFF;
        }
        if(typedArray.hasValue(1)) {
            mCardShadowColor = typedArray.getColor(1, 0x00000000);
        } else {
            mCardShadowColor = 0xFFE1E1E1;
        }

        // Recycling releases the TypedArray, so both colors must be read before this point.
        typedArray.recycle();
        init(context);
    }

    public void init(Context context) {
        mLinearLayout = new LinearLayout(context);
        mLinearLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLinearLayout.setOrientation(getOrientation());
        mLinearLayout.setPadding(getPaddingLeft(),getPaddingTop(),getPaddingRight(),getPaddingBottom());
        mLinearLayout.setBackgroundColor(mCardBackgroundColor );

        interalAddView(mLinearLayout);

        View shadow = new View(context);
        shadow.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
        shadow.setBackgroundColor(mCardShadowColor);

        interalAddView(shadow);

        setPadding(0,0,0,0);
        setOrientation(VERTICAL);
    }

    private void interalAddView(View view){
        // This calls the overridden removeAllViews, which clears only the inner layout; the inner
        // layout is empty when init adds it, and the card views already in the outer layout stay.
        removeAllViews();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = generateDefaultLayoutParams();
            if (params == null) {
                throw new IllegalArgumentException ("generateDefaultLayoutParams() cannot return null");
            }
        }
        super.addView(view, -1, params);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children added from XML or code land inside the card, and the outer layout keeps just
        // the card and its shadow.
        mLinearLayout.addView(child, index, params);
        requestLayout();
        invalidate();
    }

    @Override
    public void removeView(View view) {
        // Only the inner layout is affected, so the card and shadow can never be removed this way.
        mLinearLayout.removeView(view);
    }

    @Override
    public void removeAllViews() {
        mLinearLayout.removeAllViews();
    }

}
