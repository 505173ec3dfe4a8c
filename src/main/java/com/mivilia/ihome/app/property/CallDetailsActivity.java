/*
 * Shows the detail of one service call, identified by the serviceSid extra, and lets the owner act
 * on it. onCreate binds the views first, reads the sid, then starts two HomeApi requests: one for
 * the count of waiting messages, which drives the badge, and one for the call itself, whose result
 * is stored in serviceMain and drawn by init according to its status string. All clicks go through
 * onClick, which opens dialogs for calling the responder, revoking, rating, marking unsolved and
 * reading a past rating. Most of these read serviceMain, so they rely on the detail request having
 * succeeded.
 */
package com.mivilia.ihome.app.property;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HomeApi;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.common.PictureShowActivity;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialog;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.app.util.DialogShowUtils;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.home.ServiceEvaluationParam;
import com.mivilia.ihome.module.home.ServiceMainTo;
import com.mivilia.ihome.module.home.ServiceReturnParam;
import com.mivilia.library.utils.DateUtil;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 呼叫详情页
 */
public class CallDetailsActivity extends BaseActivity implements View.OnClickListener {

	//大片布局里面的本地图片
	private LinearLayout mLayoutImage;

	//实例化view
	private RelativeLayout llButton, llOver, llReply, llResult;

	/**
	 * Views filled from serviceMain in init; tvNews is the waiting-message badge and tvText the
	 * status banner.
	 */
	private TextView tvDate, tvDesc, tvText, tvNews, tvHead, mRpDate,
			mRpDesc, mResponsePhone, mResultEvaluation;

	/**
	 * This is null until findServiceMainBySid succeeds. The revoke handler checks it for null;
	 * the others run only after the detail has loaded.
	 */
	private ServiceMainTo serviceMain;// 维保

	/**
	 * Sent with every request. getStringExtra replaces this empty default with null when the
	 * launching intent has no serviceSid extra.
	 */
	private String serviceSid = "";

