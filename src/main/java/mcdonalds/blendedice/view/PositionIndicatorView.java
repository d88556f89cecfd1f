/*
 * Draws a centred horizontal row of mLength indicator drawables, using the "on" drawable at
 * mPosition and the "off" drawable everywhere else. Indicator sizes and spacing come from styled
 * attributes, from the drawables' intrinsic sizes, or from setIndicatorDrawables. onMeasure and
 * onDraw use the same width sum, so an unconstrained view fits the row exactly. goToNext and
 * goToPrevious step the position with wrap-around.
 */
package mcdonalds.blendedice.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import mcdonalds.core.R;


public class PositionIndicatorView extends View {
	private int mWidth = 1;
	private int mHeight = 1;
	/**
	 * -1 means no indicator is highlighted. Any value outside 0 to mLength - 1 draws every
	 * indicator as off.
	 */
	private int mPosition = -1;
	private int mLength = 0;
	private int mSpacing = 0;
	private Rect mIndicatorBounds = new Rect();
	private Drawable mIndicatorOn;
	private Drawable mIndicatorOff;
	private int mIndicatorOnWidth;
	private int mIndicatorOnHeight;
	private int mIndicatorOffWidth;
	private int mIndicatorOffHeight;
	private Resources resources;

	public PositionIndicatorView(Context context) {
		this(context, null);
		resources = getResources();
	}

	public PositionIndicatorView(Context context, AttributeSet set) {
		super(context, set);

		resources = getResources();

		// Attribute indices 4 and 5 supply the on and off drawables, 6 and 7 a square size for
		// each, and 8 the spacing.
		TypedArray a = context.obtainStyledAttributes(set,
				R.styleable.Ape);
		int n = a.getIndexCount();
		for (int i = 0; i < n; i++) {
			int item = a.getIndex(i);
			if (item == 4) {
				mIndicatorOn = a.getDrawable(item);
			} else if (item == 5) {
				mIndicatorOff = a.getDrawable(item);
			} else if (item == 6) {
				int width = (int) a.getDimension(item, -1);
				// A result of -1 means the attribute gave no value, so the current value is kept.
				// One dimension sets both the width and the height.
				if (width != -1)
					mIndicatorOnWidth = mIndicatorOnHeight = width;
			} else if (item == 7) {
				int width = (int) a.getDimension(item, -1);
				if (width != -1)
					mIndicatorOffWidth = mIndicatorOffHeight = width;
			} else if (item == 8) {
				int margin = (int) a.getDimension(item, -1);

				if (margin != -1)
					mSpacing = margin;
			}
		}

		if (!isInEditMode()) {
			// Falls back to the drawable's intrinsic size only when no size attribute was given.
			// The layout editor skips this.
			if (mIndicatorOffWidth == 0 && mIndicatorOffHeight == 0 && mIndicatorOff != null) {
				mIndicatorOffWidth = mIndicatorOff.getIntrinsicWidth();
				mIndicatorOffHeight = mIndicatorOff.getIntrinsicHeight();
			}

			if (mIndicatorOnWidth == 0 && mIndicatorOnHeight == 0 && mIndicatorOn != null) {
				mIndicatorOnWidth = mIndicatorOn.getIntrinsicWidth();
				mIndicatorOnHeight = mIndicatorOn.getIntrinsicHeight();
			}
		}
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		switch (MeasureSpec.getMode(widthMeasureSpec)) {
		// For example, 4 indicators with off width 10, on width 14 and spacing 5 give 3*10 + 14 +
		// 3*5 = 59.
		case MeasureSpec.UNSPECIFIED:
			// The width for an unconstrained measure includes the spacing between indicators.
			mWidth = (mLength - 1) * mIndicatorOffWidth + mIndicatorOnWidth
					+ (mLength - 1) * mSpacing;
			break;
		case MeasureSpec.AT_MOST:
		case MeasureSpec.EXACTLY:
		default:
			mWidth = MeasureSpec.getSize(widthMeasureSpec);
			break;
		}

		switch (MeasureSpec.getMode(heightMeasureSpec)) {
		case MeasureSpec.UNSPECIFIED:
			mHeight = Math.max(mIndicatorOffHeight, mIndicatorOnHeight);
			break;
		case MeasureSpec.AT_MOST:
			// Uses the taller of the two indicator heights, capped at the parent's limit.
			mHeight = Math.min(Math.max(mIndicatorOffHeight, mIndicatorOnHeight),
					MeasureSpec.getSize(heightMeasureSpec));
			break;
		case MeasureSpec.EXACTLY:
		default:
			mHeight = MeasureSpec.getSize(heightMeasureSpec);
			break;
		}

		setMeasuredDimension(mWidth, mHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int indicatorsWidth = getIndicatorsTotWidth();

		// Centres the row horizontally. The width includes only the spacing between indicators.
		mIndicatorBounds.left = (mWidth - indicatorsWidth) / 2;
		// Each indicator is centred vertically on its own height, then left moves past it plus the
		// spacing. With a width of 100 and a row of 59, the first indicator starts at 20. The on
		// drawable must be set when mPosition is in range, and the off drawable whenever mLength
		// is greater than 0.
		for (int i=0; i < mLength; i++) {
			if (i == mPosition) {
				mIndicatorBounds.top = (mHeight - mIndicatorOnHeight) / 2;
				mIndicatorBounds.right = mIndicatorBounds.left + mIndicatorOnWidth;
				mIndicatorBounds.bottom = mIndicatorBounds.top + mIndicatorOnHeight;

				mIndicatorOn.setBounds(mIndicatorBounds);
				mIndicatorOn.draw(canvas);
			} else {
				mIndicatorBounds.top = (mHeight - mIndicatorOffHeight) / 2;
				mIndicatorBounds.right = mIndicatorBounds.left + mIndicatorOffWidth;
				mIndicatorBounds.bottom = mIndicatorBounds.top + mIndicatorOffHeight;

				mIndicatorOff.setBounds(mIndicatorBounds);
				mIndicatorOff.draw(canvas);
			}
			mIndicatorBounds.left = mIndicatorBounds.right + mSpacing;
		}
	}

	/**
	 * Counts the on width only when the position is inside the row; otherwise every slot uses the
	 * off width.
	 */
	private int getIndicatorsTotWidth() {
		int width = 0;
		if (mPosition >= 0 && mPosition < mLength)
			width = (mLength - 1) * mIndicatorOffWidth + mIndicatorOnWidth;
		else
			width = mLength * mIndicatorOffWidth;

		width += (mLength - 1) * mSpacing;
		return width;
	}

	/**
	 * The height counterpart of getIndicatorsTotWidth: the taller of the two heights when the
	 * position is in range, otherwise the off height.
	 */
	private int getIndicatorsTotHeight() {
		int width = 0;
		if (mPosition >= 0 && mPosition < mLength)
			width = Math.max(mIndicatorOffHeight, mIndicatorOnHeight);
		else
			width = mIndicatorOffHeight;

		return width;
	}

	/**
	 * Uses a default size of 10dp for both kinds of indicator.
	 */
	public void setIndicatorDrawables(Drawable on, Drawable off) {
		setIndicatorDrawables(on, off, 10, 10);
	}

	public void setIndicatorDrawables(int on, int off) {
		setIndicatorDrawables(on, off, 10, 10);
	}

	/**
	 * The sizes are in dp and are converted to pixels. Each indicator is made square, and the new
	 * sizes take effect at the next measure and draw.
	 */
	public void setIndicatorDrawables(Drawable on, Drawable off,
			int onIndicatorWidth, int offIndicatorWidth) {
		mIndicatorOn = on;
		mIndicatorOff = off;

		int offWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				offIndicatorWidth, resources.getDisplayMetrics());
		int onWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				onIndicatorWidth, resources.getDisplayMetrics());

