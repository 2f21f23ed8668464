/*
 * Collects stateless UI helpers for the app's screens. They create a loading dialog and tie it to
 * a running network request, choose between calling a driver and showing contact dialogs, manage a
 * screen-bright wake lock and the soft keyboard, and map error codes onto an EmptyView. The image
 * helpers form a pipeline: compressImageFromUri downsamples and JPEG-encodes a picture from a
 * content URI, toBase64DataUri wraps those bytes as a data URI, and decodeBase64Bitmap turns
 * Base64 text back into a Bitmap. A lock from createWakeLock pairs with acquireWakeLock and
 * releaseWakeLock, which both check isHeld first.
 */
package com.bratavik.android.truck.superfleet.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.UiModeManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bratavik.android.network.http.client.RequestHandle;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.database.Driver;
import com.bratavik.android.truck.superfleet.ui.etc.SelectPaymentTypeActivity;
import com.bratavik.android.truck.superfleet.view.ContactDriverDialog;
import com.bratavik.android.truck.superfleet.view.ContactServiceDialog;
import com.bratavik.android.truck.superfleet.view.EmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.ILoadingLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class UiUtils {

    private static final String TAG = "UIUtility";

    private static final String WAKE_LOCK_TAG = "bright_wake_setting";

    /**
     * isHighDensity compares with strictly greater than, so a density of exactly 2.0 does not
     * count as high.
     */
    private static final float DENSITY_THRESHOLD = 2.0f;

    private static final float DENSITY_XHIGH = 3.0f;

    private static final int MAX_IMAGE_WIDTH = 1200;

    private static final int MAX_IMAGE_HEIGHT = 900;

    /**
     * Quality values from MIN_QUALITY to MAX_QUALITY inclusive are kept; anything outside falls
     * back to DEFAULT_QUALITY rather than being clamped to the nearer bound.
     */
    private static final int MAX_QUALITY = 100;

    private static final int MIN_QUALITY = 50;

    /**
     * Caller pixel budgets that are larger than this, or not positive, are replaced by this value
     * in compressImageFromUri.
     */
    private static final int MAX_IMAGE_PIXELS = 307200;

    private static final int DEFAULT_QUALITY = 95;

    /**
     * Keeps the screen on at full brightness while the lock is held.
     */
    private static final int WAKE_LOCK_LEVEL = PowerManager.SCREEN_BRIGHT_WAKE_LOCK;

    /**
     * Width returned by getScreenWidth when the context is not an Activity.
     */
    private static final int DEFAULT_WIDTH = 480;

    private static final String NEWLINE = "\n";

    private static final String DATA_URI_PREFIX = "data:image/jpg;base64,";

    private UiUtils() {
    }

    /**
     * 创建一个Loading Dialog。
     * 
     * @return 返回一个Dialog对象，用户可根据返回值对Dialog进行相应的操作。
     */
    public static ProgressDialog createLoadingDialog(Activity activity, boolean isCancelable) {
        // Uses the app's ProgressDialog style; touches outside never dismiss it, and the back key
        // cancels it only when isCancelable is true.
        ProgressDialog progressDialog = new ProgressDialog(activity, R.style.ProgressDialog);
        progressDialog.setCancelable(isCancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        activity.runOnUiThread(new Runnable() {
            public void run() {
                progressDialog.show();
            }
        });
        // On the UI thread, runOnUiThread runs show immediately, so the dialog has already built
        // its default content when this layout replaces it.
        progressDialog.setContentView(R.layout.loading_dialog_layout);
        return progressDialog;
    }

    /**
     * @param drivers 当<code>drivers</code>为null时，显示联系客服dialog；
     *            当<code>drivers</code>数目为0时，显示联系客服dialog；
     *            当<code>drivers</code>数目为1时，直接拨打第一个驾驶员电话；
     *            当<code>drivers</code>数目大于1时，显示联系驾驶员dialog。
     * 
     * @see {@link ContactServiceDialog}.
     * @see {@link ContactDriverDialog}.
     */

    public static void showContactDriverDialog(Context context, android.support.v4.app.FragmentManager fm, List<Driver> drivers) {
        if (drivers == null) {
            showContactServiceDialog(context, fm);
        } else {
            int size = drivers.size();
            if (size == 0) {
                showContactServiceDialog(context, fm);
            } else if (size == 1) {
                CommonUtils.makePhoneCall(context, drivers.get(0).getPhoneNum());
            } else {
                ContactDriverDialog contactDriverDialog = ContactDriverDialog.newInstance(context
                        .getString(R.string.label_title_contact_driver));
                contactDriverDialog.show(fm, "ContactDriverDialog");
                contactDriverDialog.setDrivers(drivers);
            }
        }

    }

    /**
     * Shows the unbind-contact dialog with fixed content and title strings under the fragment tag
     * ContactServiceDialog.
     */
    public static void showContactServiceDialog(Context context, android.support.v4.app.FragmentManager fm) {
        ContactServiceDialog contactServiceDialog = ContactServiceDialog.newInstance(
                context.getString(R.string.dialog_content_truck_unbind_driver),
                context.getString(R.string.label_title_contact_unbind));
        contactServiceDialog.show(fm, "ContactServiceDialog");
    }

    public static void setupPullToRefreshLabels(Context context,
            PullToRefreshAdapterViewBase pullToRefreshAdapterViewBase) {
        // getLoadingLayoutProxy(true, false) targets only the header shown when pulling from the
        // start; the refreshing label is shared with the end labels below.
        final ILoadingLayout startLabels = pullToRefreshAdapterViewBase.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(context.getString(R.string.refresh_pull_label));
        startLabels.setReleaseLabel(context.getString(R.string.refresh_release_label));
        startLabels.setRefreshingLabel(context.getString(R.string.refresh_refreshing_label));

        // (false, true) targets only the footer used when pulling to load more.
        final ILoadingLayout endLabels = pullToRefreshAdapterViewBase.getLoadingLayoutProxy(false, true);

        endLabels.setPullLabel(context.getString(R.string.refresh_down_label));
        endLabels.setReleaseLabel(context.getString(R.string.refresh_release_load_more_label));
        endLabels.setRefreshingLabel(context.getString(R.string.refresh_refreshing_label));
    }

    public static WakeLock createWakeLock(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Each call creates a new lock that is not yet acquired; callers keep the instance to pass
        // to acquireWakeLock and releaseWakeLock.
        return powerManager.newWakeLock(WAKE_LOCK_LEVEL, WAKE_LOCK_TAG);
    }

    /**
     * Does nothing for a null or unheld lock, so it can run from cleanup paths even when
     * acquisition never happened.
     */
    public static void releaseWakeLock(WakeLock wakeLock) {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Expects a non-null lock. Skipping acquire when the lock is already held keeps a
     * reference-counted lock at one hold, so a single releaseWakeLock call frees it.
     */
    public static void acquireWakeLock(WakeLock wakeLock) {
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    public static boolean isHighDensity(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        return displayMetrics.density > DENSITY_THRESHOLD;
    }

    /**
     * Hides via the view's window token, so a detached view has no token to pass; a null view or
     * missing input service is ignored.
     */
    public static void hideSoftInput(View v) {
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    /**
     * Uses the decor view's token, so the keyboard is hidden without needing to know which view in
     * the window has focus.
     */
    public static void hideSoftInputForActivity(Activity activity) {
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(activity.getWindow().getDecorView()
                        .getWindowToken(), 0);
            }
        }
    }

    public static void showSoftInput(View v) {
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // SHOW_FORCED keeps the keyboard up until it is explicitly hidden, for example by
                // hideSoftInput.
                imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
            }
        }
    }

    /**
     * 跳转到选择支付方式的页面
     * 
     * @param activity 当前Activity
     * @param wayType 操作类型
     * @param extras 支付页面所需的额外参数
     */
    public static void openPaymentTypeSelection(Activity activity, int wayType, Bundle extras) {
        Intent intent = new Intent();
        // A null bundle is replaced, but a non-null one is modified in place, so the caller's
        // Bundle also gains key_pay_style.
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putInt("key_pay_style", wayType);
        intent.putExtras(extras);
        intent.setClass(activity, SelectPaymentTypeActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Returns JPEG bytes of the image at cameraPath, scaled down toward validMaxImagePixels, or
     * null when an IOException occurs or the image cannot be decoded.
     */
    public static byte[] compressImageFromUri(ContentResolver contentResolver, Uri cameraPath, int quality,
            long maxImagePixels) {

        // Example: quality 30 or 120 becomes 95, not 50 or 100.
        int validQuality = quality >= MIN_QUALITY && quality <= MAX_QUALITY
                ? quality : DEFAULT_QUALITY;

        // A budget that is not positive means the 307200 default; a positive one is capped at it,
        // so 100000 stays 100000 and 500000 becomes 307200.
        long validMaxImagePixels = maxImagePixels > 0 ? Math.min(maxImagePixels, MAX_IMAGE_PIXELS)
                : MAX_IMAGE_PIXELS;

        byte[] dataBytes = null;

        try {

            InputStream inputStream = contentResolver.openInputStream(cameraPath);

            int inputStreamLength = -1;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass decodes bounds only, filling outWidth and outHeight without
            // allocating pixel memory.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, opts);
            if (inputStream != null) {
                // Determine the length of the picture bytes
                inputStreamLength = inputStream.available();
                inputStream.close();
            }

            // Example: 4000 × 3000 gives 12,000,000 pixels, and 12,000,000 / 307200 = 39.0625,
            // whose square root 6.25 rounds up to a sample size of 7. BitmapFactory then rounds 7
            // down to the power of two 4. The square root is used because the sample size shrinks
            // both dimensions. An image at or under budget, such as 640 × 480, gets 1, and unknown
            // bounds leave the default so the full size is decoded.
            if (opts.outHeight > 0 && opts.outWidth > 0) {
                double requestedMaxPixels = validMaxImagePixels;
                // The pixel count is width × height from the bounds-only decode.
                double totalPixels = (double) opts.outHeight
                        * opts.outWidth;
                opts.inSampleSize = (int) Math
                        .ceil(Math.sqrt(totalPixels / requestedMaxPixels));
            }
            opts.inJustDecodeBounds = false;

            // The bounds pass consumed the first stream, so a fresh one is opened for the real
            // decode.
            inputStream = contentResolver.openInputStream(cameraPath);
            Bitmap imageBitmap = BitmapFactory.decodeStream(inputStream, null, opts);

            if (inputStream != null) {
                inputStream.close();
            }

            // A null bitmap, which comes from a null stream or data that is not an image, yields
            // null instead of bytes.
            if (imageBitmap == null) {
                return null;
            }

            ByteArrayOutputStream bitmapOutputStream = new ByteArrayOutputStream();
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, validQuality, bitmapOutputStream);
            // The JPEG bytes are already in the buffer, so the bitmap is recycled here to free its
            // pixel memory before returning.
            imageBitmap.recycle();
            dataBytes = bitmapOutputStream.toByteArray();
        } catch (IOException ex) {
            // Only IOException is caught, for example FileNotFoundException from openInputStream;
            // dataBytes stays null in that case.
            TruckLogger.logException(TAG, ex);
        }

        return dataBytes;
    }

    public static String toBase64DataUri(byte[] imageData) {
        StringBuilder uri = new StringBuilder();
        uri.append(DATA_URI_PREFIX);
        // Base64.DEFAULT inserts a line break every 76 characters; removing them keeps the data
        // URI on one line.
        uri.append(Base64.encodeToString(imageData, Base64.DEFAULT).replace(NEWLINE, ""));
        return uri.toString();
    }

    public static Bitmap decodeBase64Bitmap(String bitmapString) {
        // BitmapFactory returns null when the decoded bytes are not an image.
        byte[] imageBytes = Base64.decode(bitmapString, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        int deviceWidth = DEFAULT_WIDTH;
        // Only an Activity gives access to its window's display metrics; any other context gets
        // the default width.
        if (context instanceof Activity) {
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            deviceWidth = dm.widthPixels;
        }

        return deviceWidth;
    }

    public static boolean isTelevision(Activity activity) {
        UiModeManager uiModeManager = (UiModeManager) activity.getSystemService(Context.UI_MODE_SERVICE);
        // True only for the television UI mode; desk, car and other modes all return false.
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /**
     * Ties dialog cancellation to the request: cancelling the dialog first cancels requestHandle,
     * then forwards to cancelListener if one is given. Nothing is attached when either argument is
     * null, and a handle that is no longer running or already cancelled is only logged. Any cancel
     * listener already set on the dialog is replaced.
     */
    public static void bindRequestHandleToDialog(ProgressDialog progressDialog,
            final RequestHandle requestHandle, final DialogInterface.OnCancelListener cancelListener) {
        if (progressDialog != null && requestHandle != null) {
            if (!requestHandle.isRunning() || requestHandle.isCancelled()) {
                TruckLogger.logError(TAG, "requestHandle is already over:" + requestHandle);
            } else {
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        requestHandle.cancel();
                        if (cancelListener != null) {
                            cancelListener.onCancel(dialog);
                        }
                    }
                });
            }
        }
    }

    public static Resources resetFontScale(Resources resources) {
        try {
            Configuration configuration = resources.getConfiguration();
            // Forcing fontScale to 1 makes text ignore the system font size setting; the same
            // Resources object is returned after the update.
            configuration.fontScale = 1;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        } catch (NullPointerException ex) {
            TruckLogger.logException(TAG, ex);
        }
        return resources;
    }

    public static void showErrorEmptyView(Context context, int errorCode, EmptyView emptyView,
            boolean showToast, EmptyView.OnActionClickListener actionListener) {
        // Checks run in order, so a code that matches no-network or client error never reaches the
        // 4008 and 4007 tests. The toast below is shown whenever showToast is true, even for 4007.
        if (CommonUtils.isNoNetworkCode(errorCode)) {
            emptyView.setType(EmptyView.ViewType.TYPE_NET_NOT_AVAILABLE.getValue(), actionListener);
        } else if (CommonUtils.isHttpClientError(errorCode)) {
            emptyView.setType(EmptyView.ViewType.TYPE_SERVER_ERROR.getValue(), actionListener);
        } else if (errorCode == 4008) {
            emptyView.setType(EmptyView.ViewType.TYPE_SERVER_DATA_PARSE_ERROR.getValue(), actionListener);
        } else if (errorCode != 4007) {
            // error code 4007 leaves the empty view unchanged
            emptyView.setType(EmptyView.ViewType.TYPE_NET_ERROR.getValue(), actionListener);
        }
        if (showToast) {
            CommonUtils.showServerError(context, errorCode);
        }
    }

    /**
     * Same as showErrorEmptyView, with the toast always shown.
     */
    public static void showErrorEmptyViewDefault(Context context, int errorCode, EmptyView emptyView,
            EmptyView.OnActionClickListener actionListener) {
        showErrorEmptyView(context, errorCode, emptyView, true, actionListener);
    }
}