	//物业回复内容
	private LinearLayout llRpImage;
	/**
	 * Revoke button. init hides it with INVISIBLE, so it keeps its space, for statuses 2, 4, 6 and
	 * 9; it stays usable only for other statuses.
	 */
	private Button mCancelReport;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_call_details);

		// Views must be bound before the requests below start, because the callbacks of those
		// requests write into these fields.
		findById();

		// The sid is read before both requests because each of them sends it.
		initIntentDatas();

		initNews();

		// 初始化数据
		initDatas();
	}


	/**
	 * 绑定id
	 */
	private void findById() {
		findViewById(R.id.back).setOnClickListener(this);
		TextView btnLeaveMsg = (TextView) findViewById(R.id.btn_leave_msg);
		btnLeaveMsg.setOnClickListener(this);

		//		初始化物业发布的内容
		tvDate = (TextView) findViewById(R.id.tv_date);
		tvDesc = (TextView) findViewById(R.id.tv_desc);
		mLayoutImage = (LinearLayout) findViewById(R.id.ll_image);

		//		等待回复布局里面的信息
		tvNews = (TextView) findViewById(R.id.tv_news_num);
		tvText = (TextView) findViewById(R.id.tv_text);

		//		物业回复内容
		llReply = (RelativeLayout) findViewById(R.id.ll_reply);
		tvHead = (TextView) findViewById(R.id.tv_head);
		mRpDate = (TextView) findViewById(R.id.rp_date);
		mRpDesc = (TextView) findViewById(R.id.rp_desc);
		llRpImage = (LinearLayout) findViewById(R.id.rp_image);

		//		最下面的提交数据
		Button btnEvaluation = (Button) findViewById(R.id.btn_evaluation);
		btnEvaluation.setOnClickListener(this);
		Button btnUnsovled = (Button) findViewById(R.id.btn_unsolved);
		btnUnsovled.setOnClickListener(this);
		llButton = (RelativeLayout) findViewById(R.id.ll_button);
		llOver = (RelativeLayout) findViewById(R.id.ll_over);

		//		显示我的评价
		llResult = (RelativeLayout) findViewById(R.id.ll_result);
		mResultEvaluation = (TextView) findViewById(R.id.tv_result_evaluation);
		Button btnReadEvaluation = (Button) findViewById(R.id.btn_read_evaluation);
		btnReadEvaluation.setOnClickListener(this);

		//		撤销提报
		mCancelReport = (Button) findViewById(R.id.cancel_report);
		mCancelReport.setOnClickListener(this);

		// 联系物业
		mResponsePhone = (TextView) findViewById(R.id.tv_phone);
		// The responder's phone is drawn underlined and acts as a button that opens the dial
		// confirmation.
		mResponsePhone.setOnClickListener(this);
		//下划线
		mResponsePhone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		//抗锯齿
		mResponsePhone.getPaint().setAntiAlias(true);
	}

	
	/**
	 * 初始化参数
	 */
	private void initIntentDatas() {
		serviceSid = getIntent().getStringExtra("serviceSid");
	}

	/**
	 * 留言消息
	 */
	private void initNews() {
		HomeApi api = ApiClient.create(HomeApi.class);
		// Asks the server how many messages are waiting for this call. A success code of 0 means
		// the data field holds the count.
		api.getMessageWaitQtyByService(serviceSid, new HttpCallback<MessageTo<Integer>>(this) {
			@SuppressLint("SetTextI18n")
			@Override
			public void success(MessageTo<Integer> msg, Response response) {
				if (msg != null && msg.getSuccess() == 0) {
					// A positive count is shown on the badge, e.g. 3 shows "3"; zero or less
					// removes the badge with GONE.
					if (msg.getData() > 0) {
						tvNews.setVisibility(View.VISIBLE);
						tvNews.setText("" + msg.getData());
					} else {
						tvNews.setVisibility(View.GONE);
					}
				} else {
					// Any non-zero success code shows the server's message as a toast instead.
					AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
				}
			}
	
			@Override
			public void failure(RetrofitError error) {
				super.failure(error);
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		HomeApi api = ApiClient.create(HomeApi.class);
		final CustomDialogFragment customDialog = new  CustomDialogFragment();
		// A progress dialog covers the page until the detail request ends. Success and failure
		// both dismiss it with the state-loss variant, so a reply that arrives after the activity
		// has saved its state does not throw.
		customDialog.show(getSupportFragmentManager(), "");
		api.findServiceMainBySid(serviceSid, new HttpCallback<MessageTo<ServiceMainTo>>(this) {
			@Override
			public void success(final MessageTo<ServiceMainTo> msg, Response response) {
				customDialog.dismissAllowingStateLoss();
				if (msg != null && msg.getSuccess() == 0) {
					// The result is stored and drawn inside runOnUiThread because init creates and
					// edits views.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							serviceMain = msg.getData();

							init();
						}
					});
				} else {
					AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				customDialog.dismissAllowingStateLoss();
				super.failure(error);
			}
		});
	}


	/**
	 * Draws serviceMain: the owner's description, creation time and photos first, then the reply
	 * section chosen by the status string. Statuses other than 2, 4, 6 and 9 get none of the reply
	 * views, so those keep the layout's own visibility.
	 */
	private void init() {
		//		初始化物业发布的信息
		if (!TextUtils.isEmpty(serviceMain.getServiceDesc())) {
			tvDesc.setText(serviceMain.getServiceDesc());
		}
		if (serviceMain.getCreatedOn() != null) {
			tvDate.setText(DateUtil.getDateTimeFormat("yyyy.MM.dd HH:mm:ss", serviceMain.getCreatedOn())); // 创建日期
		}
		if (!TextUtils.isEmpty(serviceMain.getServiceImages())) {
			// Image paths are separated by semicolons and each becomes a square thumbnail sized by
			// getLayoutParam, e.g. "a.jpg;b.jpg" adds two views.
			String[] path = serviceMain.getServiceImages().split(";");
			for (int i = 0 ; i < path.length; i++){
				ImageView image = new ImageView(this) ;
				image.setLayoutParams(getLayoutParam());
				//调用MainApp的getImagePath方法获取图片地址
				mImageLoader.displayImage(MainApp.getImagePath(path[i]), image);
				//设置照片缩放方式
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				mLayoutImage.addView(image) ;
				
				//设置标签为第几张照片。
				image.setTag(R.id.tag_first,i);
				image.setTag(R.id.tag_second,serviceMain.getServiceImages());
				
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						int index=(int)v.getTag(R.id.tag_first);
						String mPath=(String)v.getTag(R.id.tag_second);
						Intent intent=new Intent(getThisContext(), PictureShowActivity.class);
						intent.putExtra("index",index);
						intent.putExtra("path",mPath);
						startActivity(intent);
					}
				});
			}
		}
		
		//物业未回复消息
		if ("2".equals(serviceMain.getServiceStatus())) {
			mCancelReport.setVisibility(View.INVISIBLE);
			llReply.setVisibility(View.VISIBLE);
			if (serviceMain.getResponseUser() != null) {
				tvHead.setText(serviceMain.getResponseUser().getName());
				mResponsePhone.setText(serviceMain.getResponseUser().getPhone());
			}
			if (serviceMain.getResponseTime() != null) {
				mRpDate.setText(DateUtil.getDateTimeFormat("yyyy.MM.dd HH:mm:ss", serviceMain.getResponseTime()));
			}
			tvText.setText("呼叫已被响应!物业小伙伴正在积极的处理中!");
			tvText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.no_response_ic, 0, 0);
			tvText.setCompoundDrawablePadding(13);
		} else if ("4".equals(serviceMain.getServiceStatus())) {//物业回复消息未评价
			mCancelReport.setVisibility(View.INVISIBLE);
			llReply.setVisibility(View.VISIBLE);
			llOver.setVisibility(View.VISIBLE);
			tvText.setVisibility(View.GONE);
			if (serviceMain.getResponseUser() != null) {
				tvHead.setText(serviceMain.getResponseUser().getName());
				mResponsePhone.setText(serviceMain.getResponseUser().getPhone());
			}
			llButton.setVisibility(View.VISIBLE);
			if (serviceMain.getResponseTime() != null) {
				mRpDate.setText(DateUtil.getDateTimeFormat("yyyy.MM.dd HH:mm:ss", serviceMain.getResponseTime()));
			}
			mRpDesc.setText(serviceMain.getReplyDesc());
			if (!TextUtils.isEmpty(serviceMain.getReplyImages())) {
				// Reply photos use the same tag scheme as the owner's photos but point at the
				// reply image string.
				String [] imageId = serviceMain.getReplyImages().split(";");
				for(int i=0 ;i<imageId.length;i++){
					ImageView rpImage = new ImageView(this);
					rpImage.setLayoutParams(getLayoutParam());
					rpImage.setTag(R.id.tag_first,i);
					rpImage.setTag(R.id.tag_second,serviceMain.getReplyImages());
					rpImage.setScaleType(ImageView.ScaleType.FIT_XY);
					mImageLoader.displayImage(MainApp.getImagePath(imageId[i]), rpImage);
					rpImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int index=(int)v.getTag(R.id.tag_first);
							Intent intent=new Intent(getThisContext(),PictureShowActivity.class);
							intent.putExtra("index",index);
							intent.putExtra("path",(String)v.getTag(R.id.tag_second));
							startActivity(intent);
						}
					});
					llRpImage.addView(rpImage);
				}
			}

		} else if ("6".equals(serviceMain.getServiceStatus())||"9".equals(serviceMain.getServiceStatus())) {//已评价
			mCancelReport.setVisibility(View.INVISIBLE);
			llReply.setVisibility(View.VISIBLE);
			tvText.setVisibility(View.GONE);
			llResult.setVisibility(View.VISIBLE);
			if (serviceMain.getResponseUser() != null) {
				tvHead.setText(serviceMain.getResponseUser().getName());
				mResponsePhone.setText(serviceMain.getResponseUser().getPhone());
			}
			if (serviceMain.getResponseTime() != null) {
				mRpDate.setText(DateUtil.getDateTimeFormat("yyyy.MM.dd HH:mm:ss", serviceMain.getResponseTime()));
			}
			mRpDesc.setText(serviceMain.getReplyDesc());
			if (!TextUtils.isEmpty(serviceMain.getReplyImages())) {
				String[] imageId = serviceMain.getReplyImages().split(";");
				for (int i = 0; i < imageId.length; i++) {
					ImageView rpImage = new ImageView(this);
					rpImage.setLayoutParams(getLayoutParam());
					rpImage.setTag(R.id.tag_second,serviceMain.getReplyImages());
					rpImage.setTag(R.id.tag_first,i);
					rpImage.setScaleType(ImageView.ScaleType.FIT_XY);
					mImageLoader.displayImage(MainApp.getImagePath(imageId[i]), rpImage);
					rpImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int index=(int)v.getTag(R.id.tag_first);
							Intent intent=new Intent(getThisContext(),PictureShowActivity.class);
							intent.putExtra("index",index);
							intent.putExtra("path",(String)v.getTag(R.id.tag_second));
							startActivity(intent);
						}
					});
					llRpImage.addView(rpImage);
				}
			}
			llButton.setVisibility(View.GONE);
			// The summary sentence follows the third score: 1 or 2 is dissatisfied, 3 is neutral,
			// and above 3 is satisfied. A score of zero or below leaves the text as it was.
			if (serviceMain.getEvaluationItem3() != null) {
				if (serviceMain.getEvaluationItem3() > 0 && serviceMain.getEvaluationItem3() < 3) {
					mResultEvaluation.setText("我对这次问题的解决感到十分不满！");
				} else if (serviceMain.getEvaluationItem3() == 3) {
					mResultEvaluation.setText("我对这次问题的解决感到一般！");
				} else if (serviceMain.getEvaluationItem3() > 3) {
					mResultEvaluation.setText("我对这次问题的解决感到十分满意！");
				}
			}
		}
	}
	/**
	 * 最外层点击事件
	 *
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back: // 返回
			this.finish();
			break;
		case R.id.btn_leave_msg: //留言
			// The badge is hidden before the null check, so it disappears even when the detail has
			// not loaded and nothing opens.
			tvNews.setVisibility(View.INVISIBLE);
			// 留言
			if (serviceMain != null) {
				Intent intent = new Intent(this, LeaveMessageActivity.class);
				intent.putExtra("Sid", serviceMain.getServiceSid());
				startActivity(intent);
			}
			break;
		case R.id.cancel_report: // 撤销提报
			cancelReportShowDialog();
			break;
		case R.id.tv_phone: //拨打电话
			dialogDialMobileShow();
			break;
		case R.id.btn_evaluation: //评价
			evaluationShow();
			break;
		case R.id.btn_unsolved: //未解决
			unsolvedShow();
			break;
		case R.id.btn_read_evaluation: //查看我的评价
			readEvaluationShow();
			break;
		default:
			break;
		}
	}

	/**
	 * 联系负责人的电话页
	 */
	private void dialogDialMobileShow() {
		// After the user confirms, the responder's phone is dialled directly with ACTION_CALL.
		// From API 23 on, the CALL_PHONE permission is checked at run time; when it is missing, a
		// request is made with code 1 and no call is placed on that tap.
		DialogShowUtils.customViewDialog(this, "即刻为您联系此负责人", "", new DialogShowUtils.Call() {

			@Override
			public void callback() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
						requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
					} else {
						startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + serviceMain.getResponseUser().getPhone())));
					}
				}else {
					startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + serviceMain.getResponseUser().getPhone())));
				}
			}
		});
	}

	/**
	 * 撤销提报的提示页
	 */
	private void cancelReportShowDialog() {
		DialogShowUtils.customViewDialog(getThisContext(), "确定要撤销这条提报吗？", "", new DialogShowUtils.Call() {
			@Override
			public void callback() {
				if (serviceMain == null) {
					return;
				}
				HomeApi api = ApiClient.create(HomeApi.class);
				// Sends the call sid, the signed-in user's sid from mUserHelper, and the new-order
				// flag turned into a string by concatenation.
				api.revokeServiceMain2(serviceMain.getServiceSid(), mUserHelper.getSid(),serviceMain.getIsNewOrder()+"", new HttpCallback<MessageTo<ServiceMainTo>>(CallDetailsActivity.this) {
					@Override
					public void success(MessageTo<ServiceMainTo> msg, Response response) {
						if (msg != null && msg.getSuccess() == 0) {
							// On success the caller receives RESULT_OK with the revoked sid, and
							// then this page closes.
							Intent intent = new Intent();
							intent.putExtra("serviceSid", serviceMain.getServiceSid());
							setResult(Activity.RESULT_OK, intent);
							CallDetailsActivity.this.finish();
						} else {
							AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
						}
					}

					@Override
					public void failure(RetrofitError error) {
						super.failure(error);
					}
				});
			}
		});
	}

	/**
	 * 查看我的评价
	 */
	private void readEvaluationShow() {
		// Read-only view of a past rating: the comment and the three star values come from
		// serviceMain. A null score leaves its bar at the layout's value. Because the dialog is
		// not cancelable, only the X icon closes it.
		final CustomDialog dialog = new CustomDialog(this, R.layout.read_evaluation, R.style.myDialogTheme);
		ImageView ivReadClose = (ImageView) dialog.findViewById(R.id.read_close);
		ivReadClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView mReContent = (TextView) dialog.findViewById(R.id.my_evaluation_content);
		mReContent.setText(serviceMain.getEvaluationDesc());
		RatingBar mRate01 = (RatingBar) dialog.findViewById(R.id.rb_rate01);
		if (serviceMain.getEvaluationItem1() != null){
			mRate01.setRating(serviceMain.getEvaluationItem1());
		}
		RatingBar mRate02 = (RatingBar) dialog.findViewById(R.id.rb_rate02);
		if (serviceMain.getEvaluationItem2() != null){
			mRate02.setRating(serviceMain.getEvaluationItem2());
		}
		RatingBar mRate03 = (RatingBar) dialog.findViewById(R.id.rb_rate03);
		if (serviceMain.getEvaluationItem3() != null){
			mRate03.setRating(serviceMain.getEvaluationItem3());
		}
		TextView mSatisfaction = (TextView) dialog.findViewById(R.id.satisfaction);
		// The null test is repeated in each branch because getEvaluationItem3 is boxed, and
		// comparing a null value would throw on unboxing.
		if (serviceMain.getEvaluationItem3() != null && serviceMain.getEvaluationItem3() > 0 && serviceMain.getEvaluationItem3() < 3) {
			mSatisfaction.setText("我对这次问题的解决感到十分不满！");
		} else if (serviceMain.getEvaluationItem3() != null && serviceMain.getEvaluationItem3() == 3){
			mSatisfaction.setText("我对这次问题的解决感到一般!");
		} else if (serviceMain.getEvaluationItem3() != null && serviceMain.getEvaluationItem3() > 3){
			mSatisfaction.setText("我对这次问题的解决感到十分满意！");
		}
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 未解决的评价页面
	 */
	private void unsolvedShow() {
		// Form for reporting that the reply did not solve the problem. Back press and outside taps
		// close it, as does the X icon.
		final CustomDialog dialog = new CustomDialog(this, R.layout.return_back_deals, R.style.myDialogTheme);
		ImageView unsolvedClose = (ImageView) dialog.findViewById(R.id.unsolved_close);
		final EditText unsolvedReason = (EditText) dialog.findViewById(R.id.unsolved_reason);
		Button btnSubmit = (Button) dialog.findViewById(R.id.btn_submit);
		final TextView mTip = (TextView) dialog.findViewById(R.id.tip);
		unsolvedReason.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}
			@SuppressLint("SetTextI18n")
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The limit is only announced: above 100 characters a toast appears on each change
				// and the counter goes negative, e.g. 105 characters shows -5.
				if(s.length()>100){
					AndTools.showToast(getThisContext(), "只能输入100字哦");
				}
				mTip.setText("还可以输入" + (100 - s.length()) + "字");
			}
			public void afterTextChanged(Editable s) {
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whitespace-only input is refused by trimming, but the untrimmed text is what
				// gets sent.
				if (TextUtils.isEmpty(unsolvedReason.getText().toString().trim())) {
					AndTools.showToast(getThisContext(), "请输入未解决原因，以便于您的问题被准确处理");
				} else {
					ServiceReturnParam mParams = new ServiceReturnParam();
					mParams.setOwnerSid(mUserHelper.getSid());
					mParams.setServiceSid(serviceMain.getServiceSid());
					mParams.setReturnDesc(unsolvedReason.getText().toString());
					HomeApi api = ApiClient.create(HomeApi.class);
					api.addServiceReturn(mParams, new HttpCallback<MessageTo<ServiceMainTo>>(getThisContext()) {
						@Override
						public void success(MessageTo<ServiceMainTo> msg, Response response) {
							if (msg != null && msg.getSuccess() == 0) {
								// On success this activity is started for the sid in the reply
								// with FLAG_ACTIVITY_CLEAR_TOP, so activities above an existing
								// instance in the task are cleared before it is shown.
								Intent intent = new Intent(getThisContext(), CallDetailsActivity.class);
								intent.putExtra("serviceSid", msg.getData().getServiceSid());
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
							} else {
								AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
							}
						}

						@Override
						public void failure(RetrofitError error) {
							super.failure(error);
						}
					});
				}
			}
		});
		unsolvedClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * 服务评价
	 */
	private void evaluationShow() {
		// Rating form with three star bars, a comment box and a remaining-characters counter.
		// setCancelable(false) is applied last, so back press does not close it; only the X icon
		// or a successful submit does.
		final CustomDialog dialog = new CustomDialog(this,
				R.layout.feedback_evaluation, R.style.myDialogTheme);
		final EditText evaluationContent = (EditText) dialog.findViewById(R.id.evaluation_content);
		final RatingBar mRate01 = (RatingBar) dialog.findViewById(R.id.rb_rate01);
		final RatingBar mRate02 = (RatingBar) dialog.findViewById(R.id.rb_rate02);
		final RatingBar mRate03 = (RatingBar) dialog.findViewById(R.id.rb_rate03);
		final TextView evaluationDesc = (TextView) dialog.findViewById(R.id.evaluation_desc);
		final TextView tip = (TextView) dialog.findViewById(R.id.tip);
		ImageView evaluationClose = (ImageView) dialog.findViewById(R.id.evaluation_close);
		Button mEvaluationSubmit = (Button) dialog.findViewById(R.id.evaluation_submit);

		// 监听edittext的字数
		evaluationContent.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@SuppressLint("SetTextI18n")
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// This is a counter only and the text is not cut, so 120 characters show -20.
				tip.setText("还可以输入" + (100-s.length()) + "字");
			}
			
			public void afterTextChanged(Editable s) {
			}
		});
		
		// 第1项评分,最少评1颗星
		mRate01.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// Any rating under 2 is forced to 1, so this bar cannot be left at zero; a rating
				// of 1.5 also drops to 1.
				if (rating < 2) {
					mRate01.setRating(1);
				}
			}
		});
		
		//第2项评分,最少要评1颗星
		mRate02.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				if (rating < 2) {
					mRate02.setRating(1);
				}
			}
		});
		
		mRate03.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@SuppressLint("SetTextI18n")
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// The third bar also sets the satisfaction sentence, using the same bands as init.
				// A zero rating is pushed back up to 1.
				if (rating > 0 && rating < 3) {
					evaluationDesc.setText("我对这次问题的解决感到十分不满！");
				} else if (rating == 3){
					evaluationDesc.setText("我对这次问题的解决感到一般!");
				} else if (rating > 3){
					evaluationDesc.setText("我对这次问题的解决感到十分满意！");
				} else {
					mRate03.setRating(1);
				}
			}
		});

		// 点击右上角的“X”的按钮
		evaluationClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// 点击提交按钮以后的动作
		mEvaluationSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an empty comment is refused. Unlike the unsolved form, the text is not
				// trimmed, so a comment of spaces alone passes.
				if (TextUtils.isEmpty(evaluationContent.getText().toString())) {
					AndTools.showToast(getThisContext(), "您还没写评论内容哦，请输入");
				} else {
					ServiceEvaluationParam mParam = new ServiceEvaluationParam();
					mParam.setOwnerSid(mUserHelper.getSid());
					mParam.setEvaluationDesc(evaluationContent.getText().toString());
					// Ratings are cast to int, which drops any half star, e.g. 3.5 is sent as 3.
					mParam.setEvaluationItem1((int) mRate01.getRating());
					mParam.setEvaluationItem2((int) mRate02.getRating());
					mParam.setEvaluationItem3((int) mRate03.getRating());
					mParam.setServiceSid(serviceMain.getServiceSid());

					HomeApi api = ApiClient.create(HomeApi.class);
					api.addServiceEvaluation(mParam, new HttpCallback<MessageTo<ServiceMainTo>>(getThisContext()) {
						@Override
						public void success(MessageTo<ServiceMainTo> msg, Response response) {
							if (msg != null && msg.getSuccess() == 0) {
								Intent intent = new Intent(getThisContext(), CallDetailsActivity.class);
								intent.putExtra("serviceSid", msg.getData().getServiceSid());
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
								// The dialog is dismissed only on success, so after a failed
								// submit the entered comment and ratings are still there.
								dialog.dismiss();
							} else {
								AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
							}
						}

						@Override
						public void failure(RetrofitError error) {
							super.failure(error);
						}
					});
				}
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Anonymous listeners call this to get a Context, because this inside them refers to the
	 * listener.
	 */
	@Override
	protected Context getThisContext() {
		return this;
	}

	/**
	 * 图片的布局参数：宽度为（屏幕宽度-113）/4，高度等于宽度，左边距13像素
	 * 
	 * @return
	 */
	public LinearLayout.LayoutParams getLayoutParam() {
		// On a 1080-pixel-wide screen this gives 967 / 4 = 241 by integer division, and the same
		// value is used for both width and height.
		int with = (AndTools.getScreenWidthPixels(this) - 113) / 4;
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(with,
				with);
		param.leftMargin = 13 ;
		return param;
	}


}