		mIndicatorOnWidth = mIndicatorOnHeight = onWidth;
		mIndicatorOffWidth = mIndicatorOffHeight = offWidth;
	}

	public void setIndicatorDrawables(int on, int off, int onIndicatorWidth,
			int offIndicatorWidth) {
		Drawable onDrawable = resources.getDrawable(on);
		Drawable offDrawable = resources.getDrawable(off);

		setIndicatorDrawables(onDrawable, offDrawable, onIndicatorWidth, offIndicatorWidth);
	}

	/**
	 * The spacing argument is in dp.
	 */
	public void setSpacing(int spacing) {
		mSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				spacing, resources.getDisplayMetrics());
		invalidate();
	}

	public void setLength(int length) {
		mLength = length;
		invalidate();
	}

	public void setPosition(int position) {
		mPosition = position;
		invalidate();
	}

	public int getPosition() {
		return mPosition;
	}

	/**
	 * Wraps from the last slot to 0. With length 3, position 2 becomes 0.
	 */
	public int goToNext() {
		mPosition = (mPosition == mLength - 1 ? 0 : mPosition + 1);
		invalidate();
		return mPosition;
	}

	/**
	 * Wraps to the last slot from position 0, and also from -1.
	 */
	public int goToPrevious() {
		mPosition = (mPosition <= 0 ? mLength - 1 : mPosition - 1);
		invalidate();
		return mPosition;
	}

	public int getLength() {
		return mLength;
	}
}
