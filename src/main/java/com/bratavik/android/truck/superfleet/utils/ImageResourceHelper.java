/*
 * Builds the banner list for a given image type from records in the local ORMLite database, and
 * starts downloads for any banner images not yet cached on disk. Advertisement images are handled
 * separately. All of an advertisement's images are downloaded, and only then is one record saved,
 * marked complete and with a show count of 0. getAdvertisementImage returns that record only while
 * it is still in that state.
 */
package com.bratavik.android.truck.superfleet.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.database.AdvertisementImageByType;
import com.bratavik.android.truck.superfleet.database.AppImageResource;
import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.bratavik.android.truck.superfleet.database.OrmDBUtils;
import com.bratavik.android.truck.superfleet.net.entity.AdvertisementEntity;
import com.bratavik.android.truck.superfleet.view.ViewPagerContainer;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图片工具类
 * 
 */
public final class ImageResourceHelper {

    private ImageResourceHelper() {

    }

    /**
     * 初始化轮播图片数据
     *
     * @param typeCode 轮播图类型
     */
    public static List<ViewPagerContainer.BannerItem> loadAppImages(final Context context, final int typeCode) {
        // ORMLite counts each getHelper, so this call is paired with the releaseHelper at the end
        // of the method.
        final OrmDBHelper dbHelper = OpenHelperManager.getHelper(context, OrmDBHelper.class);
        boolean isDownError = false;
        List<AppImageResource> appImageResourceList = OrmDBUtils.getAppImageResource(dbHelper, typeCode);
        List<ViewPagerContainer.BannerItem> bannerItemList = new ArrayList<ViewPagerContainer.BannerItem>();
        // If there are no records, the method returns an empty list.
        if (appImageResourceList != null && appImageResourceList.size() > 0) {
            // If even one record's current image is missing from the disk cache or lacks its
            // completion flag, isDownError switches the whole list to the last-known values.
            for (AppImageResource appImageResource : appImageResourceList) {
                if (!ImageLoaderHelper.isCachedOnDisk(appImageResource.getCurrentTruckImage())
                        || !appImageResource.hasDownComplete()) {
                    isDownError = true;
                    break;
                }
            }
            for (final AppImageResource appImageResource : appImageResourceList) {
                String imageUrl = appImageResource.getCurrentTruckImage();
                if (!ImageLoaderHelper.isCachedOnDisk(imageUrl) || !appImageResource.hasDownComplete()) {
                    // The download finishes after this method has returned and released its
                    // helper, so the callback gets and releases its own helper to store the
                    // completion flag.
                    ImageLoaderHelper.loadImage(imageUrl, ImageLoaderHelper.createSizedOptions(R.drawable.ic_default_truck_main),
                            new ImageLoaderHelper.ImageLoadCallback() {
                                @Override
                                public void onLoadComplete(String imageUri, Bitmap loadedImage,
                                        com.nostra13.universalimageloader.core.imageaware.ImageAware loadedFrom, com.nostra13.universalimageloader.core.assist.LoadedFrom failReason) {
                                    appImageResource.setHasDownComplete(AppImageResource.DOWN_COMPLETED);
                                    OrmDBHelper helper = OpenHelperManager.getHelper(context, OrmDBHelper.class);
                                    try {
                                        OrmDBUtils.updateAppImageResource(helper, appImageResource);
                                    } finally {
                                        OpenHelperManager.releaseHelper();
                                    }
                                }
                            });
                }
                ViewPagerContainer.BannerItem bannerItem = new ViewPagerContainer.BannerItem();
                // Example: with three records and one image not yet cached, all three are shown
                // from their last* values, and any record without a last large image is left out.
                // A later call after the download finishes uses the current values.
                if (isDownError) {
                    String lastLargeImage = appImageResource.getLastLargeImage();
                    if (!TextUtils.isEmpty(lastLargeImage)) {
                        bannerItem.setImage(lastLargeImage);
                        bannerItem.setRedirectUrl(appImageResource.getLastRedirectUrl());
                        bannerItem.setLinkType(appImageResource.getLastLinkType());
                        bannerItem.setPictureId(appImageResource.getLastPictureId());
                    } else {
                        continue;
                    }
                } else {
                    // Records marked as deleted are removed from the table and left out of the
                    // list.
                    if (appImageResource.getIsDelete() != AppImageResource.UN_DELETE_URL) {
                        //图片删除了，需要在删除图片库中的数据
                        if (dbHelper != null && dbHelper.isOpen()) {
                            dbHelper.getAppImageResourceDao()
                                    .delete(appImageResource);
                        }
                        continue;
                    }
                    bannerItem.setImage(appImageResource.getCurrentTruckImage());
                    bannerItem.setRedirectUrl(appImageResource.getCurrentRedirectUrl());
                    bannerItem.setLinkType(appImageResource.getCurrentLinkType());
                    bannerItem.setPictureId(appImageResource.getCurrentPictureId());
                    // Copying the current values into the last* fields and saving them makes this
                    // set the fallback for the next call that finds an incomplete download.
                    appImageResource.setLastRedirectUrl(appImageResource.getCurrentRedirectUrl());
                    appImageResource.setLastLinkType(appImageResource.getCurrentLinkType());
                    appImageResource.setLastTruckImage(appImageResource.getCurrentTruckImage());
                    appImageResource.setLastLargeImage(appImageResource.getCurrentLargeImage());
                    appImageResource.setLastBackgroundColor(appImageResource.getCurrentBackgroundColor());
                    appImageResource.setLastSmallImage(appImageResource.getCurrentSmallImage());
                    appImageResource.setLastTextColor(appImageResource.getCurrentTextColor());
                    appImageResource.setLastTitle(appImageResource.getCurrentTitle());
                    appImageResource.setLastPictureId(appImageResource.getCurrentPictureId());
                    OrmDBUtils.updateAppImageResource(dbHelper, appImageResource);
                }
                bannerItemList.add(bannerItem);
            }
        }
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
        }
        return bannerItemList;
    }

    /**
     * Returns without doing anything if the entity or its URL list is null.
     */
    public static void cacheAdvertisementImages(final Context context, final AdvertisementEntity entity, final int type,
            final String key) {
        if (entity == null) {
            return;
        }
        List<String> imageUrlList = entity.getUrlList();
        if (imageUrlList == null) {
            return;
        }
        // A one-element array lets the anonymous callbacks count down a shared number, since they
        // can only capture effectively final locals.
        final int[] counter = {
                imageUrlList.size()
        };
        for (String image : imageUrlList) {
            ImageLoaderHelper.loadImage(image, ImageLoaderHelper.createSizedOptions(R.drawable.icon_default_thumbnail),
                    new ImageLoaderHelper.ImageLoadCallback() {

                        @Override
                        public void onLoadComplete(String imageUri, Bitmap loadedImage, com.nostra13.universalimageloader.core.imageaware.ImageAware loadedFrom,
                                com.nostra13.universalimageloader.core.assist.LoadedFrom failReason) {
                            // The record is saved only after onLoadComplete has run once per URL:
                            // with three URLs it is saved on the third callback. An empty list
                            // starts no loads, so nothing is saved.
                            --counter[0];
                            if (counter[0] == 0) {
                                AdvertisementImageByType advertisementImageByType = new AdvertisementImageByType();
                                advertisementImageByType.setType(type);
                                advertisementImageByType.setShowCount(0);
                                advertisementImageByType.setUserId(PreferenceUtils.getUserId(context));
                                advertisementImageByType.setContent(JsonParser2.toJsonOrNull(entity));
                                advertisementImageByType.setDownComplete(1);
                                OrmDBUtils.updateAdvertisementImageByType(context, type, key,
                                        advertisementImageByType);
                            }

                        }
                    });
        }
    }

    /**
     * Returns the stored record only when its download is marked complete and its show count is
     * still 0; otherwise it returns null.
     */
    public static AdvertisementImageByType getAdvertisementImage(final Context context, final int type,
            final String key) {
        AdvertisementImageByType data = OrmDBUtils.getAdvertisementImageByType(context, type, key);
        if (data != null && data.getDownComplete() == 1 && data.getShowCount() == 0) {
            return data;
        } else {
            return null;
        }
    }
}
