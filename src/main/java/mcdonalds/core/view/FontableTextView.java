package mcdonalds.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import mcdonalds.core.R;
import mcdonalds.core.lib.helpers.TypefaceHelper;

/**
 * TextView whose font is a file in the assets folder, named by the Ape font attribute as on
 * FontableButton, or set with setFont.
 */
public class FontableTextView extends TextView {

    public FontableTextView(Context context) {
        super(context);
    }

    public FontableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {

            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Ape);
            int n = array.getIndexCount();
            for (int i = 0; i < n; ++i) {
                int attr = array.getIndex(i);
                switch (attr) {
                    case 0:
                        setFont(array.getString(attr));
                        break;
                    default:
                        break;
                }
            }

            array.recycle();
        }
    }

    /**
     * Sets the font from a file in the assets folder, e.g. "Roboto-Light.ttf".
     */
    public void setFont(String path) {
        setTypeface(TypefaceHelper.getTypeface(getContext(), path));
    }
}
