/*
 * Shows a paged list of comments about one employee, loaded through UserApi.findCommentList for
 * the current apartment. The employee sid comes from the "EmployeeTo" extra if present, otherwise
 * from the "stewardSid" extra. init binds CommentAdapter to the shared mCommentList and triggers
 * the first load. refreshList and moreList drive pageIndex, setData prepends a newly made comment,
 * and jumpPerson opens the author's profile. A lazily created static instance can also be shared
 * through getInstance.
 */
package com.mivilia.ihome.app.neighborhood.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.UserApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseListFragment;
import com.mivilia.ihome.app.personalCenter.EditPersonInfoActivity;
import com.mivilia.ihome.app.personalCenter.OtherPersonalDetailActivity;
import com.mivilia.ihome.app.propertyDynamic.adapter.CommentAdapter;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.owner.EmployeeCommentFindParam;
import com.mivilia.ihome.module.owner.EmployeeCommentTo;
import com.mivilia.ihome.module.owner.EmployeeTo;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class MybutlerFragment extends BaseListFragment<EmployeeCommentTo> implements CommentAdapter.IJumpPerson {
    private EmployeeTo mEmployeeTo;
    private List<EmployeeCommentTo> mCommentList = new ArrayList<EmployeeCommentTo>();
    private CommentAdapter mAdapter;
    /**
     * This is the last requested page. moreList raises it early, and setList lowers it again when
     * that page fails.
     */
    private int pageIndex = 0;

    /**
     * One shared instance, created on first use by getInstance and replaceable, or clearable with
     * null, through setInstance.
     */
    private static MybutlerFragment instance = null;

    public static MybutlerFragment getInstance() {
        // The outer check skips the lock once an instance exists. The inner check stops two
        // threads that both passed the outer check from each creating one.
        if (instance == null) {
            synchronized (MybutlerFragment.class) {
                if (instance == null) {
                    instance = new MybutlerFragment();
                }
            }
        }
        return instance;
    }

    public void setInstance(MybutlerFragment instance) {
        MybutlerFragment.instance = instance;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // Sets the empty-state text and places the default picture above it.
        textTip.setText("暂无数据");
        textTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pic_default, 0, 0);
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        // Employee comes from the hosting activity's "EmployeeTo" extra. It is null when that
        // extra is absent; setList then asks for the comments on the host's steward.
        mEmployeeTo = (EmployeeTo) getActivity().getIntent().getSerializableExtra("EmployeeTo");
    }

    @Override
    protected void init() {
        super.init();

        mAdapter = new CommentAdapter(getThisContext());
        mAdapter.setIJumpPerson(this);
        // The adapter shares mCommentList, so the changes made by setList and setData show after
        // notifyDataSetChanged.
        mAdapter.setList(mCommentList);
        mPullLoadMoreRecyclerView.setAdapter(mAdapter);
        autoRefresh();

    }

    @Override
    public void refreshList() {
        // Page 0 is reloaded, and a successful answer clears the list first.
        pageIndex = 0;
        setList(pageIndex);
    }

    @Override
    public void moreList() {
        pageIndex++;
        setList(pageIndex);
    }

    /**
     * 物业评论列表
     */
    private void setList(final int index) {
        UserApi userApi = ApiClient.create(UserApi.class);
        EmployeeCommentFindParam findParam = new EmployeeCommentFindParam();
        findParam.setIndex(index);
        findParam.setApartmentSid(mHelper.getSid());
        // MyButlerActivity, the one host, passes no "EmployeeTo" but the steward's "stewardSid".
        findParam.setEmployeeSid(mEmployeeTo != null ? mEmployeeTo.getEmployee().getSid() : getActivity().getIntent().getStringExtra("stewardSid"));
        userApi.findCommentList(findParam, new HttpCallback<MessageTo<List<EmployeeCommentTo>>>(getActivity()) {
            @Override
            public void success(MessageTo<List<EmployeeCommentTo>> messageTo, Response response) {
                refreshAndLoadMoreComplete();
                if (messageTo != null && messageTo.getSuccess() == 0) {
                    // Page 0 replaces the list, while later pages are appended.
                    if (index == 0) {
                        mCommentList.clear();
                    }
                    if (messageTo.getData() != null) {
                        mCommentList.addAll(messageTo.getData());
                    }
                    // The tip reflects the merged list, so it shows only when no comment at all is
                    // loaded.
                    if (mCommentList.size() == 0) {
                        textTip.setVisibility(View.VISIBLE);
                    } else {
                        textTip.setVisibility(View.GONE);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // The index is rolled back only if this is still the current page, so a stale
                    // answer cannot undo a newer refresh.
                    if (index > 0 && pageIndex == index) { pageIndex--; }
                    AndTools.showToast(getThisContext(), messageTo != null ? messageTo.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                refreshAndLoadMoreComplete();
                // On a network failure the same rollback applies before the base callback handles
                // the error.
                if (index > 0 && pageIndex == index) { pageIndex--; }
                super.failure(error);
            }
        });
    }

    /**
     * Puts the comment at the top of the list and hides the tip, since the list is now non-empty;
     * pageIndex is left unchanged.
     */
    public void setData(EmployeeCommentTo commentTo) {
        mCommentList.add(0, commentTo);
        textTip.setVisibility(View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 跳转到某人界面
     */
    @Override
    public void jumpPerson(EmployeeCommentTo to) {
        if (to != null) {
            // A comment with no creator is reported as coming from a deleted user instead of
            // opening a profile.
            if (to.getCreatedby() == null) {
                AndTools.showToast(getThisContext(), "该用户已被删除");
            } else {
                Intent intent = null;
                // The user's own comments open the edit-profile screen, and other people's
                // comments open their public profile.
                if (TextUtils.equals(to.getCreatedby().getSid(), mUserHelper.getSid())) {
                    intent = new Intent(getThisContext(), EditPersonInfoActivity.class);
                } else {
                    intent = new Intent(getThisContext(), OtherPersonalDetailActivity.class);
                }
                intent.putExtra("ownerSid", to.getCreatedby().getSid());
                startActivity(intent);
            }
        }
    }
}
