/*
 * Shows the amount due, loads the available payment channels, runs an Alipay or WeChat payment and
 * then confirms the outcome with the server. Setup in onActivityCreated reads the amount,
 * transaction id and truck token. It then either fetches a pay token or launches an auth-verify
 * screen whose result supplies both tokens; either way requestPayChannels fills ChannelAdapter.
 * The confirm button starts payByAlipay or payByWechat for the checked row. The payment result
 * arrives as a PayEvent, or for WeChat possibly through onResume, and leads to pollTransStatus;
 * outcomes go to the host activity through CheckStandListener.
 */
package com.bratavik.android.truck.superfleet.quickpay.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bratavik.android.network.http.client.RequestHandle;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.quickpay.event.PayEvent;
import com.bratavik.android.truck.superfleet.quickpay.net.PayApi;
import com.bratavik.android.truck.superfleet.quickpay.net.entity.AccessTokenResponse;
import com.bratavik.android.truck.superfleet.quickpay.net.entity.AliPayResponse;
import com.bratavik.android.truck.superfleet.quickpay.net.entity.PayChannelEntity;
import com.bratavik.android.truck.superfleet.quickpay.net.entity.PayTypeResponse;
import com.bratavik.android.truck.superfleet.quickpay.net.entity.TransStatusResponse;
import com.bratavik.android.truck.superfleet.quickpay.net.entity.WXPrepayResponse;
import com.bratavik.android.truck.superfleet.quickpay.net.request.ResultListener;
import com.bratavik.android.truck.superfleet.quickpay.payment.PayHelper;
import com.bratavik.android.truck.superfleet.quickpay.payment.PayUiUtils;
import com.bratavik.android.truck.superfleet.quickpay.view.SimpleMessageDialog;
import com.bratavik.android.truck.superfleet.utils.ImageLoaderHelper;
import com.bratavik.android.truck.superfleet.utils.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * mPayConfirm is disabled while an order request is in flight and re-enabled on each failure or
 * cancel path, so the user can retry.
 */
