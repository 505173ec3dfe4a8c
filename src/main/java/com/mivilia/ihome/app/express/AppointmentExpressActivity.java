/*
 * Shows one parcel-collection request in two modes, chosen by the "expressSid" intent extra.
 * Without the extra, the form is prefilled from the signed-in user's number and phone, and
 * submit() posts a new request and goes back to ExpressActivity. With the extra, the fields are
 * locked, getExpressDetail() fetches the record into mExpress, and updateExpressData() fills in
 * the form, the status buttons and the tracking timeline. The cancel and confirm buttons each ask
 * in a yes/no dialog before cancelExpress() or expressConfirm() calls the server, and
 * returnToList() then closes the form. The company picker loads its list from the server and keeps
 * the choice in companyTo for submit().
 */
package com.mivilia.ihome.app.express;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.ExpressApi;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.propertyCenter.express.adapter.ExpressCompanyAdapter;
import com.mivilia.ihome.app.util.CustomDialog;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.express.ExpressCompanyTo;
import com.mivilia.ihome.module.express.ExpressParam;
import com.mivilia.ihome.module.express.ExpressTo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class AppointmentExpressActivity extends BaseActivity implements View.OnClickListener {
	private TextView mBuilding ,mCompany;
	private TextView mRoom ,mOrderNumber;
	private EditText mPhone ,mExpressNo ,mNote;
	private Button mSubmit ,mCancel ,mConfirm;

	private RelativeLayout layoutExpress ,layoutProgress;
	private LinearLayout mViewGroup;

	/**
	 * Only the company picker sets this, so it stays null until a company is chosen, and submit()
	 * then sends no company.
	 */
	private ExpressCompanyTo companyTo;
	/**
	 * Only a successful detail fetch fills this. expressConfirm() reads it, and the confirm button
	 * that triggers that call is made visible only by updateExpressData(), after mExpress is set.
	 */
	private ExpressTo mExpress;

	/**
	 * getIntentData() replaces this value. A missing extra yields null, and TextUtils.isEmpty
	 * treats null like "", so both mean new-request mode.
	 */
	private String expressSid = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment_express);
		// Views must be bound before initializedData() touches them, and the intent must be read
		// before it, because the mode depends on expressSid.
		findById();
		getIntentData();
		initializedData();
	}

	private void findById(){
		mBack = (ImageView) findViewById(R.id.back);
		mBack.setOnClickListener(this);

		//表单
		mBuilding = (TextView) findViewById(R.id.building);
		mRoom = (TextView) findViewById(R.id.room);
		mPhone = (EditText) findViewById(R.id.mobile);
		mCompany = (TextView) findViewById(R.id.company);
		mCompany.setOnClickListener(this);
		mNote = (EditText) findViewById(R.id.note);

		//提交
		mSubmit = (Button) findViewById(R.id.submit);
		mSubmit.setOnClickListener(this);

		//撤销
		mCancel = (Button) findViewById(R.id.tv_cancel);
		mCancel.setOnClickListener(this);

		//领取确认
		mConfirm = (Button) findViewById(R.id.confirm);
		mConfirm.setOnClickListener(this);
		// Stays hidden until a fetched record has status 2.
		mConfirm.setVisibility(View.GONE);

		//快递单号
		mExpressNo = (EditText) findViewById(R.id.express_no);

		//委托代收
		layoutExpress = (RelativeLayout) findViewById(R.id.express_order);
		// The delivery section is shown only in new-request mode.
		layoutExpress.setVisibility(View.GONE);

		//快递进度
		layoutProgress = (RelativeLayout) findViewById(R.id.layout_progress);
		// Shown only when a fetched record carries a tracking number.
		layoutProgress.setVisibility(View.GONE);

		mOrderNumber = (TextView) findViewById(R.id.order_no);
		mViewGroup = (LinearLayout) findViewById(R.id.viewGroup);

	}

	private void getIntentData(){
		expressSid = getIntent().getStringExtra("expressSid");
	}

	private void initializedData(){
		// Detail mode: the request already exists, so the editable fields are locked and no submit
		// is offered.
		if(!TextUtils.isEmpty(expressSid)){
			mCompany.setClickable(false);
			mPhone.setEnabled(false);
			mNote.setEnabled(false);
			mSubmit.setVisibility(View.GONE);
			getExpressDetail();
		}else{
			// A user whose number was never given (it is set at registration) gets blank fields.
			String[] no = TextUtils.isEmpty(mUserHelper.getUserInfoTo().getNo()) ? new String[0]
					: mUserHelper.getUserInfoTo().getNo().split("-");
			// A number such as "3-502" gives building "3" and room "502", and "3-502-1" still uses
			// only the first two parts. Without a hyphen the whole number goes into building and
			// room is left as it is.
			if(no.length > 1){
				mBuilding.setText(no[0]);
				mRoom.setText(no[1]);
			}else{
				mBuilding.setText(mUserHelper.getUserInfoTo().getNo());
			}
			layoutExpress.setVisibility(View.VISIBLE);
			// In detail mode the phone comes from the record instead.
			mPhone.setText(mUserHelper.getPhone());
			mSubmit.setText("确认委托代收");
		}

	}

	private void getExpressDetail() {
		ExpressApi api = ApiClient.create(ExpressApi.class);
		api.getExpressInfoBySid(expressSid,new HttpCallback<MessageTo<ExpressTo>>(getThisContext()){

			@Override
			public void success(MessageTo<ExpressTo> msg, Response response) {
				// A success code of 0 means the call worked, and here and in the other callbacks
				// any other code only shows the server message as a toast.
				if(msg.getSuccess() == 0){
					mExpress = msg.getData();
					Log.d("--------mExpress------", mExpress.toString());
					updateExpressData();
				}else{
					Toast.makeText(getThisContext(), msg.getMessage(), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				super.failure(error);
			}
		});
	}

	private void updateExpressData(){
		String no = mExpress.getExpressOwnerNo();
		// An owner number such as "3幢502室" is cut at the building and room characters into
		// building "3" and room "502". If either character is missing, the whole number goes into
		// building.
		if(no.contains("幢") && no.contains("室")){
			mBuilding.setText(no.substring(0,no.indexOf("幢")));
			mRoom.setText(no.substring(no.indexOf("幢") + 1 ,no.indexOf("室")));
		}else{
			mBuilding.setText(mExpress.getExpressOwnerNo());
		}
		mPhone.setText(mExpress.getExpressPhone());
		// Remark and company are written only when non-empty, so blank values leave the views'
		// current text.
		if(!TextUtils.isEmpty(mExpress.getExpressRemark())){
			mNote.setText(mExpress.getExpressRemark());
		}
		if(!TextUtils.isEmpty(mExpress.getExpressCompany())){
			mCompany.setText(mExpress.getExpressCompany());
		}

		layoutExpress.setVisibility(View.GONE);

		//快递状态展示
		if(mExpress.getExpressStatus() == 1){
			// Status 1 allows cancelling. Status 2 swaps cancel for the pickup confirmation.
			// Status 3, the value expressConfirm() sends, hides both. Any other value leaves the
			// buttons as they are.
			mCancel.setVisibility(View.VISIBLE);
		}else if(mExpress.getExpressStatus() == 2){
			// INVISIBLE hides the cancel button but keeps its space, unlike the GONE used for
			// confirm.
			mCancel.setVisibility(View.INVISIBLE);
			mConfirm.setVisibility(View.VISIBLE);
			mConfirm.setText("确认领取");
		}else if(mExpress.getExpressStatus() == 3){
			mCancel.setVisibility(View.INVISIBLE);
			mConfirm.setVisibility(View.GONE);
		}

		//展示快递进度
		if(!TextUtils.isEmpty(mExpress.getExpressNo())){
			layoutProgress.setVisibility(View.VISIBLE);
			mOrderNumber.setText("( 订单号：" + mExpress.getExpressNo() + ")");
			List<Map<String,String>> flow = mExpress.getFlow();
			// Clearing first means a repeat fill does not stack a second copy of the timeline.
			mViewGroup.removeAllViews();
			if(flow != null && flow.size() > 0){
				// Starts at -1 because it is incremented at the top of each pass, so the first
				// entry is 0.
				int i = -1;
				for(Map<String,String> map : flow){
					i++;
					View view = getLayoutInflater().inflate(R.layout.list_item_express_info, null);
					TextView mAddress = (TextView) view.findViewById(R.id.address);
					TextView mDateTime = (TextView) view.findViewById(R.id.date_time);
					ImageView mLine =(ImageView) view.findViewById(R.id.line);
					mAddress.setText(map.get("desc"));
					mDateTime.setText(map.get("time"));
					// The first entry gets a fixed highlight colour. With three entries, row 0 is
					// coloured and row 2 loses its connector line. A single entry gets both
					// treatments.
					if(i == 0){
						mAddress.setTextColor(-1290429);
						mDateTime.setTextColor(-1290429);
					}
					if(i == flow.size() - 1){
						mLine.setVisibility(View.GONE);
					}
					mViewGroup.addView(view);
				}
			}
		}
	}

	@Override
	public String toString() {
		return "委托代收快递";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.back:
				onBackPressed();
				break;
			case R.id.tv_cancel:
				//撤销提示
				cancelDialogShow();
				break;
			case R.id.company:
				//快递公司选择
				companyDialogShow();
				break;
			case R.id.submit:
				//提交
				submit();
				break;
			case R.id.confirm:
				//确认领取提示
				confirmDialogShow();
		}
	}

	private void cancelDialogShow(){
		// Reuses a generic confirm layout in which btn_add is the "yes" button.
		final CustomDialog dialog = new CustomDialog(AppointmentExpressActivity.this, R.layout.dialog_login_out, R.style.myDialogTheme);
		TextView mTip = (TextView) dialog.findViewById(R.id.tip);
		Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
		Button btnAdd = (Button) dialog.findViewById(R.id.btn_add);
		mTip.setText("确定要撤销此次预约吗?");
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request is started before the dialog closes, and its callback runs on its
				// own afterwards.
				cancelExpress();
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
	}

	private void companyDialogShow(){
		// The dialog opens at once with an empty list, and rows appear only when the company
		// request answers.
		final CustomDialog dialog = new CustomDialog(getThisContext(),R.layout.dialog_show_company,R.style.myDialogTheme);
		TextView tvCancel = (TextView) dialog.findViewById(R.id.cancel);
		final ListView mList = (ListView) dialog.findViewById(R.id.list);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		ExpressApi api = ApiClient.create(ExpressApi.class);
		api.findExpressCompanyList(new HttpCallback<MessageTo<List<ExpressCompanyTo>>>(getThisContext()){

			@Override
			public void success(MessageTo<List<ExpressCompanyTo>> msg, Response response) {
				if(msg.getSuccess() == 0){
					// The data is copied into a final list so the item click listener can map a
					// tapped position back to its company.
					final List<ExpressCompanyTo> companyToList = new ArrayList<ExpressCompanyTo>();
					companyToList.addAll(msg.getData());
					ExpressCompanyAdapter mAdapter = new ExpressCompanyAdapter(getThisContext());
					mAdapter.setList(companyToList);
					mList.setAdapter(mAdapter);
					mList.setItemsCanFocus(true);
					mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							companyTo = companyToList.get(position);
							mCompany.setText(companyTo.getCompanyName());
							dialog.dismiss();
						}
					});
				}else{
					Toast.makeText(getThisContext(), msg.getMessage(), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				super.failure(error);
			}
		});
		// A freshly built dialog is not yet showing, so this shows it before the response arrives.
		if(!dialog.isShowing()){
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}

	private void submit(){
		// Only the length is checked: a 10-character entry such as "1380013800" is rejected, 11 or
		// more characters pass, and the digits themselves are not checked.
		if(mPhone.getText().length() < 11){
			Toast.makeText(getThisContext(), "糟糕！请检查您的手机号码输入是否正确", Toast.LENGTH_LONG).show();
		}else{
			ExpressApi api = ApiClient.create(ExpressApi.class);
			ExpressParam param = new ExpressParam();
			param.setApartmentSid(mHelper.getSid());
			param.setOwnerSid(mUserHelper.getSid());
			if(companyTo != null){
				param.setExpressCompany(companyTo.getCompanyName());
			}
			// The tracking number and remark are sent as typed, even when empty.
			param.setExpressNo(mExpressNo.getText().toString());
			param.setExpressPhone(mPhone.getText().toString());
			param.setExpressRemark(mNote.getText().toString());

			// A blocking progress dialog covers the request. Both callbacks close it with
			// dismissAllowingStateLoss, which works even if the activity state was saved
			// meanwhile.
			final CustomDialogFragment dialogFragment = new CustomDialogFragment();
			dialogFragment.show(getSupportFragmentManager(),"");

			api.addExpressInfo(param, new HttpCallback<MessageTo<ExpressTo>>(getThisContext()){

				@Override
				public void success(MessageTo<ExpressTo> msg, Response response) {
					dialogFragment.dismissAllowingStateLoss();
					if(msg.getSuccess() == 0){
						Intent intent = new Intent(getThisContext(),ExpressActivity.class);
						// CLEAR_TOP removes any activities above an ExpressActivity already in the
						// task, and finish() closes this form in either case.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						AppointmentExpressActivity.this.startActivity(intent);
						AppointmentExpressActivity.this.finish();
					}else{
						Toast.makeText(getThisContext(), msg.getMessage(), Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public void failure(RetrofitError error) {
					dialogFragment.dismissAllowingStateLoss();
					super.failure(error);
				}
			});
		}
	}

	private void cancelExpress(){
		ExpressApi api = ApiClient.create(ExpressApi.class);
		// Deletes by the id this form was opened with.
		api.delExpressInfo(expressSid,new HttpCallback<MessageTo<Void>>(getThisContext()){

			@Override
			public void success(MessageTo<Void> msg, Response response) {
				if(msg.getSuccess() == 0){
					returnToList();
				}else{
					Toast.makeText(getThisContext(), msg.getMessage(), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				super.failure(error);
			}
		});
	}

	private void confirmDialogShow(){
		final CustomDialog dialog = new CustomDialog(AppointmentExpressActivity.this, R.layout.dialog_login_out, R.style.myDialogTheme);
		TextView mTip = (TextView) dialog.findViewById(R.id.tip);
		mTip.setText("确定您的包裹已经领取?");
		Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
		Button btnConfirm = (Button) dialog.findViewById(R.id.btn_add);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				expressConfirm();
				dialog.dismiss();
			}
		});
		if(!dialog.isShowing()){
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}

	private void expressConfirm(){
		ExpressApi api = ApiClient.create(ExpressApi.class);
		// Sends status 3 for the record's own id, which updateExpressData() treats as completed.
		api.updateExpressInfo(mExpress.getExpressSid(), 3, new HttpCallback<MessageTo<ExpressTo>>(this){

			@Override
			public void success(MessageTo<ExpressTo> msg, Response response) {
				if(msg.getSuccess() == 0){
					returnToList();
				}else{
					Toast.makeText(getThisContext(), msg.getMessage(), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				super.failure(error);
			}
		});
	}

	/**
	 * The list opens a parcel for result 1 and drops the row named by "expressSid"; opened from
	 * elsewhere (a push or a message), the list is started anew. Either way this form closes.
	 */
	private void returnToList(){
		if(getCallingActivity() != null){
			setResult(RESULT_OK, new Intent().putExtra("expressSid", expressSid));
		}else{
			Intent intent = new Intent(getThisContext(),ExpressActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
	}

	@Override
	protected Context getThisContext() {
		return AppointmentExpressActivity.this;
	}
}
