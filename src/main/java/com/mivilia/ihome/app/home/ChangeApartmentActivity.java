/*
 * Lists the apartments tied to the current user and lets the user pick one as the current
 * apartment. refreshList asks the server for the list. A good reply replaces the contents of
 * apartmentList, which is the same list instance the adapter was given in initData, and then
 * notifies the adapter. Picking a row updates the stored apartment, returns RESULT_OK to the
 * caller and closes the screen.
 */
package com.mivilia.ihome.app.home;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;

import com.mivilia.common.api.ApartmentApi;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.ihome.app.base.BaseListActivity;
import com.mivilia.ihome.app.login.adapter.SearchApartmentAdapter;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.apartment.ApartmentInfoTo;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 功能：切换小区界面
 */
public class ChangeApartmentActivity extends BaseListActivity<ApartmentInfoTo> implements SearchApartmentAdapter.ISearchOnItemClick {

    private static String TAG = ChangeApartmentActivity.class.getSimpleName();
    private SearchApartmentAdapter mAdapter = null;

    private List<ApartmentInfoTo> apartmentList = new ArrayList<>();

    @Override
    protected void refreshList() {
        setList();
    }

    /**
     * Left empty because loading more is switched off in initData.
     */
    @Override
    protected void moreList() {
    }

    @Override
    protected void initData() {
        super.initData();
        // 不进行上拉刷新
        mPullLoadMoreRecyclerView.setPushRefreshEnable(false);
        mAdapter = new SearchApartmentAdapter(this);
        mAdapter.setISearchOnItemClick(this);
        // The adapter keeps this list, so reloadList must change it in place rather than replace
        // it.
        mAdapter.setList(apartmentList);
        mPullLoadMoreRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 功能：添加并且更新列表
     */
    private void setList() {
        ApartmentApi api = ApiClient.create(ApartmentApi.class);
        // Both callbacks first end the refresh effect, so it stops whether or not the request
        // works.
        api.findByOwnerSid(mUserHelper.getSid(),
                new HttpCallback<MessageTo<List<ApartmentInfoTo>>>(this) {
                    public void success(MessageTo<List<ApartmentInfoTo>> msg, Response response) {
                        // 停止刷新事件的效果
                        refreshOrLoaderMoreComplete();
                        // A success code of 0 means the data is used; any other code, or a null
                        // reply, shows the server message as a toast.
                        if (msg != null && msg.getSuccess() == 0) {
                            reloadList(msg.getData());
                        } else {
                            AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
                        }
                    }

                    public void failure(RetrofitError error) {
                        // 停止刷新事件的效果
                        refreshOrLoaderMoreComplete();
                        super.failure(error);
                    }
                });
    }

    /**
     * 功能：更新列表数据
     */
    public void reloadList(List<ApartmentInfoTo> list) {
        // Clearing and then adding keeps the reference the adapter holds pointing at the current
        // data.
        apartmentList.clear();
        apartmentList.addAll(list);
        // 提醒数据改变
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected Context getThisContext() {
        return this;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:// 关闭
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(ApartmentInfoTo apartmentInfo) {
        // 更改当前小区
        mHelper.updateApartment(apartmentInfo);
        // RESULT_OK tells the screen that started this one that a new apartment was chosen.
        setResult(Activity.RESULT_OK);
        finish();
    }
}
