/*
 * Shows a store item's comments in a pull-to-refresh, load-more list, with add-to-cart and buy-now
 * buttons for the same item. The item arrives as the serializable extra "StoreItemTo" and is read
 * by every request and both buttons. pageIndex and commentToList are shared by the refresh and
 * load-more callbacks and setList. Refresh resets to page 0 and replaces the list on success, load
 * more advances the page and appends, and a failed later page rolls pageIndex back. Buy now opens
 * ConfirmOrderActivity and, on RESULT_OK, moves on to OrderDetailActivity.
 */
package com.mivilia.ihome.app.aiKiaHut;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.ShopApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.aiKiaHut.adapter.GoodsCommentAdapter;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.common.PictureShowActivity;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.shop.ShopCommentParam;
import com.mivilia.ihome.module.shop.StoreCartTo;
import com.mivilia.ihome.module.shop.StoreItemCommentTo;
import com.mivilia.ihome.module.shop.StoreItemTo;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class GoodsCommentListActivity extends BaseActivity implements GoodsCommentAdapter.IComment, View.OnClickListener {

	private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
	
	private StoreItemTo mStoreItem;
	
	/**
	 * This is the page most recently requested, with 0 as the first page. Load more advances it,
	 * and setList rolls it back when that page fails.
	 */
	private int pageIndex = 0;
	
	private GoodsCommentAdapter mAdapter = null;
	/**
	 * The same list instance is handed to the adapter in initData, so it is changed in place and
	 * followed by notifyDataSetChanged.
	 */
	private List<StoreItemCommentTo> commentToList = new ArrayList<StoreItemCommentTo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_goods_comment_list);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setToolBar();
		
		initView();
		
		initIntent();
		
		initData();
		
		setRefreshListener();

		// This is called after initData and setRefreshListener, so the adapter and listener exist
		// before the first load.
		autoRefresh();
	}

	// 设置自动刷新
	private void autoRefresh() {
		// After 1000 ms the spinner is shown and page 0 is requested, the same as a manual
		// pull-down.
		mPullLoadMoreRecyclerView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullLoadMoreRecyclerView.getSwipeRefreshLayout().setRefreshing(true);
				pageIndex = 0;
				setList(pageIndex);
			}
		}, 1000);
	}
	
	private void setRefreshListener() {
		
		mPullLoadMoreRecyclerView
				.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
					@Override
					public void onRefresh() {
						pageIndex = 0;
						setList(pageIndex);
					}

					@Override
					public void onLoadMore() {
						// The page is incremented before the request; setList decrements it again
						// if this page fails.
						pageIndex++;
						setList(pageIndex);
					}
				});
	}
	
	@SuppressLint("RestrictedApi")
	private void setToolBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("");
		TextView mTextToolbarTitle = (TextView) findViewById(R.id.text_title);
		mTextToolbarTitle.setText("用户评价");

		toolbar.setNavigationIcon(R.drawable.btn_back_v3);

		LinearLayout.LayoutParams toolbarLayoutParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
		toolbarLayoutParams.leftMargin = -AndTools.dp2px(this, 8);
		toolbar.setLayoutParams(toolbarLayoutParams);
		
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	protected void initView()
	{
		mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
		findViewById(R.id.btn_add_shop_cart).setOnClickListener(this);
		findViewById(R.id.btn_buy_now).setOnClickListener(this);
	}
	
	protected void initIntent()
	{
		// mStoreItem is used without null checks in setList and both buttons, so this extra must
		// be present.
		mStoreItem = (StoreItemTo) getIntent().getSerializableExtra("StoreItemTo");
	}
	
	protected void initData()
	{
		mPullLoadMoreRecyclerView.getSwipeRefreshLayout().setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_orange_light);

		mPullLoadMoreRecyclerView.setPushRefreshEnable(true);
		mPullLoadMoreRecyclerView.setRefreshing(true);
		mPullLoadMoreRecyclerView.setFooterViewBackgroundColor(android.R.color.white);
		mPullLoadMoreRecyclerView.setFooterViewTextColor(android.R.color.darker_gray);
		mPullLoadMoreRecyclerView.setFooterViewText("加载更多...");
		mPullLoadMoreRecyclerView.setLinearLayout();

		mAdapter = new GoodsCommentAdapter(this);
		mAdapter.setIComment(this);
		mAdapter.setList(commentToList);
		mPullLoadMoreRecyclerView.setAdapter(mAdapter);
	}
	
	private void setList(final int index)
	{
		ShopApi api = ApiClient.create(ShopApi.class);
		ShopCommentParam param = new ShopCommentParam();
		param.setItemSid(mStoreItem.getItemSid());
		param.setPageIndex(index);
		// The callback captures index, so each reply is handled against the page it asked for even
		// if pageIndex has moved on.
		api.findCommentV2(param, new HttpCallback<MessageTo<List<StoreItemCommentTo>>>(this.getThisContext()) {
			@Override
			public void success(MessageTo<List<StoreItemCommentTo>> msg, Response response) {
				mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
				// A getSuccess() of 0 marks success; any other value, or a null msg, falls through
				// to the toast branch.
				if(null != msg && msg.getSuccess() == 0)
				{
					// Page 0 replaces the list and later pages append. Null or empty data appends
					// nothing but the view is still refreshed.
					if(index == 0)
					{
						commentToList.clear();
					}
					if(null != msg.getData() && msg.getData().size() > 0)
					{
						commentToList.addAll(msg.getData());
					}
					mAdapter.notifyDataSetChanged();
				}
				else
				{
					AndTools.showToast(getThisContext(), (null != msg ? msg.getMessage() : null));
					// The rollback happens only when the failed page is still the latest
					// requested. If page 3 fails while pageIndex is 3, it returns to 2 and the
					// next load more asks for page 3 again. A failure on page 0 never rolls back.
					if(index > 0 && pageIndex == index)
					{
						pageIndex--;
					}
				}
			}

			@Override
			public void failure(RetrofitError error) {
				// Completion is signalled first so the spinner and footer stop on failure too,
				// then the base callback handles the error.
				mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
				if(index > 0 && pageIndex == index)
				{
					pageIndex--;
				}
				super.failure(error);
			}
		});
		
	}
	
	
	@Override
	protected Context getThisContext() {
		return this;
	}

	@Override
	protected String toPageName() {
		return "用户评价";
	}

	@Override
	public void displayImage(String httpPath, int index) {
		if(TextUtils.isEmpty(httpPath))
		{
			return;
		}
		Intent intent = new Intent(this, PictureShowActivity.class);
		intent.putExtra("path", httpPath);
		intent.putExtra("index", index);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.btn_add_shop_cart:
				// Status 1 blocks both buttons with the same toast; any other status is allowed.
				if(mStoreItem.getStatus() == 1)
				{
					AndTools.showToast(this, "商品无法下单，可能已下架或过期，请选购其他商品: )");
				}
				else
				{
					updateCart();
					// The "added" toast is shown right after updateCart returns, without waiting
					// on any server reply.
					AndTools.showToast(this, "商品已添加");
				}
				break;
			case R.id.btn_buy_now:
				if(mStoreItem.getStatus() == 1)
				{
					AndTools.showToast(this, "商品无法下单，可能已下架或过期，请选购其他商品: )");
				}
				else
				{
					// Buy now builds a one-item cart with quantity 1 and valid 1, using the same
					// fields as updateCart, and passes it as a JSON array string.
					List<StoreCartTo> list = new ArrayList<StoreCartTo>();
					StoreCartTo storeCart = new StoreCartTo();
					storeCart.setValid(1);
					storeCart.setItemSid(mStoreItem.getItemSid());
					storeCart.setName(mStoreItem.getName());
					storeCart.setGroupName(mStoreItem.getGroupName());
					storeCart.setBuyQty(1);
					storeCart.setItemQty(mStoreItem.getItemQty());
					storeCart.setPrice(mStoreItem.getPrice());
					storeCart.setPrice2(mStoreItem.getPrice2());
					storeCart.setImages(mStoreItem.getImages());
					list.add(storeCart);
					Intent intent = new Intent(this, ConfirmOrderActivity.class);
					intent.putExtra("StoreCartTo", JSON.toJSONString(list));
					// Request code 1 is the one matched in onActivityResult.
					startActivityForResult(intent, 1);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK for request 1 moves on. The order sid is copied when data is present, the
		// detail screen is opened, and this list closes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				Intent intent = new Intent(this, OrderDetailActivity.class);
				if(data != null){
					String orderSid = data.getStringExtra("orderSid");
					intent.putExtra("orderSid", orderSid);
				}
				startActivity(intent);
				GoodsCommentListActivity.this.finish();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void updateCart()
	{
		// The cart entry is handed to the UpdateStoreCartData instance obtained with the
		// application context.
		UpdateStoreCartData updateStoreCartData = UpdateStoreCartData.getInstance(getApplicationContext());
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
		// The up arrow is handled as a back press, and super's result is returned for every item.
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;

			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

}
