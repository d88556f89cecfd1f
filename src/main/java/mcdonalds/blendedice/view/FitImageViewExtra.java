/*
 * ImageView that draws a bitmap drawable itself, scaled the same way on both axes so the bitmap's
 * width matches the view's width. After each such draw it records the scaled height and tells an
 * optional listener, which can then read that height through the getter.
 */
package mcdonalds.blendedice.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FitImageViewExtra extends ImageView {
	
	/**
	 * Stays -1 until a bitmap drawable is first drawn; e.g. a 200x100 bitmap in a 600 px wide view
	 * gives scale 3 and height 300.
	 */
	private float bitmapHeightAfterScale = -1;
	
	public FitImageViewExtra(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Scales the bitmap to fill the view's width
	@Override
	protected void onDraw(Canvas canvas) {
		
		float scaleFct = 0;

		// Other drawables are not drawn at all, since super.onDraw is never called, and the
		// listener is not notified.
		if(getDrawable() != null && getDrawable() instanceof BitmapDrawable) {

			Bitmap bm = ((BitmapDrawable) (getDrawable())).getBitmap();

			float width = getWidth();
			float bmWidth = bm.getWidth();

			scaleFct = width / bmWidth;

			// Saving and restoring keeps the scale from affecting anything drawn on this canvas
			// later.
			canvas.save();

			canvas.scale(scaleFct, scaleFct);

			bitmapHeightAfterScale = scaleFct * bm.getHeight();
			
			canvas.drawBitmap(bm, 0, 0, null);
			canvas.restore();
			
			if (this.listener != null)
				this.listener.FitImageViewExtra_Drawn(this);
		}
	}
	
	public float getBitmapHeightAfterScale() {
		return this.bitmapHeightAfterScale;
	}
	
	public interface FitImageViewExtraListener {
		public void FitImageViewExtra_Drawn(FitImageViewExtra fitImageViewExtra);
	}
	
	FitImageViewExtraListener listener = null;
	
	public void setFitImageViewExtraListener(FitImageViewExtraListener listener) {
		this.listener = listener;
	}
	
}
