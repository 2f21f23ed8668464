/*
 * Previews a captured truck photo from a SmartParamsEntity parcel that carries a cab URL, a road
 * URL and the photo's coordinates. When both URLs are present, it builds two
 * SmartEyePreviewFragment tabs with a sliding indicator under them. Otherwise it shows one
 * fragment and hides the tab strip. currentUrl tracks the picture on screen, and the download,
 * share and locate buttons act on it. The preview fragments call onModeChanged to slide the action
 * bar, tabs and buttons in or out, and setImageAvailable to enable or disable the buttons.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.adapter.TabPagerAdapter;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.net.entity.ShareEntity;
import com.bratavik.android.truck.superfleet.net.entity.smarteye.SmartParamsEntity;
import com.bratavik.android.truck.superfleet.ui.fragment.SmartEyePreviewFragment;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.ToastManager;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.bratavik.android.truck.superfleet.utils.TruckUrlHelper;
import com.bratavik.android.truck.superfleet.view.CustomViewPager;
import com.bratavik.android.truck.superfleet.view.ShareDialog;
import com.bratavik.android.truck.superfleet.view.TabItemView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.umeng.socialize.UMShareAPI;

import java.io.File;

/**
 * 抓拍照片预览页
 */
public class SmartEyePicturePreviewActivity extends BaseActivity
        implements TabPagerAdapter.OnTabSelectedListener, SmartEyePreviewFragment.PreviewCallback {
    public static final String TAG = "SmartEyePicturePreviewActivity";
    private static final String PROPERTY_TRANSLATION_X = "TranslationX";
    private static final int ANIMATION_DURATION = 200;
    /**
     * Height in pixels of the tab indicator bar that addTabDivider adds.
     */
    private static final int DIVIDER_HEIGHT = 6;

    @InjectView(R.id.text_download)
    TextView mDownload;
    @InjectView(R.id.text_share)
    TextView mShare;
    @InjectView(R.id.text_locate)
    TextView mLocate;
    @InjectView(R.id.layout_bottom)
    LinearLayout mButtonContainer;
    @InjectView(android.R.id.tabhost)
    TabHost mTabHost;
    @InjectView(R.id.image_pager)
    CustomViewPager mViewPager;
    @InjectView(R.id.tab_container)
    RelativeLayout mTabContainer;
    @InjectView(R.id.action_bar)
    RelativeLayout mActionBar;

    private TabPagerAdapter pagerAdapter;
    /**
     * Tab selected before the latest onPageSelected; animateTabIndicator reads it as the start
     * position before it is updated.
     */
    private int currentTab = 0;
    /**
     * URL of the picture on screen, set in setupViews and onPageSelected; when it is empty,
     * download shows a failure toast, and share and locate only log an error.
     */
    private String currentUrl;
    private TabWidget tabWidget;

    /**
     * 参数实体
     */
    private SmartParamsEntity paramsEntity = new SmartParamsEntity();

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.activity_smart_eye_picture_preivew);
        // Injection needs the inflated layout, so it follows setContentView and comes before
        // setupViews, which uses the injected views.
        ButterKnife.inject(this);
        setupViews();
    }

    /**
     * 初始化组件
     */
    private void setupViews() {
        // Params are read first because the URL checks below decide how many tabs are built.
        getReceivedParams();

        // A TabHost found by id rather than through a TabActivity must have setup called before
        // any tab is added.
        mTabHost.setup();
        mViewPager.setEnableSwitch(false);

        pagerAdapter = new TabPagerAdapter(this, mTabHost, mViewPager);
        // Keeps up to two pages on either side alive, so with at most two tabs neither preview
        // fragment is destroyed when switching.
        mViewPager.setOffscreenPageLimit(2);

        tabWidget = mTabHost.getTabWidget();
        tabWidget.setDividerDrawable(null);

        pagerAdapter.setOnTabSelectedListener(this);
        mViewPager.setAdapter(pagerAdapter);

        // Two tabs only when both URLs are non-empty; for example, a cab URL with an empty road
        // URL goes to the single-tab branch.
        if (!TextUtils.isEmpty(paramsEntity.getCabUrl()) && !TextUtils.isEmpty(paramsEntity.getRoadUrl())) {
            // 开启显示
            tabWidget.setBackgroundColor(getResources().getColor(R.color.C9));
            Bundle mBundle1 = new Bundle();
            mBundle1.putString("extra_string_url", paramsEntity.getCabUrl());
            addTab(SmartEyePreviewFragment.class, R.string.label_driver_cab, true, mBundle1);

            Bundle mBundle2 = new Bundle();
            mBundle2.putString("extra_string_url", paramsEntity.getRoadUrl());
            addTab(SmartEyePreviewFragment.class, R.string.label_road, false, mBundle2);

            // 默认显示车舱照片
            currentUrl = paramsEntity.getCabUrl();
        } else {
            // 隐藏他
            mTabContainer.setVisibility(View.GONE);

            // 装载数据
            Bundle mBundle3 = new Bundle();
            // The single tab prefers the road URL and falls back to the cab URL; if both are
            // empty, currentUrl stays empty.
            currentUrl = paramsEntity.getRoadUrl();
            if (TextUtils.isEmpty(currentUrl)) {
                currentUrl = paramsEntity.getCabUrl();
            }
            mBundle3.putString("extra_string_url", currentUrl);
            addTab(SmartEyePreviewFragment.class, R.string.label_driver_cab, true, mBundle3);
        }

        // Starts on the first tab, which matches the currentUrl chosen above.
        mTabHost.setCurrentTab(0);
        mTabContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Waits for a layout pass that gives the container a real width, since the
                // indicator width comes from it; the listener is removed before adding, so the
                // divider is added only once.
                if (mTabContainer.getWidth() > 0) {
                    mTabContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    addTabDivider();
                }
            }
        });

    }

    /**
     * 添加单元格分隔线
     */
    private void addTabDivider() {
        // 可见才添加
        if (mTabContainer.getVisibility() == View.VISIBLE) {
            // 添加分割线
            View indicator = new View(this);
            // The indicator is half the container wide. For example, a 1080 px container gives a
            // 540 px by 6 px bar at the bottom left, under the first tab. onPageSelected finds it
            // at child index 1, so the container must hold exactly one child before this add.
            RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(mTabContainer.getWidth() / 2, DIVIDER_HEIGHT);
            dividerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            dividerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            indicator.setBackgroundColor(getResources().getColor(R.color.C1));
            mTabContainer.addView(indicator, dividerParams);
        }
    }

    /**
     * 添加一个Tab
     *
     * @param cls Fragment Class
     * @param titleId Fragment标题
     * @param isRight 是否显示右侧分隔线
     * @param args fragment参数
     */
    private void addTab(final Class cls, int titleId, boolean isRight, final Bundle args) {
        TabItemView tvTab = new TabItemView(this);
        tvTab.setTabName(titleId);
        tvTab.setDrawable(0, 105);
        tvTab.setTextSize(getResources().getDimension(R.dimen.textsize_etc_main_item));
        tvTab.setBackgroundColor(getResources().getColor(R.color.C9));
        tvTab.setTextColor(getResources().getColorStateList(R.color.bg_smart_preview_tab));
        tvTab.setRightDividerColor(R.color.C7);
        // The first tab gets the right divider, which separates it from the second.
        if (isRight) {
            tvTab.setRightDividerVisibility(View.VISIBLE);
        } else {
            tvTab.setRightDividerVisibility(View.GONE);
        }
        pagerAdapter.addTab(tvTab, getString(titleId), cls, args);
    }

    /**
     * 获取参数
     */
    private void getReceivedParams() {
        if (getIntent() != null) {
            try {
                // A missing extra gives null, which is replaced by an empty entity. If reading the
                // parcel throws, the error is logged, a load-error toast is shown, and the entity
                // from the field initializer is kept.
                paramsEntity = (SmartParamsEntity) getIntent().getParcelableExtra("extra_parcel_param");
                paramsEntity = paramsEntity == null ? new SmartParamsEntity() : paramsEntity;
            } catch (Exception e) {
                TruckLogger.logException(TAG, e);
                showLoadError();
            }
        }
    }

    public void onBack(View v) {
        finish();
    }

    @Override
    public void onPageSelected(int position) {
        // Position 0 is the cab picture and any other position is the road picture, matching the
        // order of the addTab calls in setupViews.
        if (position == 0) {
            currentUrl = paramsEntity.getCabUrl();
        } else {
            currentUrl = paramsEntity.getRoadUrl();
        }
        // Child 1 is the indicator added by addTabDivider; if it was never added, for example with
        // one tab, the lookup gives null and the animation is skipped.
        View v = mTabContainer.getChildAt(1);
        if (v != null) {
            animateTabIndicator(v);
        }
        currentTab = position;
    }

    /**
     * 选项卡状态栏联动
     *
     * @param target 指示器
     */
    private void animateTabIndicator(View target) {
        // Animates translationX from currentTab times the indicator width to that width minus the
        // current offset. With a 540 px indicator, moving from tab 0 at offset 0 goes 0 to 540,
        // and from tab 1 at offset 540 goes 540 to 0.
        int nowX = (int) target.getTranslationX();
        ObjectAnimator.ofFloat(target, PROPERTY_TRANSLATION_X, currentTab * target.getWidth(), target.getWidth() - nowX)
                .start();
    }

    /**
     * 显示照片加载失败
     *
     */
    private void showLoadError() {
        ToastManager.show(this, getString(R.string.message_image_load_failed));
    }

    /**
     * 切换显示与隐藏各组件
     *
     * @param flag 1001:显示，1002：隐藏
     */
    private void updateChromeVisibility(int flag) {
        // Flags come from onModeChanged; any other value is ignored.
        switch (flag) {
            case 1001:
                if (mActionBar.getVisibility() != View.VISIBLE) {
                    mActionBar.setVisibility(View.VISIBLE);
                    // Slides the action bar down from one bar height above its place to its
                    // resting position.
                    slideView(mActionBar, 0, 0, -mActionBar.getHeight(), 0);
                }

                // The tab strip only comes back when the adapter has more than one page, so a
                // single-tab preview keeps it hidden.
                if (mTabContainer.getVisibility() != View.VISIBLE && pagerAdapter.getCount() > 1) {
                    mTabContainer.setVisibility(View.VISIBLE);
                    // Starts its own height plus the action bar's height above its resting
                    // position, then slides down to it.
                    slideView(mTabContainer, 0, 0, -mTabContainer.getHeight() - mActionBar.getHeight(), 0);
                }


                if (mButtonContainer.getVisibility() != View.VISIBLE) {
                    mButtonContainer.setVisibility(View.VISIBLE);
                    slideView(mButtonContainer, 0, 0, mButtonContainer.getHeight(), 0);
                }
                break;
            case 1002:
                if (mActionBar.getVisibility() == View.VISIBLE) {
                    mActionBar.setVisibility(View.GONE);
                    slideView(mActionBar, 0, 0, 0, -mActionBar.getHeight());
                }

                if (mTabContainer.getVisibility() == View.VISIBLE && pagerAdapter.getCount() > 1) {
                    // INVISIBLE keeps the strip's layout space, unlike the GONE used for the
                    // action bar above.
                    mTabContainer.setVisibility(View.INVISIBLE);
                    slideView(mTabContainer, 0, 0, 0, -mTabContainer.getHeight() - mActionBar.getHeight());
                }

                if (mButtonContainer.getVisibility() == View.VISIBLE) {
                    mButtonContainer.setVisibility(View.INVISIBLE);
                    slideView(mButtonContainer, 0, 0, 0, mButtonContainer.getHeight());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Linear translation over ANIMATION_DURATION ms; fillAfter keeps the final offset applied
     * after the animation ends.
     */
    private TranslateAnimation slideView(View v, int startx, int endx, int fromy, int toy) {
        TranslateAnimation anim = new TranslateAnimation(startx, endx, fromy, toy);
        anim.setDuration(ANIMATION_DURATION);
        anim.setInterpolator(new LinearInterpolator());
        anim.setFillAfter(true);
        v.startAnimation(anim);
        return anim;
    }

    /**
     * 处理事件并关闭页面
     *
     * @param message TextValue
     */
    @Override
    public void onEventMainThread(final TextValue message) {
        // Any TextValue event is handed to handleForceLogout, and then the preview closes.
        handleForceLogout(message);
        finish();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getTitleText() {
        return getString(R.string.label_truck_real_sight);
    }

    /**
     * 下载图片
     *
     * @param view 事件触发
     */
    @OnClick(R.id.text_download)
    public void downloadPic(View view) {
        // Saves the copy already in the image loader's disk cache instead of downloading again; a
        // missing cached file or an empty result from saveImageToGallery both give the failure
        // toast.
        if (!TextUtils.isEmpty(currentUrl)) {
            File imageFile = com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache().get(currentUrl);
            String integrity = null;
            if (imageFile != null) {
                integrity = CommonUtils.saveImageToGallery(this, imageFile);
            }
            if (!TextUtils.isEmpty(integrity)) {
                ToastManager.show(this, R.string.msg_real_sight_download_successful);
            } else {
                ToastManager.show(this, R.string.msg_real_sight_download_failed);
            }
        } else {
            ToastManager.show(this, R.string.msg_real_sight_download_failed);
        }

    }

    /**
     * 分享图片
     *
     * @param view 事件触发
     */
    @OnClick(R.id.text_share)
    public void sharePic(View view) {
        if (!TextUtils.isEmpty(currentUrl)) {
            final ShareEntity entity = new ShareEntity();
            entity.setImageUrl(currentUrl);
            ShareDialog dialog = ShareDialog.newInstance(entity, getResources().getString(R.string.share_dialog_title));
            FragmentManager fm = getSupportFragmentManager();
            // A DialogFragment is shown through VdsAgent.showDialogFragment with the same manager
            // and tag; any other type calls show directly.
            if (!(dialog instanceof DialogFragment)) {
                dialog.show(fm, "ShareDialog");
            } else {
                VdsAgent.showDialogFragment((DialogFragment) dialog, fm, "ShareDialog");
            }
        } else {
            TruckLogger.logError(TAG, "share --> pic url is missing ...");
        }
    }

    /**
     * 定位图片
     */
    @OnClick(R.id.text_locate)
    public void locatePic() {
        if (!TextUtils.isEmpty(currentUrl)) {
            // Opens an in-app web page whose URL is built from the photo's latitude, longitude and
            // the current picture URL.
            InnerWebViewActivity.openPage(this, TruckUrlHelper
                    .buildPhotoLocationUrl(this, paramsEntity.getPicLat(), paramsEntity.getPicLng(), currentUrl), null, null, false);
        } else {
            TruckLogger.logError(TAG, "locate --> pic url is missing ...");
        }
    }

    /**
     * 启用底部按钮
     */
    private void enableButtons() {
        mDownload.setEnabled(true);
        mShare.setEnabled(true);
        mLocate.setEnabled(true);
    }

    /**
     * 禁用底部按钮
     */
    private void disableButtons() {
        mDownload.setEnabled(false);
        mShare.setEnabled(false);
        mLocate.setEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also forwarded to UMShareAPI after the base class handles it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the UMShareAPI instance tied to this activity once it is destroyed.
        UMShareAPI.get(this).release();
    }

    @Override
    public void onModeChanged(int flag) {
        // Preview fragments pass 1001 to show and 1002 to hide the action bar, tabs and buttons.
        updateChromeVisibility(flag);
    }

    @Override
    public void setImageAvailable(boolean isEnabled) {
        // All three bottom buttons are enabled or disabled together.
        if (isEnabled) {
            enableButtons();
        } else {
            disableButtons();
        }
    }
}
