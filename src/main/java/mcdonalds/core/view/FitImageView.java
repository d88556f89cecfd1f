/*
 * An ImageView that draws its bitmap scaled uniformly so the bitmap's width matches the view's
 * width, anchored at the top-left corner. Its height scales by the same factor. A null drawable,
 * or one that is not a BitmapDrawable, draws nothing, because super.onDraw is never called.
 */
package mcdonalds.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FitImageView extends ImageView {

    public FitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() != null) {
            if (getDrawable() instanceof BitmapDrawable) {
                Bitmap bm = ((BitmapDrawable) getDrawable()).getBitmap();
                // For example, a 200 px wide bitmap in a 600 px wide view gives a factor of 3.0.
                float scaleFactor = (float) this.getWidth() / (float) bm.getWidth();
                canvas.save();
                canvas.scale(scaleFactor, scaleFactor);
                canvas.drawBitmap(bm, 0, 0, null);
                canvas.restore();
            }
        }
    }
}
