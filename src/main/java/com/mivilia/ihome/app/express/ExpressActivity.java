/*
 * Shows the owner's parcels in a paged list and lets the user confirm pickup or cancel an
 * appointment. Pages come from ExpressApi.findExpressPageByOwnerSid into expressToList, which the
 * adapter renders. refreshList restarts at page 0 and replaces the contents, while moreList
 * appends the next page and rolls the page number back if the load fails. Adapter callbacks open a
 * confirm dialog, then an API call, then remove the matching entry locally. A detail screen that
 * returns RESULT_OK for request code 1 also removes its entry by sid.
 */
package com.mivilia.ihome.app.express;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.ExpressApi;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseListActivity;
import com.mivilia.ihome.app.express.adapter.ExpressAdapter;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.app.util.DialogShowUtils;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.express.ExpressTo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 快递列表.
 */
public class ExpressActivity extends BaseListActivity<ExpressTo> implements View.OnClickListener, ExpressAdapter.IExpress {

    /**
     * Right-hand toolbar button that opens AppointmentExpressActivity with "value" 1; it is hidden
     * when this screen was itself started with "value" 1.
     */
    private TextView btnRight;
    /**
     * Empty-state tip. It is shown when the first page comes back empty or a cancellation empties
     * the list.
     */
    private TextView mTip;
    private ExpressAdapter mAdapter = null;
    /**
     * Zero-based number of the last page requested. It is moved back after a failed load-more, so
     * the next moreList asks for the same page again.
     */
    private int pageIndex = 0;
    /**
     * Handed to the adapter in initData and changed in place afterwards, and each change is
     * followed by notifyDataSetChanged.
     */
    private List<ExpressTo> expressToList = new ArrayList<>();


    @Override
    protected void setToolBar() {
        super.setToolBar();
        mToolBarTitle.setText("我的快递");
        btnRight = (TextView) findViewById(R.id.text_right);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setOnClickListener(this);
        btnRight.setBackgroundResource(R.drawable.btn_my_expess_table);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mToolbar.getLayoutParams();
        // A negative 5dp left margin shifts the toolbar left; at a density of 2 this gives -10 px.
        params.leftMargin = -AndTools.dp2px(this, 5.0F);
        mToolbar.setLayoutParams(params);
    }

    @Override
    protected void initView() {
        super.initView();
        mTip = (TextView) findViewById(R.id.text_tip);
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        // Uses btnRight, so setToolBar must already have assigned it, or this throws a
        // NullPointerException.
        if (getIntent().getIntExtra("value", 0) == 1) {
            btnRight.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        super.initData();

        // Puts the empty-parcel picture above the tip text; the tip stays hidden or shown
        // according to the first page's result.
        mTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pic_default_express, 0, 0);
        mTip.setText("您还没有快递哦");

        mAdapter = new ExpressAdapter(getThisContext());
        mAdapter.setiExpress(this);
        mAdapter.setList(expressToList);
        mPullLoadMoreRecyclerView.setAdapter(mAdapter);

    }

    @Override
    protected void refreshList() {
        // The old items are cleared only when page 0 arrives, so they stay visible while the
        // refresh runs.
        pageIndex = 0;
        setList(0);
    }

    @Override
    protected void moreList() {
        // The page number goes up before the request; a failure callback or a non-success reply
        // brings it back down.
        pageIndex++;
        setList(pageIndex);
    }

