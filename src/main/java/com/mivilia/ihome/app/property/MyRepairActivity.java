/*
 * Paged list of the current user's repair requests, loaded from findServiceInfoByOwnerAndType into
 * mainList, which the adapter shows. Pull-to-refresh resets the page number and the two cursor
 * indices and asks for page 0; load-more asks for the next page. Each non-empty response supplies
 * the cursor values sent with the following request, so pages must be requested in order. Tapping
 * an item opens ProblemDetailActivity for a result, and a RESULT_OK reply removes that item from
 * the list.
 */
package com.mivilia.ihome.app.property;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HomeApi;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseListActivity;
import com.mivilia.ihome.app.commonInterface.OnItemClickListener;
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

public class MyRepairActivity extends BaseListActivity<ServiceMainTo> implements OnItemClickListener<ServiceMainTo> {

    /**
     * Zero-based page number; page 0 replaces the list contents, and any higher page appends to
     * them.
     */
    private int pageIndex = 0;
    private ServiceListAdapter mAdapter = null;
    private List<ServiceMainTo> mainList = new ArrayList<>();
    private TextView mTextTip;
    /**
     * Cursor values copied from the first item of the last non-empty page and sent back with the
     * next request; refreshList resets both to 0.
     */
    private int daoJiaIndex = 0;
    private int temparyIndex = 0;

    @Override
    protected void setToolBar() {
        super.setToolBar();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mToolbar.getLayoutParams();
        // A 5dp negative left margin, converted to pixels, shifts the toolbar left.
        params.leftMargin = -AndTools.dp2px(this, 5);
        mToolbar.setLayoutParams(params);
    }

    @Override
    protected void refreshList() {
        // All three values go back to 0 so the first page is requested without cursors left over
        // from earlier loads.
        pageIndex = 0;
        daoJiaIndex = 0;
        temparyIndex = 0;
        setList(pageIndex);
    }

    @Override
    protected void moreList() {
        // Incremented before the request; a failed or rejected response rolls it back so the same
        // page is asked for next time.
        pageIndex++;
        setList(pageIndex);
    }

    @Override
    protected void initView() {
        super.initView();
        mTextTip = (TextView)findViewById(R.id.text_tip);
        mTextTip.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.pic_default_fix,0,0);

    }

    @Override
    protected void initData() {
        super.initData();
        mTextTip.setText("您还没有报修记录哦");
        mToolBarTitle.setText("我的报修");
        mAdapter = new ServiceListAdapter(this);
        mAdapter.setOnItemClickListener(this);
        // The adapter is given this same list instance, so changing mainList and calling
        // notifyDataSetChanged updates what is shown.
        mAdapter.setList(mainList);
        mPullLoadMoreRecyclerView.setAdapter(mAdapter);
    }

    private void setList(final int index){   //报修
        HomeApi api = ApiClient.create(HomeApi.class);
        ServiceFindParam param = new ServiceFindParam();
        param.setApartmentSid(mHelper.getSid());
        // The category value is the same for every page request.
        param.setCategory("C733AA3D-32FA-4F5B-B299-061044661DC0");
        param.setPageIndex(index);
        param.setUsid(mUserHelper.getSid());
      param.setDaoJiaIndex(daoJiaIndex);
        param.setTemparyIndex(temparyIndex);
        api.findServiceInfoByOwnerAndType(param, new HttpCallback<MessageTo<List<ServiceMainTo>>>(this) {
            @Override
            public void success(MessageTo<List<ServiceMainTo>> msg, Response response) {
                // Ends the refresh or load-more indicator first, whatever the response holds.
                refreshOrLoaderMoreComplete();
                if (msg != null && msg.getSuccess() == 0 && msg.getData() != null) {
                    if (msg.getData().size() > 0) {
                      // Only item 0 supplies the cursors; an empty page keeps the previous values.
                      daoJiaIndex = msg.getData().get(0).getDaoJiaIndex();
                        temparyIndex = msg.getData().get(0).getTemporaryIndex();
                    }
                    if (index == 0) {
                        mainList.clear();
                    }
                    if (msg.getData() != null) {
                        mainList.addAll(msg.getData());
                    }
                    // The empty-list tip shows only when the first page comes back empty; an empty
                    // later page leaves the earlier rows and hides it.
                    if (index == 0 && mainList.size() == 0) {
                        mTextTip.setVisibility(View.VISIBLE);
                    } else {
                        mTextTip.setVisibility(View.GONE);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Rolls back only if pageIndex still equals this request's page: e.g.
                    // load-more sets it to 2 and page 2 fails, so it becomes 1 and the next
                    // load-more asks for 2 again; if a refresh reset it to 0 in the meantime, 0 !=
                    // 2 and nothing changes.
                    if (index > 0 && pageIndex == index) { pageIndex--; }
                    AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                refreshOrLoaderMoreComplete();
                if (index > 0 && pageIndex == index) { pageIndex--; }
                super.failure(error);
            }
        });
    }

    @Override
    public void onItemClick(ServiceMainTo item) {
        Intent intent = new Intent(getThisContext(), ProblemDetailActivity.class);
        intent.putExtra("sid", item.getServiceSid());
        intent.putExtra("isNewOrder", item.getIsNewOrder());
        // Request code 1 is the one onActivityResult matches to remove the returned item.
        startActivityForResult(intent,1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case 1:
                    // Removes only the first item whose sid equals the returned "serviceSid";
                    // TextUtils.equals also treats two nulls as equal.
                    String serviceSid = data.getStringExtra("serviceSid");
                       for(Iterator<ServiceMainTo> iterator = mainList.iterator();iterator.hasNext();){
                               ServiceMainTo serviceMainTo = iterator.next();
                              if(TextUtils.equals(serviceMainTo.getServiceSid(),serviceSid)){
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
        // The base class receives every result after this screen has handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
