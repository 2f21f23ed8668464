/*
 * Text view that works as a countdown button. While a CountDownTimer runs, the view is disabled
 * and shows the remaining seconds. On finish it is enabled again, shows the stored label and
 * notifies an optional listener. initTimer must be called once before startCountDown, and clicks
 * are forwarded to a separately set listener.
 */
package com.bratavik.android.truck.superfleet.quickpay.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class SimpleCountTimerView extends TextView implements View.OnClickListener {

    private static final String logTag = "QuickPayCountTimerView";

    private static final String timeFormat = "%ds";

    private String label;

    private View.OnClickListener clickListener;

    private OnFinishListener onFinishListener;

    /**
     * Created only by initTimer and null until then, which makes startCountDown do nothing.
     */
    private TickTimer timer;

    public SimpleCountTimerView(Context context) {
        this(context, null);
    }

    public SimpleCountTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleCountTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view is its own click listener and forwards to clickListener, so callers use
        // setTimerClickListener; calling setOnClickListener would replace this forwarding.
        setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        if (clickListener != null) {
            clickListener.onClick(view);
        }

    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.onFinishListener = listener;
    }

    /**
     * 启动倒计时，如果倒计时尚未初始化，该方法不会执行任何操作
     */
    public void startCountDown() {
        if (timer != null) {
            beginCountDown();
        }
    }

    private void beginCountDown() {
        timer.start();
        this.setEnabled(false);
    }

    public void setTimerClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void initTimer(long millisInFuture, long countDownInterval) {
        // A second call cancels the running timer and then throws, leaving the old, now stopped
        // timer in place.
        if (timer != null) {
            timer.cancel();
            throw new UnsupportedOperationException(
                    "you have already init timer, can not init again");
        }
        timer = new TickTimer(millisInFuture, countDownInterval);

    }

    /**
     * Only stops the ticking: CountDownTimer.cancel does not call onFinish, so the view stays
     * disabled and keeps its last text.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public interface OnFinishListener {

        void onCountDownFinished();

    }

    private class TickTimer extends CountDownTimer {

        TickTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59800 ms remaining shows "59s".
            long second = millisUntilFinished / 1000L;
            SimpleCountTimerView.this.setText(String.format(timeFormat, second));
        }

        @Override
        public void onFinish() {
            SimpleCountTimerView.this.setEnabled(true);
            SimpleCountTimerView.this.setText(SimpleCountTimerView.this.label);
            if (onFinishListener != null) {
                onFinishListener.onCountDownFinished();
            }
        }
    }

}
