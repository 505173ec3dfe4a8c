/*
 * Lets the user choose how to pay one bill and then starts that payment. initializeData posts the
 * user, apartment and bill ids, shows the bill's name, amount and owner, and adds one selectable
 * row per payment partner, preselecting the first. The choice is held in payPartnerTo. Confirm
 * either runs the Alipay SDK's PayTask on a worker thread for an ALIPAY_WALLET partner, with the
 * result passed back through mHandler, or opens PaymentBillActivity.
 */
package com.mivilia.ihome.app.propertyCenter.payment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.PropertyBillApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.alipay.PayResult;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.bill.PayPartnerTo;
import com.mivilia.ihome.module.bill.PropertyBillPayInfoTo;
import com.mivilia.ihome.module.bill.PropertyBillPayParam;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 支付方式选择
 */
@SuppressLint("HandlerLeak")
public class PaymentWayChoiceActivity extends BaseActivity implements View.OnClickListener
{
	private TextView mBillName;
	private TextView mBillOwner;
	private TextView mBillMoney;
	private LinearLayout mViewGroup;
	private String _billSid = "";
	/**
	 * The chosen partner stays null until the response lists at least one, and while it is null
	 * confirm asks for a choice.
	 */
	private PayPartnerTo payPartnerTo = null;
	/**
	 * Message code that ties a pay result sent from the worker thread to its branch in mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;
	/**
	 * The handler is created with the activity on the main thread, so handleMessage runs there and
	 * may show Toasts even though the pay result comes from another thread.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult is built from the raw string PayTask.pay returned, and the status it
				// reports picks the Toast.
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// resultStatus 为“9000”代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(getThisContext(), "支付成功", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// “8000”代表支付结果还在等待确认
					Toast.makeText(getThisContext(), "支付结果确认中", Toast.LENGTH_SHORT).show();

				} else {
					// Any other status, including none, counts as a failure.
					Toast.makeText(getThisContext(), "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_choice);
		findById();
		getIntentData();
		initializeData();
	}

	private void findById()
	{
		findViewById(R.id.back).setOnClickListener(this);
		mBillName = (TextView) findViewById(R.id.bill_name);
		mBillOwner = (TextView) findViewById(R.id.bill_user);
		mBillMoney = (TextView) findViewById(R.id.bill_money);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		mViewGroup = (LinearLayout) findViewById(R.id.viewGroup);
	}

	private void getIntentData()
	{
		_billSid = getIntent().getStringExtra("billSid");
	}

	private void initializeData()
	{
		PropertyBillApi api = ApiClient.create(PropertyBillApi.class);
		PropertyBillPayParam payParam = new PropertyBillPayParam();
		payParam.setUserSid(mUserHelper.getSid());
		// The request carries the user's id and the apartment id from the two base-class helpers,
		// along with the bill id.
		payParam.setApartmentSid(mHelper.getSid());
		payParam.setBillSid(_billSid);
		final CustomDialogFragment dialogFragment = new CustomDialogFragment();
		dialogFragment.show(getSupportFragmentManager(), "");
		api.findBillPayInfo(payParam, new HttpCallback<MessageTo<PropertyBillPayInfoTo>>(getThisContext())
		{

			@Override
			public void success(MessageTo<PropertyBillPayInfoTo> msg, Response response)
			{
				dialogFragment.dismissAllowingStateLoss();
				// A non-zero success code shows the server's message and closes this screen.
				if (msg.getSuccess() == 0) {
					PropertyBillPayInfoTo msgData = msg.getData();
					if (msgData != null) {
						mBillName.setText(msgData.getName());
						mBillMoney.setText("￥" + msgData.getMoney());
						mBillOwner.setText(msgData.getApartmentName() + "\n" + msgData.getRoomNo());
						List<PayPartnerTo> payPartnerToList = msgData.getPayPartners();
						// Rows are built only for a non-empty partner list; otherwise payPartnerTo
						// stays null.
						if (payPartnerToList != null && payPartnerToList.size() > 0) {
							payPartnerTo = payPartnerToList.get(0);
							// Maps each row index to its check icon, so a tap can reset every icon
							// and then mark one.
							final SparseArray<ImageView> sparseArray = new SparseArray<ImageView>();
							LayoutInflater inflater = LayoutInflater.from(getThisContext());
							for (int i = 0; i < payPartnerToList.size(); i++) {
								View mView = inflater.inflate(R.layout.list_item_pay, null);
								ImageView mPayIcon = (ImageView) mView.findViewById(R.id.payIcon);
								TextView mPayName = (TextView) mView.findViewById(R.id.payName);
								TextView mPayDesc = (TextView) mView.findViewById(R.id.payDesc);
								final ImageView mSelectPay = (ImageView) mView.findViewById(R.id.select_pay);
								displayImage(mPayIcon, payPartnerToList.get(i).getPayIcon());
								mPayName.setText(payPartnerToList.get(i).getPayName());
								mPayDesc.setText(payPartnerToList.get(i).getPayDesc());
								if(i == 0){
									mSelectPay.setImageResource(R.drawable.check_press_ic);
									payPartnerTo = payPartnerToList.get(0);
								}else{
									mSelectPay.setImageResource(R.drawable.check_ic);
								}
								
				               mView.setTag(payPartnerToList.get(i));
				               // Each row's id is replaced by its index and its tag holds its
				               // partner, which is how the shared click logic finds both.
				               mView.setId(i);
								sparseArray.put(i, mSelectPay);
								mViewGroup.addView(mView);
								mView.setOnClickListener(new View.OnClickListener()
								{
									
								@Override
								public void onClick(View view)
									{
										// For three partners, tapping the row with id 1 sets icons
										// 0, 1 and 2 to check_ic, then icon 1 to check_press_ic,
										// and makes row 1's partner the choice.
										for(int j = 0;j<sparseArray.size();j++){
											ImageView imageView = sparseArray.get(j);
											imageView.setImageResource(R.drawable.check_ic);
											if(j == view.getId()){
												imageView.setImageResource(R.drawable.check_press_ic);
											}
										}
										payPartnerTo = (PayPartnerTo) view.getTag();
									}

								});
							}
						}
					}
				} else {
					Toast.makeText(getThisContext(), msg.getMessage(), Toast.LENGTH_LONG).show();
					finish();
				}
			}

			@Override
			public void failure(RetrofitError error)
			{
				dialogFragment.dismissAllowingStateLoss();
				super.failure(error);
			}
		});
	}

	@Override
	protected Context getThisContext()
	{
		return this;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.btn_confirm:
			if(payPartnerTo == null){
				Toast.makeText(getThisContext(), "请选择支付方式", Toast.LENGTH_LONG).show();
				return;
			}else if(TextUtils.equals(payPartnerTo.getPayPartner().toUpperCase(), "ALIPAY_WALLET")){
				final String payPartner = payPartnerTo.getPayUrl();
				Runnable payRunnable = new Runnable() {
					@Override
					public void run() {
						// PayTask.pay blocks until the payment flow ends, which is why it runs on
						// a new thread rather than inside onClick.
						PayTask alipay = new PayTask(PaymentWayChoiceActivity.this);
						String result = alipay.pay(payPartner);

						Message msg = new Message();
						msg.what = SDK_PAY_FLAG;
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				};
				Thread payThread = new Thread(payRunnable);
				payThread.start();
				
				// Returning here keeps the wallet path from also opening PaymentBillActivity.
				return;
			}
			// Every other partner goes to PaymentBillActivity with the partner object, the bill id
			// and the type property_bill.
			Intent intent = new Intent(getThisContext(), PaymentBillActivity.class);
			intent.putExtra("payPartner", payPartnerTo);
			intent.putExtra("billSid", _billSid);
			intent.putExtra("type", "property_bill");
			startActivity(intent);
			break;
		}
	}

	/**
	 * 返回键
	 */
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event)
	{
		// The back key finishes the activity before the default key handling runs.
		if (KeyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(KeyCode, event);
	}

}
