/*
 * Wraps the shared Universal Image Loader singleton, which must already be initialised, for
 * displaying and fetching images. ImageOptions carries a url, a fallback url and placeholder
 * resource ids; buildOptions turns those into a DisplayImageOptions builder with memory and disk
 * caching. The display methods add a custom BitmapDisplayer before handing the request to
 * ImageLoader.getInstance(). The factory methods build ready-made option sets, and the cache
 * helpers query or evict entries in the loader's memory and disk caches directly.
 */
package com.bratavik.android.truck.superfleet.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * ImageLoader helper
 */
public final class ImageLoaderHelper {

    /**
     * Width and height, in pixels, of the target size loadImage passes to the loader, so images
     * fetched there are decoded for a 20x20 target.
     */
    public static final int DEFAULT_SIZE = 20;

    private ImageLoaderHelper() {
    }

    /**
     * Mutable holder read by buildOptions and the display and load methods; a resource id of 0
     * means that placeholder is not set, and fallbackUrl is read only by loadBitmap.
     */
    public static class ImageOptions {
        private String url;
        private String fallbackUrl;
        private int loadingResId;
        private int failResId;
        private int emptyResId;
        private boolean cacheOnDisk;
        private int width;

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getFallbackUrl() {
            return fallbackUrl;
        }

        public void setFallbackUrl(String fallbackUrl) {
            this.fallbackUrl = fallbackUrl;
        }

        public int getLoadingResId() {
            return loadingResId;
        }

        public void setLoadingResId(int loadingResId) {
            this.loadingResId = loadingResId;
        }

        public int getFailResId() {
            return failResId;
        }

        public void setFailResId(int failResId) {
            this.failResId = failResId;
        }

        public int getEmptyResId() {
            return emptyResId;
        }

        public void setEmptyResId(int emptyResId) {
            this.emptyResId = emptyResId;
        }

        public boolean isCacheOnDisk() {
            return cacheOnDisk;
        }

        public void setCacheOnDisk(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
        }
    }

