/*
 * Shows notification details as timeline rows grouped by calendar day. setData copies the items,
 * and computeSections records where each day's section starts and which row comes just before it.
 * getView builds or reuses an EventItem row and resets its check state when selection is off.
 * bindSection then shows a day header on section starts and hides the timeline line at section
 * ends, and bindDetail fills in the text, icon, status and enabled look. The mode (none, single or
 * multi) decides which rows the list treats as enabled and how the status text is colored. In
 * single mode, referenceTime also greys out rows more than a week away from it. The Context must
 * be a BaseNotificationDetailActivity, because bindDetail casts it to reach the database helper.
 */
package com.bratavik.android.truck.superfleet.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.database.BaseNotificationDetail;
import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.bratavik.android.truck.superfleet.database.OrmDBUtils;
import com.bratavik.android.truck.superfleet.database.ResourceConfigure;
import com.bratavik.android.truck.superfleet.ui.BaseNotificationDetailActivity;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.ImageLoaderHelper;
import com.bratavik.android.truck.superfleet.utils.ImageLoaderHelper.ImageLoadCallback;
import com.bratavik.android.truck.superfleet.utils.ImageLoaderHelper.ImageOptions;
import com.bratavik.android.truck.superfleet.utils.MentionFormatter;
import com.bratavik.android.truck.superfleet.utils.TruckUrlHelper;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NotificationDetailListAdapter<T extends BaseNotificationDetail> extends BaseAdapter {

    public static final int NO_SECTION = -1;

    private List<T> items = new ArrayList<>();

    /**
     * Maps the list position of a section's first item to that day's year and day-of-year key.
     */
    private SparseIntArray sectionStarts = new SparseIntArray();

    /**
     * Positions of the row just before each section start, where a day's group of rows ends. The
     * first section contributes -1.
     */
    private Set<Integer> sectionHeaders = new HashSet<>();

    private Context context;

    /**
     * Image options keyed by notification type. A type with no entry is drawn with its built-in
     * icon.
     */
    private HashMap<Integer, ImageOptions> resourceConfigs;

    public static final int MODE_NONE = 0;

    public static final int MODE_SINGLE = 1;

    public static final int MODE_MULTI = 2;

    private int mode = MODE_NONE;

    /**
     * A timestamp in seconds, compared with item start times. The value -1 means no limit, so
     * single mode does not apply the week check.
     */
    private long referenceTime = -1;

    public NotificationDetailListAdapter(Context context, HashMap<Integer, ImageOptions> configs) {
        this.context = context;
        this.resourceConfigs = configs;
    }

    public void setReferenceTime(long time) {
        referenceTime = time;
        notifyDataSetChanged();
    }

    public void setResourceConfigs(HashMap<Integer, ImageOptions> resourceConfigs) {
        this.resourceConfigs = resourceConfigs;
        notifyDataSetChanged();
    }

    public void setData(List<T> details) {
        // Both section maps are cleared before computeSections is called, because that method only
        // adds entries.
        sectionStarts.clear();
        sectionHeaders.clear();
        items.clear();
        if (details != null && details.size() > 0) {
            items.addAll(details);
        }
        computeSections(items);
        notifyDataSetChanged();
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    /* Compute section key and section header */
    public void computeSections(List<T> items) {
        // Only the first item of each day (year and day-of-year) opens a section; a day already
        // seen earlier in the list opens none, even if it is not adjacent. Days [100,100,99,99,98]
        // of one year give starts at positions {0, 2, 4} and headers {-1, 1, 3}. Adds to the
        // current maps without clearing them.
        int size = items.size();
        for (int i = 0; i < size; i++) {
            BaseNotificationDetail detail = items.get(i);
            int day = CommonUtils.getDayOfYear(detail.getStartTimeStamp());
            // The day of the year is always below 1000, so year*1000+day is unique per date. For
            // example, year Y and day 45 give Y*1000+45.
            int dayKey = getYear(detail.getStartTimeStamp()) * 1000 + day;
            // indexOfValue scans every stored start, so the whole pass grows with the number of
            // items times the number of sections.
            int sectionForDay = sectionStarts.indexOfValue(dayKey);
            if (sectionForDay == -1) {
                sectionStarts.put(i, dayKey);
                sectionHeaders.add(i - 1);
                sectionStarts.indexOfKey(i);
            }
        }
    }

    private static int getYear(long seconds) {
        Calendar calendar = Calendar.getInstance();
        // Start timestamps are in seconds. The year is read in the device's default time zone.
        calendar.setTimeInMillis(seconds * 1000L);
        return calendar.get(Calendar.YEAR);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getDetail(position);
    }

    public T getDetail(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A list row that inflates its own layout and binds its child views. Implementing Checkable
     * lets the list's checked state drive how the row looks.
     */
    static class EventItem extends FrameLayout implements Checkable {

        @InjectView(R.id.section_title_layout)
        LinearLayout mSectionTitleLayout;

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

        @InjectView(R.id.title_left_view)
        View mTitleLeftView;

        @InjectView(R.id.title_right_view)
        View mTitleRightView;

        @InjectView(R.id.notification_time)
        TextView mEventTime;

        private static final float ALPHA_ENABLED = 1.0f;

        private static final float ALPHA_DISABLED = 0.5f;

        private boolean checked;

        EventItem(Context context) {
            this(context, null);
        }

        EventItem(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        EventItem(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init(context);
        }

        private void init(Context context) {
            // The layout is inflated into this FrameLayout before inject runs, because inject
            // needs every id to be present already.
            LayoutInflater.from(context).inflate(R.layout.notification_detail_item, this, true);
            ButterKnife.inject(this);
        }

        @Override
        public void setChecked(boolean checked) {
            this.checked = checked;
            updateCheckState();
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Checkable#isChecked()
         */
        @Override
        public boolean isChecked() {
            return checked;
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Checkable#toggle()
         */
        @Override
        public void toggle() {
            setChecked(!checked);
        }

        /**
         * The type's built-in icon is used both as the empty image and as the failure image. When
         * there is no URL, or the image is not in the disk cache, that icon is set first, so a
         * reused row never shows the previous row's icon while loading. Once loading completes,
         * the callback updates the stored resource configuration for this type in the
         * notice-center group. The options object is modified in place and comes from the shared
         * map, so every row of the same type sees these changes.
         */
        public void bindIcon(final int type, ImageOptions options, final OrmDBHelper dbHelper) {
            if (options != null) {
                options.setEmptyResId(TruckUrlHelper.getNotificationIconRes(type));
                options.setFailResId(TruckUrlHelper.getNotificationIconRes(type));
                if (TextUtils.isEmpty(options.getUrl())
                        || !ImageLoaderHelper.isCachedOnDisk(options.getUrl())) {
                    mIcon.setImageResource(TruckUrlHelper.getNotificationIconRes(type));
                }
                ImageLoaderHelper.displayImage(mIcon, options);
                ImageLoaderHelper.loadBitmap(options, new ImageLoadCallback() {

                    @Override
                    public void onLoadComplete(String imageUri, Bitmap loadedImage,
                            com.nostra13.universalimageloader.core.imageaware.ImageAware loadedFrom, LoadedFrom failReason) {
                        OrmDBUtils
                                .updateResourceConfigure(dbHelper.getResourceConfigureDao(), type,
                                        ResourceConfigure.Group.NOTICE_CENTER.getGroup());
                    }

                });
            } else {
                mIcon.setImageResource(TruckUrlHelper.getNotificationIconRes(type));
            }
        }

        public void setEnabledAppearance(boolean enabled) {
            if (enabled) {
                // Only the icon is faded. Text dimming is handled by setItemEnabled through
                // setEnabled.
                mIcon.setAlpha(ALPHA_ENABLED);
            } else {
                mIcon.setAlpha(ALPHA_DISABLED);
            }
        }

        /**
         * When checked, the notification icon is replaced by the selection icon and the check view
         * is shown. The status is made INVISIBLE rather than GONE, so the row keeps its layout.
         */
        private void updateCheckState() {
            if (checked) {
                mIcon.setVisibility(View.GONE);
                mSelectIcon.setVisibility(View.VISIBLE);
                mCheckView.setVisibility(View.VISIBLE);
                mEventStatus.setVisibility(View.INVISIBLE);
            } else {
                mIcon.setVisibility(View.VISIBLE);
                mSelectIcon.setVisibility(View.GONE);
                mCheckView.setVisibility(View.INVISIBLE);
                mEventStatus.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T detail = items.get(position);
        EventItem view;
        if (convertView == null) {
            view = new EventItem(context);
        } else {
            // The cast works because this adapter only ever returns EventItem rows.
            view = (EventItem) convertView;
        }
        // Clear selection mode
        if (mode == MODE_NONE && view.isChecked()) {
            // Leaving selection mode does not uncheck rows on its own. A reused row that is still
            // checked is cleared here before it is bound.
            view.toggle();
        }
        bindSection(view, detail, position);
        return view;
    }

    @Override
    public boolean isEnabled(int position) {

        boolean enabled = true;
        T detail = items.get(position);

        // Controls whether the list treats a row as enabled. In none mode every row is enabled. In
        // single mode only types 4 and 5 are enabled. In multi mode no row is enabled.
        switch (mode) {

        case MODE_NONE:
            break;

        case MODE_SINGLE:
            int type = detail.getType();
            if (type == 5 || type == 4) {
                enabled = true;
            } else {
                enabled = false;
            }
            break;
        case MODE_MULTI:
            enabled = false;
            break;
        default:
            break;
        }

        return enabled;

    }

    public static boolean isGapOverWeek(long startTime, long nextTime) {
        // Both times are in seconds. The difference is scaled to milliseconds and compared with
        // 604,800,000, which is seven days. For example, a gap of 700,000 s gives 700,000,000 ms
        // and returns true, while a gap of exactly seven days returns false.
        return (Math.abs(startTime - nextTime) * 1000) > 7 * (24 * 3600 * 1000);
    }

    private boolean isSectionBoundary(int position) {
        // True for the last row of a day's group, meaning the next row starts a new section, and
        // for the last row of the list.
        return sectionHeaders.contains(position) || position == getCount() - 1;
    }

    private void bindSection(EventItem view, T detail, int position) {

        // 标题栏
        if (sectionStarts.indexOfKey(position) >= 0) {
            view.mSectionTitleLayout.setVisibility(View.VISIBLE);
            // For today's section, the header layout stays visible but its title and side lines
            // are made invisible, so the header still takes up its space.
            if (DateUtils.isToday(detail.getStartTimeStamp() * 1000L)) {
                view.mTitleLeftView.setVisibility(View.INVISIBLE);
                view.mTitleRightView.setVisibility(View.INVISIBLE);
                view.mSectionTitle.setVisibility(View.INVISIBLE);
            } else {
                view.mTitleLeftView.setVisibility(View.VISIBLE);
                view.mTitleRightView.setVisibility(View.VISIBLE);
                view.mSectionTitle.setVisibility(View.VISIBLE);
            }
        } else {
            view.mSectionTitleLayout.setVisibility(View.GONE);
        }

        // 日期时间轴道
        if (isSectionBoundary(position)) {
            // At a section end the timeline line keeps its space but is hidden, and the bottom
            // separator is removed.
            view.mTimeShaftLine.setVisibility(View.INVISIBLE);
            view.mBottomLine.setVisibility(View.GONE);
        } else {
            view.mTimeShaftLine.setVisibility(View.VISIBLE);
            view.mBottomLine.setVisibility(View.VISIBLE);
        }
        bindDetail(view, detail);
    }

    private void bindDetail(EventItem view, T detail) {
        final int type = detail.getType();
        final String content = MentionFormatter.replacePlaceholder(context, detail.getContentDesc(),
                detail.getAddress());
        final String status = detail.getPointData();
        final String title = detail.getTypeName();

        view.mEvent.setText(title);
        view.mEventDesc.setText(content);
        view.mEventTime.setText(CommonUtils.formatDateTime(context, detail.getStartTimeStamp()));
        view.mEventDate.setText(CommonUtils.formatRelativeDay(context, detail.getStartTimeStamp()));
        view.mSectionTitle.setText(CommonUtils.formatMonthDay(context, detail.getStartTimeStamp()));
        // This cast is why the adapter requires a BaseNotificationDetailActivity as its Context.
        // resourceConfigs must also be non-null at this point, although a type without an entry is
        // allowed.
        BaseNotificationDetailActivity activity = (BaseNotificationDetailActivity) context;
        view.bindIcon(type, resourceConfigs.get(type), activity.getDbHelper());
        bindStatus(view, status, type);
        bindEnabledState(view, detail);
    }

    public int getMode() {
        return mode;
    }

    /**
     * This only sets how the row looks. In multi mode, types 4 and 5 look enabled even though
     * isEnabled reports false for them. In single mode, a row more than a week from referenceTime
     * looks disabled before its type is checked.
     */
    private void bindEnabledState(EventItem view, T detail) {
        int type = detail.getType();
        if (mode == MODE_NONE) {
            // All is enabled
            setItemEnabled(view, true);
        } else if (mode == MODE_MULTI) {
            if (type == 4 || type == 5) {
                setItemEnabled(view, true);
            } else {
                setItemEnabled(view, false);
            }
        } else {
            if (referenceTime != -1 && isGapOverWeek(detail.getStartTimeStamp(), referenceTime)) {
                setItemEnabled(view, false);
            } else if (type == 4 || type == 5) {
                setItemEnabled(view, true);
            } else {
                setItemEnabled(view, false);
            }
        }
    }

    private void setItemEnabled(EventItem view, boolean enabled) {
        view.setEnabledAppearance(enabled);
        view.mEvent.setEnabled(enabled);
        view.mEventStatus.setEnabled(enabled);
        view.mEventDesc.setEnabled(enabled);
    }

    private void bindStatus(EventItem view, String status, int type) {

        // The text after the fullwidth colon is colored. For "ab：cd" the colon is at index 2, so
        // characters 3 to 5 ("cd") get the color. With no colon, indexOf returns -1 and the span
        // starts at 0, which colors the whole string.
        int startIndex = status.indexOf("：");
        int endIndex = status.length();
        SpannableString span = new SpannableString(status);
        span.setSpan(
                new ForegroundColorSpan(context.getResources().getColor(R.color.C0)),
                startIndex + 1, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The colored status is used in none mode, and in single mode only for types 4 and 5.
        // Multi mode and the other single-mode types show plain text.
        if (mode == MODE_NONE) {
            view.mEventStatus.setText(span);
        } else if (mode == MODE_MULTI) {
            view.mEventStatus.setText(status);
        } else {
            if (type == 4 || type == 5) {
                view.mEventStatus.setText(span);
            } else {
                view.mEventStatus.setText(status);
            }
        }

    }

}
