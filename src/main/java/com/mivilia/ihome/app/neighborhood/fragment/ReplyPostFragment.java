/*
 * Shows a paged list of comment replies for one user in the current apartment, loaded through
 * NeighborApi.findUserReply. That user is the "ownerSid" intent extra, or the signed-in user when
 * the extra is empty. init reads the extra, binds ReplyPostAdapter to the shared commentList and
 * starts the first load. Adapter callbacks open the post detail, open profiles, or delete one of
 * the user's own replies after confirmation. The detail screen is started for result so that a
 * return with RESULT_OK reloads the list.
 */
package com.mivilia.ihome.app.neighborhood.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.NeighborApi;
import com.mivilia.ihome.app.base.BaseListFragment;
import com.mivilia.ihome.app.neighborhood.NeighborhoodDetailActivity;
import com.mivilia.ihome.app.neighborhood.adapter.ReplyPostAdapter;
import com.mivilia.ihome.app.personalCenter.EditPersonInfoActivity;
import com.mivilia.ihome.app.personalCenter.OtherPersonalDetailActivity;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.app.util.DialogShowUtils;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.neighbor.NeighborCommentFindParam;
import com.mivilia.ihome.module.neighbor.NeighborCommentHandleParam;
import com.mivilia.ihome.module.neighbor.NeighborCommentTo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 邻里圈-回复我的-Fragment
 */
public class ReplyPostFragment extends BaseListFragment<NeighborCommentTo> implements ReplyPostAdapter.IOnItemClick {

    /**
     * The last requested page. It is raised by moreList and lowered when that page fails.
     */
    private int mPageIndex = 0;                             //分页控制
    private ReplyPostAdapter mAdapter = null;               //适配器
    /**
     * This is the same list object the adapter displays, so it is only changed in place.
     */
    private List<NeighborCommentTo> commentList = new ArrayList<NeighborCommentTo>();
    /**
     * Starts as "" and becomes null if the extra is absent; setList checks it with
     * TextUtils.isEmpty, which treats both the same way.
     */
    private String ownerSid = "";

    @Override
    public void init() {
        super.init();
        // initIntentData runs first so that ownerSid is read before initData starts a load.
        initIntentData();
        initData();
    }

    @Override
    public void refreshList() {
        mPageIndex = 0;
        setList(mPageIndex);
    }

    @Override
    public void moreList() {
        mPageIndex++;
        setList(mPageIndex);
    }

