/*
 * Shows one property bill fetched from the server and offers to pay it when the bill allows.
 * onCreate inflates the layout, binds the views, wires the back and pay buttons and reads the bill
 * id from the intent. onResume then requests the bill each time the screen comes to the front, so
 * the details are reloaded after returning from the payment screen. The request's callback fills
 * the views and decides whether the pay area is shown. Pressing pay opens PaymentWayChoiceActivity
 * with the same bill id.
 */
package com.mivilia.ihome.app.payment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.PropertyBillApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.bill.PropertyBillTo;
import com.mivilia.library.utils.DateUtil;

import java.math.RoundingMode;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 缴费详情
 */
public class PaymentDetailActivity extends BaseActivity implements View.OnClickListener {

	@InjectView(R.id.status) protected TextView mPayStatus;// 缴费状态
	@InjectView(R.id.amount_all) protected TextView mPayAmount;// 缴费信息
	@InjectView(R.id.create_on) protected TextView mCreateOn;// 创建时间
	@InjectView(R.id.bill_desc) protected TextView mBillDesc;// 缴费项详情
	@InjectView(R.id.room_no) protected TextView mRoomNo;// 房间号
	@InjectView(R.id.btn_pay) protected TextView mPayBill;// 立即缴费
	@InjectView(R.id.bill_name) protected TextView mBillName;// 缴费项名称
	@InjectView(R.id.order_no) protected TextView mOrderNo;// 订单号
	@InjectView(R.id.layout_pay) protected RelativeLayout mLayoutPay;//立即缴费与否的区域
    @InjectView(R.id.text_title) protected TextView mTitle;// 标题

	/**
	 * Replaced by the intent's billSid in onCreate and sent both with the bill request and in the
	 * pay screen's intent. It becomes null if the caller passed no billSid extra.
	 */
	private String mBillSid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_detail);
		// Must run after setContentView, because it finds the bound views in the inflated layout.
		// findById relies on mTitle and mPayBill already being bound.
		ButterKnife.inject(this);
		findById();
		getIntentData();
	}

	// 查找视图组建
	private void findById() {
		findViewById(R.id.back).setOnClickListener(this);
		mTitle.setText("账单详情");
		// The pay button starts hidden, so it appears only once a loaded bill allows payment.
		mPayBill.setVisibility(View.GONE);
		mPayBill.setOnClickListener(this);
	}
	// 获取Intent数据
	private void getIntentData() {
		mBillSid = getIntent().getStringExtra("billSid");
	}
    // 初始化数据
	private void initializeData() {
		PropertyBillApi api = ApiClient.create(PropertyBillApi.class);
		final CustomDialogFragment mDialogFragment = new CustomDialogFragment();
		// The dialog is dismissed in both success and failure with state loss allowed, because the
		// reply may arrive after the activity has saved its state.
		mDialogFragment.show(getSupportFragmentManager(), "");
		api.getBill(mBillSid, mUserHelper.getSid(), new HttpCallback<MessageTo<PropertyBillTo>>(getThisContext()) {
			@SuppressLint("SetTextI18n")
			@Override
			public void success(MessageTo<PropertyBillTo> msg, Response response) {
				mDialogFragment.dismissAllowingStateLoss();
				// A success code of 0 marks a usable reply. Any other code, or a null message,
				// shows the server's message as a toast instead.
				if (msg != null && msg.getSuccess() == 0) {
					PropertyBillTo billTo = msg.getData();
					if (billTo != null) {
						if (!TextUtils.isEmpty(billTo.getBillName())) {// 账单方案名称
							mBillName.setText(billTo.getBillName());
						}
						// 账单状态
						if (billTo.getBillStatus() != null) {
							// Status 1 shows the unpaid text in red and status 2 the paid text in
							// grey. Any other value leaves the text and colours as they already
							// were.
							switch (billTo.getBillStatus()) {
							case 1:
								mPayStatus.setText("待支付");
								mPayStatus.setTextColor(0xffE76055);
								mPayAmount.setTextColor(0xffE76055);
								break;
							case 2:
								mPayStatus.setText("已缴纳");
								mPayStatus.setTextColor(0xff999999);
								mPayAmount.setTextColor(0xff999999);
								break;
							}
						}
						if (!TextUtils.isEmpty(billTo.getRoomNo())) {// 房间号
							mRoomNo.setText(billTo.getRoomNo());
						}
						if (billTo.getBillCreatedTime() != null) {// 账单创建时间
							mCreateOn.setText(DateUtil.getDateTimeFormat("yyyy.MM.dd", billTo.getBillCreatedTime()));
						}
						if (!TextUtils.isEmpty(billTo.getBillDesc())) {// 账单描述
							// Segments of the description are separated by '|', so "Water|Power"
							// shows on two lines.
							mBillDesc.setText(billTo.getBillDesc().replace("|", "\n"));
						}
						if (billTo.getBillMoney() != null) {
							// The amount's last three characters are shown at 16sp and the rest at
							// 24sp, so "128.50" shows "128" large and ".50" small. The scale of 2
							// gives the string at least four characters.
							String billMoneyStr = billTo.getBillMoney().setScale(2, RoundingMode.HALF_UP).toString();
							SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
							SpannableString spannableString = new SpannableString("缴费金额：￥");
							//设置文本的大小
							spannableString.setSpan(new AbsoluteSizeSpan(16, true), 0, 6,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							
							SpannableString mSpannableString = new SpannableString(billMoneyStr);
							mSpannableString.setSpan(new AbsoluteSizeSpan(24, true), 0, billMoneyStr.length() - 3,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mSpannableString.setSpan(new AbsoluteSizeSpan(16, true),
									billMoneyStr.length() - 3, billMoneyStr.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							stringBuilder.append(spannableString).append(mSpannableString);
							mPayAmount.setText(stringBuilder);
						}
						// Unlike the fields above, the order number is set without a null or empty
						// check.
						mOrderNo.setText(billTo.getBillSid());// 账单单号

						// 缴费
						if (billTo.getPayTag() == 0 || Integer.valueOf(2).equals(billTo.getBillStatus())) {
							mPayBill.setVisibility(View.GONE);
							mLayoutPay.setVisibility(View.GONE);
						} else if (billTo.getPayTag() == 1 || Integer.valueOf(1).equals(billTo.getBillStatus())) {
							mPayBill.setVisibility(View.VISIBLE);
							mLayoutPay.setVisibility(View.VISIBLE);
						}
					}
				} else {
					AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				mDialogFragment.dismissAllowingStateLoss();
				super.failure(error);
			}
		});
	}

	@Override
	protected Context getThisContext() {
		return this;
	}

	@Override
	protected void onResume() {
		// Runs on every resume, before the superclass resume. Coming back from the pay screen
		// therefore reloads the status and hides the pay area once the bill is paid.
		initializeData();
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.btn_pay://立即缴费
			Intent intent = new Intent(getThisContext(), PaymentWayChoiceActivity.class);
			intent.putExtra("billSid",mBillSid);
			// The pay screen sets RESULT_OK and finishes after an Alipay success, which brings
			// this screen back through onResume.
			startActivityForResult(intent, 1);
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Set on every back exit whether or not the bill was paid, so the caller cannot tell a
		// payment from a plain return by the result code.
		setResult(RESULT_OK);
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
