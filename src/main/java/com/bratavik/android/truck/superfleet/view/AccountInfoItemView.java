/*
 * Row view that inflates its layout into itself and binds an icon, a label, a value text and top
 * and bottom divider lines through ButterKnife. Every constructor ends in initView, so the fields
 * are set before any setter can run. The setters change the texts, the icon and the visibility of
 * the dividers.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bratavik.android.truck.superfleet.R;

/**
 * 账户管理页面item
 */
public class AccountInfoItemView extends RelativeLayout {

    @InjectView(R.id.icn_item_settings)
    ImageView mIcnItem;
    @InjectView(R.id.label_item_settings)
    TextView mLabelItem;
    @InjectView(R.id.value_item_settings)
    TextView mItemValue;
    @InjectView(R.id.separate_line_top)
    ImageView mTopLine;
    @InjectView(R.id.separate_line_bottom)
    ImageView mBottomLine;

    /**
     * The other constructors delegate here with defStyleAttr 0, so the layout is inflated once per
     * instance.
     */
    public AccountInfoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public AccountInfoItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccountInfoItemView(Context context) {
        this(context, null);
    }

    private void initView() {
        // Inflating with this as the root attaches the layout's views as children, and inject then
        // fills the fields from them.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.account_info_item_view, this);
        ButterKnife.inject(this, itemView);
    }

    /**
     * 设置顶部分割线可见
     */
    public void setTopLineVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the line's space, so hiding a divider does not shift
        // the row's other views.
        if (visible) {
            mTopLine.setVisibility(View.VISIBLE);
        } else {
            mTopLine.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置底部分割线可见
     */
    public void setBottomLineVisible(boolean visible) {
        if (visible) {
            mBottomLine.setVisibility(View.VISIBLE);
        } else {
            mBottomLine.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置标签
     */
    public void setItemLabel(int labelTextRes) {
        // Takes a string resource id, not text, unlike setItemValue, which takes a String.
        mLabelItem.setText(labelTextRes);
    }

    /**
     * 设置图标
     */
    public void setItemIcon(int drawableRes) {
        mIcnItem.setImageResource(drawableRes);
    }

    public void setItemValue(String value) {
        mItemValue.setText(value);
    }
}
