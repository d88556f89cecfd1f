// Small replacement of SlidingUpPanelLayout with the 1.x-style members the app calls (the served
// 3.0.0 has another API), written from its callers. It holds two children: the main content, which
// fills it, and the panel, which slides up over it from the bottom edge. Collapsed, the panel shows
// its top "panel height"; anchored, it stands at the anchor point (a fraction of the way up);
// expanded, it covers the layout. A vertical drag moves it and on release it settles at the nearest
// of the three; dragged down below its collapsed place it leaves (onPanelDestroyed). Taps go through
// to the panel's children. Moves are at once, without animation.
package com.sothree.slidinguppanel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SlidingUpPanelLayout extends ViewGroup {

    /** Listens to the panel's moves. */
    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        void onPanelDestroyed(View panel);
    }

    private enum State { COLLAPSED, ANCHORED, EXPANDED, DESTROYED }

    private State mState = State.COLLAPSED;
    private int mPanelHeight;
    private float mAnchorPoint = 1f;
    private boolean mDragViewTouchEvents;
    private Drawable mShadowDrawable;
    private PanelSlideListener mPanelSlideListener;
    private final int mTouchSlop;

    // during a drag: where the finger went down, and the panel's top then and now
    private boolean mDragging;
    private float mDownY;
    private int mDownTop;
    private int mDragTop = -1;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPanelHeight = Math.round(68 * context.getResources().getDisplayMetrics().density);
    }

    /** The height of the part of the panel that shows while it is collapsed. */
    public void setPanelHeight(int height) {
        mPanelHeight = height;
        requestLayout();
    }

    /** Where the panel stops between collapsed and expanded: 0 collapsed .. 1 expanded. */
    public void setAnchorPoint(float anchorPoint) {
        if (anchorPoint > 0 && anchorPoint <= 1) {
            mAnchorPoint = anchorPoint;
        }
    }

    /** The shadow above the panel (none drawn by this replacement). */
    public void setShadowDrawable(Drawable drawable) {
        mShadowDrawable = drawable;
    }

    /** With true, the panel's own views get their touches too (a tap is never taken as a drag). */
    public void setEnableDragViewTouchEvents(boolean enabled) {
        mDragViewTouchEvents = enabled;
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        mPanelSlideListener = listener;
    }

    public boolean isAnchored() {
        return mState == State.ANCHORED;
    }

    /** Collapses the panel; false when it already was. */
    public boolean collapsePane() {
        return moveTo(State.COLLAPSED);
    }

    private View panel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int slideRange() {
        View panel = panel();
        return panel == null ? 0 : Math.max(0, panel.getMeasuredHeight() - mPanelHeight);
    }

    private int collapsedTop() {
        return getMeasuredHeight() - getPaddingBottom() - mPanelHeight;
    }

    private int topOf(State state) {
        switch (state) {
            case EXPANDED:
                return collapsedTop() - slideRange();
            case ANCHORED:
                return collapsedTop() - Math.round(mAnchorPoint * slideRange());
            case DESTROYED:
                return getMeasuredHeight();
            default:
                return collapsedTop();
        }
    }

    private boolean moveTo(State state) {
        mDragTop = -1;
        if (mState == state) {
            requestLayout();
            return false;
        }
        mState = state;
        requestLayout();
        View panel = panel();
        if (mPanelSlideListener != null) {
            int range = slideRange();
            mPanelSlideListener.onPanelSlide(panel, range == 0 ? 0 : (collapsedTop() - topOf(state)) / (float) range);
            switch (state) {
                case EXPANDED:
                    mPanelSlideListener.onPanelExpanded(panel);
                    break;
                case ANCHORED:
                    mPanelSlideListener.onPanelAnchored(panel);
                    break;
                case DESTROYED:
                    mPanelSlideListener.onPanelDestroyed(panel);
                    break;
                default:
                    mPanelSlideListener.onPanelCollapsed(panel);
                    break;
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int inner = height - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            int childHeight;
            if (i == 0 || lp.height == LayoutParams.MATCH_PARENT) {
                childHeight = MeasureSpec.makeMeasureSpec(i == 0 ? inner - mPanelHeight : inner, MeasureSpec.EXACTLY);
            } else if (lp.height == LayoutParams.WRAP_CONTENT) {
                childHeight = MeasureSpec.makeMeasureSpec(inner, MeasureSpec.AT_MOST);
            } else {
                childHeight = MeasureSpec.makeMeasureSpec(Math.min(lp.height, inner), MeasureSpec.EXACTLY);
            }
            child.measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int top = i == 0 ? getPaddingTop() : (mDragTop >= 0 ? mDragTop : topOf(mState));
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    private boolean onPanel(MotionEvent event) {
        View panel = panel();
        return panel != null && mState != State.DESTROYED
                && event.getY() >= panel.getTop() && event.getY() < panel.getBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragging = false;
                mDownY = event.getY();
                mDownTop = panel() != null ? panel().getTop() : 0;
                // without drag-view touch events the panel takes the gesture from its views at once
                return !mDragViewTouchEvents && onPanel(event);
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && onPanelAt(mDownY) && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                return mDragging;
            default:
                return false;
        }
    }

    private boolean onPanelAt(float y) {
        View panel = panel();
        return panel != null && mState != State.DESTROYED && y >= mDownTop && y < mDownTop + panel.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View panel = panel();
        if (panel == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDownTop = panel.getTop();
                return onPanel(event);
            case MotionEvent.ACTION_MOVE:
                mDragging = true;
                mDragTop = Math.max(topOf(State.EXPANDED), Math.min(getMeasuredHeight(), mDownTop + Math.round(event.getY() - mDownY)));
                panel.offsetTopAndBottom(mDragTop - panel.getTop());
                if (mPanelSlideListener != null && slideRange() > 0) {
                    mPanelSlideListener.onPanelSlide(panel, (collapsedTop() - mDragTop) / (float) slideRange());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    settle(panel.getTop());
                }
                return true;
            default:
                return true;
        }
    }

    /** Settles at the nearest stop; below the collapsed place by over half the panel height, leaves. */
    private void settle(int top) {
        if (top > collapsedTop() + mPanelHeight / 2) {
            moveTo(State.DESTROYED);
            return;
        }
        State nearest = State.COLLAPSED;
        for (State state : new State[] { State.ANCHORED, State.EXPANDED }) {
            if (Math.abs(topOf(state) - top) < Math.abs(topOf(nearest) - top)) {
                nearest = state;
            }
        }
        moveTo(nearest);
    }
}
