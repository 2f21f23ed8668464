/*
 * A horizontal row that inflates an image-plus-text layout into itself and exposes setters that
 * take resource ids for both parts. Every constructor inflates and binds the children before
 * returning, so the setters work on any newly built instance.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bratavik.android.truck.superfleet.R;

public class ReportFormCenterItemView extends LinearLayout {

	public ReportFormCenterItemView(Context context) {
		super(context);
		inflateLayout(context);
	}

	public ReportFormCenterItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout(context);
	}

	public ReportFormCenterItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateLayout(context);
	}

	@InjectView(R.id.report_form_item_image)
	ImageView mImageView;

	@InjectView(R.id.report_form_item_text)
	TextView mTextView;

	/**
	 * Inflating with this as root attaches the layout to the row. Every constructor calls this,
	 * so the fields and setters work after any of them.
	 */
	private void inflateLayout(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.report_form_center_item, this);
		// Binding must follow inflation, because the image and text views exist only once the
		// layout has been attached to this row.
		ButterKnife.inject(this, view);
	}

	/**
	 * Takes a drawable resource id, which the image view loads itself.
	 */
	public void setReportFormItemImage(int resID) {
		mImageView.setImageResource(resID);
	}

	/**
	 * Takes a string resource id, not literal text.
	 */
	public void setReportFormItemText(int resID) {
		mTextView.setText(resID);
	}
}
