/*
 * Builds a bar of letter TextViews and turns touches on it into letter selections. The letters
 * come either directly from setAllLetters or from setLetters, which reduces a list of items to
 * their distinct initials, sorted with "#" last; each change rebuilds the child views. onTouch
 * maps the touch y position to a letter slot. It notifies OnLetterChangedListener only when the
 * letter differs from currentLetter, and reports pressed or released state to
 * OnTouchStateChangedListener.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.utils.PinyinInitialUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DriverQuickSearchBar extends LinearLayout implements View.OnTouchListener {

	private String[] letters;

	private OnLetterChangedListener onLetterChangedListener;

	/**
	 * Last letter reported, so repeated touches on the same slot do not fire onLetterChanged
	 * again; it is not reset when the letters change.
	 */
	private String currentLetter;

	private OnTouchStateChangedListener onTouchStateChangedListener;

	public DriverQuickSearchBar(Context context) {
		this(context, null, 0);
	}

	public DriverQuickSearchBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DriverQuickSearchBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		buildLetterViews();
	}

	public void setAllLetters(String[] letters) {
		this.letters = letters;
		buildLetterViews();
	}

	/**
	 * Example: items whose initials come out as B, A, B and # give [A, B, #]. A null list yields
	 * null letters and an empty bar.
	 */
	public void setLetters(ArrayList<String> letters) {
		String[] allLetters = null;
		if (letters != null) {
			ArrayList<String> initialLetters = new ArrayList<String>();
			for (String item : letters) {
				String currentInitial = PinyinInitialUtils.getInitial(item);
				if (!initialLetters.contains(currentInitial)) {
					initialLetters.add(currentInitial);
				}
			}
			Collections.sort(initialLetters, new LetterComparator());
			allLetters = new String[initialLetters.size()];
			initialLetters.toArray(allLetters);
		}
		setAllLetters(allLetters);
	}

	/**
	 * Removes all children first, so a second call replaces the views rather than appending; the
	 * touch listener is set even when letters is null, and onTouch then does nothing.
	 */
	private void buildLetterViews() {
		removeAllViews();
		if (letters != null) {
			LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);

			int paddingTopOrBottom = getResources().getDimensionPixelOffset(
					R.dimen.quick_search_bar_letter_padding_top_or_bottom);
			int paddingLeft = getResources().getDimensionPixelOffset(R.dimen.quick_search_bar_letter_padding_left);
			int paddingRight = getResources().getDimensionPixelOffset(R.dimen.quick_search_bar_letter_padding_right);

			for (int i = 0; i < letters.length; i++) {
				TextView textView = (TextView) layoutInflater.inflate(R.layout.driver_letter, null);
				textView.setText(letters[i]);
				textView.setPadding(paddingLeft, paddingTopOrBottom, paddingRight, paddingTopOrBottom);
				addView(textView, i, lp);
			}
		}
		setOnTouchListener(this);
	}

	public interface OnLetterChangedListener {

		public void onLetterChanged(String letter);
	}

	public void setOnLetterChangedListener(OnLetterChangedListener listener) {
		this.onLetterChangedListener = listener;
	}

	public interface OnTouchStateChangedListener {

		public void onTouchStateChanged(boolean touched);
	}

	public void setOnTouchStateChangedListener(OnTouchStateChangedListener listener) {
		this.onTouchStateChangedListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (letters != null && letters.length > 0) {
			final float y = event.getY();
			final int height = getHeight();
			// The slot height comes from the first child, so all letter rows are taken to share
			// it; a zero height means layout has not happened yet, and the touch is ignored.
			final int viewHeight = getChildAt(0).getHeight();
			if (viewHeight == 0) {
				return false;
			}
			final int contentHeight = letters.length * viewHeight;
			// The letters are treated as centred in the bar. Example: height 500 and 10 letters of
			// 30 px give contentHeight 300 and marginTop 100; y = 165 gives (165 - 100) / 30 = 2,
			// so letters[2]. The int cast truncates toward zero, so a y above 70 and below 100
			// also maps to slot 0.
			final int marginTop = (height - contentHeight) / 2;
			final int index = (int) (y - marginTop) / viewHeight;
			if (index >= 0 && index < letters.length) {
				final String letter = letters[index];
				// The letter change is reported before the action switch, so it also fires on
				// ACTION_UP when the finger lifts over a new slot.
				if (!letter.equals(currentLetter)) {
					currentLetter = letter;
					if (onLetterChangedListener != null) {
						onLetterChangedListener.onLetterChanged(letter);
					}
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					if (onTouchStateChangedListener != null) {
						onTouchStateChangedListener.onTouchStateChanged(true);
					}
					break;
				case MotionEvent.ACTION_UP:
					if (onTouchStateChangedListener != null) {
						onTouchStateChangedListener.onTouchStateChanged(false);
					}
					break;
				default:
					break;
				}
			} else if (onTouchStateChangedListener != null) {
				onTouchStateChangedListener.onTouchStateChanged(false);
			}
		}
		return false;
	}

	/**
	 * Orders initials by String.compareTo, except that "#" sorts after every other letter and null
	 * sorts after every non-null value.
	 */
	private static class LetterComparator implements Serializable, Comparator {

		private static final String SHARP_KEY = "#";

		@Override
		public int compare(Object object1, Object object2) {
			return compareStrings((String) object1, (String) object2);
		}

		public int compareStrings(String string1, String string2) {
			if (string1 == null || string2 == null) {
				// Example: (null, "A") gives 1 and ("A", null) gives -1; two nulls compare equal.
				return string1 != null ? -1 : string2 != null ? 1 : 0;
			}
			int ret = 0;
			if (!string1.equals(string2)) {
				if (SHARP_KEY.equals(string1)) {
					ret = 1;
				} else if (SHARP_KEY.equals(string2)) {
					ret = -1;
				} else {
					ret = string1.compareTo(string2);
				}
			}
			return ret;
		}
	}
}
