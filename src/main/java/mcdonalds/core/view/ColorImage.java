/*
 * An ImageView that recolors its whole drawable with one color. The color comes from the first
 * attribute of the ColorImage styleable at construction, or from setImageColor. It is kept in a
 * field and applied as an SRC_IN color filter, so each pixel takes that color and keeps its own
 * alpha. clearImageColor removes the filter.
 */
package mcdonalds.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

import mcdonalds.core.R;

public class ColorImage extends ImageView {

    private int mImageColor;

    public ColorImage(Context context) {
        super(context);
    }

    public ColorImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorImage, defStyle, 0);
        if (a.hasValue(0)) {
            setImageColor(a.getColor(0, 0));
        }
        a.recycle();
    }

    public int getImageColor() {
        return mImageColor;
    }

    public void setImageColor(int color) {
        // In the layout editor the call does nothing, so neither the field nor the filter changes.
        if (!isInEditMode()) {
            mImageColor = color;
            setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        }
    }

    public void clearImageColor() {
        mImageColor = 0;
        setColorFilter(null);
    }
}
