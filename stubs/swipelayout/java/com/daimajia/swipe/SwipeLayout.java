// Stand-in for AndroidSwipeLayout 1.1.8 com.daimajia.swipe.SwipeLayout (JCenter-only AAR, not
// served by any registry here). Written for this app: a FrameLayout whose last child is the
// surface view and whose child before it is the bottom view, laid against the right edge. A
// horizontal drag to the left (or open()) slides the surface aside and reveals the bottom view;
// a drag back, a tap on the open surface, or close() hides it again. The bottom view is
// INVISIBLE while the layout is closed. ShowMode LayDown keeps the bottom view in place; PullOut
// moves it along with the surface.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the right drag edge exists here, with no setDragEdge, so a swipe only goes leftwards; the
 * library also offers left, top and bottom drag edges.
 */
public class SwipeLayout extends FrameLayout {

    public enum Status {
        Middle, Open, Close
    }

    public enum ShowMode {
        LayDown, PullOut
    }

    /**
     * The callbacks of one layout's opening and closing.
     */
    public interface SwipeListener {

        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> mListeners = new ArrayList<SwipeListener>();
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private ShowMode mShowMode = ShowMode.PullOut;
    private Status mStatus = Status.Close;
    private float mOffset;

    private float mDownX;
    private float mDownY;
    private float mDownOffset;
    private boolean mDragging;
    private boolean mTapOnOpen;
    private VelocityTracker mVelocityTracker;
    private android.animation.ValueAnimator mAnimator;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attribute set only reaches super: swipe attributes such as drag_edge and show_mode are
     * not read in this stub, unlike the library, so the show mode has to be set through
     * setShowMode.
     */
    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
    }

    public void addSwipeListener(SwipeListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeSwipeListener(SwipeListener listener) {
        mListeners.remove(listener);
    }

    public void setShowMode(ShowMode mode) {
        mShowMode = mode;
        applyOffset();
    }

    public ShowMode getShowMode() {
        return mShowMode;
    }

    public Status getOpenStatus() {
        return mStatus;
    }

    public View getSurfaceView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    public View getBottomView() {
        return getChildCount() > 1 ? getChildAt(getChildCount() - 2) : null;
    }

    public void open() {
        open(true);
    }

    public void open(boolean smooth) {
        if (getBottomView() != null && revealWidth() == 0f) {
            // Not laid out yet: onLayout opens it once the bottom view has a width.
            mStatus = Status.Open;
            return;
        }
        moveTo(-revealWidth(), smooth, true);
    }

    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        moveTo(0f, smooth, true);
    }

    public void toggle() {
        if (mStatus == Status.Open) {
            close();
        } else {
            open();
        }
    }

    private float revealWidth() {
        View bottom = getBottomView();
        return bottom != null ? bottom.getWidth() : 0f;
    }

