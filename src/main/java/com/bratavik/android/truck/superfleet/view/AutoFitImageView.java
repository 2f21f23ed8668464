/*
 * An ImageView whose height follows its width at a fixed ratio (height = width / ratio). The ratio
 * is read from the first AutoFitImageView styleable attribute or set in code, and turning auto-fit
 * off keeps the normal ImageView measurement.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bratavik.android.truck.superfleet.R;

public class AutoFitImageView extends ImageView {
    private static final float DEFAULT_ASPECT_RATIO = 1.8f;

    private float aspectRatio;

    private boolean autoFitEnabled = true;

    public AutoFitImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AutoFitImageView);
        // Index 0 is the first attribute of the styleable. Without it the ratio is 1.8.
        aspectRatio = array.getFloat(0, DEFAULT_ASPECT_RATIO);
        array.recycle();
    }

    public AutoFitImageView(Context context) {
        this(context, null, 0);
    }

    public AutoFitImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both values take effect on the next measure pass, because this method does not request a
     * layout itself.
     */
    public void setAutoFitRatio(boolean isAutoFit, float ratio) {
        aspectRatio = ratio;
        autoFitEnabled = isAutoFit;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (autoFitEnabled) {
            int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            // Example: a 400 px spec with 20 px padding on each side gives width 360 and height
            // (int)(360 / 1.8) = 200.
            setMeasuredDimension(width, (int) (width / aspectRatio));
        }
    }

}
