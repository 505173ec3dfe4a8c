/*
 * Shows the user's door-open log as a paged list loaded from the server, which can be narrowed to
 * one day picked in a calendar dialog. refreshList and the date picker both load page 0 and
 * replace the list, and moreList loads the next page and appends it. setList makes the request for
 * all three. mList is handed to the adapter once in initData and then changed in place, so every
 * update ends with notifyDataSetChanged. pagerIndex and mDateString are the shared query state,
 * and a failed load-more steps pagerIndex back so the same page is asked for again.
 */
package com.mivilia.ihome.app.door;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.DoorControllerApi;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseListActivity;
import com.mivilia.ihome.app.door.adapter.VisualIntercomRecordAdapter;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.module.door.DmDeviceLogWrapperTo;
import com.mivilia.library.utils.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class VisualIntercomRecord extends BaseListActivity<Map<String, String>> {
    /**
     * Page most recently requested, counted from 0.
     */
    private int pagerIndex = 0;
    /**
     * Day filter in yyyy-MM-dd form, set by the date picker and cleared by a pull refresh.
     */
    private String mDateString = "";
    private VisualIntercomRecordAdapter mAdapter;
    private TimePickerView tpDatePicker;
    private List<DmDeviceLogWrapperTo> mList = new ArrayList<>();

    @Override
    protected void setToolBar() {
        super.setToolBar();
        this.mToolBarTitle.setText("开门记录");
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void initView() {
        super.initView();
        textTip.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_default_push_plate, 0, 0);
        textTip.setText("暂时无开门记录哟~");
        initDatePicker();
    }

    @Override
    protected void initIntent() {
        super.initIntent();
    }

    @Override
    protected void initData() {
        super.initData();
        mAdapter = new VisualIntercomRecordAdapter(getThisContext());
        mAdapter.setList(mList);
        mPullLoadMoreRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void refreshList() {
        // A pull refresh clears the picked day, so the request no longer carries it. It also turns
        // push refresh back on, which autoRefresh2 turns off while a day is picked.
        pagerIndex = 0;
        mDateString = "";
        mPullLoadMoreRecyclerView.setPushRefreshEnable(true);
        setList(pagerIndex);
    }

    @Override
    protected void moreList() {
        // The index is raised before the request and setList lowers it again on failure. For
        // example, pagerIndex 2 becomes 3, the request fails, and it returns to 2, so the next
        // load-more asks for page 3 again.
        pagerIndex = pagerIndex + 1;
        setList(pagerIndex);
    }

    private void setList(int index) {
        DoorControllerApi controllerApi = ApiClient.create(DoorControllerApi.class);
        // The request sends the pagerIndex field, not the index argument. The index argument
        // decides whether the list is cleared first and whether a failed load-more steps
        // pagerIndex back.
        controllerApi.findDeviceLogs(mHelper.getSid(), mUserHelper.getSid(), mDateString, pagerIndex, new HttpCallback<List<DmDeviceLogWrapperTo>>(getThisContext()) {
            @Override
            public void success(List<DmDeviceLogWrapperTo> deviceLogs, Response response) {
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                if (response.getStatus() == 200) {
                    // Page 0 replaces the list and later pages append to it. A null body adds
                    // nothing but still updates the empty tip.
                    if (index == 0) {
                        mList.clear();
                    }
                    if (deviceLogs != null) {
                        mList.addAll(deviceLogs);
                    }
                    if (mList.size() == 0) {
                        textTip.setVisibility(View.VISIBLE);
                    } else {
                        textTip.setVisibility(View.GONE);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // The step back happens only if no newer request has moved pagerIndex since.
                    // If a refresh reset it to 0 meanwhile, 0 differs from index and pagerIndex is
                    // left alone.
                    if (index > 0 && pagerIndex == index) { pagerIndex = index - 1; }
                    AndTools.showResponse(getThisContext(), response);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                if (index > 0 && pagerIndex == index) {
                    pagerIndex = index - 1;
                }
                super.failure(retrofitError);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_calendar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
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

    /**
     * 选择加载日期
     */
    private void initDatePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // The picker allows dates up to four years either side of today and opens on today;
        // setType shows only the year, month and day wheels.
        startDate.add(Calendar.YEAR, -4);
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.YEAR, 4);
        tpDatePicker = new TimePickerView.Builder(this, (date, v) -> {//选中事件回调
            // A picked day becomes the request filter and reloads the list from page 0 after the
            // delay in autoRefresh2.
            mDateString = DateUtil.getDateTimeFormat("yyyy-MM-dd", date);
            autoRefresh2();
        })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.wheel_date_picker_new, layout -> {
                    final TextView tvSubmit = (TextView) layout.findViewById(R.id.btn_add);
                    final TextView ivCancel = (TextView) layout.findViewById(R.id.btn_cancel);
                    tvSubmit.setOnClickListener(v -> {
                        // returnData passes the wheels' date to the selection callback above,
                        // which sets mDateString and schedules the reload.
                        tpDatePicker.returnData();
                        tpDatePicker.dismiss();
                    });
                    ivCancel.setOnClickListener(v -> tpDatePicker.dismiss());
                })
                .setContentSize(18)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLineSpacingMultiplier(1.2f)
                .isCenterLabel(true)
                .setLabel("", "", "", "", "", "")
                .setDividerColor(0xff24ad9d)
                .build();
    }

    private void autoRefresh2() {
        // After one second, shows the refresh spinner, turns push refresh off for the filtered
        // list and loads page 0, which setList(0) uses to replace the current entries.
        mPullLoadMoreRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 这里是开始刷新时要做的操作
                mPullLoadMoreRecyclerView.getSwipeRefreshLayout().setRefreshing(true);
                mPullLoadMoreRecyclerView.setPushRefreshEnable(false);
                pagerIndex = 0;
                setList(0);
            }
        }, 1000);
    }
}
