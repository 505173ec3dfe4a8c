/*
 * Runs the app's home screen: it binds the tiles, side drawer, ad carousel and new-item badges,
 * and routes taps to feature screens or to the Bluetooth door flow. onCreate looks up the views
 * first, then fires network calls whose callbacks fill those views, so the view fields must be
 * bound before any callback runs. Ad data in list and the dot array tips are shared between the ad
 * callback and the page-change listener. Default SharedPreferences carry the "last seen"
 * timestamps sent with the badge query and a pending push payload under "data", which is routed
 * once and then cleared. Returning from apartment selection (request 201) or login (request 101)
 * with RESULT_OK reloads the affected parts.
 */
package com.mivilia.ihome.app;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.mivilia.common.api.ApartmentApi;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.CommonApi;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.WebApi;
import com.mivilia.common.helper.ApartmentInfoHelper;
import com.mivilia.common.helper.UserInfoHelper;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.aiKiaHut.AiKiaGoodsTableActivity;
import com.mivilia.ihome.app.asyntask.MainTask;
import com.mivilia.ihome.app.asyntask.TaskParams;
import com.mivilia.ihome.app.bulk.GroupPurchaseDetailActivity;
import com.mivilia.ihome.app.check.CheckedActivity;
import com.mivilia.ihome.app.community.CommunityBulletinActivity;
import com.mivilia.ihome.app.community.NoticeDetailActivity;
import com.mivilia.ihome.app.guest.GuestActivity;
import com.mivilia.ihome.app.login.LoginUserActivity;
import com.mivilia.ihome.app.message.HomeNewMessageActivity;
import com.mivilia.ihome.app.neighborhoodAround.NeighborhoodAroundActivity;
import com.mivilia.ihome.app.person.PersonalCenterActivity;
import com.mivilia.ihome.app.photo.util.Bimp;
import com.mivilia.ihome.app.photo.util.FileUtils;
import com.mivilia.ihome.app.position.ApartmentListActivity;
import com.mivilia.ihome.app.propertyCenter.PropertyCenterActivity;
import com.mivilia.ihome.app.propertyCenter.VoteDetailActivity;
import com.mivilia.ihome.app.propertyCenter.door.LoaderKeyData;
import com.mivilia.ihome.app.propertyCenter.door.LocalPosition;
import com.mivilia.ihome.app.propertyCenter.door.MyEntranceCardActivity;
import com.mivilia.ihome.app.propertyCenter.door.OneKeyOpenDoorActivity;
import com.mivilia.ihome.app.propertyCenter.express.AppointmentExpressActivity;
import com.mivilia.ihome.app.propertyCenter.payment.PaymentDetailActivity;
import com.mivilia.ihome.app.propertyCenter.property.CallDetailsActivity;
import com.mivilia.ihome.app.propertyCenter.property.LeaveMessageActivity;
import com.mivilia.ihome.app.shops.NeighborhoodShopsActivity;
import com.mivilia.ihome.app.util.AutoScrollPoster;
import com.mivilia.ihome.app.util.CustomDialog;
import com.mivilia.ihome.app.util.ZipUtils;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.apartment.HomeMenuTo;
import com.mivilia.ihome.module.common.AdInfoTo;
import com.mivilia.ihome.module.common.TipParam;
import com.mivilia.ihome.module.common.TipTo;
import com.mivilia.ihome.module.key.KeyTo;
import com.mivilia.library.utils.ConfigUtil;
import com.mivilia.library.utils.DateUtil;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 主页
 */
