/*
 * Requests a payment order for a bill from the server, shows the amount to pay and adds one row
 * for each payment partner returned. A tapped row is handed to the Alipay or WeChat SDK. onCreate
 * sets up the toolbar, reads the bill id and starts the request at once. Alipay runs on a worker
 * thread and posts its result string to mHandler, which shows a toast on the main thread and, on
 * success, returns RESULT_OK to the caller and closes. For WeChat this class only sends the
 * request.
 */
package com.mivilia.ihome.app.payment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alipay.sdk.app.PayTask;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.PropertyBillApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.alipay.PayResult;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.module.bill.BillInvoiceInfoParam;
import com.mivilia.ihome.module.bill.PayPartnerTo;
import com.mivilia.ihome.module.bill.PropertyBillPayInfoTo;
import com.mivilia.ihome.module.bill.PropertyBillPayParam;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 选择缴费方式接口
 */
@SuppressLint("HandlerLeak")
public class PaymentWayChoiceActivity extends BaseActivity {

	@InjectView(R.id.toolbar) Toolbar mToolBar;
	private TextView mBillMoney;
	private LinearLayout mViewGroup;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Registered in initializeData and used by weiXinPay to check the installed version and send
	 * the request. The local of the same name in initializeData shadows it for the server call.
	 */
	private IWXAPI api;
	private String mBillSid;
	/**
	 * The what code the Alipay thread puts on its message and handleMessage switches on.
	 */
	private static final int SDK_PAY_FLAG = 1;

