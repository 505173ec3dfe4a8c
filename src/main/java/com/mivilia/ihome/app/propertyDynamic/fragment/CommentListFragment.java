/*
 * Shows a paged list of comments about one employee, loaded through UserApi.findCommentList into
 * mCommentList, which the CommentAdapter displays from the same object. The base list class calls
 * refreshList for a fresh first page and moreList for the next one, and both end up in setList.
 * The setList callback replaces or extends the list, then toggles the empty-state tip. initIntent
 * must have stored the EmployeeTo extra before any request. setData prepends a new comment
 * locally, and jumpPerson opens the author's profile.
 */
package com.mivilia.ihome.app.propertyDynamic.fragment;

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

/**
 * 评论列表
 */
public class CommentListFragment extends BaseListFragment<EmployeeCommentTo> implements CommentAdapter.IJumpPerson {

    /**
     * Lazily created shared instance, built under a class lock by getInstance and replaceable
     * through setInstance.
     */
    private static CommentListFragment instance = null;

    private CommentAdapter mAdapter;
    /**
     * Handed to the adapter by reference in init, so it is only changed in place (clear, addAll,
     * add) and never reassigned, or the adapter would keep showing a stale list.
     */
    private List<EmployeeCommentTo> mCommentList = new ArrayList<>();

    private EmployeeTo mEmployeeTo;
    private int pageIndex = 0;

    public static CommentListFragment getInstance() {
        if (instance == null) {
            synchronized (CommentListFragment.class) {
                if (instance == null) {
                    instance = new CommentListFragment();
                }
            }
        }
        return instance;
    }

    public void setInstance(CommentListFragment instance) {
        CommentListFragment.instance = instance;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        textTip.setText("暂无数据");
        textTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pic_default, 0, 0);
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        mEmployeeTo = (EmployeeTo) getActivity().getIntent().getSerializableExtra("EmployeeTo");
    }

    @Override
    protected void init() {
        super.init();
        mAdapter = new CommentAdapter(getThisContext());
        mAdapter.setIJumpPerson(this);
        mAdapter.setList(mCommentList);
        mPullLoadMoreRecyclerView.setAdapter(mAdapter);

        autoRefresh();
    }

    @Override
    public void refreshList() {
        pageIndex = 0;
        setList(0);
    }

    @Override
    public void moreList() {
        // The page number is advanced before the request; the callbacks in setList step it back if
        // that page does not load.
        pageIndex++;
        setList(pageIndex);
    }

    private void setList(final int index) {
        UserApi api = ApiClient.create(UserApi.class);
        final EmployeeCommentFindParam param = new EmployeeCommentFindParam();
        param.setIndex(index);
        param.setApartmentSid(mHelper.getSid());
        // Requires the activity's intent to carry an "EmployeeTo" extra holding an employee, as
        // read in initIntent.
        param.setEmployeeSid(mEmployeeTo.getEmployee().getSid());
        api.findCommentList(param, new HttpCallback<MessageTo<List<EmployeeCommentTo>>>(getActivity()) {
            @Override
            public void success(MessageTo<List<EmployeeCommentTo>> msg, Response response) {
                refreshAndLoadMoreComplete();
                if (msg != null && msg.getSuccess() == 0) {
                    // Page 0 means a refresh, so old rows are dropped; later pages are appended.
                    if (index == 0) {
                        mCommentList.clear();
                    }
                    if (msg.getData() != null) mCommentList.addAll(msg.getData());

                    if (mCommentList.size() == 0) textTip.setVisibility(View.VISIBLE);
                    else textTip.setVisibility(View.GONE);

                    mAdapter.notifyDataSetChanged();
                } else {
                    // Undoes moreList's increment so the next load-more asks for the same page
                    // again, e.g. pageIndex 2 becomes 3, page 3 fails, and pageIndex returns to 2.
                    // The equality check leaves the counter alone if a refresh has reset it in the
                    // meantime.
                    if (index > 0 && pageIndex == index) pageIndex--;
                    AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                refreshAndLoadMoreComplete();
                if (index > 0 && pageIndex == index) pageIndex--;
                super.failure(error);
            }
        });

    }

    /**
     * 添加评论
     *
     * @param data
     */
    public void setData(EmployeeCommentTo data) {
        // Newest comment goes to the top, and the tip is hidden because the list now has at least
        // one row.
        mCommentList.add(0, data);
        textTip.setVisibility(View.GONE);
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void jumpPerson(EmployeeCommentTo to) {
        if (to != null) {
            // A comment with no creator has no profile to open.
            if (to.getCreatedby() == null) {
                AndTools.showToast(getThisContext(), "该用户已被删除");
                return;
            }

            Intent intent;
            // If the author's sid matches the signed-in user, the editable own-profile screen
            // opens; otherwise the read-only detail screen opens. Both receive the "ownerSid"
            // extra.
            if (TextUtils.equals(to.getCreatedby().getSid(), mUserHelper.getSid()))
                intent = new Intent(getThisContext(), EditPersonInfoActivity.class);
            else intent = new Intent(getThisContext(), OtherPersonalDetailActivity.class);
            intent.putExtra("ownerSid", to.getCreatedby().getSid());
            startActivity(intent);
        }
    }
}
