/*
 * Horizontal picker of three WheelViews for province, city and district, each with its own
 * AreaAdapter and an equal share of the width. Callers fetch a wheel or an adapter by AreaLevel,
 * fill the adapter with setAreas, and choose how many wheels show with setWheelViewType. Each
 * wheel reports its current item through onCurrentItemUpdate, which gives that item the selected
 * color and size and gives the others the normal ones. When enabled, gradient shades are drawn
 * over the wheels after the children.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.database.Area;
import com.bratavik.android.truck.superfleet.view.adapter.AbstractWheelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 轮子控件picker
 */
public class AreaPickerView extends LinearLayout implements
        WheelView.OnItemChangeListener {

    private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#FF101010");

    private static final int DEFAULT_SELECTED_COLOR = Color.BLUE;

    private static final int DEFAULT_TEXT_SIZE = 20;

    private static final int DEFAULT_SELECTED_TEXT_SIZE = 22;

    private static final int[] SHADE_COLORS = new int[]{0xFF111111, 0x00AAAAAA, 0x00AAAAAA};

    private static final int VISIBLE_ITEMS = 5;

    private static final double SHADE_RATIO = 1.5;

    private AreaAdapter provinceAdapter;
    private AreaAdapter cityAdapter;
    private AreaAdapter districtAdapter;

    /**
     * Filled by the add*Wheel methods during construction, so all three levels are present once
     * the constructor returns; getWheelView and setWheelViewType read it.
     */
    private Map<AreaLevel, WheelView> wheelViews = new HashMap<>();

    private float textSize = DEFAULT_TEXT_SIZE;

    private float selectedTextSize = DEFAULT_SELECTED_TEXT_SIZE;

    private int textColor = DEFAULT_TEXT_COLOR;

    private int selectedTextColor = DEFAULT_SELECTED_COLOR;

    private boolean shouldShowShade = false;

    private GradientDrawable topShade;

    private GradientDrawable bottomShade;

    public AreaPickerView(Context context) {
        this(context, null, 0);
    }

    public AreaPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes at indexes 0 to 3 of wheelViewPicker give the normal and selected text sizes and
     * the normal and selected colors. Sizes come back in pixels and are divided by scaledDensity
     * to get sp: 44px at scaledDensity 2 gives 22. The defaults are multiplied by scaledDensity
     * first, so they come back unchanged.
     */
    public AreaPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 初始化
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.wheelViewPicker);

        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        textSize = ta.getDimension(0,
                DEFAULT_TEXT_SIZE * scaledDensity) / scaledDensity;
        selectedTextSize = ta.getDimension(1,
                DEFAULT_SELECTED_TEXT_SIZE * scaledDensity) / scaledDensity;
        textColor = ta.getColor(2,
                DEFAULT_TEXT_COLOR);
        selectedTextColor = ta.getColor(3,
                DEFAULT_SELECTED_COLOR);

        // recycle must come after the last read from ta.
        ta.recycle();

        // Runs after the attributes are read, so the adapters are built with the resolved text
        // size.
        initViews();
    }

    /**
     * 1：只显示省；2：显示省、市；其他：全部显示
     */
    public void setWheelViewType(int type) {
        // GONE removes a wheel from the layout, so the visible wheels split the width by their
        // equal weights; type 2, for example, gives province and city half each.
        WheelView provinceWheel = wheelViews.get(AreaLevel.PROVINCE);

        WheelView cityWheel = wheelViews.get(AreaLevel.CITY);

        WheelView districtWheel = wheelViews.get(AreaLevel.DISTRICT);

        switch (type) {
            case 1:
                provinceWheel.setVisibility(VISIBLE);
                cityWheel.setVisibility(GONE);
                districtWheel.setVisibility(GONE);
                break;
            case 2:
                provinceWheel.setVisibility(VISIBLE);
                cityWheel.setVisibility(VISIBLE);
                districtWheel.setVisibility(GONE);
                break;
            default:
                provinceWheel.setVisibility(VISIBLE);
                cityWheel.setVisibility(VISIBLE);
                districtWheel.setVisibility(VISIBLE);
                break;
        }
    }

    private void initViews() {

        // The normal and selected colors are set here from R.color.C5 and C1, after the
        // constructor read them from attributes, so these resource colors are the ones the
        // adapters and highlightItem use.
        textColor = getResources().getColor(R.color.C5);

        selectedTextColor = getResources().getColor(R.color.C1);

        setOrientation(LinearLayout.HORIZONTAL);

        // After this, the only children are the three wheels added below, in province, city,
        // district order from left to right.
        removeAllViews();
        setGravity(Gravity.CENTER_VERTICAL);

        addProvinceWheel();

        addCityWheel();

        addDistrictWheel();
    }


    private void addProvinceWheel() {
        if (provinceAdapter == null) {
            provinceAdapter = new AreaAdapter(getContext(), textSize, textColor);
        }

        // Width 0 with weight 1 gives each wheel an equal share of the row's width.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        params.weight = 1;

        WheelView provinceWheelView = new WheelView(getContext());
        provinceWheelView.setViewAdapter(provinceAdapter);
        provinceWheelView.setVisibleItems(VISIBLE_ITEMS);
        provinceWheelView.setCyclic(false);
        // Each wheel reports to this view, so highlightItem runs for items of all three wheels.
        provinceWheelView.setCurrentItemListener(this);

        addView(provinceWheelView, params);
        wheelViews.put(AreaLevel.PROVINCE, provinceWheelView);
    }

    private void addCityWheel() {
        if (cityAdapter == null) {
            cityAdapter = new AreaAdapter(getContext(), textSize, textColor);
        }

        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        params.weight = 1;

        WheelView cityWheel = new WheelView(getContext());
        cityWheel.setViewAdapter(cityAdapter);
        cityWheel.setVisibleItems(VISIBLE_ITEMS);
        cityWheel.setCyclic(false);
        cityWheel.setCurrentItemListener(this);

        addView(cityWheel, params);
        wheelViews.put(AreaLevel.CITY, cityWheel);
    }

    private void addDistrictWheel() {
        if (districtAdapter == null) {
            districtAdapter = new AreaAdapter(getContext(), textSize, textColor);
        }
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        params.weight = 1;

        WheelView districtWheel = new WheelView(getContext());
        districtWheel.setViewAdapter(districtAdapter);
        districtWheel.setVisibleItems(VISIBLE_ITEMS);
        districtWheel.setCyclic(false);
        districtWheel.setCurrentItemListener(this);

        addView(districtWheel, params);
        wheelViews.put(AreaLevel.DISTRICT, districtWheel);
    }

    public WheelView getWheelView(AreaLevel level) {
        return wheelViews.get(level);
    }

    /**
     * Returns the adapter that matches the level; the default branch falls back to the province
     * adapter.
     */
    public AreaAdapter getAdapter(AreaLevel level) {
        switch (level) {
            case PROVINCE:
                return provinceAdapter;
            case CITY:
                return cityAdapter;
            case DISTRICT:
                return districtAdapter;
            default:
                return provinceAdapter;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after super.dispatchDraw, so the shades lie over the wheels rather than under
        // them.
        if (shouldShowShade) {
            drawShade(canvas);
        }
    }

    /**
     * Set value for shadow
     */
    public void setShouldShowShade(boolean show) {
        // Takes effect at the next draw, because this setter does not call invalidate.
        shouldShowShade = show;
    }

    private void drawShade(Canvas canvas) {

        // Top shade
        if (topShade == null) {
            // Created on the first draw and reused afterwards; only their bounds change from one
            // draw to the next.
            topShade = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    SHADE_COLORS);
        }

        if (bottomShade == null) {
            bottomShade = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    SHADE_COLORS);
        }

        // Shade height is SHADE_RATIO times the view height. For a 200px view it is 300, so the
        // top shade spans 0 to 300 and the bottom one -100 to 200.
        int height = (int) (SHADE_RATIO * getHeight());
        topShade.setBounds(0, 0, getWidth(), height);
        topShade.draw(canvas);

        // Bottom shade
        bottomShade.setBounds(0, getHeight() - height, getWidth(), getHeight());
        bottomShade.draw(canvas);
    }

    @Override
    public void onItemSelected(int position) {

    }

    @Override
    public void onCurrentItemUpdate(int index, View oldItem, LinearLayout itemView) {
        highlightItem(index, itemView);
    }


    /**
     * Every TextView child is first reset to the normal color and size, and then the child at
     * position index gets the selected ones. index counts all children of layout, and children
     * that are not TextViews are skipped.
     */
    private void highlightItem(int index, LinearLayout layout) {
        int count = layout.getChildCount();
        View itemView;
        for (int i = count - 1; i >= 0; i--) {
            itemView = layout.getChildAt(i);
            if (itemView instanceof TextView) {
                ((TextView) itemView).setTextColor(textColor);
                ((TextView) itemView).setTextSize(textSize);
                if (i == index) {
                    ((TextView) itemView).setTextColor(selectedTextColor);
                    ((TextView) itemView).setTextSize(selectedTextSize);
                }
            }
        }

    }

    public static class AreaAdapter extends AbstractWheelAdapter {

        private List<Area> areas = new ArrayList<>();

        private int textColor;

        private float textSize;

        AreaAdapter(Context context, float textSize, int textColor) {
            super(context);
            this.textColor = textColor;
            this.textSize = textSize;
        }

        @Override
        protected float getTextSize() {
            return textSize;
        }

        @Override
        protected int getTextColor() {
            return textColor;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // index must be between 0 and getItemCount() - 1, because it reads areas directly.
            return areas.get(index).getName();
        }

        @Override
        public int getItemCount() {
            return areas.size();
        }

        public Area getItem(int position) {
            return areas.get(position);
        }

        /**
         * Copies the areas into the adapter's own list, and null or empty input leaves that list
         * empty; notifyDataChanged is called in both cases.
         */
        public void setAreas(List<Area> areas) {
            this.areas.clear();
            if (areas != null && areas.size() > 0) {
                this.areas.addAll(areas);
            }
            notifyDataChanged();
        }

        @Override
        public View getView(View convertView, ViewGroup parent) {
            // The text of the view returned by the superclass is cleared before the view is
            // returned.
            View view = super.getView(convertView, parent);
            if (view != null && view instanceof TextView) {
                ((TextView) view).setText("");
            }
            return view;
        }


        /**
         * Applied to each item TextView: the adapter's own color and size, centered text on two
         * lines, in bold sans-serif.
         */
        @Override
        protected void styleItem(TextView text) {
            text.setTextColor(getTextColor());
            text.setGravity(Gravity.CENTER);
            text.setTextSize(getTextSize());
            text.setLines(2);
            text.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        }
    }

    public enum AreaLevel {
        PROVINCE, CITY, DISTRICT
    }
}
