/*
 * A picker made of three equal-width WheelViews side by side. The constructor reads text size and
 * color attributes, then builds the wheels. Each wheel gets its own listener: when the wheel's
 * current item moves, it restyles that wheel's items, and when an item is selected, it forwards
 * the position to the single OnPositionChangeListener through a method named for that wheel.
 * During restyling, the child at the index the wheel reports gets the selected color and size, and
 * every other TextView child gets the normal ones.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;

public class CustomPickerView extends LinearLayout {

    public static final double GRADIENT_HEIGHT_RATIO = 1.5f;

    private static final int DEFAULT_TEXT_SIZE = 18;
    private static final int DEFAULT_SELECTED_TEXT_SIZE = 18;
    private static final int[] GRADIENT_COLORS = {0xff111111, 0x00aaaaaa, 0x00aaaaaa};
    private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#808080");
    private static final int DEFAULT_SELECTED_TEXT_COLOR = Color.parseColor("#369be9");
    protected WheelView firstWheel;
    protected WheelView secondWheel;
    protected WheelView thirdWheel;
    /**
     * Text sizes are held in scaled pixels (sp) and converted from the pixel dimensions read in
     * the constructor.
     */
    private float textSize = DEFAULT_TEXT_SIZE;
    private float selectedTextSize = DEFAULT_SELECTED_TEXT_SIZE;
    private GradientDrawable topGradient;
    private GradientDrawable bottomGradient;
    private OnPositionChangeListener positionListener;
    private int textColor = DEFAULT_TEXT_COLOR;
    private int selectedTextColor = DEFAULT_SELECTED_TEXT_COLOR;

    public CustomPickerView(Context context) {
        this(context, null);
    }

    public CustomPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by indexes 0 to 3 as size, selected size, color and selected color,
        // so these indexes must match the order of the wheelViewPicker styleable.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.wheelViewPicker);
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // getDimension returns pixels, so dividing by scaledDensity turns the value back into sp.
        // The default is multiplied first so it comes back as 18. At scaledDensity 2, an attribute
        // of 20sp reads as 40px and is stored as 20.
        textSize = a.getDimension(0, DEFAULT_TEXT_SIZE * scaledDensity) / scaledDensity;
        selectedTextSize = a.getDimension(1,
                DEFAULT_TEXT_SIZE * scaledDensity) / scaledDensity;
        textColor = a.getColor(2, DEFAULT_TEXT_COLOR);
        selectedTextColor = a.getColor(3,
                DEFAULT_SELECTED_TEXT_COLOR);
        // The TypedArray must not be used after recycle, so all four values are read before it.
        a.recycle();
        initWheels(context);
    }

    private void initWheels(Context context) {
        setOrientation(HORIZONTAL);
        firstWheel = new WheelView(context);
        secondWheel = new WheelView(context);
        thirdWheel = new WheelView(context);
        addWheel(firstWheel);
        addWheel(secondWheel);
        addWheel(thirdWheel);
        if (topGradient == null) {
            topGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    GRADIENT_COLORS);
        }
        if (bottomGradient == null) {
            bottomGradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    GRADIENT_COLORS);
        }
        // Each listener restyles only its own wheel's container, so moving one wheel leaves the
        // highlighting of the other two unchanged.
        firstWheel.setCurrentItemListener(new WheelView.OnItemChangeListener() {
            @Override
            public void onCurrentItemUpdate(int textRegionTop, View oldItem, LinearLayout contentContainer) {
                updateTextStyles(textRegionTop, contentContainer);
            }

            @Override
            public void onItemSelected(int position) {
                if (positionListener != null) {
                    positionListener.onFirstWheelChanged(position);
                }
            }
        });

        secondWheel.setCurrentItemListener(new WheelView.OnItemChangeListener() {
            @Override
            public void onCurrentItemUpdate(int textRegionTop, View oldItem, LinearLayout contentContainer) {
                updateTextStyles(textRegionTop, contentContainer);
            }

            @Override
            public void onItemSelected(int position) {
                if (positionListener != null) {
                    positionListener.onSecondWheelChanged(position);
                }
            }
        });

        thirdWheel.setCurrentItemListener(new WheelView.OnItemChangeListener() {
            @Override
            public void onCurrentItemUpdate(int textRegionTop, View oldItem, LinearLayout contentContainer) {
                updateTextStyles(textRegionTop, contentContainer);
            }

            @Override
            public void onItemSelected(int position) {
                if (positionListener != null) {
                    positionListener.onThirdWheelChanged(position);
                }
            }
        });
        // A ViewGroup skips onDraw by default; clearing this flag makes onDraw run for this
        // layout.
        setWillNotDraw(false);
    }

    private void addWheel(WheelView wheel) {
        // Width 0 with weight 1 splits the row's width equally among the three wheels, and -1 is
        // MATCH_PARENT height.
        LayoutParams params = new LayoutParams(0, -1);
        params.gravity = Gravity.CENTER;
        params.weight = 1;
        addView(wheel, params);
    }

    public WheelView getFirstWheel() {
        return firstWheel != null ? firstWheel : null;
    }

    public WheelView getSecondWheel() {
        return secondWheel != null ? secondWheel : null;
    }

    public WheelView getThirdWheel() {
        return thirdWheel != null ? thirdWheel : null;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void drawGradient(Canvas canvas) {
        // The gradient height is the view height times GRADIENT_HEIGHT_RATIO, truncated to an int.
        // The top gradient extends down from the top edge by that amount, and the bottom one
        // extends up from the bottom edge.
        int offset = (int) (GRADIENT_HEIGHT_RATIO * (float) getHeight());
        topGradient.setBounds(0, 0, getWidth(), offset);
        topGradient.draw(canvas);
        bottomGradient.setBounds(0, getHeight() - offset, getWidth(), getHeight());
        bottomGradient.draw(canvas);
    }

    public void setPositionListener(OnPositionChangeListener positionListener) {
        this.positionListener = positionListener;
    }

    /**
     * Every TextView child is first reset to the normal style and then the child at textRegionTop
     * is overridden, so a previously highlighted item loses its highlight. Non-TextView children
     * are left as they are. With five children and textRegionTop 2, child 2 gets the selected
     * color and size, and children 0, 1, 3 and 4 get the normal ones.
     */
    private void updateTextStyles(int textRegionTop, LinearLayout contentContainer) {
        for (int childIndex = contentContainer.getChildCount() - 1; childIndex >= 0; childIndex--) {
            View childTextView = contentContainer.getChildAt(childIndex);
            if (childTextView instanceof TextView) {
                ((TextView) childTextView).setTextColor(textColor);
                ((TextView) childTextView).setTextSize(textSize);
                if (childIndex == textRegionTop) {
                    ((TextView) childTextView).setTextColor(selectedTextColor);
                    ((TextView) childTextView).setTextSize(selectedTextSize);
                }
            }
        }
    }

    /**
     * Gives subclasses the normal size (in sp) and color read from the attributes.
     */
    protected float getDefaultTextSize() {
        return textSize;
    }

    protected int getDefaultTextColor() {
        return textColor;
    }

    public interface OnPositionChangeListener {
        void onFirstWheelChanged(int position);

        void onSecondWheelChanged(int position);

        void onThirdWheelChanged(int position);
    }
}
