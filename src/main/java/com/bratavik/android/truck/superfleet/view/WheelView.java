/*
 * Vertical picker that keeps an offscreen LinearLayout of rows from the adapter and draws it
 * shifted so the current item sits in the middle, moved by scrollingOffset while scrolling. Drags
 * feed doScroll directly. On release, a fast enough gesture becomes a Scroller fling whose frames
 * computeScroll passes to doScroll; otherwise justify animates the remaining offset back to a row.
 * doScroll changes currentItem each time a whole row height has passed and rebuilds the rows
 * around it. finishScrolling clears the offset and tells the listeners where the wheel stopped,
 * and adapter changes arrive through the DataSetObserver, which clamps the current item and
 * rebuilds.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.bratavik.android.truck.superfleet.view.adapter.AbstractWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker: shows visibleItems items of its adapter around the current one, which
 * sits in the middle. It scrolls by dragging or flinging and always stops on an item.
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    /**
     * Length in ms of the snap animation started by justify.
     */
    private static final int SCROLL_DURATION = 400;

    private AbstractWheelAdapter viewAdapter;

    /**
     * Adapter index shown in the middle row; the change handler keeps it in 0..count-1.
     */
    private int currentItem;

    /**
     * Rows shown at once; the wheel's natural height is this many row heights.
     */
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;

    /**
     * When true, indexes wrap past either end and scrolling never stops at a limit.
     */
    private boolean cyclic;

    /**
     * Height of one row in pixels, taken from the first child at layout; it is 0 until measured,
     * and scroll, snap and draw steps return early on 0.
     */
    private int itemHeight;

    /** Offset of the drawn items from the rest position, in pixels. */
    private int scrollingOffset;

    /**
     * Set by the first drag move and cleared in finishScrolling; only scrolls the user started
     * fire the scroll and selection callbacks there.
     */
    private boolean scrolling;

    /**
     * Holder of the rows; it is never added as a child view, only measured, laid out and drawn by
     * hand.
     */
    private LinearLayout itemsLayout;

    private final Scroller scroller;

    /**
     * Last Scroller position passed on, so computeScroll hands doScroll only the change since the
     * previous frame.
     */
    private int lastScrollY;

    /**
     * True while the Scroller runs a snap from justify rather than a fling, which tells
     * computeScroll what to do when it ends.
     */
    private boolean justifying;

    private float lastTouchY;

    /**
     * Collects one gesture's moves; obtained on the first event and recycled on up or cancel.
     */
    private VelocityTracker velocityTracker;

    private final int minFlingVelocity;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private final List<OnWheelScrollListener> scrollListeners = new ArrayList<OnWheelScrollListener>();

    private OnItemChangeListener currentItemListener;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            int count = getItemCount();
            // Clamps an index the new data no longer has: count shrinking to 3 with item 7 current
            // gives 2, and an empty adapter gives 0.
            if (currentItem >= count) {
                currentItem = Math.max(0, count - 1);
            }
            // Drops any part-way scroll, since the rows it referred to may have changed.
            scrollingOffset = 0;
            rebuildItems();
            requestLayout();
            invalidate();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    public void setViewAdapter(AbstractWheelAdapter adapter) {
        if (viewAdapter != null) {
            // Detaches from the old adapter so its later changes no longer reach this wheel.
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Runs the change handler directly to clamp and rebuild for the new adapter, including
        // when it is null.
        dataObserver.onChanged();
    }

    public AbstractWheelAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuildItems();
        requestLayout();
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        // Rebuilding swaps the blank rows past the ends for wrapped items, or back.
        rebuildItems();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves to index without animation; out-of-range indexes wrap on a cyclic wheel and are
     * ignored otherwise.
     */
    public void setCurrentItem(int index) {
        int count = getItemCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            while (index < 0) {
                index += count;
            }
            // Wraps cyclic indexes: with 12 items, -1 becomes 11 and 25 becomes 1; on a non-cyclic
            // wheel out-of-range indexes returned above.
            index %= count;
        }
        // Drops any part-way offset so the wheel rests exactly on the item.
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuildItems();
            notifyChanged(old, currentItem);
            invalidate();
        }
        // onItemSelected is called even when the index did not change.
        if (currentItemListener != null) {
            currentItemListener.onItemSelected(currentItem);
        }
    }

    /** Told of every change of the current item, also while scrolling. */
    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /** Told when the user starts scrolling and when the wheel has stopped on an item. */
    public void addOnItemChangeListener(OnWheelScrollListener listener) {
        scrollListeners.add(listener);
    }

    /** Styles the items as they move and hears the item the wheel stops on. */
    public void setCurrentItemListener(OnItemChangeListener listener) {
        currentItemListener = listener;
        // Rebuilt so the new listener styles the current rows at once.
        rebuildItems();
    }

    private int getItemCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemCount();
    }

    private void notifyChanged(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    /**
     * Refills the item layout with the visible items plus one above and below; the current item
     * is the child at index visibleItems / 2 + 1.
     */
    private void rebuildItems() {
        // Created lazily, here or through onMeasure, the first time rows are needed.
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
        }
        // Keeps the old rows so the adapter can reuse them as convert views, matched by position.
        List<View> old = new ArrayList<View>();
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            old.add(itemsLayout.getChildAt(i));
        }
        itemsLayout.removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int count = getItemCount();
        int half = visibleItems / 2 + 1;
        // Builds half rows on each side of the current one: with visibleItems 5, half is 3 and
        // item 10 gives indexes 7 to 13, seven rows, the outer ones covering a part-way scroll.
        for (int i = currentItem - half, n = 0; i <= currentItem + half; i++, n++) {
            View convert = n < old.size() ? old.get(n) : null;
            int index = i;
            // Cyclic wheels wrap the index: with 10 items, -2 becomes 8 and 11 becomes 1.
            if (cyclic && count > 0) {
                while (index < 0) {
                    index += count;
                }
                index %= count;
            }
            View item;
            if (index >= 0 && index < count) {
                item = viewAdapter.getItem(index, convert, itemsLayout);
            } else {
                // On a non-cyclic wheel, indexes outside the data get a blank row so the current
                // item stays in the middle.
                item = viewAdapter.getView(convert, itemsLayout);
            }
            itemsLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (currentItemListener != null) {
            // Passes half, the child index of the current item, with no old view.
            currentItemListener.onCurrentItemUpdate(half, null, itemsLayout);
        }
        // Before the first size the width is unknown; onMeasure and onSizeChanged lay the rows out
        // then.
        if (getWidth() > 0) {
            layoutItems(getWidth());
        }
    }

    private void layoutItems(int width) {
        // Exact width and unbounded height, so the layout takes the full height of all rows.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
        if (itemsLayout.getChildCount() > 0) {
            // The first child's height stands for every row in the scroll and draw maths.
            itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (itemsLayout == null) {
            rebuildItems();
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Without a width limit the wheel takes the width the rows ask for.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            itemsLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            width = itemsLayout.getMeasuredWidth();
        }
        layoutItems(width);
        // Natural height is whole rows: 40 px rows with 5 visible give 200 px, unless the parent
        // fixes the height or caps it lower.
        int height = itemHeight * visibleItems;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutItems(w);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing to draw before rows exist and have a height.
        if (itemsLayout == null || itemsLayout.getChildCount() == 0 || itemHeight == 0) {
            return;
        }
        int half = visibleItems / 2 + 1;
        // Puts the middle of the current item at the middle of the view.
        int top = half * itemHeight + (itemHeight - getHeight()) / 2;
        canvas.save();
        // Worked example: half 3, 40 px rows and a 200 px view give top 120 - 80 = 40, so the
        // current row at 120..160 is drawn at 80..120, centred; a positive scrollingOffset moves
        // all rows down.
        canvas.translate(0, -top + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes events even when it ignores them, so a disabled or empty wheel does not pass
        // touches on.
        if (!isEnabled() || viewAdapter == null || getItemCount() == 0) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                // Catching the wheel stops a fling or snap in progress.
                scroller.forceFinished(true);
                justifying = false;
                if (getParent() != null) {
                    // Keeps parents such as scroll views from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Truncated to whole pixels; lastTouchY moves only when a pixel was applied, so
                // small movements add up instead of being lost.
                int delta = (int) (event.getY() - lastTouchY);
                if (delta != 0) {
                    startScrolling();
                    doScroll(delta);
                    lastTouchY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in pixels per second, the unit of minFlingVelocity.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // A fling needs a drag first; a tap or slow release goes straight to snapping.
                if (scrolling && Math.abs(velocity) > minFlingVelocity) {
                    lastScrollY = 0;
                    // Non-cyclic flings travel at most the full list height either way; cyclic
                    // ones are bounded only by half the int range.
                    int max = cyclic ? Integer.MAX_VALUE / 2 : itemHeight * getItemCount();
                    // The fling starts from 0 with lastScrollY reset, so computeScroll can pass on
                    // per-frame differences.
                    scroller.fling(0, 0, 0, (int) velocity, 0, 0, -max, max);
                    invalidate();
                } else {
                    justify();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // Change since the last frame; doScroll turns it into row moves.
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            // Ends the Scroller once it is within a pixel of its target.
            if (Math.abs(y - scroller.getFinalY()) < 1) {
                scroller.forceFinished(true);
            }
            // Asks for another frame so this runs again while the Scroller moves.
            postInvalidate();
            if (scroller.isFinished()) {
                // An ended snap finishes the scroll; an ended fling is followed by a snap to the
                // nearest row.
                if (justifying) {
                    finishScrolling();
                } else {
                    justify();
                }
            }
        }
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            for (OnWheelScrollListener listener : scrollListeners) {
                listener.onScrollStart(this);
            }
        }
    }

    private void justify() {
        // Already on a row, or no height: finish without animating.
        if (scrollingOffset == 0 || itemHeight == 0) {
            finishScrolling();
            return;
        }
        int offset = scrollingOffset;
        if (Math.abs(offset) > itemHeight / 2) {
            // Snaps to the nearer row: with 40 px rows, an offset of 10 animates back by 10, while
            // 25 animates on by 15 so doScroll reaches 40 and moves to the next item.
            offset = offset > 0 ? offset - itemHeight : offset + itemHeight;
        }
        justifying = true;
        lastScrollY = 0;
        // Animates by -offset from 0 over SCROLL_DURATION; computeScroll applies it frame by
        // frame.
        scroller.startScroll(0, 0, 0, -offset, SCROLL_DURATION);
        invalidate();
    }

    private void finishScrolling() {
        justifying = false;
        scrollingOffset = 0;
        invalidate();
        // Scrolls not started by a drag, such as a tap's release, report nothing here.
        if (scrolling) {
            scrolling = false;
            if (currentItemListener != null) {
                currentItemListener.onItemSelected(currentItem);
            }
            for (OnWheelScrollListener listener : scrollListeners) {
                listener.onItemChanged(this);
            }
        }
    }

    /**
     * Moves the items by delta pixels, changing the current item each time a whole item has
     * passed; a wheel that does not cycle stops at its ends.
     */
    private void doScroll(int delta) {
        if (itemHeight == 0) {
            return;
        }
        scrollingOffset += delta;
        // Whole rows passed, truncated toward zero: 40 px rows, item 5 and offset 95 give 2, so
        // item 3 with 15 px left; a positive delta, dragging down, goes to lower indexes.
        int count = scrollingOffset / itemHeight;
        int pos = currentItem - count;
        int itemCount = getItemCount();
        if (cyclic && itemCount > 0) {
            while (pos < 0) {
                pos += itemCount;
            }
            pos %= itemCount;
        } else if (pos < 0) {
            // Past the first item the move stops at 0: item 1 with offset 100 gives count 1, item
            // 0 and 60 px left, which the limit below cuts to 20.
            count = currentItem;
            pos = 0;
        } else if (pos >= itemCount) {
            // Past the last item the move stops there: 10 items, item 8 and offset -100 give count
            // -1, item 9 and -60 px left, cut to -20 below.
            count = currentItem - itemCount + 1;
            pos = itemCount - 1;
        }
        // Taken before the listeners run, so the remainder is worked out from it even if a
        // listener resets scrollingOffset.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            int old = currentItem;
            currentItem = pos;
            rebuildItems();
            notifyChanged(old, currentItem);
        }
        // Leaves less than one row of offset, measured around the new current item.
        scrollingOffset = offset - count * itemHeight;
        if (!cyclic) {
            // No further than half an item past either end.
            if (currentItem == 0 && scrollingOffset > itemHeight / 2) {
                scrollingOffset = itemHeight / 2;
            } else if (currentItem == itemCount - 1 && scrollingOffset < -itemHeight / 2) {
                scrollingOffset = -itemHeight / 2;
            }
        }
        invalidate();
    }

    /**
     * Change of the current item, also while scrolling.
     */
    public interface OnWheelChangedListener {
        void onChanged(WheelView wheel, int oldValue, int newValue);
    }

    /**
     * Start of a user scroll and the item the wheel stopped on afterwards.
     */
    public interface OnWheelScrollListener {
        void onScrollStart(WheelView view);

        void onItemChanged(WheelView view);
    }

    /**
     * onCurrentItemUpdate gets the index, among the children of itemsLayout, of the current item
     * each time the items are rebuilt; onItemSelected the item the wheel stopped on.
     */
    public interface OnItemChangeListener {
        void onCurrentItemUpdate(int currentIndex, View oldItem, LinearLayout itemsLayout);

        void onItemSelected(int position);
    }
}
