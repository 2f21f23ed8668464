/*
 * Scrolls its text horizontally across the view with an endless linear animation once started.
 * onDraw measures the text width and the view width after each text change. run, posted to the
 * view's queue, waits for that measurement before starting the animation. startMarquee and
 * stopMarquee toggle the shared stopped flag, which a queued run checks first.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

public class MarqueeTextView extends TextView implements Runnable {

	private static final long SCROLL_DURATION_MS = 8000;
	private static final int SCROLL_DELAY_MS = 15;

	/**
	 * View width recorded on the first draw after a text change.
	 */
	private int containerWidth;

	private boolean stopped = true;
	private boolean textMeasured = false;
	private int textWidth;
	
	public MarqueeTextView(Context context) {
		super(context);
	}
	
	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Because measuring happens in onDraw, both widths exist only after the view has been laid
        // out and drawn once.
        if (!textMeasured) {
			measureTextWidth();
			textMeasured = true;
			containerWidth = getMeasuredWidth();
		}
    }
	
	private void measureTextWidth() {
		Paint paint = this.getPaint();
        String str = this.getText().toString();
        textWidth = (int) paint.measureText(str);
	}
	
	@Override
	public void setText(CharSequence text, BufferType type) {
	    super.setText(text, type);
	    // Forces a fresh measurement on the next draw.
	    textMeasured = false;
	}
	
	@Override
	public void run() {
		if (stopped) {
			removeCallbacks(this);
			return;
		}
		// Retry until the text is measured and narrower than the view
		if (!textMeasured) {
			postDelayed(this, SCROLL_DELAY_MS);
			return;
		}
	    if (textWidth < containerWidth) {
			// Moves from the right edge until the text is fully off the left. With a width of 300
			// and text of 120, it travels 420 px every 8 s and restarts. Text at least as wide as
			// the view never reaches this branch and keeps reposting.
			final TranslateAnimation animation = new TranslateAnimation(containerWidth, -textWidth, 0f, 0f);
			animation.setDuration(SCROLL_DURATION_MS);
			animation.setFillBefore(true);
			animation.setInterpolator(new LinearInterpolator());
			animation.setRepeatMode(Animation.RESTART);
			animation.setRepeatCount(Animation.INFINITE);
			startAnimation(animation);
			removeCallbacks(this);
		} else {
		    postDelayed(this, SCROLL_DELAY_MS);
		}
	}

	private void startScrolling() {
		// The flag guard means repeated starts queue only one run.
		if (stopped) {
			stopped = false;
			removeCallbacks(this);
			post(this);
		}
	}

	/**
	 * Sets the flag, so a queued run() removes its callbacks, and clears a running scroll
	 * animation.
	 */
	public void stopMarquee() {
		stopped = true;
		clearAnimation();
	}
	
	public void startMarquee() {
		startScrolling();
	}
}
