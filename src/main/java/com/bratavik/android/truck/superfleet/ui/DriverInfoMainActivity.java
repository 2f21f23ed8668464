/*
 * Hosts the driver list, the wait-arrange driver list and the driver editor as fragments in one
 * container, and picks the first page from the page-code intent extra. showFragment adds every
 * fragment under a tag that also serves as its back stack entry name, so currentFragmentTag and
 * currentFragment read the top entry to find what is showing. A back stack listener rewires the
 * shared TitleBar whenever the top entry changes, and setupTitleBar does the same once after
 * recreation. Back presses, closeEditor and the title bar's left button all walk this same stack,
 * either popping the editor or finishing the activity.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.ui.fragment.DriverInfoListFragment;
import com.bratavik.android.truck.superfleet.ui.fragment.EditDriverInfoFragment;
import com.bratavik.android.truck.superfleet.ui.fragment.WaitArrangeDriverListFragment;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Implements OnDriverChosenListener so the list fragment can open the editor for a picked driver
 * through onDriverChosen.
 */
public class DriverInfoMainActivity extends BaseActivity implements DriverInfoListFragment.OnDriverChosenListener {

    public static final String KEY_USER_ID = "user_id";

    public static final String KEY_PAGE_CODE = "page_code";

    public static final String KEY_DRIVER_DATA = "driver_data";

    /**
     * Put into the editor's arguments by the title bar's add button: true when the button is
     * pressed over the wait-arrange list, false when it is pressed over the driver list.
     */
    public static final String KEY_FROM_WAIT_ARRANGE = "from_wait_arrange";

    /**
     * Set to true in the editor's arguments by both add buttons; onDriverChosen passes the list
     * fragment's own bundle instead.
     */
    public static final String KEY_DRIVER_CREATE = "driver_create";

    /**
     * Read from the launching intent in onCreate and forwarded only to the wait-arrange list
     * fragment; the other pages never receive it.
     */
    public static final String KEY_DRIVER_INFO = "driver_info";

    /**
     * 跳转至司机信息列表页面
     */
    public static final int PAGE_DRIVER_LIST = 0;

    /**
     * 跳转至编辑司机信息页面
     */
    public static final int PAGE_EDIT_DRIVER = 1;

    /**
     * 跳转至待安排司机列表页面
     */
    public static final int PAGE_WAIT_ARRANGE = 2;

    public static final int REQUEST_CODE = 101;

    private static final String TAG = "DriverInfoMainActivity";

    /**
     * Saved as true in every onSaveInstanceState, so on recreation fromSaveInstance stops
     * showFragment from popping the restored back stack.
     */
    private static final String KEY_FROM_SAVE_INSTANCE = "from_save_instance";

    /**
     * Keeps the top back stack entry's tag across recreation so onCreate can rebuild the title bar
     * for the fragment that the FragmentManager restores.
     */
    private static final String KEY_CURRENT_FRAGMENT = "current_fragment";

    private String mDriverInfo;

    private TitleBar mTitleBar;

