/*
 * Dialog-style activity that either asks the user to subscribe to all their trucks or, when the
 * user has no stored truck, shows a notice instead. updateDialogContent sets needQuery from an
 * intent extra or a local database lookup, then fills in the texts and wires the buttons. The
 * positive button sends the subscribe request only when needQuery is set. The subscribed
 * preference is written by the button handlers or the request callbacks. The back key is ignored,
 * so the dialog closes through its buttons or a TextValue event.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.bratavik.android.truck.superfleet.database.Truck;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.net.entity.SubscribeAllTruckResponse;
import com.bratavik.android.truck.superfleet.net.request.AppAccountApi;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public class SubscribeDialogActivity extends BaseActivity {
    private static final String TAG = "SubscribeDialogActivity";
    /**
     * Boolean intent extra; true skips the database lookup and shows the subscribe prompt.
     */
    public static final String EXTRA_NEED_QUERY = "need_query";

    @InjectView(R.id.title_dialog)
    TextView mTitle;
    @InjectView(R.id.content_dialog)
    TextView mContent;
    @InjectView(R.id.btn_negative)
    TextView mNegative;
    @InjectView(R.id.btn_positive)
    TextView mPositive;
    /**
     * True shows the subscribe prompt and makes the positive button send the request; false shows
     * the notice with only the positive button.
     */
    private boolean needQuery = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_confirm_dialog);
        // Injection must come before updateDialogContent, which uses the bound views.
        ButterKnife.inject(this);
        updateDialogContent();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_subscribe_truck);
    }

    private void updateDialogContent() {
        if (getIntent().getBooleanExtra(EXTRA_NEED_QUERY, false)) {
            needQuery = true;
        } else {
            final OrmDBHelper helper = getDbHelper();
            final RuntimeExceptionDao<Truck, String> truckDao = helper
                    .getTruckDao();
            // The lookup runs in a manual transaction: auto-commit off, commit on success,
            // rollback on SQLException.
            final AndroidDatabaseConnection conn = new AndroidDatabaseConnection(helper.getWritableDatabase(), true);
            conn.setAutoCommit(false);
            try {
                final Where<Truck, String> truckWhere = truckDao.queryBuilder()
                        .where().eq("userId", PreferenceUtils.getUserId(this));
                // If the helper is closed, the query is skipped and needQuery stays false.
                if (helper.isOpen()) {
                    final Truck truck = truckWhere.queryForFirst();
                    if (truck != null) {
                        needQuery = true;
                    }
                }
                conn.commit(null);
            } catch (SQLException e) {
                // A database error still shows the subscribe prompt.
                needQuery = true;
                TruckLogger.logException(TAG, e);
                try {
                    conn.rollback(null);
                } catch (SQLException ex) {
                    TruckLogger.logException(TAG, ex);
                }
            }
        }
        if (needQuery) {
            mTitle.setText(getString(R.string.title_subscribe_truck));
            mNegative.setText(getString(R.string.label_cancel));
            mPositive.setText(getString(R.string.label_subscribe_confirm));
            mContent.setText(CommonUtils.isEnterpriseUser(SubscribeDialogActivity.this) ? getString(R.string.label_fms_subscribe_content) : getString(R.string.label_subscribe_content));
        } else {
            mTitle.setText(getString(R.string.label_title_contact_unbind));
            // The notice has a single acknowledge button.
            mNegative.setVisibility(View.GONE);
            mPositive.setText(getString(R.string.label_known));
            mContent.setText(CommonUtils.isEnterpriseUser(SubscribeDialogActivity.this) ? getString(R.string.label_fms_subscribe_no_truck_content) : getString(R.string.label_subscribe_no_truck_content));
        }

        mNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Cancelling records the user as not subscribed.
                PreferenceUtils.setSubscribed(SubscribeDialogActivity.this, false);
                finish();
            }
        });
        mPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The dialog finishes at once, and the request result arrives after it is gone.
                // Only a successful reply marks the user as subscribed.
                if (needQuery) {
                    subscribeAllTrucks();
                } else {
                    // In notice mode, confirming also records not subscribed.
                    PreferenceUtils.setSubscribed(SubscribeDialogActivity.this, false);
                }
                finish();
            }
        });

    }

    /**
     * The toast appears only on success. The preference becomes true only for a non-null,
     * successful response. A failed request is logged and stored as false.
     */
    private void subscribeAllTrucks() {
        AppAccountApi.subscribeAllTruck(SubscribeDialogActivity.this,
                new RequestHelper.ResponseCallback<SubscribeAllTruckResponse>() {
                    @Override
                    public void onSuccess(int statusCode,
                            SubscribeAllTruckResponse response) {
                        if (response != null && response.isSuccess()) {
                            showToast(getString(R.string.label_subscribe_success));
                        }
                        PreferenceUtils.setSubscribed(SubscribeDialogActivity.this,
                                response != null && response.isSuccess());
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        TruckLogger.logException(TAG, error);
                        PreferenceUtils.setSubscribed(SubscribeDialogActivity.this, false);
                    }
                });
    }

    /**
     * Leaving out super keeps the back key from closing the dialog.
     */
    @Override
    public void onBackPressed() {
        // disable back key
    }

    @Override
    public void onEventMainThread(TextValue textValue) {
        handleForceLogout(textValue);
        finish();
    }

}
