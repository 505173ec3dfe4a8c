/*
 * Lists the thumbs-up records for one employee, fetched page by page via UserApi.findGoodList into
 * mGoodList, the same list object the ThumbUpAdapter shows. refreshList restarts at page 0 and
 * moreList requests the next page. The callback in setList clears the list only for page 0,
 * appends otherwise, and updates the empty tip. setAddGood and setRemoveGood patch the list
 * locally when a like is added or withdrawn, so no reload is needed. jumpPerson opens the liker's
 * profile.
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
import com.mivilia.ihome.app.propertyDynamic.adapter.ThumbUpAdapter;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.owner.EmployeeGoodFindParam;
import com.mivilia.ihome.module.owner.EmployeeGoodTo;
import com.mivilia.ihome.module.owner.EmployeeTo;
import com.mivilia.library.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ThumbUpListFragment extends BaseListFragment<EmployeeGoodTo> implements ThumbUpAdapter.IJumpPerson {

    /**
     * Shared instance returned by getInstance; setInstance overwrites it, and setting null makes
     * the next getInstance build a new fragment.
     */
    private static ThumbUpListFragment instance = null;

    private ThumbUpAdapter mAdapter;
    /**
     * Shared with the adapter by reference, so every update mutates this list in place.
     */
    private List<EmployeeGoodTo> mGoodList = new ArrayList<>();

    private EmployeeTo mEmployeeTo;
    /**
     * Zero-based number of the last page requested.
     */
    private int pageIndex = 0;

    public static ThumbUpListFragment getInstance() {
        if (instance == null) {
            synchronized (ThumbUpListFragment.class) {
                if (instance == null) {
                    instance = new ThumbUpListFragment();
                }
            }
        }
        return instance;
    }

    public void setInstance(ThumbUpListFragment instance) {
        ThumbUpListFragment.instance = instance;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        textTip.setText("暂无数据");
        textTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pic_default, 0, 0);
    }

    @Override
    protected void init() {
        super.init();
        mAdapter = new ThumbUpAdapter(getThisContext());
        mAdapter.setList(mGoodList);
        mAdapter.setIJumpPerson(this);
        mPullLoadMoreRecyclerView.setAdapter(mAdapter);

        autoRefresh();
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        mEmployeeTo = (EmployeeTo) getActivity().getIntent().getSerializableExtra("EmployeeTo");
    }

    @Override
    public void refreshList() {
        pageIndex = 0;
        setList(0);
    }

    @Override
    public void moreList() {
        pageIndex++;
        setList(pageIndex);
    }

    private void setList(final int index) {
        UserApi api = ApiClient.create(UserApi.class);
        final EmployeeGoodFindParam param = new EmployeeGoodFindParam();
        param.setIndex(index);
        param.setApartmentSid(mHelper.getSid());
        // Needs the "EmployeeTo" extra read in initIntent to be present with an employee.
        param.setEmployeeSid(mEmployeeTo.getEmployee().getSid());
        api.findGoodList(param, new HttpCallback<MessageTo<List<EmployeeGoodTo>>>(getActivity()) {
            @Override
            public void success(MessageTo<List<EmployeeGoodTo>> msg, Response response) {
                refreshAndLoadMoreComplete();
                if (msg != null && msg.getSuccess() == 0) {
                    if (index == 0) {
                        mGoodList.clear();
                    }
                    // A successful reply with null data counts as an empty page.
                    if (msg.getData() != null) mGoodList.addAll(msg.getData());

                    if (mGoodList.size() == 0) textTip.setVisibility(View.VISIBLE);
                    else textTip.setVisibility(View.GONE);

                    mAdapter.notifyDataSetChanged();
                } else {
                    // On a server-reported error for a load-more page, the counter returns to the
                    // previous page so the next load-more retries it. A failed refresh (index 0)
                    // leaves it at 0.
                    if (index > 0 && pageIndex == index) pageIndex--;
                    AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Completion is signalled first so the refresh and load-more indicators stop even
                // when the request fails.
                refreshAndLoadMoreComplete();
                if (index > 0 && pageIndex == index) pageIndex--;
                super.failure(error);
            }
        });

    }

    @Override
    public void jumpPerson(EmployeeGoodTo to) {
        if (to != null) {
            if (to.getCreatedby() == null) {
                AndTools.showToast(getThisContext(), "该用户已被删除");
                return;
            }

            Intent intent;
            // TextUtils.equals treats two null sids as equal, so only a real sid mismatch, or a
            // null on one side, routes to the other-person screen.
            if (TextUtils.equals(to.getCreatedby().getSid(), mUserHelper.getSid()))
                intent = new Intent(getThisContext(), EditPersonInfoActivity.class);
            else intent = new Intent(getThisContext(), OtherPersonalDetailActivity.class);
            intent.putExtra("ownerSid", to.getCreatedby().getSid());
            startActivity(intent);
        }
    }

    /**
     * 添加点赞
     *
     * @param to
     */
    public void setAddGood(EmployeeGoodTo to) {
        // The new like is shown first; after this insert the size check can only find a non-empty
        // list.
        mGoodList.add(0, to);

        if (mGoodList.size() == 0) textTip.setVisibility(View.VISIBLE);
        else textTip.setVisibility(View.GONE);

        mAdapter.notifyDataSetChanged();
    }

    /**
     * 取消点赞
     *
     * @param sid
     */
    public void setRemoveGood(String sid) {
        Iterator<EmployeeGoodTo> iterator = mGoodList.iterator();
        // Only a like by the given user dated today is removed, comparing calendar days as
        // yyyy-MM-dd strings. A like from the same user on an earlier day stays.
        String newDate = DateUtil.getDateString(new Date(), "yyyy-MM-dd");
        while (iterator.hasNext()) {
            EmployeeGoodTo to = iterator.next();
            String oldDate = DateUtil.getDateString(to.getCreatedOn(), "yyyy-MM-dd");
            // entries of deleted users carry no creator
            if (to.getCreatedby() != null && TextUtils.equals(to.getCreatedby().getSid(), sid) && TextUtils.equals(newDate, oldDate)) {
                iterator.remove();
                // Stops at the first match, so at most one entry is removed per call.
                break;
            }
        }

        // Removing the only row empties the list, so the tip has to be shown again.
        if (mGoodList.size() == 0) textTip.setVisibility(View.VISIBLE);
        else textTip.setVisibility(View.GONE);

        mAdapter.notifyDataSetChanged();
    }
}
