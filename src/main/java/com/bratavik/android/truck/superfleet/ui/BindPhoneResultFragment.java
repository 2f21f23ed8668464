/*
 * Shows the bind-phone success page, and a tap on the success view ends the activity with result
 * code 101. onCreateView inflates bind_phone_result and keeps the success view. onActivityCreated
 * then attaches the click listener, so it depends on that field already being set.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 绑定手机成功结果页面
 */
public class BindPhoneResultFragment extends BaseUmengFragment {
    public static final String TAG = "BindPhoneResultFragment";

    /**
     * 绑定成功确认视图，点击后关闭页面
     */
    private TextView mSuccessView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bind_phone_result, container, false);
        mSuccessView = (TextView) view.findViewById(R.id.result_success);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSuccessView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Disabling the view first stops a second tap from calling setResult and finish
                // again before the activity closes.
                mSuccessView.setEnabled(false);
                // 101 is the same result code that the input page sets when the account is already
                // bound.
                getActivity().setResult(101);
                getActivity().finish();
            }
        });
    }

    @Override
    protected String getPageName() {
        return getString(R.string.title_bind_phone);
    }
}
