/*
 * A thumbnail tile. It inflates its layout into itself, binds the image and the read marker
 * through ButterKnife, and builds one set of display options with a default placeholder. Callers
 * then show either a drawable resource or an image loaded from a path, and mark the item read or
 * unread.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.utils.ImageLoaderHelper;

public class SmartEyeThumbnailItemView extends LinearLayout {

    @InjectView(R.id.thumbnail)
    ImageView mThumbnail;

    @InjectView(R.id.read_tag)
    ImageView mReadTag;

    private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;

    public SmartEyeThumbnailItemView(Context context) {
        this(context, null);
    }

    public SmartEyeThumbnailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Views must be bound before any setter runs, because every setter uses mThumbnail or
        // mReadTag.
        injectViews();
        // Built once per view and reused on every loadThumbnail call.
        displayOptions = ImageLoaderHelper.createExactOptions(R.drawable.icon_default_thumbnail);
    }

    private void injectViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this view as the parent attaches the layout's views as children, so the
        // injector finds the ids inside this view.
        ButterKnife.inject(this, inflater.inflate(R.layout.smart_eye_thumbnail_item, this));
    }

    public void setThumbnailResource(int resId) {
        mThumbnail.setImageResource(resId);
    }

    public void loadThumbnail(String imagePath) {
        ImageLoaderHelper.displayUrlInto(imagePath, mThumbnail, displayOptions);
    }

    /**
     * A read item hides the marker with GONE, which frees its space; an unread item shows it.
     */
    public void setRead(boolean read) {
        if (read) {
            mReadTag.setVisibility(View.GONE);
        } else {
            mReadTag.setVisibility(View.VISIBLE);
        }
    }
}
