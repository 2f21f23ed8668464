/*
 * A full-screen dropdown menu of truck notification settings, with links for mileage, calling the
 * driver and the notice text, plus follow and message switches. The constructor sizes the window
 * to the display, inflates the menu layout and binds its views with ButterKnife. It also makes a
 * tap on the empty area dismiss the window. Callers then attach click listeners and set the switch
 * states before calling showAsDropDown, which may shrink the height to fit below the anchor.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bratavik.android.truck.superfleet.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class NotificationMorePopWindow extends PopupWindow {

    @InjectView(R.id.empty_view)
    View mEmptyView;

    @InjectView(R.id.mileage_statistics)
    TextView mMileage;

    @InjectView(R.id.call_driver)
    TextView mCallDriver;

    @InjectView(R.id.follow_switch)
    ClickableSwitch mFollow;

    @InjectView(R.id.message_switch)
    ClickableSwitch mMessage;

    @InjectView(R.id.notification_specifications)
    TextView mNotice;

    public NotificationMorePopWindow(Context context) {
        initViews(context);
    }

    private void initViews(Context context) {
        Resources resources = context.getResources();
        setWidth(context.getResources().getDisplayMetrics().widthPixels);
        setHeight(resources.getDisplayMetrics().heightPixels);
        // Inflated without a parent, so the window's own width and height, set above, decide its
        // size.
        View view = LayoutInflater.from(context).inflate(R.layout.truck_notification__setting_pop_window, null);
        // Fills the annotated fields from the inflated view; mEmptyView is used just below, so
        // binding has to come before its listener is set.
        ButterKnife.inject(this, view);
        setContentView(view);
        // Dims the screen beneath the menu with a semi-transparent color.
        setBackgroundDrawable(new ColorDrawable(resources.getColor(R.color.transparent_half)));
        // Touches outside the window do not dismiss it; the empty area inside the full-screen
        // content serves as the close target instead.
        setOutsideTouchable(false);
        setTouchable(true);
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the GrowingIO analytics agent before closing the window.
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
    }

    @Override
    public void showAsDropDown(View anchor) {
        // From API 24 the height is cut to the distance between the anchor's visible bottom and
        // the display bottom: a 1920-pixel display with an anchor bottom at 300 gives 1620. On
        // older versions the full display height set in the constructor stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor);
    }

    /**
     * A null listener is ignored and any earlier listener stays in place; the other four listener
     * setters behave the same way.
     */
    public void setCallDriverListener(View.OnClickListener listener) {
        if (listener != null) {
            mCallDriver.setOnClickListener(listener);
        }
    }

    public void setNoticeListener(View.OnClickListener listener) {
        if (listener != null) {
            mNotice.setOnClickListener(listener);
        }
    }

    public void setMileageListener(View.OnClickListener listener) {
        if (listener != null) {
            mMileage.setOnClickListener(listener);
        }
    }

    public void setFollowListener(View.OnClickListener listener) {
        if (listener != null) {
            mFollow.setOnClickListener(listener);
        }
    }

    public void setMessageListener(View.OnClickListener listener) {
        if (listener != null) {
            mMessage.setOnClickListener(listener);
        }
    }

    /**
     * Enabled and checked are independent: this decides whether the switch responds, while
     * setFollowChecked sets the state it shows.
     */
    public void setFollowEnabled(boolean enable) {
        mFollow.setEnabled(enable);
    }


    public void setMessageEnabled(boolean enable) {
        mMessage.setEnabled(enable);
    }


    public void setFollowChecked(boolean checked) {
        mFollow.setChecked(checked);
    }

    public void setMessageChecked(boolean checked) {
        mMessage.setChecked(checked);
    }

}
