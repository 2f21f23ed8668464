package com.bratavik.android.truck.superfleet.events;

import com.bratavik.android.truck.superfleet.entity.InitTopbarEntity;

/**
 * Top-bar configuration from a page. Only the subscriber whose JS handler sent it acts on it.
 */
public class TopbarState {

    private InitTopbarEntity mTopbar;

    private boolean mShowMenu;

    private boolean mShowBack;

    private Object mSender;

    public InitTopbarEntity getTopbar() {
        return mTopbar;
    }

    public void setTopbar(InitTopbarEntity topbar) {
        mTopbar = topbar;
    }

    public boolean getShowMenu() {
        return mShowMenu;
    }

    public void setShowMenu(boolean showMenu) {
        mShowMenu = showMenu;
    }

    public boolean getShowBack() {
        return mShowBack;
    }

    public void setShowBack(boolean showBack) {
        mShowBack = showBack;
    }

    public void setSenderFromObject(Object sender) {
        mSender = sender;
    }

    /**
     * True only for the very object that posted this event.
     */
    public boolean matchesSenderObject(Object object) {
        return mSender == object;
    }
}
