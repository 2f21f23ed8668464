/*
 * A list item view that inflates the driver row layout as its only child. It keeps its own checked
 * flag, driver name and phone alongside the CheckBox and the two TextViews that display them.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;

/**
 * 可以被勾选的 item View，显示司机的姓名和电话。
 */
public class CheckableItemView extends LinearLayout {

    private CheckBox checkBox;

    private TextView driverNameView;

    private TextView driverPhoneView;

    private boolean checked = false;

    private String driverName;

    private String driverPhone;

    public CheckableItemView(Context context) {
        super(context);
        // The row is inflated with no parent and then added with match-parent width and
        // wrap-content height.
        View view = View.inflate(context, R.layout.wait_arrange_driver_list_item, null);
        bindViews(view);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

    }

    private void bindViews(View view) {
        checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        driverNameView = (TextView) view.findViewById(R.id.driver_name);
        driverPhoneView = (TextView) view.findViewById(R.id.driver_phone);
    }

    /**
     * 设置选中状态，并同步到 CheckBox
     */
    public void setChecked(boolean checked) {
        // The CheckBox is updated only on a real change. No listener is set on the CheckBox here,
        // so tapping it does not change the checked field.
        if(this.checked != checked) {
            this.checked = checked;
            checkBox.setChecked(this.checked);
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
        if (driverNameView != null) {
            driverNameView.setText(this.driverName);
        }
    }

    /**
     * These getters return the stored strings, not the text shown in the views.
     */
    public String getDriverName() {
        return this.driverName;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
        if (driverPhoneView != null) {
            driverPhoneView.setText(this.driverPhone);
        }
    }

    public String getDriverPhone() {
        return this.driverPhone;
    }
}
