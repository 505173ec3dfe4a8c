/*
 * Detail screen for one lost-and-found item, passed in as a Serializable LostPropertyTo under the
 * extra "LostPropertyTo". onCreate binds the views, wires the back button and reads the item.
 * initData then builds a swipeable image pager with one indicator dot per image, and fills in the
 * category, description, publish date and, for found items, the receive date. Images of LOST items
 * are fetched on worker threads and shown blurred; all others are loaded sharp through
 * ImageLoader. onPageSelected keeps the dots in step with the pager by indexing tips with the page
 * position.
 */
package com.mivilia.ihome.app.community;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.community.adapter.PictureShowAdapter;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.FastBlurUtil;
import com.mivilia.ihome.module.lost.LostPropertyStatus;
import com.mivilia.ihome.module.lost.LostPropertyTo;
import com.mivilia.library.utils.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;

/**
 * 失物招领详情
 */
public class LostFoundDetailActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {

	@InjectView(R.id.text_receive_date)
	protected TextView mTextReceiveDate;
	@InjectView(R.id.layout_receive_date)
	protected RelativeLayout mLayoutReceiveDate;
	@InjectView(R.id.back)
	protected ImageView mImageBack;
	@InjectView(R.id.viewpager)
	protected ViewPager mViewPager;
	@InjectView(R.id.text_property_category)
	protected TextView mTextProjectCategory;
	@InjectView(R.id.text_publish_date)
	protected TextView mTextPublishDate;
	@InjectView(R.id.text_desc)
	protected TextView mTextDesc;
	@InjectView(R.id.layout_group_tip)
	protected LinearLayout mLinearLayoutPoints;

	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Pages for the ViewPager, one per image path, in the same order as tips.
	 */
	private List<ImageView> mArrayList = new ArrayList<ImageView>();
	/**
	 * Indicator dots; dot i is highlighted when page i is selected.
	 */
	private ImageView[] tips;
	private LostPropertyTo mLostPropertyTo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lost_found_detail);
		// Must run before initView and initData, which use the injected fields.
		ButterKnife.inject(this);
		initView();
		initIntent();
		// initData reads mLostPropertyTo, so it runs after initIntent.
		initData();
	}

	private void initView() {
		mImageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private void initIntent() {
		mLostPropertyTo = (LostPropertyTo) getIntent().getSerializableExtra(
				"LostPropertyTo");
	}

	@SuppressLint("SetTextI18n")
	private void initData() {
		mLinearLayoutPoints.removeAllViews();
		// Images is a ";"-separated list. Each entry becomes one pager page and one indicator dot,
		// so tips and mArrayList stay the same length.
		// An item without images (the list shows those too) gets one empty page.
		final String[] path = (mLostPropertyTo.getImages() == null ? "" : mLostPropertyTo.getImages()).split(";");
		// Java's split drops trailing empty entries, so "a.jpg;b.jpg;" still yields two pages and
		// two dots.
		tips = new ImageView[path.length];
		// Each dot is 5dp square with a 6dp left margin; all dots share this one params object.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				AndTools.dp2px(getThisContext(), 5.0F), AndTools.dp2px(
				getThisContext(), 5.0F));
		params.leftMargin = AndTools.dp2px(this, 6.0F);
		for (int i = 0; i < tips.length; i++) {
			tips[i] = new ImageView(this);
			tips[i].setScaleType(ImageView.ScaleType.FIT_XY);
			tips[i].setLayoutParams(params);
			// The first dot starts highlighted, matching page 0.
			if (i == 0) {
				tips[i].setImageResource(R.drawable.shape_select_blue_point);
			} else {
				tips[i].setImageResource(R.drawable.shape_gray_point);
			}
			mLinearLayoutPoints.addView(tips[i]);
		}

		// With a single image there is nothing to navigate, so the dots are hidden; "a;b" shows
		// two dots.
		if(tips.length > 1){
			mLinearLayoutPoints.setVisibility(View.VISIBLE);
		}else{
			mLinearLayoutPoints.setVisibility(View.GONE);
		}

		for (final String imagePath : path) {
			final ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			//如果是失物信息则模糊显示
			if (android.text.TextUtils.equals(mLostPropertyTo.getStatus().name(), LostPropertyStatus.LOST.name())) {
				// Fetching and blurring happen off the UI thread, one new thread per image, so
				// three paths start three threads.
				new Thread(new Runnable() {
					@Override
					public void run() {
						//在子线程中从网络获取图片
						final Bitmap blurBitmap = FastBlurUtil.getUrlBitmap(MainApp.getImagePath(imagePath),10);
						// View changes must run on the UI thread, so the result is posted back
						// there; a null bitmap falls back to default_pic as the background.
						MainApp.runOnUIThread(new Runnable() {
							@Override
							public void run() {
								imageView.setScaleType(ImageView.ScaleType.FIT_XY);
								if (blurBitmap!=null){
									imageView.setImageBitmap(blurBitmap);
								}else{
									imageView.setBackgroundResource(R.drawable.default_pic);
								}
							}
						});
					}
				}).start();
			} else {
				//否则高清显示
				mImageLoader.displayImage(MainApp.getImagePath(imagePath),
						new ImageViewAware(imageView, false),
						MainApp.mActivityDefaultIcon);
			}
			// The page is added at once, before any blurred bitmap arrives; the posted runnable
			// fills it in later.
			mArrayList.add(imageView);
		}

		RelativeLayout.LayoutParams viewPagerParams = (RelativeLayout.LayoutParams) mViewPager
				.getLayoutParams();
		int width = AndTools.getScreenWidthPixels(this);
		// Pager height follows a 16:9 ratio of the screen width: 1080 px wide gives 1080*9/16 =
		// 607 px, since integer division drops the .5.
		viewPagerParams.height = (width * 9) / 16;
		mViewPager.setLayoutParams(viewPagerParams);

		// This listener drives the dot highlighting in onPageSelected.
		mViewPager.addOnPageChangeListener(this);
		mViewPager.setCurrentItem(0);
		mViewPager.setAdapter(new PictureShowAdapter(mArrayList));

		// The category is shown with 遗失 appended, so a category "X" displays as "X遗失".
		mTextProjectCategory.setText(mLostPropertyTo.getCategory() + "遗失");
		mTextDesc.setText(mLostPropertyTo.getDesc());

		// A missing creation time shows as empty text instead of a formatted date.
		if (mLostPropertyTo.getCreatedOn() != null) {
			mTextPublishDate.setText(DateUtil.getDateString(
					mLostPropertyTo.getCreatedOn(), "yyyy-MM-dd HH:mm"));
		} else {
			mTextPublishDate.setText("");
		}

		// The receive-date row appears only for FOUND items; every other status hides the row and
		// clears its text.
		if (android.text.TextUtils.equals(mLostPropertyTo.getStatus().name(),
				LostPropertyStatus.FOUND.name())) {
			mLayoutReceiveDate.setVisibility(View.VISIBLE);
			if (mLostPropertyTo.getReceiveTime() != null) {
				mTextReceiveDate.setText(DateUtil.getDateString(
						mLostPropertyTo.getReceiveTime(), "yyyy-MM-dd HH:mm"));
			} else {
				mTextReceiveDate.setText("");
			}
		} else {
			mLayoutReceiveDate.setVisibility(View.GONE);
			mTextReceiveDate.setText("");
		}

	}

	@Override
	protected String toPageName() {
		return "失物招领详情页";
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Relies on tips having one entry per page, which initData ensures by building both from
		// the same path array.
		for (int j = 0; j < tips.length; j++) {
			if (position == j) {
				tips[j].setImageResource(R.drawable.shape_select_blue_point);
			} else {
				tips[j].setImageResource(R.drawable.shape_gray_point);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up button acts like back, and the event is still passed to the superclass
		// afterwards.
		switch (item.getItemId()) {
		// 向上键的ID是home
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