    private void setList(final int index) {
        ExpressApi api = ApiClient.create(ExpressApi.class);
        // The page number is sent as index, and the callback uses the same index to decide whether
        // to clear the list or append to it.
        api.findExpressPageByOwnerSid(mHelper.getSid(), mUserHelper.getSid(), index, new HttpCallback<MessageTo<List<ExpressTo>>>(getThisContext()) {
            @Override
            public void success(MessageTo<List<ExpressTo>> msg, Response response) {
                // Stops the refresh or load-more indicator first, whatever the outcome.
                refreshOrLoaderMoreComplete();
                // A getSuccess() value of 0 is treated as success; anything else, or a null
                // message, goes to the error branch.
                if (msg != null && msg.getSuccess() == 0) {
                    // Only the first page clears the list and decides whether the tip shows; an
                    // empty later page leaves the tip as it is.
                    if (index == 0) {
                        expressToList.clear();
                        if (msg.getData() != null && msg.getData().size() > 0) {
                            mTip.setVisibility(View.GONE);
                        } else {
                            mTip.setVisibility(View.VISIBLE);
                        }
                    }

                    if (msg.getData() != null) {
                        expressToList.addAll(msg.getData());
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Rolls back only if pageIndex still equals this request's index. A refresh
                    // that reset it to 0 in the meantime is left alone. Example: loading page 2
                    // fails, so pageIndex goes back to 1, and the next moreList requests 2 again.
                    if (index > 0 && pageIndex == index) {
                        pageIndex--;
                    }
                    // Shows the server message, or passes null when no message body came back.
                    AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Applies the same rollback as the non-success branch, then lets HttpCallback
                // handle the error.
                refreshOrLoaderMoreComplete();
                if (index > 0 && pageIndex == index) {
                    pageIndex--;
                }
                super.failure(error);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled; request code 1 comes from onItemClickListener.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // 删除原有记录
                    String expressSid = data.getStringExtra("expressSid");
                    // Removes the first entry whose sid matches and stops there. TextUtils.equals
                    // also accepts null sids on either side.
                    Iterator<ExpressTo> iterator = expressToList.iterator();
                    while (iterator.hasNext()) {
                        ExpressTo express = iterator.next();
                        if (TextUtils.equals(expressSid, express.getExpressSid())) {
                            iterator.remove();
                            break;
                        }
                    }
                    mAdapter.notifyDataSetChanged();

                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_right:
                // Opens the appointment screen with "value" 1 and expects no result back.
                Intent intent = new Intent(this, AppointmentExpressActivity.class);
                intent.putExtra("value", 1);
                startActivity(intent);
                break;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finishThisActivity();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void finishThisActivity() {
        // Sets RESULT_OK before finishing, so the screen that opened this one gets an OK result.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Empties the shared list as the activity goes away.
        expressToList.clear();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through finishThisActivity, so it also returns RESULT_OK.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishThisActivity();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected String toPageName() {
        return "收快递";
    }


    @Override
    public void confirmReceiveExpress(final String expressSid) {
        // The update request is sent only from the dialog's confirm callback.
        DialogShowUtils.customViewDialog(this, "确定您的包裹已经领取？", "", new DialogShowUtils.Call() {
            @Override
            public void callback() {
                confirmExpressReceived(expressSid);
            }
        });
    }

    private void confirmExpressReceived(final String expressSid) {
        ExpressApi api = ApiClient.create(ExpressApi.class);
        // The progress dialog is shown before the request and dismissed in both callbacks.
        // dismissAllowingStateLoss avoids an IllegalStateException if the activity state has
        // already been saved.
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        // Status 3 is the value the adapter shows as 已领取. On success the entry is removed from
        // this list instead of being shown again with the new status.
        api.updateExpressInfo(expressSid, 3, new HttpCallback<MessageTo<ExpressTo>>(this) {
            @Override
            public void success(MessageTo<ExpressTo> msg, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                if (msg != null && msg.getSuccess() == 0) {
                    Iterator<ExpressTo> iterator = expressToList.iterator();
                    while (iterator.hasNext()) {
                        ExpressTo textTo = iterator.next();
                        if (TextUtils.equals(textTo.getExpressSid(), expressSid)) {
                            iterator.remove();
                            break;
                        }
                    }
                    mAdapter.notifyDataSetChanged();

                } else {
                    AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }

    @Override
    public void cancelAppointmentExpress(final String expressSid) {
        cancelDialogShow(expressSid);
    }

    @Override
    public void onItemClickListener(ExpressTo express) {
        // Ignores a null item. The sid is sent as "expressSid", and request code 1 is matched in
        // onActivityResult.
        if (express != null) {
            Intent intent = new Intent(getThisContext(), AppointmentExpressActivity.class);
            intent.putExtra("expressSid", express.getExpressSid());
            startActivityForResult(intent, 1);
        }

    }

    private void cancelDialogShow(final String expressSid) {
        // The delete request is sent only after the user confirms.
        DialogShowUtils.customViewDialog(this, "您是否确定取消快递预约？", "", new DialogShowUtils.Call() {
            @Override
            public void callback() {
                cancelExpressAppointment(expressSid);
            }
        });
    }

    private void cancelExpressAppointment(final String expressSid) {
        ExpressApi api = ApiClient.create(ExpressApi.class);
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        // Deletes the appointment on the server; the local entry is removed only when the server
        // replies with success.
        api.delExpressInfo(expressSid, new HttpCallback<MessageTo<Void>>(getThisContext()) {
            @Override
            public void success(MessageTo<Void> msg, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                if (msg != null && msg.getSuccess() == 0) {
                    Iterator<ExpressTo> iterator = expressToList.iterator();
                    while (iterator.hasNext()) {
                        ExpressTo expressTo = iterator.next();
                        if (TextUtils.equals(expressSid, expressTo.getExpressSid())) {
                            iterator.remove();
                            break;
                        }
                    }
                    // This is the only place besides the first-page load that shows the empty tip
                    // again.
                    if (expressToList.size() == 0) {
                        mTip.setVisibility(View.VISIBLE);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }
}