public class MainActivity extends SlidingFragmentActivity implements View.OnClickListener, View.OnTouchListener,
		ViewPager.OnPageChangeListener, View.OnLongClickListener {
	private TextView apartmentName;
	private AutoScrollPoster mPosterView;
	private ImageView mAdvertisingBanner;
	private TextView tvNeigborCircle, tvCommunity;
	private TextView mShopName;
	private ImageView mShopIcon;
	private TextView mPropertyCenter;
	private ImageView ivTip;
	/**
	 * One indicator dot per ad, rebuilt on each successful ad load; selectImageBack reads it to
	 * mark the current page, and it stays null until an ad response arrives with items.
	 */
	private ImageView[] tips;
	private LinearLayout llPoint;

	/**
	 * Kept as a field because the tap, long-press and dialog handlers all animate this tile.
	 */
	private RelativeLayout rlHouse;
	/**
	 * 广告集合
	 */
	private List<AdInfoTo> list = new ArrayList<AdInfoTo>();
	private static final String TAG = "MainActivity";
	/**
	 * Code 1 is shared by the location permission request and the Bluetooth enable request, so
	 * onRequestPermissionsResult and onActivityResult can both receive it.
	 */
	private static final int REQUEST_ENABLE_BT = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title window feature has to be requested before content is set, so this precedes
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ShareSDK.initSDK(this);
		// Views are bound before the loaders below, because their callbacks and init write
		// straight into these fields.
		findById();
		// Routes any push payload saved earlier under "data" before the rest of the screen loads.
		pushMessage();
		initSlideMenu();
		init();
		loadTipQty();
		getAdInfo();
		versionUpdate();
		getModel();
		MobclickAgent.setDebugMode(true);
		// SDK在统计Fragment时，需要关闭Activity自带的页面统计，
		// 然后在每个页面中重新集成页面统计的代码(包括调用了 onResume 和 onPause 的Activity)。
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);

		// Starts the key loader; getKeyList later reads its key list to decide which door screen
		// to open.
		LoaderKeyData.getInstance(getApplication());

		// On API 23 and above the location helper starts at once only if coarse location is
		// already granted; otherwise it waits for onRequestPermissionsResult. Below API 23 it
		// starts directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					requestPermissions(
							new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_ENABLE_BT
					);
				}
			} else {
				LocalPosition.getInstance(getApplication());
			}
		} else {
			LocalPosition.getInstance(getApplication());
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// The location helper is started for request code 1 whatever grantResults contains,
		// including a denial.
		if(requestCode == REQUEST_ENABLE_BT) {
			LocalPosition.getInstance(getApplication());
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	//获取小区（户）模块配置
	private void getModel() {
		// Without a stored apartment sid no request is sent and the shop tile keeps its layout
		// defaults.
		String sid = ApartmentInfoHelper.getInstance(getApplication()).getSid();
		if (!TextUtils.isEmpty(sid)) {
			final ApartmentApi api = ApiClient.create(ApartmentApi.class);
			api.findModelBySid(sid,
					new HttpCallback<MessageTo<HomeMenuTo>>(getThisContext()) {
						@Override
						public void success(MessageTo<HomeMenuTo> msg,
																Response response) {
							// A success code of 0 marks a good response; any other code shows the
							// server message as a toast and leaves the tile unchanged.
							if (msg.getSuccess() == 0) {
								HomeMenuTo homeMenuTo = msg.getData();
								Map<String, String> modelShop = homeMenuTo.getModelShop();
								if (modelShop != null) {
									setModelShop(modelShop);
								} else {
									mShopIcon.setImageResource(R.drawable.house_icon);
									mShopName.setText("爱家小屋");
								}
							} else {
								Toast.makeText(getThisContext(), msg.getMessage(), Toast.LENGTH_LONG).show();
							}
						}


						@Override
						public void failure(RetrofitError error) {
							super.failure(error);
						}
					});
		}
	}

	/**
	 * 判断在线装修
	 *
	 * @param modelShop
	 */
	private void setModelShop(Map<String, String> modelShop) {
		// Only "0" and "1" change the tile: "0" loads the remote icon (icon path plus
		// "_android.png") and server name, "1" restores the built-in icon and name, and any other
		// value or a missing key leaves the tile as it was.
		String value = modelShop.get("enable");
		if (TextUtils.equals(value, "0")) {
			BitmapUtils bitmapUtils = new BitmapUtils(getThisContext());
			bitmapUtils.display(mShopIcon, MainApp.getImagePath(modelShop.get
					("icon")) + "_android.png");
			mShopName.setText(modelShop.get("name"));

		} else if (TextUtils.equals(value, "1")) {
			mShopIcon.setImageResource(R.drawable.house_icon);
			mShopName.setText("爱家小屋");
		}
	}

	/**
	 * 获取loading动画
	 */
	private void getLoadInformation() {
		// Fetches the loading-animation descriptor for the current apartment; nothing is sent when
		// no apartment sid is stored.
		if (!TextUtils.isEmpty(ApartmentInfoHelper.getInstance(this).getSid())) {
			WebApi api = ApiClient.create(WebApi.class);
			api.loading(
					ApartmentInfoHelper.getInstance(this).getSid(),
					new HttpCallback<MessageTo<String>>(this) {
						@Override
						public void success(MessageTo<String> msg, Response response) {
							if (msg != null) {
								if (msg.getSuccess() == 0) {
									if (msg.getData() != null) {
										String jsonString = msg.getData();
										SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getThisContext());
										String localInfo = ConfigUtil.getString(sp, "loading", "");
										// The download runs only when the JSON differs from the
										// copy cached under "loading", so an unchanged descriptor
										// costs one request and no file transfer.
										if (TextUtils.isEmpty(localInfo)
												||
												!TextUtils.equals(localInfo, jsonString)) {
											JSONObject object = JSON.parseObject(jsonString);
											Log.d(TAG, jsonString);
											String mContextPath = object.getString(
													"context-path");
											String mDownLoadUrl = object.getString("url");
											downLoadFile(mDownLoadUrl, mContextPath);
											// The new JSON is cached right after the download
											// thread is started, without waiting for the download
											// or unzip to finish.
											ConfigUtil.saveString(sp, "loading", jsonString);
										}

									}
								}else {
									Toast.makeText(getThisContext(), msg.getMessage(),
											Toast
											.LENGTH_LONG).show();
								}
							}
						}


						@Override
						public void failure(RetrofitError error) {
							super.failure(error);
						}
					});
		}
	}


	/**
	 * 加载文件
	 *
	 * @param loadUrl 下载地址
	 * @param path    文件路径
	 */
	private void downLoadFile(final String loadUrl, final String path) {
		// Runs on a plain background thread because it does blocking network and file I/O; any
		// IOException is only printed and nothing is reported to the UI.
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					File target = new File(MainApp.DefaultValue.Load_File_PATH, path + ".zip");
					// The target "<path>.zip" must resolve inside the load folder; for example a
					// path of "../x" resolves outside it, and the method returns before any
					// connection is opened.
					if (!isInsideFolder(new File(MainApp.DefaultValue.Load_File_PATH), target)) {
						return;
					}
					URL mUrl = new URL(loadUrl);
					HttpURLConnection httpUrlConnection = (HttpURLConnection) mUrl.openConnection();
					httpUrlConnection.setConnectTimeout(5 * 1000);
					httpUrlConnection.setRequestMethod("GET");// 请求方式
					httpUrlConnection.setRequestProperty("Charset", "UTF-8");
					httpUrlConnection.connect();
					// Only HTTP 200 writes a file; any other status ends the thread silently.
					if (httpUrlConnection.getResponseCode() == 200) {
						// 创建文件件
						File file1 = new File(MainApp.DefaultValue.Load_File_PATH);
						if (!file1.exists()) {
							file1.mkdirs();
						}
						InputStream inputStream = httpUrlConnection.getInputStream();
						if (inputStream != null) {
							File file = new File(MainApp.DefaultValue.Load_File_PATH, path + ".zip");
							FileOutputStream fileOutputStream = new FileOutputStream(file);// 达到文件输出
							// 读取大量数据分段执行
							byte[] buffer = new byte[1024 * 8];
							// Copies in 8 KB chunks until read returns -1 at end of stream,
							// writing only the ch bytes actually read each time.
							int ch = 0;
							while ((ch = inputStream.read(buffer, 0, buffer.length)) != -1) {
								fileOutputStream.write(buffer, 0, ch);
							}
							fileOutputStream.flush();
							fileOutputStream.close();
							inputStream.close();
							httpUrlConnection.disconnect();
							String in = MainApp.DefaultValue.Load_File_PATH + "/" + path + ".zip";
							String out = MainApp.DefaultValue.Load_File_PATH + "/";

							// The archive is unpacked into the load folder itself, next to the
							// downloaded zip.
							ZipUtils.upZipFile(in, out);

						}
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private static boolean isInsideFolder(File base, File file) throws IOException {
		// The trailing separator stops prefix matches: with base "/data/load", a file
		// "/data/loader.zip" gives "/data/loader.zip", which does not start with "/data/load/", so
		// it is rejected.
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}


	private void pushMessage() {

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getThisContext());
		// An empty string means no pending push; otherwise it holds the JSON saved for a
		// notification, with at least "type" and "sid".
		String data = ConfigUtil.getString(sp,"data","");
		if (TextUtils.isEmpty(data)) {
			Log.d(TAG, "data is empty");
		} else {
			JSONObject jsonObject = JSONObject.parseObject(data);
			// "type" is stored as a string and parsed to an int; jumpActivity switches on it.
			int type = Integer.parseInt(jsonObject.getString("type"));

			// When isRunningForeground returns true, the target intent is built from a package
			// context for the top activity of the first running task; otherwise this activity is
			// used.
			if(isRunningForeground(getThisContext()))
			{
				ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
				ActivityManager.RunningTaskInfo runningTaskInfo = activityManager.getRunningTasks(1).get(0);
				ComponentName cn = runningTaskInfo.topActivity;
				Context c = null;
				try {
					c = createPackageContext(cn.getPackageName(), CONTEXT_IGNORE_SECURITY|CONTEXT_INCLUDE_CODE);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				jumpActivity(type,c,data);
			}else{
				jumpActivity(type,this,data);
			}

		}
	}

	private void jumpActivity(int type,Context c,String data){
		// Each known type, 1 to 12, opens one screen, passes "sid" under the key that screen
		// reads, and then clears "data" so the same push is not routed again on the next launch.
		String sid = JSONObject.parseObject(data).getString("sid");
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

		// The sid goes under different extra names per screen: "mode" for types 1, 3 and 4,
		// "expressSid" for 6, "billSid" for 7, "voteSid" for 8, "Sid" for 9, and "url" for 10,
		// where the sid value is the page address. Types 2, 5, 11 and 12 pass nothing.
		switch (type) {
			case 1:
				Intent i = new Intent(c, CallDetailsActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("mode", sid);
				startActivity(i);
				// Clearing after startActivity marks the payload as handled; a type outside 1 to
				// 12 matches no case, so "data" is left in place and is read again on the next
				// onCreate.
				ConfigUtil.saveString(sp,"data","");
				break;

			case 2:
				Intent mi = new Intent(c, HomeNewMessageActivity.class);
				mi.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(mi);
				ConfigUtil.saveString(sp,"data","");
				break;

			case 3:

				Intent intent3 = new Intent(c, NoticeDetailActivity.class);
				intent3.putExtra("mode", sid);
				intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				startActivity(intent3);
				ConfigUtil.saveString(sp,"data","");
				break;

			case 4:

				Intent intent4 = new Intent(c, GroupPurchaseDetailActivity.class);
				// Same value as sid above, read again from the payload.
				intent4.putExtra("mode", JSONObject.parseObject(data).getString("sid"));
				intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent4);
				ConfigUtil.saveString(sp,"data","");
				break;

			case 5:

				Intent intent5 = new Intent(c, PersonalCenterActivity.class);
				intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent5);
				ConfigUtil.saveString(sp,"data","");
				break;

			case 6:
				Intent express = new Intent(c, AppointmentExpressActivity.class);
				express.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				express.putExtra("expressSid", sid);
				startActivity(express);
				ConfigUtil.saveString(sp,"data","");

				break;
			// Types 7 to 9, 11 and 12 start without FLAG_ACTIVITY_NEW_TASK, unlike the other
			// cases.
			case 7:
				Intent payMent = new Intent(c, PaymentDetailActivity.class);
				payMent.putExtra("billSid", sid);
				startActivity(payMent);
				ConfigUtil.saveString(sp,"data","");

				break;
			case 8:

				Intent vote = new Intent(c, VoteDetailActivity.class);
				vote.putExtra("voteSid", sid);
				startActivity(vote);
				ConfigUtil.saveString(sp,"data","");

				break;
			case 9:
				Intent leave = new Intent(c, LeaveMessageActivity.class);
				leave.putExtra("Sid", sid);
				startActivity(leave);
				ConfigUtil.saveString(sp,"data","");

				break;
			case 10:

				Intent webView = new Intent(c, WebViewActivity.class);
				webView.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				webView.putExtra("url", sid);
				startActivity(webView);
				ConfigUtil.saveString(sp,"data","");

				break;
			case 11:
				Intent intent11 = new Intent(c, MyEntranceCardActivity.class);
				startActivity(intent11);
				ConfigUtil.saveString(sp,"data","");

				break;
			case 12:
				Intent intent12 = new Intent(c, HomeNewMessageActivity.class);
				startActivity(intent12);
				ConfigUtil.saveString(sp,"data","");
				break;

		}
	}

	private boolean isRunningForeground(Context context) {
		// Scans running processes for the one named after this package and returns true only when
		// that process is found and its importance is anything other than IMPORTANCE_FOREGROUND;
		// if it is not found the result is false.
		boolean isRunning =false;
		ActivityManager am =
				(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses =
				am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if(appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
					isRunning = true;
				}
				break;
			}
		}
		return isRunning;
	}


	/**
	 * app版本升级
	 */
	private void versionUpdate() {
		// The task is created with false as its second argument and run once per onCreate with
		// empty params.
		TaskParams params = new TaskParams();
		MainTask.UpdateTask dbTask = new MainTask.UpdateTask(getThisContext(), false);
		dbTask.execute(params);
	}

	/**
	 * 初始化控件
	 */
	private void findById() {
		//右边侧边栏
		ImageView ivMore = (ImageView) findViewById(R.id.iv_home_select);
		// Tiles get a click listener for navigation and, for most of them, the touch listener for
		// the press-scale animation.
		ivMore.setOnClickListener(this);
		//个人中心
		ImageView ivUser = (ImageView) findViewById(R.id.home_user);
		ivUser.setOnClickListener(this);
		ImageView ivNews = (ImageView) findViewById(R.id.iv_home_news);
		ivNews.setOnClickListener(this);
		apartmentName = (TextView) findViewById(R.id.tv_apartment_name);
		apartmentName.setOnClickListener(this);
		//邻里圈
		RelativeLayout rlNeighborCircle = (RelativeLayout) findViewById(R.id.rl_neighbors_circle);
		rlNeighborCircle.setOnClickListener(this);
		rlNeighborCircle.setOnTouchListener(this);
		//社区公告
		RelativeLayout rlCommunityBulletin = (RelativeLayout) findViewById(R.id.rl_community_bulletin);
		rlCommunityBulletin.setOnClickListener(this);
		rlCommunityBulletin.setOnTouchListener(this);
		//出入查验
		RelativeLayout rlCheckCheck = (RelativeLayout) findViewById(R.id.rl_check_check);
		rlCheckCheck.setOnClickListener(this);
		rlCheckCheck.setOnTouchListener(this);
		//电子团购
		RelativeLayout rlBulk = (RelativeLayout) findViewById(R.id.rl_bulk);
		rlBulk.setOnClickListener(this);
		rlBulk.setOnTouchListener(this);
		//邻里商圈
		RelativeLayout rlNeighborhoodShops = (RelativeLayout) findViewById(R.id.rl_neighborhood_shops);
		rlNeighborhoodShops.setOnClickListener(this);
		rlNeighborhoodShops.setOnTouchListener(this);
		//访客徽章
		RelativeLayout rlVisitorBadge = (RelativeLayout) findViewById(R.id.rl_visitor_badge);
		rlVisitorBadge.setOnClickListener(this);
		rlVisitorBadge.setOnTouchListener(this);
		//单元门
		rlHouse = (RelativeLayout) findViewById(R.id.rl_unit_door);
		rlHouse.setOnClickListener(this);
		// The unit door tile gets a long-press listener instead of the touch animation, so tap and
		// long press open the door screen with different type values.
		rlHouse.setOnLongClickListener(this);
		RelativeLayout rlCallProperty = (RelativeLayout) findViewById(R.id.rl_call_property);
		rlCallProperty.setOnClickListener(this);
		rlCallProperty.setOnTouchListener(this);
		mAdvertisingBanner = (ImageView) findViewById(R.id.iv_advertising_banner);

		tvNeigborCircle = (TextView) findViewById(R.id.tv_neighbor_circle);
		tvCommunity = (TextView) findViewById(R.id.tv_community);
		mShopName = (TextView) findViewById(R.id.shop_name);
		mShopIcon = (ImageView) findViewById(R.id.shop_icon);
		ivTip = (ImageView) findViewById(R.id.tip);
		llPoint = (LinearLayout) findViewById(R.id.ll_point);

		mPosterView = (AutoScrollPoster) findViewById(R.id.viewPager);
		mPosterView.setOnPageChangeListener(this);
		mPropertyCenter = (TextView) findViewById(R.id.property_center);
		// Ad carousel height is reset from the screen width before any ad is added.
		mPosterView.setLayoutParams(getLayoutParam(mPosterView));
	}


	/**
	 * Returns null when nothing is stored under timeSign, which sends a null date for that
	 * category in the badge query; otherwise the stored "yyyy-MM-dd HH:mm:ss" text is parsed by
	 * DateUtil.
	 */
	public Date handTipDate(String timeSign){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getThisContext());
		String time = ConfigUtil.getString(sp,timeSign,"");
		if(TextUtils.isEmpty(time)){
			return null;
		}
		return DateUtil.getFormatDateLongTime(time);
	}

	/**
	 * 获取气泡提示
	 */
	private void loadTipQty() {
		// Sends the user, the apartment and four "last seen" dates; the server answers with counts
		// of newer items per category.
		TipParam tipParam = new TipParam();
		String userSid = UserInfoHelper.getInstance(getApplication()).getSid();
		tipParam.setOwnerSid(userSid);
		tipParam.setApartmentSid(ApartmentInfoHelper.getInstance(getApplication()).getSid());
		tipParam.setMessageDate(handTipDate("messageDate"));
		// The purchase date is read from the key "shop". Within this class only "messageDate" and
		// "noticeDate" are written, in onClick.
		tipParam.setPurchaseDate(handTipDate("shop"));
		tipParam.setNoticeDate(handTipDate("noticeDate"));
		tipParam.setNeighborPostDate(handTipDate("neighborPostDate"));

		CommonApi api = ApiClient.create(CommonApi.class);
		api.getAppTipInfoData(tipParam, new HttpCallback<MessageTo<TipTo>>(this) {
			@Override
			public void success(MessageTo<TipTo> msg, Response response) {
				if (msg.getSuccess() == 0) {
					if (msg.getData() != null) {
						// Counts only turn a badge on; each badge is turned off by the click
						// handler of its own tile.
						if (msg.getData().getNewNeighborPostQty() > 0) {
							tvNeigborCircle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.green_tip, 0);
						}
						if (msg.getData().getNewNoticeQty() > 0) {
							tvCommunity.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.green_tip, 0);
						}
						if (msg.getData().getNewPurchaseQty() > 0) {
							mShopName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.green_tip, 0);
						}
						if (msg.getData().getNewMsgQty() > 0) {
							ivTip.setVisibility(View.VISIBLE);
						}
					}
				} else {
					Toast.makeText(getThisContext(), msg.getMessage(), Toast.LENGTH_LONG).show();
				}

			}

			@Override
			public void failure(RetrofitError error) {
				super.failure(error);
			}
		});
	} // end loadTipQty

	/**
	 * 初始化页面
	 */
	private void init() {
		// Called on create, on every resume, and after login or apartment change, so the title
		// always shows the stored apartment or the "请选择小区" prompt.
		String mApartmentName = ApartmentInfoHelper.getInstance(getApplication()).getApartmentName();
		if (!TextUtils.isEmpty(mApartmentName)) {
			apartmentName.setText(mApartmentName);
		} else {
			apartmentName.setText("请选择小区");
		}

	}

	/**
	 * 广告图
	 */
	private void getAdInfo() {
		// Without a stored apartment sid no request is sent, and both the carousel and the static
		// banner keep their layout visibility.
		if (!TextUtils.isEmpty((ApartmentInfoHelper.getInstance(getApplication()).getSid()))) {
			String apartmentSid = ApartmentInfoHelper.getInstance(getApplication()).getSid();

			CommonApi api = ApiClient.create(CommonApi.class);
			api.findAdListInfoByApartmentSid(apartmentSid, new HttpCallback<MessageTo<List<AdInfoTo>>>(this) {
				@Override
				public void success(MessageTo<List<AdInfoTo>> msg, Response response) {
					if (msg.getSuccess() == 0) {
						if (msg.getData() != null && msg.getData().size() > 0) {
							mPosterView.setVisibility(View.VISIBLE);
							mAdvertisingBanner.setVisibility(View.GONE);
							// Ads are appended to the shared list; onActivityResult clears it
							// before reloading, otherwise a second call would duplicate entries.
							list.addAll(msg.getData());
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							params.leftMargin = 5;
							params.rightMargin = 5;
							tips = new ImageView[list.size()];
							if (llPoint.getChildCount() > 0) {
								llPoint.removeAllViews();
							}
							// A single ad gets no dots; with two or more, the first dot is drawn
							// as selected and the rest as unselected.
							if (tips.length > 1) {
								llPoint.setVisibility(View.VISIBLE);
								for (int i = 0; i < tips.length; i++) {
									tips[i] = new ImageView(getThisContext());
									if (i == 0) {
										tips[i].setBackgroundResource(R.drawable.tip_ic);
									} else {
										tips[i].setBackgroundResource(R.drawable.tip_press_ic);
									}
									// The index is one less than the current child count: the
									// first dot goes in at -1, which appends, and each later dot
									// is inserted before the last child. With three ads the row
									// ends up as tips[1], tips[2], tips[0].
									llPoint.addView(
											tips[i], llPoint.getChildCount() - 1, params);

								}
							}

							mPosterView.setScaleType(ImageView.ScaleType.FIT_XY);
							mPosterView.addItems(list);
							// Starts automatic paging; onDestroy stops it with stopScroll.
							mPosterView.startAutoScroll(5000);
						} else {

							// An empty or null ad list hides the carousel and dots and shows the
							// static banner instead.
							mPosterView.setVisibility(View.GONE);
							llPoint.setVisibility(View.GONE);
							mAdvertisingBanner.setVisibility(View.VISIBLE);

						}
					} else {
						Toast.makeText(getThisContext(), msg.getMessage(), Toast.LENGTH_LONG).show();
					}

				}

				@Override
				public void failure(RetrofitError error) {
					super.failure(error);
				}
			}); // end findAdListInfoByApartmentSid
		}
	}

	/**
	 * 初始化抽屉
	 */
	private void initSlideMenu() {
		// set the Behind View
		SlidingMenu sm = getSlidingMenu();
		// The drawer content comes from menu_left; the fragment below fills its fl_left container.
		setBehindContentView(R.layout.menu_left);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setSlidingEnabled(true);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.fl_left, new NavigationFragment())
				.commit();

		// A scroll scale of 0 keeps the drawer content still while the front view slides, and 0.35
		// sets how strongly the drawer fades.
		sm.setBehindScrollScale((float) 0.0);
		sm.setFadeDegree((float) 0.35);
		// Toggles the drawer once after setup, before the first draw.
		toggle();
	}

	@Override
	public void onClick(View view) {
		// Request code 201 marks apartment selection and 101 marks login; onActivityResult uses
		// these codes to choose what to reload.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		Intent intent;
		UserInfoHelper mUserHelper = UserInfoHelper.getInstance(getApplication());
		switch (view.getId()) {
			//侧边栏
			case R.id.iv_home_select:
				toggle();

				break;
			//当前区域
			case R.id.tv_apartment_name:
				intent = new Intent(this, ApartmentListActivity.class);
				// The apartment list answers with code 201, which triggers the full reload in
				// onActivityResult.
				startActivityForResult(intent, 201);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				break;

			//个人中心
			case R.id.home_user:
				if (!mUserHelper.isLogin()) {
					startActivityForResult(new Intent(this, LoginUserActivity.class), 101);
				} else {
					startActivity(new Intent(this, PersonalCenterActivity.class));
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
				break;
			//消息
			case R.id.iv_home_news:
				// The message timestamp is saved before the login check, so it moves forward even
				// when the user is sent to login instead.
				ConfigUtil.saveString(sp,"messageDate",DateUtil.getDateTimeFormat("yyyy-MM-dd HH:mm:ss", new Date()));
				if (!mUserHelper.isLogin()) {
					startActivityForResult(new Intent(this, LoginUserActivity.class), 101);
				} else {
					ivTip.setVisibility(View.INVISIBLE);
					startActivity(new Intent(this, HomeNewMessageActivity.class));
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

				}
				break;
			//邻里圈
			case R.id.rl_neighbors_circle:
				// Opening the tile removes its badge at once, without waiting for a new badge
				// query.
				tvNeigborCircle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				startActivity(new Intent(this, NeighborhoodAroundActivity.class));
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

				break;
			//社区公告
			case R.id.rl_community_bulletin:
				// Saving now as the notice timestamp means the next badge query counts only
				// notices newer than this visit.
				ConfigUtil.saveString(sp,"noticeDate",DateUtil.getDateTimeFormat("yyyy-MM-dd HH:mm:ss", new Date()));
				tvCommunity.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				intent = new Intent(this, CommunityBulletinActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				break;
			//出入查验
			case R.id.rl_check_check:
				intent = new Intent(this, CheckedActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

				break;
			case R.id.rl_bulk:
				mShopName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				intent = new Intent(this, AiKiaGoodsTableActivity.class);
				// The goods screen title is whatever the shop tile shows: the server name from
				// setModelShop or the built-in default.
				intent.putExtra("title", mShopName.getText().toString());
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);


				break;
			case R.id.rl_neighborhood_shops://邻里商圈
				startActivity(new Intent(this, NeighborhoodShopsActivity.class));
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

				break;
			case R.id.rl_visitor_badge:
				//访客徽章
				if (!mUserHelper.isLogin()) {
					startActivityForResult(new Intent(this, LoginUserActivity.class), 101);
				} else {
					// Only a verification tag of "2" opens the guest screen; any other tag shows
					// the verification prompt.
					if ("2".equals(UserInfoHelper.getInstance(getApplication()).getUserInfoTo().getVerificationTag())) {
						startActivity(new Intent(this, GuestActivity.class));
						overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					} else {
						verifyDialogShow();
					}
				}

				break;

			case R.id.rl_unit_door://单元在线门

				rlHouse.startAnimation(AnimationUtils.loadAnimation(getThisContext(), R.anim.scale_to_small_9));
				rlHouse.startAnimation(AnimationUtils.loadAnimation(getThisContext(), R.anim.scale_to_normal));
				// Type 0 marks a plain tap; the long press passes 1.
				checkedBlueToothIsEnable(0);
				break;
			case R.id.rl_call_property://呼叫物管
				startActivity(new Intent(this, PropertyCenterActivity.class));
				mPropertyCenter.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				break;
			default:
				break;
		}
	}

	private void verifyDialogShow(){
		// Prompts an unverified user; the add button leads to the personal center and the cancel
		// button, a touch outside or back all just dismiss.
		final CustomDialog dialog = new CustomDialog(this,
				R.layout.dialog_verify_tips,
				R.style.myDialogTheme);
		Button btnAdd = (Button) dialog.findViewById(R.id.btn_add);
		Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rlHouse.startAnimation(AnimationUtils.loadAnimation(getThisContext(), R.anim.scale_to_normal));
				startActivity(new Intent(getThisContext(), PersonalCenterActivity.class));
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
	}

	//获取返回的值
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; a cancelled login or apartment choice changes nothing here.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 101: //用户登录返回
					init();
					LoaderKeyData.getInstance(getApplication());
					break;
				case 201:
					Log.d("-------change----------", "Main_CODE");
					// The list is cleared first because getAdInfo appends, so the new apartment's
					// ads replace the old ones.
					list.clear();
					getAdInfo();
					loadTipQty();
					getModel();
					init();
					LoaderKeyData.getInstance(getApplication());


					break;
				default:
			}
		}
	}

	@Override
	protected void onResume() {
		// init refreshes the apartment name in case it changed on another screen; the page-start
		// call pairs with onPageEnd in onPause.
		LoaderKeyData.getInstance(getApplication());
		MobclickAgent.onPageStart("首页"); //统计页面(仅有Activity的应用中SDK自动调用，不需要单独写)
		MobclickAgent.onResume(this);          //统计时长
		init();
		super.onResume();
	}

	@Override
	protected void onPause() {
		LoaderKeyData.getInstance(getApplication());
		MobclickAgent.onPageEnd("首页");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	/************************************************************************************************************
	 * 页面销毁
	 ************************************************************************************************************/
	@Override
	protected void onDestroy() {
		// Stops the auto-scroll started in getAdInfo when the screen is destroyed.
		mPosterView.stopScroll();
		super.onDestroy();
	}

	// 退出次数
	int iExitCount = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses are counted: odd counts show a "press again" toast, even counts delete the
		// photo folder and finish. For example, back then back finishes; back, menu, back shows
		// the toast twice, because any other key resets the count to 0.
		boolean bReturn = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			iExitCount++;
			if (iExitCount % 2 == 1) {
				Toast.makeText(MainActivity.this, getString(R.string.info_back),
						Toast.LENGTH_LONG).show();

			}
			if (iExitCount % 2 == 0) {
				Bimp.deleteFolder(FileUtils.SDPATH);
				finish();
			}
		} else {
			iExitCount = 0;
			bReturn = super.onKeyDown(keyCode, event);
		}
		return bReturn;
	}

	//按钮动画
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Down shrinks the tile and up or cancel restores it, giving press feedback without
		// handling the click here.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_to_small_9));
				break;
			case MotionEvent.ACTION_UP:
				v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_to_normal));
				break;
			case MotionEvent.ACTION_CANCEL:
				v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_to_normal));
				break;
			case MotionEvent.ACTION_MOVE:

				break;
			default:
				break;
		}
		// Returning false leaves the event unconsumed, so the same press still reaches onClick.
		return false;
	}


	private Context getThisContext() {
		return this;
	}

	/**
	 * Maps the listed action codes to fixed names; any other value yields "UNKNOWN".
	 */
	public static String actionToString(int action) {
		String result;
		switch (action) {
			case 1:
				result = "ACTION_AUTHORIZING";
				break;
			case 2:
				result = "ACTION_GETTING_FRIEND_LIST";
				break;
			case 6:
				result = "ACTION_FOLLOWING_USER";
				break;
			case 7:
				result = "ACTION_TIMELINE";
				break;
			case 8:
				result = "ACTION_USER_INFOR";
				break;
			case 5:
				result = "ACTION_SENDING_DIRECT_MESSAGE";
				break;
			case 9:
				result = "ACTION_SHARE";
				break;
			default:
				result = "UNKNOWN";
				break;
		}
		return result;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int
			positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// The carousel can report positions past the ad count, so the position is wrapped: with
		// three ads, position 7 selects dot 7 % 3 = 1.
		if (list.size() > 0) {
			selectImageBack(position % list.size());
		} else {
			selectImageBack(position);
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}


	/**
	 * 设置选中的tip的背景
	 *
	 * @param pos tip的position
	 */
	private void selectImageBack(int pos) {

		// The loop runs only when there are at least two dots, matching getAdInfo, which adds no
		// dots for a single ad.
		for (int i = 0; tips.length > 1 && i < tips.length; i++) {

			if (i == pos) {
				tips[i].setBackgroundResource(R.drawable.tip_ic);
			} else {
				tips[i].setBackgroundResource(R.drawable.tip_press_ic);
			}
		}
	}

	/**
	 * 根据屏幕的大小重新设定 广告位高度
	 */
	public RelativeLayout.LayoutParams getLayoutParam(AutoScrollPoster mPosterView) {
		// The height is 23% of the screen width: a 1080 px wide screen gives (int) 248.4 = 248 px.
		int mScreenWidth = getScreenWidthPixels(getThisContext());// 得到屏幕宽度
		int mHeight = (int) (mScreenWidth * 0.23);
		// The cast requires the carousel's parent in the layout to be a RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPosterView.getLayoutParams();
		params.height = mHeight;
		return params;
	}

	@Override
	public boolean onLongClick(View v) {
		// Only the unit door tile is registered for long presses, so only this case matches.
		switch (v.getId()) {
			case R.id.rl_unit_door://单元门长按


				rlHouse.startAnimation(AnimationUtils.loadAnimation(getThisContext(), R.anim.scale_to_small_9));
				rlHouse.startAnimation(AnimationUtils.loadAnimation(getThisContext(), R.anim.scale_to_normal));
				checkedBlueToothIsEnable(1);
				break;

		}
		// Returning true consumes the long press, so the framework does not also deliver onClick
		// on release, and checkedBlueToothIsEnable runs only once with type 1.
		return true;
	}

	private void checkedBlueToothIsEnable(int type) {
		// Below API 18 (JELLY_BEAN_MR2) the low-energy Bluetooth APIs are missing, so the user
		// only gets the "not supported" toast.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			Toast.makeText(getThisContext(), R.string.ble_not_supported, Toast
					.LENGTH_LONG).show();
		} else {
			final BluetoothManager bluetoothManager =
					(BluetoothManager) getThisContext().getSystemService(Context
							.BLUETOOTH_SERVICE);
			// A null adapter means the device has no Bluetooth hardware.
			BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
			// 手机硬件支持蓝牙
			if (mBluetoothAdapter == null) {
				Toast.makeText(getThisContext(), R.string.ble_not_supported,
						Toast
								.LENGTH_LONG).show();
			} else {
				//打开蓝牙权限
				if (!mBluetoothAdapter.isEnabled()) {
					Intent enableBtIntent = new Intent(BluetoothAdapter
							.ACTION_REQUEST_ENABLE);
					// The enable dialog's result arrives with code 1 and falls into the default
					// branch of onActivityResult, so the door screen opens only on a later tap
					// once Bluetooth is on.
					startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
				} else {
					jumpToOpenDoor(type);
				}
			}

		}
	}

	/**
	 * Shows a dialog with only an "允许" button when coarse location is missing on API 23 and above;
	 * pressing it sends the same code-1 permission request as onCreate.
	 */
	private void checkLocationPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int permissionCheck = checkSelfPermission(Manifest.permission
					.ACCESS_COARSE_LOCATION);
			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				builder.setPositiveButton("允许", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							requestPermissions(
									new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
									REQUEST_ENABLE_BT
							);
						}
						dialog.dismiss();


					}
				}).create();
				builder.show();
			}
		}
	}


	/**
	 * 跳转至蓝牙开门界面
	 */
	private void jumpToOpenDoor(int type) {
		// Checks run in order: logged in, then a verification tag of "2", then at least one loaded
		// key. A user without keys goes to the entrance card screen, and a user who is not logged
		// in goes to login with code 101.
		UserInfoHelper userInfoHelper = UserInfoHelper.getInstance(getApplication());
		//已经登录过的用户直接跳转
		if (userInfoHelper.isLogin()) {
			//判断是否是白名单用户
			if (TextUtils.equals("2", userInfoHelper.getUserInfoTo()
					.getVerificationTag())) {
				if(getKeyList()){
					Intent intent = new Intent(getThisContext(), OneKeyOpenDoorActivity
							.class);
					// Tells the door screen whether this came from a tap (0) or a long press (1).
					intent.putExtra("type",type);
					startActivity(intent);
				}else{
					startActivity(new Intent(getThisContext(), MyEntranceCardActivity.class));
				}
			} else {
				verifyDialogShow();
			}
		} else {
			startActivityForResult(new Intent(this,
					LoginUserActivity.class), 101);
		}
	}
	/**
	 * True when the key loader currently holds at least one key; an empty list sends the user to
	 * the entrance card screen instead.
	 */
	public boolean getKeyList(){
		List<KeyTo> keyToList = LoaderKeyData.getInstance(getApplication())
				.getKeyToList();

		if(keyToList.size()>0){
			return true;
		}
		return false;
	}

	/**
	 * 获取屏幕宽度
	 *
	 * @param context
	 * @return
	 */
	private int getScreenWidthPixels(Context context) {
		// Reads the width of the default display in raw pixels; getLayoutParam sizes the ad
		// carousel from it.
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context
				.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}
}
