/*
 * Shows one house listing, received as a serialized HouseTo under "HouseTo", and lets its owner
 * edit or withdraw it. onCreate binds the views, reads the extra and then calls init, which needs
 * both. init fills the labels according to the publish type: "0" is sale, "1" is whole rent and
 * "2" is shared rent. It also builds an image pager from the semicolon-separated image paths. Edit
 * forwards the same HouseTo to the matching publish screen. Take-down asks for confirmation, calls
 * disableHouseInfo, and on success returns PropertySid with RESULT_OK and finishes.
 */
package com.mivilia.ihome.app.house;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HouseApi;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.common.PictureShowActivity;
import com.mivilia.ihome.app.common.adapter.ImagePagerAdapter;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.DialogShowUtils;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.house.HouseTo;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 用于 房源的 详细信息显示和编辑
 */

public class HouseRentSaleDetailActivity extends BaseActivity implements
		View.OnClickListener,ViewPager.OnPageChangeListener {

	private TextView mApartmentName;//楼盘名字
	private TextView mPublishType;//发布类型
	private TextView mHousePrice;//价格
	private TextView mNote;//合住还是整租（发布类型不一样显示不一样）
	private TextView mHouseType;//户型 n室n厅n卫
	private TextView mHouseArea;//面积 n ㎡
	private TextView mHouseFloor;//楼层 ....
	private TextView mHouseOrientation;//朝向 东 南 西 北....
	private TextView mHouseYear;//多少年
	/**
	 * These label texts are hidden for both rent types, where year and orientation do not apply.
	 */
	private TextView mTvYear,tvOrientation;//年代、朝向的标签文字
	private TextView mHouseDecoration;//装修 ...
	private TextView mHouseDesc;//描述 ...
	private Button mBtnContact;//电话联系
	/**
	 * Shows "/n" after mNoPic's 1-based current page, so together they read like "1/5".
	 */
	private TextView mTotalPic;//图片
	private TextView mNoPic;//当前页
	private ViewPager mViewPager;
	private TextView mEdit; //编辑
	private TextView mDownShelf;  //下架

	/**
	 * Holds one ImageView per image path, in path order; the pager adapter is built from it.
	 */
	private List<ImageView> list = new ArrayList<>();
	private HouseTo mHouseTo;//数据保存
	private LinearLayout mIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rent_sale_detail);
		findById();
		intIntentDatas();
		init();
	}

	private void findById() {
		findViewById(R.id.back).setOnClickListener(this);

		mApartmentName = (TextView) findViewById(R.id.tv_apartment_name);
		mPublishType = (TextView) findViewById(R.id.publish_type);
		mHousePrice = (TextView) findViewById(R.id.price);
		mNote = (TextView) findViewById(R.id.note);
		mHouseType = (TextView) findViewById(R.id.house_type);
		mHouseArea = (TextView) findViewById(R.id.house_area);
		mHouseFloor = (TextView) findViewById(R.id.house_floor);
		mHouseOrientation = (TextView) findViewById(R.id.house_orientation);
		mHouseYear = (TextView) findViewById(R.id.house_year);
		mTvYear = (TextView) findViewById(R.id.tv_year);
		mHouseDecoration = (TextView) findViewById(R.id.house_decoration);
		mHouseDesc = (TextView) findViewById(R.id.house_desc);

		mBtnContact = (Button) findViewById(R.id.btn_contact);
		mBtnContact.setOnClickListener(this);

		mNoPic = (TextView) findViewById(R.id.no_pic);
		mTotalPic = (TextView) findViewById(R.id.total_pic);

		mViewPager = (ViewPager)findViewById(R.id.viewpager);
		mViewPager.addOnPageChangeListener(this);

		mEdit = (TextView)findViewById(R.id.edit);
		mEdit.setOnClickListener(this);
		mDownShelf = (TextView)findViewById(R.id.down_shelf);
		mDownShelf.setOnClickListener(this);

		tvOrientation = (TextView)findViewById(R.id.tv_orientation);
		mIndicator = (LinearLayout)findViewById(R.id.ll_indicator);
		// Stays hidden unless init finds at least one image path.
		mIndicator.setVisibility(View.INVISIBLE);

	}

	/**
	 * 获取 数据
	 */
	private void intIntentDatas() {
		mHouseTo = (HouseTo) this.getIntent().getSerializableExtra("HouseTo");
	}

	/**
	 * 全部数据显示
	 */
	@SuppressLint("SetTextI18n")
	private void init() {
		// When the publisher's sid matches the logged-in user, the owner sees edit and take-down
		// instead of the contact button.
		if(mHouseTo.getPublishOwnerSid().equals(mUserHelper.getSid())){
			mEdit.setVisibility(View.VISIBLE);
			mDownShelf.setVisibility(View.VISIBLE);
			mBtnContact.setVisibility(View.GONE);
		}

		if (mHouseTo.getTitle() != null){
			mApartmentName.setText(mHouseTo.getTitle());
		}

		if ("0".equals(mHouseTo.getPublishType())){//出售
			mNote.setVisibility(View.GONE);
			mPublishType.setText("出售");
			if (mHouseTo.getHousePrice()!=null){
				// For example, a price of "120" displays as "挂盘价 :120万".
				mHousePrice.setText("挂盘价 :"+mHouseTo.getHousePrice()+"万");
			}
			if (mHouseTo.getHouseOrientation()!=null){
				mHouseOrientation.setText(mHouseTo.getHouseOrientation());
			}
			if (mHouseTo.getHouseYear()!=null){
				mHouseYear.setText(mHouseTo.getHouseYear()+"年");
			}
		}else if ("1".equals(mHouseTo.getPublishType())){//整租
			// Only the orientation label is hidden here; mHouseOrientation is simply never filled
			// for rentals.
			tvOrientation.setVisibility(View.INVISIBLE);
			mPublishType.setText("");
			mTvYear.setVisibility(View.INVISIBLE);
			mHouseYear.setVisibility(View.INVISIBLE);
			if (mHouseTo.getHousePrice()!=null){
				mHousePrice.setText("租金 :"+mHouseTo.getHousePrice()+"元/月");
			}
			mNote.setText("(整租)");
		}else if ("2".equals(mHouseTo.getPublishType())){//合租
			tvOrientation.setVisibility(View.INVISIBLE);
			mTvYear.setVisibility(View.INVISIBLE);
			mHouseYear.setVisibility(View.INVISIBLE);
			if (mHouseTo.getHousePrice()!=null){
				mHousePrice.setText("租金 :"+mHouseTo.getHousePrice()+"元/月");
			}
			// The rent type is wrapped into the note, e.g. "主卧" gives "(主卧出租)".
			mNote.setText("("+mHouseTo.getRentType()+"出租)");
		}

		if (mHouseTo.getHouseType() != null){
			// Expects a "rooms-halls-baths" string: "3-2-1" shows "3室2厅1卫". With fewer than three
			// parts, the view keeps its layout text.
			String[] houseType = mHouseTo.getHouseType().split("-");
			if (houseType.length > 2) {
				mHouseType.setText(houseType[0]+"室"+houseType[1]+"厅"+houseType[2]+"卫");
			}
		}

		if (mHouseTo.getHouseArea() != null){
			mHouseArea.setText(mHouseTo.getHouseArea()+"㎡");
		}

		if (mHouseTo.getHouseDecoration() != null){
			mHouseDecoration.setText(mHouseTo.getHouseDecoration());
		}

		if (mHouseTo.getHouseFloor() != null){
			// The two dash-separated parts are shown reversed: "20-5" displays as "5/20". A value
			// without a dash leaves the view unchanged.
			String[] floor = mHouseTo.getHouseFloor().split("-");
			if (floor.length > 1) {
				mHouseFloor.setText(floor[1] + "/" + floor[0]);
			}
		}

		if (mHouseTo.getHouseDesc() != null){
			mHouseDesc.setText(mHouseTo.getHouseDesc());
		}

		// isEmpty covers both null and "", so a listing without images gets no pager adapter at
		// all.
		if (!TextUtils.isEmpty(mHouseTo.getHouseImages())) {
			final String houseImages = mHouseTo.getHouseImages();
			 final  String[] path = houseImages.split(";");
			// split drops trailing empty strings, so a value of only ";" yields zero paths, and
			// the indicator stays hidden. For "a.jpg;b.jpg", it shows "1" and "/2".
			if (path.length>0) {
				mIndicator.setVisibility(View.VISIBLE);
				mTotalPic.setText("/" + String.valueOf(path.length));
				mNoPic.setText("1");
			}

			for (int  i = 0; i < path.length; i++) {
				ImageView imageView = new ImageView(HouseRentSaleDetailActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				mImageLoader.displayImage(MainApp.getImagePath(path[i]),
						new ImageViewAware(imageView, false), MainApp.mNeighImage);
				// Each view carries its own index and the full path string. The click handler then
				// reads them from the clicked view instead of capturing the loop variable, and
				// passes both on to PictureShowActivity.
				imageView.setTag(R.id.tag_first, i);
				imageView.setTag(R.id.tag_second, houseImages);
				imageView.setOnClickListener(v -> {
                    int index = (Integer) v.getTag(R.id.tag_first);
                    String path1 = (String) v.getTag(R.id.tag_second);
                    Intent intent1 = new Intent(getThisContext(), PictureShowActivity.class);
                    intent1.putExtra("index", index);
                    intent1.putExtra("path", path1);
                    startActivity(intent1);
                });
				list.add(imageView);
			}
			mViewPager.setAdapter(new ImagePagerAdapter(list));
			mViewPager.setCurrentItem(0);
			// Setting the limit to the page count keeps every image page alive instead of
			// recreating it while swiping.
			mViewPager.setOffscreenPageLimit(list.size());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
                this.onBackPressed();
				break;
			case R.id.edit:
                this.editInformation();
				break;
			case R.id.down_shelf:
                this.downShelfDialog();
				break;
			case R.id.btn_contact:
                this.mobileShowDialog();
				break;
		}
	}

	//拨打电话弹框
	private void mobileShowDialog(){
		DialogShowUtils.customViewDialog(this, "即将为您拨通看房热线","",new DialogShowUtils.Call() {
			@Override
			public void callback() {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call.
				Intent intent = new Intent(
						Intent.ACTION_DIAL,
						Uri.parse("tel:" + mHouseTo.getApartmentPhone()));
				startActivity(intent);
			}
		});
	}

	//下架弹框
	private void downShelfDialog(){
		DialogShowUtils.customViewDialog(this, "确定要下架这条租售信息吗？","",new DialogShowUtils.Call() {
			@Override
			public void callback() {
				downShelf();
			}
		});
	}

	//编辑，按发布类型进入对应的编辑页面
	private void editInformation(){
		// Publish types other than 0, 1 and 2 fall through and open nothing.
		switch (Integer.parseInt(mHouseTo.getPublishType())){
			case 0://出售
				Intent saleIntent = new Intent(this,PublishPerfectSaleInformationActivity.class);
				saleIntent.putExtra("HouseTo",mHouseTo);
				startActivity(saleIntent);
				break;
			case 1://整租
				Intent wholeIntent = new Intent(this,PublishPerfectWholeRentActivity.class);
				wholeIntent.putExtra("HouseTo",mHouseTo);
				startActivity(wholeIntent);
				break;
			case 2://合租
				Intent roommatesIntent = new Intent(this,PublishPerfectRoommatesActivity.class);
				roommatesIntent.putExtra("HouseTo",mHouseTo);
				startActivity(roommatesIntent);
				break;
		}
	}

	//下架
	private void downShelf(){
		HouseApi api = ApiClient.create(HouseApi.class);
		api.disableHouseInfo(mHouseTo.getPropertySid(), new HttpCallback<MessageTo<HouseTo>>(this){
			@Override
			public void success(MessageTo<HouseTo> msg, Response response) {
				// A success code of 0 counts as a completed take-down; any other code shows the
				// server's message.
				if (msg != null && msg.getSuccess() == 0) {
					Intent intent = new Intent();
					// Returns the withdrawn listing's PropertySid so the calling screen can tell
					// which entry was taken down.
					intent.putExtra("PropertySid", mHouseTo.getPropertySid());
					HouseRentSaleDetailActivity.this.setResult(RESULT_OK, intent);
					HouseRentSaleDetailActivity.this.finish();
				}else {
					assert msg != null;
					AndTools.showToast(HouseRentSaleDetailActivity.this.getThisContext(),msg.getMessage());
				}
			}

			@Override
			public void failure(RetrofitError error) {
				// Failure handling is left entirely to HttpCallback's default behaviour.
				super.failure(error);
			}
		});
	}

	@Override
	protected Context getThisContext() {
		// Supplies this activity as the context for the image-click intent and the error toast.
		return this;
	}

	@Override
	public void onPageScrolled(int i, float v, int i1) {

	}

	@Override
	public void onPageSelected(int i) {
		// The pager index is zero-based, while the counter shows pages from 1.
		mNoPic.setText(String.valueOf(i+1));
	}

	@Override
	public void onPageScrollStateChanged(int i) {

	}
}
