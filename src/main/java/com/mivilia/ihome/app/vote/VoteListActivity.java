/*
 * Shows a paged list of surveys for the current apartment, with pull-to-refresh and load-more. The
 * base list class calls refreshList and moreList, which reset or advance mPageIndex and call
 * setList. setList queries the vote service, merges the response into mVoteToList, which the
 * adapter shares by reference, and then tells the adapter to redraw. Rows come from both the
 * response's tag, a list of maps converted field by field, and its typed data, with tag rows
 * first. Tapping a row opens the detail screen for that vote.
 */
package com.mivilia.ihome.app.vote;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.VoteApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseListActivity;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.vote.adapter.VoteAdapter;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.vote.VoteFindParam;
import com.mivilia.ihome.module.vote.VoteTo;
import com.mivilia.library.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class VoteListActivity extends BaseListActivity<VoteTo> implements VoteAdapter.IOnItemClick {

    /**
     * Empty-state tip, shown only when a first-page load leaves the list empty.
     */
    private TextView mTextTip;

    private VoteAdapter mAdapter = null;
    /**
     * The adapter holds this same instance, given to it in initData; setList changes it in place
     * and then notifies, so it must not be reassigned.
     */
    private List<VoteTo> mVoteToList = new ArrayList<>();
    /**
     * Zero-based page of the latest requested load; moreList raises it before the request, and
     * setList lowers it again if that page fails.
     */
    private int mPageIndex = 0;

    @Override
    protected void setToolBar() {
        super.setToolBar();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mToolbar.getLayoutParams();
        // A negative margin pulls the toolbar 5 dp to the left; the cast assumes the toolbar sits
        // in a LinearLayout.
        layoutParams.leftMargin = -AndTools.dp2px(this, 5);
        mToolbar.setLayoutParams(layoutParams);
    }

    @Override
    protected void refreshList() {
        // A refresh always restarts at page 0, which makes setList clear the list once the
        // response succeeds.
        mPageIndex = 0;
        setList(mPageIndex);
    }

    @Override
    protected void moreList() {
        // The page is raised before the request so setList knows which page it is loading; e.g.
        // after pages 0 and 1 it becomes 2, and a failure on page 2 puts it back to 1.
        mPageIndex++;
        setList(mPageIndex);
    }

    @Override
    protected void initView() {
        super.initView();
        mTextTip = (TextView) findViewById(R.id.text_tip);
    }

    @Override
    protected void initIntent() {
        super.initIntent();
    }

    @Override
    protected void initData() {
        super.initData();
        mTextTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pic_default_vote, 0, 0);
        mTextTip.setText("暂无调查记录");
        mToolBarTitle.setText("业主调查");
        mAdapter = new VoteAdapter(this);
        mAdapter.setIOnItemClick(this);
        // Hands over the shared list, so later clear and addAll calls in setList appear after
        // notifyDataSetChanged.
        mAdapter.setList(mVoteToList);
        mPullLoadMoreRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Loads one page of votes for the current apartment; index 0 replaces the list and any higher
     * index appends to it.
     */
    public void setList(final int index) {
        VoteApi voteService = ApiClient.create(VoteApi.class);
        VoteFindParam param = new VoteFindParam();
        param.setIndex(index);
        param.setApartmentSid(mHelper.getSid());
        voteService.findVoteList(param, new HttpCallback<MessageTo<List<VoteTo>>>(getThisContext()) {
            @Override
            public void success(MessageTo<List<VoteTo>> voteToListMessageTo, Response response) {
                // Stops the refresh or load-more indicator first, so it ends whatever the outcome.
                refreshOrLoaderMoreComplete();
                // A success code of 0 means the page can be used; anything else, or a null
                // response, goes to the error branch.
                if (voteToListMessageTo != null && voteToListMessageTo.getSuccess() == 0) {
                    if (index == 0) {
                        // Clearing happens only after a successful first-page response, so a
                        // failed refresh keeps the old rows on screen.
                        mVoteToList.clear();
                    }
                    //获取Tag标签内容
                    List<HashMap<String, Objects>> listTag = (List<HashMap<String, Objects>>) voteToListMessageTo.getTag();
                    if (listTag != null && listTag.size() > 0) {
                        List<VoteTo> voteToList = new ArrayList<VoteTo>();
                        voteToList.clear();
                        // Each tag map becomes one VoteTo. Keys that are absent or null leave that
                        // field unset, and values are turned into strings. createdOn is parsed to
                        // a Date and skipped if parsing gives null, and finish is parsed as an
                        // int.
                        for (HashMap<String, Objects> map : listTag) {
                            VoteTo voteTag = new VoteTo();
                            if (map.get("voteSid") != null) {
                                voteTag.setVoteSid(String.valueOf(map.get("voteSid")));
                            }
                            if (map.get("dueDate") != null) {
                                voteTag.setDueDate(String.valueOf(map.get("dueDate")));
                            }
                            if (map.get("createdOn") != null) {
                                Date date = DateUtil.getFormatDateLongTime(String.valueOf(map.get("createdOn")));
                                if (date != null) {
                                    voteTag.setCreatedOn(date);
                                }
                            }
                            if (map.get("voteSubject") != null) {
                                voteTag.setVoteSubject(String.valueOf(map.get("voteSubject")));
                            }
                            if (map.get("finish") != null) {
                                voteTag.setFinish(Integer.parseInt(String.valueOf(map.get("finish"))));
                            }
                            voteToList.add(voteTag);
                        }
                        // Tag rows are appended before the typed data rows of the same page.
                        mVoteToList.addAll(voteToList);
                    }
                    if (voteToListMessageTo.getData() != null) {
                        mVoteToList.addAll(voteToListMessageTo.getData());
                    }
                    // The tip shows only for an empty first page; an empty later page leaves it
                    // hidden because earlier rows remain.
                    if (index == 0 && mVoteToList.size() == 0) {
                        mTextTip.setVisibility(View.VISIBLE);
                    } else {
                        mTextTip.setVisibility(View.GONE);
                    }
                    mAdapter.notifyDataSetChanged();

                } else {
                    // Rolls back only if no newer load has moved mPageIndex since, so the next
                    // load-more retries the same page; e.g. when page 3 fails while mPageIndex is
                    // 3, it becomes 2.
                    if (index > 0 && mPageIndex == index) { mPageIndex--; }
                    AndTools.showToast(getThisContext(), voteToListMessageTo != null ? voteToListMessageTo.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                refreshOrLoaderMoreComplete();
                // Same rollback as the error branch, done before the base callback handles the
                // error.
                if (index > 0 && mPageIndex == index) { mPageIndex--; }
                super.failure(error);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home button acts as back, and the event still goes on to the superclass.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected Context getThisContext() {
        return this;
    }

    @Override
    public void onItemClick(VoteTo vote) {
        Intent intent = new Intent(getThisContext(), VoteDetailActivity.class);
        // The detail screen is told which vote to show through the voteSid extra.
        intent.putExtra("voteSid", vote.getVoteSid());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
