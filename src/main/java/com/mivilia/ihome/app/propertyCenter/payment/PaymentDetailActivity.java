/*
 * Shows one property bill fetched by its id, which comes from the launching intent. initializeData
 * requests the bill for the current user behind a progress dialog, and runs on create and again on
 * every resume. Its success callback fills the labels and decides whether the pay button and
 * paid-time views appear. Tapping pay hands the bill id to PaymentWayChoiceActivity.
 */
package com.mivilia.ihome.app.propertyCenter.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.PropertyBillApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.bill.PropertyBillTo;
import com.mivilia.library.utils.DateUtil;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 账单详情
 */
public class PaymentDetailActivity extends BaseActivity implements View.OnClickListener
{
	private Button mPayBill;
	private TextView mPayStatus;
	private TextView mPayAmount;
	private TextView mCreateOn;
	private TextView mBillDesc;
	private TextView mOrderNo;
	private TextView mRoomNo;
	private TextView mBillName;
	private TextView mPaidStatus;
	private TextView mPaidTime;
	/**
	 * Bill id from the billSid extra, which is null if the extra is absent; it is both the request
	 * key and what the pay button forwards.
	 */
	private String _billSid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_detail);
		// Views and the bill id must both be set before initializeData starts the request whose
		// callback uses them.
		findById();
		getIntentData();
		initializeData();
	}

	private void findById()
	{
		mBack = (ImageView) findViewById(R.id.back);
		mPayStatus = (TextView) findViewById(R.id.status);
		mPayAmount = (TextView) findViewById(R.id.amount_all);
		mCreateOn = (TextView) findViewById(R.id.create_on);
		mBillDesc = (TextView) findViewById(R.id.bill_desc);
		mOrderNo = (TextView) findViewById(R.id.order_no);
		mRoomNo = (TextView) findViewById(R.id.room_no);
		mBillName = (TextView) findViewById(R.id.bill_name);
		mPayBill = (Button) findViewById(R.id.btn_pay);
		// The pay button, paid label and paid time start hidden and only the response shows them,
		// so nothing payable appears before the bill loads.
		mPayBill.setVisibility(View.GONE);
		mPayBill.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mPaidStatus = (TextView) findViewById(R.id.item02);
		mPaidStatus.setVisibility(View.GONE);
		mPaidTime = (TextView) findViewById(R.id.pay_time);
		mPaidTime.setVisibility(View.GONE);
	}

	private void getIntentData()
	{
		_billSid = getIntent().getStringExtra("billSid");
	}

	private void initializeData()
	{
		PropertyBillApi api = ApiClient.create(PropertyBillApi.class);
		final CustomDialogFragment dialogFragment = new CustomDialogFragment();
		dialogFragment.show(getSupportFragmentManager(), "");
		api.getBill(_billSid, mUserHelper.getSid(), new HttpCallback<MessageTo<PropertyBillTo>>(getThisContext())
		{

			@Override
			public void success(MessageTo<PropertyBillTo> msg, Response response)
			{
				// dismissAllowingStateLoss is used because the response can arrive after the
				// activity has saved its state, when a plain dismiss would throw.
				dialogFragment.dismissAllowingStateLoss();
				if (msg != null) {
					// A success code of 0 means the data is usable; any other code shows the
					// server's message instead.
					if (msg.getSuccess() == 0) {
						PropertyBillTo billTo = msg.getData();
						if (billTo != null) {
							if (!TextUtils.isEmpty(billTo.getBillName()))
								mBillName.setText(billTo.getBillName());
							// The status is a boxed value, so the null check keeps the switch from
							// unboxing null. Status 1 shows the pay button, status 2 shows the
							// paid label and time, and other values change no visibility.
							if (billTo.getBillStatus() != null) {
								switch (billTo.getBillStatus()) {
								case 1:
									mPayStatus.setText("（待支付）");
									mPayBill.setVisibility(View.VISIBLE);
									mPaidStatus.setVisibility(View.GONE);
									mPaidTime.setVisibility(View.GONE);
									break;
								case 2:
									mPayStatus.setText("（已缴纳）");
									mPaidStatus.setVisibility(View.VISIBLE);
									mPayBill.setVisibility(View.GONE);
									mPaidTime.setVisibility(View.VISIBLE);
									break;
								default:
									break;
								}
							}
							if (!TextUtils.isEmpty(billTo.getRoomNo())) {
								// A room number with exactly one dash is split into building and
								// room, so 3-502 becomes 3幢502室; 3-502-1 or 3502 is shown as
								// received.
								String[] No = billTo.getRoomNo().split("-");
								if (No.length == 2)
									mRoomNo.setText(No[0] + "幢" + No[1] + "室");
								else
									mRoomNo.setText(billTo.getRoomNo());
							}
							if (billTo.getBillCreatedTime() != null)
								mCreateOn.setText(DateUtil.getDateTimeFormat("yyyy.MM.dd", billTo.getBillCreatedTime()));
							if (billTo.getPayDateTime() != null)
								mPaidTime.setText(DateUtil.getDateTimeFormat("yyyy.MM.dd", billTo.getPayDateTime()));
							if (!TextUtils.isEmpty(billTo.getBillDesc()))
								mBillDesc.setText(billTo.getBillDesc().replace("|", "\n"));
							if (billTo.getBillMoney() != null)
								mPayAmount.setText(billTo.getBillMoney().toString());
							mOrderNo.setText(billTo.getBillSid());
							// This runs after the status switch, so a pay tag of 0 or 1 overrides
							// the button visibility the status chose; other tags keep it.
							if (billTo.getPayTag() == 0) {
								mPayBill.setVisibility(View.GONE);
							}else if(billTo.getPayTag() == 1){
								mPayBill.setVisibility(View.VISIBLE);
							}
						}
					} else {
						Toast.makeText(getThisContext(), msg.getMessage(), Toast.LENGTH_LONG).show();
					}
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
	protected void onResume()
	{
		super.onResume();
		// Reloading here refreshes the status when the user comes back from the payment screens.
		initializeData();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.btn_pay:
			Intent intent = new Intent(getThisContext(), PaymentWayChoiceActivity.class);
			intent.putExtra("billSid", _billSid);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
}
