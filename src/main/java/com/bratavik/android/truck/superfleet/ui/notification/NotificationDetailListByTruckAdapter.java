/*
 * Feeds an ExpandableListView with a truck's notification events: each top-level detail is a group
 * whose fold event list supplies its children, and both kinds of row are drawn by the same
 * EventItem view. setFoldData copies the incoming list and rebuilds the day sections. bindItem and
 * isLastItem then use those sections to show a date header on the first row of each day and to
 * hide the timeline connector on a day's last row. The filter, checked positions and reference
 * time decide whether a row is dimmed, how its status text is styled and whether it shows a check
 * mark. While rows are bound, details missing an address or a smart photo are handed to the GPS
 * and photo services, and getViewAt builds a separate pin view per group that scrolls the list
 * back to it.
 */
package com.bratavik.android.truck.superfleet.ui.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Checkable;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.bratavik.android.truck.superfleet.database.OrmDBUtils;
import com.bratavik.android.truck.superfleet.database.ResourceConfigure;
import com.bratavik.android.truck.superfleet.database.TrucksNotificationDetail;
import com.bratavik.android.truck.superfleet.net.entity.EventFoldGroupEntity;
import com.bratavik.android.truck.superfleet.net.entity.EventFoldGroupResponse;
import com.bratavik.android.truck.superfleet.service.NotificationDetailResolveGpsService;
import com.bratavik.android.truck.superfleet.service.NotificationDetailResolveSmartPhotoService;
import com.bratavik.android.truck.superfleet.utils.JsonParser2;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.ViewCache;
import com.bratavik.android.truck.superfleet.utils.TruckUrlHelper;
import com.bratavik.android.truck.superfleet.utils.MentionFormatter;
import com.bratavik.android.truck.superfleet.utils.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * NotificationDetailByTruckActivity的adapter
 */
