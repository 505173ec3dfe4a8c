/*
 * Shows a paged list of neighborhood posts for the apartment held by mHelper, with likes, detail
 * views, new posts and apartment switching. setList fetches one page by index and either replaces
 * or extends postToList, the same list the adapter draws, so a notifyDataSetChanged is all a
 * redraw needs. mPageIndex tracks the last requested page: refreshList resets it, moreList
 * advances it, and failed loads step it back. reloadData makes onStart trigger one automatic
 * refresh, and apartmentChange sets it again. Results from the detail (201), new post (1) and
 * apartment (101) screens patch the list or reload it.
 */
package com.mivilia.ihome.app.neighborhood;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.NeighborApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.activity.HomeActiveDetailActivity;
import com.mivilia.ihome.app.base.BaseListFragment;
import com.mivilia.ihome.app.common.PictureShowActivity;
import com.mivilia.ihome.app.home.ChangeApartmentActivity;
import com.mivilia.ihome.app.home.IApartmentChange;
import com.mivilia.ihome.app.home.fragment.MultiLifeFragment;
import com.mivilia.ihome.app.neighborhood.adapter.NeighborhoodAroundAdapter;
import com.mivilia.ihome.app.personalCenter.EditPersonInfoActivity;
import com.mivilia.ihome.app.personalCenter.OtherPersonalDetailActivity;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.app.util.DialogShowUtils;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.neighbor.NeighborHandleParam;
import com.mivilia.ihome.module.neighbor.NeighborLikeTo;
import com.mivilia.ihome.module.neighbor.NeighborPostCategoryTo;
import com.mivilia.ihome.module.neighbor.NeighborPostFindParam;
import com.mivilia.ihome.module.neighbor.NeighborPostTo;
import com.mivilia.library.utils.ConfigUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class NeighborhoodFragment extends BaseListFragment<NeighborPostTo> implements NeighborhoodAroundAdapter.INeighborhoodTo,IApartmentChange,View.OnClickListener{

    private static String TAG = NeighborhoodFragment.class.getSimpleName();
    /**
     * Lazily created by getInstance; onAttach hands this static field, rather than the current
     * object, to MultiLifeFragment.
     */
    private static NeighborhoodFragment instance = null;

    @InjectView(R.id.text_apartment_name)
    protected  TextView mTextApartmentName;      //当前选择的公寓

    /**
     * Shared with the adapter in init and only mutated in place, never reassigned, so the adapter
     * always sees current data.
     */
    private List<NeighborPostTo> postToList = new ArrayList<>();
    private NeighborhoodAroundAdapter mAdapter = null;

    /**
     * Zero-based index of the most recently requested page.
     */
    private int mPageIndex = 0;

    /**
     * 切换公寓是的回调
     */
    private IApartmentChange mIApartmentChange = null;
    /**
     * 页面第一次需要刷新的
     */
    protected boolean reloadData = true;

    /**
     * Creates the instance on the first call under the class lock; every later call returns that
     * same object.
     */
    public static NeighborhoodFragment getInstance() {
        if(instance == null){
            synchronized (NeighborhoodFragment.class){
                if(instance == null){
                    instance = new NeighborhoodFragment();
                }
            }
        }
        return instance;
    }

    public IApartmentChange getIApartmentChange() {
        return mIApartmentChange;
    }

    /**
     * Notified from onActivityResult after an apartment is chosen, so another screen can follow
     * the switch.
     */
    public void setIApartmentChange(IApartmentChange iApartmentChange) {
        this.mIApartmentChange = iApartmentChange;
    }

    @Override
    public void onAttach(Context context) {
        // Registers before super.onAttach so MultiLifeFragment can call apartmentChange here when
        // the apartment is switched there.
        MultiLifeFragment.getInstance().setIApartmentChange(instance);
        super.onAttach(context);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Both clicks are dispatched by onClick.
        mTextApartmentName.setOnClickListener(this);
        view.findViewById(R.id.home_post).setOnClickListener(this);
    }

    @Override
    public void refreshList() {
        mPageIndex = 0;
        // Page 0 makes the success handler clear the list before adding, so a refresh replaces the
        // list.
        setList(0);
    }

    @Override
    public void moreList() {
        // The index is advanced before the request and stepped back if a load-more fails.
        mPageIndex ++;
        // Example: at page 2, moreList requests page 3; if that fails while mPageIndex is still 3
        // it returns to 2, so the next load-more asks for page 3 again.
        setList(mPageIndex);
    }

    @Override
    public void init() {
        super.init();
        mLayoutTitle.setVisibility(View.VISIBLE);
        textTip.setVisibility(View.GONE);
        // The adapter reports taps, likes and navigation back through the INeighborhoodTo methods
        // below.
        mAdapter  = new NeighborhoodAroundAdapter(mContext);
        mAdapter.setiNeighborhoodTo(this);
        // The adapter receives the same list object that setList and onActivityResult mutate.
        mAdapter.setList(postToList);
        mPullLoadMoreRecyclerView.setAdapter(mAdapter);
        mPullLoadMoreRecyclerView.setLinearLayout();

        setData();
    }

    private void setData(){
        // Also called after an apartment switch so the header shows the newly chosen apartment.
        mTextApartmentName.setText(mHelper.getApartmentName());
    }


    @Override
    public void onItemClick(NeighborPostTo postTo) {
        goToActivity(postTo);
    }

    private void goToActivity(NeighborPostTo postTo){
        Intent intent = new Intent(getThisContext(),NeighborhoodDetailActivity.class);
        intent.putExtra("postSid",postTo.getPostSid());
        // Request code 201 is handled in onActivityResult, which either drops the post or copies
        // updated counts back into it.
        startActivityForResult(intent, 201);
    }

    /**
     * 默认会调用，初始化数据获取方式
     */
    @Override
    public void onStart() {
        Log.d(TAG, "reloadData :" + reloadData);
        // Cleared before refreshing so later onStart calls, such as on return from other screens,
        // do not reload again; it starts true and apartmentChange sets it again.
        if(reloadData){
            reloadData = false;
            mPageIndex = 0;
            autoRefresh();
        }

        super.onStart();
    }


    /**
     * Requests one page for the current user and apartment; index 0 replaces the list and any
     * higher index appends to it.
     */
    private void setList(final int index) {

        NeighborApi api = ApiClient.create(NeighborApi.class);
        NeighborPostFindParam param = new NeighborPostFindParam();
        param.setUserSid(mUserHelper.getSid());
        param.setApartmentSid(mHelper.getSid());
        param.setIndex(index);
        api.findTopicList(param, new HttpCallback<MessageTo<List<NeighborPostTo>>>(getThisContext()) {
            @Override
            public void success(MessageTo<List<NeighborPostTo>> msg, Response response) {
                // Stops the pull or load-more indicator on success and on a server error alike.
                refreshAndLoadMoreComplete();
                // A success code of 0 marks a valid response; any other code, or no message at
                // all, takes the error branch.
                if (msg != null && msg.getSuccess() == 0) {
                    // Example: page 0 returning 10 posts leaves 10 items; page 1 returning 10 more
                    // leaves 20.
                    if (index == 0) {
                        postToList.clear();
                    }
                    if (msg.getData() != null){
                        postToList.addAll(msg.getData());
                    }
                    // The empty tip shows only when the merged list has no items.
                    if (postToList.size() > 0){
                        textTip.setVisibility(View.GONE);
                    } else {
                        textTip.setVisibility(View.VISIBLE);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Steps back only if no newer call changed mPageIndex meanwhile; e.g. if a
                    // refresh reset it to 0 while page 3 was loading, it stays 0.
                    if (index > 0 && mPageIndex == index) { mPageIndex--; }
                    AndTools.showToast(mContext, msg != null ? msg.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                refreshAndLoadMoreComplete();
                // Same rollback as for a server error, then the base callback handles the network
                // error.
                if (index > 0 && mPageIndex == index) { mPageIndex--; }
                super.failure(error);
            }
        });
    }

    @Override
    public void onResume() {
        // Keeps the empty tip in step with the list whenever the fragment returns to the
        // foreground.
        if (postToList.size() == 0){
            textTip.setVisibility(View.VISIBLE);
        } else {
            textTip.setVisibility(View.GONE);
        }
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){
                // Returned from the new-post screen started in postCategoryShow.
                case 1:
                    autoRefresh();
                    break;
                // Returned from ChangeApartmentActivity: update the header, reload the list, then
                // tell the registered listener.
                case 101:
                    //切换小区
                    setData();
                    autoRefresh();
                    if(mIApartmentChange!=null){
                        mIApartmentChange.apartmentChange();
                    }
                    break;
                case 201:
                    String postSid = data.getStringExtra("PostSid");
                    // A non-empty PostSid removes the first post with that sid locally, redraws at
                    // once, then reloads from the server.
                    if (!TextUtils.isEmpty(postSid)){
                        Iterator<NeighborPostTo> iterator = postToList.iterator();
                        while (iterator.hasNext()){
                            NeighborPostTo postTo = iterator.next();
                            if (TextUtils.equals(postTo.getPostSid(),postSid)){
                                iterator.remove();
                                break;
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        autoRefresh();
                    } else {
                        //评论发生变化
                        NeighborPostTo post = (NeighborPostTo) data.getSerializableExtra("NeighborPostTo");
                        // Copies comments, counts and the like flag onto the matching item in
                        // place; if no item matches, nothing changes but the list is still
                        // redrawn.
                        if (post != null){
                            Iterator<NeighborPostTo> iterator = postToList.iterator();
                            while (iterator.hasNext()){
                                NeighborPostTo postTo = iterator.next();
                                if (TextUtils.equals(postTo.getPostSid(),post.getPostSid())){
                                    postTo.setCommentList(post.getCommentList());
                                    postTo.setCountComment(post.getCountComment());
                                    postTo.setCountLike(post.getCountLike());
                                    postTo.setUserLike(post.isUserLike());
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
        return getActivity();
    }

    private void postCategoryShow(){
        // Reads the category list that NeighborhoodPostTypeLoad caches as JSON under this key,
        // defaulting to null when nothing has been stored.
        String postCategoryJson = ConfigUtil.getString(sp,"neighbor_post_category",null);
        List<NeighborPostCategoryTo> postCategoryList = JSON.parseArray(postCategoryJson,NeighborPostCategoryTo.class);
        DialogShowUtils.customNeighborhoodPostType(mContext, postCategoryList, new DialogShowUtils.PostCategoryCallback() {
            @Override
            public void postCategoryCallback(NeighborPostCategoryTo neighborPostCategory) {
                Intent intent = new Intent(mContext,NeighborhoodPostActivity.class);
                intent.putExtra("NeighborPostCategoryTo",neighborPostCategory);
                // Request code 1 makes onActivityResult refresh the list once the new post is
                // saved.
                startActivityForResult(intent,1);
            }
        });
    }

    @Override
    public void replyPostItem(NeighborPostTo item) {
        // Replying opens the same detail screen as a tap, under request code 201.
        goToActivity(item);
    }

    @Override
    public void praisePostItem(final NeighborPostTo item) {
        // Sends a like request for the post and shows a dialog until the response arrives; the
        // dialog is dismissed on both success and failure.
        NeighborApi api = ApiClient.create(NeighborApi.class);
        NeighborHandleParam param = new NeighborHandleParam();
        param.setPostSid(item.getPostSid());
        param.setUserSid(mUserHelper.getSid());
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getFragmentManager(),"");
        api.addNeighborLike(param,new HttpCallback<MessageTo<NeighborLikeTo>>(getThisContext()) {
            @Override
            public void success(MessageTo<NeighborLikeTo> msg, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                if (msg !=null && msg.getSuccess() == 0) {
                    for (NeighborPostTo neighborPostTo:postToList){
                        // Non-null data means the like was added for the returned post sid, and
                        // null data means it was removed from the tapped item; e.g. a count of 5
                        // becomes 6 or 4.
                        if (msg.getData()!=null){
                            if (TextUtils.equals(neighborPostTo.getPostSid(),msg.getData().getPostSid())){
                                neighborPostTo.setCountLike(neighborPostTo.getCountLike() + 1);
                                neighborPostTo.setUserLike(true);
                                AndTools.showToast(getThisContext(),"点赞成功");
                            }
                        } else {
                            if (TextUtils.equals(neighborPostTo.getPostSid(),item.getPostSid())){
                                neighborPostTo.setCountLike(neighborPostTo.getCountLike() - 1);
                                neighborPostTo.setUserLike(false);
                                AndTools.showToast(getThisContext(),"取消点赞");
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }else {
                    AndTools.showToast(mContext, msg != null ? msg.getMessage() : null);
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
    public void previewPictureItem(String postImage, int index) {
        // Passes the image string and the tapped index to the picture viewer.
        Intent intent = new Intent(getThisContext(), PictureShowActivity.class);
        intent.putExtra("path",postImage);
        intent.putExtra("index",index);
        startActivity(intent);
    }

    @Override
    public void personDetail(String ownerSid) {
        // An empty sid does nothing; the user's own sid opens profile editing, and any other sid
        // opens that person's detail page.
        if (!TextUtils.isEmpty(ownerSid)){
            Intent intent;
            if (TextUtils.equals(mUserHelper.getSid(),ownerSid)){
                intent = new Intent(getThisContext(), EditPersonInfoActivity.class);
            } else {
                intent = new Intent(getActivity(),OtherPersonalDetailActivity.class);
            }
            intent.putExtra("ownerSid",ownerSid);
            startActivity(intent);
        }
    }

    @Override
    public void goToShare(String sid) {
        // An empty sid opens nothing.
        if (!TextUtils.isEmpty(sid)){
            Intent intent = new Intent(getThisContext(), HomeActiveDetailActivity.class);
            intent.putExtra("activitySid",sid);
            startActivity(intent);
        }
    }

    @Override
    public void goToEditorFrom(String sid) {
        // Opens the editor with the sid as given, empty or not.
        Intent intent = new Intent(mContext,EditorPostViewActivity.class);
        intent.putExtra("sid",sid);
        startActivity(intent);
    }

    @Override
    public void apartmentChange() {
        // Reloads nothing now; the next onStart refreshes from page 0 for the new apartment.
        reloadData = true;
        mPageIndex = 0;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()){
            // Request code 101 is handled in onActivityResult to show the new apartment and reload
            // the list.
            case R.id.text_apartment_name:    //跳转到切换小区页面
                intent = new Intent(mContext,ChangeApartmentActivity.class);
                startActivityForResult(intent, 101);
                break;
            case R.id.home_post:
                postCategoryShow();
                break;
            default:
        }
    }
}
