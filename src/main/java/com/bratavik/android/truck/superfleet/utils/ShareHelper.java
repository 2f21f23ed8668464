/*
 * Builds and sends a third-party share through the Umeng ShareAction API, from either plain text
 * or a ShareEntity holding title, content, link and image. The text is always attached. A
 * non-empty url turns the share into a web card; otherwise a non-empty imageUrl shares an image;
 * otherwise only the text goes out.
 */
package com.bratavik.android.truck.superfleet.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.net.entity.ShareEntity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 分享工具
 */
public final class ShareHelper {

    private static final String LOG_TAG = "com.umeng.share";

    private Activity activity;

    private String content;

    private String url;

    private String imageUrl;

    private String title;

    private String shareText;

    private String shareTitle;

    /**
     * Only content and shareText are set; url and imageUrl stay null, so share() attaches no
     * media.
     */
    public ShareHelper(Activity activity, String text) {
        this.activity = activity;
        this.content = text;
        this.shareText = text;
    }

    /**
     * Stores the values the entity returns at construction time. shareText and shareTitle start
     * equal to content and title.
     */
    public ShareHelper(Activity activity, ShareEntity shareEntity) {
        this.activity = activity;
        this.title = shareEntity.getTitle();
        this.content = shareEntity.getContent();
        this.url = shareEntity.getUrl();
        this.imageUrl = shareEntity.getImageUrl();

        shareText = content;
        shareTitle = title;
    }

    /**
     * 分享到第三方。
     * 
     * @param platform 目标平台
     * @param listener 监听器，用于接收成功或失败回调
     */
    public void share(SHARE_MEDIA platform, UMShareListener listener) {
        ShareAction shareAction = new ShareAction(activity);
        // The text is set before any media branch, so a share with neither url nor imageUrl still
        // carries shareText.
        shareAction.setPlatform(platform).withText(shareText);

        if (!TextUtils.isEmpty(url)) {
            UMWeb umWeb = new UMWeb(url);
            // WEIXIN_CIRCLE uses shareTitle and other platforms use title; both hold the same
            // value set by the constructor.
            if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                umWeb.setTitle(shareTitle);
            }
            else {
                umWeb.setTitle(title);
            }

            umWeb.setDescription(shareText);
            umWeb.setThumb(new UMImage(activity, imageUrl));
            shareAction.withText(shareText).withMedia(umWeb);
        }
        else if (!TextUtils.isEmpty(imageUrl)) {
            UMImage image = new UMImage(activity, imageUrl);
            // The image is also used as its own thumbnail.
            image.setThumb(new UMImage(activity, imageUrl));
            shareAction.withMedia(image);
        }

        // Without a listener no callback is registered, but the share still proceeds.
        if (listener != null) {
            shareAction.setCallback(listener);
        }

        shareAction.share();

    }

    /**
     * 格式化分享文本中的日期
     * 
     * @param dateString
     * @return
     */
    private String formatShareDate(String dateString) {
        try {
            Date date = new SimpleDateFormat(activity.getString(R.string.share_date_format_origin)).parse(dateString);
            dateString = new SimpleDateFormat(activity.getString(R.string.share_date_format_mdhm)).format(date);
        }
        catch (ParseException e) {
            TruckLogger.logException(LOG_TAG, e);
        }
        return dateString;
    }
}