public class NotificationDetailListByTruckAdapter extends BaseExpandableListAdapter
        implements NotificationDetailByTruckActivity.ItemViewProvider {

    /**
     * matchesFilter and bindStatus single out only FILTER_ALL and FILTER_ALERTS. FILTER_NONE and
     * any other value therefore take the same branch as FILTER_OLD_ALERTS.
     */
    public static final int FILTER_NONE = -1;

    /**
     * One hour: 1000 * 60 * 60 = 3,600,000 ms. A row without an address starts another GPS lookup
     * only when its last resolve time is further than this from now.
     */
    private static final long RESOLVE_INTERVAL_MS = 1000L * 60L * 60L;

    public static final int FILTER_ALL = 0;

    public static final int FILTER_OLD_ALERTS = 1;

    public static final int FILTER_ALERTS = 2;

    private Context context;

    /**
     * The adapter's own copy of the group list, plus the position value that getFoldDataCount
     * returns. Every group index used by other members points into this list.
     */
    private NotificationDetailByTruckActivity.NotificationListHolder foldData
            = new NotificationDetailByTruckActivity.NotificationListHolder();

    /**
     * Maps a group index that starts a new day to that day of year. bindItem shows the section
     * header only for keys present here.
     */
    private SparseIntArray sectionStarts = new SparseIntArray();

    /**
     * Indices of the groups sitting just before a section start, that is i - 1 for each start i.
     * These are the last group of each earlier day, plus -1 for the first start. isLastItem reads
     * this set.
     */
    private Set<Integer> sectionHeaderGroups = new HashSet<Integer>();

    /**
     * Looked up by event type without a null check whenever rows or pin views are bound, so it has
     * to be set before the list draws.
     */
    private HashMap<Integer, ImageLoaderHelper.ImageOptions> imageConfigs;

    /**
     * Checked group positions. They are shown only while the filter is not FILTER_ALL.
     */
    private Set<Integer> checkedPositions = new HashSet<Integer>();

    private ExpandableListView listView;

    private int filterType = FILTER_ALL;

    /**
     * 参考时间,ms
     */
    private long referenceTime = -1;

    /**
     * Null until setGpsService is called. Rows skip address lookups while it is null; the same
     * holds for smartPhotoService below.
     */
    private NotificationDetailResolveGpsService gpsService;

    private NotificationDetailResolveSmartPhotoService smartPhotoService;

    private Callback listener;

    private EventFoldGroupResponse foldGroupResponse;

    public NotificationDetailListByTruckAdapter(Context context, HashMap<Integer, ImageLoaderHelper.ImageOptions>
            imageConfigs) {
        this.context = context;
        this.imageConfigs = imageConfigs;
        // Parsed once from the stored fold-group JSON. It may be null, and getGroupName then
        // returns empty names.
        this.foldGroupResponse = JsonParser2.parseOrNull(PreferenceUtils.getAppEventFoldJson(context),
                EventFoldGroupResponse.class);
    }

    /**
     * Uses milliseconds, like the detail timestamps; matchesFilter divides both by 1000 before
     * comparing. The value -1 turns the age check off.
     */
    public void setReferenceTime(long referenceTime) {
        this.referenceTime = referenceTime;
        notifyDataSetChanged();
    }

    public void setImageConfigs(HashMap<Integer, ImageLoaderHelper.ImageOptions> imageConfigs) {
        this.imageConfigs = imageConfigs;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds sections from scratch. The section maps must be cleared first because
     * updateSections only adds to them. With null the list becomes empty but the position keeps
     * its previous value. The listener's onFoldDataSet is called after every call, including
     * null.
     */
    public void setFoldData(NotificationDetailByTruckActivity.NotificationListHolder detailListHolder) {
        sectionStarts.clear();
        sectionHeaderGroups.clear();
        foldData.getDetails().clear();
        if (detailListHolder != null) {
            foldData.setPosition(detailListHolder.getPosition());
            // The new ArrayList keeps the adapter's groups independent of later adds or removes on
            // the caller's list. The detail objects themselves are still shared.
            foldData.setDetails(new ArrayList<TrucksNotificationDetail>(detailListHolder.getDetails()));
        }
        updateSections(foldData.getDetails());
        notifyDataSetChanged();
        if (listener != null) {
            listener.onFoldDataSet();
        }
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    /**
     * Returns the holder's position value, not the number of groups.
     */
    public int getFoldDataCount() {
        return foldData.getPosition();
    }

    public void setListView(ExpandableListView listView) {
        this.listView = listView;
    }

    /**
     * Rebinds every row, because the filter drives enabled state, status styling, check marks and
     * whether fold clicks do anything.
     */
    public void setFilterType(int filterType) {
        this.filterType = filterType;
        notifyDataSetChanged();
    }

    /**
     * Walks details in order and makes index i a section start when its day of year has not been
     * seen yet. The day of year comes from the millisecond start time divided by 1000. Example:
     * days 120, 120, 119 give starts {0:120, 2:119} and header groups {-1, 1}. A day that
     * reappears after another day starts no second section, since the check runs against every
     * value seen so far.
     */
    public void updateSections(List<TrucksNotificationDetail> details) {
        final int len = details.size();
        TrucksNotificationDetail temp;
        for (int i = 0; i < len; i++) {
            temp = details.get(i);
            final int day = CommonUtils.getDayOfYear(temp.getStartTimeStamp() / 1000L);
            if (sectionStarts.indexOfValue(day) == -1) {
                sectionStarts.put(i, day);
                // Marks the previous group as the last of its day. For i = 0 this adds -1, which
                // matches no group.
                sectionHeaderGroups.add(i - 1);
                int sectionIndex = sectionStarts.indexOfKey(i);
            }
        }
    }

    public void clearChecked() {
        checkedPositions.clear();
    }

    /**
     * position is a group index, as used by getGroupView. Every change rebinds the whole list.
     */
    public void setItemChecked(int position, boolean checked) {
        if (checked) {
            checkedPositions.add(position);
        } else {
            checkedPositions.remove(position);
        }
        notifyDataSetChanged();
    }

    public void toggleChecked(int position) {
        setItemChecked(position, !checkedPositions.contains(position));
    }

    public int getCheckedCount() {
        return checkedPositions.size();
    }

    /**
     * Both times are in seconds. The absolute difference is scaled to milliseconds and compared
     * with 604,800,000 ms, so their order does not matter. Example: 700,000 s apart gives
     * 700,000,000 > 604,800,000, which is true; exactly 604,800 s apart gives false.
     */
    public static boolean isOlderThanWeek(long time, final long currentTime) {
        final boolean isOlder = Math.abs(time - currentTime) * 1000L > 7 * 24 * 60 * 60 * 1000L;
        return isOlder;
    }

    /**
     * childPosition -1 stands for a group row. A collapsed group row is last when it closes its
     * day or is the final group; an expanded one never is, because its children follow it. A child
     * row is last only when it is the final child of a group that closes its day.
     */
    private boolean isLastItem(int groupPosition, int childPosition, boolean isExpanded) {
        boolean result = false;
        if (childPosition == -1) {
            final boolean isSectionHeader = sectionHeaderGroups.contains(groupPosition);
            if (!isExpanded && (isSectionHeader || groupPosition == getGroupCount() - 1)) {
                result = true;
            }
        } else {
            final boolean isSectionHeader = sectionHeaderGroups.contains(groupPosition);
            final boolean isLastChild = childPosition == getChildrenCount(groupPosition) - 1;
            if (isSectionHeader && isLastChild) {
                result = true;
            }
        }
        return result;
    }

    private void bindItem(EventItem item, TrucksNotificationDetail detail, int groupPosition,
                          int childPosition, boolean isExpanded) {
        // The header appears only above a group row that starts a day. Child rows never carry one,
        // even inside that group.
        if (sectionStarts.indexOfKey(groupPosition) >= 0 && childPosition == -1) {
            item.mSectionTitleLayout.setVisibility(View.VISIBLE);
            // DateUtils.isToday takes milliseconds, so startTimeStamp goes in undivided here,
            // while the CommonUtils formatters below get it divided by 1000. INVISIBLE keeps the
            // header's height for today's section but hides the date and the side lines.
            if (DateUtils.isToday(detail.getStartTimeStamp())) {
                item.mTitleLeftView.setVisibility(View.INVISIBLE);
                item.mTitleRightView.setVisibility(View.INVISIBLE);
                item.mSectionTitle.setVisibility(View.INVISIBLE);
            } else {
                item.mTitleLeftView.setVisibility(View.VISIBLE);
                item.mTitleRightView.setVisibility(View.VISIBLE);
                item.mSectionTitle.setVisibility(View.VISIBLE);
            }

        } else {
            item.mSectionTitleLayout.setVisibility(View.GONE);
        }

        // Hides the timeline connector and removes the separator below the last row of a day.
        if (isLastItem(groupPosition, childPosition, isExpanded)) {
            item.mTimeShaftLine.setVisibility(View.INVISIBLE);
            item.mBottomLine.setVisibility(View.GONE);
        } else {
            item.mTimeShaftLine.setVisibility(View.VISIBLE);
            item.mBottomLine.setVisibility(View.VISIBLE);
        }
        bindDetail(item, detail);
    }

    private void bindDetail(EventItem item, TrucksNotificationDetail detail) {
        final int eventType = detail.getType();

        // The address fills the placeholder in the description. It can be empty until the GPS
        // service resolves it.
        final String desc = MentionFormatter.replacePlaceholder(context, detail.getContentDesc(), detail.getAddress());
        final String status = detail.getPointData();
        final String event = detail.getTypeName();
        item.mEvent.setText(event);
        item.mEventDesc.setText(desc);
        item.mEventTime.setText(CommonUtils.formatDateTime(context, detail.getStartTimeStamp() / 1000L));
        item.mEventDate.setText(CommonUtils.formatRelativeDay(context, detail.getStartTimeStamp() / 1000L));
        item.mSectionTitle.setText(CommonUtils.formatMonthDay(context, detail.getStartTimeStamp() / 1000L));

        // The context must be a NotificationDetailByTruckActivity; any other context throws
        // ClassCastException here, and also in getViewAt.
        NotificationDetailByTruckActivity activity = (NotificationDetailByTruckActivity) context;
        item.bindIcon(eventType, imageConfigs.get(eventType), activity.getDbHelper());

        if (detail.getShowPhoto() == 1) {
            item.mPhotoIcon.setVisibility(View.VISIBLE);
        } else {
            item.mPhotoIcon.setVisibility(View.GONE);
        }

        bindStatus(item, status, eventType);
        // Rows that fail the filter stay in the list but are drawn disabled, with a dimmed icon.
        final boolean enabled = matchesFilter(detail);
        setItemEnabled(item, enabled);
    }

    public int getFilterType() {
        return filterType;
    }

    /**
     * FILTER_ALL matches everything, and FILTER_ALERTS matches types 4 and 5. Any other filter
     * value also needs type 4 or 5, plus a start time within seven days of referenceTime unless
     * that is -1. Example: a type 5 event eight days older than referenceTime fails, but passes
     * once referenceTime is -1.
     */
    public boolean matchesFilter(TrucksNotificationDetail detail) {
        final int type = detail.getType();
        boolean match = false;
        if (filterType == FILTER_ALL) {
            match = true;
        } else if (filterType == FILTER_ALERTS) {
            if (type == 4 || type == 5) {
                match = true;
            }
        } else if ((referenceTime == -1
                || !isOlderThanWeek(detail.getStartTimeStamp() / 1000L, referenceTime / 1000L))
                && (type == 4 || type == 5)) {
            match = true;
        }
        return match;
    }

    private void setItemEnabled(EventItem item, boolean enabled) {
        item.setIconEnabled(enabled);
        item.mEvent.setEnabled(enabled);
        item.mEventStatus.setEnabled(enabled);
        item.mEventDesc.setEnabled(enabled);
        // The fold open and close texts are active only under FILTER_ALL. This matches
        // getGroupView, whose fold click does nothing under other filters.
        final boolean foldable = filterType == FILTER_ALL && enabled;
        item.mTextCloseFold.setEnabled(foldable);
        item.mTextOpenFold.setEnabled(foldable);
    }

    /**
     * Colors the text after the first full-width colon with C0. Example: a status of "Speed：80"
     * gets "80" colored. With no such colon, indexOf gives -1, so the span starts at 0 and covers
     * the whole text. status must not be null.
     */
    private void bindStatus(EventItem item, String status, int eventType) {
        int index = status.indexOf("：");
        int len = status.length();
        SpannableString spanned = new SpannableString(status);
        spanned.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.C0))
                , index + 1
                , len
                , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // FILTER_ALL shows the colored text and FILTER_ALERTS shows plain text. Any other filter
        // colors only types 4 and 5.
        if (filterType == FILTER_ALL) {
            item.mEventStatus.setText(spanned);
        } else if (filterType == FILTER_ALERTS) {
            item.mEventStatus.setText(status);
        } else {
            if (eventType == 4 || eventType == 5) {
                item.mEventStatus.setText(spanned);
            } else {
                item.mEventStatus.setText(status);
            }
        }
    }

    @Override
    public int getGroupCount() {
        return foldData.getDetails().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's fold event list must be non-null. Its size is the child count, and
        // getGroupView and getViewAt also read it.
        return getGroupDetail(groupPosition).getFoldEventList().size();
    }

    public TrucksNotificationDetail getGroupDetail(int groupPosition) {
        return foldData.getDetails().get(groupPosition);
    }

    public TrucksNotificationDetail getChildDetail(int groupPosition, int childPosition) {
        return getGroupDetail(groupPosition).getFoldEventList().get(childPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupDetail(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildDetail(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and hasStableIds returns false, so an id does not follow its
        // item across data changes. getChildId works the same way.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {

        final TrucksNotificationDetail detail = getGroupDetail(groupPosition);
        // Starts an address lookup when the row has no address, its last lookup is more than
        // RESOLVE_INTERVAL_MS from now, and a GPS service is attached. getChildView repeats the
        // same check for child rows.
        final long now = System.currentTimeMillis();
        if (TextUtils.isEmpty(detail.getAddress())
                && (Math.abs(now - detail.getResolveGpsTime()) > RESOLVE_INTERVAL_MS)
                && gpsService != null) {
            gpsService.setType(1);
            gpsService.resolveDetail(detail);
        }

        // A detail with media 1 and smartPhoto 0 is sent to the photo service every time its row
        // is bound.
        if (detail.getMedia() == 1 && detail.getSmartPhoto() == 0
                && smartPhotoService != null) {
            smartPhotoService.resolveDetail(detail);
        }

        EventItem item;
        // A non-null convertView is cast to EventItem and reused, since this adapter creates only
        // EventItem rows.
        if (convertView == null) {
            item = new EventItem(context);
        } else {
            item = (EventItem) convertView;
        }

        // Passing -1 as the child position makes bindItem and isLastItem treat this as a group
        // row.
        bindItem(item, detail, groupPosition, -1, isExpanded);

        final int count = detail.getFoldEventList().size();
        if (count > 0) {
            // count excludes the group row itself; getFoldCountLabel adds one.
            final String eventCount = getFoldCountLabel(count, detail);
            item.setFoldEventCount(eventCount);
            item.setFoldTime(getTimeRangeText(detail));
            item.setFoldState(true, isExpanded);

            // isExpanded is captured at bind time, so a click acts on the state the row was drawn
            // with. Collapsing also selects the group's flat position so the list jumps back to
            // the group row.
            item.setFoldClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (listView != null && getFilterType() == FILTER_ALL) {
                        if (isExpanded) {
                            listView.collapseGroup(groupPosition);
                            scrollToGroup(groupPosition);
                        } else {
                            listView.expandGroup(groupPosition, true);
                        }
                    }
                }
            });
        } else {
            item.setFoldState(false, isExpanded);
        }

        // Under FILTER_ALL a row always shows its icon and never the check mark, whatever
        // checkedPositions holds.
        if (filterType == FILTER_ALL) {
            item.setChecked(false);
        } else {
            item.setChecked(checkedPositions.contains(groupPosition));
        }
        return item;
    }

    /**
     * Packs the group index into a position and converts it to a flat list index that counts the
     * expanded children above it. It then selects that index.
     */
    private void scrollToGroup(int group) {
        if (listView != null) {
            long pos = ExpandableListView.getPackedPositionForGroup(group);
            int flatPos = listView.getFlatListPosition(pos);
            listView.setSelection(flatPos);
        }
    }

    /**
     * Adds one so that the total includes the group's own event. Example: three folded children
     * give the count 4, placed into the label together with the group's fold name.
     */
    private String getFoldCountLabel(int count, TrucksNotificationDetail detail) {
        String foldName = getGroupName(detail);
        String text = context.getString(R.string.label_group_event_count, String.valueOf(count + 1), foldName);
        return text;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {

        final TrucksNotificationDetail detail = getChildDetail(groupPosition, childPosition);

        final long now = System.currentTimeMillis();
        if (TextUtils.isEmpty(detail.getAddress())
                && (Math.abs(now - detail.getResolveGpsTime()) > RESOLVE_INTERVAL_MS)
                && gpsService != null) {
            gpsService.setType(1);
            gpsService.resolveDetail(detail);
        }

        if (detail.getMedia() == 1 && detail.getSmartPhoto() == 0
                && smartPhotoService != null) {
            smartPhotoService.resolveDetail(detail);
        }

        EventItem item;
        if (convertView == null) {
            item = new EventItem(context);
        } else {
            item = (EventItem) convertView;
        }
        // Child rows pass isExpanded as false, so only the child branch of isLastItem decides
        // their connector line.
        bindItem(item, detail, groupPosition, childPosition, false);
        return item;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getViewAt(final int position) {
        TrucksNotificationDetail group = getGroupDetail(position);
        final NotificationDetailByTruckActivity activity = (NotificationDetailByTruckActivity) context;
        final View mapView = LayoutInflater.from(context).inflate(R.layout.layout_custom_pin_head, null);
        ImageView icon = (ImageView) ViewCache.findViewCached(mapView, R.id.notification_icon);
        TextView eventName = (TextView) ViewCache.findViewCached(mapView, R.id.event_name);
        TextView count = (TextView) ViewCache.findViewCached(mapView, R.id.count);
        TextView time = (TextView) ViewCache.findViewCached(mapView, R.id.time);
        final int type = group.getType();
        final int foldCount = group.getFoldEventList().size();
        bindIcon(icon, type, imageConfigs.get(type), activity.getDbHelper());
        eventName.setText(getGroupName(group));
        time.setText(getTimeRangeText(group));
        count.setText(getFoldCountLabel(foldCount, group));

        mapView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                scrollToGroup(position);
            }
        });
        return mapView;
    }

    /**
     * Returns the name of the first fold group whose type list contains the detail's type. It
     * returns an empty string when nothing matches or no fold config was parsed.
     */
    private String getGroupName(TrucksNotificationDetail detail) {
        final int type = detail.getType();
        final EventFoldGroupResponse response = foldGroupResponse;
        String foldName = "";
        if (response != null) {
            for (EventFoldGroupEntity entity : response.getData()) {
                final List<Integer> eventTypeList = entity.getEventTypeList();
                boolean found = false;
                for (int etype : eventTypeList) {
                    if (type == etype) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    foldName = entity.getName();
                    break;
                }
            }
        }
        return foldName;
    }

    /**
     * Builds "day start-end" for a group that has folded events, and an empty string otherwise.
     * dayDiffCategory 1 gives today's label, 2 gives yesterday's, and anything else gives MM/dd.
     * The time before the dash comes from the last fold event and the one after it from the group.
     * Example: a group at 14:30 today with its last fold event at 09:10 gives today's label + "
     * 09:10-14:30".
     */
    private String getTimeRangeText(TrucksNotificationDetail detail) {
        final List<TrucksNotificationDetail> events = detail.getFoldEventList();
        final int foldCount = events.size();
        String startDate;
        String time;
        if (foldCount > 0) {
            final long timestamp = detail.getStartTimeStamp() / 1000L;
            final int category = CommonUtils.dayDiffCategory(timestamp);
            switch (category) {
                case 1:
                    startDate = context.getString(R.string.label_today);
                    break;
                case 2:
                    startDate = context.getString(R.string.yesterday);
                    break;
                default:
                    startDate = CommonUtils.formatTimestamp(detail.getStartTimeStamp() / 1000L, "MM/dd");
                    break;
            }
            final String endTime = CommonUtils.formatTimestamp(timestamp, "HH:mm");
            final String startTime = CommonUtils.formatTimestamp(
                    events.get(foldCount - 1).getStartTimeStamp() / 1000L, "HH:mm");
            time = startDate + " " + startTime + "-" + endTime;
        } else {
            time = "";
        }
        return time;
    }

    /**
     * Loads an icon into a pin view the same way EventItem.bindIcon does for a row. The default
     * icon is shown when the URL is empty or not on disk, and then the URL load runs. A finished
     * bitmap load updates the stored resource config for this type in the notice-center group. The
     * shared options object gets its empty and fail images overwritten on each call. A null config
     * only sets the default icon.
     */
    private void bindIcon(final ImageView icon, final int type, ImageLoaderHelper.ImageOptions config,
                          final OrmDBHelper dbHelper) {
        if (config != null) {
            config.setEmptyResId(TruckUrlHelper.getNotificationIconRes(type));
            config.setFailResId(TruckUrlHelper.getNotificationIconRes(type));
            if (TextUtils.isEmpty(config.getUrl()) || !ImageLoaderHelper.isCachedOnDisk(config.getUrl())) {
                icon.setImageResource(TruckUrlHelper.getNotificationIconRes(type));
            }
            ImageLoaderHelper.displayImage(icon, config);
            ImageLoaderHelper.loadBitmap(config, new ImageLoaderHelper.ImageLoadCallback() {
                @Override
                public void onLoadComplete(String imageUrl, Bitmap bitmap, com.nostra13.universalimageloader.core.imageaware.ImageAware loadedFrom, LoadedFrom reason) {
                    OrmDBUtils.updateResourceConfigure(dbHelper.getResourceConfigureDao(), type, ResourceConfigure.Group.NOTICE_CENTER.getGroup());
                }
            });
        } else {
            icon.setImageResource(TruckUrlHelper.getNotificationIconRes(type));
        }
    }

    public void setGpsService(NotificationDetailResolveGpsService gpsService) {
        this.gpsService = gpsService;
    }

    public void setSmartPhotoService(NotificationDetailResolveSmartPhotoService smartPhotoService) {
        this.smartPhotoService = smartPhotoService;
    }

    /**
     * One row view for both groups and children. It inflates notification_detail_item into itself,
     * and ButterKnife fills the fields below. Its checked state swaps the event icon for the
     * select icon and hides the status text.
     */
    static class EventItem extends FrameLayout implements Checkable {
        private static final float ALPHA_ENABLED = 1.0F;

        private static final float ALPHA_DISABLED = 0.5F;

        @InjectView(R.id.section_title)
        TextView mSectionTitle;

        @InjectView(R.id.notification_icon)
        ImageView mIcon;

        @InjectView(R.id.select_icon)
        ImageView mSelectIcon;

        @InjectView(R.id.notification_date)
        TextView mEventDate;

        @InjectView(R.id.time_shaft_line)
        View mTimeShaftLine;

        @InjectView(R.id.notification_event)
        TextView mEvent;

        @InjectView(R.id.notification_status)
        TextView mEventStatus;

        @InjectView(R.id.notification_desc)
        TextView mEventDesc;

        @InjectView(R.id.separate_line_bottom)
        View mBottomLine;

        @InjectView(R.id.notification_check)
        View mCheckView;

        @InjectView(R.id.section_title_layout)
        LinearLayout mSectionTitleLayout;

        @InjectView(R.id.title_left_view)
        View mTitleLeftView;

        @InjectView(R.id.title_right_view)
        View mTitleRightView;

        @InjectView(R.id.notification_time)
        TextView mEventTime;

        @InjectView(R.id.photo_icon)
        ImageView mPhotoIcon;

        @InjectView(R.id.fold_layout)
        ViewGroup mFoldLayout;

        @InjectView(R.id.fold_event_count)
        TextView mFoldEventCount;

        @InjectView(R.id.fold_time)
        TextView mFoldTime;

        @InjectView(R.id.opened_fold_layout)
        LinearLayout mOpenedFoldLayout;

        @InjectView(R.id.closed_fold_layout)
        ViewGroup mClosedFoldLayout;

        @InjectView(R.id.fold_text_close)
        TextView mTextCloseFold;

        @InjectView(R.id.fold_text_open)
        TextView mTextOpenFold;

        /**
         * Starts false. setChecked touches views only when the state changes, so the layout's own
         * visibilities stand until the first change to true.
         */
        private boolean checkedState;

        EventItem(Context context) {
            this(context, null);
        }

        EventItem(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        EventItem(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initView(context);
        }

        private void initView(Context context) {
            LayoutInflater.from(context).inflate(R.layout.notification_detail_item, this, true);
            // Must come after inflate, because the injector looks up the child views inside this
            // item.
            ButterKnife.inject(this);
        }

        @Override
        public void setChecked(boolean checked) {
            if (checkedState != checked) {
                checkedState = checked;
                if (checkedState) {
                    mIcon.setVisibility(GONE);
                    mSelectIcon.setVisibility(VISIBLE);
                    mCheckView.setVisibility(View.VISIBLE);
                    mEventStatus.setVisibility(View.INVISIBLE);
                } else {
                    mIcon.setVisibility(VISIBLE);
                    mSelectIcon.setVisibility(GONE);
                    mCheckView.setVisibility(View.INVISIBLE);
                    mEventStatus.setVisibility(VISIBLE);
                }
            }
        }

        public void setFoldEventCount(String foldEventCount) {
            final String nameAndCount = foldEventCount;
            mFoldEventCount.setText(nameAndCount);
        }

        public void setFoldTime(String foldTime) {
            mFoldTime.setText(foldTime);
        }

        @Override
        public boolean isChecked() {
            return checkedState;
        }

        @Override
        public void toggle() {
            setChecked(!checkedState);
        }

        /**
         * The open and closed fold bars share one listener, which decides between collapse and
         * expand.
         */
        public void setFoldClickListener(OnClickListener listener) {
            mClosedFoldLayout.setOnClickListener(listener);
            mOpenedFoldLayout.setOnClickListener(listener);
        }

        /**
         * folded means the row has fold children, and expanded picks the open or the closed bar.
         * Without fold children, the whole fold area and both bars are GONE.
         */
        public void setFoldState(boolean folded, boolean expanded) {
            if (folded) {
                mFoldLayout.setVisibility(View.VISIBLE);
                if (expanded) {
                    mOpenedFoldLayout.setVisibility(VISIBLE);
                    mClosedFoldLayout.setVisibility(GONE);
                } else {
                    mOpenedFoldLayout.setVisibility(GONE);
                    mClosedFoldLayout.setVisibility(VISIBLE);
                }
            } else {
                mFoldLayout.setVisibility(GONE);
                mClosedFoldLayout.setVisibility(GONE);
                mOpenedFoldLayout.setVisibility(GONE);
            }
        }

        public void bindIcon(final int type, ImageLoaderHelper.ImageOptions config, final OrmDBHelper helper) {
            if (config != null) {
                config.setEmptyResId(TruckUrlHelper.getNotificationIconRes(type));
                config.setFailResId(TruckUrlHelper.getNotificationIconRes(type));
                if (TextUtils.isEmpty(config.getUrl()) || !ImageLoaderHelper.isCachedOnDisk(config.getUrl())) {
                    mIcon.setImageResource(TruckUrlHelper.getNotificationIconRes(type));
                }
                ImageLoaderHelper.displayImage(mIcon, config);
                ImageLoaderHelper.loadBitmap(config, new ImageLoaderHelper.ImageLoadCallback() {
                    @Override
                    public void onLoadComplete(String imageUrl, Bitmap bitmap, com.nostra13.universalimageloader.core.imageaware.ImageAware loadedFrom, LoadedFrom reason) {
                        OrmDBUtils.updateResourceConfigure(helper.getResourceConfigureDao(), type, ResourceConfigure.Group.NOTICE_CENTER.getGroup());
                    }
                });
            } else {
                mIcon.setImageResource(TruckUrlHelper.getNotificationIconRes(type));
            }
        }

        /**
         * Dims only the icon, to half alpha. setItemEnabled disables the text views separately.
         */
        public void setIconEnabled(boolean enabled) {
            if (enabled) {
                mIcon.setAlpha(ALPHA_ENABLED);
            } else {
                mIcon.setAlpha(ALPHA_DISABLED);
            }
        }
    }

}
