/*
 * Lets a resident register a visitor and request a visitor pass. onCreate binds the views, sets up
 * the toolbar, restores the last chosen plate province from ACache and builds the gender and date
 * pickers. Clicks then open those pickers or the province grid, and the submit button runs
 * checking before submitGuestInfo. Picker callbacks write into the text views, and validation and
 * the request both read back from those views, so the on-screen text is the form's only state. A
 * successful response opens GuestCardActivity with the returned card.
 */
package com.mivilia.ihome.app.guest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.VisitorApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.guest.adapter.ProvinceAdapter;
import com.mivilia.ihome.app.util.ACache;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialog;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.visitor.VisitorCardParam;
import com.mivilia.ihome.module.visitor.VisitorCardTo;
import com.mivilia.library.utils.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class GuestActivity extends BaseActivity implements View.OnClickListener {

    private static String TAG = GuestActivity.class.getSimpleName();

    /**
     * ACache key for the chosen province. initDatas reads it back so the next launch starts with
     * the previous choice.
     */
    private static String CACHE_VALUE = "cache_province";

    @InjectView(R.id.toolbar)
    protected Toolbar mToolbar;

    @InjectView(R.id.text_title)
    protected TextView mTextTitle;

    @InjectView(R.id.guest_name)
    protected TextView guestName;

    @InjectView(R.id.edit_car_no)
    protected EditText mCarNo;


    @InjectView(R.id.text_gender)
    protected TextView textGender;

    @InjectView(R.id.arriving_time)
    protected TextView mArrivingTime;

    @InjectView(R.id.text_select_provinces)
    protected TextView textSelectProvinces;

    @InjectView(R.id.layout_arrive_time)
    protected RelativeLayout mLayoutArriveTime;

    @InjectView(R.id.btn_submit)
    protected AppCompatTextView mButtonSubmit;

    @InjectView(R.id.layout_gender)
    protected RelativeLayout mLayoutGender;

    private ACache mCache;

    private TimePickerView tpDatePicker;
    private OptionsPickerView pvGenderOptions;

    /**
     * Thirty-one province abbreviations in grid order. The grid's click position indexes straight
     * into this array, so the adapter must be given this same array.
     */
    private String[] provinceArray = new String[]{"京", "沪", "浙", "苏", "粤", "鲁", "晋", "冀",
            "豫", "川", "渝", "辽", "吉", "黑", "皖", "鄂",
            "湘", "赣", "闽", "陕", "甘", "宁", "蒙", "津",
            "贵", "云", "桂", "琼", "青", "新", "藏"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest);
        // Binding must come before setToolBar and initView, which use the injected views. mCache
        // must be set before initDatas reads from it.
        ButterKnife.inject(this);
        setToolBar();
        mCache = ACache.get(this);
        initView();
        initDatas();
        initGenderOptionPicker();
        initDatePicker();
    }

    private void setToolBar() {
        mToolbar.setTitle("");
        mToolbar.setNavigationIcon(R.drawable.btn_back_v3);
        mTextTitle.setText("访客通行");

        // The cast assumes the toolbar's parent is a LinearLayout. The negative 8dp left margin
        // pulls the toolbar left, and the empty title leaves mTextTitle as the visible heading.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mToolbar.getLayoutParams();
        params.leftMargin = -AndTools.dp2px(this, 8f);
        mToolbar.setLayoutParams(params);

        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

    }

    private void initView() {
        mLayoutArriveTime.setOnClickListener(this);
        mButtonSubmit.setOnClickListener(this);
        mLayoutGender.setOnClickListener(this);
        textSelectProvinces.setOnClickListener(this);
    }

    private void initDatas() {
        // When no province is cached or the cached value is empty, the province text is left
        // unchanged.
        String provinceStr = mCache.getAsString(CACHE_VALUE);
        if (!TextUtils.isEmpty(provinceStr)) {
            textSelectProvinces.setText(provinceStr);
        }
        mCarNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_guest_instructions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both cases still fall through to the superclass call, so its default handling also runs.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_guest:
                startActivity(new Intent(GuestActivity.this, GuestDirectionsActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);

    }


    @Override
    public void onClick(View v) {
        // checking returns true when a rule fails, so the request is sent only when it returns
        // false. The pickers are null-checked because they are built after initView has registered
        // these listeners.
        switch (v.getId()) {
            case R.id.btn_submit: {
                if (!checking()) {
                    submitGuestInfo();
                }
            }
            break;
            case R.id.layout_gender: {
                AndTools.popupoutMethodWindow(GuestActivity.this);
                if (pvGenderOptions != null) {
                    pvGenderOptions.show();
                }

            }
            break;
            case R.id.text_select_provinces: {
                selectProvincesDialog();
            }
            break;
            case R.id.layout_arrive_time: {
                AndTools.popupoutMethodWindow(GuestActivity.this);
                if (tpDatePicker != null) {
                    tpDatePicker.show();
                }
            }
            break;
            default:
                break;

        }
    }

    private void selectProvincesDialog() {

        // A new dialog and adapter are made on each click, so nothing from an earlier dialog is
        // reused.
        final CustomDialog dialog = new CustomDialog(this, R.layout.dialog_select_provinces,
                R.style.myDialogTheme);

        final GridView gridView = (GridView) dialog.findViewById(R.id.grid_view);
        final ProvinceAdapter adapter = new ProvinceAdapter(this);
        adapter.setList(provinceArray);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The picked abbreviation is shown, cached for later launches, and the dialog is
                // closed. For example, position 1 gives the second entry of provinceArray.
                String provinceStr = provinceArray[position];

                textSelectProvinces.setText(provinceStr);
                mCache.put(CACHE_VALUE, provinceStr);
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    //初始化性别选择器
    private void initGenderOptionPicker() {//条件选择器初始化

        // Index order matters here. The selection callback maps options1 0 to the first entry and
        // 1 to the second, and getVisitorName picks its suffix by comparing against the first
        // entry's text.
        final ArrayList<String> genderArrayList = new ArrayList<>();
        genderArrayList.add("男");
        genderArrayList.add("女");

        pvGenderOptions = new OptionsPickerView.Builder(this, (options1, option2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            String tx = genderArrayList.get(options1);
            textGender.setText(tx);

        })
                .setLayoutRes(R.layout.wheel_view_comment_new, v -> {

                    TextView tvSubmit = (TextView) v.findViewById(R.id.btn_confirm);
                    TextView ivCancel = (TextView) v.findViewById(R.id.btn_cancel);

                    // The custom layout replaces the picker's own buttons, so confirm must call
                    // returnData to fire the selection callback before dismissing. These lambdas
                    // read pvGenderOptions only when clicked, after build has assigned it.
                    tvSubmit.setOnClickListener(submitView -> {
                        pvGenderOptions.returnData();
                        pvGenderOptions.dismiss();
                    });

                    ivCancel.setOnClickListener(cancelView -> pvGenderOptions.dismiss());
                })
                .isDialog(false)
                .build();
        pvGenderOptions.setPicker(genderArrayList);//添加数据


    }

    /**
     * 表单校验
     */
    private boolean checking() {
        // Returns true when a check fails and false only when every check passes. The chain stops
        // at the first failure, so each press shows one toast.
        boolean result = true;

        // The rules run in this order: a name of at least 2 trimmed characters, then a chosen
        // gender. If a plate is typed, a province must be chosen, the plate must be 6 or 7 trimmed
        // characters and it must start with a Latin letter. Last, an arrival date must be set.
        if (TextUtils.isEmpty(guestName.getText())) {
            AndTools.showToast(GuestActivity.this, "请输入您的访客姓名");
        } else if (guestName.getText().toString().trim().length() < 2) {
            AndTools.showToast(GuestActivity.this, "访客姓名不能小于2个字");
        } else if (TextUtils.isEmpty(textGender.getText())) {
            AndTools.showToast(GuestActivity.this, "请选择性别");
        } else if (!TextUtils.isEmpty(mCarNo.getText()) && TextUtils.isEmpty(textSelectProvinces.getText())) {
            AndTools.showToast(GuestActivity.this, "请选择车牌省份");
        } else if (!TextUtils.isEmpty(mCarNo.getText()) && (mCarNo.getText().toString().trim().length() != 6
                && mCarNo.getText().toString().trim().length() != 7)) {
            AndTools.showToast(GuestActivity.this, "请输入正确的访客车牌");
        } else if (!TextUtils.isEmpty(mCarNo.getText()) && !mCarNo.getText().toString().trim()
                .substring(0, 1).matches("^[a-zA-Z]$")) {
            // Reached only after the length check, so the substring always has a character. For
            // example, "a12345" passes, while "123456" has the right length but fails here.
            AndTools.showToast(GuestActivity.this, "请输入正确的访客车牌");
        } else if (TextUtils.isEmpty(mArrivingTime.getText())) {
            AndTools.showToast(GuestActivity.this, "请选择到访时间");
        } else {
            result = false;
        }

        return result;
    }

    /**
     * 提交申请
     */
    private void submitGuestInfo() {

        // Owner and apartment details come from mHelper and mUserHelper. The arrival date is sent
        // as the end date, in its yyyy-MM-dd display form.
        VisitorCardParam cardParam = new VisitorCardParam();

        cardParam.setApartName(mHelper.getApartmentName());
        cardParam.setOwnerNo(mUserHelper.getUserInfoTo().getNo());
        cardParam.setEndDate(mArrivingTime.getText().toString());
        cardParam.setOwnerPhone(mUserHelper.getPhone());
        cardParam.setOwnerSid(mUserHelper.getSid());
        cardParam.setSid(mHelper.getSid());
        // The province is prefixed and letters uppercased, e.g. "沪" with "a12345" gives "沪A12345";
        // with no plate entered nothing is sent (the remembered province alone is no plate).
        cardParam.setVisitorCarNo(TextUtils.isEmpty(mCarNo.getText()) ? "" : textSelectProvinces.getText() + mCarNo.getText().toString().toUpperCase());
        cardParam.setVisitorName(getVisitorName());

        VisitorApi api = ApiClient.create(VisitorApi.class);

        // A progress fragment is shown before the call and dismissed in both callbacks.
        // dismissAllowingStateLoss avoids an exception if the reply arrives after the activity has
        // saved its state.
        CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");

        api.addVisitorCard(cardParam, new HttpCallback<MessageTo<VisitorCardTo>>(this) {
            @Override
            public void success(MessageTo<VisitorCardTo> msg, Response response) {

                dialogFragment.dismissAllowingStateLoss();

                // A success code of 0 means the card was issued. Any other code, or a null body,
                // shows the message instead; with no body, a null message is passed to the toast.
                if (msg != null && msg.getSuccess() == 0) {
                    Intent intent = new Intent(GuestActivity.this, GuestCardActivity.class);
                    intent.putExtra("visitorCardTo", msg.getData());
                    startActivity(intent);
                } else {
                    AndTools.showToast(GuestActivity.this, msg != null ? msg.getMessage() : null);
                }

            }

            @Override
            public void failure(RetrofitError error) {
                // After the progress fragment is closed, the error is passed on to HttpCallback's
                // own failure handling.
                dialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });

    }

    //时间选择器
    private void initDatePicker() {//时间选择器
        // The range runs from now to five years ahead, with now preselected. Only the year, month
        // and day columns are enabled, so the result carries no time of day.
        Calendar selectedDate = Calendar.getInstance();

        Calendar startDate = Calendar.getInstance();

        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.YEAR, 5);

        tpDatePicker = new TimePickerView.Builder(this, (date, v) -> {
            // The chosen date is shown as yyyy-MM-dd, and this same text is later sent as the end
            // date.
            mArrivingTime.setText(DateUtil.getDateTimeFormat("yyyy-MM-dd", date));
        }).setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.wheel_date_picker_new, v -> {

                    TextView tvSubmit = (TextView) v.findViewById(R.id.btn_add);
                    TextView ivCancel = (TextView) v.findViewById(R.id.btn_cancel);

                    // As with the gender picker, the custom layout's add button must call
                    // returnData to deliver the date before dismissing.
                    tvSubmit.setOnClickListener(submitView -> {
                        tpDatePicker.returnData();
                        tpDatePicker.dismiss();
                    });

                    ivCancel.setOnClickListener(cancelView -> tpDatePicker.dismiss());
                })
                .setContentSize(18)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLineSpacingMultiplier(1.2f)
                .isCenterLabel(false)
                .setDividerColor(0xff24AD9D)
                .build();
    }

    @Override
    protected String toPageName() {
        return "访客证";
    }

    @Override
    public void onBackPressed() {
        // finish runs first, then the keyboard is hidden for any focused view, and the superclass
        // back handling runs last.
        finish();
        //隐藏键盘
        if (getCurrentFocus() != null) {
            AndTools.hideKeyboard(this, getCurrentFocus());
        }

        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is routed through onBackPressed, and the event is still passed to the
        // superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }

        return super.onKeyDown(keyCode, event);
    }

    public String getVisitorName() {
        String mVisitName;

        // Appends the honorific for "男" when that gender was chosen, and the one for "女"
        // otherwise. submitGuestInfo calls this only after checking has required a gender.
        if (TextUtils.equals(textGender.getText(), "男")) {
            mVisitName = guestName.getText().toString() + "先生";//访客姓名
        } else {
            mVisitName = guestName.getText().toString() + "女士";//访客姓名
        }

        return mVisitName;
    }
}
