/*
 * A TextView that works as a countdown button. setTimer must run first. Each click or restart then
 * starts the timer and disables the view; each tick shows the repeat label followed by the whole
 * seconds left. When the timer finishes, the view is re-enabled, shows the bare label and notifies
 * the finish listener. The view is its own click listener, so outside code should add its handler
 * through setTimerClickListener; setOnClickListener would replace the countdown handling.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class CountTimerView extends TextView implements View.OnClickListener {

	private static final String TAG = "CountTimerView";
	/**
	 * Appended to repeatLabel. With label "Resend" and 59400 ms left, the text becomes
	 * "Resend(59s)".
	 */
	private static final String COUNTDOWN_FORMAT = "(%ds)";

	private TimerCountDown timer;
	private String repeatLabel;
	private OnFinishListener onFinishListener;
	private OnClickListener clickListener;

	public CountTimerView(Context context) {
		this(context, null);
	}

	public CountTimerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public CountTimerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnClickListener(this);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// Without a timer, a click only logs, and the extra click listener is not called either.
		if (timer != null) {
			startTimer();
			if (clickListener != null) {
				clickListener.onClick(v);
			}
		}
		else {
			TruckLogger.logDebug(TAG, "before you click this view, you must need to invoke setTimer to init timer");
		}
	}

	public void setRepeatLabel(String repeatLabel) {
		this.repeatLabel = repeatLabel;
	}

	public void setOnFinishListener(OnFinishListener onFinishListener) {
		this.onFinishListener = onFinishListener;
	}

	/**
	 * Does nothing when setTimer has never been called.
	 */
	public void restart() {
		if (timer != null) {
			startTimer();
		}
	}

	private void startTimer() {
		timer.start();
		// The view stays disabled while counting, so further clicks cannot restart the timer
		// before onFinish re-enables it.
		setEnabled(false);
	}

	public void setTimerClickListener(OnClickListener listener) {
		this.clickListener = listener;
	}

	/**
	 * init timer config
	 * 
	 * @param millisInFuture
	 */
	public void setTimer(long millisInFuture, long countDownInterval) {
		// setTimer may be called only once per view. A second call cancels the running timer and
		// then throws.
		if (timer != null) {
			timer.cancel();
			throw new UnsupportedOperationException("you have already init timer, can not init again");
		}
		// Enabled here so the first click can start the countdown.
		setEnabled(true);
		timer = new TimerCountDown(millisInFuture, countDownInterval);
	}

	public void cancelTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}

	public interface OnFinishListener {
		public void onFinish();
	}

	private class TimerCountDown extends CountDownTimer {

		TimerCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 1999 ms left shows as 1 second.
			long time = millisUntilFinished / 1000;
			setText(String.format(repeatLabel + COUNTDOWN_FORMAT, time));
		}

		@Override
		public void onFinish() {
			setEnabled(true);
			setText(repeatLabel);
			if (onFinishListener != null) {
				onFinishListener.onFinish();
			}
		}
	}

}
