/*
 * Loads a paged list of service records for the current apartment, the current user and a category
 * id taken from the host activity's intent, and shows them in a pull-to-refresh list. Tapping an
 * item opens a detail screen, and an OK result from that screen can remove the item from the list.
 * refreshList resets the page number and two cursor values to zero, moreList moves to the next
 * page, and both go through setList. The callback in setList stores the cursors taken from the
 * first returned record for the next request. The adapter holds mMainToList itself, so the list is
 * changed in place and notifyDataSetChanged is then called.
 */
package com.mivilia.ihome.app.property.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HomeApi;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseListFragment;
import com.mivilia.ihome.app.commonInterface.OnItemClickListener;
import com.mivilia.ihome.app.property.ProblemDetailActivity;
import com.mivilia.ihome.app.property.adapter.ServiceListAdapter;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.home.ServiceFindParam;
import com.mivilia.ihome.module.home.ServiceMainTo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ServiceListFragment extends BaseListFragment<ServiceMainTo> implements OnItemClickListener<ServiceMainTo>{


    private ServiceListAdapter mAdapter;
    /**
     * Page requested most recently; moreList raises it before the request, and a failed or
     * rejected response for that same page lowers it again.
     */
    private int mPageIndex = 0;
    private List<ServiceMainTo> mMainToList = new ArrayList<>();

    private String mCategorySid  = "";
    /**
     * Cursor values sent with every request and replaced from the first record of each non-empty
     * successful response; refreshList sets them back to zero.
     */
    private int daoJiaIndex = 0, temparyIndex = 0;

    @Override
    protected void initView(View view) {
        super.initView(view);

        textTip.setText("暂无数据");
        textTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pic_default, 0, 0);
    }

    @Override
    protected void initIntent() {
        super.initIntent();

        if (getActivity() != null) {
            mCategorySid = getActivity().getIntent().getStringExtra("categorySid");
        }
    }

    @Override
    protected void init() {
        super.init();

        mAdapter = new ServiceListAdapter(getActivity());
        mAdapter.setOnItemClickListener(this);
        // The adapter is given this same list instance, so the later clear and addAll calls change
        // what it displays.
        mAdapter.setList(mMainToList);

        mPullLoadMoreRecyclerView.setAdapter(mAdapter);
        autoRefresh();
    }

    @Override
    public void refreshList() {
        mPageIndex = 0;
        daoJiaIndex = 0;
        temparyIndex = 0;
        setList(mPageIndex);
    }

    @Override
    public void moreList() {
        mPageIndex++;
        setList(mPageIndex);
    }

    private void setList(final int index) {
        HomeApi api = ApiClient.create(HomeApi.class);

        ServiceFindParam param = new ServiceFindParam();
        param.setApartmentSid(mHelper.getSid());
        param.setCategory(mCategorySid);
        param.setPageIndex(index);
        param.setUsid(mUserHelper.getSid());
        param.setDaoJiaIndex(daoJiaIndex);
        param.setTemparyIndex(temparyIndex);
        // The callback keeps its own index so it can tell whether it answers the newest page
        // request.
        api.findServiceInfoByOwnerAndType(param, new HttpCallback<MessageTo<List<ServiceMainTo>>>(getActivity()) {
            @Override
            public void success(MessageTo<List<ServiceMainTo>> msg, Response response) {
                refreshAndLoadMoreComplete();
                if (msg != null && msg.getSuccess() == 0 && msg.getData() != null) {
                    if (msg.getData().size() > 0) {
                        // Only the first record's cursors are read, so an empty page keeps the
                        // previous cursors.
                        daoJiaIndex = msg.getData().get(0).getDaoJiaIndex();
                        temparyIndex = msg.getData().get(0).getTemporaryIndex();
                    }
                    // Page 0 replaces the list contents; any later page is appended.
                    if (index == 0) {
                        mMainToList.clear();
                    }
                    if (msg.getData() != null)
                    mMainToList.addAll(msg.getData());

                    if (mMainToList.size() == 0) {
                        textTip.setVisibility(View.VISIBLE);
                    }else {
                        textTip.setVisibility(View.GONE);
                    }
                    mAdapter.notifyDataSetChanged();
                }else {
                    // Rolls back only when this response belongs to the page now recorded, e.g.
                    // moreList raises mPageIndex to 3, the request fails, and mPageIndex goes back
                    // to 2 so the next moreList asks for 3 again; page 0 is never rolled back.
                    if (index > 0 && index == mPageIndex) mPageIndex--;
                    AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                refreshAndLoadMoreComplete();
                if (index > 0 && index == mPageIndex) mPageIndex--;
                super.failure(error);
            }
        });
    }

    @Override
    public void onItemClick(ServiceMainTo item) {
        if (item != null ) {
            Intent intent = new Intent(getThisContext(), ProblemDetailActivity.class);
            intent.putExtra("sid",item.getServiceSid());
            intent.putExtra("isNewOrder",item.getIsNewOrder());
            // Request code 1 is the case handled in onActivityResult.
            startActivityForResult(intent,1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK goes straight to super.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode) {
                case 1:
                    String sid = data.getStringExtra("serviceSid");
                    if (!TextUtils.isEmpty(sid)) {
                        Iterator<ServiceMainTo> iterator = mMainToList.iterator();

                        while (iterator.hasNext()) {
                            ServiceMainTo to = iterator.next();
                            // Only the first record whose service sid matches is removed.
                            if (TextUtils.equals(to.getServiceSid(), sid)) {
                                iterator.remove();
                                break;
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                    // no service sid returned: skip the super call
                    return;
            }
        }

        super.onActivityResult(requestCode,resultCode,data);

    }
}
