/*
 * Collects a code typed into an EditText and shows each accepted character in its own TextView
 * box. afterTextChanged filters new text, appends it to the shared code buffer, copies the buffer
 * into the boxes and clears the EditText, so the buffer holds the input rather than the EditText.
 * For the same reason the delete key edits the buffer directly. setupItems rebuilds the boxes and
 * empties the buffer, so changing the length or item size discards any typed code.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class VerificationCodeLayout extends LinearLayout {

	public interface InputCompleteListener {
		public void onInputComplete(String str);
	}

	/**
	 * These hold dimension resource ids, not pixels; setupItems resolves them to pixel sizes, so
	 * setItemWidth and setItemHeight also expect resource ids.
	 */
	private static final int DEFAULT_ITEM_WIDTH = R.dimen.verification_code_item_width;
	private static final int DEFAULT_ITEM_HEIGHT = R.dimen.verification_code_item_height;

	private static final int DEFAULT_CODE_LENGTH = 4;

	private EditText editText;

	private LinearLayout contentLayout;

	private int codeLength = DEFAULT_CODE_LENGTH;

	private int itemWidth = DEFAULT_ITEM_WIDTH;

	private int itemHeight = DEFAULT_ITEM_HEIGHT;

	/**
	 * Color and dimension resource ids, resolved to actual values in addItemView.
	 */
	private int itemTextColor = R.color.C0;
	private int itemTextSize = R.dimen.font_size_A0;

	private List<TextView> itemViews = new ArrayList<TextView>();

	/**
	 * Holds the accepted characters in order, and character i is shown in itemViews.get(i);
	 * afterTextChanged trims it to codeLength, and setupItems replaces it with an empty one.
	 */
	private StringBuilder code;

	private Pattern pattern;

	private InputCompleteListener inputCompleteListener;

	public VerificationCodeLayout(Context context) {
		this(context, null);
	}

	public VerificationCodeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VerificationCodeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_verification_code, this);
		editText = (EditText) findViewById(R.id.edit_text);
		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		// Characters matching this pattern are stripped from input, so by default only ASCII
		// letters and digits are kept.
		this.setFilterKey("[^a-zA-Z0-9]");
		setupItems(codeLength);
		bindListeners();
	}

	private void bindListeners() {
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the EditText below triggers this method again with empty text, and this
				// check ignores that call.
				if (!TextUtils.isEmpty(s)) {
					// Example with length 4: the buffer holds "12" and the pasted text "a-b9c"
					// filters to "ab9c". The buffer becomes "12ab9c", and the trim below cuts it
					// to "12ab". Once the buffer is full, new text is dropped but the EditText is
					// still cleared.
					if (code.length() < codeLength) {
						String result = filterInput(s.toString());
						code.append(result);
					}
					if (code.length() > codeLength) {
						code = new StringBuilder(code.subSequence(0, codeLength));
					}
					for (int i = 0; i < code.length(); i++) {
						TextView tv = itemViews.get(i);
						tv.setText(String.valueOf(code.charAt(i)));
					}
					editText.setText("");
					// The listener receives the whole buffer whenever input arrives while the
					// buffer is full, so it can fire again on later keystrokes.
					if (inputCompleteListener != null) {
						if (code.length() == codeLength) {
							inputCompleteListener.onInputComplete(getInputString());
						}
					}
				}
			}
		});
		editText.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, final KeyEvent event) {
				boolean handled = false;
				// Because the EditText is kept empty, delete is applied to the buffer here;
				// returning true consumes the key so the EditText does not also handle it.
				if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
					deleteLastCharacter();
					handled = true;
				}
				return handled;
			}

		});
	}

	private void deleteLastCharacter() {
		int length = code.length();
		if (length > 0) {
			code.delete(length - 1, length);
			itemViews.get(length - 1).setText("");
		}
	}
	
	public void clearInput() {
		int length = code.length();
		if (length > 0) {
			// Removes characters from the end backwards and blanks each matching box;
			// StringBuilder.delete clamps the end index to the current length.
			for (int i = length; i > 0; i--) {
				code.delete(i - 1, length);
				itemViews.get(i - 1).setText("");
			}
		}
	}

	public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
		this.inputCompleteListener = inputCompleteListener;
	}

	/**
	 * Spacers of weight 1 go only between boxes, so 4 boxes get 3 spacers that share the spare
	 * width equally.
	 */
	private void setupItems(int codeLength) {
		contentLayout.removeAllViews();
		itemViews.clear();
		code = new StringBuilder();
		final int itemWidth = getResources().getDimensionPixelOffset(this.itemWidth);
		final int itemHeight = getResources().getDimensionPixelOffset(this.itemHeight);
		for (int i = 0; i < codeLength; i++) {
			addItemView(itemWidth, itemHeight);
			if (i != codeLength - 1) {
				addSpacer();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int height = getResources().getDimensionPixelOffset(this.itemHeight);
		// The height is fixed to one item's pixel height, whatever the parent's height spec asks
		// for.
		setMeasuredDimension(widthMeasureSpec, height);
	}

	private void addItemView(int width, int height) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundResource(R.drawable.bg_verification_code_item);
		tv.setTextColor(getResources().getColor(itemTextColor));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(itemTextSize));
		contentLayout.addView(tv, params);
		itemViews.add(tv);
	}

	private void addSpacer() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		View space = new View(getContext());
		contentLayout.addView(space, params);
	}

	public void setFilterKey(String key) {
		pattern = Pattern.compile(key);
	}

	/**
	 * With no pattern set, the input passes through unchanged.
	 */
	private String filterInput(String input) throws PatternSyntaxException {
		if (pattern != null) {
			Matcher matcher = pattern.matcher(input);
			return matcher.replaceAll("");
		}
		return input;
	}

	public void showKeyboard() {
		UiUtils.showSoftInput(editText);
	}

	public void hideKeyboard() {
		UiUtils.hideSoftInput(editText);
	}

	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
		setupItems(codeLength);
	}

	public void setItemHeight(int itemHeight) {
		this.itemHeight = itemHeight;
		setupItems(codeLength);
	}

	public String getInputString() {
		return code.toString();
	}

	/**
	 * Rebuilds the boxes and discards any code typed so far.
	 */
	public void setVerificationCodeLength(int length) {
		codeLength = length;
		setupItems(codeLength);
	}
}
