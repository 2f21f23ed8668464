/*
 * Shows and saves three display settings: alias display and map aggregation as single-choice
 * lists, and keeping the screen awake as a confirmable checkbox. onCreate first checks each list
 * from the response cached in preferences, then asks the server and moves the baselines
 * aliasOption and polymerizationOption when it answers. Going back compares the checked rows with
 * those baselines; if nothing changed the screen closes, otherwise one request per changed list is
 * sent under a shared progress dialog. Each request writes its outcome to aliasResult or
 * polymerizationResult, and checkSaveComplete closes the screen once both are known. The
 * keep-awake choice goes straight to preferences with no request.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.net.entity.AliasOptionEntity;
import com.bratavik.android.truck.superfleet.net.entity.AliasOptionResponse;
import com.bratavik.android.truck.superfleet.net.entity.PolymerizationOptionEntity;
import com.bratavik.android.truck.superfleet.net.entity.PolymerizationOptionResponse;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResponse;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.request.SettingApi;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.ToastManager;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.view.ConfirmableCheckBox;
import com.bratavik.android.truck.superfleet.view.SimpleMessageDialog;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class DisplaySettingActivity extends StatisticsBaseActivity {

    @InjectView(R.id.alias_list_view)
    ListView mAliasListView;
    @InjectView(R.id.light_setting)
    ConfirmableCheckBox mDoKeepWaking;
    @InjectView(R.id.polymerization_list_view)
    ListView mPolymerizationListView;
    public static final int OPTION_ZERO = 0;
    public static final int OPTION_ONE = 1;
    public static final int OPTION_TWO = 2;

    /**
     * Baseline per list, the value last taken from cache or server. The apply methods only ever
     * set 0, 1 or 2. saveSettings sends a request only for a list whose checked row differs from
     * its baseline.
     */
    private int aliasOption;
    private int polymerizationOption;
    private AliasOptionResponse aliasOptionResponse;
    private PolymerizationOptionResponse polymerizationOptionResponse;

    /**
     * Tag the confirmation dialog is shown under in the fragment manager.
     */
    private static final String TAG_WAKING_CONFIRM = "waking_confirm";// 屏幕常亮确认对话框的标签

    /**
     * Value 1 is also set when the list did not change and nothing was sent. checkSaveComplete
     * acts only once neither result is 0.
     */
    private int aliasResult = 0;//0 表示默认值,1 表示成功,2 表示失败
    private int polymerizationResult = 0;//0 表示默认值
    /**
     * errorMessage and errorCode are shared by both requests, so when both fail the one that
     * reports last decides what is shown.
     */
    private String errorMessage;
    private int errorCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_setting_activity);

        // Must run after setContentView, because it looks the views up in the layout just set.
        ButterKnife.inject(this);
        TitleBar titleBar = TitleBar.create(this);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();
            }
        });
        titleBar.setTitle(getString(R.string.label_alias_setting), TitleBar.MIDDLE);

        /**
         * 别名显示 设置
         */
        SettingsOptionAdapter adapter = new SettingsOptionAdapter(this, getResources()
                .getStringArray(R.array.alias_settings));
        mAliasListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mAliasListView.setAdapter(adapter);
        // aliasOption is still 0 here, so row 0 is checked until the cache or the server moves it.
        mAliasListView.setItemChecked(aliasOption, true);

        //加载缓存中的数据
        aliasOptionResponse = PreferenceUtils.getAliasOptionResponse(this);
        // Example: a cached option of 2 sets aliasOption to 2 and checks the third row; a missing,
        // unsuccessful or out-of-range cache leaves row 0 checked.
        applyAliasOption(aliasOptionResponse);

        SettingApi.getAliasnameOption(this, new RequestHelper.ResponseCallback<AliasOptionResponse>() {
            @Override
            public void onSuccess(int statusCode, AliasOptionResponse response) {
                aliasOptionResponse = response;
                // The checked row is read before the server value is applied so a choice made
                // while the request was pending survives. Example: baseline 0, user taps row 1,
                // server returns 2: aliasOption becomes 2, then row 1 is checked again, so going
                // back sends 1.
                int checked = mAliasListView.getCheckedItemPosition();
                boolean untouched = checked == aliasOption;
                applyAliasOption(response);
                if (!untouched) {
                    mAliasListView.setItemChecked(checked, true);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable) {
                // A failed load only reports the error; the cached or default selection stays
                // usable.
                CommonUtils.showServerError(DisplaySettingActivity.this, statusCode);
            }
        });

        /**
         * 地图聚合 设置
         */
        SettingsOptionAdapter settingsOptionAdapter = new SettingsOptionAdapter(this, getResources()
                .getStringArray(R.array.polymerization_setting));
        mPolymerizationListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mPolymerizationListView.setAdapter(settingsOptionAdapter);

        //加载缓存中的数据
        polymerizationOptionResponse = PreferenceUtils.getPolymerizationOptionResponse(this);
        // Same start as the alias list in a different order: row 0 is checked, then the cache may
        // move it.
        mPolymerizationListView.setItemChecked(polymerizationOption, true);
        applyPolymerizationOption(polymerizationOptionResponse);

        SettingApi.getMapAggregation(this, new RequestHelper.ResponseCallback<PolymerizationOptionResponse>() {
            @Override
            public void onSuccess(int statusCode, PolymerizationOptionResponse response) {
                polymerizationOptionResponse = response;
                // Same rule as the alias list: only the baseline changes if the user has already
                // picked another row.
                int checked = mPolymerizationListView.getCheckedItemPosition();
                boolean untouched = checked == polymerizationOption;
                applyPolymerizationOption(polymerizationOptionResponse);
                if (!untouched) {
                    mPolymerizationListView.setItemChecked(checked, true);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable) {
                CommonUtils.showServerError(DisplaySettingActivity.this, statusCode);
            }
        });

        /**
         * 点亮屏幕
         */
        mDoKeepWaking.setChecked(PreferenceUtils.isLightSetting(this));
        // Decides a tap on the keep-awake box. Turning it off clears the stored flag if set and
        // returns true; turning it on while the flag is already stored returns true without
        // asking; turning it on otherwise shows the confirmation dialog and returns false, leaving
        // the dialog's positive button to store the flag and toggle the box.
        mDoKeepWaking.setConfirmationListener(new ConfirmableCheckBox.ConfirmationListener() {
            @Override
            public boolean confirmToggle(boolean currentChecked) {
                boolean isLightSetting = PreferenceUtils.isLightSetting(DisplaySettingActivity.this);
                if (currentChecked || isLightSetting) {
                    if(currentChecked && isLightSetting){
                        PreferenceUtils.setLightSetting(DisplaySettingActivity.this, false);
                    }
                    return true;
                } else {
                    showKeepWakingConfirm();
                }
                return false;
            }
        });
    }

    /**
     * Asks before keeping the screen on. The positive button stores the flag before toggle(), so
     * if confirmToggle is consulted for that change it finds the flag set and returns true; the
     * negative button leaves the box unchecked.
     */
    private void showKeepWakingConfirm() {
        SimpleMessageDialog dialog = new SimpleMessageDialog();
        dialog.setTitle(getString(R.string.label_default_dialog_title));
        dialog.setMessage(getString(R.string.label_content_light_setting_alert));
        dialog.setNegativeClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mDoKeepWaking.setChecked(false);
            }
        });
        dialog.setPositiveText(getString(R.string.label_confirm_keep_waking));
        dialog.setPositiveClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                PreferenceUtils.setLightSetting(DisplaySettingActivity.this, true);
                mDoKeepWaking.toggle();
            }
        });
        FragmentManager fm = getSupportFragmentManager();
        if (!(dialog instanceof DialogFragment)) {
            dialog.show(fm, TAG_WAKING_CONFIRM);
        } else {
            VdsAgent.showDialogFragment((DialogFragment) dialog, fm, TAG_WAKING_CONFIRM);
        }
    }

    /**
     * Applies a response only when it is non-null, successful, carries data and its option is 0, 1
     * or 2; in any other case the baseline and the checked row stay as they were.
     */
    private void applyAliasOption(AliasOptionResponse aliasOptionResponse) {
        if (null != aliasOptionResponse && aliasOptionResponse.isSuccess()) {
            AliasOptionEntity aliasOptionEntity = aliasOptionResponse.getData();
            if (null != aliasOptionEntity && (aliasOptionEntity.getOption() >= 0 && aliasOptionEntity.getOption() <= 2)) {
                aliasOption = aliasOptionEntity.getOption();
                mAliasListView.setItemChecked(aliasOption, true);
            }
        }

    }

    /**
     * Same checks as applyAliasOption, but the value comes from getResult on the aggregation
     * entity.
     */
    private void applyPolymerizationOption(PolymerizationOptionResponse polymerizationOptionResponse) {
        if (null != polymerizationOptionResponse && polymerizationOptionResponse.isSuccess()) {
            PolymerizationOptionEntity polymerizationOptionEntity = polymerizationOptionResponse.getData();
            if (null != polymerizationOptionEntity && (polymerizationOptionEntity.getResult() >= 0 && polymerizationOptionEntity.getResult() <= 2)) {
                polymerizationOption = polymerizationOptionEntity.getResult();
                mPolymerizationListView.setItemChecked(polymerizationOption, true);
            }
        }
    }

    @Override
    public void onEventMainThread(TextValue event) {
        // The event is handled as a forced logout, and the screen then closes without saving.
        handleForceLogout(event);
        finish();
    }

    @Override
    public void onBackPressed() {
        saveSettings();
    }

    private void saveSettings() {
        final int alias = mAliasListView.getCheckedItemPosition();
        final int polymerization = mPolymerizationListView.getCheckedItemPosition();
        // Example: baselines 1 and 0 with rows 1 and 2 checked: only the aggregation request is
        // sent, and the alias result is set to 1 directly.
        if (alias == aliasOption && polymerization == polymerizationOption) {
            finish();
        } else {
            // One progress dialog covers both requests; checkSaveComplete dismisses it.
            ProgressDialog progressDialog = showProgress(DisplaySettingActivity.this, true);
            // A list that did not change sets its result to 1 without a request, so
            // checkSaveComplete waits only for the requests actually sent.
            saveAliasOption(alias, progressDialog);
            savePolymerizationOption(polymerization, progressDialog);
        }
    }

    private void saveAliasOption(int optionAlias, ProgressDialog progressDialog) {
        if (optionAlias != aliasOption) {
            final int option = optionAlias;
            // The request is bound to the shared progress dialog. On success the cache is
            // rewritten with the new option so the next opening starts from it, even before the
            // server is asked again.
            UiUtils.bindRequestHandleToDialog(progressDialog, SettingApi.setAliasnameOption(this, optionAlias, new RequestHelper.ResponseCallback<SimpleResponse>() {
                @Override
                public void onSuccess(int statusCode, SimpleResponse response) {
                    if (null != response) {
                        if (response.isSuccess()) {
                            //更新缓存
                            AliasOptionEntity entity = new AliasOptionEntity();
                            entity.setOption(option);
                            AliasOptionResponse response2 = new AliasOptionResponse();
                            response2.setData(entity);
                            PreferenceUtils.setAliasOptionResponse(DisplaySettingActivity.this, response2);
                            aliasResult = 1;
                            checkSaveComplete();
                        } else {
                            // A failure with code 0 gets the generic failed text; any other code
                            // uses the server's own message.
                            if (response.getCode() == 0) {
                                errorMessage = DisplaySettingActivity.this.getString(R.string.message_update_setting_failed);
                            } else {
                                errorMessage = response.getMessage();
                            }
                            aliasResult = 2;
                            errorCode = response.getCode();
                            checkSaveComplete();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable throwable) {
                    // No message is set here, so checkSaveComplete falls back to the server-error
                    // display for the status code, unless the other request has left a message.
                    aliasResult = 2;
                    errorCode = statusCode;
                    checkSaveComplete();
                }
            }), null);
        } else {
            // With nothing to send this list counts as saved, and the other list alone decides the
            // outcome.
            aliasResult = 1;
        }

    }

    /**
     * Same flow as saveAliasOption for the map aggregation value, cached through setResult.
     */
    private void savePolymerizationOption(int optionPolymerization, ProgressDialog progressDialog) {
        if (optionPolymerization != polymerizationOption) {
            final int option = optionPolymerization;
            UiUtils.bindRequestHandleToDialog(progressDialog, SettingApi.setMapAggregation(this, optionPolymerization, new RequestHelper.ResponseCallback<SimpleResponse>() {
                @Override
                public void onSuccess(int statusCode, SimpleResponse response) {
                    if (null != response) {
                        if (response.isSuccess()) {
                            //更新缓存
                            PolymerizationOptionEntity entity = new PolymerizationOptionEntity();
                            entity.setResult(option);
                            PolymerizationOptionResponse response2 = new PolymerizationOptionResponse();
                            response2.setData(entity);
                            PreferenceUtils.setPolymerizationOptionResponse(DisplaySettingActivity.this, response2);
                            polymerizationResult = 1;
                            checkSaveComplete();
                        } else {
                            if (response.getCode() == 0) {
                                errorMessage = DisplaySettingActivity.this.getString(R.string.message_update_setting_failed);
                            } else {
                                errorMessage = response.getMessage();
                            }
                            errorCode = response.getCode();
                            polymerizationResult = 2;
                            checkSaveComplete();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable throwable) {
                    polymerizationResult = 2;
                    errorCode = statusCode;
                    checkSaveComplete();
                }
            }), null);
        } else {
            polymerizationResult = 1;
        }
    }

    /**
     * Runs after each save outcome. Both 1: success toast, dismiss, finish. Both non-zero with at
     * least one 2: show errorMessage with errorCode, or the generic server error when no message
     * is set, then dismiss and finish. While either is 0 it does nothing. Example: alias 1 and
     * aggregation 0 waits; aggregation then becomes 2 and the error path runs.
     */
    private void checkSaveComplete() {
        if (aliasResult == 1 && polymerizationResult == 1) {
            showSaveSuccess();
            dismissProgress();
            DisplaySettingActivity.this.finish();
        } else {
            if (aliasResult != 0 && polymerizationResult != 0) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    showErrorMessage(errorMessage, errorCode);
                } else {
                    CommonUtils.showServerError(this, errorCode);
                }
                dismissProgress();
                DisplaySettingActivity.this.finish();
            }
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.label_alias_setting);
    }

    private void showSaveSuccess() {
        // Uses the application context; the activity finishes right after this call.
        ToastManager.show(getApplicationContext(), R.string.message_update_setting_success);
    }

    /**
     * Adapter over a fixed string array: one row per entry, with the position as the id.
     */
    private static class SettingsOptionAdapter extends BaseAdapter {

        String[] items;
        Context context;

        SettingsOptionAdapter(Context context, String[] items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int i) {
            return items[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            SingleChoiceSettingItem item;
            // Reuses the recycled row when one is passed; this adapter only creates
            // SingleChoiceSettingItem rows, so the cast holds.
            if (null == view) {
                item = new SingleChoiceSettingItem(context);
            } else {
                item = (SingleChoiceSettingItem) view;
            }

            // The label is set on every bind because a reused row still shows its old text.
            item.setLabel(items[i]);
            return item;
        }
    }

    /**
     * Row that implements Checkable so the single-choice ListView can mark it; being checked only
     * shows a drawable at the label's right end.
     */
    static class SingleChoiceSettingItem extends FrameLayout implements Checkable {

        private boolean checked;
        TextView label;

        SingleChoiceSettingItem(Context context) {
            super(context);
            // Inflates the row layout into this frame and keeps its text view, so the layout must
            // contain text_view.
            LayoutInflater.from(context).inflate(R.layout.alias_setting_item, this, true);
            label = (TextView) findViewById(R.id.text_view);
        }

        @Override
        public void setChecked(boolean checked) {
            this.checked = checked;
            if (checked) {
                label.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.image_checked, 0);
            } else {
                label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        public void setLabel(String label) {
            this.label.setText(label);
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }
    }

}
