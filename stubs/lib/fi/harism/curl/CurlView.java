/*
 * Stand-in for the page-curl view of the fi.harism.curl renderer (an OpenGL surface view that no
 * registry serves), written from the callers in mcdonalds.voucher. A plain View: it draws the
 * current page inside its margins, and a finger dragging a page sideways moves it; a drag over
 * half the page width completes the curl as the renderer's would: to the right it brings back the
 * page before the current index, to the left it curls the current page away. The current index
 * then moves by one and the page provider's curlEnded(index) is called. animateBack returns the
 * page to where the last completed curl began. A host (a test) completes a curl the way a finger
 * does, with touch events on the view.
 */
package fi.harism.curl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

public class CurlView extends View {

    public static final int SHOW_ONE_PAGE = 1;

    public interface PageProvider {
        int getPageCount();

        void updatePage(CurlPage page, int width, int height, int index);

        void curlEnded(int index);
    }

    public interface SizeChangedObserver {
        void onSizeChanged(int width, int height);
    }

    private PageProvider mPageProvider;
    private SizeChangedObserver mSizeChangedObserver;
    private int mViewMode = SHOW_ONE_PAGE;
    private int mCurrentIndex;
    private int mIndexBeforeCurl;
    private final RectF mMargins = new RectF();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /** The pages the provider has filled, by index, for the current page size. */
    private final SparseArray<CurlPage> mPages = new SparseArray<CurlPage>();
    private int mPageWidth;
    private int mPageHeight;

    private boolean mDragging;
    private float mDownX;
    private float mDragX;

    public CurlView(Context context) {
        super(context);
    }

    public CurlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CurlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPageProvider(PageProvider pageProvider) {
        mPageProvider = pageProvider;
        mPages.clear();
        invalidate();
    }

    public void setSizeChangedObserver(SizeChangedObserver observer) {
        mSizeChangedObserver = observer;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public void setCurrentIndex(int index) {
        mCurrentIndex = index;
        mIndexBeforeCurl = index;
        invalidate();
    }

    public void setViewMode(int viewMode) {
        mViewMode = viewMode;
    }

    /** The margins around the page, each a fraction of the view's width or height. */
    public void setMargins(float left, float top, float right, float bottom) {
        mMargins.set(left, top, right, bottom);
        invalidate();
    }

    /** The renderer draws on a surface of its own; a plain view is drawn in the window's order. */
    public void setZOrderOnTop(boolean onTop) {
    }

    public void onPause() {
        mDragging = false;
    }

    public void onResume() {
        invalidate();
    }

    /** Returns the page of the last completed curl to where it was before. */
    public void animateBack() {
        mDragging = false;
        mCurrentIndex = mIndexBeforeCurl;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mSizeChangedObserver != null) {
            mSizeChangedObserver.onSizeChanged(w, h);
        }
    }

    private RectF pageRect() {
        return new RectF(mMargins.left * getWidth(), mMargins.top * getHeight(),
                getWidth() - mMargins.right * getWidth(), getHeight() - mMargins.bottom * getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RectF page = pageRect();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mPageProvider == null || !page.contains(event.getX(), event.getY())) {
                    return false;
                }
                mDragging = true;
                mDownX = event.getX();
                mDragX = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    mDragX = event.getX() - mDownX;
                    invalidate();
                }
                return mDragging;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mDragging = false;
                    mDragX = event.getX() - mDownX;
                    if (mDragX > page.width() / 2 && mCurrentIndex > 0) {
                        endCurl(mCurrentIndex - 1);
                    } else if (-mDragX > page.width() / 2 && mCurrentIndex < mPageProvider.getPageCount()) {
                        endCurl(mCurrentIndex + 1);
                    }
                    invalidate();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                invalidate();
                return true;
            default:
                return mDragging;
        }
    }

    private void endCurl(int index) {
        mIndexBeforeCurl = mCurrentIndex;
        mCurrentIndex = index;
        mPageProvider.curlEnded(index);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPageProvider == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF page = pageRect();
        if (page.width() <= 0 || page.height() <= 0) {
            return;
        }
        float offset = mDragging ? mDragX : 0;
        if (mCurrentIndex < mPageProvider.getPageCount()) {
            drawPage(canvas, mCurrentIndex, page, Math.min(0, offset));
        }
        if (mCurrentIndex > 0 && offset > 0) {
            drawPage(canvas, mCurrentIndex - 1, page, offset - page.width());
        }
    }

    private void drawPage(Canvas canvas, int index, RectF page, float offset) {
        int width = (int) page.width();
        int height = (int) page.height();
        CurlPage curlPage = mPages.get(index);
        if (curlPage == null || mPageWidth != width || mPageHeight != height) {
            if (mPageWidth != width || mPageHeight != height) {
                mPages.clear();
                mPageWidth = width;
                mPageHeight = height;
            }
            curlPage = new CurlPage();
            mPageProvider.updatePage(curlPage, width, height, index);
            mPages.put(index, curlPage);
        }
        RectF target = new RectF(page);
        target.offset(offset, 0);
        canvas.save();
        canvas.clipRect(page);
        Bitmap texture = curlPage.getTexture(CurlPage.SIDE_FRONT);
        if (texture != null) {
            canvas.drawBitmap(texture, null, target, mPaint);
        } else {
            mPaint.setColor(curlPage.getColor(CurlPage.SIDE_FRONT));
            canvas.drawRect(target, mPaint);
        }
        canvas.restore();
    }
}
