/*
 * Shows one staff member's profile, passed in through the intent, and lets the user like that
 * person or post a comment with emoji. onCreate binds the views, sets up the toolbar and reads the
 * EmployeeTo and rank position from the intent. initData then fills the header, builds a two-page
 * pager of like and comment list fragments, and wires the emoji popup to the soft keyboard. Taps
 * on the like count and the send button go through onClick to addGood and addComment, which post
 * to UserApi behind a progress dialog and push the server's reply into the list fragments. The
 * bottom input bar is shown only while the comment page is selected.
 */
package com.mivilia.ihome.app.propertyDynamic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.UserApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.common.adapter.CustomFragmentPagerAdapter;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.login.UserLoginActivity;
import com.mivilia.ihome.app.propertyDynamic.fragment.CommentListFragment;
import com.mivilia.ihome.app.propertyDynamic.fragment.ThumbUpListFragment;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.app.util.ShapedImageView;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.owner.EmployeeCommentParam;
import com.mivilia.ihome.module.owner.EmployeeCommentTo;
import com.mivilia.ihome.module.owner.EmployeeGoodParam;
import com.mivilia.ihome.module.owner.EmployeeGoodTo;
import com.mivilia.ihome.module.owner.EmployeeTo;
import com.mivilia.library.emojicon.EmojiconEditText;
import com.mivilia.library.emojicon.EmojiconGridView;
import com.mivilia.library.emojicon.EmojiconsPopup;
import com.mivilia.library.emojicon.emoji.Emojicon;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class PropertyStaffDetailActivity extends BaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {
    @InjectView(R.id.toolbar)
    protected Toolbar mToolbar;
    @InjectView(R.id.text_title)
    protected TextView mTextTitle;
    @InjectView(R.id.text_like_number)
    protected TextView mTextLikeNumber;
    @InjectView(R.id.text_name)
    protected TextView mTextName;
    @InjectView(R.id.text_job)
    protected TextView mTextStaffJob;
    @InjectView(R.id.text_staff_phone)
    protected TextView mTextStaffPhone;
    @InjectView(R.id.text_sort)
    protected TextView mTextSort;
    @InjectView(R.id.layout_shape)
    protected RelativeLayout mLayoutShape;
    @InjectView(R.id.shape_image_head)
    protected ShapedImageView mShapedImageView;
    @InjectView(R.id.tab_layout)
    protected TabLayout mTabLayout;
    @InjectView(R.id.viewpager)
    protected ViewPager mViewPager;
    @InjectView(R.id.layout_bottom_tab)
    protected LinearLayout mLayoutBottomTab;
    @InjectView(R.id.btn_send)
    protected Button mButtonSend;
    @InjectView(R.id.emojicon_edit_text)
    protected EmojiconEditText mEmojiconEditText;
    @InjectView(R.id.root_view)
    protected LinearLayout mRootView;
    @InjectView(R.id.emojiButton)
    protected ShapedImageView emojiButton;
    /**
     * Set once in initIntent and then read by initData, the phone listener and both requests, so
     * it must be filled before initData runs.
     */
    private EmployeeTo mEmployeeTo;
    /**
     * Zero-based rank from the intent, 0 when the extra is missing; values 0 to 2 pick the first,
     * second and third place styling in initData.
     */
    private int position;
    /**
     * Created in initData. The emoji button, the keyboard-close listener and the dismiss listener
     * all use it, so it is null until initData has run.
     */
    private EmojiconsPopup popup = null;
    /**
     * Tab titles in the same order as the pager's fragments: index 0 is the like list and index 1
     * is the comment list.
     */
    private String[] mArrayTitle = new String[]{"点赞", "评论"};
    private ImageLoader mImageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before inject looks up views, and the views must be bound before
        // setToolBar and initView touch them. initIntent must fill mEmployeeTo and position before
        // initData reads them.
        setContentView(R.layout.activity_proerpty_staff_detail);
        ButterKnife.inject(this);
        setToolBar();
        initView();
        initIntent();
        initData();
    }

    @SuppressLint("RestrictedApi")
    private void setToolBar() {
        mToolbar.setTitle("");
        mToolbar.setNavigationIcon(R.drawable.btn_back_v3);
        mTextTitle.setText("员工风采");
        // The cast assumes the toolbar's parent is a LinearLayout; the negative margin shifts it 5
        // dp to the left.
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) mToolbar.getLayoutParams();
        params1.leftMargin = -AndTools.dp2px(this, 5);
        mToolbar.setLayoutParams(params1);
        // getSupportActionBar returns this toolbar only after this call, so the up arrow is
        // enabled afterwards; a tap on the arrow arrives in onOptionsItemSelected as
        // android.R.id.home.
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initView() {
        mButtonSend.setOnClickListener(this);
        mTextLikeNumber.setOnClickListener(this);
        // setFlags replaces the paint's whole flag set with underline only, which drops
        // anti-aliasing, so the next line turns it back on.
        mTextStaffPhone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTextStaffPhone.getPaint().setAntiAlias(true);
        mTextStaffPhone.setTextColor(0xFF507DAF);
    }

    private void initIntent() {
        mEmployeeTo = (EmployeeTo) getIntent().getSerializableExtra("EmployeeTo");
        position = getIntent().getIntExtra("position", 0);
    }

    @SuppressLint("SetTextI18n")
    private void initData() {
        // For the top three ranks, a missing employee or icon falls back to the empty-path load
        // with mHeadDefault1. Other ranks always load the employee's icon, with mHeadDefault as
        // the placeholder.
        if (position == 0 || position == 1 || position == 2) {
            if (mEmployeeTo.getEmployee() != null && !TextUtils.isEmpty(mEmployeeTo.getEmployee().getIcon())) {
                mImageLoader.displayImage(MainApp.getImagePath(mEmployeeTo.getEmployee().getIcon()),
                        new ImageViewAware(mShapedImageView, false), MainApp.mHeadDefault);
            } else {
                // No employee or no icon: the default head (reading the icon here threw on a null employee).
                mImageLoader.displayImage("",
                        new ImageViewAware(mShapedImageView, false), MainApp.mHeadDefault1);
            }
        } else {
            mImageLoader.displayImage(MainApp.getImagePath(mEmployeeTo.getEmployee().getIcon()),
                    new ImageViewAware(mShapedImageView, false), MainApp.mHeadDefault);
        }
        // 设置名次
        if (position == 0) {
            mLayoutShape.setBackgroundResource(R.drawable.shape_ring_first);
            mTextSort.setBackgroundResource(R.drawable.vector_drawable_no_one);
        } else if (position == 1) {
            mLayoutShape.setBackgroundResource(R.drawable.shape_ring_second);
            mTextSort.setBackgroundResource(R.drawable.vector_drawable_no_two);
        } else if (position == 2) {
            mLayoutShape.setBackgroundResource(R.drawable.shape_ring_third);
            mTextSort.setBackgroundResource(R.drawable.vector_drawable_no_three);
        } else {
            // Ranks past third get no ring or medal: the backgrounds are cleared and the label
            // shows the one-based rank, so position 4 displays "No.5".
            mLayoutShape.setBackgroundColor(0);
            mShapedImageView.setBackgroundColor(0);
            mTextSort.setBackgroundResource(0);
            mTextSort.setText("No." + (position + 1));
        }
        // The heart starts from the isGood flag passed in; addGood switches it after each server
        // reply.
        if (mEmployeeTo.isGood()) {
            mTextLikeNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.btn_like_red);
        } else {
            mTextLikeNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.btn_like_grey);
        }
        mTextStaffPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dialing needs a non-empty phone, otherwise a tap on the underlined number does
                // nothing. ACTION_DIAL only opens the dialer with the number filled in and does
                // not place the call.
                if (mEmployeeTo.getEmployee() != null && !TextUtils.isEmpty(mEmployeeTo.getEmployee().getPhone())) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mEmployeeTo.getEmployee().getPhone())));
                }
            }
        });
        mTextName.setText(mEmployeeTo.getEmployee().getName());
        mTextStaffJob.setText(mEmployeeTo.getEmployee().getJob());
        mTextStaffPhone.setText(mEmployeeTo.getEmployee().getPhone());
        mTextLikeNumber.setText(mEmployeeTo.getGoodCount() + "");
        // Fragment order must match mArrayTitle and onPageSelected: page 0 is the like list and
        // page 1 the comment list.
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(ThumbUpListFragment.getInstance());
        fragmentList.add(CommentListFragment.getInstance());
        mTabLayout.setSelectedTabIndicatorColor(0xFFE76055);
        mTabLayout.setSelectedTabIndicatorHeight(AndTools.dp2px(this, 2));
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTabLayout.setTabTextColors(0xFF999999, 0xFFE76055);
        CustomFragmentPagerAdapter mAdapter = new CustomFragmentPagerAdapter(getSupportFragmentManager(), fragmentList, mArrayTitle);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setCurrentItem(0);
        // setupWithViewPager builds the tabs from the adapter's page titles, so it has to come
        // after setAdapter.
        mTabLayout.setupWithViewPager(mViewPager);
        // 表情框、键盘
        popup = new EmojiconsPopup(mRootView, this);
        popup.setSizeForSoftKeyboard();
        popup.setOnDismissListener(
                new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        changeEmojiKeyboardIcon(emojiButton, R.drawable.btn_emoji);
                    }
                });
        popup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {
            @Override
            public void onKeyboardOpen(int keyBoardHeight) {

            }

            @Override
            public void onKeyboardClose() {
                // Closing the keyboard takes the popup down too, and that dismissal runs the
                // dismiss listener above, which swaps the button back to the emoji icon.
                if (popup.isShowing()) {
                    popup.dismiss();
                }
            }
        });
        popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {
            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                if (mEmojiconEditText == null || emojicon == null) {
                    return;
                }
                // A selection is replaced by the emoji, and min/max handle a backwards selection:
                // start 5 and end 2 replace characters 2 to 5. A negative start means there is no
                // cursor, so the emoji is appended at the end.
                int start = mEmojiconEditText.getSelectionStart();
                int end = mEmojiconEditText.getSelectionEnd();
                if (start < 0) {
                    mEmojiconEditText.append(emojicon.getEmoji());
                } else {
                    mEmojiconEditText.getText().replace(Math.min(start, end),
                            Math.max(start, end), emojicon.getEmoji(),
                            0, emojicon.getEmoji().length());
                }
            }
        });

        popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {
            @Override
            public void onEmojiconBackspaceClicked(View v) {
                // Action 0 is ACTION_DOWN with KEYCODE_DEL, so the edit text handles it like a
                // backspace press and deletes before the cursor.
                KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
                mEmojiconEditText.dispatchKeyEvent(event);
            }
        });
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in goes to the login screen with request code 201,
                // which onActivityResult watches to re-enable the input on success.
                if (!mUserHelper.isLogin()) {
                    startActivityForResult(new Intent(getThisContext(), UserLoginActivity.class), 201);
                } else {
                    // If the keyboard is already up, the popup shows at once. Otherwise the edit
                    // text is focused, the popup is queued with showAtBottomPending and the soft
                    // keyboard is requested. A tap while the popup shows dismisses it, and the
                    // dismiss listener then resets the icon.
                    if (!popup.isShowing()) {
                        if (popup.isKeyBoardOpen()) {
                            popup.showAtBottom();
                            changeEmojiKeyboardIcon(emojiButton, R.drawable.btn_keyboard);
                        } else {
                            mEmojiconEditText.setFocusableInTouchMode(true);
                            mEmojiconEditText.requestFocus();
                            popup.showAtBottomPending();
                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            assert inputMethodManager != null;
                            inputMethodManager.showSoftInput(mEmojiconEditText, InputMethodManager.SHOW_IMPLICIT);
                            changeEmojiKeyboardIcon(emojiButton, R.drawable.btn_keyboard);
                        }
                    } else {
                        popup.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Swaps the button between the emoji and keyboard icons as the popup opens and closes.
     */
    private void changeEmojiKeyboardIcon(ImageView iconToBeChanged, int drawableResourceId) {
        iconToBeChanged.setImageResource(drawableResourceId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for request 201, the login screen, makes the comment input editable and
        // focused; any other result leaves it as it was.
        if (requestCode == 201) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    mEmojiconEditText.setEnabled(true);
                    mEmojiconEditText.setFocusable(true);
                    mEmojiconEditText.setFocusableInTouchMode(true);
                    mEmojiconEditText.setCursorVisible(true);
                    mEmojiconEditText.requestFocus();
                    break;
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow behaves like the back key; the call still falls through to super.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            mLayoutBottomTab.setVisibility(View.GONE);
        } else {
            mLayoutBottomTab.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send:
                // Whitespace-only text is rejected, but addComment sends the text untrimmed, so "
                // hi " goes out with its spaces.
                if (TextUtils.isEmpty(mEmojiconEditText.getText().toString().trim())) {
                    AndTools.showToast(this, "发送内容不能为空");
                } else {
                    addComment();
                }
                break;
            case R.id.text_like_number:
                addGood();
                break;
        }
    }

    private void addGood() {
        // Sends the employee, user and apartment sids. Whether the reply carries data decides if
        // the like was added or removed.
        EmployeeGoodParam param = new EmployeeGoodParam();
        param.setEmployeeSid(mEmployeeTo.getEmployee().getSid());
        param.setUserSid(mUserHelper.getSid());
        param.setApartmentSid(mHelper.getSid());
        UserApi api = ApiClient.create(UserApi.class);
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        // The dialog is shown before the request and dismissed on both success and failure;
        // dismissAllowingStateLoss does not throw if the activity's state was saved while waiting.
        dialogFragment.show(getSupportFragmentManager(), "");
        api.good(param, new HttpCallback<MessageTo<EmployeeGoodTo>>(this) {

            @SuppressLint("SetTextI18n")
            @Override
            public void success(MessageTo<EmployeeGoodTo> msg, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                // A getSuccess of 0 counts as success; any other value, or a null reply, shows the
                // message instead.
                if (msg != null && msg.getSuccess() == 0) {
                    // Non-null data is the new like: it is added to the like list and the count
                    // rises, 7 to 8, with the red heart. Null data means the like was removed: the
                    // user's entry is dropped by sid and the count falls from 8 back to 7, with
                    // the grey heart.
                    if (msg.getData() != null) {
                        ThumbUpListFragment.getInstance().setAddGood(msg.getData());
                        AndTools.showToast(getThisContext(), "点赞成功");
                        int count = mEmployeeTo.getGoodCount();
                        count++;
                        mTextLikeNumber.setText(count + "");
                        // Storing the count on mEmployeeTo makes the next toggle start from the
                        // value now shown.
                        mEmployeeTo.setGoodCount(count);
                        mTextLikeNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.btn_like_red);
                    } else {
                        ThumbUpListFragment.getInstance().setRemoveGood(mUserHelper.getSid());
                        int count = mEmployeeTo.getGoodCount();
                        count--;
                        mTextLikeNumber.setText(count + "");
                        mEmployeeTo.setGoodCount(count);
                        mTextLikeNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.btn_like_grey);
                        AndTools.showToast(getThisContext(), "取消点赞");
                    }
                } else {
                    AndTools.showToast(getThisContext(), msg != null ?
                            msg.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                // The dialog is closed first, then the error goes to HttpCallback's own failure
                // handling.
                super.failure(error);
            }
        });
    }

    private void addComment() {
        // Same sids as addGood, plus the raw text of the input field as the comment content.
        EmployeeCommentParam param = new EmployeeCommentParam();
        param.setEmployeeSid(mEmployeeTo.getEmployee().getSid());
        param.setUserSid(mUserHelper.getSid());
        param.setApartmentSid(mHelper.getSid());
        param.setContent(mEmojiconEditText.getText().toString());
        UserApi api = ApiClient.create(UserApi.class);
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        api.comment(param, new HttpCallback<MessageTo<EmployeeCommentTo>>(this) {
            @Override
            public void success(MessageTo<EmployeeCommentTo> msg, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                if (msg != null && msg.getSuccess() == 0) {
                    // On success the input is cleared and the returned data goes to the comment
                    // list fragment; on failure the text stays in the field.
                    mEmojiconEditText.setText("");
                    CommentListFragment.getInstance().setData(msg.getData());
                } else {
                    AndTools.showToast(getThisContext(), msg != null ?
                            msg.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }
}
