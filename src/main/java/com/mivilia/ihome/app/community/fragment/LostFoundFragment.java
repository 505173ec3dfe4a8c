/*
 * Shows a paged, two-column grid of lost-property records for the current apartment, optionally
 * filtered by a category list. `init` binds an adapter to the shared `mPropertyList` and ends with
 * `autoRefresh`. The `refreshList` and `moreList` overrides reset or advance `pageIndex` and call
 * `setList`. `setList` sends a find request whose callback replaces the list for page 0 or appends
 * to it for later pages, then toggles the empty tip. `setScreenData` swaps the filter and
 * refreshes, and tapping an item opens a detail screen.
 */
package com.mivilia.ihome.app.community.fragment;

import android.content.Intent;
import android.view.View;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.LostPropertyApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseListFragment;
import com.mivilia.ihome.app.commonInterface.OnItemClickListener;
import com.mivilia.ihome.app.community.LostFoundDetailActivity;
import com.mivilia.ihome.app.community.adapter.LostFoundAdapter;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.lost.LostPropertyFindParam;
import com.mivilia.ihome.module.lost.LostPropertyTo;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class LostFoundFragment extends BaseListFragment<LostPropertyTo> implements OnItemClickListener<LostPropertyTo> {
    /**
     * Lazily created single instance, so the item list, filter and page number persist for as long
     * as the instance is reused.
     */
    private static LostFoundFragment instance = null;
    /**
     * The adapter holds this same list object, so `setList` edits it in place and then calls
     * `notifyDataSetChanged` rather than handing over a new list.
     */
    private List<LostPropertyTo> mPropertyList = new ArrayList<>();
    private LostFoundAdapter mAdapter = null;
    /**
     * Zero-based number of the most recently requested page.
     */
    private int pageIndex = 0;

    /**
     * Double-checked creation: only the first call constructs the fragment, and every later call
     * returns that same object.
     */
    public static LostFoundFragment getInstance() {
        if (instance == null) {
            synchronized (LostFoundFragment.class) {
                if (instance == null) {
                    instance = new LostFoundFragment();
                }
            }
        }
        return instance;
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
    }

    @Override
    protected void initIntent() {
        super.initIntent();
    }

    @Override
    protected void init() {
        super.init();
        textTip.setText("暂无数据");
        textTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pic_default, 0, 0);
        mAdapter = new LostFoundAdapter(getThisContext());
        mAdapter.setOnItemClickListener(this);
        mAdapter.setList(mPropertyList);

        // Two columns per row.
        mPullLoadMoreRecyclerView.setGridLayout(2);
        mPullLoadMoreRecyclerView.setAdapter(mAdapter);
        mPullLoadMoreRecyclerView.setBackgroundColor(0xfff7f7f7);
        autoRefresh();
    }

    @Override
    public void refreshList() {
        // Restarting at page 0 makes the success handler clear old items before adding the new
        // ones.
        pageIndex = 0;
        setList(pageIndex, mCategoryList);
    }

    @Override
    public void moreList() {
        // Advanced before the request; the callbacks step it back if this page fails.
        pageIndex++;
        setList(pageIndex, mCategoryList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the category filter so a later use of the shared instance starts unfiltered.
        mCategoryList.clear();
    }

    /**
     * `index` is captured as final so the callback knows which page it is answering, even after
     * `pageIndex` has moved on.
     */
    private void setList(final int index, List<String> categoryList) {
        LostPropertyApi api = ApiClient.create(LostPropertyApi.class);
        LostPropertyFindParam lostPropertyFindParam = new LostPropertyFindParam();
        lostPropertyFindParam.setIndex(index);
        lostPropertyFindParam.setUserSid(mUserHelper.getSid());
        List<String> apSidList = new ArrayList<>();
        apSidList.add(mHelper.getSid());
        lostPropertyFindParam.setApartments(apSidList);
        // An empty category list leaves categories unset, so the request is not filtered by
        // category.
        if (categoryList.size() > 0) {
            lostPropertyFindParam.setCategories(categoryList);
        }
        api.find(lostPropertyFindParam, new HttpCallback<MessageTo<List<LostPropertyTo>>>() {
            @Override
            public void success(MessageTo<List<LostPropertyTo>> msg, Response response) {
                // Ends the pull and load-more indicators on every outcome before the result is
                // examined.
                refreshAndLoadMoreComplete();
                if (msg != null && msg.getSuccess() == 0) {
                    if (index == 0) {
                        mPropertyList.clear();
                    }
                    if (msg.getData() != null) {
                        mPropertyList.addAll(msg.getData());
                    }
                    if (mPropertyList.size() > 0) {
                        textTip.setVisibility(View.GONE);
                    } else {
                        textTip.setVisibility(View.VISIBLE);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Rolls back only if no newer request has moved `pageIndex`, and never below
                    // page 0. Example: page 3 fails while `pageIndex` is 3, so it becomes 2 and
                    // the next load-more asks for page 3 again.
                    if (index > 0 && index == pageIndex) { pageIndex--; }
                    AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                refreshAndLoadMoreComplete();
                if (index > 0 && index == pageIndex) {
                    pageIndex--;
                }
                super.failure(error);
            }
        });
    }

    /**
     * Field initializers run at construction wherever they appear, so this list exists before
     * `init` or `setList` use it.
     */
    private List<String> mCategoryList = new ArrayList<>();

    /**
     * Copies the caller's items into the fragment's own list and then reloads from page 0.
     */
    public void setScreenData(List<String> categoryList) {
        mCategoryList.clear();
        mCategoryList.addAll(categoryList);
        autoRefresh();
    }


    @Override
    public void onItemClick(LostPropertyTo item) {
        // `getActivity` is null while the fragment is detached, and a tap is ignored then.
        if (item != null && getActivity() != null) {
            Intent intent = new Intent(getActivity(), LostFoundDetailActivity.class);
            // The detail screen reads the item from the extra keyed "LostPropertyTo".
            intent.putExtra("LostPropertyTo", item);
            startActivity(intent);
        }
    }

}
