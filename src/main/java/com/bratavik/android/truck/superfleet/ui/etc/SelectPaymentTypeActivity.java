/*
 * Shows the amount due for the bills passed in and the chosen payment method, then starts payment
 * when the user confirms. onCreate reads the style, balance and bill list from the intent and
 * fills the views. It then either builds the order from extras or requests it from the server;
 * orderEntity stays null until one of those succeeds, and payByStyle does nothing until then.
 * Confirm sends the wallet and online styles to the bank pay screen and the loan style to the IOU
 * screen. Back and the title button both go through an exit dialog.
 */
package com.bratavik.android.truck.superfleet.ui.etc;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.net.entity.CreateOrderEntity;
import com.bratavik.android.truck.superfleet.net.entity.CreateOrderResponse;
import com.bratavik.android.truck.superfleet.net.entity.etc.WeBankPayRequestParamEntity;
import com.bratavik.android.truck.superfleet.net.request.EtcBillRequestHelper;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.ui.StatisticsBaseActivity;
import com.bratavik.android.truck.superfleet.ui.WeBankPayActivity;
import com.bratavik.android.truck.superfleet.ui.WebankIOUActivity;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.ProgressListener;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.bratavik.android.truck.superfleet.utils.ToastManager;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.view.ExitPaymentDialog;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class SelectPaymentTypeActivity extends StatisticsBaseActivity implements ProgressListener {
	
	/**
	 * Style codes read from PAY_STYLE_KEY: 1 and 3 show the same wallet row and both pay through
	 * payByWeBank, while 4 pays by loan. Any other value leaves the row untouched and makes
	 * confirm do nothing.
	 */
	public static final int PAY_STYLE_ONLINE = 1;

	public static final int PAY_STYLE_BALANCE = 3;

	public static final int PAY_STYLE_LOAN = 4;

	public static final String HAVE_ORDER_KEY = "have_order";

	public static final String TOTAL_PRICE_KEY = "total_price";

	public static final String ORDER_SN_KEY = "order_sn";

	public static final String BALANCE_KEY = "balance";

	public static final String PAY_STYLE_KEY = "key_pay_style";

	public static final String BILL_JSON_ARRAY_KEY = "bill_json_array";

	private static final String TAG = "SelectPaymentTypeActivity";

	/**
	 * Server result code for an order that needs no payment; createOrder shows a dedicated message
	 * for it and closes the screen.
	 */
	private static final int CODE_NO_NEED_TO_PAY = 104;
	private static final int CODE_OK = 1;

	private int payStyle;
	/**
	 * Amount in cents, shown through centsToYuan in the pay style description.
	 */
	private long balance;
	private String billJsonArray;

	ExitPaymentDialog exitDialog;

	@InjectView(R.id.payment_num)
	TextView mPaymentNum;

	@InjectView(R.id.total_payment_num)
	TextView mTotalOrderAmount;

	@InjectView(R.id.pay_style_relative)
	RelativeLayout mPayStyleLayout;

	@InjectView(R.id.pay_style_icon)
	ImageView mPayStyleIcon;

	@InjectView(R.id.label_title_pay_style)
	TextView mPayStyleTitle;

	@InjectView(R.id.label_desc_pay_style)
	TextView mPayStyleDesc;

	/**
	 * Null until an order exists. payByStyle checks it, so a confirm tap during the create
	 * request, or after a response with no data, is ignored.
	 */
	private CreateOrderEntity orderEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_payment_type_layout);
		Intent intent = getIntent();
		if (intent != null) {
			try {
				// A missing style falls back to 3, the balance style.
				payStyle = intent.getIntExtra(PAY_STYLE_KEY, 3);
				balance = intent.getLongExtra(BALANCE_KEY, 0);
				billJsonArray = intent.getStringExtra(BILL_JSON_ARRAY_KEY);
				// Injection must come before initViews, which writes to the injected views. It
				// sits inside the try so that a missing required view is caught and the screen
				// finishes.
				ButterKnife.inject(this);
				initViews();
				// Without the have-order flag the order is created on the server and the amounts
				// come from its response. With the flag, the caller supplies the amount in cents
				// and the order number, and the entity is built here.
				if (!intent.getBooleanExtra(HAVE_ORDER_KEY, false)) {
					createOrder();
				} else {
					long amount = intent.getLongExtra(TOTAL_PRICE_KEY, 0);
					String orderSn = intent.getStringExtra(ORDER_SN_KEY);
					mPaymentNum.setText(CommonUtils.centsToYuan(amount));
					mTotalOrderAmount.setText(CommonUtils.centsToYuan(amount));
					orderEntity = new CreateOrderEntity();
					orderEntity.setTotalOrderAmount(amount);
					orderEntity.setOrderNum(orderSn);
				}
			} catch (RuntimeException e) {
				TruckLogger.logException(TAG, e);
				finish();
			}
		} else {
			finish();
		}
	}

	private void initViews() {
		TitleBar titlebar = TitleBar.create(this);
		titlebar.setTitle(getString(R.string.label_repayment_way), TitleBar.MIDDLE);
		titlebar.setLeftClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				onBackPressed();
			}
		});
		// Balance and online share one wallet row showing the balance; loan uses its own icon and
		// text but formats the same balance field.
		switch (payStyle) {
		case PAY_STYLE_BALANCE:
		case PAY_STYLE_ONLINE:
			mPayStyleLayout.setVisibility(View.VISIBLE);
			mPayStyleIcon.setImageResource(R.drawable.etc_icon_weipay);
			mPayStyleTitle.setText(getString(R.string.title_webank_wallet_normal));
			mPayStyleDesc.setText(getString(R.string.label_pay_type_balance, CommonUtils.centsToYuan(balance)));
			break;
		case PAY_STYLE_LOAN:
			mPayStyleLayout.setVisibility(View.VISIBLE);
			mPayStyleIcon.setImageResource(R.drawable.etc_icon_loan);
			mPayStyleTitle.setText(getString(R.string.title_webank_loan_normal));
			mPayStyleDesc.setText(getString(R.string.label_pay_type_loan_balance, CommonUtils.centsToYuan(balance)));
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a progress dialog and sends the bill list and style to create an order; cancelling
	 * that dialog closes the screen.
	 */
	private void createOrder() {
		UiUtils.bindRequestHandleToDialog(showProgress(this, true), EtcBillRequestHelper.createOrder(this, billJsonArray, payStyle,
				new RequestHelper.ResponseCallback<CreateOrderResponse>() {
					@Override
					public void onSuccess(int statusCode, CreateOrderResponse response) {
						// The response may arrive after the activity is gone, in which case
						// nothing is touched.
						if (!isDestroyed()) {
							dismissProgress();
							if (response != null && response.isSuccess()) {
								CreateOrderEntity entity = response.getData();
								if (entity != null) {
									mPaymentNum.setText(entity.getTotalOrderAmount());
									mTotalOrderAmount.setText(entity.getTotalOrderAmount());
									orderEntity = entity;
									PreferenceUtils.setCreateOrder(SelectPaymentTypeActivity.this, entity);
								} else {
									CommonUtils.showNoDataError(SelectPaymentTypeActivity.this);
								}
							} else {
								if (response == null) {
									ToastManager.show(SelectPaymentTypeActivity.this, R.string.msg_network_error);
									finish();
								} else {
									// Code 104 gets its own message and any other code gets the
									// server's message; the screen closes either way.
									switch (response.getCode()) {
									case CODE_NO_NEED_TO_PAY:
										ToastManager.show(SelectPaymentTypeActivity.this, R.string.msg_no_need_to_pay);
										break;
									default:
										ToastManager.show(SelectPaymentTypeActivity.this, response.getMessage());
										break;
									}
									finish();
								}
							}
						}

					}

					@Override
					public void onFailure(int statusCode, Throwable error) {
						if (!isDestroyed()) {
							dismissProgress();
							CommonUtils.showServerError(SelectPaymentTypeActivity.this, statusCode);
							finish();
						}

					}
				}), new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				SelectPaymentTypeActivity.this.finish();
			}
		});
	}

	@Override
	public void onEventMainThread(TextValue value) {
		handleForceLogout(value);
		finish();
	}

	/**
	 * The dialog is built once and reused on later back presses. Its negative button only records
	 * the click, while the positive one closes the screen.
	 */
	private void showExitDialog() {
		if (exitDialog == null) {
			exitDialog = ExitPaymentDialog.newInstance(this);
			exitDialog.setPositiveText(getString(R.string.label_payback_confirm));
			exitDialog.setNegativeClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
				}
			});
			exitDialog.setPositiveClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					SelectPaymentTypeActivity.this.finish();
				}
			});
		}
		ExitPaymentDialog dialog = exitDialog;
		FragmentManager fragmentManager = getSupportFragmentManager();
		String tag = getTitleText();
		// dialog fragments are shown through GrowingIO so it can track them
		if (!(dialog instanceof DialogFragment)) {
			dialog.show(fragmentManager, tag);
		} else {
			VdsAgent.showDialogFragment((DialogFragment) dialog, fragmentManager, tag);
		}
	}

	@OnClick(R.id.btn_confirm)
	public void onConfirmClick(View v) {
		payByStyle();
	}

	private void payByStyle() {
		if (orderEntity == null) {
			return;
		}
		switch (payStyle) {
		case PAY_STYLE_BALANCE:
		case PAY_STYLE_ONLINE:
			payByWeBank();
			break;
		case PAY_STYLE_LOAN:
			// The IOU screen takes the total in fen together with the order number.
			startIouActivity(orderEntity.getTotalOrderAmountWithFen());
			break;
		default:
			break;
		}
	}

	private void payByWeBank() {
		WeBankPayRequestParamEntity param = new WeBankPayRequestParamEntity();
		// Sets the ETC pay type to "1" for the bank pay request; the order number and total in fen
		// come from orderEntity.
		param.setEtcPayType(String.valueOf(1));
		WeBankPayActivity.launch(SelectPaymentTypeActivity.this, orderEntity.getOrderNum(),
				orderEntity.getTotalOrderAmountWithFen(), param);
	}

	@Override
	protected String getTitleText() {
		return getString(R.string.title_payment_way);
	}

	@Override
	public void onBackPressed() {
		showExitDialog();
	}

	private void startIouActivity(long amount) {
		startActivity(WebankIOUActivity.newIntent(this, amount, orderEntity.getOrderNum()));
	}

	/**
	 * Result of the payment flow: code 1 keeps the screen open, and any other code closes it.
	 */
	@Override
	public void onCompletedWithCode(int code) {
		if (CODE_OK != code) {
			finish();
		}
	}

	@Override
	public void onPasswordReset() {
		finish();
	}
}
