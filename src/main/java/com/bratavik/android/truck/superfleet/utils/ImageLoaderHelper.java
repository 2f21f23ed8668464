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
     * Used as both the width and the height of the target size in loadImage.
     */
    public static final int DEFAULT_SIZE = 20;

    private ImageLoaderHelper() {
    }

    /**
     * A resource id of 0 means not set, and buildOptions skips it.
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
        // An empty url does nothing: the view keeps what it showed, and no loading or empty
        // resource is applied.
        if (!TextUtils.isEmpty(imageOptions.getUrl())) {
            com.d.a.b.c_2.a_2 builder = buildOptions(imageOptions);
            builder.a(new com.d.a.b.c.a_2() {
                @Override
                public void a(Bitmap loadedBitmap, com.d.a.b.e.a_2 imageAware, com.d.a.b.a.f from) {
                    if (from != com.d.a.b.a.f.NETWORK) {
                        imageAware.a(loadedBitmap);
                    }
                }
            });
            com.d.a.b.d_2.a().a(imageOptions.getUrl(), imageView, builder.d());
        }
    }

    /**
     * 请求图片，不返回ImageView
     */
    public static void loadBitmap(final ImageOptions imageOptions, final ImageLoadCallback listener) {
        // Nothing is requested when the fallback url is empty or equal to url. On success the
        // listener gets the fallback url and no view. Failure and cancellation are not reported.
        if (TextUtils.isEmpty(imageOptions.getFallbackUrl()) || imageOptions.getFallbackUrl().equals(imageOptions.getUrl())) {
            return;
        }
        com.d.a.b.c_2.a_2 builder = newBuilder();
        com.d.a.b.d_2.a().a(imageOptions.getFallbackUrl(), builder.d(), new com.d.a.b.f.a_2() {
            @Override
            public void a(String imageUri, View view) {

            }

            @Override
            public void a(String imageUri, View view, com.d.a.b.a.b_2 failReason) {

            }

            @Override
            public void a(String imageUri, View view, Bitmap loadedImage) {

                if (listener != null) {
                    listener.onLoadComplete(imageOptions.getFallbackUrl(), loadedImage, null, com.d.a.b.a.f.NETWORK);
                }
            }

            @Override
            public void b(String imageUri, View view) {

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
    public static void displayImage(ImageView imageView, ImageOptions imageOptions, com.d.a.b.c_2 options) {
        displayUrl(imageView, imageOptions.getUrl(), options);
    }

    /**
     * display imageUri when imageUri is not empty
     *
     * @param imageView display image view
     * @param imageUri  image link
     * @param options   image options
     */
    public static void displayUrl(ImageView imageView, String imageUri, com.d.a.b.c_2 options) {
        if (!TextUtils.isEmpty(imageUri)) {
            com.d.a.b.d_2.a().a(imageUri, imageView, options);
        }
    }

    public static void loadImage(String imageUri, com.d.a.b.c_2 options) {
        loadImage(imageUri, options, null);
    }

    /**
     * Runs only for a non-empty uri. When a callback is given, the decoded bitmap is recycled
     * first and the callback receives null in its place. A failed load never reaches the callback.
     */
    public static void loadImage(String imageUri, com.d.a.b.c_2 options, final ImageLoadCallback callback) {
        if (!TextUtils.isEmpty(imageUri)) {
            com.d.a.b.d_2.a().a(imageUri, new com.d.a.b.a.e_2(DEFAULT_SIZE, DEFAULT_SIZE), options, new com.d.a.b.f.a_2() {
                @Override
                public void a(String s, View view) {

                }

                @Override
                public void a(String s, View view, com.d.a.b.a.b_2 failReason) {

                }

                @Override
                public void a(String s, View view, Bitmap bitmap) {
                    if (callback != null) {
                        bitmap.recycle();
                        callback.onLoadComplete(s, null, null, com.d.a.b.a.f.NETWORK);
                    }
                }

                @Override
                public void b(String s, View view) {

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
        // The options are built even for an empty url; the empty check happens later in
        // displayUrl.
        com.d.a.b.c_2.a_2 builder = buildOptions(options);
        builder.a(new com.d.a.b.c.a_2() {
            @Override
            public void a(Bitmap loadedBitmap, com.d.a.b.e.a_2 imageAware, com.d.a.b.a.f from) {
                if (options.isCacheOnDisk()) {
                    imageAware.a(loadedBitmap);
                }
            }
        });
        displayImage(imageView, options, builder.d());
    }

    /**
     * display imageUri
     *
     * @param imageView display image view
     * @param imageUri  image link
     * @param options   image options
     */
    public static void displayUrlInto(String imageUri, ImageView imageView, com.d.a.b.c_2 options) {
        // Unlike displayUrl, the uri is passed on even when it is empty or null.
        com.d.a.b.d_2.a().a(imageUri, imageView, options);
    }

    private static com.d.a.b.c_2.a_2 buildOptions(ImageOptions options) {
        com.d.a.b.c_2.a_2 builder = new com.d.a.b.c_2.a_2();
        builder.b(true).d(true);
        
        if (options.getLoadingResId() != 0) {
            builder.b(options.getLoadingResId());
        }
        if (options.getFailResId() != 0) {
            builder.c(options.getFailResId());
        }
        if (options.getEmptyResId() != 0) {
            builder.d(options.getEmptyResId());
        }
        return builder;
    }
    
    public static com.d.a.b.c_2.a_2 newBuilder() {
        com.d.a.b.c_2.a_2 builder = new com.d.a.b.c_2.a_2();
        builder.b(true).d(true);
        return builder;
    }
    
    public static com.d.a.b.c_2 defaultOptions() {
        return newBuilder().b(false).d();
    }
    
    /**
     * A resId of 0 is left unset.
     */
    public static com.d.a.b.c_2 createExactOptions(int resId) {
        com.d.a.b.c_2.a_2 builder = new com.d.a.b.c_2.a_2();
        builder.b(true).d(true).a(com.d.a.b.a.d_2.EXACTLY);
        if (resId != 0) {
            builder.d(resId);
        }
        return builder.d();
    }
    
    /**
     * resId is passed to all three resource setters without the zero check used in buildOptions.
     */
    public static com.d.a.b.c_2 createSizedOptions(int resId) {
        return new com.d.a.b.c_2.a_2().d(true).b(true).d(resId).b(resId).c(resId).d();
    }
    
    public static com.d.a.b.c_2 createRoundedOptions(int resId, int radius) {
        com.d.a.b.c.d_2 displayer = new com.d.a.b.c.d_2(radius);
        return new com.d.a.b.c_2.a_2().d(true).b(true).a(displayer).d(resId).b(resId).c(resId).d();
    }

    public interface ImageLoadCallback {
        void onLoadComplete(String imageUri, Bitmap loadedImage,
                            com.d.a.b.e.a_2 imageAware, com.d.a.b.a.f loadedFrom);
    }

    public static void removeFromMemoryCache(String imageUri, com.d.a.b.a.e_2 imageSize) {
        com.d.a.b.d_2.a().c().b(com.d.a.c.e_2.a(imageUri, imageSize));
    }
    
    /**
     * False for an empty uri, or when no file exists for it.
     */
    public static boolean isCachedOnDisk(String imageUri) {
        boolean result = false;
        if (!TextUtils.isEmpty(imageUri)) {
            File file = com.d.a.b.d_2.a().f().a(imageUri);
            if (file != null && file.exists()) {
                result = true;
            }
        }
        return result;
    }
    
    /**
     * The cached file is decoded at full size on the calling thread. The result is null when
     * nothing is cached. Unlike isCachedOnDisk, this method does not check the uri for emptiness.
     */
    public static Bitmap getCachedBitmap(String imageUri) {
        File file = com.d.a.b.d_2.a().f().a(imageUri);
        if (file != null && file.exists()) {
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        return null;
    }
}