    private void initIntentData() {
        // This is guarded so a detached fragment keeps the default empty ownerSid.
        if (getActivity() != null) {
            ownerSid = getActivity().getIntent().getStringExtra("ownerSid");
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mAdapter = new ReplyPostAdapter(getActivity());
        mAdapter.setiOnItemClick(this);
        mAdapter.setList(commentList);
        mPullLoadMoreRecyclerView.setAdapter(mAdapter);
        autoRefresh();
    }

    /**
     * 评论列表
     *
     * @param index 分页
     */
    private void setList(final int index) {
        NeighborApi neighborApi = ApiClient.create(NeighborApi.class);
        NeighborCommentFindParam neighborCommentFindParam = new NeighborCommentFindParam();
        neighborCommentFindParam.setIndex(index);
        neighborCommentFindParam.setApartmentSid(mHelper.getSid());
        // A non-empty ownerSid lists that user's replies; otherwise the current user's replies are
        // listed.
        if (!TextUtils.isEmpty(ownerSid)) {
            neighborCommentFindParam.setUserSid(ownerSid);
        } else {
            neighborCommentFindParam.setUserSid(mUserHelper.getSid());
        }

        neighborApi.findUserReply(neighborCommentFindParam, new HttpCallback<MessageTo<List<NeighborCommentTo>>>(getActivity()) {
            @Override
            public void success(MessageTo<List<NeighborCommentTo>> listMessageTo, Response response) {
                // The loading indicator is stopped on every answer before the answer is examined.
                refreshAndLoaderMoreComplete();
                if (listMessageTo != null && listMessageTo.getSuccess() == 0) {
                    // The empty tip is decided here only on page 0, from that page's own data.
                    // Later pages never change it, even when they return nothing.
                    if (index == 0) {
                        commentList.clear();
                        if (listMessageTo.getData() == null || listMessageTo.getData().size() == 0) {
                            textTip.setVisibility(View.VISIBLE);
                        } else {
                            textTip.setVisibility(View.GONE);
                        }
                    }
                    // Null data on a later page adds nothing, yet the adapter is still refreshed.
                    if (listMessageTo.getData() != null) {
                        commentList.addAll(listMessageTo.getData());
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // The index is rolled back only if no newer request has changed it since this
                    // one. For example, a failed page 2 with mPageIndex still 2 drops it back to
                    // 1.
                    if (index > 0 && mPageIndex == index) { mPageIndex--; }
                    AndTools.showToast(getThisContext(), listMessageTo != null ? listMessageTo.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                refreshAndLoaderMoreComplete();
                if (index > 0 && mPageIndex == index) { mPageIndex--; }
                super.failure(error);
            }
        });
    }

    //加载更新完成
    private void refreshAndLoaderMoreComplete() {
        // Ends both the pull-to-refresh and the load-more states of the list view.
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
    }

    @Override
    public void personDetail(String userSid) {
        // Empty sids are ignored. The user's own sid opens the edit screen, and any other sid
        // opens the public profile.
        if (!TextUtils.isEmpty(userSid)) {
            Intent intent = null;
            if (TextUtils.equals(userSid, mUserHelper.getSid())) {
                intent = new Intent(mContext, EditPersonInfoActivity.class);
            } else {
                intent = new Intent(mContext, OtherPersonalDetailActivity.class);
            }

            intent.putExtra("ownerSid", userSid);
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(NeighborCommentTo entity) {
        // Request code 1 makes onActivityResult reload the list when the detail screen returns
        // RESULT_OK.
        Intent intent = new Intent(getActivity(), NeighborhoodDetailActivity.class);
        intent.putExtra("postSid", entity.getPostSid());
        startActivityForResult(intent, 1);
    }

    @Override
    public void deleteOwnerReply(final NeighborCommentTo comment) {
        // The reply is deleted only after the user confirms in the dialog.
        DialogShowUtils.customDeleteDialog(mContext, new DialogShowUtils.Call() {
            @Override
            public void callback() {
                deleteOwnerComment(comment);
            }
        });
    }

    private void deleteOwnerComment(final NeighborCommentTo comment) {
        NeighborApi neighborApi = ApiClient.create(NeighborApi.class);
        NeighborCommentHandleParam param = new NeighborCommentHandleParam();
        // The request names the comment, its post and the acting user.
        param.setCommentSid(comment.getCommentSid());
        param.setPostSid(comment.getPostSid());
        param.setUserSid(mUserHelper.getSid());

        // The progress dialog is closed in both callbacks, and losing state is allowed so it still
        // closes after the state is saved.
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getFragmentManager(), "");

        neighborApi.delComment(param, new HttpCallback<MessageTo<String>>(mContext) {
            @Override
            public void success(MessageTo<String> stringMessageTo, Response response) {
                dialogFragment.dismissAllowingStateLoss();

                if (stringMessageTo != null && stringMessageTo.getSuccess() == 0) {
                    // Only the first row with the deleted comment sid is removed.
                    for (Iterator<NeighborCommentTo> iterator = commentList.iterator(); iterator.hasNext(); ) {
                        NeighborCommentTo ele = iterator.next();
                        if (TextUtils.equals(ele.getCommentSid(), comment.getCommentSid())) {
                            iterator.remove();
                            break;
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // On a server error the row is kept and the server message is shown.
                    AndTools.showToast(mContext, stringMessageTo != null ? stringMessageTo.getMessage() : null);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return for request code 1 triggers a reload.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    refreshList();
                    break;
            }
        }
        // The superclass is called on every result, whether or not this fragment handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
