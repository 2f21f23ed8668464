/*
 * Shows two photo lists, manual shots and event captures, in one content container and switches
 * between them with two tabs. The starting list comes from the int extra under PICTURE_TYPE_EXTRA.
 * After that, pictureType records which list is on screen, so tapping the current tab does
 * nothing. Each switch hides every fragment the manager holds, then shows or adds the chosen list
 * by its class-name tag, so each list fragment is created once and reused. The
 * ManualPhotoListFragment host and load callbacks let a hosted list place and toggle extra
 * fragments and show or hide the condition bar and bottom bar.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.adapter.TabPagerAdapter;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.view.SimpleConditionBar;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * 卡车精灵照片列表activity
 */
public class SmartEyePhotoListActivity extends BaseActivity
        implements TabPagerAdapter.OnTabSelectedListener, ManualPhotoListFragment.ManualPhotoHost,
        ManualPhotoListFragment.LoadCallbacks {
    /**
     * Intent extra key read in setupViews; 0 opens the manual list and any other value opens the
     * event list.
     */
    public static final String PICTURE_TYPE_EXTRA = "extra_str_picture_type";
    public static final int TYPE_MANUAL = 0;
    public static final int TYPE_EVENT = 1;
    private static final String TAG = "SmartEyePhotoListActivity";
    private TitleBar titleBar;
    private LinearLayout bottomLayout;
    private ViewGroup manualPhotoLayout;

    private TextView manualPhotoTab;
    private ViewGroup eventPhotoLayout;
    private TextView eventPhotoTab;
    /**
     * Holds TYPE_MANUAL or TYPE_EVENT; it is set by showManualPhotos and showEventPhotos and
     * checked by the tab click listeners.
     */
    private int pictureType;

    private SimpleConditionBar conditionBar;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_eye_photo_list_activity);
        // Builds the title bar first; getTitleBar hands this same instance to hosted fragments.
        initConditionBar();
        setupViews();
    }

    /**
     * 初始化页面组件
     */
    private void setupViews() {
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);

        manualPhotoLayout = (ViewGroup) findViewById(R.id.tab_manual_photo_layout);
        manualPhotoTab = (TextView) findViewById(R.id.tab_manual_photo);
        manualPhotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A tap on the tab already shown is ignored, so no extra transaction is committed.
                if (pictureType != TYPE_MANUAL) {
                    showManualPhotos();
                }
            }
        });
        eventPhotoLayout = (ViewGroup) findViewById(R.id.tab_event_photo_layout);
        eventPhotoTab = (TextView) findViewById(R.id.tab_event_photo);
        eventPhotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (pictureType != TYPE_EVENT) {
                    showEventPhotos();
                }
            }
        });
        // Found here because onLoadFinished, onLoadFailed and getConditionBar all use this field.
        conditionBar = (SimpleConditionBar) findViewById(R.id.condition_bar);
        // A missing extra gives 0, which is TYPE_MANUAL; any other value, for example 1 or 5, goes
        // to the event branch.
        pictureType = getIntent().getIntExtra(PICTURE_TYPE_EXTRA, 0);
        if (pictureType == TYPE_MANUAL) {
            showManualPhotos();
        } else {
            showEventPhotos();
        }
    }

    /**
     * 展示手动拍照照片列表
     */
    private void showManualPhotos() {
        pictureType = TYPE_MANUAL;
        manualPhotoTab.setSelected(true);
        eventPhotoTab.setSelected(false);
        // Passes the activity's intent extras as fragment arguments; they only take effect when
        // the fragment is first instantiated, not when an existing one is shown again.
        showFragment(this, ManualPhotoListFragment.class.getName(), this.getIntent().getExtras());
    }

    /**
     * 展示事件抓拍列表
     */
    private void showEventPhotos() {
        pictureType = TYPE_EVENT;
        manualPhotoTab.setSelected(false);
        eventPhotoTab.setSelected(true);
        showFragment(this, EventPhotoListFragment.class.getName(), this.getIntent().getExtras());
    }

    /**
     * 初始化标题栏
     */
    private void initConditionBar() {
        titleBar = TitleBar.create(this);
        titleBar.setTitle(getTitleText(), TitleBar.MIDDLE);
    }

    /**
     * 显示指定的Fragment
     *
     * @param fragmentName Fragment名称，全名，包含package
     * @param arg Fragment创建参数
     */
    public void showFragment(Context context, String fragmentName, Bundle arg) {
        // Finds the fragment by its class-name tag. The first call adds a new instance to
        // content_fragment, and later calls only show it. For example, switching manual, event,
        // manual creates two fragments and re-shows the first.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hides every fragment in the manager first, including those placed by the other
        // showFragment or by setFragmentVisible, so the chosen list is the only one made visible
        // here.
        hideAllFragments(transaction);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentName);
        if (fragment == null) {
            fragment = Fragment.instantiate(context, fragmentName, arg);
            transaction.add(R.id.content_fragment, fragment, fragmentName);
        } else {
            transaction.show(fragment);
        }
        transaction.commit();
    }

    /**
     * 隐藏所有的Fragment
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Guards against a null list and null entries before hiding.
        if (fragments != null && fragments.size() > 0) {
            for (Fragment f : fragments) {
                if (f != null) {
                    transaction.hide(f);
                }
            }
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.label_truck_camera);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPageSelected(int position) {

    }

    /**
     * 列表加载完成
     */
    @Override
    public void onLoadFinished() {
        // Success shows both bars; onLoadFailed uses GONE, so the bars also give up their layout
        // space.
        conditionBar.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 列表加载失败
     */
    @Override
    public void onLoadFailed() {
        conditionBar.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
    }

    @Override
    public SimpleConditionBar getConditionBar() {
        return conditionBar;
    }

    @Override
    public TitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    public void showFragment(Fragment fragment) {
        // Unlike the by-name overload, this adds into date_time_layout and hides nothing else; a
        // fragment that is already added is only shown.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!fragment.isAdded()) {
            transaction.add(R.id.date_time_layout, fragment);
        } else {
            transaction.show(fragment);
        }
        transaction.commit();
    }

    @Override
    public void setFragmentVisible(Fragment fragment, boolean isShow) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Only isShow gets the enter/exit animations; 0,0 clears them, and the fragment is still
        // added or shown either way.
        if (isShow) {
            transaction.setCustomAnimations(R.anim.pop_push_enter, R.anim.pop_push_exit);
        } else {
            transaction.setCustomAnimations(0, 0);
        }

        if (!fragment.isAdded()) {
            // First call adds into drop_down_layout; later calls show the existing instance.
            transaction.add(R.id.drop_down_layout, fragment);
        } else {
            transaction.show(fragment);
        }
        transaction.commit();
    }

    @Override
    public boolean toggleFragment(Fragment fragment, boolean isShow) {
        boolean processed = false;
        // Acts only on a non-null, currently visible fragment and returns false otherwise; isShow
        // only picks the animation, and the fragment is hidden in this branch.
        if (fragment != null && !fragment.isHidden()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            if (isShow) {
                transaction.setCustomAnimations(R.anim.pop_push_enter, R.anim.pop_push_exit);
            } else {
                transaction.setCustomAnimations(0, 0);
            }
            transaction.hide(fragment);
            transaction.commit();
            processed = true;
        }
        return processed;
    }

    @Override
    public void onEventMainThread(final TextValue message) {
        // Any TextValue event is handed to handleForceLogout, and then this screen closes.
        handleForceLogout(message);
        finish();
    }
}
