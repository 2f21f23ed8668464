/*
 * Reports page start and end to UmengHelper when the fragment's user-visible hint changes. Calls
 * are ignored when they come before onCreate, arrive while the fragment is not added, or repeat
 * the current state; visible holds the last reported state. The page name is read from getPageName
 * once, on the first visible report.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.os.Bundle;

import com.bratavik.android.truck.superfleet.utils.UmengHelper;

/**
 * 需要缓存view的 fragment
 */
public abstract class BaseUmengCacheFragment extends BaseFragment {
    private boolean visible;
    protected String pageName;
    private boolean created = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
    }

    /**
     * 可见状态变化时记录页面的开始和结束
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(created && visible != isVisibleToUser && isAdded()) {
            visible = isVisibleToUser;
            if(isVisibleToUser) {
                if(pageName == null) {
                    pageName = getPageName();
                }
                UmengHelper.onPageStart(pageName);
            } else {
                if(pageName != null) {
                    UmengHelper.onPageEnd(pageName);
                }
            }
        }
    }
}
