/*
 * Keeps the cart in the shared UpdateStoreCartData store and rebuilds the view from it after every
 * change. onResume fetches the server cart and adds it to the store. showCart then converts each
 * entry to a StoreCart, groups the entries by group name in first-seen order and marks the
 * selected ones. Selection lives only in mSelected, keyed by itemSid, so it survives every
 * rebuild. Adapter callbacks change the selection or the store and call showCart again; goPay
 * sends a group's chosen items to ConfirmOrderActivity, and onActivityResult opens the new order.
 */
package com.mivilia.ihome.app.aiKiaHut;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.ShopApi;
import com.mivilia.common.bean.StoreCart;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.aiKiaHut.adapter.ShopCartAdapter;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.shop.StoreCartParam;
import com.mivilia.ihome.module.shop.StoreCartTo;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit.client.Response;

/**
 * 购物车: the shared cart (UpdateStoreCartData) grouped by supplier. Items can be chosen one by one or a
 * group at a time, counted up and down and deleted; a group's chosen items go to ConfirmOrderActivity.
 */
public class ShoppingCartActivity extends BaseActivity implements ShopCartAdapter.IShopCart {

    private ShopCartAdapter mAdapter;
    /**
     * Rebuilt in place by showCart. Adapter positions index into this list, so its order must
     * match what the adapter shows.
     */
    private List<Map.Entry<String, List<StoreCart>>> mGroups = new ArrayList<>();
    /** itemSids the user has chosen. */
    private Set<String> mSelected = new HashSet<>();
    private TextView mTextTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        ((TextView) findViewById(R.id.toolbar_title)).setText("购物车");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mTextTip = (TextView) findViewById(R.id.text_tip);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ShopCartAdapter(this);
        mAdapter.setList(mGroups);
        mAdapter.setIShopCart(this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so returning from the order or detail screens shows the
        // current server cart.
        loadCart();
    }

    private UpdateStoreCartData cartData() {
        return UpdateStoreCartData.getInstance(getApplicationContext());
    }

    private void loadCart() {
        StoreCartParam param = new StoreCartParam();
        param.setApartmentSid(mHelper.getSid());
        param.setUserSid(mUserHelper.getSid());
        ApiClient.create(ShopApi.class).getCart(param, new HttpCallback<MessageTo<List<StoreCartTo>>>(getThisContext()) {
            @Override
            public void success(MessageTo<List<StoreCartTo>> msg, Response response) {
                if (msg == null || msg.getSuccess() != 0) {
                    AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
                    return;
                }
                // A null data list is added as an empty list rather than skipped, and showCart
                // runs only after a successful reply.
                cartData().addAll(msg.getData() != null ? msg.getData() : new ArrayList<StoreCartTo>());
                showCart();
            }
        });
    }

    private void showCart() {
        Map<String, List<StoreCart>> groups = new LinkedHashMap<>();
        for (StoreCartTo to : cartData().getList()) {
            // The JSON round trip builds a new StoreCart from the fields it shares with
            // StoreCartTo, so each rebuild starts again from the store's values.
            StoreCart sc = JSON.parseObject(JSON.toJSONString(to), StoreCart.class);
            sc.setSelectItem(mSelected.contains(to.getItemSid()) ? 1 : 0);
            // Items with no group name fall into one shared group, and goPay uses the same rule so
            // its key matches. For A in g1, B in g2 and C in g1 the groups are g1 [A, C], then g2
            // [B].
            String key = to.getGroupName() == null ? "" : to.getGroupName();
            if (!groups.containsKey(key)) {
                groups.put(key, new ArrayList<StoreCart>());
            }
            groups.get(key).add(sc);
        }
        mGroups.clear();
        for (Map.Entry<String, List<StoreCart>> e : groups.entrySet()) {
            mGroups.add(new AbstractMap.SimpleEntry<>(e.getKey(), e.getValue()));
        }
        mAdapter.notifyDataSetChanged();
        mTextTip.setVisibility(mGroups.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * A linear search that returns the first match, or null when the item is no longer in the
     * store.
     */
    private StoreCartTo cartItem(String itemSid) {
        for (StoreCartTo to : cartData().getList()) {
            if (TextUtils.equals(to.getItemSid(), itemSid)) {
                return to;
            }
        }
        return null;
    }

    @Override
    public void selectAllItem(String key, boolean selectAll, int position) {
        // position must come from the current mGroups. Every item of that group is added to or
        // removed from mSelected, then the view is rebuilt.
        for (StoreCart sc : mGroups.get(position).getValue()) {
            if (selectAll) {
                mSelected.add(sc.getItemSid());
            } else {
                mSelected.remove(sc.getItemSid());
            }
        }
        showCart();
    }

    @Override
    public void selectSingleItem(StoreCart sc, boolean selectAll, int position) {
        if (selectAll) {
            mSelected.add(sc.getItemSid());
        } else {
            mSelected.remove(sc.getItemSid());
        }
        showCart();
    }

    @Override
    public void deleteSingleItem(StoreCart sc) {
        StoreCartTo to = cartItem(sc.getItemSid());
        if (to != null) {
            // The sid also leaves mSelected, so a later item with the same sid does not come back
            // already chosen.
            mSelected.remove(sc.getItemSid());
            cartData().remove(to);
        }
        showCart();
    }

    @Override
    public void minusGoodsNumber(StoreCart sc) {
        changeNumber(sc, -1);
    }

    @Override
    public void addGoodsNumber(StoreCart sc) {
        changeNumber(sc, 1);
    }

    private void changeNumber(StoreCart sc, int by) {
        StoreCartTo change = new StoreCartTo();
        change.setItemSid(sc.getItemSid());
        // This change record carries only the itemSid and the step, +1 or -1, in buyQty, and it
        // goes to the shared cart's add.
        change.setBuyQty(by);
        cartData().add(change);
        showCart();
    }

    @Override
    public void goPay(String groupKey) {
        // Reads the store rather than mGroups, so the order gets the full StoreCartTo records.
        // Only items of the named group that are also in mSelected are taken.
        List<StoreCartTo> chosen = new ArrayList<>();
        for (StoreCartTo to : cartData().getList()) {
            String key = to.getGroupName() == null ? "" : to.getGroupName();
            if (TextUtils.equals(key, groupKey) && mSelected.contains(to.getItemSid())) {
                chosen.add(to);
            }
        }
        if (chosen.isEmpty()) {
            AndTools.showToast(getThisContext(), "请选择要结算的商品");
            return;
        }
        Intent intent = new Intent(this, ConfirmOrderActivity.class);
        intent.putExtra("from", "shopCart");
        intent.putExtra("StoreCartTo", JSON.toJSONString(chosen));
        // Request code 1 is the one onActivityResult checks.
        startActivityForResult(intent, 1);
    }

    @Override
    public void toGoodsDetail(String itemSid) {
        Intent intent = new Intent(this, GoodsDetailActivity.class);
        intent.putExtra("itemSid", itemSid);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ConfirmOrderActivity hands back the new order's sid (or "from" = "removed" when its items went).
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && !TextUtils.isEmpty(data.getStringExtra("orderSid"))) {
            // Only a non-empty orderSid opens the order. A result without one, or a cancel, just
            // returns to the cart, which onResume reloads anyway.
            Intent intent = new Intent(this, OrderDetailActivity.class);
            intent.putExtra("orderSid", data.getStringExtra("orderSid"));
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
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
        return "购物车";
    }
}
