/*
 * Reports whether a click comes within 500 ms of the last accepted click. Only accepted clicks
 * move the shared static timestamp, so a run of rapid taps does not extend the window.
 */
package com.bratavik.android.truck.superfleet.utils;

public final class ClickFilter {

	private static final long THROTTLE_INTERVAL_MS = 500L;

	private static long lastClickTime;

	private ClickFilter() {

	}

	public static boolean isFastClick() {
		long currentTime = System.currentTimeMillis();
		boolean isFastClick;
		if (currentTime - lastClickTime < THROTTLE_INTERVAL_MS) {
			isFastClick = true;

		} else {
			isFastClick = false;
			lastClickTime = currentTime;
		}
		return isFastClick;
	}
}
