package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.database.TrucksNotificationDetail;
import com.bratavik.android.truck.superfleet.ui.notification.NotificationDetailByTruckActivity;

/**
 * 带分组的可扩展的ListView组件, 支持悬浮的title.
 */
public class ExpandableListViewWithPinnedHead extends ExpandableListView {

    /**
     * Shadow height in dp, turned into pixels in updateShadow. For example, 8 dp at density 2.0
     * gives 16 px.
     */
    private static final int DEFAULT_SHADOW_DP = 8;

    // shadow
    private int shadowHeight;
    /**
     * Distance from the bottom of the drawn header to the top of the next visible group row. It is
     * Integer.MAX_VALUE when no such row is in view, and it caps the shadow height in
     * dispatchDraw.
     */
    private int nextHeaderGap;
    private GradientDrawable shadowDrawable;

    /**
     * The delegated scroll listener
     */
    AbsListView.OnScrollListener userScrollListener;

    /**
     * pinnedHeader keeps a released holder so inflateHeader can reuse its view. nextHeader is the
     * header drawn over the list, and nothing is drawn while it is null.
     */
    HeaderHolder pinnedHeader;
    HeaderHolder nextHeader;

    /**
     * Vertical shift of the drawn header, always zero or negative. dispatchDraw and
     * isPointInHeader both apply it so the next group row appears to push the header up.
     */
    int headerOffset;

    private boolean pinEnabled = false;
    /**
     * Installed in init. It forwards every callback to userScrollListener first, then updates the
     * pinned header.
     */
    private final AbsListView.OnScrollListener internalScrollListener =
        new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (userScrollListener != null) {
                    userScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
                if (userScrollListener != null) {
                    userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                        totalItemCount);
                }

                // With no visible rows getChildAt(0) would be null, so there is nothing to pin.
                if (getAdapter() == null || visibleItemCount == 0) {
                    return;
                }

