/*
 * A message-center entry icon: a type image with a count badge laid over it, inflated from
 * message_item_icon_layout into this RelativeLayout. Callers use one of three setters. setIconType
 * only swaps in the local icon for a type. bindMessage also sets the badge and may load a remote
 * image. bindSystemMessage does the same for the system entry, with ic_message_system as its fixed
 * fallback drawable.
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
import com.bratavik.android.truck.superfleet.utils.ImageLoaderHelper.ImageLoadCallback;
import com.bratavik.android.truck.superfleet.utils.ImageLoaderHelper.ImageOptions;
import com.bratavik.android.truck.superfleet.utils.TruckUrlHelper;

public class MessageCenterIcon extends RelativeLayout {

    private TextView countView;
    private ImageView typeIcon;
    /**
     * Largest count shown as digits; any count above it shows the label_max_notification_size
     * string instead.
     */
    private static final int MAX_COUNT = 99;

    public MessageCenterIcon(Context context) {
        this(context, null);
    }

    public MessageCenterIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageCenterIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Inflating with this view as root attaches the layout's children directly to it; both
        // lookups below must succeed, because every bind method dereferences these two fields.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.message_item_icon_layout, this);
        countView = (TextView) v.findViewById(R.id.cnt_notification);
        typeIcon = (ImageView) v.findViewById(R.id.type_notification);
    }

    /**
     * 设置message icon 的 type
     */
    public void setIconType(int type) {
        // The type is mapped to a local drawable through TruckUrlHelper; the badge and any remote
        // image are left untouched.
        typeIcon.setImageResource(TruckUrlHelper.getMessageIconRes(type));
    }

    /**
     * 绑定相应的message数据
     */
    public void bindMessage(final int type, int count, ImageOptions options, final OrmDBHelper dbHelper) {
        // Badge rules: a count of 0 or less hides it, 1 to 99 shows the digits (42 gives "42"),
        // and 100 or more shows the max label.
        if (count > 0) {
            countView.setVisibility(View.VISIBLE);
            if (count > MAX_COUNT) {
                countView.setText(R.string.label_max_notification_size);
            } else {
                countView.setText(String.valueOf(count));
            }
        } else {
            // INVISIBLE rather than GONE keeps the badge's space in the layout.
            countView.setVisibility(View.INVISIBLE);
        }
        if (options != null) {
            // The type's local icon serves as the image for both an empty URL and a failed load,
            // so a missing remote image falls back to the same icon that setIconType would show.
            options.setEmptyResId(TruckUrlHelper.getMessageIconRes(type));
            options.setFailResId(TruckUrlHelper.getMessageIconRes(type));
            // When the URL is empty or isCachedOnDisk reports no cached copy, the local icon is
            // set at once so something shows while loading; a cached image is left to
            // displayImage.
            if (TextUtils.isEmpty(options.getUrl()) || !ImageLoaderHelper.isCachedOnDisk(options.getUrl())) {
                typeIcon.setImageResource(TruckUrlHelper.getMessageIconRes(type));
            }
            ImageLoaderHelper.displayImage(typeIcon, options);
            // A second load is started only to learn when the image is ready; its callback records
            // the type under the MESSAGE_CENTER group, so dbHelper must be non-null whenever
            // options is non-null.
            ImageLoaderHelper.loadBitmap(options, new ImageLoadCallback() {

                @Override
                public void onLoadComplete(String imageUri, Bitmap bitmap, com.nostra13.universalimageloader.core.imageaware.ImageAware view, com.nostra13.universalimageloader.core.assist.LoadedFrom loadedFrom) {
                    OrmDBUtils.updateResourceConfigure(dbHelper.getResourceConfigureDao(), type, ResourceConfigure.Group.MESSAGE_CENTER.getGroup());
                }

            });
        } else {
            // Without options there is no remote image, only the type's local icon.
            typeIcon.setImageResource(TruckUrlHelper.getMessageIconRes(type));
        }
    }

    /**
     * 绑定消息图标绑定
     */
    public void bindSystemMessage(int count, String iconUrl) {
        // Same badge rules as bindMessage: 0 or less hides it, above 99 shows the max label.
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
        // A non-empty iconUrl is displayed with ic_message_system as its placeholder; a null or
        // empty one sets ic_message_system directly.
        if (!TextUtils.isEmpty(iconUrl)) {
            com.nostra13.universalimageloader.core.DisplayImageOptions opts = ImageLoaderHelper.createSizedOptions(R.drawable.ic_message_system);
            ImageLoaderHelper.displayUrl(typeIcon, iconUrl, opts);
        } else {
            typeIcon.setImageResource(R.drawable.ic_message_system);
        }

    }
}
