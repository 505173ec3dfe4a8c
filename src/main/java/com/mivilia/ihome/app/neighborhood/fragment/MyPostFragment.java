/*
 * Shows a paged list of neighbourhood posts that belong to one owner and lets the user act on each
 * post. The owner is the "ownerSid" intent extra, or the signed-in user when that extra is empty.
 * init resolves the owner, binds MyPostAdapter to the shared postToList and starts the first load.
 * refreshList and moreList move mPageIndex and call setList, which replaces or extends postToList
 * from NeighborApi.findTopicList. The adapter reports clicks through the INeighborhoodTo
 * callbacks, and the detail screen reports changes back through onActivityResult so rows can be
 * patched or removed.
 */
package com.mivilia.ihome.app.neighborhood.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.NeighborApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.activity.HomeActiveDetailActivity;
import com.mivilia.ihome.app.base.BaseListFragment;
import com.mivilia.ihome.app.common.PictureShowActivity;
import com.mivilia.ihome.app.home.IApartmentChange;
import com.mivilia.ihome.app.neighborhood.EditorPostViewActivity;
import com.mivilia.ihome.app.neighborhood.NeighborhoodDetailActivity;
import com.mivilia.ihome.app.neighborhood.adapter.MyPostAdapter;
import com.mivilia.ihome.app.personalCenter.EditPersonInfoActivity;
import com.mivilia.ihome.app.personalCenter.OtherPersonalDetailActivity;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.app.util.DialogShowUtils;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.neighbor.NeighborHandleParam;
import com.mivilia.ihome.module.neighbor.NeighborLikeTo;
import com.mivilia.ihome.module.neighbor.NeighborPostFindParam;
import com.mivilia.ihome.module.neighbor.NeighborPostTo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 邻里圈我发布的fragment
 */
public class MyPostFragment extends BaseListFragment<NeighborPostTo> implements MyPostAdapter.INeighborhoodTo {
    private static String TAG = MyPostFragment.class.getSimpleName();
    /**
     * This same list object is handed to the adapter in initData, so it is changed in place and
     * followed by notifyDataSetChanged; replacing the reference would leave the adapter showing
     * the old list.
     */
    private List<NeighborPostTo> postToList = new ArrayList<NeighborPostTo>();//帖子集合
    private MyPostAdapter mAdapter = null;                                    //适配器
    /**
     * This is the page last requested. moreList raises it before the request is answered, and
     * setList lowers it again if that page fails.
     */
    private int mPageIndex = 0;
    private String ownerSid;
    /**
     * This listener is optional and may stay null. It is called only after a post is deleted
     * successfully.
     */
    private IApartmentChange mIApartmentChange = null;

    public IApartmentChange getIApartmentChange() {
        return mIApartmentChange;
    }

    public void setIApartmentChange(IApartmentChange mIApartmentChange) {
        this.mIApartmentChange = mIApartmentChange;
    }

    @Override
    public void init() {
        super.init();
        // initIntentData runs before initData so that ownerSid is set before setList can build a
        // request with it.
        initIntentData();
        initData();
    }

    @Override
    public void refreshList() {
        // Page 0 is requested again, and a successful answer for index 0 clears postToList before
        // adding the rows.
        mPageIndex = 0;
        setList(mPageIndex);
    }

    @Override
    public void moreList() {
        // The index is raised ahead of the request. For example, on page 2 a call asks for page 3,
        // and if that fails setList sets it back to 2, so the next call asks for page 3 again.
        mPageIndex++;
        setList(mPageIndex);
    }

