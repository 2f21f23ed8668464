/*
 * A notification-type icon with a count badge. bindNotification sets the badge and loads the icon
 * from a remote image through ImageLoaderHelper, falling back to a local drawable chosen by type.
 * Once that load completes, it records the type in the resource configuration table through
 * OrmDBUtils. updateBadge uses only the local drawable and also switches the icon background
 * between a type-specific one and a grey one, depending on whether the count is positive.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.bratavik.android.truck.superfleet.database.OrmDBUtils;
import com.bratavik.android.truck.superfleet.database.ResourceConfigure;
import com.bratavik.android.truck.superfleet.utils.ImageLoaderHelper;
import com.bratavik.android.truck.superfleet.utils.TruckUrlHelper;

/**
 * 负责消息icon及数量的显示。(image异步下载)
 */
public class NotificationIcon extends RelativeLayout {

    /**
     * Counts above this show the label_max_notification_size text instead of the number: 99 shows
     * "99", while 100 shows the cap label.
     */
    private static final int MAX_COUNT = 99;

    private TextView countView;

    private ImageView typeIcon;

    public NotificationIcon(Context context) {
        this(context, null, 0);
    }

    public NotificationIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotificationIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.notification_item_icon_layout, this);
        countView = (TextView) root.findViewById(R.id.cnt_notification);
        typeIcon = (ImageView) root.findViewById(R.id.type_notification);
    }


    public void bindNotification(final int type, ImageLoaderHelper.ImageOptions options, final OrmDBHelper ormDBHelper, int count) {
        // Zero or negative counts hide the badge with INVISIBLE, so its space stays reserved.
        if (count > 0) {
            countView.setVisibility(View.VISIBLE);
            if (count > MAX_COUNT) {
                countView.setText(R.string.label_max_notification_size);
            } else {
                countView.setText(String.valueOf(count));
            }
        } else {
            countView.setVisibility(View.INVISIBLE);
        }
        if (options != null) {
            // The type's local drawable serves both as the image for an empty URL and as the image
            // on failure.
            options.setEmptyResId(TruckUrlHelper.getNotificationIconRes(type));
            options.setFailResId(TruckUrlHelper.getNotificationIconRes(type));
            // When there is no URL or the image is not yet in the disk cache, the local drawable
            // is set at once, so the view is not blank while the download runs.
            if (TextUtils.isEmpty(options.getUrl()) || !ImageLoaderHelper.isCachedOnDisk(options.getUrl())) {
                typeIcon.setImageResource(TruckUrlHelper.getNotificationIconRes(type));
            }
            ImageLoaderHelper.displayImage(typeIcon, options);
            // A separate load through loadBitmap. Its completion callback updates the stored
            // configuration for this type in the NOTICE_CENTER group, so ormDBHelper must be
            // non-null whenever options is non-null.
            ImageLoaderHelper.loadBitmap(options, new ImageLoaderHelper.ImageLoadCallback() {
                @Override
                public void onLoadComplete(String imageUrl, Bitmap loadedImage, com.nostra13.universalimageloader.core.imageaware.ImageAware headers,
                                              com.nostra13.universalimageloader.core.assist.LoadedFrom loadedFrom) {
                    OrmDBUtils.updateResourceConfigure(ormDBHelper.getResourceConfigureDao(), type, ResourceConfigure.Group.NOTICE_CENTER.getGroup());
                }
            });
        } else {
            // Without options no network load happens and only the local drawable is shown.
            typeIcon.setImageResource(TruckUrlHelper.getNotificationIconRes(type));
        }
    }

    /**
     * Unlike bindNotification, the icon here always comes from the local drawable, and the
     * background shows whether any notifications are pending.
     */
    public void updateBadge(int type, int count) {
        if (count > 0) {
            countView.setVisibility(View.VISIBLE);
            if (count > MAX_COUNT) {
                countView.setText(R.string.label_max_notification_size);
            } else {
                countView.setText(String.valueOf(count));
            }
            typeIcon.setBackgroundResource(TruckUrlHelper.getRectBgRes(type));
        } else {
            countView.setVisibility(View.INVISIBLE);
            typeIcon.setBackgroundResource(R.drawable.grey_rounded_rectangle);
        }
        typeIcon.setImageResource(TruckUrlHelper.getNotificationIconRes(type));
    }

}
