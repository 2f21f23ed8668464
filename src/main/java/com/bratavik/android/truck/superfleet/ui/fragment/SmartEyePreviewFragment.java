/*
 * Shows one image, fetched from the URL in the arguments, in a zoomable view, and a tap toggles
 * the background between light and dark. It reports the mode, and whether the image could be
 * shown, to the host activity, which must implement PreviewCallback because onActivityCreated
 * casts it before starting the load. The Universal Image Loader callbacks update loadingFinished
 * and imageAvailable. setUserVisibleHint replays those states when the page becomes visible, so
 * progress dialogs and the failure toast appear only for the visible page, and the toast appears
 * at most once per instance.
 */
package com.bratavik.android.truck.superfleet.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.ui.BaseFragment;
import com.bratavik.android.truck.superfleet.utils.ImageLoaderHelper;
import com.bratavik.android.truck.superfleet.utils.ToastManager;
import com.bratavik.android.truck.superfleet.view.photo.ZoomPhotoView;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class SmartEyePreviewFragment extends BaseFragment {

    /**
     * Background modes; the chosen value is also passed to PreviewCallback.onModeChanged.
     */
    public static final int MODE_LIGHT = 1001;

    public static final int MODE_DARK = 1002;

    private PreviewCallback callback;

    private LinearLayout rootLayout;

    private ZoomPhotoView photoView;

    private int mode = MODE_LIGHT;

    /**
     * Last user-visible hint; showLoadFailure shows its toast only while this is true.
     */
    private boolean visible;

    /**
     * Starts true, so becoming visible before any load result neither shows the toast nor reports
     * the image as unavailable.
     */
    private boolean imageAvailable = true;

    /**
     * Starts true, so becoming visible shows no dialog until onLoadingStarted clears it.
     */
    private boolean loadingFinished = true;

    private boolean toastShown;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        callback = (PreviewCallback) getActivity();
        // The load starts only after callback is set, because the loader callbacks call into it;
        // the views from onViewCreated already exist at this point.
        loadImage(getArguments().getString("extra_string_url"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.smart_preview_item, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootLayout = (LinearLayout) view.findViewById(R.id.root_layout);
        photoView = (ZoomPhotoView) view.findViewById(R.id.zoom_photo);
        setupClickListener();
    }

    @Override
    protected String getPageName() {
        return null;
    }

    private void setupClickListener() {
        photoView.setOnSingleClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Each single tap flips the mode: MODE_LIGHT becomes MODE_DARK, and the next tap
                // turns it back.
                mode = mode == MODE_LIGHT ? MODE_DARK : MODE_LIGHT;
                applyMode(mode);
            }
        });
    }

    /**
     * A mode other than the two constants leaves the background unchanged but is still reported to
     * the callback.
     */
    private void applyMode(int mode) {
        switch (mode) {
            case MODE_LIGHT:
                rootLayout.setBackgroundColor(getResources().getColor(R.color.C8));
                break;
            case MODE_DARK:
                rootLayout.setBackgroundColor(getResources().getColor(R.color.black));
                break;
        }
        callback.onModeChanged(mode);
    }

    private void loadImage(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            // Caches on disk but not in memory; the bitmap finally shown comes from
            // ImageLoaderHelper.getCachedBitmap for the same URI, not from this load.
            com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).build();
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(imageUrl, new ImageSize(20, 20), options, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    loadingFinished = true;
                    // Each callback checks isAdded, because the load may end after the fragment is
                    // detached, when getActivity gives no activity.
                    if (isAdded()) {
                        dismissProgressDialog();
                    }
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    loadingFinished = false;
                    if (isAdded()) {
                        showProgressDialog(getActivity(), true);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                    loadingFinished = true;
                    if (isAdded()) {
                        // A decoding error still tries the cached bitmap for the URI, and
                        // showBitmap reports a failure if that lookup gives null.
                        if (failReason.getType() == com.nostra13.universalimageloader.core.assist.FailReason.FailType.DECODING_ERROR) {
                            showBitmap(ImageLoaderHelper.getCachedBitmap(imageUri));
                        } else {
                            // Other failures mark the image unavailable, both for the host and for
                            // the replay in setUserVisibleHint.
                            callback.setImageAvailable(false);
                            imageAvailable = false;
                            showLoadFailure();
                        }
                        dismissProgressDialog();
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    loadingFinished = true;
                    if (isAdded()) {
                        if (loadedImage != null) {
                            // The loader's bitmap is recycled and the cached one for the URI is
                            // shown instead, so loadedImage must not be used after this.
                            loadedImage.recycle();
                        }
                        showBitmap(ImageLoaderHelper.getCachedBitmap(imageUri));
                        dismissProgressDialog();
                    }
                }
            });
        } else {
            // An empty URL skips loading and only tries the failure toast; imageAvailable and the
            // host's flag keep their values.
            showLoadFailure();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // May run before onActivityCreated, while callback is still null, hence the null check
        // below.
        visible = isVisibleToUser;
        if (visible) {
            if (!loadingFinished) {
                showProgressDialog(getActivity(), true);
            }

            // Replays a failure that happened while the page was hidden, when showLoadFailure
            // skipped the toast.
            if (!imageAvailable) {
                showLoadFailure();
            }

            if (callback != null) {
                callback.setImageAvailable(imageAvailable);
            }
        }
    }

    @Nullable
    @Override
    protected ProgressDialog showProgressDialog(Activity context, boolean cancelable) {
        // Returns null and shows nothing while the fragment is not visible to the user.
        if (getUserVisibleHint()) {
            return super.showProgressDialog(context, cancelable);
        } else {
            return null;
        }
    }

    private void showBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            callback.setImageAvailable(true);
            imageAvailable = true;
            // Scaling and panning are turned on only once a bitmap is present.
            photoView.setCanScale(true);
            photoView.setCanTranslate(true);
            photoView.setImageBitmap(bitmap);
            // Applies the current mode again, so the background and the callback match the image
            // just shown.
            applyMode(mode);
        } else {
            callback.setImageAvailable(false);
            imageAvailable = false;
            showLoadFailure();
        }
    }

    private void showLoadFailure() {
        // toastShown keeps the message to one per fragment instance, even across repeated
        // visibility changes.
        if (visible && !toastShown) {
            ToastManager.show(getActivity(), getString(R.string.message_image_load_failed));
            toastShown = true;
        }
    }

    /**
     * Implemented by the host activity; onModeChanged receives the mode each time applyMode runs.
     */
    public interface PreviewCallback {
        void onModeChanged(int newMode);

        void setImageAvailable(boolean available);
    }
}
