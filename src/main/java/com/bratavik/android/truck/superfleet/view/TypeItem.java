/*
 * A row of three data cells (left, middle, right) on a background container. The base constructors
 * assign none of the four public view fields, so a subclass must set them before any setter is
 * used. Each setter binds one NotificationContentItemEntity into one cell through bindData. The
 * cell shows the label, an optional date prefix, a time or a value, and a unit, or only an empty
 * placeholder when there is neither a timestamp nor a value.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.net.entity.NotificationContentItemEntity;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.TruckUrlHelper;

public class TypeItem extends LinearLayout {
    /**
     * Assigned by subclasses; until then they are null.
     */
    public View leftDataView;
    public View middleDataView;
    public View rightDataView;
    public LinearLayout itemBackground;

    public TypeItem(Context context) {
        this(context, null);
    }

    public TypeItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TypeItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setBackgroundResource(int resId) {
        // The id is mapped through TruckUrlHelper.getRectBgRes and applied to itemBackground
        // rather than to this view.
        int drawableResId = TruckUrlHelper.getRectBgRes(resId);
        itemBackground.setBackgroundResource(drawableResId);
    }

    public void setLeftData(NotificationContentItemEntity info) {
        bindData(leftDataView, info);
    }

    public void setMiddleData(NotificationContentItemEntity info) {
        bindData(middleDataView, info);
    }

    public void setRightData(NotificationContentItemEntity info) {
        bindData(rightDataView, info);
    }

    private void bindData(View v, NotificationContentItemEntity info) {
        // Each cell must be a LinearLayout that contains all five ids looked up below.
        LinearLayout tempView = (LinearLayout) v;
        TextView label = (TextView) v.findViewById(R.id.data_label);
        // All texts are cleared first so that values from an earlier bind don't remain on screen
        // when the cell is reused.
        label.setText("");
        TextView prefix = (TextView) v.findViewById(R.id.data_prefix);
        prefix.setText("");
        TextView content = (TextView) v.findViewById(R.id.data_content);
        content.setText("");
        TextView unit = (TextView) v.findViewById(R.id.measurement_unit);
        unit.setText("");
        TextView contentEmpty = (TextView) v.findViewById(R.id.content_empty);

        //绑定数据
        if (!TextUtils.isEmpty(info.getLabel())) {
            label.setText(info.getLabel());
        }
        // Timestamps are in seconds, hence the ×1000 for DateUtils. An item from an earlier day
        // gets a "yyyy/MM/dd" prefix; an item from today shows only "HH:mm".
        if (info.getTimestamp() > 0) {
            if (!(DateUtils.isToday(info
                    .getTimestamp() * 1000L))) {
                prefix.setText(CommonUtils.formatTimestamp(info.getTimestamp(), "yyyy/MM/dd"));
            }
            content.setText(CommonUtils.formatTimestamp(info.getTimestamp(), "HH:mm"));
        } else {
            // A timestamp of 0 or less shows the raw value instead.
            content.setText(info.getValue());
        }
        //调整UI
        if (info.getTimestamp() == 0 && TextUtils.isEmpty(info.getValue())) {
            // Reached only when the timestamp is exactly 0 and the value is empty. A negative
            // timestamp with an empty value goes to the else branch and shows blank content.
            tempView.setGravity(Gravity.CENTER);
            label.setVisibility(View.GONE);
            prefix.setVisibility(View.GONE);
            unit.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
            contentEmpty.setVisibility(View.VISIBLE);
        } else {
            contentEmpty.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            label.setVisibility(View.VISIBLE);
            // The prefix is shown even when its text is empty.
            prefix.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(info.getUnit())) {
                unit.setText(info.getUnit());
                unit.setVisibility(View.VISIBLE);
            } else {
                unit.setVisibility(View.GONE);
            }
            // Compares by identity: the middle cell is centered and the side cells are
            // left-aligned.
            if (v == middleDataView) {
                tempView.setGravity(Gravity.CENTER);
            } else {
                tempView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            }

        }
    }
}