    /**
     * Stays false on a fresh launch. Once it is true, showFragment leaves an existing fragment
     * with a matching tag alone instead of popping back to it.
     */
    private boolean fromSaveInstance = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driver_info_main_activity);
        // A missing extra falls back to the driver list. An unknown code matches no case in
        // showPage, so no fragment is added.
        int page = getIntent().getIntExtra(KEY_PAGE_CODE, PAGE_DRIVER_LIST);
        mDriverInfo = getIntent().getStringExtra(KEY_DRIVER_INFO);

        mTitleBar = TitleBar.create(this);

        // After recreation the FragmentManager restores the fragments and the back stack without
        // firing the back stack listener, so the title bar is set up here by hand. For example, if
        // the editor was on top, its tag is found and setupTitleBar applies the editor's title and
        // hides the right button.
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean(KEY_FROM_SAVE_INSTANCE)) {
                fromSaveInstance = true;
            }
            String tag = savedInstanceState.getString(KEY_CURRENT_FRAGMENT);
            if (!TextUtils.isEmpty(tag)) {
                Fragment f = getSupportFragmentManager().findFragmentByTag(tag);
                if (f != null) {
                    setupTitleBar(f);
                }
            }
        }

        // Also runs on recreation. In that case showFragment finds the restored fragment by its
        // tag and, because fromSaveInstance is set, neither adds nor pops anything.
        showPage(page);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks the next onCreate as a restore. The top fragment's tag is saved only when the back
        // stack is not empty.
        outState.putBoolean(KEY_FROM_SAVE_INSTANCE, true);
        Fragment fragment = currentFragment();
        if (fragment != null) {
            outState.putString(KEY_CURRENT_FRAGMENT, fragment.getTag());
        }
    }

    private void showPage(int page) {
        // The listener is registered before the first fragment is added, so the first commit
        // already triggers a title bar setup. It matches the top fragment by class in the same way
        // as setupTitleBar. In addition, it calls restoreView on the driver list or handleBack on
        // the wait-arrange list whenever one of them comes back to the top.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Fragment fragment = currentFragment();

                if (null != fragment) {
                    if (fragment instanceof DriverInfoListFragment) {

                        mTitleBar.setTitle(getString(R.string.driver_info_list_title), TitleBar.MIDDLE);
                        mTitleBar.setVisibility(View.VISIBLE, TitleBar.LEFT);
                        mTitleBar.setVisibility(View.VISIBLE, TitleBar.RIGHT);
                        mTitleBar.setTitle(getString(R.string.driver_info_add_right_title), TitleBar.RIGHT);

                        mTitleBar.setRightClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(final View v) {
                                VdsAgent.onClick(this, v);
                                // Opens a new editor over the driver list with the wait-arrange
                                // flag off. If an editor tag is already present, showFragment pops
                                // back to that editor and this instance is not used.
                                EditDriverInfoFragment editDriverInfoFragment = new EditDriverInfoFragment();
                                Bundle bundle = new Bundle();
                                bundle.putBoolean(KEY_FROM_WAIT_ARRANGE, false);
                                bundle.putBoolean(KEY_DRIVER_CREATE, true);
                                editDriverInfoFragment.setArguments(bundle);
                                showFragment(editDriverInfoFragment, "EditDriverInfoFragment");
                            }
                        });

                        mTitleBar.setLeftClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(final View v) {
                                VdsAgent.onClick(this, v);
                                onBackPressed();
                            }
                        });

                        ((DriverInfoListFragment) fragment).restoreView();
                    } else if (fragment instanceof WaitArrangeDriverListFragment) {

                        mTitleBar
                                .setTitle(getString(R.string.wait_arrange_driver_list_title), TitleBar.MIDDLE);
                        mTitleBar.setVisibility(View.VISIBLE, TitleBar.LEFT);
                        mTitleBar.setVisibility(View.VISIBLE, TitleBar.RIGHT);
                        mTitleBar.setTitle(getString(R.string.driver_info_add_right_title), TitleBar.RIGHT);

                        mTitleBar.setRightClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(final View v) {
                                VdsAgent.onClick(this, v);
                                EditDriverInfoFragment editDriverInfoFragment = new EditDriverInfoFragment();
                                Bundle bundle = new Bundle();
                                bundle.putBoolean(KEY_FROM_WAIT_ARRANGE, true);
                                bundle.putBoolean(KEY_DRIVER_CREATE, true);
                                editDriverInfoFragment.setArguments(bundle);
                                showFragment(editDriverInfoFragment, "EditDriverInfoFragment");
                            }
                        });

                        mTitleBar.setLeftClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(final View v) {
                                VdsAgent.onClick(this, v);
                                onBackPressed();
                            }
                        });

                        ((WaitArrangeDriverListFragment) fragment).handleBack();
                    } else {
                        // Any other top fragment, which in practice is the editor, gets the add
                        // title, no right button and only the back button on the left.
                        mTitleBar.setTitle(getString(R.string.driver_info_add_title), TitleBar.MIDDLE);
                        mTitleBar.setVisibility(View.GONE, TitleBar.RIGHT);
                        mTitleBar.setVisibility(View.VISIBLE, TitleBar.LEFT);
                        mTitleBar.setLeftClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(final View v) {
                                VdsAgent.onClick(this, v);
                                onBackPressed();
                            }
                        });
                    }
                }
            }
        });
        // Each page is added with its class name as the tag. Only the wait-arrange page gets
        // arguments, which carry the driver info string from the intent.
        switch (page) {
            case PAGE_DRIVER_LIST:
                showFragment(new DriverInfoListFragment(), "DriverInfoListFragment");
                break;
            case PAGE_EDIT_DRIVER:
                showFragment(new EditDriverInfoFragment(), "EditDriverInfoFragment");
                break;
            case PAGE_WAIT_ARRANGE:
                WaitArrangeDriverListFragment fragment = new WaitArrangeDriverListFragment();
                Bundle bundle = new Bundle();
                bundle.putString(KEY_DRIVER_INFO, mDriverInfo);
                fragment.setArguments(bundle);
                showFragment(fragment, "WaitArrangeDriverListFragment");
                break;
            default:
                break;
        }
        onPageShown();

    }

    /**
     * Sets up the title bar the same way as the back stack listener but does not call restoreView
     * or handleBack. It is used only for the fragment that is restored after recreation.
     */
    private void setupTitleBar(Fragment fragment) {
        if (fragment instanceof DriverInfoListFragment) {

            mTitleBar.setTitle(getString(R.string.driver_info_list_title), TitleBar.MIDDLE);
            mTitleBar.setVisibility(View.VISIBLE, TitleBar.LEFT);
            mTitleBar.setVisibility(View.VISIBLE, TitleBar.RIGHT);
            mTitleBar.setTitle(getString(R.string.driver_info_add_right_title), TitleBar.RIGHT);

            mTitleBar.setRightClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(final View v) {
                    VdsAgent.onClick(this, v);
                    EditDriverInfoFragment editDriverInfoFragment = new EditDriverInfoFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(KEY_FROM_WAIT_ARRANGE, false);
                    bundle.putBoolean(KEY_DRIVER_CREATE, true);
                    editDriverInfoFragment.setArguments(bundle);
                    showFragment(editDriverInfoFragment, "EditDriverInfoFragment");
                }
            });

            mTitleBar.setLeftClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(final View v) {
                    VdsAgent.onClick(this, v);
                    onBackPressed();
                }
            });
        } else if (fragment instanceof WaitArrangeDriverListFragment) {
            mTitleBar.setTitle(getString(R.string.wait_arrange_driver_list_title), TitleBar.MIDDLE);
            mTitleBar.setVisibility(View.VISIBLE, TitleBar.LEFT);
            mTitleBar.setVisibility(View.VISIBLE, TitleBar.RIGHT);
            mTitleBar.setTitle(getString(R.string.driver_info_add_right_title), TitleBar.RIGHT);

            mTitleBar.setRightClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(final View v) {
                    VdsAgent.onClick(this, v);
                    EditDriverInfoFragment editDriverInfoFragment = new EditDriverInfoFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(KEY_FROM_WAIT_ARRANGE, true);
                    bundle.putBoolean(KEY_DRIVER_CREATE, true);
                    editDriverInfoFragment.setArguments(bundle);
                    showFragment(editDriverInfoFragment, "EditDriverInfoFragment");
                }
            });

            mTitleBar.setLeftClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(final View v) {
                    VdsAgent.onClick(this, v);
                    onBackPressed();
                }
            });
        } else {
            mTitleBar.setTitle(getString(R.string.driver_info_add_title), TitleBar.MIDDLE);
            mTitleBar.setVisibility(View.GONE, TitleBar.RIGHT);
            mTitleBar.setVisibility(View.VISIBLE, TitleBar.LEFT);
            mTitleBar.setLeftClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(final View v) {
                    VdsAgent.onClick(this, v);
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public void onDriverChosen(final Bundle args) {
        // Gives the list fragment's bundle to a new editor unchanged. If an editor is already on
        // the stack, showFragment pops back to that editor and these arguments are not applied.
        EditDriverInfoFragment editDriverInfoFragment = new EditDriverInfoFragment();
        editDriverInfoFragment.setArguments(args);
        showFragment(editDriverInfoFragment, "EditDriverInfoFragment");
    }

    /**
     * Pops only when the editor is on top (finishes when it is the only page); any other page is
     * left as is.
     */
    public void closeEditor() {
        Fragment fragment = currentFragment();
        if (fragment != null) {
            String tag = currentFragmentTag();
            if ("EditDriverInfoFragment".equals(tag)) {
                if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * Behaves exactly like closeEditor: it pops or finishes only when the editor is on top.
     */
    public void closeEditorFromWaitArrange() {
        Fragment fragment = currentFragment();
        if (fragment != null) {
            String tag = currentFragmentTag();
            if ("EditDriverInfoFragment".equals(tag)) {
                if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    protected String getTitleText() {
        // Returns null, because the titles here are set on mTitleBar for each top fragment.
        return null;
    }

    private void onPageShown() {
    }

    /**
     * The tag is used both as the fragment tag and as the back stack name, and currentFragmentTag
     * relies on this. If the tag is already known, popBackStack with flag 0 removes only the
     * entries above that one, so it becomes the top again. After a restore this pop is skipped.
     */
    private void showFragment(final Fragment fragment, final String tag) {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.findFragmentByTag(tag) == null) {
            manager.beginTransaction().addToBackStack(tag).add(R.id.driver_info_fragment, fragment, tag).commit();
        } else if (!fromSaveInstance) {
            manager.popBackStack(tag, 0);
        }
    }

    private String currentFragmentTag() {
        FragmentManager manager = getSupportFragmentManager();
        // Reads the name of the newest back stack entry, or null when the stack is empty. Because
        // showFragment names entries by tag, this is the top fragment's tag.
        return (manager.getBackStackEntryCount() != 0
                ? manager.getBackStackEntryAt(manager.getBackStackEntryCount() - 1).getName() : null);
    }

    private Fragment currentFragment() {
        // Null when the stack is empty or when no fragment carries the top entry's tag.
        return currentFragmentTag() != null ? getSupportFragmentManager().findFragmentByTag(currentFragmentTag())
                : null;
    }

    @Override
    public void onBackPressed() {
        // Decides what to do from the top tag. If the editor sits over a list (two entries), back
        // pops to the list. If the editor is the only entry, as when it was opened with
        // PAGE_EDIT_DRIVER, the activity finishes. A list page first clears an open search and
        // finishes only on the next press. With no tagged fragment, the default behaviour runs.
        Fragment fragment = currentFragment();
        if (fragment != null) {
            String tag = currentFragmentTag();
            if ("EditDriverInfoFragment".equals(tag)) {
                if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    finish();
                }
                return;
            }
            if ("DriverInfoListFragment".equals(tag)) {
                if (((DriverInfoListFragment) fragment).isSearchVisible()) {
                    ((DriverInfoListFragment) fragment).resetSearch();
                    return;
                } else {
                    finish();
                    return;
                }
            }
            if ("WaitArrangeDriverListFragment".equals(tag)) {
                if (((WaitArrangeDriverListFragment) fragment).isSearchActive()) {
                    ((WaitArrangeDriverListFragment) fragment).clearSearch();
                    return;
                } else {
                    finish();
                    return;
                }
            }

        }
        super.onBackPressed();
    }

    @Override
    public void onEventMainThread(final TextValue event) {
        // Passes the event to handleForceLogout and then finishes this activity in every case.
        handleForceLogout(event);
        finish();
    }

    public static void registerEventBus(final Context context) {
        // Starts this activity with no extras, so onCreate falls back to the driver list page.
        Intent intent = new Intent(context, DriverInfoMainActivity.class);
        context.startActivity(intent);
    }

}
