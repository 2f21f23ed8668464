/*
 * A LinearLayout row with a title label, a value label and optional top and bottom divider lines.
 * Every constructor inflates the layout into this view and keeps references to the four children,
 * and the setters then forward to them. The top line starts hidden, and the bottom line keeps its
 * layout visibility until setLinesVisible sets both.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;

public class SimpleTwoLabelItemView extends LinearLayout {
    
    private TextView titleLabel;
    private TextView valueLabel;
    private View bottomLine;
    private View topLine;

    public SimpleTwoLabelItemView(Context context) {
        this(context, null);
    }
    
    public SimpleTwoLabelItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleTwoLabelItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // attachToRoot true returns this view itself, so the lookups below search this row.
        View view = LayoutInflater.from(context).inflate(R.layout.simple_two_label_item, this, true);
        titleLabel = (TextView) view.findViewById(R.id.label_title);
        valueLabel = (TextView) view.findViewById(R.id.label_value);
        bottomLine = view.findViewById(R.id.bottom_line);
        topLine = view.findViewById(R.id.top_line);
        topLine.setVisibility(View.GONE);
    }

    public void setTitleText(String text) {
        titleLabel.setText(text);
    }
    
    public void setValueText(String value) {
        valueLabel.setText(value);
    }

    /**
     * Sets both lines in one call, so keeping one line unchanged means passing its current state.
     * For example, (true, false) shows only the bottom line.
     */
    public void setLinesVisible(boolean bottomLineVisible, boolean topLineVisible) {
        bottomLine.setVisibility(bottomLineVisible ? View.VISIBLE : View.GONE);
        topLine.setVisibility(topLineVisible ? View.VISIBLE : View.GONE);
    }

    public void setTitleTextColor(int color) {
        titleLabel.setTextColor(color);
    }

    public void setValueTextColor(int color) {
        valueLabel.setTextColor(color);
    }

    public void setValueTextBold(boolean boldText) {
        // Fake bold thickens the glyph strokes through the Paint without changing the typeface,
        // and it applies to the whole value text.
        valueLabel.getPaint().setFakeBoldText(boldText);
    }
}
