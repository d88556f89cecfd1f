/*
 * An EditText whose background drawable is tinted with one color. The color comes from an XML
 * attribute when one is present, and otherwise from a color resource. The attribute constructors
 * must read the color before init runs, because init applies whatever value is then in the field.
 * The single-argument constructor skips attribute reading and goes straight to the resource color.
 */
package mcdonalds.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;

import mcdonalds.core.R;

public class CountryColorEditText extends EditText {

    /**
     * The value -1 means no color has been read yet. When init sees it, it loads the resource
     * color.
     */
    private int mBackgroundColor = -1;

    public CountryColorEditText(Context context) {
        super(context);
        init();
    }

    public CountryColorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(context, attrs);
        init();
    }

    public CountryColorEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(context, attrs);
        init();
    }

    private void setBackgroundColor(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CountryColorEditText);
        int n = array.getIndexCount();
        for (int i = 0; i < n; ++i) {
            int attr = array.getIndex(i);
            switch (attr) {
                // The value 0 is the index of the attribute's position within the
                // CountryColorEditText styleable. Any other attribute is ignored.
                case 0:
                    mBackgroundColor = array.getColor(attr, -1);
                    break;
                default:
                    break;
            }
        }

        array.recycle();
    }

    private void init() {
        if (!isInEditMode()) {
            // The tint is applied only above Honeycomb and outside the layout editor. In the other
            // cases the background is left as it is.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                if (mBackgroundColor == -1) {
                    mBackgroundColor = getContext().getResources().getColor(R.color.Mcdonalds_CountryColor);
                }
                getBackground().setColorFilter(new PorterDuffColorFilter(mBackgroundColor, PorterDuff.Mode.SRC_IN));
            }
        }
    }

}
