/*
 * Lists paged log entries for one device. They are fetched through
 * IntelligentMeowApi.phoneDeviceLogs and flattened into header and record rows for
 * Equipment_record_Adapter. initData reads deviceUid from the intent, binds the adapter to the
 * shared mListdata and builds the date picker. Pull-to-refresh resets the page to 0 and clears the
 * date filter, load-more moves to the next page, and picking a date sets mDateString and reloads
 * from page 0 after a one-second delay. On a 200 response, page 0 replaces the list and a later
 * page is appended, the empty tip is toggled, and load-more is switched back on.
 */
package com.mivilia.ihome.app.IntelligentMeow.Equipment_record;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.IntelligentMeowApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseListActivity;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.module.vendor.FbGatewayLogsTo;
import com.mivilia.ihome.module.vendor.FbGatewayLogsWrapperTo;
import com.mivilia.library.utils.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class Equipment_record_Activity extends BaseListActivity<String> {
    private TextView mTextTip;//无数据提示
    private TimePickerView tpDatePicker;

    /**
     * Page asked for by the latest load; moved back by one when a load-more request fails.
     */
    private int pagerIndex = 0;//分页加载的索引
    private String deviceUid; //设备的唯一标识码
    /**
     * Date filter sent with every request, set by the picker as yyyy-MM-dd; refreshList resets it
     * to empty.
     */
    private String mDateString = "";
    /**
     * Static so that the filter dialog can write it directly; starts at 1.
     */
    public static int DateValue = 1;
    private Equipment_record_Adapter mAdapter;
    /**
     * The adapter holds this same list, so changing it in SplicingList and calling
     * notifyDataSetChanged is what updates the screen.
     */
    private List<Equipment_InfoTo> mListdata = new ArrayList<>();


    @Override
    protected void setToolBar() {
        super.setToolBar();
        mToolBarTitle.setText("开锁记录");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_calendar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void initView() {
        super.initView();
        mTextTip = (TextView) findViewById(R.id.text_tip);
        mTextTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_default_push_plate, 0, 0);
    }


    @Override
    protected void initData() {
        super.initData();
        initTou();
        initColor();//颜色控制
        mTextTip.setText("暂时无开锁记录哟~");
        // Read before any request is made; if the extra is absent, the null value goes to the API
        // call as it is.
        deviceUid = getIntent().getStringExtra("deviceUid");
        mAdapter = new Equipment_record_Adapter(this, mListdata);
        mPullLoadMoreRecyclerView.setAdapter(mAdapter);
        mPullLoadMoreRecyclerView.setPushRefreshEnable(true);//上拉加载打开
        initDatePicker();
    }

    @Override
    protected void refreshList() {
        // A manual refresh drops any picked date, so pulling down shows unfiltered records from
        // page 0.
        pagerIndex = 0;
        mDateString = "";
        setList(pagerIndex);
    }

    @Override
    protected void moreList() {
        // Incremented before the request; the callbacks decrement it on failure, so the next
        // attempt asks for the same page again.
        pagerIndex++;
        setList(pagerIndex);
    }

//    获取开锁记录
    private void setList(int index) {
        IntelligentMeowApi api = ApiClient.create(IntelligentMeowApi.class);
        // The request sends the field pagerIndex; the callbacks compare it with index to see
        // whether it still matches the page this call asked for.
        api.phoneDeviceLogs(deviceUid, mDateString, pagerIndex, new HttpCallback<List<FbGatewayLogsWrapperTo>>(getThisContext()) {
            @Override
            public void success(List<FbGatewayLogsWrapperTo> maps, Response response) {
                if (response.getStatus() == 200) {
                    // Page 0 replaces the list even when the response is empty, so a refresh with
                    // no data clears the old rows.
                    if (pagerIndex == 0) {
                        mListdata.clear();
                        SplicingList(maps);
                    } else if ((maps != null && maps.size() != 0)) {
                        SplicingList(maps);
                    } else {
                        // An empty later page adds nothing; this only redraws.
                        mAdapter.notifyDataSetChanged();
                    }
                    if (mListdata.size() == 0) {
                        textTip.setVisibility(View.VISIBLE);
                    } else {
                        textTip.setVisibility(View.GONE);
                    }
                } else {
                    // Moves back only for a load-more (index > 0) when no newer page has been
                    // asked for since; for example, page 3 failing while pagerIndex is still 3
                    // sets it to 2.
                    if (index > 0 && pagerIndex == index) { pagerIndex--; }
                    AndTools.showResponse(getThisContext(), response);
                }
                // Both outcomes stop the refresh spinner and re-enable load-more, which
                // autoRefresh2 turns off during a reload.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                mPullLoadMoreRecyclerView.setPushRefreshEnable(true);
            }

            @Override
            public void failure(RetrofitError error) {
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                mPullLoadMoreRecyclerView.setPushRefreshEnable(true);
                if (index > 0 && pagerIndex == index) { pagerIndex--; }
                super.failure(error);
            }
        });


    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_calendar:
                // The picker is built in initData; the null check covers a menu tap before that.
                if (tpDatePicker != null) {
                    tpDatePicker.show();
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Flattens day groups into rows: for each group with at least one log, one type-0 header with
     * the group's date and week, then one type-1 row per log. isFirst is true only for the header
     * of the first group in this response, so a later page's first header is marked too. Example:
     * groups with 2 and 1 logs add header, log, log, header, log. A group with no logs adds no
     * header.
     */
    private void SplicingList(List<FbGatewayLogsWrapperTo> data) {//数据拼凑
        for (int i = 0; i < data.size(); i++) {
            boolean mark = true;
            for (int j = 0; j < data.get(i).getData().size(); j++) {
            if (mark) {//每组记录的最上面先加上日期
                Equipment_InfoTo interim = new Equipment_InfoTo();//建立临时变量
                interim.setType(0);//类型标识(0:时间  1:记录信息)
                interim.setFirst(i == 0);
                interim.setFbGatewayLogsTo(null);
                interim.setTime(data.get(i).getDate());//存储时间
                interim.setWeek(data.get(i).getWeek());//存储星期
                mListdata.add(interim);//开锁记录添加
                mark = false;
            }
            Equipment_InfoTo interim = new Equipment_InfoTo();//建立临时变量
            interim.setType(1);//类型标识
            interim.setFirst(false);
            interim.setFbGatewayLogsTo(data.get(i).getData().get(j));//存储记录信息
            interim.setTime("");//存储时间
            interim.setWeek("");//存储星期
            mListdata.add(interim);//开锁记录添加

        }
        }
        mAdapter.notifyDataSetChanged();//刷新
    }


    private void initDatePicker() {
        //时间选择器
        Calendar selectedDate = Calendar.getInstance();//系统当前时间

        /**
         * 开始时间与结束时间设置
         */
        Calendar startDate = Calendar.getInstance();
        // Picker range runs from four years before today to four years after, and it opens on
        // today.
        startDate.add(Calendar.YEAR, -4);
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.YEAR, 4);
        // On confirm, the chosen day becomes the date filter and a delayed reload starts.
        tpDatePicker = new TimePickerView.Builder(this, (date, v) -> {//选中事件回调
            mDateString = DateUtil.getDateTimeFormat("yyyy-MM-dd", date);
            autoRefresh2();
        }).setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.wheel_date_picker_new, v -> {
                    //自定义布局中的控件 初始化及事件处理
                    TextView tvSubmit = (TextView) v.findViewById(R.id.btn_add);
                    TextView ivCancel = (TextView) v.findViewById(R.id.btn_cancel);
                    tvSubmit.setOnClickListener(v12 -> {
                        // returnData fires the select callback above before the picker closes.
                        tpDatePicker.returnData();
                        tpDatePicker.dismiss();
                    });
                    ivCancel.setOnClickListener(v1 -> tpDatePicker.dismiss());
                }).setContentSize(18)
                .setType(new boolean[]{true,//
                        true,
                        true,
                        false,
                        false,
                        false})
                .setLineSpacingMultiplier((float) 1.2)
                .isCenterLabel(true)
                .setLabel("", "", "", "", "", "")
                .setDividerColor(0xFF24AD9D)
                .build();
    }

    private void autoRefresh2() {
        // Waits one second, then shows the swipe spinner, turns off load-more so the page cannot
        // advance during the reload, and loads page 0 with the current mDateString.
        mPullLoadMoreRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullLoadMoreRecyclerView.getSwipeRefreshLayout().setRefreshing(true);
                mPullLoadMoreRecyclerView.setPushRefreshEnable(false);
                pagerIndex = 0;
                setList(0);
            }
        }, 1000);
    }

}