    /**
     * 获取Intent传递过来的值
     */
    private void initIntentData() {
        ownerSid = getActivity().getIntent().getStringExtra("ownerSid");
        // An absent or empty extra falls back to the current user, so the screen lists the user's
        // own posts.
        if (TextUtils.isEmpty(ownerSid)) {
            ownerSid = mUserHelper.getSid();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mAdapter = new MyPostAdapter(mContext);
        mAdapter.setiNeighborhoodTo(this);
        mAdapter.setList(postToList);
        mPullLoadMoreRecyclerView.setAdapter(mAdapter);
        autoRefresh();
    }

    private void setList(final int index) {
        NeighborApi neighborApi = ApiClient.create(NeighborApi.class);
        NeighborPostFindParam findParam = new NeighborPostFindParam();
        // userSid identifies the viewer and ownerSid selects whose posts are listed. The apartment
        // sid limits the results to the current community.
        findParam.setUserSid(mUserHelper.getSid());
        findParam.setApartmentSid(mHelper.getSid());
        findParam.setOwnerSid(ownerSid);
        findParam.setIndex(index);
        neighborApi.findTopicList(findParam, new HttpCallback<MessageTo<List<NeighborPostTo>>>(getActivity()) {
            @Override
            public void success(MessageTo<List<NeighborPostTo>> listMessageTo, Response response) {
                // The pull and load-more indicator is stopped on every answer, whether it is a
                // success or a server error.
                refreshAndLoadMoreComplete();
                // A success code of 0 marks a good answer; any other code, or no body at all, goes
                // to the else branch.
                if (listMessageTo != null && listMessageTo.getSuccess() == 0) {
                    // Only page 0 replaces the list. Later pages are appended to the rows already
                    // shown.
                    if (index == 0) {
                        postToList.clear();
                    }
                    if (listMessageTo.getData() != null) {
                        postToList.addAll(listMessageTo.getData());
                    }
                    // The empty tip depends on the whole merged list, not on this page alone, so
                    // an empty later page leaves it hidden.
                    if (postToList.size() > 0) {
                        textTip.setVisibility(View.GONE);
                    } else {
                        textTip.setVisibility(View.VISIBLE);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // The index is rolled back only if this answer belongs to the page still
                    // current. For example, if a refresh reset mPageIndex to 0 while page 3 was
                    // pending, a failed page 3 leaves the index at 0.
                    if (index > 0 && index == mPageIndex) { mPageIndex--; }
                    AndTools.showToast(mContext, listMessageTo != null ? listMessageTo.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                refreshAndLoadMoreComplete();
                if (index > 0 && index == mPageIndex) {
                    mPageIndex--;
                }
                super.failure(error);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handled only when the launched screen reports RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code 1 reloads the list from page 0.
                case 1:
                    refreshList();
                    break;
                // Request code 201 comes from the post detail screen opened by goToActivity.
                case 201:
                    // A non-empty "PostSid" extra means that post was removed. Every row with that
                    // sid is dropped, and the list is then reloaded.
                    String postSid = data.getStringExtra("PostSid");
                    if (!TextUtils.isEmpty(postSid)) {
                        // The iterator's own remove is used so the list can shrink during the
                        // loop. There is no break, so duplicate rows are removed as well.
                        for (Iterator<NeighborPostTo> iterator = postToList.iterator(); iterator.hasNext(); ) {
                            NeighborPostTo ele = iterator.next();
                            if (TextUtils.equals(ele.getPostSid(), postSid)) {
                                iterator.remove();
                            }
                        }
                        // The adapter is notified at once, so the row disappears before the
                        // refresh below comes back.
                        mAdapter.notifyDataSetChanged();
                        refreshList();
                    } else {
                        // With no "PostSid", the returned post carries updated comments, counts
                        // and like state. These are copied onto the first row with the same sid.
                        NeighborPostTo postTo = (NeighborPostTo) data.getSerializableExtra("NeighborPostTo");
                        if (postTo != null) {
                            for (NeighborPostTo ele : postToList) {
                                if (TextUtils.equals(ele.getPostSid(), postTo.getPostSid())) {
                                    ele.setCommentList(postTo.getCommentList());
                                    ele.setCountComment(postTo.getCountComment());
                                    ele.setCountLike(postTo.getCountLike());
                                    ele.setUserLike(postTo.isUserLike());
                                    break;
                                }
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    protected Context getThisContext() {
        // The hosting activity serves as the context for intents and HTTP callbacks.
        return getActivity();
    }

    //回复
    @Override
    public void replyPostItem(NeighborPostTo to) {
        // Replying opens the same detail screen as tapping the item, where comments are written.
        goToActivity(to);
    }

    //点赞
    @Override
    public void praisePostItem(final NeighborPostTo item) {
        // The same call handles both liking and unliking. The answer's data decides which one
        // happened: data present means liked, and null data means unliked.
        NeighborApi neighborApi = ApiClient.create(NeighborApi.class);
        NeighborHandleParam param = new NeighborHandleParam();
        param.setPostSid(item.getPostSid());
        param.setUserSid(mUserHelper.getSid());

        // The progress dialog is dismissed in both callbacks with dismissAllowingStateLoss, so it
        // still closes if the fragment state was saved meanwhile.
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getFragmentManager(), "");

        neighborApi.addNeighborLike(param, new HttpCallback<MessageTo<NeighborLikeTo>>(getThisContext()) {
            @Override
            public void success(MessageTo<NeighborLikeTo> neighborLikeToMessageTo, Response response) {
                dialogFragment.dismissAllowingStateLoss();

                if (neighborLikeToMessageTo != null && neighborLikeToMessageTo.getSuccess() == 0) {
                    for (NeighborPostTo ele : postToList) {
                        // When data is present, the row whose sid matches the returned like gains
                        // one like and is marked as liked.
                        if (neighborLikeToMessageTo.getData() != null) {
                            if (TextUtils.equals(ele.getPostSid(), neighborLikeToMessageTo.getData().getPostSid())) {
                                ele.setCountLike(ele.getCountLike() + 1);
                                ele.setUserLike(true);
                                AndTools.showToast(mContext, "点赞成功");
                            }

                        } else {
                            // When data is null, the row that was tapped loses one like and is
                            // marked as not liked.
                            if (TextUtils.equals(ele.getPostSid(), item.getPostSid())) {
                                ele.setCountLike(ele.getCountLike() - 1);
                                ele.setUserLike(false);
                                AndTools.showToast(mContext, "取消点赞");
                            }
                        }
                    }
                    // A failed answer leaves the counts unchanged and only shows the server
                    // message.
                    mAdapter.notifyDataSetChanged();

                } else {
                    AndTools.showToast(mContext, neighborLikeToMessageTo != null ? neighborLikeToMessageTo.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }

    //预览图片
    @Override
    public void previewPictureItem(String path, int selected) {
        // The viewer receives the picture path string and the index of the tapped picture.
        Intent intent = new Intent(getThisContext(), PictureShowActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("index", selected);
        startActivity(intent);

    }

    /**
     * 查看某人详情
     */
    @Override
    public void personDetail(String ownerSid) {
        // An empty sid is ignored. The user's own sid opens the edit-profile screen, and any other
        // sid opens the public profile.
        if (!TextUtils.isEmpty(ownerSid)) {
            Intent intent = null;
            if (TextUtils.equals(ownerSid, mUserHelper.getSid())) {
                intent = new Intent(mContext, EditPersonInfoActivity.class);
            } else {
                intent = new Intent(mContext, OtherPersonalDetailActivity.class);
            }
            intent.putExtra("ownerSid", ownerSid);
            startActivity(intent);
        }
    }

    @Override
    public void goToShare(String sid) {
        // A shared item opens the activity detail screen, keyed by the "activitySid" extra.
        Intent intent = new Intent(getThisContext(), HomeActiveDetailActivity.class);
        intent.putExtra("activitySid", sid);
        startActivity(intent);
    }

    @Override
    public void goToEditorFrom(String sid) {
        // The editor is started without a request code, so this fragment receives no result from
        // it.
        Intent intent = new Intent(getThisContext(), EditorPostViewActivity.class);
        intent.putExtra("sid", sid);
        startActivity(intent);

    }

    @Override
    public void deleteOwnerPost(final NeighborPostTo item) {
        // Nothing is deleted until the user confirms in the dialog.
        DialogShowUtils.customDeleteDialog(mContext, new DialogShowUtils.Call() {
            @Override
            public void callback() {
                deletePost(item);
            }
        });
    }

    //点击进入详情
    @Override
    public void onItemClick(NeighborPostTo item) {
        goToActivity(item);
    }

    /**
     * 滑动帖子详细界面
     *
     * @param item 当前item
     */
    private void goToActivity(NeighborPostTo item) {
        // The detail screen is started with request code 201, so its result can patch or remove
        // the row in onActivityResult.
        Intent intent = new Intent(getThisContext(), NeighborhoodDetailActivity.class);
        intent.putExtra("postSid", item.getPostSid());
        startActivityForResult(intent, 201);
        // This is guarded because a detached fragment has no activity on which to set the slide
        // transition.
        if (getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * 删除邻里圈帖子
     *
     * @param item 要删除的帖子
     */
    private void deletePost(final NeighborPostTo item) {
        NeighborApi neighborApi = ApiClient.create(NeighborApi.class);
        NeighborHandleParam param = new NeighborHandleParam();
        param.setUserSid(mUserHelper.getSid());
        param.setPostSid(item.getPostSid());

        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getFragmentManager(), "");
        neighborApi.delNeighborPost(param, new HttpCallback<MessageTo<Void>>() {
            @Override
            public void success(MessageTo<Void> voidMessageTo, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                if (voidMessageTo != null && voidMessageTo.getSuccess() == 0) {
                    // Only the first row with the deleted sid is removed.
                    for (Iterator<NeighborPostTo> iterator = postToList.iterator(); iterator.hasNext(); ) {
                        NeighborPostTo ele = iterator.next();
                        if (TextUtils.equals(ele.getPostSid(), item.getPostSid())) {
                            iterator.remove();
                            break;
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // The host, if it set a listener, is told after a successful delete.
                    if (mIApartmentChange != null) {
                        mIApartmentChange.apartmentChange();
                    }
                } else {
                    AndTools.showToast(mContext, voidMessageTo != null ? voidMessageTo.getMessage() : null);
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
