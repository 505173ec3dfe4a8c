/*
 * Lists the signed-in owner's parcel-collection requests page by page in a pull-to-refresh list.
 * onCreate loads page 0, pulling down reloads page 0, and pulling up asks for the next page.
 * setList() replaces the rows for page 0 and appends them for later pages. pageIndex is the shared
 * page cursor, changed by the refresh listener and by setList()'s callbacks. Tapping a row opens
 * AppointmentExpressActivity with that request's id, and the appointment button opens it with
 * none, to create a new request.
 */
package com.mivilia.ihome.app.propertyCenter.express;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.ExpressApi;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.propertyCenter.express.adapter.ExpressAdapter;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.express.ExpressTo;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ExpressActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTip;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mList;
    private ExpressAdapter mAdapter;
    /**
     * The page most recently requested. Pull-down resets it to 0 and pull-up raises it by one.
     */
    private int pageIndex = 0;
    /**
     * Handed to the adapter once. Later loads change this list in place and then call
     * notifyDataSetChanged.
     */
    private List<ExpressTo> expressToList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express);
        findById();
        initializeData();
        // The listener is set after the first load starts, and this initial call needs no pull
        // gesture.
        setList(0);
        refreshListView();
    }

    private void findById(){
        findViewById(R.id.back).setOnClickListener(this);
        mTip = (TextView) findViewById(R.id.tip);
        mTip.setVisibility(View.GONE);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_PullToRefreshListView);
        Button mAppointment = (Button) findViewById(R.id.btn_appointment);
        mAppointment.setOnClickListener(this);
    }

    private void initializeData(){
        mList = mPullToRefreshListView.getRefreshableView();
        // BOTH enables pull-down for reload and pull-up for the next page.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        registerForContextMenu(mList);
        mList.setItemsCanFocus(true);
        mAdapter = new ExpressAdapter(getThisContext());
        mAdapter.setList(expressToList);
        mList.setAdapter(mAdapter);
    }

    private void refreshListView(){
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                String label = DateUtils.formatDateTime(getThisContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                listViewPullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新" + label);
                // Resetting to 0 makes setList() clear the old rows before adding the new first
                // page.
                pageIndex = 0;
                setList(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                String label = DateUtils.formatDateTime(getThisContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                listViewPullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新" + label);
                // pageIndex advances before the request is sent. A failed request steps it back.
                pageIndex += 1;
                setList(pageIndex);
            }
        });
    }

    private void setList(final int index){
        ExpressApi api = ApiClient.create(ExpressApi.class);
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        // Every page load shows a blocking progress dialog, and both callbacks close it.
        dialogFragment.show(getSupportFragmentManager(),"");
        api.findExpressPageByOwnerSid(mUserHelper.getSid(), index, new HttpCallback<MessageTo<List<ExpressTo>>>(getThisContext()){

            @Override
            public void success(MessageTo<List<ExpressTo>> msg, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                if(msg != null){
                    if (msg.getSuccess() == 0) {
                        // Only a first-page load clears the rows and decides the empty hint, so
                        // later pages only append.
                        if (index == 0) {
                            expressToList.clear();
                            if (msg.getData() != null && msg.getData().size() > 0) {
                                mTip.setVisibility(View.GONE);
                            } else {
                                mTip.setVisibility(View.VISIBLE);
                            }
                        }
                        if (msg.getData() != null) {
                            expressToList.addAll(msg.getData());
                        }
                        mAdapter.notifyDataSetChanged();
                        // The listener reads expressToList when a row is tapped, so it always sees
                        // the current rows.
                        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The refreshable list has the pull header at position 0, so data
                                // item n sits at position n + 1.
                                ExpressTo expressTo = expressToList.get(position - 1);
                                Intent intent = new Intent(getThisContext(), AppointmentExpressActivity.class);
                                intent.putExtra("expressSid", expressTo.getExpressSid());
                                startActivity(intent);
                            }
                        });
                    } else {
                        // The cursor is moved back only if no newer pull has changed it. For
                        // example, a pull-up to page 2 that fails sets pageIndex back to 1, so the
                        // next pull-up asks for page 2 again. If a pull-down has reset it to 0 in
                        // the meantime, it is left alone.
                        if (index > 0 && pageIndex == index) pageIndex--;
                        Toast.makeText(getThisContext(), msg.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    // Ends the pull animation whether or not the server reported success.
                    mPullToRefreshListView.onRefreshComplete();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                mPullToRefreshListView.onRefreshComplete();
                if (index > 0 && pageIndex == index) pageIndex--;
                super.failure(error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                onBackPressed();
                // Sets the slide animation for leaving this screen.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.btn_appointment:
                startActivity(new Intent(getThisContext(),AppointmentExpressActivity.class));
                break;
        }
    }

    @Override
    protected String toPageName() {
        return "收快递";
    }

    @Override
    protected Context getThisContext() {
        return ExpressActivity.this;
    }

    @Override
    protected void onDestroy() {
        // Empties the list the adapter reads before the activity is torn down.
        expressToList.clear();
        super.onDestroy();
    }
}
