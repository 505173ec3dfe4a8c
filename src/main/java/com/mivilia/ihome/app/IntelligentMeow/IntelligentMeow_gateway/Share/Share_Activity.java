/*
 * Loads the people a gateway is shared with and shows them, or an empty-state tip, in the
 * pull-to-refresh list. A network call started from initHand and again from every refresh stores
 * the server result in the static msgs and posts what 0 (entries) or 1 (none or failure) to
 * mHandler. The handler ends the refresh indicator and calls initDatas, which copies msgs into
 * Share_InfoTO items and installs a new adapter.
 */
package com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_gateway.Share;

import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.IntelligentMeowApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_Adapter;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.module.vendor.GatewaySharedTo;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 智能网关共享
 */
public class Share_Activity extends Share_BaseListActivity<String> implements View.OnClickListener {
    /**
     * Starts true so the first load, started from initHand before any pull, skips
     * refreshOrLoaderMoreComplete in the handler; the first refreshList sets it false and nothing
     * sets it back.
     */
    private boolean refresh = true;
    private List<Share_InfoTO> Listdata;
    private MyAdapter mAdapter;
    /**
     * Static, so the last result is shared by all instances and stays until the next response
     * replaces it.
     */
    public static List<GatewaySharedTo> msgs = null;
    /**
     * Number of server entries copied by the last initDatas; 0 when msgs is null.
     */
    public static int size;
    public static TextView mTextTipShare;//默认图片

    @Override
    protected void setToolBar() {
        super.setToolBar();
        mToolBarTitle.setText("智能网关共享");
        TextView text_right = (TextView) findViewById(R.id.text_right);
        text_right.setVisibility(View.VISIBLE);
        //设置与返回键之间距离
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mToolbar
                .getLayoutParams();
        // The cast above needs the toolbar's parent to be a LinearLayout; 5 dp is converted to
        // pixels for this screen's density.
        params.leftMargin = AndTools.dp2px(this, 5);
        mToolbar.setLayoutParams(params);


    }

    @Override
    protected void refreshList() {
        // Marks that a refresh is under way, so the handler completes the pull indicator when the
        // result arrives.
        refresh = false;
        ObtainPhoneShared();
    }

    @Override
    protected void moreList() {
    }

    @Override
    public void onClick(View view) {
        // Every id falls to default and returns, so clicks routed here do nothing.
        switch (view.getId()) {
            default:
                return;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initView() {
        super.initView();
        // Same view id as the base class's textTip, so both fields refer to one view.
        mTextTipShare = (TextView) findViewById(R.id.text_tip);
        mTextTipShare.setCompoundDrawablesWithIntrinsicBounds
                (0, R.drawable.default_share, 0, 0);//默认图片
    }

    @Override
    protected void initData() {
        super.initData();
        mTextTipShare.setText("智能网关 还未共享给任何好友");

    }


    /**
     * Rebuilds the whole list from msgs and installs a new adapter, which drops the old items and
     * scroll position. With fgbool false, each server entry becomes exactly one type 1 item: three
     * entries give a three-item list and size 3, and a null msgs gives an empty list and size 0.
     */
    private void initDatas() {
        refreshOrLoaderMoreComplete();
        boolean fgbool = false;

        Listdata = new ArrayList<>();
        if (msgs != null) {
            for (int i = 0; i < msgs.size(); i++) {
                if (fgbool) {

                    Share_InfoTO data3 = new Share_InfoTO();
                    data3.setType(2);// 2为类型为分割线
                    Listdata.add(data3);
                }
                Share_InfoTO data2 = new Share_InfoTO();
                data2.setGatewaySn(msgs.get(i).getGatewaySn());
                data2.setOwnerSid(msgs.get(i).getOwnerSid());
                data2.setSharePhone(msgs.get(i).getSharePhone());
                data2.setShareTime(msgs.get(i).getShareTime());
                data2.setSid(msgs.get(i).getSid());
                data2.setType(1);// 1为图文类型
                Listdata.add(data2);

            }
        }
        size = msgs != null ? msgs.size() : 0;

        mAdapter = new MyAdapter(this, Listdata);

        mPullLoadMoreRecyclerView_share.setAdapter(mAdapter);
        // Turns off the pull-up loading that the base initData enabled, since moreList does
        // nothing.
        mPullLoadMoreRecyclerView_share.setPushRefreshEnable(false);
    }

    @Override
    protected void initHand() {
        ObtainPhoneShared();
    }



    /**
     * 获取网关共享信息
     */
    private void ObtainPhoneShared() {
        IntelligentMeowApi api = ApiClient.create(IntelligentMeowApi.class);
        // Gateway serial and id come from static fields on IntelligentMeow_Adapter, so they must
        // be set before this screen loads.
        api.phoneUserShared(IntelligentMeow_Adapter.item_Sn, IntelligentMeow_Adapter.item_Sid, new HttpCallback<List<GatewaySharedTo>>(this) {
            @Override
            public void success(List<GatewaySharedTo> msg, Response response) {
                // A non-200 status only shows a toast and posts no message, so msgs and the shown
                // list keep their previous state.
                if (response.getStatus() == 200) {
                    Share_Activity.msgs = msg;
                    // A null list and an empty list both take the empty-state path, what 1.
                    if (msg == null || msg.size() == 0) {
                        mHandler.sendEmptyMessage(1);
                    } else {
                        mHandler.sendEmptyMessage(0);
                    }
                } else
                    AndTools.showToast(Share_Activity.this.getThisContext(), "获取分享信息失败");
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                // msgs is cleared on failure, so what 1 rebuilds an empty list.
                Share_Activity.msgs = null;
                AndTools.showToast(Share_Activity.this.getThisContext(), "" + error);
                //回调主线程处理
                mHandler.sendEmptyMessage(1);
            }
        });

    }

    /**
     * Built without a Looper argument, so it runs messages on the thread that created the
     * activity, which lets the handler change views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int i = msg.what;
            if (!refresh)
                refreshOrLoaderMoreComplete();
            if (i == 0) {
                mTextTipShare.setVisibility(View.GONE);
                initDatas();
            } else if (i == 1) {
                // Hides the base class's static grouping header for the empty state.
                im_grouping_name.setVisibility(View.GONE);
                mTextTipShare.setVisibility(View.VISIBLE);
                initDatas();
            }
        }
    };
}
