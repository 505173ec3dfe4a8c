/*
 * Lists the user's visitor records page by page in a pull-to-refresh list, with an optional date
 * filter picked from a calendar. refreshList and moreList set the page number and call setList,
 * which asks VisitorApi.myVisitor for that page with two session ids and the current date string.
 * The callback replaces the shared mMapList on page 1 and appends to it on later pages, then
 * refreshes the adapter that holds the same list. Picking a date stores it and reloads page 1
 * after a delay with load-more turned off, while a pull refresh clears the date and turns
 * load-more back on.
 */
package com.mivilia.ihome.app.guest;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.VisitorApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseListActivity;
import com.mivilia.ihome.app.guest.adapter.MyGuestAdapter;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.library.utils.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyGuestActivity extends BaseListActivity<Map<String, String>> {

    private String TAG = MyGuestActivity.class.getSimpleName();
    private MyGuestAdapter mAdapter;

    private TimePickerView tpDatePicker;

    /**
     * Date filter in yyyy-MM-dd sent with each request. It is set by the picker and emptied by
     * refreshList.
     */
    private String mDateString = "";
    /**
     * 1-based page number of the latest request; a failed load-more steps it back.
     */
    private int pagerIndex = 1;

    /**
     * The same list object is given to the adapter in initData, so it is changed in place and
     * never replaced.
     */
    private List<Map<String, String>> mMapList =
            new ArrayList<Map<String, String>>();

    @Override
    protected void setToolBar() {
        super.setToolBar();
        mToolBarTitle.setText("我的访客");
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void initView() {
        super.initView();
        textTip.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_default_foot, 0, 0);
        textTip.setText("您暂时无访客记录哟！");

        initDatePicker();
    }

    @Override
    protected void initIntent() {
        super.initIntent();
    }

    @Override
    protected void initData() {
        super.initData();
        mAdapter = new MyGuestAdapter(getThisContext());
        mAdapter.setList(mMapList);
        mPullLoadMoreRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void refreshList() {
        pagerIndex = 1;
        mDateString = "";
        // Turns load-more back on after autoRefresh2 has turned it off for a date-filtered load.
        mPullLoadMoreRecyclerView.setPushRefreshEnable(true);
        setList(pagerIndex);
    }

    @Override
    protected void moreList() {
        // Advanced before the request is sent; the callbacks step it back if this page fails.
        pagerIndex++;
        setList(pagerIndex);
    }

    private void setList(int index) {
        VisitorApi api = ApiClient.create(VisitorApi.class);
        // index is the page this request asked for, captured by the callback, so each reply is
        // judged by its own page rather than by the current pagerIndex.
        api.myVisitor(mHelper.getSid(),mUserHelper.getSid(),mDateString, index, new HttpCallback<List<Map<String, String>>>(getThisContext()) {
            @Override
            public void success(List<Map<String, String>> maps, Response response) {
                // Stops the refresh or load-more spinner whatever the outcome.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                if (response.getStatus() == 200) {
                    // Page 1 replaces the contents and later pages append to them. A null body
                    // adds nothing, and the empty-state tip shows only when the list ends up
                    // empty.
                    if (index == 1) {
                        mMapList.clear();
                    }
                    if (maps != null) mMapList.addAll(maps);
                    textTip.setVisibility(mMapList.size() == 0 ? View.VISIBLE : View.GONE);

                    mAdapter.notifyDataSetChanged();
                } else {
                    // Rolls back only a failed load-more that is still the latest request. For
                    // example, moreList moves pagerIndex to 3 and page 3 fails, so pagerIndex
                    // drops to 2 and the next moreList asks for 3 again. If page 4 had already
                    // been requested, the value is left alone.
                    if (index > 1 && pagerIndex == index) pagerIndex--;
                    AndTools.showResponse(getThisContext(), response);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                // Same rollback rule as a non-200 reply before the default failure handling runs.
                if (index > 1 && pagerIndex == index) pagerIndex--;
                super.failure(error);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_calendar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_calendar:
                if (tpDatePicker != null) {
                    tpDatePicker.show();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initDatePicker() {
        final Calendar selectedDate = Calendar.getInstance();
        final Calendar startDate = Calendar.getInstance();
        // The picker range runs four years on either side of today and opens on today.
        startDate.add(Calendar.YEAR, -4);
        final Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.YEAR, 4);
        TimePickerView.OnTimeSelectListener timeSelectListener = new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Stores the picked day as yyyy-MM-dd for the next request.
                mDateString = DateUtil.getDateTimeFormat("yyyy-MM-dd", date);
                autoRefresh2();
            }
        };
        tpDatePicker = new TimePickerView.Builder(this, timeSelectListener)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.wheel_date_picker_new, new CustomListener() {
                    @Override
                    public void customLayout(View v) {

                        final TextView tvSubmit = (TextView) v.findViewById(R.id.btn_add);
                        TextView ivCancel = (TextView) v.findViewById(R.id.btn_cancel);
                        // returnData passes the wheel's date to timeSelectListener before dismiss
                        // closes the picker.
                        tvSubmit.setOnClickListener(submitView -> {
                            tpDatePicker.returnData();
                            tpDatePicker.dismiss();
                        });
                        ivCancel.setOnClickListener(cancelView -> tpDatePicker.dismiss());
                    }
                })
                .setContentSize(18)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLineSpacingMultiplier(1.2f)
                .isCenterLabel(false)
                .setDividerColor(0xff24ad9d)
                .build();
    }

    private void autoRefresh2() {
        // After 1000 ms, shows the refresh spinner and turns off load-more so moreList cannot run
        // on the filtered result. It then resets to page 1 and reloads with the chosen date.
        mPullLoadMoreRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullLoadMoreRecyclerView.getSwipeRefreshLayout().setRefreshing(true);
                mPullLoadMoreRecyclerView.setPushRefreshEnable(false);
                pagerIndex = 1;
                setList(pagerIndex);
            }
        }, 1000);
    }
}