    private void moveTo(final float target, boolean smooth, boolean announceStart) {
        if (mAnimator != null) {
            mAnimator.removeAllListeners();
            mAnimator.cancel();
            mAnimator = null;
        }
        if (announceStart && target < mOffset) {
            dispatchStart(true);
        } else if (announceStart && target > mOffset) {
            dispatchStart(false);
        }
        View surface = getSurfaceView();
        if (smooth && surface != null && isAttachedToWindow() && target != mOffset) {
            final float start = mOffset;
            final android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofFloat(start, target);
            mAnimator = animator;
            animator.setDuration(200);
            animator.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(android.animation.ValueAnimator animation) {
                    setOffset((Float) animation.getAnimatedValue());
                }
            });
            animator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    if (mAnimator == animator) {
                        mAnimator = null;
                    }
                    setOffset(target);
                    settle();
                }
            });
            // The end state is taken at once, so open/closed status never waits on a frame.
            updateStatus(target);
            animator.start();
        } else {
            setOffset(target);
            settle();
        }
    }

    private void setOffset(float offset) {
        float min = -revealWidth();
        mOffset = Math.max(min, Math.min(0f, offset));
        applyOffset();
        for (SwipeListener listener : new ArrayList<SwipeListener>(mListeners)) {
            View surface = getSurfaceView();
            // The surface is shifted with translationX here rather than moved by layout as the
            // library's ViewDragHelper does, so its getLeft() stays fixed and the offset is added
            // to report the left edge the library would give; topOffset is always 0 because only
            // horizontal drags exist.
            listener.onUpdate(this, surface != null ? surface.getLeft() + (int) mOffset : 0, 0);
        }
    }

    private void applyOffset() {
        View surface = getSurfaceView();
        View bottom = getBottomView();
        if (surface != null) {
            surface.setTranslationX(mOffset);
        }
        if (bottom != null) {
            bottom.setTranslationX(mShowMode == ShowMode.PullOut ? bottom.getWidth() + mOffset : 0f);
            bottom.setVisibility(mOffset == 0f ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void updateStatus(float offset) {
        float width = revealWidth();
        if (offset >= 0f) {
            mStatus = Status.Close;
        } else if (width > 0f && offset <= -width) {
            mStatus = Status.Open;
        } else {
            mStatus = Status.Middle;
        }
    }

    private void settle() {
        Status old = mStatus;
        updateStatus(mOffset);
        if (old == mStatus && !(mStatus == Status.Open || mStatus == Status.Close)) {
            return;
        }
        List<SwipeListener> listeners = new ArrayList<SwipeListener>(mListeners);
        if (mStatus == Status.Open) {
            for (SwipeListener listener : listeners) {
                listener.onOpen(this);
            }
        } else if (mStatus == Status.Close) {
            for (SwipeListener listener : listeners) {
                listener.onClose(this);
            }
        }
    }

    private void dispatchStart(boolean opening) {
        for (SwipeListener listener : new ArrayList<SwipeListener>(mListeners)) {
            if (opening) {
                listener.onStartOpen(this);
            } else {
                listener.onStartClose(this);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = getBottomView();
        if (bottomView != null) {
            // The bottom view sits against the right edge, under the surface.
            int width = bottomView.getMeasuredWidth();
            int parentRight = right - left - getPaddingRight();
            bottomView.layout(parentRight - width, bottomView.getTop(), parentRight, bottomView.getBottom());
        }
        if (mStatus == Status.Open) {
            mOffset = -revealWidth();
        }
        applyOffset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(event);
                if (isHorizontalDrag(event)) {
                    beginDrag();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                if (mTapOnOpen && mStatus == Status.Open && isOnSurface(mDownX)) {
                    // A tap on the open surface closes the item instead of clicking it.
                    close();
                    endGesture();
                    return true;
                }
                endGesture();
                return false;
            case MotionEvent.ACTION_CANCEL:
                endGesture();
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(event);
                return getBottomView() != null;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(event);
                if (!mDragging && isHorizontalDrag(event)) {
                    beginDrag();
                }
                if (mDragging) {
                    setOffset(mDownOffset + event.getX() - mDownX);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                trackVelocity(event);
                if (mDragging) {
                    release();
                } else if (mStatus == Status.Open && isOnSurface(mDownX)) {
                    close();
                }
                endGesture();
                return true;
            default:
                return true;
        }
    }

    private void startGesture(MotionEvent event) {
        mDownX = event.getX();
        mDownY = event.getY();
        mDownOffset = mOffset;
        mDragging = false;
        mTapOnOpen = mStatus == Status.Open;
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        } else {
            mVelocityTracker.clear();
        }
        mVelocityTracker.addMovement(event);
    }

    private void trackVelocity(MotionEvent event) {
        if (mVelocityTracker != null) {
            mVelocityTracker.addMovement(event);
        }
    }

    private boolean isHorizontalDrag(MotionEvent event) {
        float dx = event.getX() - mDownX;
        float dy = event.getY() - mDownY;
        return getBottomView() != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy);
    }

    private boolean isOnSurface(float x) {
        View surface = getSurfaceView();
        return surface != null && x >= surface.getLeft() + mOffset && x < surface.getRight() + mOffset;
    }

    private void beginDrag() {
        mDragging = true;
        mTapOnOpen = false;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        dispatchStart(mStatus != Status.Open);
    }

    private void release() {
        float xvel = 0f;
        if (mVelocityTracker != null) {
            mVelocityTracker.computeCurrentVelocity(1000);
            xvel = mVelocityTracker.getXVelocity();
        }
        for (SwipeListener listener : new ArrayList<SwipeListener>(mListeners)) {
            listener.onHandRelease(this, xvel, 0f);
        }
        float width = revealWidth();
        boolean open;
        if (xvel < -mMinFlingVelocity) {
            open = true;
        } else if (xvel > mMinFlingVelocity) {
            open = false;
        } else {
            open = width > 0f && mOffset < -width / 2f;
        }
        moveTo(open ? -width : 0f, true, false);
    }

    private void endGesture() {
        mDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
