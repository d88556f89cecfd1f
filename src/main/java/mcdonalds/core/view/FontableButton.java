/*
 * A Button that reads a typeface, a maximum line count and an ellipsis string from XML attributes,
 * and enforces the line limit itself during layout. When the laid-out text has more lines than
 * allowed, onLayout first trims characters until the text fits. It then cuts room for the
 * ellipsis, strips trailing whitespace, appends the ellipsis and finally lets the superclass lay
 * out. The shortened text replaces the button's text, so the removed part is not kept.
 */
package mcdonalds.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import mcdonalds.core.R;
import mcdonalds.core.lib.helpers.TypefaceHelper;

public class FontableButton extends Button {
    private String mEllipsize;
    /**
     * The value -1 means no line limit. This field is what onLayout checks.
     */
    private int mLines = -1;

    public FontableButton(Context context) {
        super(context);
        mEllipsize = "...";
    }

    public FontableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEllipsize = "...";
        if (!isInEditMode()) {

            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Ape);
            int n = array.getIndexCount();
            for (int i = 0; i < n; ++i) {
                int attr = array.getIndex(i);
                switch (attr) {
                    // Indices are positions in the Ape styleable: 0 is the typeface name passed to
                    // TypefaceHelper, 1 is the line limit and 2 is the ellipsis string.
                    case 0:
                        Typeface typeface = TypefaceHelper.getTypeface(context, array.getString(attr));
                        setTypeface(typeface);
                        break;
                    case 1:
                        mLines = array.getInt(attr, -1);
                        break;
                    case 2:
                        mEllipsize = array.getString(attr);
                        break;
                    default:
                        break;
                }
            }

            array.recycle();
        }
    }

    public void setFont(String path) {
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), path);
        setTypeface(typeface);
    }

    public void setEllipsis(String ellipsis) {
        mEllipsize = ellipsis;
    }

    /**
     * This override only stores the limit for onLayout. It does not call TextView's setLines.
     */
    @Override
    public void setLines(int lines) {
        this.mLines = lines;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if ((mLines != -1) && (getLineCount() > mLines)) {
            reduceLines();
            prepareForEllipsize();
            removeTrailingSpaces();
            addEllipsize();
        }
        super.onLayout(changed, l, t, r, b);
    }

    private void reduceLines() {
        String string = getText().toString();
        // Each recursive call drops the last character, until the line count no longer exceeds
        // mLines or the limit is not positive.
        if (getLineCount() > 0 && mLines > 0 && getLineCount() > mLines) {
            string = string.substring(0, string.length() - 1);
            setText(string);
            reduceLines();
        }

    }

    private void removeTrailingSpaces() {
        String string = getText().toString().replaceAll("\\s+$", "");
        setText(string);
    }

    private void addEllipsize() {
        String string = getText().toString();
        setText(string + mEllipsize);
    }

    private void prepareForEllipsize() {
        String string = getText().toString();
        // This frees room for the ellipsis. For example, with the text "Hello wor" and "..." it
        // leaves "Hello ". removeTrailingSpaces then makes that "Hello", and addEllipsize turns it
        // into "Hello...".
        string = string.substring(0, string.length() - mEllipsize.length());
        setText(string);
    }

}