    /**
     * display image when the url is not empty; images loaded from network are not shown
     *
     * @param imageView display image view
     * @param imageOptions image options
     */
    public static void displayImage(ImageView imageView, ImageOptions imageOptions) {
        // An empty url skips the request entirely, so not even the loading or empty placeholder is
        // shown.
        if (!TextUtils.isEmpty(imageOptions.getUrl())) {
            com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = buildOptions(imageOptions);
            // This displayer replaces the default one; when it does not set the bitmap, the view
            // keeps whatever image it already has.
            builder.displayer(new com.nostra13.universalimageloader.core.display.BitmapDisplayer() {
                @Override
                public void display(Bitmap loadedBitmap, com.nostra13.universalimageloader.core.imageaware.ImageAware imageAware, com.nostra13.universalimageloader.core.assist.LoadedFrom from) {
                    if (from != com.nostra13.universalimageloader.core.assist.LoadedFrom.NETWORK) {
                        imageAware.setImageBitmap(loadedBitmap);
                    }
                }
            });
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageOptions.getUrl(), imageView, builder.build());
        }
    }

    /**
     * 请求图片，不返回ImageView
     */
    public static void loadBitmap(final ImageOptions imageOptions, final ImageLoadCallback listener) {
        // Nothing is loaded when there is no fallback or it equals the main url; for example, url
        // and fallbackUrl both "a.png" returns at once and the listener is never called.
        if (TextUtils.isEmpty(imageOptions.getFallbackUrl()) || imageOptions.getFallbackUrl().equals(imageOptions.getUrl())) {
            return;
        }
        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = newBuilder();
        // Loads with default caching and no target view; failure and cancellation are ignored, so
        // the listener only ever hears of success.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(imageOptions.getFallbackUrl(), builder.build(), new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                if (listener != null) {
                    // Reports the fallback url rather than the imageUri argument, with a null
                    // ImageAware and LoadedFrom.NETWORK whatever the real source was.
                    listener.onLoadComplete(imageOptions.getFallbackUrl(), loadedImage, null, com.nostra13.universalimageloader.core.assist.LoadedFrom.NETWORK);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * display the url of the image options with the given options
     *
     * @param imageView display image view
     * @param imageOptions image options
     * @param options   display options
     */
    public static void displayImage(ImageView imageView, ImageOptions imageOptions, com.nostra13.universalimageloader.core.DisplayImageOptions options) {
        // Only the url of imageOptions is used; its placeholder ids and flags are ignored in
        // favour of the given options.
        displayUrl(imageView, imageOptions.getUrl(), options);
    }

    /**
     * display imageUri when imageUri is not empty
     *
     * @param imageView display image view
     * @param imageUri  image link
     * @param options   image options
     */
    public static void displayUrl(ImageView imageView, String imageUri, com.nostra13.universalimageloader.core.DisplayImageOptions options) {
        if (!TextUtils.isEmpty(imageUri)) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUri, imageView, options);
        }
    }

    public static void loadImage(String imageUri, com.nostra13.universalimageloader.core.DisplayImageOptions options) {
        // Loads without a callback, so the result only lands in whichever caches the options
        // enable.
        loadImage(imageUri, options, null);
    }

    public static void loadImage(String imageUri, com.nostra13.universalimageloader.core.DisplayImageOptions options, final ImageLoadCallback callback) {
        if (!TextUtils.isEmpty(imageUri)) {
            // The DEFAULT_SIZE square target lets the loader decode for that size instead of full
            // resolution.
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(imageUri, new com.nostra13.universalimageloader.core.assist.ImageSize(DEFAULT_SIZE, DEFAULT_SIZE), options, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    if (callback != null) {
                        // The bitmap is recycled before the callback runs, and the callback
                        // receives only the uri with a null bitmap; without a callback the bitmap
                        // is left alone.
                        bitmap.recycle();
                        callback.onLoadComplete(s, null, null, com.nostra13.universalimageloader.core.assist.LoadedFrom.NETWORK);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
    }

    /**
     * display imageUri, showing the loaded bitmap only when cacheOnDisk is set
     *
     * @param imageView display image view
     * @param options   image options
     */
    public static void displayCachedImage(ImageView imageView, final ImageOptions options) {
        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = buildOptions(options);
        builder.displayer(new com.nostra13.universalimageloader.core.display.BitmapDisplayer() {
            @Override
            public void display(Bitmap loadedBitmap, com.nostra13.universalimageloader.core.imageaware.ImageAware imageAware, com.nostra13.universalimageloader.core.assist.LoadedFrom from) {
                if (options.isCacheOnDisk()) {
                    imageAware.setImageBitmap(loadedBitmap);
                }
            }
        });
        // Goes through displayImage and then displayUrl, so an empty url is skipped there rather
        // than here.
        displayImage(imageView, options, builder.build());
    }

    /**
     * display imageUri
     *
     * @param imageView display image view
     * @param imageUri  image link
     * @param options   image options
     */
    public static void displayUrlInto(String imageUri, ImageView imageView, com.nostra13.universalimageloader.core.DisplayImageOptions options) {
        // Unlike displayUrl there is no empty check: an empty or null uri reaches the loader,
        // which then shows the options' empty-uri image if one is set.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUri, imageView, options);
    }

    private static com.nostra13.universalimageloader.core.DisplayImageOptions.Builder buildOptions(ImageOptions options) {
        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        // Both caches are always on for ImageOptions-based requests; the checks below only add
        // placeholders.
        builder.cacheInMemory(true).cacheOnDisk(true);
        
        // 0 is never a valid resource id, so it stands for no placeholder; for example,
        // loadingResId 0 with a set failResId yields only a fail image.
        if (options.getLoadingResId() != 0) {
            builder.showImageOnLoading(options.getLoadingResId());
        }
        if (options.getFailResId() != 0) {
            builder.showImageOnFail(options.getFailResId());
        }
        if (options.getEmptyResId() != 0) {
            builder.showImageForEmptyUri(options.getEmptyResId());
        }
        return builder;
    }
    
    public static com.nostra13.universalimageloader.core.DisplayImageOptions.Builder newBuilder() {
        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        builder.cacheInMemory(true).cacheOnDisk(true);
        return builder;
    }
    
    public static com.nostra13.universalimageloader.core.DisplayImageOptions defaultOptions() {
        // Starts from newBuilder and turns memory caching back off, leaving disk caching only.
        return newBuilder().cacheInMemory(false).build();
    }
    
    public static com.nostra13.universalimageloader.core.DisplayImageOptions createExactOptions(int resId) {
        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        // EXACTLY scales the decoded image down to exactly the target size.
        builder.cacheInMemory(true).cacheOnDisk(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY);
        if (resId != 0) {
            builder.showImageOnFail(resId);
        }
        return builder.build();
    }
    
    public static com.nostra13.universalimageloader.core.DisplayImageOptions createSizedOptions(int resId) {
        // One resource serves as loading, fail and empty image; unlike createExactOptions, resId
        // is passed on even when it is 0.
        return new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).showImageOnFail(resId).showImageOnLoading(resId).showImageForEmptyUri(resId).build();
    }
    
    public static com.nostra13.universalimageloader.core.DisplayImageOptions createRoundedOptions(int resId, int radius) {
        // Rounds the displayed bitmap's corners with the given radius in pixels.
        com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer displayer = new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(radius);
        return new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).displayer(displayer).showImageOnFail(resId).showImageOnLoading(resId).showImageForEmptyUri(resId).build();
    }

    /**
     * Shared result interface; loadBitmap and loadImage both pass a null ImageAware and always
     * report LoadedFrom.NETWORK.
     */
    public interface ImageLoadCallback {
        void onLoadComplete(String imageUri, Bitmap loadedImage,
                            com.nostra13.universalimageloader.core.imageaware.ImageAware imageAware, com.nostra13.universalimageloader.core.assist.LoadedFrom loadedFrom);
    }

    public static void removeFromMemoryCache(String imageUri, com.nostra13.universalimageloader.core.assist.ImageSize imageSize) {
        // Memory-cache keys combine uri and size, so imageSize must match the size used when the
        // image was loaded, or no entry is removed.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().getMemoryCache().remove(com.nostra13.universalimageloader.utils.MemoryCacheUtils.generateKey(imageUri, imageSize));
    }
    
    /**
     * True when the uri's path (query and fragment left out) ends with ".gif".
     */
    public static boolean isGifUrl(String imageUri) {
        if (TextUtils.isEmpty(imageUri)) {
            return false;
        }
        // Example: a uri with path "/img/A.GIF" and query "?v=2" gives path "/img/A.GIF", which
        // ends in ".gif" once lowercased, so the result is true; a null path gives false.
        String path = android.net.Uri.parse(imageUri).getPath();
        return path != null && path.toLowerCase(java.util.Locale.US).endsWith(".gif");
    }

    public static boolean isCachedOnDisk(String imageUri) {
        boolean result = false;
        if (!TextUtils.isEmpty(imageUri)) {
            // The file's existence is checked too, so only a file actually present on disk counts
            // as cached.
            File file = com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache().get(imageUri);
            if (file != null && file.exists()) {
                result = true;
            }
        }
        return result;
    }
    
    public static Bitmap getCachedBitmap(String imageUri) {
        // No empty check here; the cached file is decoded at full size on the calling thread, and
        // null comes back when nothing is cached or the file cannot be decoded.
        File file = com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache().get(imageUri);
        if (file != null && file.exists()) {
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        return null;
    }
}
