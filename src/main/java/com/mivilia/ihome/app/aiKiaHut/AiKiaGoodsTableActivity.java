/*
 * Builds a two-pane shop screen. onCreate wires a category list and a goods list to adapters over
 * mCategoryList and mGoodsList, then loadCategories asks ShopApi for the apartment's categories.
 * When they arrive, the first one is chosen through the same onItemClick a tap uses, which
 * highlights it and fetches its goods. Both lists are refilled in place before the adapters are
 * notified, and the shared tip view shows whenever the current list is empty. Tapping goods opens
 * GoodsDetailActivity with its itemSid; the cart icon opens ShoppingCartActivity.
 */
package com.mivilia.ihome.app.aiKiaHut;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.ShopApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.aiKiaHut.adapter.GoodsListAdapter;
import com.mivilia.ihome.app.aiKiaHut.adapter.LeftListAdapter;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.commonInterface.OnItemClickListener;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.shop.StoreCategoryTo;
import com.mivilia.ihome.module.shop.StoreItemListParam;
import com.mivilia.ihome.module.shop.StoreItemListTo;
import com.mivilia.ihome.module.shop.StoreItemParam;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

/**
 * 爱家小屋: the shop's categories on the left, the goods of the chosen one on the right. A goods row
 * opens its detail, the cart icon the shopping cart. The title comes from the extra "title".
 */
public class AiKiaGoodsTableActivity extends BaseActivity implements LeftListAdapter.IOnItemClick, OnItemClickListener<StoreItemListTo>, View.OnClickListener {

    private LeftListAdapter mLeftListAdapter;
    private GoodsListAdapter mGoodsListAdapter;
    private List<StoreCategoryTo> mCategoryList = new ArrayList<>();
    private List<StoreItemListTo> mGoodsList = new ArrayList<>();
    /**
     * One tip view covers two cases: no categories at all, and no goods in the chosen category.
     */
    private TextView mTextTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_table);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        ((TextView) findViewById(R.id.toolbar_title)).setText(titleExtra());
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ImageView cart = (ImageView) findViewById(R.id.image_right);
        cart.setOnClickListener(this);
        mTextTip = (TextView) findViewById(R.id.text_tip);

        RecyclerView categories = (RecyclerView) findViewById(R.id.recycler_category);
        categories.setLayoutManager(new LinearLayoutManager(this));
        mLeftListAdapter = new LeftListAdapter(this);
        // The same list object handed over here is later cleared and refilled in place, never
        // replaced by a new list.
        mLeftListAdapter.setList(mCategoryList);
        mLeftListAdapter.setOnItemClickListener(this);
        categories.setAdapter(mLeftListAdapter);

        RecyclerView goods = (RecyclerView) findViewById(R.id.recycler_goods);
        goods.setLayoutManager(new LinearLayoutManager(this));
        mGoodsListAdapter = new GoodsListAdapter(this);
        mGoodsListAdapter.setList(mGoodsList);
        mGoodsListAdapter.setOnItemClickListener(this);
        goods.setAdapter(mGoodsListAdapter);

        loadCategories();
    }

    /**
     * Protected so a subclass can supply the title another way. Without a "title" extra the title
     * view shows no text.
     */
    protected String titleExtra() {
        return getIntent().getStringExtra("title");
    }

    private void loadCategories() {
        StoreItemParam param = new StoreItemParam();
        // Categories are scoped to the apartment sid from mHelper, and the goods requests below
        // use the same sid.
        param.setApartmentSid(mHelper.getSid());
        ApiClient.create(ShopApi.class).findCategoryV2(param, new HttpCallback<MessageTo<List<StoreCategoryTo>>>(getThisContext()) {
            @Override
            public void success(MessageTo<List<StoreCategoryTo>> msg, Response response) {
                // A null reply or a non-zero success code counts as failure. The server message is
                // toasted (null when there is no reply) and the current lists stay as they were.
                if (msg == null || msg.getSuccess() != 0) {
                    AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
                    return;
                }
                mCategoryList.clear();
                if (msg.getData() != null) {
                    mCategoryList.addAll(msg.getData());
                }
                mLeftListAdapter.notifyDataSetChanged();
                // With no categories no goods request is made, so the tip stays shown. Otherwise
                // index 0 is chosen: categories [Fruit, Drinks] highlight row 0 and load Fruit's
                // goods.
                if (mCategoryList.isEmpty()) {
                    mTextTip.setVisibility(View.VISIBLE);
                } else {
                    onItemClick(mCategoryList.get(0), 0);
                }
            }
        });
    }

    @Override
    public void onItemClick(StoreCategoryTo item, int position) {
        // The highlight moves at once, before the goods reply arrives, so for a moment the right
        // pane still shows the previous category's goods.
        mLeftListAdapter.setNowSelectedIndex(position);
        StoreItemListParam param = new StoreItemListParam();
        param.setApartmentSid(mHelper.getSid());
        param.setCategorySid(item.getCategorySid());
        ApiClient.create(ShopApi.class).findItemListV2(param, new HttpCallback<MessageTo<List<StoreItemListTo>>>(getThisContext()) {
            @Override
            public void success(MessageTo<List<StoreItemListTo>> msg, Response response) {
                if (msg == null || msg.getSuccess() != 0) {
                    AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
                    return;
                }
                mGoodsList.clear();
                if (msg.getData() != null) {
                    mGoodsList.addAll(msg.getData());
                }
                mGoodsListAdapter.notifyDataSetChanged();
                // Unlike the category path, this also hides the tip again once a category has
                // goods.
                mTextTip.setVisibility(mGoodsList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onItemClick(StoreItemListTo item) {
        Intent intent = new Intent(this, GoodsDetailActivity.class);
        intent.putExtra("itemSid", item.getItemSid());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_right) {
            startActivity(new Intent(this, ShoppingCartActivity.class));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finish is followed by super, whose return value is passed on unchanged.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected Context getThisContext() {
        return this;
    }

    @Override
    protected String toPageName() {
        return "爱家小屋";
    }
}