	/**
	 * Created on the main thread, so handleMessage runs there and may show toasts and finish the
	 * activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					AndTools.showToast(getThisContext(), "支付成功");
					// Passes the incoming intent back with RESULT_OK before finishing, which is
					// the result the detail screen's startActivityForResult receives.
					Intent intent = getIntent();
					setResult(RESULT_OK, intent);
					finish();
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						if (getThisContext() != null) {
							AndTools.showToast(getThisContext(), "支付结果确认中");
						}
						// Returns without finishing, so the user stays on this screen while the
						// payment is still being confirmed.
						return;
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						AndTools.showToast(getThisContext(), "支付失败");
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_choice);
		ButterKnife.inject(this);

		findById();
		getIntentData();
		initializeData();
	}

	// 查找视图组建
	@SuppressLint("RestrictedApi")
	private void findById() {

		// The toolbar's own title is blanked, and the screen title is shown through text_title
		// instead.
		mToolBar.setTitle("");
		mToolBar.setNavigationIcon(R.drawable.btn_back_v3);
		// After this, the toolbar's navigation icon arrives as android.R.id.home in
		// onOptionsItemSelected, which maps it to back.
		setSupportActionBar(mToolBar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
		}
		mBillMoney = (TextView) findViewById(R.id.bill_money);
		mViewGroup = (LinearLayout) findViewById(R.id.viewGroup);
		TextView title = (TextView) findViewById(R.id.text_title);
		title.setText("订单支付");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	};

	// 获取Intent数据
	private void getIntentData() {
		// The detail screen names the one bill to pay; from the unpaid list there is none, and
		// every unpaid bill is paid.
		mBillSid = getIntent().getStringExtra("billSid");
	}

	// 初始化数据
	private void initializeData() {
		// 微信支付注册
		api = WXAPIFactory.createWXAPI(PaymentWayChoiceActivity.this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");

		PropertyBillApi api = ApiClient.create(PropertyBillApi.class);
		BillInvoiceInfoParam invoiceInfoParam = new BillInvoiceInfoParam();
		// The order request carries the user's phone in the invoice info, plus the user id, the
		// apartment id from mHelper and the bill id.
		invoiceInfoParam.setPhone(mUserHelper.getPhone());
		PropertyBillPayParam payParam = new PropertyBillPayParam();
		payParam.setUserSid(mUserHelper.getSid());
		payParam.setApartmentSid(mHelper.getSid());
		payParam.setBillSid(mBillSid);
		final CustomDialogFragment dialogFragment = new CustomDialogFragment();
		dialogFragment.show(getSupportFragmentManager(), "");
		payParam.setInvoiceInfoParam(invoiceInfoParam);
		api.appPay(payParam, new HttpCallback<PropertyBillPayInfoTo>(this) {
			@Override
			public void success(PropertyBillPayInfoTo data, Response response) {
				// 关闭Dialog
				dialogFragment.dismissAllowingStateLoss();
				// 状态码200
				if (response.getStatus() == 200) {
					// The money arrives as text and is split in the same way as on the detail
					// screen. For "128.50", "128" shows at 24sp and ".50" at 16sp, so the string
					// must have at least three characters.
					String billMoneyStr = data.getMoney();
					SpannableString spannableString = new SpannableString("￥");
					spannableString.setSpan(new AbsoluteSizeSpan(16, true), 0, 1,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					SpannableString mSpannableString = new SpannableString(billMoneyStr);
					mSpannableString.setSpan(new AbsoluteSizeSpan(24, true), 0, billMoneyStr.length() - 3,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					mSpannableString.setSpan(new AbsoluteSizeSpan(16, true), billMoneyStr.length() - 3,
							billMoneyStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
					stringBuilder.append(spannableString).append(mSpannableString);
					mBillMoney.setText(stringBuilder);
					List<PayPartnerTo> payPartnerToList = data.getPayPartners();

					if (payPartnerToList != null && payPartnerToList.size() > 0) {
						final LayoutInflater inflater = LayoutInflater.from(getThisContext());
						// Each partner becomes one inflated row that carries its PayPartnerTo as
						// the view tag, so the click listener needs no index. The divider is
						// hidden on the last row only.
						for (int i = 0; i < payPartnerToList.size(); i++) {
							final View mView = inflater.inflate(R.layout.list_item_pay_way, null);
							ImageView mPayIcon = (ImageView) mView.findViewById(R.id.payIcon);
							TextView mPayName = (TextView) mView.findViewById(R.id.payName);
							ImageView dividerLine = (ImageView) mView.findViewById(R.id.divider_line);
							mPayName.setText(payPartnerToList.get(i).getPayName());
							if (i == payPartnerToList.size() - 1) {
								dividerLine.setVisibility(View.GONE);
							} else {
								dividerLine.setVisibility(View.VISIBLE);
							}
							mImageLoader.displayImage(MainApp.getImagePath(payPartnerToList.get(i).getPayIcon()),
									mPayIcon);
							mView.setTag(payPartnerToList.get(i));
							mViewGroup.addView(mView);
							mView.setOnClickListener(view -> {
								PayPartnerTo toPartnerTo = (PayPartnerTo) view.getTag();
								// Partner codes are compared after upper-casing, so
								// "alipay_wallet" also matches. A code matching neither branch
								// does nothing on tap.
								if (TextUtils.equals(toPartnerTo.getPayPartner().toUpperCase(),
										"ALIPAY_WALLET")) {
									aliPayWallet(toPartnerTo);
								} else if (TextUtils.equals(toPartnerTo.getPayPartner().toUpperCase(),
										"WEIXIN_PAY")) {
									weiXinPay(toPartnerTo);
								}
							});
						}
					}
				} else {
					AndTools.showResponse(getThisContext(), response);
					finish();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				dialogFragment.dismissAllowingStateLoss();
				super.failure(error);
			}
		});
	}

	// 微信支付
	private void weiXinPay(PayPartnerTo payPartnerTo) {
		// Payment is refused unless the installed WeChat reports a support level at or above this
		// fixed threshold.
		boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
		if (isPaySupported) {
			try {
				// The partner's payUrl is a JSON object whose appid, partnerid, prepayid,
				// noncestr, timestamp, package and sign fields are copied into the PayReq. Any
				// missing field throws JSONException, which is shown as a toast.
				JSONObject json = new JSONObject(payPartnerTo.getPayUrl());

				if (json != null) {
					PayReq req = new PayReq();
					req.appId = json.getString("appid");
					req.partnerId = json.getString("partnerid");
					req.prepayId = json.getString("prepayid");
					req.nonceStr = json.getString("noncestr");
					req.timeStamp = json.getString("timestamp");
					req.packageValue = json.getString("package");
					req.sign = json.getString("sign");
					req.extData = "app data"; // optional
					api.sendReq(req);
				} else {
					AndTools.showToast(this, "返回错误" + json.getString("retmsg"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				AndTools.showToast(this, e.getMessage());
			}

		} else {
			AndTools.showToast(this, "微信版本太低，不支持支付功能");
		}
	}

	// 支付宝钱包支付
	private void aliPayWallet(PayPartnerTo payPartnerTo) {
		// payUrl holds the order string that is handed unchanged to PayTask.pay.
		final String payPartner = payPartnerTo.getPayUrl();
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(PaymentWayChoiceActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payPartner);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// The raw result string travels in msg.obj and is parsed by PayResult in
				// handleMessage.
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	@Override
	protected Context getThisContext() {
		return this;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

}
