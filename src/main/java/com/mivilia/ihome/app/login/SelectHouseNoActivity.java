/*
 * Lets the user pick a room by moving through a tree of apartment tags, loaded for the apartment
 * sid passed in the intent, and returns the chosen leaf's tag as the "selectRoom" result. The list
 * shows mRoomList, which holds one level of the tree. Tapping a node that has children pushes it
 * onto a header breadcrumb bar and shows its children; tapping a leaf finishes the activity. After
 * every move the header and footer bars are rebuilt from mHeaderList and mFooterList, and each
 * button's tag is an index into its list, so the lists and the bars must change together.
 */
package com.mivilia.ihome.app.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mivilia.common.api.ApartmentApi;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.login.adapter.SelectHouseAdapter;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.apartment.ApartmentTagTreeTo;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class SelectHouseNoActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mHeaderView, mFooterView;
    private ListView mLitView;
    private SelectHouseAdapter mAdapter = null;

    /**
     * Top level of the tree as the server returned it, kept so that jumping to the first
     * breadcrumb can show it again.
     */
    private List<ApartmentTagTreeTo> tagTreeToList = new ArrayList<ApartmentTagTreeTo>();
    /**
     * Backing list of the adapter; it is cleared and refilled in place rather than replaced, so
     * notifyDataSetChanged keeps acting on the list the adapter holds.
     */
    private List<ApartmentTagTreeTo> mRoomList = new ArrayList<ApartmentTagTreeTo>();
    /**
     * Breadcrumb path of entered nodes; null until the first node with children is tapped.
     */
    private List<ApartmentTagTreeTo> mHeaderList;
    /**
     * Nodes after the breadcrumb the user jumped back to, shown as footer buttons that can be
     * tapped to go forward again.
     */
    private List<ApartmentTagTreeTo> mFooterList = new ArrayList<ApartmentTagTreeTo>();

    private String mApartmentSid;
    private ImageButton mBtnSave;

    /**
     * Position of the last tapped row, or -1 before any tap; the footer action takes the rows from
     * here to the end.
     */
    private int iPosition = -1;
    /**
     * Tag of the chosen leaf; it stays empty until one is tapped, and the save check relies on
     * that.
     */
    private String mSelectRoom = "";

    /**
     * Order matters: initData needs the list view from initView and the apartment sid from
     * initIntentData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_house_no);

        initView();
        initIntentData();
        initData();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        mBtnSave = (ImageButton) findViewById(R.id.btn_save);
        mBtnSave.setVisibility(View.VISIBLE);
        mBtnSave.setOnClickListener(this);

        mLitView = (ListView) findViewById(R.id.list);
        mHeaderView = (LinearLayout) findViewById(R.id.header_view);
        mFooterView = (LinearLayout) findViewById(R.id.footer_view);
        mLitView = (ListView) findViewById(R.id.list);
    }

    private void initIntentData() {
        this.mApartmentSid = getIntent().getStringExtra("apartmentSid");
    }

    /**
     * Binds the adapter to the still empty mRoomList, loads the tree while a progress dialog is
     * shown, then registers the row tap handler.
     */
    private void initData() {
        mAdapter = new SelectHouseAdapter(this);
        mAdapter.setList(mRoomList);
        mLitView.setAdapter(mAdapter);

        ApartmentApi api = ApiClient.create(ApartmentApi.class);
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        api.findHouseNo(mApartmentSid, new HttpCallback<MessageTo<List<ApartmentTagTreeTo>>>(this) {

            @Override
            public void success(MessageTo<List<ApartmentTagTreeTo>> msg, Response response) {
               // Dismissing with state loss allowed keeps a reply that arrives after the activity
               // saved its state from throwing.
               dialogFragment.dismissAllowingStateLoss();
                // A success code of 0 marks a usable reply; otherwise the server message, or null
                // when there is no reply, is shown as a toast.
                if (msg != null && msg.getSuccess() == 0) {

                    // The top level goes into both lists: tagTreeToList keeps it for later returns
                    // to the root, and mRoomList is what the adapter shows.
                    tagTreeToList.addAll(msg.getData());

                    mRoomList.addAll(tagTreeToList);
                    mAdapter.notifyDataSetChanged();
                } else {
                    AndTools.showToast(getThisContext(), (msg != null) ? msg.getMessage() : null);
                }

            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });

        mLitView.setOnItemClickListener((parent, view, position, id) -> {
            iPosition = position;
            ApartmentTagTreeTo tagTreeTo = mRoomList.get(position);
            // A node with at least one child is a branch to enter; a null or empty child list
            // makes it a selectable leaf.
            if (tagTreeTo.getChildList() != null && tagTreeTo.getChildList().size() > 0) {
                if (mHeaderList == null) {
                    mHeaderList = new ArrayList<ApartmentTagTreeTo>();
                }
                mHeaderList.add(tagTreeTo);
                mRoomList.clear();
                mRoomList.addAll(tagTreeTo.getChildList());
                mAdapter.notifyDataSetChanged();

                // Entering a new branch discards the forward path held in the footer.
                this.mFooterList.clear();
                setupHeaderView();
                setupFooterView();
            } else {
                // A leaf ends the screen at once with its tag as the result, which is the same
                // extra the save button sends.
                mSelectRoom = tagTreeTo.getApartmentTag();

                Intent intent = new Intent();
                intent.putExtra("selectRoom", mSelectRoom);
                setResult(RESULT_OK, intent);
                this.finish();
            }
        });
    }

    /**
     * Rebuilds one button per breadcrumb, in order, and tags each with its position so
     * onHeaderAction can find the node again.
     */
    private void setupHeaderView() {
        mHeaderView.removeAllViews();
        int index = 0;
        for (ApartmentTagTreeTo tagTreeTo : mHeaderList) {
            final Button button = new Button(this);
            button.setText(tagTreeTo.getApartmentTag());
            button.setTextColor(Color.parseColor("#999999"));
            button.setTextSize(14);
            button.setBackgroundColor(Color.WHITE);
            button.setTag(Integer.valueOf(index));
            button.setGravity(Gravity.CENTER);
            button.setBackgroundResource(R.drawable.button_background);
            mHeaderView.addView(button);
            index++;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHeaderAction(button);
                }
            });
        }
    }

    private void setupFooterView() {
        mFooterView.removeAllViews();
        int index = 0;
        for (ApartmentTagTreeTo tagTreeTo : mFooterList) {
            final Button button = new Button(getThisContext());
            button.setText(tagTreeTo.getApartmentTag());
            button.setTag(index);
            button.setTextSize(14);
            button.setGravity(Gravity.CENTER);
            button.setBackgroundResource(R.drawable.button_background);
            button.setBackgroundColor(Color.WHITE);
            button.setTextColor(0xff999999);
            mFooterView.addView(button);
            index++;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFooterAction(button);
                }
            });
        }
    }

    // region button action

    /**
     * 点击根节点
     */
    private void onHeaderAction(Button sender) {
        // Appends the forward path to the breadcrumbs before jumping, so updateHeaderAndFooter can
        // move the nodes from the target on back into the footer; it removes duplicates there.
        final int index = (int) sender.getTag();
        this.mHeaderList.addAll(mFooterList);

        updateHeaderAndFooter(index);
    }

    /**
     * Rebuilds a full path before jumping: first the rows from the last tapped one to the end of
     * the list are appended, then the footer. The footer index is shifted by the breadcrumb count
     * between those two appends.
     */
    private void onFooterAction(Button sender) {
        final int index = (Integer) sender.getTag();
        if (iPosition >= 0 && iPosition < mLitView.getCount()) {
            this.mHeaderList.addAll(mRoomList.subList(iPosition, mLitView.getCount()));
            this.deleteDuplicate(this.mHeaderList);

        }
        // For example, with two breadcrumbs after the row append and a tap on footer button 0, the
        // target is index 2, which is the first footer node in the combined list.
        final int newIndex = index + this.mHeaderList.size();
        this.mHeaderList.addAll(mFooterList);
        updateHeaderAndFooter(newIndex);
    }

    /**
     * Jumps to the breadcrumb at index. The list shows the level that contains that node,
     * breadcrumbs move to the footer, and both bars are redrawn.
     */
    private void updateHeaderAndFooter(int index) {

        ApartmentTagTreeTo to = mHeaderList.get(index);

        if (index > 0) {
            // For an index above 0 the list shows the children of the breadcrumb before the
            // target; with breadcrumbs [A, B, C] and a tap on B (index 1), it shows A's children.
            ApartmentTagTreeTo tagTreeTo = mHeaderList.get(index - 1);
            mRoomList.clear();
            if (tagTreeTo != null && tagTreeTo.getChildList() != null) {
                mRoomList.addAll(tagTreeTo.getChildList());
            }

            this.deleteDuplicate(this.mHeaderList);
            Log.d("*******debug***********", "index=" + index + "mHeaderList=" + mHeaderList.size());
            // Continuing the example, size 3 is above 1, so i runs from 1 to 1 and B goes to the
            // footer; the header below is then cut to [A].
            if (mHeaderList.size() > index) {
                for (int i = this.mHeaderList.size() - index - 1; i < index + 1; i++) {
                    this.mFooterList.add(this.mHeaderList.get(i));
                }
            } else if (mHeaderList.size() == index) {
                for (int i = index - this.mHeaderList.size(); i < index; i++) {
                    this.mFooterList.add(this.mHeaderList.get(i));
                }
            } else {

                for (int i = index - this.mHeaderList.size() - 1; i < this.mHeaderList.size(); i++) {
                    this.mFooterList.add(this.mHeaderList.get(i));
                }

            }

            deleteDuplicate(this.mFooterList);

            if (mHeaderList.size() >= index) {
                this.mHeaderList = mHeaderList.subList(0, index);
            } else {
                this.mHeaderList = mHeaderList.subList(0, mHeaderList.size());
            }
        } else {
            // Index 0 returns to the root: the top level is shown again, every breadcrumb moves to
            // the footer, and the header is emptied.
            mRoomList.clear();
            mRoomList.addAll(tagTreeToList);
            if (this.mHeaderList.size() > 1) {
                for (int i = 0; i < this.mHeaderList.size(); i++) {
                    this.mFooterList.add(this.mHeaderList.get(i));
                }
            } else {
                this.mFooterList.add(this.mHeaderList.get(0));
            }
            this.deleteDuplicate(this.mFooterList);

            this.mHeaderList.clear();
        }
        mAdapter.notifyDataSetChanged();
        setupHeaderView();
        setupFooterView();
    }

    /**
     * Keeps the first entry for each apartment tag and removes later ones in place;
     * TextUtils.equals treats two null tags as equal.
     */
    private void deleteDuplicate(List<ApartmentTagTreeTo> list) {

        for (int i = 0; i < list.size(); i++) {
            // Because j walks downward, a removal only shifts entries that were already checked,
            // so no entry is skipped.
            for (int j = list.size() - 1; j > i; j--) {
                if (TextUtils.equals(list.get(i).getApartmentTag(), list.get(j).getApartmentTag())) {
                    list.remove(j);
                }
            }
        }
    }

    // region implement BaseActivity

    // 获取当前Activity上下文环境
    @Override
    protected Context getThisContext() {
        return this;
    }

    // endregion

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.btn_save:
                // Save returns the chosen tag only when checking reports nothing missing.
                if (!checking()) {
                    Intent intent = new Intent();
                    intent.putExtra("selectRoom", mSelectRoom);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            default:
        }
    }

    /**
     * Returns true after a toast asking for a room number when no leaf has been chosen; true means
     * the save must not go on.
     */
    private boolean checking() {
        boolean result = false;
        if (TextUtils.isEmpty(mSelectRoom)) {
            AndTools.showToast(this, "请选择房号");
            result = true;
        }
        return result;
    }

    // region override
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }
    // endregion
}
