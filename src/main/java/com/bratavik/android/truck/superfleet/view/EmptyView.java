/*
 * Shows a placeholder for lists with no content. It uses either a built-in layer with icon, label,
 * detail text and action button, or a caller-supplied view in a separate layer. setType picks the
 * icon, message and button for one of the TYPE_ constants and remembers the type, which onClick
 * later passes to OnActionClickListener; TYPE_NORMAL and unknown values go through resetToNormal.
 * When custom positioning is on and the parent uses RelativeLayout.LayoutParams,
 * setViewPositionWithType sets the top margin from the type, positionMode and topOffset. The
 * ViewType enum carries the same numbers as the int constants.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.utils.ViewCache;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class EmptyView extends LinearLayout implements View.OnClickListener {

	public static final int TYPE_NORMAL = 0;

	public static final int TYPE_SERVER_ERROR = 1;

	public static final int TYPE_NET_ERROR = 2; // 请求失败

	public static final int TYPE_NET_NOT_AVAILABLE = 3; // 网络不可用；

	public static final int TYPE_BUY_PROFESSIONAL_PRODUCT = 4;

	public static final int TYPE_SERVER_DATA_PARSE_ERROR = 5;

	public static final int TYPE_TRUCK_SERVICE_OUT_OF_DATE = 6;

	public static final int POSITION_TOP = 1;

	public static final int POSITION_CENTER = 2;

	private static final float TOP_OFFSET_RATIO = 0.1F;

	private LinearLayout customViewLayer;

	private LinearLayout emptyViewLayer;

	private ImageView iconView;

	private TextView labelView;

	private TextView detailView;

	private TextView actionButton;

	/**
	 * Receives action clicks only while this view is the button's click listener, as set by
	 * showError.
	 */
	private OnActionClickListener actionListener;

	private int positionMode = POSITION_TOP;

	private int viewType = TYPE_NORMAL;

	/**
	 * Constructor context, used for the string lookups in setType and resetToNormal.
	 */
	private Context context;

	private int topOffset = 0;

	/**
	 * Off by default; while it is false, topOffset updates and margin changes are ignored.
	 */
	private boolean customPositionEnabled = false;

	public EmptyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews(context);
	}

	public EmptyView(Context context) {
		this(context, null);
	}

	public EmptyView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initViews(Context context) {
		// Inflates with this view as parent, so the layout's views become children of this
		// LinearLayout.
		View contentView = LayoutInflater.from(context).inflate(R.layout.empty_view, this);
		customViewLayer = (LinearLayout) ViewCache.findViewCached(contentView, R.id.ll_custom_view_layer);
		emptyViewLayer = (LinearLayout) ViewCache.findViewCached(contentView, R.id.ll_empty_view_layer);
		iconView = (ImageView) ViewCache.findViewCached(contentView, R.id.image_view_icon);
		labelView = (TextView) ViewCache.findViewCached(contentView, R.id.empty_text);
		detailView = (TextView) ViewCache.findViewCached(contentView, R.id.empty_detail);
		actionButton = (TextView) ViewCache.findViewCached(contentView, R.id.text_view_action_button);
	}

	public void setViewInitTopPosition(int topOffset) {
		updateTopPosition(topOffset, true);
	}

	public void updateTopPosition(int topOffset, boolean applyToView) {
		// Has no effect unless setPositionMode has enabled custom positioning. With applyToView
		// false the offset is only stored, and it is used at the next setType or resetToNormal.
		if (customPositionEnabled) {
			this.topOffset = topOffset;
			if (applyToView) {
				setViewPositionWithType(viewType);
			}
		}
	}

	public static int getDefaultTopOffset(Context context) {
		// Example: a display 1920 px tall gives 192.
		return (int) (context.getResources().getDisplayMetrics().heightPixels * TOP_OFFSET_RATIO);
	}

	/**
	 * Stores the mode without moving the view; the margin changes at the next positioning call.
	 */
	public void setPositionMode(boolean customPositionEnabled, int positionMode) {
		this.customPositionEnabled = customPositionEnabled;
		this.positionMode = positionMode;
	}

	public void setLabel(String label) {
		if (!TextUtils.isEmpty(label)) {
			labelView.setText(label);
			labelView.setVisibility(VISIBLE);
		} else {
			labelView.setVisibility(GONE);
		}
	}

	public void setDetail(String detail) {

		if (!TextUtils.isEmpty(detail)) {
			detailView.setText(detail);
			detailView.setVisibility(VISIBLE);
		} else {
			detailView.setVisibility(GONE);
		}
	}

	public void setIconRes(int resId) {
		iconView.setImageResource(resId);
	}

	/**
	 * Puts the listener directly on the button, bypassing OnActionClickListener; a later setType
	 * with an error type replaces it with this view.
	 */
	public void setActionButton(String label, OnClickListener listener) {
		actionButton.setVisibility(VISIBLE);
		actionButton.setText(label);
		actionButton.setOnClickListener(listener);
	}

	public void setCustomView(View customView) {
		customViewLayer.removeAllViews();
		customViewLayer.addView(customView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		customViewLayer.setVisibility(View.VISIBLE);
		// INVISIBLE, unlike GONE, keeps the built-in layer taking part in layout.
		emptyViewLayer.setVisibility(View.INVISIBLE);
	}

	public void setCustomViewRes(int resId) {
		setCustomView(View.inflate(getContext(), resId, null));
	}

	public void showEmptyLayer() {
		// Drops the custom view before hiding its layer.
		customViewLayer.removeAllViews();
		customViewLayer.setVisibility(View.INVISIBLE);
		emptyViewLayer.setVisibility(View.VISIBLE);
	}

	public void setViewId(int id) {
		// Changes only the stored type, with no restyling or repositioning, but onClick reports
		// the new value.
		this.viewType = id;
	}

	public interface OnActionClickListener {

		public void onActionClick(View view, int viewId);
	}

	public int getViewType() {
		return viewType;
	}

	public void resetToNormal() {
		// Restores the default icon, label and button style and hides the button; the detail text
		// is left as it was.
		viewType = TYPE_NORMAL;
		setViewPositionWithType(viewType);
		iconView.setImageResource(R.drawable.list_empty);
		actionButton.setVisibility(View.GONE);
		actionButton.setOnClickListener(null);
		setLabel(context.getString(R.string.label_empty_no_data));
		actionButton.setBackground(getResources().getDrawable(R.drawable.empty_view_btn_selector));
		actionButton.setTextColor(getResources().getColor(R.color.C6));
		actionListener = null;
	}

	/**
	 * Example: setType(99, l) stores 99 first, then the default branch calls resetToNormal, which
	 * sets viewType back to TYPE_NORMAL, so an unknown type never persists. The custom layer is
	 * hidden, but its child is kept.
	 */
	public void setType(int type, OnActionClickListener listener) {
		setVisibility(View.VISIBLE);
		customViewLayer.setVisibility(View.GONE);
		emptyViewLayer.setVisibility(View.VISIBLE);
		actionListener = listener;
		viewType = type;
		switch (type) {
		case TYPE_SERVER_ERROR:
			showError(context.getString(R.string.message_server_error), R.drawable.ic_server_error,
					context.getString(R.string.label_try_once));
			setViewPositionWithType(type);
			break;
		case TYPE_NET_ERROR:
			showError(context.getString(R.string.message_net_error_and_try_again), R.drawable.ic_server_error,
					context.getString(R.string.label_try_once));
			setViewPositionWithType(type);
			break;
		case TYPE_NET_NOT_AVAILABLE:
			showError(context.getString(R.string.label_net_work_not_available), R.drawable.ic_server_error,
					context.getString(R.string.label_try_once));
			setViewPositionWithType(type);
			break;
		case TYPE_BUY_PROFESSIONAL_PRODUCT:
			showError(context.getString(R.string.label_need_to_buy_stand_product), R.drawable.ic_buy_standed,
					context.getString(R.string.contact_us_to_add_truck));
			setViewPositionWithType(type);
			break;
		case TYPE_SERVER_DATA_PARSE_ERROR:
			// An empty label makes setLabel hide the label view, so only the icon and the retry
			// button show.
			showError("", R.drawable.ic_server_error, context.getString(R.string.label_try_once));
			setViewPositionWithType(type);
			break;
		case TYPE_TRUCK_SERVICE_OUT_OF_DATE:
			showError(context.getString(R.string.label_truck_server_out_of_date), R.drawable.ic_pay_continue,
					context.getString(R.string.label_renew));
			// Applied after showError has set the default button style, so this styling wins.
			actionButton.setBackground(getResources().getDrawable(R.drawable.bg_pay_confirm));
			actionButton.setTextColor(getResources().getColor(R.color.C9));
			setViewPositionWithType(type);
			break;
		case TYPE_NORMAL:
			resetToNormal();
			break;
		default:
			resetToNormal();
			break;
		}
	}

	/**
	 * Sets a top margin only when custom positioning is on and the parent supplied
	 * RelativeLayout.LayoutParams; other params are left alone. Error types use topOffset in
	 * POSITION_CENTER mode and 0 otherwise, and the normal case does the reverse. Example:
	 * POSITION_TOP with topOffset 120 gives margin 120 for TYPE_NORMAL and 0 for TYPE_NET_ERROR.
	 */
	private void setViewPositionWithType(int viewType) {
		switch (viewType) {
		case TYPE_SERVER_ERROR:
		case TYPE_NET_ERROR:
		case TYPE_NET_NOT_AVAILABLE:
		case TYPE_BUY_PROFESSIONAL_PRODUCT:
		case TYPE_SERVER_DATA_PARSE_ERROR:
		case TYPE_TRUCK_SERVICE_OUT_OF_DATE:
			if (customPositionEnabled) {
				ViewGroup.LayoutParams layoutParams = getLayoutParams();
				if (layoutParams instanceof RelativeLayout.LayoutParams) {
					switch (positionMode) {
					case POSITION_CENTER:
						((RelativeLayout.LayoutParams) layoutParams).topMargin = topOffset;
						break;
					default:
						((RelativeLayout.LayoutParams) layoutParams).topMargin = 0;
						break;
					}
					// setLayoutParams is called again so that the changed margin causes a new
					// layout.
					setLayoutParams(layoutParams);
				}
			}
			break;
		default:
			if (customPositionEnabled) {
				ViewGroup.LayoutParams layoutParams = getLayoutParams();
				if (layoutParams instanceof RelativeLayout.LayoutParams) {
					switch (positionMode) {
					case POSITION_CENTER:
						((RelativeLayout.LayoutParams) layoutParams).topMargin = 0;
						break;
					default:
						((RelativeLayout.LayoutParams) layoutParams).topMargin = topOffset;
						break;
					}
					setLayoutParams(layoutParams);
				}
			}
			break;
		}
	}

	private void showError(String label, int iconRes, String action) {
		setLabel(label);
		setIconRes(iconRes);
		actionButton.setVisibility(View.VISIBLE);
		actionButton.setText(action);
		actionButton.setBackground(getResources().getDrawable(R.drawable.empty_view_btn_selector));
		actionButton.setTextColor(getResources().getColor(R.color.C6));
		// Routes button clicks to onClick, which forwards them to OnActionClickListener along with
		// the current viewType.
		actionButton.setOnClickListener(this);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		if (actionListener != null) {
			// Passes the type current at click time, for example 2 after setType(TYPE_NET_ERROR,
			// listener).
			actionListener.onActionClick(v, viewType);
		}
	}

	public enum ViewType {
		TYPE_NORMAL(0), TYPE_SERVER_ERROR(1), TYPE_NET_ERROR(2), // 请求失败
		TYPE_NET_NOT_AVAILABLE(3), // 网络不可用；
		TYPE_BUY_PROFESSIONAL_PRODUCT(4),

		TYPE_SERVER_DATA_PARSE_ERROR(5), TYPE_TRUCK_SERVICE_OUT_OF_DATE(6);

		private int value;

		ViewType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

}
