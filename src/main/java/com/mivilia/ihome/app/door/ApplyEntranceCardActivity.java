/*
 * Fetches the entrance keys that the current owner can apply for in the current apartment, shows
 * them in a list, and lets the user pick keys one at a time or all at once before submitting their
 * uids. Each key's keyState carries its status: 1 is treated as unavailable and cannot be picked,
 * 3 marks a picked key, and 0 an unpicked one. A selection is kept both as those states on the
 * entries of keyList and as the entries in selectList, and every handler updates the two together.
 * A successful submission reloads the list, and leaving the screen then reports RESULT_OK.
 */
package com.mivilia.ihome.app.door;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.KeyApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.door.adapter.ApplyKeyAdapter;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.key.KeyTo;
import com.mivilia.ihome.module.key.OwnerKeyFindParam;
import com.mivilia.ihome.module.key.OwnerKeyRequestParam;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ApplyEntranceCardActivity extends BaseActivity implements ApplyKeyAdapter.IRecycleItemClick, View.OnClickListener {

    private RecyclerView mRecyclerView;
    private ApplyKeyAdapter mApplyKeyAdapter = null;
    /**
     * Handed to the adapter in initData; init clears and refills this same list rather than
     * reassigning it.
     */
    private List<KeyTo> keyList = new ArrayList<>();
    /**
     * Picked keys; its size drives the count label and whether submit is enabled.
     */
    private List<KeyTo> selectList = new ArrayList<>();
    private TextView textSelectAll;
    private TextView textSelectNumber;
    private TextView textSubmit;
    private TextView textNoKey;
    /**
     * True when every key not in state 1 is picked; set by selectAllKey and recomputed on each
     * item click.
     */
    private boolean isSelectAll = false;
    /**
     * Set only after a successful submission; onBackPressed turns it into RESULT_OK.
     */
    private boolean isApplyKey = false;
    private LinearLayout mLayoutTab;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_entrance_card);
        // Order matters: initData uses the RecyclerView found in initView, and loadData's callback
        // fills views and the adapter set up by both.
        setToolBar();
        initView();
        initData();
        loadData();
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.recycler_view);

        textSelectNumber = findViewById(R.id.text_select_number);

        textSelectAll = findViewById(R.id.text_select_all);
        textSelectAll.setOnClickListener(this);
        textSubmit = findViewById(R.id.text_submit);
        textSubmit.setOnClickListener(this);
        textSubmit.setEnabled(false);

        textNoKey = findViewById(R.id.text_no_key);
        textNoKey.setVisibility(View.GONE);

        mLayoutTab = findViewById(R.id.layout_tab);
    }

    private void initData() {
        // 设置监听
        mApplyKeyAdapter = new ApplyKeyAdapter(this);
        mApplyKeyAdapter.setiRecycleItemClick(this);
        mApplyKeyAdapter.setList(keyList);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mApplyKeyAdapter);
    }

    /**
     * Queries keys by apartment sid and owner sid, with a progress dialog shown until the callback
     * dismisses it on either the success or the failure path.
     */
    private void loadData() {
        final KeyApi api = ApiClient.create(KeyApi.class);
        OwnerKeyFindParam param = new OwnerKeyFindParam();
        param.setApartmentSid(mHelper.getSid());
        param.setOwnerSid(mUserHelper.getSid());

        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");

        api.applyKeyList(param, new HttpCallback<MessageTo<List<KeyTo>>>() {

            @Override
            public void success(MessageTo<List<KeyTo>> msg, Response response) {
                // Allowing state loss lets the dialog close even if the activity state was already
                // saved when the response arrives.
                dialogFragment.dismissAllowingStateLoss();
                // A success code of 0 means the request worked; otherwise the server message is
                // toasted.
                if (msg != null && msg.getSuccess() == 0) {
                    init(msg.getData());
                } else {
                    AndTools.showToast(ApplyEntranceCardActivity.this, msg != null ? msg.getMessage() : null);
                }

            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void init(List<KeyTo> data) {
        keyList.clear();
        isSelectAll = false;
        selectList.clear();
        textSubmit.setEnabled(false);

        if (data != null && data.size() > 0) {
            keyList.addAll(data);
            mLayoutTab.setVisibility(View.VISIBLE);
        } else {
            textNoKey.setVisibility(View.VISIBLE);
            mLayoutTab.setVisibility(View.GONE);
        }
        // Runs after the branch above and may override its tab visibility; with an empty list the
        // count 0 equals the size 0, so the tab stays hidden.
        setCheckLayoutIsVisible();
        mApplyKeyAdapter.notifyDataSetChanged();
        setSelectNumber();
    }

    @SuppressLint("SetTextI18n")
    private void setSelectNumber() {
        // Called after every change to selectList so the label matches its size.
        textSelectNumber.setText("已选择" + selectList.size() + "处门禁");
    }

    /**
     * Hides the selection bar when no key can be picked. Example: states 1,1,0 give count 2, not
     * 3, so it shows; states 1,1,1 give 3 of 3, so it hides.
     */
    private void setCheckLayoutIsVisible() {
        int count = 0;
        for (KeyTo keyTo : keyList) {
            if (keyTo.getKeyState() == 1) {
                count++;
            }
        }
        if (count == keyList.size()) {
            //所有的钥匙都是不可用状态
            mLayoutTab.setVisibility(View.GONE);
        } else {
            mLayoutTab.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("RestrictedApi")
    private void setToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        TextView mTextTitle = findViewById(R.id.text_title);
        toolbar.setNavigationIcon(R.drawable.btn_back_v3);
        mTextTitle.setText("申请门禁");
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
        // Shifts the toolbar 5 dp to the left through a negative left margin.
        layoutParams.leftMargin = -AndTools.dp2px(this, 5.0F);
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow goes through onBackPressed so a completed application still sets the
            // result.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onItemClickListener(KeyTo item) {
        // State 1 keys ignore clicks, so they never enter selectList.
        if (item.getKeyState() == 1) {
            //不可用状态
            return;
        }
        // Any click on a pickable key clears select-all; only the picking branch below can turn it
        // back on.
        isSelectAll = false;
        textSelectAll.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_empty, 0, 0, 0);

        // State 3 means already picked, so this click unpicks it; the entry is found by key uid
        // rather than by object identity.
        if (item.getKeyState() == 3) {
            //取消勾选
            Iterator<KeyTo> iterator = selectList.iterator();
            while (iterator.hasNext()) {
                KeyTo keyTo = iterator.next();
                if (TextUtils.equals(keyTo.getKeyUid(), item.getKeyUid())) {
                    iterator.remove();
                    break;
                }
            }
        } else {
            //选择
            selectList.add(item);
            //不可用状态的钥匙数量
            int count = 0;
            for (KeyTo keyTo : keyList) {
                if (keyTo.getKeyState() == 1) {
                    count++;
                }
            }
            // Example: 5 keys with 2 unavailable; the third pick gives 3 == 5 - 2, so select-all
            // is shown as chosen.
            if (selectList.size() == keyList.size() - count) {
                isSelectAll = true;
                textSelectAll.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_chosen, 0, 0, 0);
            } else {
                textSelectAll.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_empty, 0, 0, 0);
            }
        }

        // Flips the state of the matching entry in keyList; the item's state is read before the
        // change, so it picks the new value correctly.
        for (KeyTo key : keyList) {
            if (TextUtils.equals(key.getKeyUid(), item.getKeyUid())) {
                if (item.getKeyState() == 3) {
                    //取消勾选
                    key.setKeyState(0);
                } else {
                    key.setKeyState(3);
                }
                break;
            }
        }

        // Submit is enabled only while at least one key is picked.
        if (selectList.size() > 0) {
            textSubmit.setEnabled(true);
        } else {
            textSubmit.setEnabled(false);
        }
        mApplyKeyAdapter.notifyDataSetChanged();
        setSelectNumber();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_select_all:
                //全选
                selectAllKey();
                break;
            case R.id.text_submit:
                //提交
                applyKey();
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    private void selectAllKey() {
        selectList.clear();
        if (isSelectAll) {
            //取消全选
            textSelectAll.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_empty, 0, 0, 0);
            isSelectAll = false;
            for (KeyTo key : keyList) {
                if (key.getKeyState() != 1) {
                    key.setKeyState(0);
                }
            }
            textSubmit.setEnabled(false);
        } else {
            //全选
            textSubmit.setEnabled(true);
            textSelectAll.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_chosen, 0, 0, 0);
            isSelectAll = true;
            for (KeyTo key : keyList) {
                if (key.getKeyState() != 1) {
                    key.setKeyState(3);
                    selectList.add(key);
                }
            }
        }
        mApplyKeyAdapter.notifyDataSetChanged();
        setSelectNumber();
    }

    /**
     * Joins the picked uids with semicolons and drops the last one: uids A and B give "A;B;" and
     * then "A;B". The empty check guards the substring, which would throw with a length of -1.
     */
    private void applyKey() {
        if (selectList.size() == 0) {
            return;
        }
        final KeyApi api = ApiClient.create(KeyApi.class);
        StringBuilder sb = new StringBuilder();
        for (KeyTo keyTo : selectList) {
            sb.append(keyTo.getKeyUid()).append(";");
        }
        String requestKey = sb.substring(0, sb.length() - 1);

        OwnerKeyRequestParam requestParam = new OwnerKeyRequestParam();
        requestParam.setOwnerSid(mUserHelper.getSid());
        requestParam.setApartmentSid(mHelper.getSid());
        requestParam.setRequestKey(requestKey);

        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        api.requestKeyV2(requestParam, new HttpCallback<MessageTo<Boolean>>() {
            @Override
            public void success(MessageTo<Boolean> msg, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                if (msg != null && msg.getSuccess() == 0) {
                    //申请成功
                    isApplyKey = true;
                    // Reloads so the list shows the keys' states after the application; init also
                    // clears the selection.
                    loadData();
                } else {
                    AndTools.showToast(ApplyEntranceCardActivity.this, msg != null ? msg.getMessage() : null);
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
    public void onBackPressed() {
        if (isApplyKey) {
            // The result is set before finish so the calling screen receives it.
            setResult(RESULT_OK);
        }
        finish();

        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through onBackPressed so the result rule applies here too.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }
}
