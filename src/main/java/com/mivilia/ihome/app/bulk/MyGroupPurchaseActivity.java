/*
 * Shows the group purchases the user has booked. onCreate builds the title, the back button and a
 * linear RecyclerView whose adapter reads mList directly. onResume asks PurchaseApi for the list
 * with the user's sid every time the screen comes to the front. A successful answer replaces
 * mList's contents and notifies the adapter. The tip text shows when nothing is booked.
 */
package com.mivilia.ihome.app.bulk;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.PurchaseApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.bulk.fragment.GroupPurchaseAdapter;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.purchase.GroupPurchaseTo;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

/**
 * 我的团购: the group purchases the user has booked, each with the number of units booked.
 */
public class MyGroupPurchaseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared with the adapter by reference, so it is cleared and refilled in place and never
     * replaced.
     */
    private final List<GroupPurchaseTo> mList = new ArrayList<>();
    private GroupPurchaseAdapter mAdapter;
    private TextView mTextTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_group_purchase);
        ((TextView) findViewById(R.id.tv_title)).setText("我的团购");
        mBack = (ImageView) findViewById(R.id.iv_back);
        mBack.setOnClickListener(this);
        mTextTip = (TextView) findViewById(R.id.text_tip);
        RecyclerView list = (RecyclerView) findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Each row reads this label, then the count and 份: 3 booked shows "我预约了3份".
        mAdapter = new GroupPurchaseAdapter(this, "我预约了");
        mAdapter.setList(mList);
        list.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume keeps the list current after returning from a purchase opened
        // from it.
        ApiClient.create(PurchaseApi.class).findUserGroupPurchase(mUserHelper.getSid(),
                new HttpCallback<MessageTo<List<GroupPurchaseTo>>>(getThisContext()) {
                    @Override
                    public void success(MessageTo<List<GroupPurchaseTo>> msg, Response response) {
                        // A null answer or a success code other than 0 is treated as an error. The
                        // toast shows the server's message, or null when there is no answer, and
                        // the rows already shown stay.
                        if (msg == null || msg.getSuccess() != 0) {
                            AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
                            return;
                        }
                        mList.clear();
                        // Null data counts as an empty list, which shows the tip.
                        if (msg.getData() != null) {
                            mList.addAll(msg.getData());
                        }
                        mAdapter.notifyDataSetChanged();
                        mTextTip.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected Context getThisContext() {
        return this;
    }

    @Override
    protected String toPageName() {
        return "我的团购";
    }
}
