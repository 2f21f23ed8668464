/*
 * A title bar built from one inflated layout. It offers three text slots (left, middle and right),
 * chosen by the LEFT, MIDDLE and RIGHT constants, a two-line complex title that takes the middle
 * slot's place, and a message counter. The setters that take a gravity share one switch pattern,
 * and any other gravity value is ignored without error. The left slot also serves as a back
 * button, and its drawable is applied only while it has a click listener.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;

public class CustomActionBar extends RelativeLayout {
	public static final int LEFT = 0;
	public static final int MIDDLE = 1;
	public static final int RIGHT = 2;
	/**
	 * Counts above this are shown capped with a plus sign.
	 */
	private static final int MAX_MESSAGE_COUNT = 99;
	private TextView leftView;
	private TextView middleView;
	private TextView rightView;

	private TextView mainHeadingView;
	private TextView subHeadingView;
	private TextView messageView;
	private LinearLayout complexTitleContainer;
	private View actionBarView;

	public CustomActionBar(Context context) {
		this(context, null);
	}

	public CustomActionBar(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomActionBar(Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		// Inflating with this view as root attaches the layout's views as children of this
		// RelativeLayout, so the returned view is the bar itself.
		actionBarView = LayoutInflater.from(context).inflate(R.layout.action_bar_title_item_layout, this);
		mainHeadingView = (TextView) actionBarView.findViewById(R.id.mainheading);
		subHeadingView = (TextView) actionBarView.findViewById(R.id.subheading);
		messageView = (TextView) actionBarView.findViewById(R.id.title_right_sub);
		leftView = (TextView) actionBarView.findViewById(R.id.title_left);
		middleView = (TextView) actionBarView.findViewById(R.id.title_middle);
		rightView = (TextView) actionBarView.findViewById(R.id.title_right);
		complexTitleContainer = (LinearLayout) actionBarView.findViewById(R.id.complex_title_container);
	}

	public View getActionBarCustomView() {
		return actionBarView;
	}

	/**
	 * 设置title
	 * @param title
	 * @param gravity LEFT, MIDDLE or RIGHT
	 */
	public void setTitle(String title, int gravity) {
		// A gravity other than LEFT, MIDDLE or RIGHT changes nothing.
		switch (gravity) {
			case LEFT:
				leftView.setText(title);
				break;
			case MIDDLE:
				middleView.setText(title);
				break;
			case RIGHT:
				rightView.setText(title);
				break;
			default:
				break;
		}
	}

	/**
	 * This overload affects one slot only. The inherited setVisibility(int) still shows or hides
	 * the whole bar.
	 */
	public void setVisibility(int visibility, int gravity) {
		switch (gravity) {
			case LEFT:
				leftView.setVisibility(visibility);
				break;
			case MIDDLE:
				middleView.setVisibility(visibility);
				break;
			case RIGHT:
				rightView.setVisibility(visibility);
				break;
			default:
				break;
		}
	}

	public void setBackButtonOnClickListener(OnClickListener listener) {
		// The listener is set first because setBackButtonDrawable only applies the icon once a
		// listener exists.
		leftView.setOnClickListener(listener);
		setBackButtonDrawable(R.drawable.btn_back);
	}

	/**
	 * Undoes setBackButtonOnClickListener by dropping the listener and all compound drawables.
	 */
	public void clearBackButton() {
		leftView.setOnClickListener(null);
		leftView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	}

	public void setBackButtonDrawable(int drawableRes) {
		// Has no effect while the left slot has no click listener, so call it after a listener is
		// set.
		if (leftView.hasOnClickListeners()) {
			leftView.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
		}
	}

	public void setTextColor(int color, int gravity) {
		switch (gravity) {
			case LEFT:
				leftView.setTextColor(color);
				break;
			case MIDDLE:
				middleView.setTextColor(color);
				break;
			case RIGHT:
				rightView.setTextColor(color);
				break;
			default:
				break;
		}
	}

	public void setTextColorStateList(ColorStateList colorStateList, int gravity) {
		switch (gravity) {
			case LEFT:
				leftView.setTextColor(colorStateList);
				break;
			case MIDDLE:
				middleView.setTextColor(colorStateList);
				break;
			case RIGHT:
				rightView.setTextColor(colorStateList);
				break;
			default:
				break;
		}
	}

	/**
	 * TextView.setTextSize(float) reads the value as scaled pixels, unlike setComplexTextSize,
	 * which uses raw pixels.
	 */
	public void setTextSize(int size, int gravity) {
		switch (gravity) {
			case LEFT:
				leftView.setTextSize(size);
				break;
			case MIDDLE:
				middleView.setTextSize(size);
				break;
			case RIGHT:
				rightView.setTextSize(size);
				break;
			default:
				break;
		}
	}

	public void setLeftListener(OnClickListener listener) {
		leftView.setOnClickListener(listener);
	}

	public void setMiddleListener(OnClickListener listener) {
		middleView.setOnClickListener(listener);
	}

	public void setRightListener(OnClickListener listener) {
		rightView.setOnClickListener(listener);
	}

	public void setActionBarBackground(int color) {
		// Replaces any background with a plain color drawable.
		setBackgroundDrawable(new ColorDrawable(color));
	}

	public void setComplexTitleColor(int color) {
		subHeadingView.setTextColor(color);
		mainHeadingView.setTextColor(color);
	}

	public void setLeftTitleEnable(boolean enable) {
		leftView.setEnabled(enable);
	}

	public void setRightTitleEnable(boolean enable) {
		rightView.setEnabled(enable);
	}

	/**
	 * The complex title and the middle slot are never shown together. If both strings are null or
	 * empty, the middle slot returns; otherwise the complex title replaces it.
	 */
	public void setComplexTitle(String mainTitle, String subTitle) {
		mainHeadingView.setText(mainTitle);
		subHeadingView.setText(subTitle);
		if (TextUtils.isEmpty(mainTitle) && TextUtils.isEmpty(subTitle)) {
			complexTitleContainer.setVisibility(GONE);
			middleView.setVisibility(VISIBLE);
		} else {
			middleView.setVisibility(GONE);
			complexTitleContainer.setVisibility(VISIBLE);
		}
	}

	public void setComplexTextSize(float textSize) {
		// Shows the complex title even if its texts are empty, and sets the size in raw pixels.
		middleView.setVisibility(GONE);
		complexTitleContainer.setVisibility(VISIBLE);
		mainHeadingView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		subHeadingView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	/**
	 * 修改 消息数量 
	 * @param messageNum 消息的数量
	 */
	public void setMessageNum(int messageNum) {
		// Examples: 150 shows "99+", 5 shows "5", and 0 or any negative count shows "0".
		String message = messageNum > MAX_MESSAGE_COUNT ? MAX_MESSAGE_COUNT + "+"
				: messageNum > 0 ? String.valueOf(messageNum) : String.valueOf(0);
		messageView.setText(message);
	}

	public void setMessageVisibility(int visibility) {
		messageView.setVisibility(visibility);
	}
}
