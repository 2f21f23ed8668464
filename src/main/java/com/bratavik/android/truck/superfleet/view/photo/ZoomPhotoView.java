/*
 * Zooms and pans an image by keeping one Matrix in MATRIX scale type. Touches go to
 * TouchGestureDetector, which calls back onScale, onScroll, onFling and onSingleTapUp here; each
 * change posts onto imageMatrix, applies it, and clampTranslation then pulls the image back to
 * cover or centre in the view. fitImageToView resets the matrix to a centred fit, and since it
 * runs on every global layout and every new drawable, any layout pass drops the current zoom and
 * pan. Scaling limits come from maxScaleFactor, held between 1 and 4.
 */
package com.bratavik.android.truck.superfleet.view.photo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.view.AutoFitImageView;

/**
 * 基于{@link ImageView}的可缩放拖动的图片视图。
 *
 */
public class ZoomPhotoView extends AutoFitImageView implements View.OnTouchListener,
        ViewTreeObserver.OnGlobalLayoutListener, OnZoomGestureListener {

    private static final int DOUBLE_FACTOR = 2;
    private static final int MATRIX_VALUE_COUNT = 9;
    private static final int MAX_SCALE_FACTOR = 4;
    private static final int MIN_SCALE_FACTOR = 1;

    /**
     * Used as the fling multiplier: a velocity of 2000 px/s moves the image 20 px.
     */
    private static final float SCALE_EPSILON = 0.01f;

    private TouchGestureDetector gestureDetector;

    /**
     * Holds the whole transform including the fitted base scale, so its scale value is the total
     * scale, not just the zoom added by gestures.
     */
    private Matrix imageMatrix;
    private int maxScaleFactor = MAX_SCALE_FACTOR;

    private boolean canScale = true;
    private boolean canTranslate = true;

    private OnClickListener singleClickListener;

    public ZoomPhotoView(Context context) {
        this(context, null);
    }

    public ZoomPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        imageMatrix = new Matrix();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ZoomPhotoView);

        // attribute indices: canScale, canTranslate, maxScaleFactor
        canScale = a.getBoolean(0, true);
        canTranslate = a.getBoolean(1, true);
        maxScaleFactor = a.getInteger(2, MAX_SCALE_FACTOR);

        // Values outside 1 to 4 are clamped, so 10 becomes 4 and 0 becomes 1.
        maxScaleFactor = clampMaxScaleFactor(maxScaleFactor);
        a.recycle();
        init(context);
    }

    private void init(Context context) {
        setAutoFitRatio(false, 1);
        setOnTouchListener(this);
        // The view itself is the zoom listener, so gesture callbacks land in the on-methods below.
        gestureDetector = new TouchGestureDetector(context, this);
        updateScaleType();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The fit needs the measured size, so it is redone on each global layout while attached.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        imageMatrix.reset();
    }

    @Override
    public void onGlobalLayout() {
        refreshMatrix();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.handleTouch(event);
    }

    public void setOnSingleClickListener(OnClickListener singleClickListener) {
        this.singleClickListener = singleClickListener;
    }

    /**
     * @param scale 设置是否允许缩放
     */
    public void setCanScale(boolean scale) {
        this.canScale = scale;
    }

    /**
     * @param maxScaleFactor 最大缩放倍数
     */
    public void setMaxScaleFactor(int maxScaleFactor) {
        this.maxScaleFactor = clampMaxScaleFactor(maxScaleFactor);
    }

    public void setCanTranslate(boolean canTranslate) {
        this.canTranslate = canTranslate;
    }
    
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (null != drawable) {
			// Before measurement the view rect is 0×0, so onGlobalLayout repeats this fit with
			// real sizes.
			refreshMatrix();
		}
	}

    private int clampMaxScaleFactor(int maxFactor) {
        if (maxFactor < MIN_SCALE_FACTOR) {
            maxFactor = MIN_SCALE_FACTOR;
        } else if (maxFactor > MAX_SCALE_FACTOR) {
            maxFactor = MAX_SCALE_FACTOR;
        }
        return maxFactor;
    }

    private void updateScaleType() {
        // setImageMatrix only takes effect in MATRIX scale type, so it is switched on when either
        // gesture is allowed and left alone otherwise.
        if (!ScaleType.MATRIX.equals(getScaleType()) && (canTranslate || canScale)) {
            setScaleType(ScaleType.MATRIX);
        }
    }

    private void refreshMatrix() {
        updateScaleType();
        fitImageToView();
    }

    private void fitImageToView() {
        if (canScale || canTranslate) {
            Drawable drawable = getDrawable();
            // imageMatrix is null if setImageDrawable is called from a superclass constructor,
            // because fields are assigned only after super() returns.
            if (null != drawable && null != imageMatrix) {
                imageMatrix.reset();
                int totalWidth = getViewRect().width();
                int totalHeight = getViewRect().height();
                int imageWidth = drawable.getIntrinsicWidth();
                int imageHeight = drawable.getIntrinsicHeight();

                // The image is centred first, then scaled about the view's centre, so it stays
                // centred.
                imageMatrix.postTranslate((totalWidth - imageWidth) / (float) DOUBLE_FACTOR, (totalHeight - imageHeight) / (float) DOUBLE_FACTOR);

                // Only the width decides the scale. A wider image shrinks to fit: 2000 px in a
                // 1000 px view scales by 0.5. A narrower one grows to the smaller of
                // maxScaleFactor times its width and the view width: with a limit of 4, a 200 px
                // image scales by 4 to 800 px, a 300 px one by 1000/300 ≈ 3.33.
                if (imageWidth > totalWidth) {
                    float scale = (float) totalWidth / imageWidth;
                    imageMatrix.postScale(scale, scale, totalWidth / (float) DOUBLE_FACTOR, totalHeight / (float) DOUBLE_FACTOR);
                } else {
                    int iw = imageWidth * maxScaleFactor;
                    iw = iw < totalWidth ? iw : totalWidth;
                    float scale = (float) iw / imageWidth;
                    imageMatrix.postScale(scale, scale, totalWidth / (float) DOUBLE_FACTOR, totalHeight / (float) DOUBLE_FACTOR);
                }
            }
            setImageMatrix(imageMatrix);
        }
    }

    private Rect getViewRect() {
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingBottom() - getPaddingTop();
        return new Rect(0, 0, width, height);
    }

    private float getCurrentScaleFactor() {
        float[] buffer = new float[MATRIX_VALUE_COUNT];
        imageMatrix.getValues(buffer);
        // With uniform scaling and no rotation, the X scale entry equals the total scale.
        return buffer[Matrix.MSCALE_X];
    }

    private RectF getImageMatrixRectF() {
        // Works on a copy so mapRect leaves imageMatrix untouched; with no drawable an empty rect
        // is returned.
        Matrix matrix = new Matrix();
        matrix.set(imageMatrix);
        Drawable d = getDrawable();
        RectF r = new RectF();
        if (null != d) {
            r.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(r);
        }
        return r;
    }

    private void clampTranslation() {
        RectF displayRect = getImageMatrixRectF();
        Rect viewRect = getViewRect();

        float deltaX = 0;
        float deltaY = 0;
        // Horizontal correction applies only when the image is at least about as wide as the view,
        // with one pixel of slack; it then closes a gap at the left or right edge. A narrower
        // image keeps its horizontal position.
        if (displayRect.width() >= viewRect.width() - 1) {
            if (displayRect.left > 0 || displayRect.right < viewRect.width()) {
                deltaX = displayRect.left > 0 ? -displayRect.left : (viewRect.width() - displayRect.right);
            }
        }

        // A fully visible image is centred vertically: top 100 and bottom 500 in an 800 px tall
        // view give deltaY = (800 − 500 − 100) / 2 = 100, leaving 200 px above and below. An image
        // overflowing both edges stays put; otherwise the exposed edge is closed.
        if (displayRect.top >= 0 && displayRect.bottom <= viewRect.height()) {
            deltaY = (viewRect.height() - displayRect.bottom - displayRect.top) / (float) DOUBLE_FACTOR;
        } else if (displayRect.top < 0 && displayRect.bottom > viewRect.height()) {
            deltaY = deltaY = 0;
        } else if (displayRect.top > 0) {
            deltaY = deltaY = -displayRect.top;
        } else {
            deltaY = viewRect.height() - displayRect.bottom;
        }

        imageMatrix.postTranslate(deltaX, deltaY);
        setImageMatrix(imageMatrix);
    }

    private boolean isScaledWidthWithinView() {
        Drawable drawable = getDrawable();
        // True when even at maxScaleFactor the intrinsic width fits the view, e.g. 200 × 4 = 800 ≤
        // 1000; also true without a drawable.
        return drawable == null || drawable.getIntrinsicWidth() * maxScaleFactor <= getViewRect().width();
    }

    private boolean isHorizontallyScrollable() {
        RectF displayRect = getImageMatrixRectF();
        Rect viewRect = getViewRect();
        if (viewRect.width() < displayRect.width()) {
            return true;
        }
        return false;
    }

    private boolean isVerticallyScrollable() {
        RectF displayRect = getImageMatrixRectF();
        Rect viewRect = getViewRect();
        if (viewRect.height() < displayRect.height()) {
            return true;
        }
        return false;
    }

    private float clampScale(float scaleFactor) {
        RectF displayRect = getImageMatrixRectF();
        Rect viewRect = getViewRect();
        // This local is a width in pixels, twice the view width, and differs from the field of the
        // same name used below.
        float maxScaleFactor = (viewRect.width() * 2) * 1.0f;
        float currentScale = getCurrentScaleFactor();
        // With a 1000 px view, a 1500 px wide image and factor 1.5 would reach 2250 ≥ 2000, so the
        // factor becomes 2000 / 1500 ≈ 1.33. The total scale is then capped by the field: at
        // current scale 4 with a limit of 4 the factor becomes 1. At 2000 px or wider the factor
        // is 1.
        if (displayRect.width() < maxScaleFactor) {
            if (displayRect.width() * scaleFactor >= maxScaleFactor) {
                scaleFactor = maxScaleFactor / displayRect.width();
            }

            if (currentScale * scaleFactor > this.maxScaleFactor) {
                scaleFactor = this.maxScaleFactor / currentScale;
            }
        } else {
            // reach scale factor limit
            scaleFactor = 1.0f;
        }
        return scaleFactor;
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        boolean scaleSuccessfully = false;
        if (canScale && getDrawable() != null) {

            float currentScale = getCurrentScaleFactor();
            RectF displayRect = getImageMatrixRectF();
            Rect viewRect = getViewRect();

            // Zooming in succeeds only if clamping leaves a factor above 1; a short image grows
            // from its vertical centre, and one whose full zoom fits the view width grows from its
            // horizontal centre.
            if (scaleFactor > 1) {
                scaleFactor = clampScale(scaleFactor);
                scaleSuccessfully = scaleFactor > 1.0f;

                if (displayRect.height() < viewRect.height()) {
                    focusY = viewRect.height() / (float) DOUBLE_FACTOR;
                }

                if (isScaledWidthWithinView()) {
                    focusX = viewRect.width() / (float) DOUBLE_FACTOR;
                }
            } else if (isScaledWidthWithinView()) {
                if (currentScale > 1) {
                    focusX = viewRect.width() / (float) DOUBLE_FACTOR;
                    focusY = viewRect.height() / (float) DOUBLE_FACTOR;
                    scaleSuccessfully = true;
                }
            } else {
                // Otherwise shrinking stops at the view width: a 1200 px image in a 1000 px view
                // at factor 0.8 would be 960 px, so the factor becomes 1000 / 1200 ≈ 0.83.
                if (displayRect.width() > viewRect.width()) {
                    if (displayRect.width() * scaleFactor <= viewRect.width()) {
                        scaleFactor = viewRect.width() / displayRect.width();
                    }
                    scaleSuccessfully = true;
                }
            }

            if (scaleSuccessfully) {
                imageMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
                setImageMatrix(imageMatrix);
                clampTranslation();
            }
        }
    }

    @Override
    public void onFling(float posX, float posY, float velocityX, float velocityY) {
        if (canTranslate && getDrawable() != null) {

            float deltaX = 0f;
            float deltaY = 0f;

            if (isVerticallyScrollable()) {
                // Moves in the fling direction by a hundredth of the velocity, and only along axes
                // where the image is larger than the view.
                deltaY = velocityY * SCALE_EPSILON;
            }

            if (isHorizontallyScrollable()) {
                deltaX = velocityX * SCALE_EPSILON;
            }

            imageMatrix.postTranslate(deltaX, deltaY);
            setImageMatrix(imageMatrix);
            clampTranslation();
        }
    }

    @Override
    public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (canTranslate && getDrawable() != null) {

            float deltaX = 0f;
            float deltaY = 0f;

            if (isHorizontallyScrollable()) {
                deltaX = distanceX;
            }

            if (isVerticallyScrollable()) {
                deltaY = distanceY;
            }

            // GestureDetector's distances are previous minus current position, so they are negated
            // to move the image with the finger.
            imageMatrix.postTranslate(-deltaX, -deltaY);
            setImageMatrix(imageMatrix);

            clampTranslation();
        }
    }

    @Override
    public void onScaleEnd(float scaleFactor, float focusX, float focusY) {

    }

    @Override
    public void onSingleTapUp(MotionEvent e) {
        if (null != singleClickListener) {
            singleClickListener.onClick(this);
        }
    }
}