public class QuickPayCheckStandFragment extends BaseQuickPayFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    @InjectView(R.id.value_money)
    TextView mMoneyValue;
    @InjectView(R.id.pay_type_list)
    ListView mTypeListView;
    @InjectView(R.id.confirm_pay)
    TextView mPayConfirm;
    /**
     * Read under pay_money from saved state or arguments, defaulting to 0; shown through
     * PayUiUtils.formatAmount and sent when an order is created.
     */
    private long payMoney;
    /**
     * Transaction id sent with every channel, order and status request.
     */
    private String translateId;
    /**
     * When empty, the user is sent through QuickPayAuthVerifyActivity before any request is made.
     */
    private String truckToken;
    /**
     * Set from the access-token response or from the auth-verify result; it is not saved in
     * onSaveInstanceState, so after recreation requestPayToken fetches it again from truckToken.
     */
    private String payToken;
    private static final int REQUEST_AUTH_VERIFY = 100;
    /**
     * Holds the dialog of the latest request; each newly shown dialog overwrites the reference.
     */
    private ProgressDialog progressDialog;
    private ChannelAdapter channelAdapter;
    private static final int MAX_POLL_COUNT = 3;
    /**
     * Attempt budget for the next status check: MAX_POLL_COUNT after result code 0, 1 after -1,
     * and reused by onResume for WeChat.
     */
    private int pollCount = 1;
    /**
     * Attempts still allowed after the request in flight; each pollTransStatus call sets it to
     * count minus one.
     */
    private int remainingPolls;
    private CheckStandListener listener;
    /**
     * False only between launching WeChat and the first of onResume or a WXPAY PayEvent to notice
     * the return; whichever runs first sets it back to true, so only that one acts. Starting as
     * true keeps onResume from polling before any WeChat launch.
     */
    private boolean wxPayPending = true;

    public static final String TAG = QuickPayCheckStandFragment.class.getSimpleName();

    /**
     * Implemented by the host activity to receive outcomes; onActivityCreated assigns it only when
     * the activity implements this interface.
     */
    public interface CheckStandListener {

        void onPayFinished(boolean result);

        void onPayError(String message);

        void onReauthRequired(String message);

        void onCancel();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.quick_pay_checkstand_layout, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof CheckStandListener) {
            listener = (CheckStandListener) getActivity();
        }
        channelAdapter = new ChannelAdapter();
        // Saved state takes priority over the arguments, so values survive recreation.
        if (null != savedInstanceState) {
            payMoney = savedInstanceState.getLong("pay_money", 0);
            translateId = savedInstanceState.getString("translate_id", "");
            truckToken = savedInstanceState.getString("truck_token", "");
        } else {
            final Bundle bundle = ensureArguments();
            payMoney = bundle.getLong("pay_money", 0);
            translateId = bundle.getString("translate_id", "");
            truckToken = bundle.getString("truck_token", "");
        }
        mMoneyValue.setText(getString(R.string.label_money, PayUiUtils.formatAmount(payMoney)));
        mPayConfirm.setOnClickListener(this);
        // Stays disabled until the channel list arrives with at least one payable row.
        mPayConfirm.setEnabled(false);

        mTypeListView.setAdapter(channelAdapter);
        // Single choice lets getCheckedItemPosition report the selected channel to onClick and
        // isWxPaySelected.
        mTypeListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mTypeListView.setOnItemClickListener(this);
        // Without a truck token the auth screen runs first; its result, handled in
        // onActivityResult, carries both tokens, so requestPayToken is skipped on that path.
        if (TextUtils.isEmpty(truckToken)) {
            startActivityForResult(QuickPayAuthVerifyActivity.createIntent(getActivity()), REQUEST_AUTH_VERIFY);
        } else {
            requestPayToken(truckToken);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from WeChat: if no WXPAY event has handled this launch yet, check the
        // transaction status using the current pollCount.
        if (isWxPaySelected() && !wxPayPending) { // user pay by WeChat
            wxPayPending = true;
            mPayConfirm.setEnabled(true);
            pollTransStatus(pollCount, true);
        }
    }

    /**
     * True only when a row is checked and its pay code is WXPAY; no selection (-1) or any other
     * code gives false.
     */
    private boolean isWxPaySelected() {
        int pos = mTypeListView.getCheckedItemPosition();
        if (pos > -1) {
            PayChannelEntity channelEntity = (PayChannelEntity) channelAdapter.getItem(pos);
            if (channelEntity != null) {
                switch (channelEntity.getPayCode()) {
                    case "ALIPAY":
                        return false;
                    case "WXPAY":
                        return true;
                    default:
                        return false;
                }
            }
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // payToken is left out here; it is fetched again from truckToken when the fragment is
        // rebuilt.
        outState.putLong("pay_money", payMoney);
        outState.putString("translate_id", translateId);
        outState.putString("truck_token", truckToken);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK carries truck_token and pay_token extras; the channel request then opens its
        // own progress dialog, since none is showing.
        if (Activity.RESULT_OK == resultCode) {
            truckToken = data.getStringExtra("truck_token");
            payToken = data.getStringExtra("pay_token");
            requestPayChannels(payToken, truckToken, true);
        } else {
            // Any other result, including a cancelled auth screen, closes the host activity.
            getActivity().finish();
        }
    }


    /**
     * Delivered on the main thread by EventBus because of the onEventMainThread name; registration
     * happens in onCreate and ends in onDestroy.
     */
    public void onEventMainThread(PayEvent event) {
        if (event != null) {
            switch (event.getChannel()) {
                case "ALIPAY":
                    handleCheckResult(event.getCode());
                    break;
                case "WXPAY":
                    handleWxCheckResult(event.getCode());
                    break;
                default:
                    break;
            }
            // Runs for every non-null event, including channels other than ALIPAY and WXPAY, so
            // the user can pay again.
            mPayConfirm.setEnabled(true);
        }
    }

    private void handleCheckResult(int code) {
        boolean needPollTransStatus = false;
        // Code 0 allows up to MAX_POLL_COUNT status checks, -1 allows one, -2 shows a cancel
        // notice without polling, and any other code does nothing.
        switch (code) {
            case 0:
                pollCount = MAX_POLL_COUNT;
                needPollTransStatus = true;
                break;
            case -1:
                pollCount = 1;
                needPollTransStatus = true;
                break;
            case -2:
                PayUiUtils.showPayCancelled(getActivity());
                break;
            default:
                break;
        }
        if (needPollTransStatus) {
            pollTransStatus(pollCount, true);
        }
    }

    private void handleWxCheckResult(int code) {
        boolean needPollTransStatus = false;
        switch (code) {
            case 0:
                pollCount = MAX_POLL_COUNT;
                needPollTransStatus = true;
                break;
            case -1:
                needPollTransStatus = true;
                pollCount = 1;
                break;
            case -2:
                PayUiUtils.showPayCancelled(getActivity());
                break;
            default:
                break;
        }

        // Uses the same code mapping as handleCheckResult, but polls only if onResume has not
        // already handled this launch; the flag is reset even when no poll is needed, so onResume
        // will not poll afterwards.
        if (!wxPayPending) {
            wxPayPending = true;
            if (needPollTransStatus) {
                pollTransStatus(pollCount, true);
            }
        }
    }

    /**
     * Exchanges the truck token for a pay token, then chains into requestPayChannels, keeping the
     * dialog opened here rather than opening a second one.
     */
    private void requestPayToken(String truckToken) {
        progressDialog = showProgressDialog(getActivity(), true);
        RequestHandle requestHandle = PayApi.fetchAccessToken(getActivity(), truckToken, new ResultListener<AccessTokenResponse>() {
            @Override
            public void onSuccess(int statusCode, AccessTokenResponse response) {
                // Each callback first checks isDestroyed() so no UI work runs after the fragment
                // is gone.
                if (!isDestroyed()) {
                    if (PayUiUtils.isHttpSuccess(statusCode)) {
                        if (null != response) {
                            payToken = response.getPayToken();
                            // Passes false so the dialog already showing stays in use and is
                            // dismissed by the channel callback.
                            requestPayChannels(payToken, QuickPayCheckStandFragment.this.truckToken, false);
                        } else {
                            dismissProgressDialog();
                            PayUiUtils.showNoDataError(getActivity());
                        }
                    } else {
                        dismissProgressDialog();
                        // A non-success status may still carry a body whose code feeds
                        // handleErrorCode and whose message is shown.
                        if (response != null) {
                            handleErrorCode(response.getCode(), response.getMessage());
                            showToast(response.getMessage());
                        } else {
                            showNetError();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                if (!isDestroyed()) {
                    dismissProgressDialog();
                    PayUiUtils.showPayError(getActivity(), statusCode);
                }
            }
        });
        // Cancelling the dialog finishes the host activity, leaving the screen.
        UiUtils.bindRequestHandleToDialog(progressDialog, requestHandle, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                getActivity().finish();
            }
        });
    }

    /**
     * showProgressDialog is true only from onActivityResult; the requestPayToken path already has
     * a dialog open.
     */
    private void requestPayChannels(String payToken, String truckToken, boolean showProgressDialog) {
        if (showProgressDialog) {
            progressDialog = showProgressDialog(getActivity(), true);
        }
        RequestHandle requestHandle = PayApi.fetchPayTypes(getActivity(), translateId, truckToken, payToken, PayHelper.isWxAppInstalled(getActivity()), new ResultListener<PayTypeResponse>() {
            @Override
            public void onSuccess(int statusCode, PayTypeResponse response) {
                if (!isDestroyed()) {
                    // Dismissed first in every branch, whether this request opened the dialog or
                    // took it over from requestPayToken.
                    dismissProgressDialog();
                    if (PayUiUtils.isHttpSuccess(statusCode)) {
                        if (null != response) {
                            channelAdapter.setChannels(response.getChannelList());
                            // Checks the first payable row. Example: channels [not payable,
                            // payable] check row 1 and enable confirm; if none is payable,
                            // findFirstEnabledPosition gives -1 and confirm stays disabled.
                            mTypeListView.setItemChecked(channelAdapter.findFirstEnabledPosition(), true);
                            mPayConfirm.setEnabled(channelAdapter.findFirstEnabledPosition() > -1);
                        } else {
                            PayUiUtils.showNoDataError(getActivity());
                        }
                    } else {
                        if (response != null) {
                            handleErrorCode(response.getCode(), response.getMessage());
                            showToast(response.getMessage());
                        } else {
                            showNetError();
                        }
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                if (!isDestroyed()) {
                    dismissProgressDialog();
                    PayUiUtils.showPayError(getActivity(), statusCode);
                }
            }
        });
        UiUtils.bindRequestHandleToDialog(progressDialog, requestHandle, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                getActivity().finish();
            }
        });
    }

    /**
     * Creates an Alipay order on the server and hands its sign string to PayHelper.payWithAlipay;
     * the outcome is handled when an ALIPAY PayEvent arrives.
     */
    private void payByAlipay() {
        progressDialog = showProgressDialog(getActivity(), true);
        RequestHandle requestHandle = PayApi.createAliPayOrder(getActivity(), translateId, truckToken, payToken, payMoney, "", new ResultListener<AliPayResponse>() {
            @Override
            public void onSuccess(int statusCode, AliPayResponse response) {
                if (!isDestroyed()) {
                    dismissProgressDialog();
                    if (PayUiUtils.isHttpSuccess(statusCode)) {
                        if (response != null) {
                            final String rawSign = response.getSign();
                            PayHelper.payWithAlipay(getActivity(), rawSign, null);
                        } else {
                            mPayConfirm.setEnabled(true);
                            PayUiUtils.showNoDataError(getActivity());
                        }
                    } else {
                        mPayConfirm.setEnabled(true);
                        if (response != null) {
                            handleErrorCode(response.getCode(), response.getMessage());
                            // For a duplicate payment the order is treated as paid: the
                            // non-cancelable dialog reports onPayFinished(true) when acknowledged.
                            if (PayUiUtils.isDuplicatePay(response.getCode())) {
                                showOrderPaidDialog();
                            } else {
                                showToast(response.getMessage());
                            }
                        } else {
                            showNetError();
                        }
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                if (!isDestroyed()) {
                    dismissProgressDialog();
                    mPayConfirm.setEnabled(true);
                    PayUiUtils.showPayError(getActivity(), statusCode);
                }
            }
        });
        // Cancelling only re-enables the confirm button, so the user stays on the screen and can
        // retry.
        UiUtils.bindRequestHandleToDialog(progressDialog, requestHandle, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mPayConfirm.setEnabled(true);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChannelAdapter adapter = (ChannelAdapter) parent.getAdapter();
        // If a row that cannot pay ends up checked by a click, it is unchecked again, so onClick
        // finds no channel to pay with.
        if (adapter != null && !adapter.isEnabled(position)) {
            mTypeListView.setItemChecked(position, false);
        }
    }


    @Override
    public void onClick(View v) {
        int checkedItemPosition = mTypeListView.getCheckedItemPosition();
        if (checkedItemPosition > -1) {
            // Disabled before dispatching so a repeated tap cannot start a second order while this
            // one is in progress.
            mPayConfirm.setEnabled(false);
            PayChannelEntity channelEntity = (PayChannelEntity) channelAdapter.getItem(checkedItemPosition);
            if ("ALIPAY".equals(channelEntity.getPayCode())) {
                payByAlipay();
            } else if ("WXPAY".equals(channelEntity.getPayCode())) {
                payByWechat();
            }
        }
    }


    /**
     * Creates a WeChat prepay order and, when the WeChat app is installed, launches it with the
     * response and clears wxPayPending so the return is caught by onResume or the WXPAY event.
     */
    private void payByWechat() {
        progressDialog = showProgressDialog(getActivity(), true);
        RequestHandle requestHandle = PayApi.createWxPrepayOrder(getActivity(), translateId, payToken, truckToken, payMoney, "", new ResultListener<WXPrepayResponse>() {
            @Override
            public void onSuccess(int statusCode, WXPrepayResponse response) {
                if (!isDestroyed()) {
                    dismissProgressDialog();
                    if (PayUiUtils.isHttpSuccess(statusCode)) {
                        if (response != null) {
                            if (PayHelper.isWxAppInstalled(getActivity())) {
                                wxPayPending = false;
                                PayHelper.payWithWeChat(getActivity(), response);
                            } else {
                                mPayConfirm.setEnabled(true);
                                showWxNotInstalledDialog();
                            }
                        } else {
                            mPayConfirm.setEnabled(true);
                            PayUiUtils.showNoDataError(getActivity());
                        }
                    } else {
                        mPayConfirm.setEnabled(true);
                        if (response != null) {
                            handleErrorCode(response.getCode(), response.getMessage());
                            if (PayUiUtils.isDuplicatePay(response.getCode())) {
                                showOrderPaidDialog();
                            } else {
                                showToast(response.getMessage());
                            }
                        } else {
                            showNetError();
                        }
                    }

                }
            }


            @Override
            public void onFailure(int statusCode, Throwable error) {
                if (!isDestroyed()) {
                    dismissProgressDialog();
                    mPayConfirm.setEnabled(true);
                    PayUiUtils.showPayError(getActivity(), statusCode);
                }
            }
        });
        UiUtils.bindRequestHandleToDialog(progressDialog, requestHandle, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mPayConfirm.setEnabled(true);
            }
        });
    }

    // Queries the transaction status, retrying until it reports SUCCESS or count attempts are used up.
    private void pollTransStatus(int count, boolean showProgressDialog) {
        // Only the first call opens a dialog; retries pass false and keep it, so it is dismissed
        // once at the end.
        if (showProgressDialog) {
            progressDialog = showProgressDialog(getActivity(), true);
        }
        remainingPolls = count;
        // Example: count 3 sets remainingPolls to 2; a check that is not SUCCESS recurses with 2
        // (giving 1), then with 1 (giving 0), and at 0 the next result stops, so three requests
        // are made in all. Count 1 makes one request.
        remainingPolls--;
        RequestHandle requestHandle = PayApi.fetchTransStatus(getActivity(), translateId, payToken, truckToken, new ResultListener<TransStatusResponse>() {
            @Override
            public void onSuccess(int statusCode, TransStatusResponse response) {
                if (!isDestroyed()) {
                    if (PayUiUtils.isHttpSuccess(statusCode)) {
                        if (response != null) {
                            // Only a payStatus of SUCCESS ends with onPayFinished(true); any other
                            // status retries while attempts remain and otherwise just dismisses
                            // the dialog.
                            if ("SUCCESS".equals(
                                    response.getPayStatus())) {
                                dismissProgressDialog();
                                listener.onPayFinished(true);
                            } else {
                                if (remainingPolls == 0) {
                                    dismissProgressDialog();
                                } else {
                                    pollTransStatus(remainingPolls, false);
                                }
                            }
                        } else {
                            if (remainingPolls == 0) {
                                dismissProgressDialog();
                                PayUiUtils.showNoDataError(getActivity());
                            } else {
                                pollTransStatus(remainingPolls, false);
                            }
                        }
                    } else {
                        // HTTP errors and failures also use up attempts; only the last attempt
                        // shows an error or runs handleErrorCode.
                        if (remainingPolls == 0) {
                            dismissProgressDialog();
                            if (response != null) {
                                handleErrorCode(response.getCode(), response.getMessage());
                                showToast(response.getMessage());
                            } else {
                                showNetError();
                            }
                        } else {
                            pollTransStatus(remainingPolls, false);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                if (!isDestroyed()) {
                    if (remainingPolls == 0) {
                        dismissProgressDialog();
                        PayUiUtils.showPayError(getActivity(), statusCode);
                    } else {
                        pollTransStatus(remainingPolls, false);
                    }
                }
            }
        });
        UiUtils.bindRequestHandleToDialog(progressDialog, requestHandle, null);
    }


    /**
     * A single-button notice; the caller has already re-enabled the confirm button, so the user
     * can pick another channel.
     */
    private void showWxNotInstalledDialog() {
        final SimpleMessageDialog dialog = new SimpleMessageDialog();
        dialog.setTitle(getActivity().getString(R.string.label_default_dialog_title));
        dialog.setMessage(getActivity().getString(R.string.msg_please_install_wx));
        dialog.setPositiveText(getActivity().getString(R.string.label_known));
        dialog.setPositiveTextColor(getResources().getColor(R.color.C1));
        dialog.setPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show(getActivity().getFragmentManager(), "SimpleMessageDialog");
    }

    private void showOrderPaidDialog() {
        final SimpleMessageDialog dialog = new SimpleMessageDialog();
        dialog.setTitle(getActivity().getString(R.string.label_default_dialog_title));
        dialog.setMessage(getActivity().getString(R.string.msg_order_has_paid));
        dialog.setPositiveText(getActivity().getString(R.string.label_known));
        dialog.setPositiveTextColor(getResources().getColor(R.color.C1));
        // Not cancelable, so the button is the only way out, and it reports the payment as
        // finished.
        dialog.setCancelable(false);
        dialog.setPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onPayFinished(true);
            }
        });
        dialog.show(getActivity().getFragmentManager(), "SimpleMessageDialog");
    }

    /**
     * Two server codes go to onReauthRequired and one to onPayError; any other code gets only the
     * caller's toast or dialog.
     */
    private void handleErrorCode(int code, String message) {
        if (401023002 == code || 401023005 == code) {
            listener.onReauthRequired(message);
        } else if (401023001 == code) {
            listener.onPayError(message);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so PayEvents stop reaching a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Row view for one channel; implementing Checkable lets the single-choice ListView show the
     * check icon through setChecked.
     */
    private static class SelectTypeItem extends LinearLayout implements Checkable {
        private ImageView iconView;
        private TextView nameView;
        private TextView descView;
        private ImageView checkedIconView;
        private boolean checked = false;

        SelectTypeItem(Context context) {
            super(context);
            initViews(context);
        }

        private void initViews(Context context) {
            final View view = LayoutInflater.from(context).inflate(R.layout.quick_pay_type_item, this, true);
            iconView = (ImageView) view.findViewById(R.id.type_icon);
            descView = (TextView) view.findViewById(R.id.type_desc);
            nameView = (TextView) view.findViewById(R.id.type_name);
            checkedIconView = (ImageView) view.findViewById(R.id.checked_icon);
        }

        @Override
        public void setChecked(boolean checked) {
            // The check icon is the only visible sign of selection: VISIBLE when checked, GONE
            // otherwise.
            this.checked = checked;
            if (checked) {
                checkedIconView.setVisibility(VISIBLE);
            } else {
                checkedIconView.setVisibility(GONE);
            }
        }

        /**
         * Saturation 1.0 keeps the icon's colours and 0.0 renders it grayscale; getView uses these
         * for payable and non-payable rows.
         */
        private void setIconSaturation(float saturation) {
            ColorMatrix cMatrix = new ColorMatrix();
            cMatrix.setSaturation(saturation);
            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cMatrix);
            iconView.setColorFilter(colorFilter);
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            setChecked(!isChecked());
        }

        void setIconResource(int resId) {
            iconView.setImageResource(resId);
        }

        void setNameText(String text) {
            nameView.setText(text);
        }

        void setDescText(String text) {
            descView.setText(text);
        }

        void setNameColor(int colorId) {
            nameView.setTextColor(getResources().getColor(colorId));
        }


        void setDescColor(int colorId) {
            descView.setTextColor(getResources().getColor(colorId));
        }


        ImageView getIconView() {
            return iconView;
        }

    }

    /**
     * Adapter over the latest channel list; isEnabled marks rows that cannot pay, which greys them
     * out in getView and is used by findFirstEnabledPosition.
     */
    private class ChannelAdapter extends BaseAdapter {
        private List<PayChannelEntity> channels = new ArrayList<>();

        /**
         * Copies into the adapter's own list, so a null or empty input leaves an empty adapter
         * instead of a null list.
         */
        private void setChannels(List<PayChannelEntity> channels) {
            this.channels.clear();
            if (channels != null && channels.size() > 0) {
                this.channels.addAll(channels);
            }
            notifyDataSetChanged();
        }

        /**
         * Linear scan returning the first payable index, or -1 when the list is empty or no
         * channel can pay.
         */
        private int findFirstEnabledPosition() {
            for (int i = 0; i < channels.size(); i++) {
                if (isEnabled(i)) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getCount() {
            return channels == null ? 0 : channels.size();
        }

        @Override
        public Object getItem(int position) {
            return channels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return ((PayChannelEntity) getItem(position)).isCanPay();
        }

        /**
         * convertView is cast to SelectTypeItem because every row this adapter builds is one.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            SelectTypeItem itemView;
            if (convertView == null) {
                itemView = new SelectTypeItem(getActivity());
            } else {
                itemView = (SelectTypeItem) convertView;
            }
            final PayChannelEntity channel = (PayChannelEntity) getItem(position);
            itemView.setDescText(channel.getDesc());
            itemView.setNameText(channel.getPayName());
            final String iconUrl = channel.getIconUrl();
            // An empty icon URL shows the default drawable directly; otherwise the URL is loaded
            // with that drawable passed to createSizedOptions.
            if (TextUtils.isEmpty(iconUrl)) {
                itemView.setIconResource(getDefaultIcon(channel));
            } else {
                ImageLoaderHelper.displayUrl(itemView.getIconView(), iconUrl, ImageLoaderHelper.createSizedOptions(getDefaultIcon(channel)));
            }
            // Payable rows get normal colours and a full-colour icon; the rest share one colour
            // for name and description and a grayscale icon.
            if (isEnabled(position)) {
                itemView.setNameColor(R.color.C0);
                itemView.setDescColor(R.color.C5);
                itemView.setIconSaturation(1.0f);
            } else {
                itemView.setNameColor(R.color.C6);
                itemView.setDescColor(R.color.C6);
                itemView.setIconSaturation(0.0f);
            }
            return itemView;
        }

        /**
         * The channel is not consulted; every channel gets the same default drawable.
         */
        private int getDefaultIcon(PayChannelEntity channel) {
            return R.drawable.ic_pay_default_disable;
        }

    }

}
