/*
 * Shows one shop item's details. onCreate sets up the collapsing toolbar, binds the views and
 * reads the item id from the launching intent, then requests the item from the shop API while a
 * progress dialog is shown. On a successful reply, updateData fills an image pager with indicator
 * dots, the prices, an HTML description, three ratings and the first user comment with its
 * thumbnails. The loaded item is kept in mStoreItem and shared with the click handlers, which add
 * one unit to the local cart, start an order confirmation whose result opens the order detail, or
 * open the cart or comment list. Clicks that need the item do nothing until the reply has arrived.
 */
package com.mivilia.ihome.app.aiKiaHut;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.android.flexbox.FlexboxLayout;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.ShopApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.common.PictureShowActivity;
import com.mivilia.ihome.app.common.adapter.ImagePagerAdapter;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.app.util.ShapedImageView;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.shop.StoreCartTo;
import com.mivilia.ihome.module.shop.StoreItemParam;
import com.mivilia.ihome.module.shop.StoreItemTo;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/***
 * 商品详情页面
 */
public class GoodsDetailActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	private TextView mTextGoodsPrice;
	private TextView mTextPrimaryPrice;
	private TextView mTextSaleNumber;// 销售数量
	private TextView mTextGoodsFrom;// 来自
	private TextView mTextSatisfactionDegree;// 商品满意度
	private TextView mTextSendSpeed;// 送货速度
	private TextView mTextServiceAttitude;// 服务态度
	private TextView mTextCommentContent;// 商品评论
	private TextView mTextNoComment;// 没有评论
	private TextView mTextCommentNickName;// 评论昵称
	private TextView mTextCommentLabel;// 评论标签
	private RelativeLayout mLayoutMoreComment;
	private FlexboxLayout mFlexboxLayout;
	/**
	 * Item id read from the "itemSid" intent extra and sent with the request; it stays null if the
	 * extra is absent.
	 */
	private String mItemSid;
	/**
	 * Item from the last successful reply. It is null until then, and every click handler that
	 * uses it checks for null first.
	 */
	private StoreItemTo mStoreItem = null;
	private ViewPager mViewPager;
	private LinearLayout mLayoutPoint;
	private WebView mWebViewContent;
	/**
	 * One indicator dot per product image, rebuilt in updateData and switched in onPageSelected so
	 * the selected page's dot is highlighted.
	 */
	private ImageView[] tips;
	/**
	 * Screen density from AndTools. It is set in setToolBar and read by initView to size the
	 * pager, so setToolBar must run first.
	 */
	private int density = 0;
	private ShapedImageView mShapedImageHead;

	/**
	 * Image views backing the pager, one per path in the item's images string; updateData appends
	 * to it.
	 */
	private List<ImageView> list = new ArrayList<ImageView>();
	private ImageView mImageRight;
	private TextView mTextToolBarTitle;
	private Toolbar mToolbar;
	private TextView mTextExpandTitle;
	private CollapsingToolbarLayout mCollapsingToolbarLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);
		// The order matters: setToolBar stores density before initView uses it, and initIntent
		// must fill mItemSid before initData sends it in the request.
		setToolBar();
		initView();
		initIntent();
		initData();
	}

	/**
	 * Starts with the expanded look (black back and cart icons, expanded title) and installs an
	 * offset listener that swaps the title and icons as the app bar collapses or expands.
	 */
	@SuppressLint("RestrictedApi")
	private void setToolBar() {
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mToolbar.setNavigationIcon(R.drawable.btn_back_black_v4);
		mToolbar.setTitle("");
		AppBarLayout appbarlayout = (AppBarLayout) findViewById(R.id.app_bar);

		mImageRight = (ImageView) findViewById(R.id.image_right);
		mImageRight.setVisibility(View.VISIBLE);
		mImageRight.setImageResource(R.drawable.btn_shop_cart);
		mImageRight.setScaleType(ImageView.ScaleType.CENTER);
		mImageRight.setOnClickListener(this);

		mTextExpandTitle = (TextView) findViewById(R.id.text_expand_title);
		mTextToolBarTitle = (TextView) findViewById(R.id.toolbar_title);

		setSupportActionBar(mToolbar);
		// getSupportActionBar can return null, so the up-arrow setup is guarded.
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
		}
		mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbarLayout);
		// 设置CollapsingToolbarLayout未展开style
		mCollapsingToolbarLayout.setCollapsedTitleTextColor(0xff333333);

		// 设置CollapsingToolbarLayout展开style
		mCollapsingToolbarLayout.setExpandedTitleColor(0xff333333);
		// Stored here rather than in initView because initView, called next, already needs it to
		// compute the pager height.
		density = AndTools.getDensity(this);
		appbarlayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout,
					int verticalOffset) {
				// AppBarLayout reports an offset of 0 when fully expanded, growing more negative
				// as it collapses. Subtracting the toolbar height makes the collapsed style start
				// one toolbar height early: with a 56 px toolbar and a 400 px scroll range, an
				// offset of -344 gives |-400| = 400 >= 400, which shows the toolbar title and
				// switches the back and cart icons.
				if (Math.abs(verticalOffset - mToolbar.getMeasuredHeight()) >= appBarLayout
						.getTotalScrollRange()) {
					mTextToolBarTitle.setVisibility(View.VISIBLE);
					mTextExpandTitle.setVisibility(View.GONE);
					mToolbar.setNavigationIcon(R.drawable.btn_back_v3);
					mImageRight.setImageResource(R.drawable.btn_shop_cart);
				} else {
					// INVISIBLE rather than GONE keeps the toolbar title's space reserved, so the
					// toolbar layout doesn't shift while scrolling.
					mTextToolBarTitle.setVisibility(View.INVISIBLE);
					mToolbar.setNavigationIcon(R.drawable.btn_back_black_v4);
					mImageRight
							.setImageResource(R.drawable.btn_shopcart_black);
					mTextExpandTitle.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mViewPager.addOnPageChangeListener(this);
		int width = AndTools.getScreenWidthPixels(this);
		// The pager height comes from the screen width and density through AndTools.getHeight,
		// which is why density must already be set.
		int height = AndTools.getHeight(width, density);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, height);
		mViewPager.setLayoutParams(params);

		mLayoutPoint = (LinearLayout) findViewById(R.id.layout_point);

		TextView mTextMoreComment = (TextView) findViewById(R.id.text_more_comment);
		mTextMoreComment.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mTextMoreComment.getPaint().setAntiAlias(true);

		mTextGoodsPrice = (TextView) findViewById(R.id.text_goods_price);
		mTextPrimaryPrice = (TextView) findViewById(R.id.text_goods_primary_price);
		// The original price is drawn struck through, next to the current price.
		mTextPrimaryPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		mTextPrimaryPrice.getPaint().setAntiAlias(true);

		mTextSaleNumber = (TextView) findViewById(R.id.text_sale_number);
		mTextGoodsFrom = (TextView) findViewById(R.id.text_goods_from);
		mTextSatisfactionDegree = (TextView) findViewById(R.id.text_satisfaction_degree);
		mTextServiceAttitude = (TextView) findViewById(R.id.text_service_attitude);
		mTextSendSpeed = (TextView) findViewById(R.id.text_send_speed);
		mTextCommentLabel = (TextView) findViewById(R.id.text_comment_label);
		mShapedImageHead = (ShapedImageView) findViewById(R.id.image_comment_head);
		mTextCommentNickName = (TextView) findViewById(R.id.text_comment_name);
		mTextCommentContent = (TextView) findViewById(R.id.text_comment_content);
		mWebViewContent = (WebView) findViewById(R.id.webView_content);

		mTextNoComment = (TextView) findViewById(R.id.text_no_comment);
		findViewById(R.id.image_right).setOnClickListener(this);
		findViewById(R.id.btn_buy_now).setOnClickListener(this);
		findViewById(R.id.btn_add_shop_cart).setOnClickListener(this);

		mLayoutMoreComment = (RelativeLayout) findViewById(R.id.layout_more_comment);
		mLayoutMoreComment.setOnClickListener(this);
		mFlexboxLayout = (FlexboxLayout) findViewById(R.id.flow_layout);
	}

	private void initIntent() {
		Intent intent = getIntent();
		mItemSid = intent.getStringExtra("itemSid");
	}

	private void initData() {
		ShopApi shopApi = ApiClient.create(ShopApi.class);
		StoreItemParam params = new StoreItemParam();
		// The request carries the apartment sid from mHelper plus the item sid taken from the
		// intent.
		params.setApartmentSid(mHelper.getSid());
		params.setItemSid(mItemSid);
		final CustomDialogFragment dialogFragment = new CustomDialogFragment();
		// The dialog is dismissed in both success and failure with dismissAllowingStateLoss, so
		// dismissal doesn't throw if the reply arrives after the activity state was saved.
		dialogFragment.show(getSupportFragmentManager(), "");
		shopApi.findByItemV2(params, new HttpCallback<MessageTo<StoreItemTo>>(
				getThisContext()) {
			@Override
			public void success(MessageTo<StoreItemTo> msg, Response response) {
				dialogFragment.dismissAllowingStateLoss();
				// Code 0 with non-null data renders the page. Code 1 means the item data is
				// unusable, so a toast is shown and the activity closes. Any other code shows the
				// server's message, or a null message if msg itself is null.
				if (msg != null && msg.getSuccess() == 0) {
					mStoreItem = msg.getData();
					if (mStoreItem != null) {
						updateData();
					}
				} else if (msg != null && msg.getSuccess() == 1) {
					AndTools.showToast(getThisContext(), "此商品数据异常，请联系物业");
					finish();
				} else {
					AndTools.showToast(getThisContext(),
							msg != null ? msg.getMessage() : null);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				dialogFragment.dismissAllowingStateLoss();
				// After closing the dialog, the error is passed on to HttpCallback's own failure
				// handling.
				super.failure(error);
			}
		});
	}

	@SuppressLint("SetTextI18n")
	private void updateData() {
		if (mStoreItem != null) {
			mTextExpandTitle.setText(mStoreItem.getName());
			mTextToolBarTitle.setText(mStoreItem.getName());

			// The images field is a ";"-separated list. For example, "a.jpg;b.jpg" gives two pages
			// and two dots, while an empty string splits to one empty element and so one page.
			String[] path = mStoreItem.getImages().split(";");

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					AndTools.dp2px(this, 6), AndTools.dp2px(this, 6));
			params.leftMargin = AndTools.dp2px(this, 6);
			params.rightMargin = AndTools.dp2px(this, 6);
			tips = new ImageView[path.length];
			// Old dots are removed before new ones are added, so the dot row matches this reply's
			// image count.
			mLayoutPoint.removeAllViews();

			for (int i = 0; i < tips.length; i++) {
				ImageView imageView = new ImageView(MainApp.mContext);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(params);
				tips[i] = imageView;

				// The first dot starts selected to match the pager, which is set to page 0 below.
				if (i == 0) {
					tips[i].setImageResource(R.drawable.shape_select_point);
				} else {
					tips[i].setImageResource(R.drawable.shape_point);
				}
				mLayoutPoint.addView(tips[i]);
			}
			int index = -1;
			for (String imageUrl : path) {
				index += 1;
				ImageView imageView = new ImageView(this);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				// Each view carries its position and the whole images string, so a tap opens
				// PictureShowActivity at this image within the full list.
				imageView.setTag(R.id.tag_first, index);
				imageView.setTag(R.id.tag_second, mStoreItem.getImages());
				mImageLoader.displayImage(MainApp.getImagePath(imageUrl),
						new ImageViewAware(imageView, false),
						MainApp.mActivityDefaultIcon);
				list.add(imageView);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(getThisContext(),
								PictureShowActivity.class);
						intent.putExtra("index", ((Integer) view.getTag(R.id.tag_first)).intValue());
						intent.putExtra("path", (String) view.getTag(R.id.tag_second));
						startActivity(intent);
					}
				});
			}

			mViewPager.setAdapter(new ImagePagerAdapter(list));
			mViewPager.setCurrentItem(0, true);
			// An offscreen limit equal to the page count keeps every page attached, so loaded
			// images aren't torn down while swiping.
			mViewPager.setOffscreenPageLimit(list.size());

			// The sign and the last three characters are drawn at 12sp and the middle at 18sp. For
			// example, "￥12.50" has length 6: "￥" spans 0-1, "12" spans 1-3 and ".50" spans 3-6.
			if (mStoreItem.getPrice() != null) {
				SpannableString spannableString = new SpannableString("￥"
						+ mStoreItem.getPrice());
				spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new AbsoluteSizeSpan(18, true), 1,
						spannableString.length() - 3,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new AbsoluteSizeSpan(12, true),
						spannableString.length() - 3, spannableString.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mTextGoodsPrice.setText(spannableString);
			} else {
				mTextGoodsPrice.setText("");
			}

			if (mStoreItem.getPrice2() != null) {
				mTextPrimaryPrice.setText("￥" + mStoreItem.getPrice2());
			} else {
				mTextPrimaryPrice.setText("");
			}

			if (!TextUtils.isEmpty(mStoreItem.getContent())) {
				mWebViewContent.setVisibility(View.VISIBLE);
				// In String.format, %% becomes a single %, so the style caps each image at 100% of
				// the WebView width. The item's HTML is inserted in place of %s, inside a div
				// padded 20px from the top.
				String data = String.format("<html>"
						+ "<head>"
						+ "<style>img{max-width:100%%;height:auto !important;width:auto !important;};"
						+ "</style></head>"
						+ "<body style='margin:0; padding:0;'>"
						+ "<div style='padding-top:20px'>"
						+ "%s"
						+ "</div></body></html>", mStoreItem.getContent());
				// Loaded with an empty base URL as UTF-8 HTML; the WebView is hidden instead when
				// the item has no content.
				mWebViewContent.loadDataWithBaseURL("", data, "text/html",
						"utf-8", "");
			} else {
				mWebViewContent.setVisibility(View.GONE);
			}

			// The sold count is followed directly by the item's unit.
			mTextSaleNumber.setText("已售" + mStoreItem.getSaleTotal()
					+ mStoreItem.getUnit());

			SpannableString spannableGoodsFrom = new SpannableString(
					"来自  " + mStoreItem.getGroupName());
			// The two-character label is grey, and the group name after the two spaces is dark.
			spannableGoodsFrom.setSpan(new ForegroundColorSpan(0xff999999), 0,
					2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableGoodsFrom.setSpan(
					new ForegroundColorSpan(0xff333333), 2,
					spannableGoodsFrom.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTextGoodsFrom.setText(spannableGoodsFrom);

			// A rating of exactly 0 is treated as no rating and shown as a dash. In both branches
			// the first four characters, the label, are grey, and everything from index 4 on is in
			// the accent colour 0xffe76055.
			if (mStoreItem.getItemSatisfaction() == 0.00f) {
				SpannableString spannableString = new SpannableString(
						"商品满意  -");
				spannableString.setSpan(
						new ForegroundColorSpan(0xff999999), 0, 4,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new ForegroundColorSpan(0xffe76055), 4,
						spannableString.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mTextSatisfactionDegree.setText(spannableString);
			} else {
				SpannableString spannableString = new SpannableString(
						"商品满意  " + mStoreItem.getItemSatisfaction());
				spannableString.setSpan(
						new ForegroundColorSpan(0xff999999), 0, 4,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new ForegroundColorSpan(0xffe76055), 4,
						spannableString.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mTextSatisfactionDegree.setText(spannableString);
			}

			// Same zero-means-dash rule and colouring as the satisfaction rating.
			if (mStoreItem.getServiceAttitude() == 0f) { // 服务态度
				SpannableString spannableString = new SpannableString(
						"服务态度  -");
				spannableString.setSpan(
						new ForegroundColorSpan(0xff999999), 0, 4,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new ForegroundColorSpan(0xffe76055), 4,
						spannableString.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mTextServiceAttitude.setText(spannableString);
			} else {
				SpannableString spannableString = new SpannableString(
						"服务态度  " + mStoreItem.getServiceAttitude());
				spannableString.setSpan(
						new ForegroundColorSpan(0xff999999), 0, 4,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new ForegroundColorSpan(0xffe76055), 4,
						spannableString.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mTextServiceAttitude.setText(spannableString);
			}

			// Same zero-means-dash rule and colouring, applied to the delivery speed.
			if (mStoreItem.getHomeSpeed() == 0f) {
				SpannableString spannableString = new SpannableString(
						"到家速度  -");
				spannableString.setSpan(
						new ForegroundColorSpan(0xff999999), 0, 4,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new ForegroundColorSpan(0xffe76055), 4,
						spannableString.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mTextSendSpeed.setText(spannableString);
			} else {
				SpannableString spannableString = new SpannableString(
						"到家速度  " + mStoreItem.getHomeSpeed());
				spannableString.setSpan(
						new ForegroundColorSpan(0xff999999), 0, 4,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new ForegroundColorSpan(0xffe76055), 4,
						spannableString.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mTextSendSpeed.setText(spannableString);
			}

			mTextCommentLabel.setText("用户评价（" + mStoreItem.getCommentTotal()
					+ "条）");

			// The more-comments row appears only when the item has at least one comment.
			if (mStoreItem.getCommentTotal() >= 1) {
				mLayoutMoreComment.setVisibility(View.VISIBLE);
			} else {
				mLayoutMoreComment.setVisibility(View.GONE);
			}

			// Thumbnails are cleared before being refilled from the comment's images.
			mFlexboxLayout.removeAllViews();

			if (mStoreItem.getComment() != null) {
				mTextNoComment.setVisibility(View.GONE);
				// Without a user, the name is blanked and an empty path is passed with the default
				// head options, so the head image falls back to the default.
				if (mStoreItem.getComment().getUser() != null) {
					mTextCommentNickName.setText(mStoreItem.getComment()
							.getUser().getName());
					mImageLoader.displayImage(
							MainApp.getImagePath(mStoreItem.getComment()
									.getUser().getIcon()),
							new ImageViewAware(mShapedImageHead, false), MainApp.mHeadDefault);
				} else {
					mTextCommentNickName.setText("");
					mImageLoader.displayImage("", new ImageViewAware(mShapedImageHead, false),
							MainApp.mHeadDefault);
				}
				if (!TextUtils.isEmpty(mStoreItem.getComment().getContent())) {
					mTextCommentContent.setText(mStoreItem.getComment()
							.getContent());
				} else {
					// An empty comment text hides the content view rather than leaving a blank
					// line.
					mTextCommentContent.setVisibility(View.GONE);
					mTextCommentContent.setText("");
				}

				if (!TextUtils.isEmpty(mStoreItem.getComment().getImages())) {
					mFlexboxLayout.setVisibility(View.VISIBLE);
					String[] commentImage = mStoreItem.getComment().getImages()
							.split(";");

					// Four thumbnails share the screen width minus 72dp. For example, on a 1080 px
					// screen where 72dp is 216 px, each is (1080 - 216) / 4 = 216 px square.
					int wid = (AndTools.getScreenWidthPixels(this) - AndTools
							.dp2px(this, 72)) / 4;
					int comtenIndex = -1;
					for (String imageUrl : commentImage) {
						comtenIndex += 1;
						FlexboxLayout.LayoutParams paramsItem = new FlexboxLayout.LayoutParams(
								wid, wid);
						// Only the first thumbnail has no left margin; the rest are spaced 4dp
						// apart.
						if (comtenIndex != 0) {
							paramsItem.leftMargin = AndTools.dp2px(this, 4);
						} else {
							paramsItem.leftMargin = 0;
						}
						ShapedImageView imageItem = new ShapedImageView(this);
						imageItem.setLayoutParams(paramsItem);
						imageItem.setmRadius(AndTools.dp2px(this, 4));
						imageItem.setScaleType(ImageView.ScaleType.FIT_XY);
						imageItem.setmShapeMode(1);
						mImageLoader.displayImage(
								MainApp.getImagePath(imageUrl),
								new ImageViewAware(imageItem, false),MainApp.mActivityDefaultIcon);
						// The tags are swapped compared with the pager images: tag_first holds the
						// images string and tag_second the index, and the listener below reads
						// them that way.
						imageItem.setTag(R.id.tag_first, mStoreItem.getComment()
								.getImages());
						imageItem.setTag(R.id.tag_second, comtenIndex);
						imageItem.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getThisContext(),
										PictureShowActivity.class);
								intent.putExtra("path",
										(String) v.getTag(R.id.tag_first));
								intent.putExtra("index",
										((Integer) v.getTag(R.id.tag_second)).intValue());
								startActivity(intent);
							}
						});
						mFlexboxLayout.addView(imageItem);
					}
				} else {
					mFlexboxLayout.setVisibility(View.GONE);
				}
			} else {
				// No comment at all shows the placeholder text and clears any previous comment
				// content.
				mTextNoComment.setVisibility(View.VISIBLE);
				mTextCommentContent.setText("");
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_add_shop_cart:
			if (mStoreItem != null) {
				// Add-to-cart and buy-now apply the same checks: a quantity of 0 is refused as out
				// of stock, and status 1 as not orderable.
				if (mStoreItem.getItemQty() == 0) {
					AndTools.showToast(this, "该商品数量不足");
				} else if (mStoreItem.getStatus() == 1) {// 商品不能下单
					AndTools.showToast(this, "商品无法下单，可能已下架或过期，请选购其他商品: )");
				} else {
					updateCart();
					AndTools.showToast(this, "商品已添加");
				}
			}
			break;
		case R.id.btn_buy_now:
			if (mStoreItem != null) {
				if (mStoreItem.getItemQty() == 0) {
					AndTools.showToast(this, "该商品数量不足");
				} else if (mStoreItem.getStatus() == 1) {// 商品不能下单
					AndTools.showToast(this, "商品无法下单，可能已下架或过期，请选购其他商品: )");
				} else {
					// Buy-now bypasses the cart. It sends a one-entry list with quantity 1,
					// serialized as a JSON array under "StoreCartTo", and uses request code 1,
					// which onActivityResult watches.
					List<StoreCartTo> list = new ArrayList<StoreCartTo>();
					StoreCartTo storeCartTo = new StoreCartTo();
					storeCartTo.setValid(1);
					storeCartTo.setItemSid(mStoreItem.getItemSid());
					storeCartTo.setName(mStoreItem.getName());
					storeCartTo.setGroupName(mStoreItem.getGroupName());
					storeCartTo.setBuyQty(1);
					storeCartTo.setItemQty(mStoreItem.getItemQty());
					storeCartTo.setPrice(mStoreItem.getPrice());
					storeCartTo.setPrice2(mStoreItem.getPrice2());
					storeCartTo.setImages(mStoreItem.getImages());
					list.add(storeCartTo);
					Intent intent = new Intent(this, ConfirmOrderActivity.class);
					intent.putExtra("StoreCartTo", JSON.toJSONString(list));
					startActivityForResult(intent, 1);
				}
			}
			break;
		// The cart icon opens the cart whether or not the item has loaded.
		case R.id.image_right:
			Intent shopCart = new Intent(this, ShoppingCartActivity.class);
			startActivity(shopCart);
			break;
		case R.id.layout_more_comment:
			if (mStoreItem != null) {
				Intent intent = new Intent(this, GoodsCommentListActivity.class);
				// The whole loaded item is passed to the comment list as an extra.
				intent.putExtra("StoreItemTo", mStoreItem);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with request code 1 and non-null data leads on. The confirmation screen's
		// returned orderSid is then used to open that order's detail.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				if (data != null) {
					Intent intent = new Intent(this, OrderDetailActivity.class);
					intent.putExtra("orderSid",
							data.getStringExtra("orderSid"));
					startActivity(intent);
				}
				break;
			default:
				break;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds a one-unit cart entry from the loaded item and hands it to the UpdateStoreCartData
	 * instance obtained with the application context. It is reached only after onClick has checked
	 * mStoreItem, stock and status.
	 */
	private void updateCart() {
		UpdateStoreCartData updateStoreCartData = UpdateStoreCartData
				.getInstance(getApplicationContext());
		StoreCartTo storeCartTo = new StoreCartTo();
		storeCartTo.setBuyQty(1);
		storeCartTo.setGroupName(mStoreItem.getGroupName());
		storeCartTo.setImages(mStoreItem.getImages());
		storeCartTo.setValid(1);
		// The price is set too (it was left null until the server's cart reply came back).
		storeCartTo.setPrice(mStoreItem.getPrice());
		storeCartTo.setPrice2(mStoreItem.getPrice2());
		storeCartTo.setItemQty(mStoreItem.getItemQty());
		storeCartTo.setName(mStoreItem.getName());
		storeCartTo.setItemSid(mStoreItem.getItemSid());

		updateStoreCartData.add(storeCartTo);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow acts as back; super is still called afterwards for every item.
		switch (item.getItemId()) {
		case android.R.id.home:
			this.onBackPressed();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Left empty; only page selection matters for the indicator dots.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Highlights the dot at the selected position and resets the rest. tips is already built
		// here because the pager only gets an adapter, and so pages, inside updateData.
		for (int i = 0; i < tips.length; i++) {
			if (i == position) {
				tips[i].setImageResource(R.drawable.shape_select_point);
			} else {
				tips[i].setImageResource(R.drawable.shape_point);
			}
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	protected String toPageName() {
		return "商品详情";
	}
}
