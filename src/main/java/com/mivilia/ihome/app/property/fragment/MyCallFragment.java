/*
 * Shows a paged list of the current user's service records for one category, fetched through
 * HomeApi, with an empty-state tip and a detail screen on tap. init builds the adapter over
 * smtList and triggers the first refresh. refreshList and moreList only move pageIndex and hand
 * the page to setList, whose callback clears or appends to the shared smtList. A record whose
 * detail screen returns RESULT_OK is removed from the list locally.
 */
package com.mivilia.ihome.app.property.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HomeApi;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseListFragment;
import com.mivilia.ihome.app.commonInterface.OnItemClickListener;
import com.mivilia.ihome.app.property.CallDetailsActivity;
import com.mivilia.ihome.app.property.adapter.MyCallAdapter;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.home.ServiceFindParam;
import com.mivilia.ihome.module.home.ServiceMainTo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyCallFragment extends BaseListFragment<ServiceMainTo> implements OnItemClickListener<ServiceMainTo> {

	private TextView mTag;
	/**
	 * Zero-based page of the last requested load; 0 means the first page.
	 */
	private int pageIndex = 0;
	/**
	 * Handed to the adapter once; later loads and removals change this same list and then call
	 * notifyDataSetChanged.
	 */
	private List<ServiceMainTo> smtList = new ArrayList<>();
	private MyCallAdapter mAdapter = null;
	/**
	 * Filled from the launching Intent; sent as the query category and used to pick the
	 * empty-state tip.
	 */
	private String mCategorySid = "";

    @Override
    protected void initView(View v) {
        super.initView(v);
        mTag = (TextView) v.findViewById(R.id.text_tip);
    }

    @Override
	protected void initIntent() {
		super.initIntent();
		// Uses mTag, so initView must already have bound it. Each of two fixed category ids gets
		// its own image and text; any other id keeps the layout's defaults.
		mCategorySid = getActivity().getIntent().getStringExtra("categorySid");
		if (TextUtils.equals(mCategorySid, "7D2B996C-12EC-4CD4-8499-B453E96AF11F")) {
			mTag.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pic_default_complain, 0, 0);
            mTag.setText("您还没有投诉记录哦");
		}
		if (TextUtils.equals(mCategorySid, "C733AA3D-32FA-4F5B-B299-061044661DC0")) {
			mTag.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pic_default_fix, 0, 0);
			mTag.setText("您还没有报修记录哦");
		}
        // The tip stays hidden until a successful load leaves smtList empty.
        mTag.setVisibility(View.GONE);
	}

	@Override
	protected void init() {
		super.init();
        mAdapter = new MyCallAdapter(getThisContext());
        mAdapter.setOnItemClickListener(this);
        mAdapter.setList(smtList);
        mPullLoadMoreRecyclerView.setAdapter(mAdapter);
		autoRefresh();
	}

	@Override
	public void refreshList() {
		pageIndex = 0;
		setList(pageIndex);
	}

	@Override
	public void moreList() {
		pageIndex++;
		setList(pageIndex);
	}

	/**
	 * Does nothing when the apartment sid is empty, so no request is sent.
	 */
	private void setList(final int index) {
		if (!TextUtils.isEmpty(mHelper.getSid())) {
            HomeApi api = ApiClient.create(HomeApi.class);
            ServiceFindParam param = new ServiceFindParam();
            param.setApartmentSid(mHelper.getSid());
            param.setCategory(mCategorySid);
            param.setPageIndex(index);
            param.setUsid(mUserHelper.getSid());
            api.findServiceInfoByOwnerAndType(param, new HttpCallback<MessageTo<List<ServiceMainTo>>>(getActivity()) {
                @Override
                public void success(MessageTo<List<ServiceMainTo>> msg, Response response) {
                    refreshAndLoadMoreComplete();
                    if (null != msg && msg.getSuccess() == 0) {
                        // Page 0 replaces the list and later pages append to it, so a refresh
                        // drops the records loaded earlier.
                        if (index == 0) {
                            smtList.clear();
                        }
                        if (null != msg.getData()) {
                            smtList.addAll(msg.getData());
                        }
                        if (smtList.size() == 0) {
                            mTag.setVisibility(View.VISIBLE);
                        } else {
                            mTag.setVisibility(View.GONE);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // Steps pageIndex back so the next moreList asks for the same page again.
                        // For example, a failed load of page 2 resets pageIndex to 1, and moreList
                        // then requests 2. The pageIndex == index check leaves the value alone if
                        // a refresh has already reset it to 0.
                        if (index > 0 && pageIndex == index) {
                            pageIndex = index - 1;
                        }
                        AndTools.showToast(getThisContext(), null != msg ? msg.getMessage() : null);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    refreshAndLoadMoreComplete();
                    if (index > 0 && pageIndex == index) {
                        pageIndex = index - 1;
                    }
                    super.failure(error);
                }
            });
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Matches the request code passed in onItemClick.
			case 1:
				String serviceSid = data.getStringExtra("serviceSid");
				Iterator<ServiceMainTo> iterator = smtList.iterator();
				while (iterator.hasNext()) {
					ServiceMainTo mainTo = iterator.next();
					// Only the first record with the returned serviceSid is removed. The list is
					// not reloaded from the server.
					if (TextUtils.equals(mainTo.getServiceSid(), serviceSid)) {
						iterator.remove();
						break;
					}
				}
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected Context getThisContext() {
		return getActivity();
	}

	@Override
	public void onItemClick(ServiceMainTo item) {
		Intent intent = new Intent(getThisContext(), CallDetailsActivity.class);
		intent.putExtra("serviceSid", item.getServiceSid());
		startActivityForResult(intent, 1);
	}
}