                if (isGroupPosition(firstVisibleItem)) { // check if the first item of the list is a header
                    // The group row sits flush with the top padding, so the real row is fully
                    // shown and no drawn copy is needed.
                    if (getChildAt(0).getTop() == getPaddingTop()) {
                        // group header is at the top of the list, release the pinnedHeader
                        releaseHeader();
                    } else {
                        // group header not at the top of the list, update pinnedHeader with it.
                        int groupPosition = getGroupForPosition(firstVisibleItem);
                        if (groupPosition > -1) {
                            updateHeader(groupPosition, firstVisibleItem, visibleItemCount, true);
                        }

                        // if expanded position, then show
                        if (nextHeader != null && isGroupExpanded(groupPosition) && pinEnabled) {
                            final View pinView = nextHeader.headerView;
                            if (isHeaderVisible(pinView)) {
                                int height = pinView.getMeasuredHeight();
                                // Slides the header in as the row scrolls off. For example, a
                                // child top of -30 and a height of 48 give top -18. It is clamped
                                // to 0 once the row is fully hidden.
                                int top = -getChildAt(0).getTop() - height;
                                if (top > 0) {
                                    top = 0;
                                }
                                pinView.layout(0, top, pinView.getMeasuredWidth(), top + height);
                            }
                        }
                    }
                } else {
                    // header not show, update pinnedHeader with group position of item below the header
                    int groupPosition = getGroupForPosition(firstVisibleItem);
                    // Negative when the flat position maps to no group, such as a list header or
                    // footer view.
                    if (groupPosition > -1) { // make sure the group position is not negative
                        updateHeader(groupPosition, firstVisibleItem, visibleItemCount, false);
                    } else {
                        // group position invalid, release the pinnedHeader
                        releaseHeader();
                    }
                }
            }
        };

    private final Rect hitRect = new Rect();

    /**
     * A data change can move or remove groups, so the header is rebuilt for the current first row.
     */
    private final android.database.DataSetObserver dataSetObserver =
        new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                refreshHeader(false);
            }

            @Override
            public void onInvalidated() {
                refreshHeader(false);
            }
        };

    private int touchSlop;
    private MotionEvent downEvent;
    private final PointF downPoint = new PointF();
    private View touchedHeaderView;

    public ExpandableListViewWithPinnedHead(Context context) {
        super(context);
        init();
    }
    
    /**
     * True while the header's top lies between -height and 0.
     */
    private boolean isHeaderVisible(View pinView) {
        return pinView.getTop() <= 0 && pinView.getTop() >= -pinView.getMeasuredHeight();
    }

    public void collapseAllGroups() {
        final ExpandableListAdapter adapter = getExpandableListAdapter();
        if (adapter != null) {
            final int count = adapter.getGroupCount();
            for (int i = 0; i < count; i++) {
                if (isGroupExpanded(i)) {
                    collapseGroup(i);
                }
            }
        }
    }

    /**
     * 是否支持悬浮View,同时当前要显示的悬浮View必须可见
     * @param isHeaderVisible
     * @return
     */
    private boolean canPinHeader(boolean isHeaderVisible) {
        return pinEnabled && isHeaderVisible;
    }

    /**
     * Controls whether a new header is first laid out fully above the top and then slid in by
     * onScroll.
     */
    public void setPineViewScrollable(boolean scrollable) {
        pinEnabled = scrollable;
    }

    public ExpandableListViewWithPinnedHead(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray ta =
            context.obtainStyledAttributes(attrs, R.styleable.ExpandableListViewWithPinnedHead);
        // Index 0 is the first attribute of the ExpandableListViewWithPinnedHead styleable. It
        // defaults to false.
        pinEnabled = ta.getBoolean(0, false);
        ta.recycle();
        init();
    }

    private void init() {
        // Goes through the overridden setOnScrollListener, which hands the internal listener to
        // the superclass. Later external listeners are only delegated to.
        setOnScrollListener(internalScrollListener);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        updateShadow(true);
    }

    public void setShadowVisible(boolean visible) {
        updateShadow(visible);
        if (nextHeader != null) {
            View header = nextHeader.headerView;
            invalidate(header.getLeft(), header.getTop(), header.getRight(),
                header.getBottom() + shadowHeight);
        }
    }

    /**
     * The drawable is created once and kept. Hiding drops it and zeroes shadowHeight so
     * dispatchDraw adds no shadow space.
     */
    private void updateShadow(boolean visible) {
        if (visible) {
            if (shadowDrawable == null) {
                shadowDrawable =
                    new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                        Color.parseColor("#ffa0a0a0"),
                        Color.parseColor("#50a0a0a0"), Color.parseColor("#00a0a0a0")
                    });
                shadowHeight =
                    (int) (DEFAULT_SHADOW_DP * getResources().getDisplayMetrics().density);
            }
        } else if (shadowDrawable != null) {
            shadowDrawable = null;
            shadowHeight = 0;
        }
    }

    /**
     * 生成一个浮动的View. 如果有Pin和分组ID对应的ViewHolder,则先不layout View为负数,用于动画
     * 
     * @param groupPosition
     */
    void inflateHeader(int groupPosition, boolean isChecked) {
        // The old holder's view is passed as convertView to getGroupView. pinnedHeader is cleared
        // so one holder is never both pinned and next.
        HeaderHolder holder = pinnedHeader;
        pinnedHeader = null;
        if (holder == null) {
            holder = new HeaderHolder(); // generate a holder if needed
        }
        View header;
        ExpandableListAdapter adapter = getExpandableListAdapter();
        // Adapters that provide views supply the header directly instead of through getGroupView.
        if (adapter instanceof NotificationDetailByTruckActivity.ItemViewProvider) {
            header = ((NotificationDetailByTruckActivity.ItemViewProvider) adapter).getViewAt(groupPosition);
        } else {
            header =
                getExpandableListAdapter().getGroupView(groupPosition, isGroupExpanded(groupPosition),
                    holder.headerView, this);
        }
        // An opaque background keeps rows that scroll underneath from showing through.
        header.setBackgroundColor(Color.WHITE); // to make sure the header view is opaque

        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) header.getLayoutParams();
        if (lp == null) { // set default value is needed
            lp = (AbsListView.LayoutParams) generateDefaultLayoutParams();
            header.setLayoutParams(lp);
        }

        int widthMode = MeasureSpec.EXACTLY;
        int widthSize =
            getWidth() - getListPaddingLeft() - getListPaddingRight(); // compute the target width subtract padding
        // A plain pixel height decodes to UNSPECIFIED mode and is then measured as EXACTLY that
        // many pixels.
        int heightMode = MeasureSpec.getMode(lp.height);
        int heightSize = MeasureSpec.getSize(lp.height);
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            heightMode = MeasureSpec.EXACTLY;
        }
        int maxHeight = getHeight() - getListPaddingTop() - getListPaddingBottom(); // compute the max allow height subtract padding
        // The header is never taller than the list's inner height.
        if (heightSize > maxHeight) { // ensure the view height not bigger than the maxHeight
            heightSize = maxHeight;
        }
        int widthSpec = MeasureSpec.makeMeasureSpec(widthSize, widthMode); // make a measure spec for width
        int heightSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode); // make a measure spec for height
        header.measure(widthSpec, heightSpec);
        // When pinning is enabled and the flag is set, the header starts at -height, fully above
        // the top, so onScroll can slide it in.
        if (canPinHeader(isChecked)) { // if pin enabled, then execute initial animation
            layoutHeaderView(header, -header.getMeasuredHeight());
        } else {
            layoutHeaderView(header, 0);
        }
        // A new header starts without any push offset.
        headerOffset = 0;
        holder.headerView = header;
        holder.groupPosition = groupPosition;
        holder.groupId = getExpandableListAdapter().getGroupId(groupPosition);
        nextHeader = holder;
    }

    /**
     * Layout header
     * 
     * @param header
     * @param top
     */
    private void layoutHeaderView(View header, int top) {
        header.layout(0, top, header.getMeasuredWidth(), top + header.getMeasuredHeight());
    }

    /**
     * Release pinnedHeader
     */
    void releaseHeader() {
        // The holder stays in pinnedHeader for reuse; nothing is drawn until a new nextHeader is
        // set.
        if (nextHeader != null) {
            pinnedHeader = nextHeader;
            nextHeader = null;
        }
    }

    /**
     * 更新PinHeaderView: 先判断是否在分组显示范围内,然后再判断是否需要隐藏移动上一个PinHeaderView
     */
    void updateHeader(int groupPosition, int firstVisibleItem, int visibleItemCount, boolean isChecked) {
        // With fewer than two visible rows there is no following row to compare against.
        if (visibleItemCount < 2) { // is there no group to be displayed?
            releaseHeader();
        } else {
            // The first visible group changed, so the old header is dropped and a new one is
            // inflated below.
            if (nextHeader != null && nextHeader.groupPosition != groupPosition) {
                releaseHeader(); // group position changed, then release
            }
            if (nextHeader == null) {
                boolean isGroupVisible = true;
                Object group = getExpandableListAdapter().getGroup(groupPosition);
                boolean isExpanded = this.isGroupExpanded(groupPosition);
                // A notification group with an empty fold event list gets no header even when
                // expanded. Other groups need only be expanded.
                if (group instanceof TrucksNotificationDetail) {
                    // event may don't exist
                    isGroupVisible =
                        ((TrucksNotificationDetail) group).getFoldEventList().size() > 0 && isExpanded;
                } else {
                    isGroupVisible = isExpanded;
                }
                // Returning here leaves nextHeader null, which the code below would dereference.
                if (!isGroupVisible) { // this group argument isn't needs to be displayed
                    return;
                }
                inflateHeader(groupPosition, isChecked); // inflate a nextHeader
            }

            View firstVisibleChild = getChildAt(0);
            // Mirrors the checked state of the first visible row, such as an arrow indicator, onto
            // the drawn copy.
            if (firstVisibleChild instanceof Checkable && nextHeader.headerView instanceof Checkable) {
                boolean checked = ((Checkable) firstVisibleChild).isChecked();
                ((Checkable) nextHeader.headerView).setChecked(checked);
            }

            int nextPosition = firstVisibleItem + 1;
            if (nextPosition < getCount()) {
                // Searches the visibleItemCount - 1 positions that follow the first one.
                int nextHeaderPosition = findGroupHeaderPosition(nextPosition, visibleItemCount - 1);
                if (nextHeaderPosition > -1) {
                    View nextChild = getChildAt(nextHeaderPosition - firstVisibleItem);
                    // For example, a next row top of 40, a header bottom of 48 and padding 0 give
                    // -8, so the header is drawn 8 px higher. A positive gap leaves the offset at
                    // 0.
                    int top = nextChild.getTop() - (nextHeader.headerView.getBottom() + getPaddingTop());
                    nextHeaderGap = top;
                    headerOffset = top < 0 ? top : 0;
                } else {
                    headerOffset = 0;
                    // MAX_VALUE makes Math.min in dispatchDraw choose the full shadow height.
                    nextHeaderGap = Integer.MAX_VALUE;
                }
            }
        }
    }

    /**
     * Find the list position of the first group header in the given range
     * 
     * @param baseFirstVisibleItem the position to start searching from
     * @param relativeVisibleItemCount the number of positions to search
     * @return the position of the group header, return -1 if not found
     */
    int findGroupHeaderPosition(int baseFirstVisibleItem, int relativeVisibleItemCount) {
        // Returns the first match. A count of zero or less returns -1.
        for (int i = 0; i < relativeVisibleItemCount; i++) {
            int position = baseFirstVisibleItem + i; // compute the visible positions one by one
            if (isGroupPosition(position)) { // matched the group position
                return position;
            }
        }
        return -1;
    }

    /**
     * Get group position for item position.
     */
    int getGroupForPosition(int position) {
        long packed = getExpandableListPosition(position);
        return ExpandableListView.getPackedPositionGroup(packed);
    }

    /**
     * Check if the view of position is group position
     */
    private boolean isGroupPosition(int position) {
        // Only group rows count; child rows and header or footer positions give false.
        long packed = getExpandableListPosition(position);
        switch (ExpandableListView.getPackedPositionType(packed)) {
            case ExpandableListView.PACKED_POSITION_TYPE_GROUP:
                return true;
        }
        return false;
    }

    /**
     * Release the pinned header and update it.
     * 
     * @param delayed  whether a new header starts laid out above the list when pinning is enabled
     */
    void refreshHeader(boolean delayed) {
        // Releasing first means no stale header is drawn when the adapter is empty or the first
        // row has no group.
        releaseHeader(); // release pinnedHeader before updating it

        final ExpandableListAdapter adapter = getExpandableListAdapter();
        if (adapter == null || adapter.getGroupCount() <= 0) {
            return;
        }

        final int firstVisible = getFirstVisiblePosition(); // get the first visible position
        int groupPosition = getGroupForPosition(firstVisible);
        if (groupPosition >= 0) {
            // The count passed is one less than the number of visible rows. For example, positions
            // 3 to 9 pass 6.
            updateHeader(groupPosition, firstVisible, getLastVisiblePosition() - firstVisible, delayed);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.widget.ExpandableListView#setOnScrollListener(android.widget.AbsListView.OnScrollListener )
     */
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener scrollListener) {
        // Only the internal listener reaches the superclass. Any other listener is stored and
        // called from it, so callers cannot replace header tracking.
        if (scrollListener == internalScrollListener) {
            super.setOnScrollListener(scrollListener);
        } else {
            this.userScrollListener = scrollListener; // delegates the scroll listener
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // Deferred to a later message so the refresh sees the restored positions.
        post(new Runnable() {
            @Override
            public void run() {
                refreshHeader(false);
            }
        }); // on restore, then refresh header
    }

    /*
     * (non-Javadoc)
     * @see android.widget.ExpandableListView#setAdapter(android.widget.ExpandableListAdapter)
     */
    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        final ExpandableListAdapter oldAdapter = getExpandableListAdapter();
        if (oldAdapter != null) {
            // Stops the old adapter from refreshing this view.
            oldAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        if (adapter != null) { // observe data changes to refresh the header
            adapter.registerDataSetObserver(dataSetObserver);
        }

        // A header built from the old adapter's groups is dropped.
        if (oldAdapter != adapter) {
            releaseHeader(); // not re-uses Adapter, then release pinnedHeader
        }

        super.setAdapter(adapter);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.ExpandableListView#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (nextHeader != null) {
            // The width changed, for example after rotation, so the header is measured again for
            // the new width.
            if (r - l - getPaddingLeft() - getPaddingRight() != nextHeader.headerView.getWidth()) {
                refreshHeader(false);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The header is drawn after the children so it stays on top.
        super.dispatchDraw(canvas);

        if (nextHeader != null) {
            int clipLeft = getListPaddingLeft();
            int clipTop = getListPaddingTop();
            View header = nextHeader.headerView;
            canvas.save();
            int headerHeight = header.getHeight();
            // The shadow shrinks as the next group row approaches. For example, a 16 px shadow
            // with a 5 px gap adds 5 px.
            headerHeight +=
                shadowDrawable == null ? 0 : Math.min(shadowHeight, nextHeaderGap);
            canvas.clipRect(clipLeft, clipTop, clipLeft + header.getWidth(), clipTop + headerHeight);
            // The vertical translation applies headerOffset, matching the hit test.
            canvas.translate(clipLeft, clipTop + headerOffset);
            drawChild(canvas, nextHeader.headerView, getDrawingTime());
            // The shadow is drawn only while there is space before the next group row.
            if (shadowDrawable != null && nextHeaderGap > 0) {
                shadowDrawable.setBounds(nextHeader.headerView.getLeft(),
                    nextHeader.headerView.getBottom(), nextHeader.headerView.getRight(),
                    nextHeader.headerView.getBottom() + shadowHeight);
                shadowDrawable.draw(canvas);
            }
            canvas.restore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean res = true;

        float eventX = ev.getX(); // get event x
        float eventY = ev.getY(); // get event y

        int action = ev.getAction();
        // A DOWN inside the drawn header starts a header gesture, and the rest of that gesture is
        // routed through the branch below.
        if (action == MotionEvent.ACTION_DOWN && touchedHeaderView == null && nextHeader != null
            && isPointInHeader(nextHeader.headerView, eventX, eventY)) { // intercept nextHeader to down
            // down target
            touchedHeaderView = nextHeader.headerView;

            // save the down info to handle internal
            downPoint.x = eventX;
            downPoint.y = eventY;
            downEvent = MotionEvent.obtain(ev); // save the down event
        }

        if (touchedHeaderView != null) {
            if (isPointInHeader(touchedHeaderView, eventX, eventY)) {
                // The header only receives events that fall inside its shifted bounds.
                touchedHeaderView.dispatchTouchEvent(ev);
            }

            // On UP the list also sees the event, then the header's group collapses, so a tap on
            // the header folds its group.
            if (action == MotionEvent.ACTION_UP) { // 0.if up, then collapses the header's group and cancels the touch state
                super.dispatchTouchEvent(ev);
                collapseHeaderGroup();
                resetTouchState();
            } else if (action == MotionEvent.ACTION_CANCEL) { // 1.if cancel, then cancels the touch state
                resetTouchState();
            } else if (action == MotionEvent.ACTION_MOVE && Math.abs(eventY - downPoint.y) > touchSlop) {
                // 2.move beyonds the slop constraint, then cancels the touch state and emit the ACTION_CANCEL event.
                final MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL); // emits cancel event
                touchedHeaderView.dispatchTouchEvent(cancel);
                cancel.recycle();

                // A vertical drag past the slop becomes a list scroll. The header gets CANCEL, and
                // the list replays the saved DOWN and then the current MOVE.
                super.dispatchTouchEvent(downEvent);
                super.dispatchTouchEvent(ev);

                resetTouchState();
            }
        } else {
            res = super.dispatchTouchEvent(ev);
        }
        // Returns true while the header owns the gesture.
        return res;
    }

    /**
     * Check whether point in header view
     * 
     * @param view 
     * @param x the horizontal position of point
     * @param y the vertical position of point
     * @return true if the point in header otherwise return false
     */
    private boolean isPointInHeader(final View view, final float x, final float y) {
        view.getHitRect(hitRect); // Retrieve the view hit rect
        // The rectangle is moved by headerOffset to match where the header is drawn, and inset by
        // the horizontal padding.
        hitRect.top += headerOffset; // adjust the top of the hit rect
        hitRect.bottom += headerOffset + getPaddingTop(); // adjust the bottom of the hit rect
        hitRect.left += getPaddingLeft(); // adjust the left of the hit rect
        hitRect.right -= getPaddingRight(); // adjust the right of the hit rect
        return hitRect.contains((int) x, (int) y); // check the point is in rect
    }

    private void resetTouchState() {
        touchedHeaderView = null;
        // downEvent came from MotionEvent.obtain and is recycled exactly once here.
        if (downEvent != null) {
            downEvent.recycle();
            downEvent = null;
        }
    }

    /**
     * Collapse the group of the pinned header in response to a header tap.
     * 
     * @return true if a header was pinned, false otherwise.
     */
    private boolean collapseHeaderGroup() {
        // Returns true whenever a header exists, even if its group position is negative and
        // nothing collapsed.
        if (nextHeader != null) {
            if (nextHeader.groupPosition >= 0) {
                nextHeader.headerView.setVisibility(View.GONE);
                playSoundEffect(SoundEffectConstants.CLICK);
                collapseGroup(nextHeader.groupPosition);
                releaseHeader(); // release the pinInnerHeader
            }
            return true;
        }
        return false;
    }

    /**
     * A reusable record of the drawn header view and the group it belongs to.
     */
    static class HeaderHolder {
        public int groupPosition;
        public long groupId;
        public View headerView;
    }
}
