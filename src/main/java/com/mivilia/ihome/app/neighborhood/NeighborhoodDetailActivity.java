/*
 * Shows one neighborhood post with its comments, likers and any shared activity or article card,
 * and lets the user comment, reply, like, share, report or delete. The post id comes from the
 * launching intent. An automatic refresh then calls findComment, whose response carries the post's
 * own fields in its tag; init parses those into postTo and likeToList, and setInitData draws them.
 * The field list backs the comment adapter, and paging, sending and deleting all change it and
 * then notify the adapter. Leaving through onBackPressed returns postTo with its counts and newest
 * comments, while report and delete return only the post id.
 */
package com.mivilia.ihome.app.neighborhood;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.google.android.flexbox.FlexboxLayout;
import com.greendao.gendao.GreenDaoManager;
import com.greendao.gendao.Note;
import com.greendao.gendao.NoteDao;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.NeighborApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.activity.HomeActiveDetailActivity;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.common.PictureShowActivity;
import com.mivilia.ihome.app.config.ShareConfig;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.login.UserLoginActivity;
import com.mivilia.ihome.app.neighborhood.adapter.NeighborhoodDetailCommentAdapter;
import com.mivilia.ihome.app.personalCenter.EditPersonInfoActivity;
import com.mivilia.ihome.app.personalCenter.OtherPersonalDetailActivity;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.app.util.DialogShowUtils;
import com.mivilia.ihome.app.util.NoScrollListView;
import com.mivilia.ihome.app.util.ShapedImageView;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.neighbor.NeighborCommentFindParam;
import com.mivilia.ihome.module.neighbor.NeighborCommentHandleParam;
import com.mivilia.ihome.module.neighbor.NeighborCommentParam;
import com.mivilia.ihome.module.neighbor.NeighborCommentTo;
import com.mivilia.ihome.module.neighbor.NeighborHandleParam;
import com.mivilia.ihome.module.neighbor.NeighborLikeTo;
import com.mivilia.ihome.module.neighbor.NeighborPostReportParam;
import com.mivilia.ihome.module.neighbor.NeighborPostTo;
import com.mivilia.ihome.module.owner.UserBasicTo;
import com.mivilia.library.emojicon.EmojiconEditText;
import com.mivilia.library.emojicon.EmojiconGridView;
import com.mivilia.library.emojicon.EmojiconsPopup;
import com.mivilia.library.emojicon.emoji.Emojicon;
import com.mivilia.library.utils.HeadImageView;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 邻里详情页面
 */
public class NeighborhoodDetailActivity extends BaseActivity implements View.OnClickListener, NeighborhoodDetailCommentAdapter.INeighborCommentTo {

    /**
     * Comment input. Its text switches the send button background, is sent by sendComment, and is
     * saved as a draft under postSid when the back button is tapped with non-blank text.
     */
    private EmojiconEditText emojiconEditText;
    // 表情的按钮
    private ImageView emojiButton;
    /**
     * Send button. Its background switches between two drawables depending on whether the input is
     * empty (see initData).
     */
    private TextView mBtnSend;
    /**
     * Emoji panel attached to the root view. It is built in findById, and initData registers its
     * listeners afterwards, so findById must run first.
     */
    private EmojiconsPopup popup = null;
    // 回复列表
    private NoScrollListView noScrollListView;
    /**
     * Pull-to-refresh container. Both of its listeners call findComment with the page in
     * pageIndex.
     */
    private MaterialRefreshLayout materialRefreshLayout;
    /**
     * Page last requested from findComment. 0 means the reply replaces the list, and higher pages
     * are appended. Load-more raises it before the request, and a failed request lowers it again.
     */
    private int pageIndex = 0;
    /**
     * Comment being replied to, or null for a plain comment. Only its comment owner's sid is read:
     * sendComment sends it as atOwnerSid and the back button saves it with the draft. When it is
     * restored from a draft, only that sid is filled in.
     */
    private NeighborCommentTo item = null;
    //创建帖子实体
    private NeighborPostTo postTo = new NeighborPostTo();

    /**
     * Row of liker avatars, rebuilt from scratch by addPraiseString every time it runs.
     */
    private FlexboxLayout mFlowLikeGroup;

    /**
     * Adapter over the same list instance held in the list field, so changes to that list appear
     * once notifyDataSetChanged is called.
     */
    private NeighborhoodDetailCommentAdapter mAdapter = null;
    // 点赞按钮
    private ImageButton mLike;
    // 发布人姓名
    private TextView mPostName;
    // 发布时间
    private TextView mPostTime;
    // 发布图片
    private FlexboxLayout mViewGroup;
    // 集合
    private List<NeighborCommentTo> list = new ArrayList<>();
    /**
     * Likers shown under the post. init replaces its contents, and postPraise adds or removes the
     * current user. It feeds addPraiseString and therefore mTotalLike.
     */
    private List<NeighborLikeTo> likeToList = new ArrayList<>();
    // 点赞
    private LinearLayout mLayoutPraise;
    // 业主头像
    private ShapedImageView headImageView;
    // 内容
    private TextView emojiconTextView;
    // 帖子类型
    private TextView textPostType;
    // 业主类型
    private LinearLayout layoutOwnerType;
    // 点赞数
    private int mTotalLike = 0;
    // 获取屏幕宽度
    private int mScreenWidth = 0;
    // 头布局
    private View headView;
    /**
     * Part of the list header that holds the reply count. It is hidden when no comments are
     * loaded.
     */
    private LinearLayout mLayoutHeadView;
    // 回复数量
    private TextView textCountComment;
    // 分享卡片布局
    private CardView mCardViewActivity;
    /**
     * Card for a shared article, shown when sharedFrom is 2. Tapping it opens the article view
     * with the shared sid.
     */
    private CardView mCardViewEditor;
    // 活动卡片默认文字
    private TextView mTextDefaultActivity;
    // 文章卡片默认文字
    private TextView mTextDefaultEdit;
    // 活动卡片图片
    private ImageView mImageActivityIcon;
    // 活动卡片标题
    private TextView mTextActivityName;
    // 活动卡片费用
    private TextView mTextActivityCost;
    // 文章简介
    private TextView mTextAbstract;
    // 文章标题
    private TextView mTextAbstractTitle;
    // 文章卡片简介图片
    private ImageView mImageAbstract;
    // 评论提示符号
    private TextView mCommentTip;
    // 帖子UUID
    private String postSid = "";
    // 滑动布局
    private ScrollView mScrollView;

    /**
     * The header view is inflated with no parent, which this annotation allows.
     */
    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_neighborhood_around_detail);

        // The share SDK is initialised here so the share actions in the menu dialog can use it
        // later.
        MobSDK.init(getApplicationContext());

        // Views and the emoji popup must exist before initData adds listeners to them.
        findById();

        // postSid must be read before initData, because initData looks up the saved draft by this
        // id.
        getIntentData();

        // Cached screen width, used by setInitData to size the single-image view and the activity
        // card image.
        mScreenWidth = AndTools.getScreenWidthPixels(getThisContext());

        initData();

        // The adapter calls back into this activity for comment delete, reply and profile taps.
        mAdapter = new NeighborhoodDetailCommentAdapter(getThisContext());
        mAdapter.setiNeighborCommentTo(this);
        mAdapter.setList(list);
        // The list header holds the reply count text and its container. findComment, sendComment
        // and deleteThisComment update both.
        headView = getLayoutInflater().inflate(R.layout.item_head_view, null);
        textCountComment = (TextView) headView.findViewById(R.id.text_count_comment);
        mLayoutHeadView = (LinearLayout) headView.findViewById(R.id.layout_head_view);

        noScrollListView.removeHeaderView(headView);
        noScrollListView.addHeaderView(headView);
        // The header is added before setAdapter, which older ListView versions require.
        noScrollListView.setAdapter(mAdapter);

        // 刷新和加载更多
        refreshMore();
    }

    /**
     * Wires the refresh container: touches hide the keyboard, pulling reloads page 0, load-more
     * fetches the next page, and a first refresh starts automatically.
     */
    private void refreshMore() {
        materialRefreshLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the soft keyboard on both down and move events. Returning false leaves the
                // event to the refresh layout, so pull gestures still work.
                InputMethodManager imm = (InputMethodManager)emojiconEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        assert imm != null;
                        imm.hideSoftInputFromWindow(emojiconEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        assert imm != null;
                        imm.hideSoftInputFromWindow(emojiconEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        break;
                }
                return false;
            }
        });
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // A pull-to-refresh always restarts at page 0, so findComment clears the list and
                // redraws the post from the fresh tag data.
                pageIndex = 0;
                findComment(pageIndex);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // The page number is raised before the request. If the request fails, findComment
                // lowers it again, but only while it still equals the page that failed.
                pageIndex ++;
                findComment(pageIndex);
                super.onRefreshLoadMore(materialRefreshLayout);
            }
        });

        // 首次自动刷新
        materialRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs once, 300 ms after setup, on the UI thread. autoRefresh leads to onRefresh,
                // which is the first findComment(0).
                materialRefreshLayout.autoRefresh();
            }
        }, 300);
    }

    /**
     * Looks up every view, sets click listeners on the buttons and cards, and builds the emoji
     * popup sized to the soft keyboard.
     */
    private void findById() {
        findViewById(R.id.back).setOnClickListener(this);
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        ImageButton mBtnMenu = (ImageButton) findViewById(R.id.menu);
        mBtnMenu.setOnClickListener(this);
        emojiconEditText = (EmojiconEditText) findViewById(R.id.emojicon_edit_text);
        materialRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.refresh);
        emojiButton = (ImageView) findViewById(R.id.emoji_btn);
        mBtnSend = (TextView) findViewById(R.id.btn_send);
        mBtnSend.setOnClickListener(this);
        mLayoutPraise = (LinearLayout) findViewById(R.id.layout_praise);
        // The likers row and the no-comment tip stay hidden until the first fetch decides whether
        // they are needed.
        mLayoutPraise.setVisibility(View.GONE);
        mFlowLikeGroup = (FlexboxLayout) findViewById(R.id.like_group);
        mLike = (ImageButton) findViewById(R.id.like);
        mPostName = (TextView) findViewById(R.id.name);
        mPostTime = (TextView) findViewById(R.id.tv_time);
        mCommentTip = (TextView) findViewById(R.id.comment_tip);
        mCommentTip.setVisibility(View.GONE);
        noScrollListView = (NoScrollListView) findViewById(R.id.list);
        mLike.setOnClickListener(this);
        headImageView = (ShapedImageView) findViewById(R.id.head_image);
        headImageView.setOnClickListener(this);
        mViewGroup = (FlexboxLayout) findViewById(R.id.viewGroup);

        emojiconTextView = (TextView)findViewById(R.id.emojiconTextView);
        textPostType = (TextView)findViewById(R.id.text_post_type);
        View rootView = findViewById(R.id.root_view);
        // The popup needs the root view and must exist before initData, which registers its
        // dismiss, keyboard and emoji listeners.
        popup = new EmojiconsPopup(rootView, this);
        popup.setSizeForSoftKeyboard();

        layoutOwnerType = (LinearLayout) findViewById(R.id.layout_owner_type);

        mCardViewEditor = (CardView) findViewById(R.id.card_view_editor);
        mCardViewEditor.setOnClickListener(this);

        mCardViewActivity = (CardView) findViewById(R.id.card_view_activity);
        mCardViewActivity.setOnClickListener(this);

        mTextDefaultActivity = (TextView) findViewById(R.id.text_default_activity);
        mTextDefaultEdit = (TextView) findViewById(R.id.text_default_edit);

        mImageActivityIcon = (ImageView) findViewById(R.id.image_activity_icon);
        mTextActivityName = (TextView) findViewById(R.id.text_active_name);
        mTextActivityCost = (TextView) findViewById(R.id.text_activity_cost);

        mTextAbstract = (TextView) findViewById(R.id.text_subject);
        mTextAbstractTitle = (TextView) findViewById(R.id.text_subject_title);
        mImageAbstract = (ImageView) findViewById(R.id.image_subject_icon);

        // The list sits inside a ScrollView. Move events are consumed so the list never scrolls on
        // its own, while down and up events still reach it, so taps on rows keep working.
        noScrollListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 解决ScrollView和ListView滑动冲突
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
    }

    /**
     * 获取帖子的UUID
     */
    private void getIntentData() {
        // This is null when the launching intent has no such extra. Every request and the draft
        // key then use that value.
        postSid = getIntent().getStringExtra("postSid");
    }

    /**
     *  举报该帖子
     */
    private void reportPost() {
        // Sends a report for postSid under the current user while a progress dialog is shown. A
        // success code of 0 returns postSid as RESULT_OK and closes the page so the list can drop
        // the post.
        NeighborApi api = ApiClient.create(NeighborApi.class);
        NeighborPostReportParam param = new NeighborPostReportParam();
        param.setPostSid(postSid);
        param.setUserSid(mUserHelper.getSid());
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        // The progress dialog is dismissed in both callbacks with dismissAllowingStateLoss, which
        // works even after the activity's state has been saved.
        dialogFragment.show(getSupportFragmentManager(), "");
        api.report(param, new HttpCallback<MessageTo<Void>>(getThisContext()) {
            @Override
            public void success(MessageTo<Void> msg, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                if (msg != null && msg.getSuccess() == 0) {
                    AndTools.showToast(NeighborhoodDetailActivity.this.getThisContext(), "举报成功");
                    // 将UUID返回给邻里列表页面，并进行帖子删除操作
                    Intent intent = new Intent();
                    // Keyed "PostSid", the same key deleteThisPost uses. Here the value is the id
                    // from the intent, not the one parsed from the server.
                    intent.putExtra("PostSid", postSid);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // A non-zero success code shows the server's message. If msg itself is null,
                    // null is passed to showToast.
                    AndTools.showToast(getThisContext(), (msg != null ? msg.getMessage() : null));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure this only dismisses the dialog and does not call super.failure,
                // unlike the other requests here.
                dialogFragment.dismissAllowingStateLoss();
            }
        });
    }
    /**
     *  设置邻里详情页面数据
     */
    @SuppressLint("SetTextI18n")
    private void setInitData() {
        // 设置发布人姓名和头像
        if (postTo.getPostOwner() != null) {
            // Poster name and avatar come from postOwner. Without an owner, the empty image URI
            // makes the loader show the default neighbor head.
            mPostName.setText(postTo.getPostOwner().getName());
            mImageLoader.displayImage(MainApp.getImagePath(postTo.getPostOwner().getIcon()), new ImageViewAware(headImageView, false), MainApp.mNeigDefaultHead);
        } else {
            mImageLoader.displayImage("", headImageView, MainApp.mNeigDefaultHead);
        }
        // 设置发帖时间
        if (!TextUtils.isEmpty(postTo.getPostTimeStr())) {
            // If the time string is empty, the previous text in the view is left as it was.
            mPostTime.setText(postTo.getPostTimeStr());
        }
        // 设置帖子类型
        if (!TextUtils.isEmpty(postTo.getPostCategory())) {
            // A category "X" is shown as "「X」". An empty category clears the text.
            textPostType.setText("「" + postTo.getPostCategory() + "」");
        } else {
            textPostType.setText("");
        }
        // 设置业主类型
        layoutOwnerType.removeAllViews();
        if (postTo.getPostOwner() != null && postTo.getPostOwner().getTags() != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 8;
            // Each tag adds one ImageView. The four known tag strings set a badge drawable, and
            // any other tag still adds an ImageView with no background. All of them share one
            // params object with an 8-pixel left margin.
            for (String str : postTo.getPostOwner().getTags()) {
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(params);
                if (TextUtils.equals(str, "业主")) {
                    imageView.setBackgroundResource(R.drawable.ic_owner);
                }
                if (TextUtils.equals(str, "租户")) {
                    imageView.setBackgroundResource(R.drawable.ic_tenant);
                }
                if (TextUtils.equals(str, "小编")) {
                    imageView.setBackgroundResource(R.drawable.ic_editor);
                }
                if (TextUtils.equals(str, "物业")) {
                    imageView.setBackgroundResource(R.drawable.ic_property);
                }
                layoutOwnerType.addView(imageView);
            }
        }
        // 设置分享卡片
        if (postTo.getSharedFrom() == 0) {
            // 没有分享内容
            mViewGroup.setVisibility(View.VISIBLE);
            // sharedFrom 0 shows the image grid and hides both cards. 1 shows the activity card,
            // and 2 shows the article card. Any other value leaves all three visibilities as they
            // were.
            mCardViewActivity.setVisibility(View.GONE);
            mCardViewEditor.setVisibility(View.GONE);
        } else if (postTo.getSharedFrom() == 1) {
            // 活动的卡片
            mViewGroup.setVisibility(View.GONE);
            mCardViewActivity.setVisibility(View.VISIBLE);
            mCardViewEditor.setVisibility(View.GONE);
            Map<String, String> sharedInfo = postTo.getSharedInfo();
            if (sharedInfo != null) {
                // 服务器有返回数据
                mTextDefaultActivity.setVisibility(View.GONE);
                if (sharedInfo.get("image") != null) {
                    // The image field may hold several paths joined by ";", and only the first is
                    // shown. Width is the screen minus 96dp, at a 16:9 ratio: a 1080-pixel screen
                    // at density 3 gives 1080−288 = 792 wide and 792×9/16 = 445 high (integer
                    // division).
                    String[] path = sharedInfo.get("image").split(";");
                    int mWidth = mScreenWidth - AndTools.dp2px(this, 96);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mWidth, mWidth * 9 / 16);
                    mImageActivityIcon.setLayoutParams(layoutParams);
                    mImageLoader.displayImage(MainApp.getImagePath(path[0]), mImageActivityIcon, MainApp.mNeighImage);
                }
                if (sharedInfo.get("title") != null) {
                    mTextActivityName.setText(sharedInfo.get("title"));
                }
                // A missing cost or "0.00" shows the free label. Otherwise "￥" is drawn at 14sp,
                // the middle at 18sp and the last two characters at 14sp. For example, "￥25.00"
                // (length 6) gets 14sp on 0–1, 18sp on 1–4 ("25."), and 14sp on 4–6 ("00").
                if (sharedInfo.get("cost") != null && !TextUtils.equals(sharedInfo.get("cost"), "0.00")) {
                    SpannableString spannableString = new SpannableString("￥" + sharedInfo.get("cost"));
                    spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0
                            , 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new AbsoluteSizeSpan(18, true), 1
                            , spannableString.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new AbsoluteSizeSpan(14, true), spannableString.length() - 2
                            , spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTextActivityCost.setText(spannableString);
                } else {
                    mTextActivityCost.setText("免费");
                }
            } else {
                // With no shared info from the server, the card shows only its default text.
                mTextDefaultActivity.setVisibility(View.VISIBLE);
            }
        } else if (postTo.getSharedFrom() == 2) {
            // 文章模块的卡片
            mViewGroup.setVisibility(View.GONE);
            mCardViewActivity.setVisibility(View.GONE);
            mCardViewEditor.setVisibility(View.VISIBLE);
            Map<String, String> sharedInfo = postTo.getSharedInfo();
            if (sharedInfo != null) {
                mTextDefaultEdit.setVisibility(View.GONE);
                if (sharedInfo.get("image") != null) {
                    // Unlike the activity card, the article image string goes to the loader as is,
                    // without getImagePath.
                    mImageLoader.displayImage(sharedInfo.get("image"), mImageAbstract, MainApp.mNeighImage);
                }
                if (sharedInfo.get("title") != null) {
                    mTextAbstractTitle.setText(sharedInfo.get("title"));
                }
                if (sharedInfo.get("abstract") != null) {
                    mTextAbstract.setText(sharedInfo.get("abstract"));
                }
            } else {
                mTextDefaultEdit.setVisibility(View.VISIBLE);
            }
        }
        // 设置图片
        if (!TextUtils.isEmpty(postTo.getPostImages())) {
            mViewGroup.setVisibility(View.VISIBLE);
            mViewGroup.removeAllViews();
            final String[] mPath = postTo.getPostImages().split(";");
            int mWidth = mScreenWidth - AndTools.dp2px(this, 96);
            int mHeight = mWidth * 9 / 16;
            // A single image gets one rounded 16:9 view as wide as the activity card. Two or more
            // images are laid out in the three-column grid sized by getLayoutParam.
            if (mPath.length == 1) {
                ShapedImageView imageView = new ShapedImageView(this);
                imageView.setmRadius(AndTools.dp2px(this, 4));
                imageView.setmStrokeWidth(0);
                imageView.setmShapeMode(1);
                FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(mWidth, mHeight);
                // Each cell carries the whole image string and its own index. The click handler
                // reads both tags, so the picture viewer opens at the tapped image.
                imageView.setTag(R.id.tag_first, postTo.getPostImages());
                imageView.setTag(R.id.tag_second, 0);
                imageView.setBackgroundResource(R.drawable.shape_neigh_item_bg);
                imageView.setLayoutParams(layoutParams);
                mImageLoader.displayImage(MainApp.getImagePath(mPath[0]), new ImageViewAware(imageView, false), MainApp.mNeighImage);
                mViewGroup.addView(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getThisContext(), PictureShowActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("path", (String) v.getTag(R.id.tag_first));
                        intent.putExtra("index", (int) v.getTag(R.id.tag_second));
                        startActivity(intent);
                    }
                });
            } else {
                // Cells 0–2 form the first row with no top margin. Cells 3 and 6 start new rows
                // with no left margin. The rest get 4dp on both sides. For example, i=4 is row 2,
                // column 2, with left 4dp and top 4dp. Index 9 and above keep the default margins.
                for (int i = 0; i < mPath.length; i++) {
                    FlexboxLayout.LayoutParams params = getLayoutParam();
                    if (i == 0) {
                        params.leftMargin = AndTools.dp2px(this, 0);
                        params.topMargin = AndTools.dp2px(this, 0);
                    }
                    if (i == 1 || i == 2) {
                        params.leftMargin = AndTools.dp2px(this, 4);
                        params.topMargin = AndTools.dp2px(this, 0);
                    }
                    if (i == 3 || i == 6) {
                        params.topMargin = AndTools.dp2px(this, 4);
                        params.leftMargin = AndTools.dp2px(this, 0);
                    }
                    if (i == 4 || i == 5 || i == 7 || i == 8) {
                        params.leftMargin = AndTools.dp2px(this, 4);
                        params.topMargin = AndTools.dp2px(this, 4);
                    }
                    ShapedImageView imageView = new ShapedImageView(this);
                    imageView.setmRadius(AndTools.dp2px(this, 4));
                    imageView.setmStrokeWidth(0);
                    imageView.setmShapeMode(1);
                    // Grid cells stretch to their square size. The single-image branch does not
                    // set a scale type.
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setTag(R.id.tag_first, postTo.getPostImages());
                    imageView.setTag(R.id.tag_second, i);
                    mImageLoader.displayImage(MainApp.getImagePath(mPath[i]), new ImageViewAware(imageView, false), MainApp.mNeighImage);
                    imageView.setLayoutParams(params);
                    mViewGroup.addView(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getThisContext(), PictureShowActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("path", (String) v.getTag(R.id.tag_first));
                            intent.putExtra("index", (int) v.getTag(R.id.tag_second));
                            startActivity(intent);
                        }
                    });
                }
            }
        } else {
            mViewGroup.setVisibility(View.GONE);
        }
        // 设置点赞人的信息
        if (likeToList.size() > 0) {
            mLayoutPraise.setVisibility(View.VISIBLE);
            addPraiseString(likeToList);
        } else {
            mLayoutPraise.setVisibility(View.GONE);
        }
        // 设置帖子类型和内容
        if (!TextUtils.isEmpty(postTo.getPostType())) {
            // The text reads "#type#content", and the first type length + 2 characters are colored
            // by sharedFrom. For example, type "ab" gives "#ab#..." with characters 0–4 colored,
            // and the rest gets the dark span set below.
            SpannableString spannableString = new SpannableString("#" + postTo.getPostType() + "#" + postTo.getPostContent());
            switch (postTo.getSharedFrom()) {
                case 0:
                    spannableString.setSpan(new ForegroundColorSpan(0xFFE76055), 0, postTo.getPostType().length() + 2
                            , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case 1:
                    spannableString.setSpan(new ForegroundColorSpan(0xFFFAD700), 0, postTo.getPostType().length() + 2
                            , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case 2:
                    spannableString.setSpan(new ForegroundColorSpan(0xFF3ABC99), 0, postTo.getPostType().length() + 2
                            , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                default:
                    break;
            }
            //黑色
            spannableString.setSpan(new ForegroundColorSpan(0xFF333333), postTo.getPostType().length() + 2
                    , spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            emojiconTextView.setText(spannableString);
        } else {
            // With no post type, the content is shown plain with no color spans.
            emojiconTextView.setText(postTo.getPostContent());
        }
        // 设置点赞状态
        if (postTo.isUserLike()) {
            // The like icon follows userLike from the last init or like toggle.
            mLike.setBackgroundResource(R.drawable.btn_like_red);
        } else {
            mLike.setBackgroundResource(R.drawable.btn_like_grey);
        }
    }

    /**
     * 添加点赞头像
     *
     * @param likeList 点赞列表集合
     */
    @SuppressLint("SetTextI18n")
    private void addPraiseString(List<NeighborLikeTo> likeList) {
        // Sets the like total that onBackPressed returns, then rebuilds one 26dp avatar per like.
        // Each avatar is tagged with the liker's sid, or "" when there is no liker. Tapping opens
        // the user's own edit page or another person's page, and an empty tag does nothing.
        mTotalLike = likeList.size();
        mFlowLikeGroup.removeAllViews();
        // One params object is shared by every avatar, since they all have the same size.
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(AndTools.dp2px(this, 26), AndTools.dp2px(this, 26));
        for (NeighborLikeTo neighborLikeTo : likeList) {
            HeadImageView likeHeadImage = new HeadImageView(this);
            likeHeadImage.setLayoutParams(params);
            likeHeadImage.setScaleType(ImageView.ScaleType.FIT_XY);
            if (neighborLikeTo.getLikeOwner() != null) {
                mImageLoader.displayImage(MainApp.getImagePath(neighborLikeTo.getLikeOwner().getIcon()), likeHeadImage, MainApp.mHeadDefault);
                likeHeadImage.setTag(neighborLikeTo.getLikeOwner().getSid());
            } else {
                mImageLoader.displayImage("", likeHeadImage, MainApp.mHeadDefault);
                likeHeadImage.setTag("");
            }
            mFlowLikeGroup.addView(likeHeadImage);
            likeHeadImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String likeSid = (String) v.getTag();
                    if (!TextUtils.isEmpty(likeSid)) {
                        Intent intent;
                        // The current user's own sid leads to the profile editor. Any other sid
                        // leads to the read-only person page.
                        if (TextUtils.equals(likeSid, mUserHelper.getSid())) {
                            intent = new Intent(NeighborhoodDetailActivity.this, EditPersonInfoActivity.class);
                        } else {
                            intent = new Intent(NeighborhoodDetailActivity.this, OtherPersonalDetailActivity.class);
                        }
                        intent.putExtra("ownerSid", likeSid);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    private void refreshOrLoaderMoreComplete() {
        // Both spinners are stopped because this helper serves both the refresh and the load-more
        // path.
        materialRefreshLayout.finishRefresh();
        materialRefreshLayout.finishRefreshLoadMore();
    }

    /**
     * Requests page index of postSid's comments for the current user. Every reply also carries the
     * post's own fields in its tag, and those go through init before the list is touched, so the
     * post view redraws even on load-more.
     */
    private void findComment(final int index) {
        NeighborApi api = ApiClient.create(NeighborApi.class);
        NeighborCommentFindParam param = new NeighborCommentFindParam();
        param.setUserSid(mUserHelper.getSid());
        param.setIndex(index);
        param.setPostSid(postSid);
        api.findComment(param, new HttpCallback<MessageTo<List<NeighborCommentTo>>>(getThisContext()) {

            @SuppressLint("SetTextI18n")
            @Override
            public void success(MessageTo<List<NeighborCommentTo>> msg, Response response) {
                refreshOrLoaderMoreComplete();
                if (msg != null && msg.getSuccess() == 0) {
                    // The tag is assumed to be a string-keyed map, and init reads it with no null
                    // check on the map itself.
                    @SuppressWarnings("unchecked") Map<String, Object> map = (Map<String, Object>) msg.getTag();
                    init(map);
                    // Page 0 replaces the list. An empty first page shows the tip and returns
                    // before the header count is touched.
                    if (index == 0) {
                        list.clear();
                        if (msg.getData() == null || msg.getData().size() == 0) {
                            mCommentTip.setVisibility(View.VISIBLE);
                            // The cleared list must reach the ListView too, or it keeps (and
                            // then trips over) the rows it had.
                            mAdapter.notifyDataSetChanged();
                            return;
                        } else {
                            mCommentTip.setVisibility(View.GONE);
                        }
                    }
                    // Later pages are appended after the earlier ones in the order the server
                    // returns them.
                    list.addAll(msg.getData());
                    if (list.size() == 0) {
                        mLayoutHeadView.setVisibility(View.GONE);
                    } else {
                        mLayoutHeadView.setVisibility(View.VISIBLE);
                    }
                    // The count shows how many comments are loaded, not the server's countComment.
                    // For example, two pages of 20 show "回复 40".
                    textCountComment.setText("回复 " + list.size());
                    mAdapter.notifyDataSetChanged();
                    if (list.size() > 100) {
                        // Load-more is switched on only once more than 100 comments are loaded.
                        // Nothing in this method turns it off.
                        materialRefreshLayout.setLoadMore(true);
                    }
                } else {
                    // Lowering the page lets the next load-more retry the same page. The equality
                    // check skips this when a refresh has reset pageIndex in the meantime.
                    if (index > 0 && pageIndex == index) { pageIndex--; }
                    AndTools.showToast(getThisContext(), (msg != null ? msg.getMessage() : null));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                refreshOrLoaderMoreComplete();
                // Same rollback as on a server error, after which the base callback handles the
                // failure.
                if (index > 0 && pageIndex == index) { pageIndex--; }
                super.failure(error);
            }
        });
    }

    /**
     * Copies known keys from the loosely typed tag map (nested LinkedHashMaps and ArrayLists) into
     * postTo. Missing keys leave earlier values in place, except the two counts, which fall back
     * to 0. Ends by calling setInitData.
     */
    @SuppressWarnings("unchecked")
    private void init(Map<String, Object> map) {
        // 帖子UUID编号
        if (map.get("postSid") != null) {
            postTo.setPostSid(map.get("postSid").toString());
        }
        // 小区UUID编号
        if (map.get("apartmentSid") != null) {
            postTo.setApartmentSid(map.get("apartmentSid").toString());
        }
        // 帖子类型编号
        if (map.get("postCategory") != null) {
            postTo.setPostCategory(map.get("postCategory").toString());
        }
        // 帖子类型名称
        if (map.get("postType") != null) {
            postTo.setPostType(map.get("postType").toString());
        }
        // 帖子内容
        if (map.get("postContent") != null) {
            postTo.setPostContent(map.get("postContent").toString());
        }
        // 图片;隔开
        if (map.get("postImages") != null) {
            postTo.setPostImages(map.get("postImages").toString());
        }
        // 点赞数
        if (map.get("countLike") != null) {
            // The value must be a boxed Integer. Any other number type fails the cast with a
            // ClassCastException.
            postTo.setCountLike((int) map.get("countLike"));
        } else {
            postTo.setCountLike(0);
        }
        // 评论数
        if (map.get("countComment") != null) {
            postTo.setCountComment((int) map.get("countComment"));
        } else {
            postTo.setCountComment(0);
        }
        // 分享内容
        if (map.get("sharedFrom") != null) {
            // No default here: without the key, sharedFrom keeps its last value, which setInitData
            // uses to choose the card.
            postTo.setSharedFrom((int) map.get("sharedFrom"));
        }
        // 分享内容详细对象
        if (map.get("sharedInfo") != null) {
            // Only the five known keys are copied into a new map, which replaces postTo's shared
            // info. Absent keys are simply left out, so setInitData's null checks skip them.
            LinkedHashMap<String, String> sharedMap = (LinkedHashMap<String, String>) map.get("sharedInfo");
            Map<String, String> sharedInfo = new HashMap<>(16);
            if (sharedMap.get("sid") != null) {
                sharedInfo.put("sid", sharedMap.get("sid"));
            }
            if (sharedMap.get("image") != null) {
                sharedInfo.put("image", sharedMap.get("image"));
            }
            if (sharedMap.get("title") != null) {
                sharedInfo.put("title", sharedMap.get("title"));
            }
            if (sharedMap.get("cost") != null) {
                sharedInfo.put("cost", sharedMap.get("cost"));
            }
            if (sharedMap.get("abstract") != null) {
                sharedInfo.put("abstract", sharedMap.get("abstract"));
            }
            postTo.setSharedInfo(sharedInfo);
        }
        // 当前时间差
        if (map.get("postTimeStr") != null) {
            postTo.setPostTimeStr(map.get("postTimeStr").toString());
        }
        // 当前用户是否点赞
        if (map.get("userLike") != null) {
            // Must be a Boolean. It drives the red or grey like icon in setInitData.
            postTo.setUserLike((boolean) map.get("userLike"));
        }
        // 帖子主人
        if (map.get("postOwner") != null) {
            LinkedHashMap<String, Object> postOwnerMap = (LinkedHashMap<String, Object>) map.get("postOwner");
            UserBasicTo userBasic = new UserBasicTo();
            if (postOwnerMap.get("sid") != null) {
                userBasic.setSid(postOwnerMap.get("sid").toString());
            }
            if (postOwnerMap.get("name") != null) {
                userBasic.setName(postOwnerMap.get("name").toString());
            }
            if (postOwnerMap.get("job") != null) {
                userBasic.setJob(postOwnerMap.get("job").toString());
            }
            if (postOwnerMap.get("icon") != null) {
                userBasic.setIcon(postOwnerMap.get("icon").toString());
            }
            if (postOwnerMap.get("phone") != null) {
                userBasic.setPhone(postOwnerMap.get("phone").toString());
            }
            if (postOwnerMap.get("complexName") != null) {
                userBasic.setComplexName(postOwnerMap.get("complexName").toString());
            }
            if (postOwnerMap.get("tags") != null) {
                // The tag list from the map is stored as is. setInitData turns each entry into one
                // badge.
                ArrayList<String> list = (ArrayList<String>) postOwnerMap.get("tags");
                userBasic.setTags(list);
            }
            postTo.setPostOwner(userBasic);
        }
        // 点赞列表
        if (map.get("likeList") != null) {
            // Each entry becomes a NeighborLikeTo whose owner has only sid, name and icon. Without
            // the key, likeToList keeps its old contents.
            ArrayList<LinkedHashMap<String, Object>> likeMap = (ArrayList<LinkedHashMap<String, Object>>) map.get("likeList");
            List<NeighborLikeTo> likeList = new ArrayList<>();
            for (LinkedHashMap<String, Object> hashMap : likeMap) {
                NeighborLikeTo likeTo = new NeighborLikeTo();
                if (hashMap.get("likeSid") != null) {
                    likeTo.setLikeSid(hashMap.get("likeSid").toString());
                }
                if (hashMap.get("postSid") != null) {
                    likeTo.setPostSid(hashMap.get("postSid").toString());
                }
                if (hashMap.get("likeOwner") != null) {
                    LinkedHashMap<String, Object> linkMap = (LinkedHashMap<String, Object>) hashMap.get("likeOwner");
                    UserBasicTo userBasic = new UserBasicTo();
                    if (linkMap.get("sid") != null) {
                        userBasic.setSid(linkMap.get("sid").toString());
                    }
                    if (linkMap.get("name") != null) {
                        userBasic.setName(linkMap.get("name").toString());
                    }
                    if (linkMap.get("icon") != null) {
                        userBasic.setIcon(linkMap.get("icon").toString());
                    }
                    likeTo.setLikeOwner(userBasic);
                }
                likeList.add(likeTo);
            }
            likeToList.clear();
            // likeToList stays the same instance and is refilled. postTo receives the separate
            // likeList, so later like toggles change likeToList only.
            likeToList.addAll(likeList);
            postTo.setLikeList(likeList);
        }
        // 刷新UI
        setInitData();
    }

    @Override
    protected Context getThisContext() {
        // The base class uses this context for dialogs, toasts and callbacks.
        return this;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Sets up the input: send-button styling, draft restore, the login gate, and all emoji
        // popup listeners. popup and postSid must already be set.
        emojiconEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Ignore
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Ignore
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    // Any non-empty text, even whitespace, shows the active send style.
                    // sendComment still rejects blank text.
                    mBtnSend.setBackgroundResource(R.drawable.shape_v2_btn_send_2);
                } else {
                    mBtnSend.setBackgroundResource(R.drawable.shape_v2_btn_send);
                }
            }
        });

        NoteDao noteDao = GreenDaoManager.getInstance().getSession().getNoteDao();
        // A draft saved for this post restores its text and, when present, the reply target's
        // owner sid, so sendComment replies to the same person.
        Note note = noteDao.queryBuilder().where(NoteDao.Properties.Id.eq(postSid)).build().unique();
        if (note != null) {
            emojiconEditText.setText(note.getContent());
            if (!TextUtils.isEmpty(note.getAtOwnerSid())) {
                item = new NeighborCommentTo();
                UserBasicTo commentOwner = new UserBasicTo();
                commentOwner.setSid(note.getAtOwnerSid());
                item.setCommentOwner(commentOwner);
            }
        }
        // 判断是否已经登录
        if (mUserHelper.isLogin()) {
            emojiconEditText.setFocusable(true);
        } else {
            emojiconEditText.setFocusable(false);
            emojiconEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mUserHelper.isLogin()) {
                        // Covers a login that happened elsewhere since this page opened.
                        emojiconEditText.setFocusable(true);
                    } else {
                        startActivityForResult(new Intent(getThisContext(), UserLoginActivity.class), 201);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }
            });
        }
        // 关闭popup的监听
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Any dismissal, whether from the button, the keyboard closing or otherwise,
                // resets the icon to the emoji glyph.
                changeEmojiKeyboardIcon(emojiButton, R.drawable.btn_emoji);
            }
        });
        // 软键盘关闭时关闭表情键盘
        popup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {

            @Override
            public void onKeyboardOpen(int keyBoardHeight) {
            }

            @Override
            public void onKeyboardClose() {
                // The popup is dismissed when the soft keyboard closes, and onDismiss then
                // restores the icon.
                if (popup.isShowing())
                    popup.dismiss();
            }
        });
        // 表情的点击事件
        popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                if (emojiconEditText == null || emojicon == null) {
                    return;
                }

                // With no cursor (start < 0), the emoji is appended. Otherwise it replaces the
                // selection; min and max handle a selection made backwards.
                int start = emojiconEditText.getSelectionStart();
                int end = emojiconEditText.getSelectionEnd();
                if (start < 0) {
                    emojiconEditText.append(emojicon.getEmoji());
                } else {
                    emojiconEditText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji(), 0, emojicon.getEmoji().length());
                }
            }
        });
        // 删除图标的按钮监听
        popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

            @Override
            public void onEmojiconBackspaceClicked(View v) {
                // A DEL key-down event is sent to the input, so it deletes as if the hardware
                // backspace were pressed.
                KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0,
                        0, KeyEvent.KEYCODE_ENDCALL);
                emojiconEditText.dispatchKeyEvent(event);
            }
        });

        // 表情的图标
        emojiButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logged out: open login. Popup closed with the keyboard open: show the popup at
                // the bottom. Popup closed with the keyboard shut: focus the input, call
                // showAtBottomPending, then request the keyboard. Popup open: dismiss it.
                if (!mUserHelper.isLogin()) {
                    startActivityForResult(new Intent(getThisContext(), UserLoginActivity.class), 201);
                } else if (!popup.isShowing()) {
                    // 软键盘已打开时直接显示表情键盘
                    if (popup.isKeyBoardOpen()) {
                        popup.showAtBottom();
                        changeEmojiKeyboardIcon(emojiButton, R.drawable.btn_keyboard);
                    } else {
                        emojiconEditText.setFocusableInTouchMode(true);
                        emojiconEditText.requestFocus();
                        popup.showAtBottomPending();
                        // 打开软键盘
                        InputMethodManager inputMethodManager = (InputMethodManager) NeighborhoodDetailActivity.this
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        assert inputMethodManager != null;
                        inputMethodManager.showSoftInput(emojiconEditText, InputMethodManager.SHOW_IMPLICIT);
                        changeEmojiKeyboardIcon(emojiButton, R.drawable.btn_keyboard);
                    }
                } else {
                    // 表情键盘已显示时关闭
                    popup.dismiss();
                }
            }
        });
    }

    /**
     * 改变表情键盘
     *
     * @param iconToBeChanged 图标
     * @param drawableResourceId 图标ID
     */
    private void changeEmojiKeyboardIcon(ImageView iconToBeChanged, int drawableResourceId) {
        // The emoji button shows the keyboard glyph while the popup is open and the emoji glyph
        // otherwise.
        iconToBeChanged.setImageResource(drawableResourceId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 201 is the login request used by the input and the emoji button. Only RESULT_OK unlocks
        // and focuses the input; other results leave it as it was.
        if (requestCode == 201) {
            switch (resultCode) {
                case RESULT_OK:
                    emojiconEditText.setEnabled(true);
                    emojiconEditText.setFocusable(true);
                    emojiconEditText.setFocusableInTouchMode(true);
                    emojiconEditText.setCursorVisible(true);
                    emojiconEditText.requestFocus();
                    break;
            }
        }
        // The base class still receives every result, including the login one.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // Click dispatch for the back, send, avatar, menu, like and card views.
        switch (v.getId()) {
            case R.id.back:
                if (!TextUtils.isEmpty(emojiconEditText.getText().toString().trim())) {
                    // The draft keeps the reply target's owner sid (what sendComment sends as
                    // atOwnerSid and initData restores) when there is one. Otherwise "" tells
                    // insertNote to leave it unset.
                    if (item != null && item.getCommentOwner() != null) {
                        // Only the reply target's owner sid is saved with the draft, matching what
                        // initData restores.
                        insertNote(postSid, emojiconEditText.getText().toString(), item.getCommentOwner().getSid());
                    } else {
                        insertNote(postSid, emojiconEditText.getText().toString(), "");
                    }
                }
                if (getCurrentFocus() != null) {
                    // The keyboard is hidden before leaving so it does not stay open over the
                    // previous page.
                    AndTools.hideKeyboard(this, getCurrentFocus());
                }
                // Goes through onBackPressed, so the updated post is returned as the result before
                // the slide-out animation.
                onBackPressed();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.btn_send:
                sendComment();
                break;
            case R.id.head_image:
                // Opens the poster's profile: the editor if the poster is the current user,
                // otherwise the read-only page. Nothing happens without an owner sid.
                if (postTo != null && postTo.getPostOwner() != null && !TextUtils.isEmpty(postTo.getPostOwner().getSid())) {
                    Intent intent;
                    if (TextUtils.equals(postTo.getPostOwner().getSid(), mUserHelper.getSid())) {
                        intent = new Intent(this, EditPersonInfoActivity.class);
                    } else {
                        intent = new Intent(this, OtherPersonalDetailActivity.class);
                    }
                    intent.putExtra("ownerSid", postTo.getPostOwner().getSid());
                    startActivity(intent);
                }
                break;
            case R.id.menu:
                // 分享和其它
                if (postTo.getPostOwner() != null && TextUtils.equals(postTo.getPostOwner().getSid(), mUserHelper.getSid())) {
                    shareAndOtherDialogShow(true);
                } else {
                    shareAndOtherDialogShow(false);
                }
                break;
            case R.id.like:
                // 点赞或取消点赞操作
                postPraise();
                break;
            case R.id.card_view_activity:
                // Without shared info, the card tap does nothing. Otherwise the activity detail
                // opens with the shared sid.
                Map<String, String> sharedInfo = postTo.getSharedInfo();
                if (sharedInfo != null) {
                    Intent intent = new Intent(this, HomeActiveDetailActivity.class);
                    intent.putExtra("activitySid", sharedInfo.get("sid"));
                    startActivity(intent);
                }
                break;
            case R.id.card_view_editor:
                Map<String, String> editorSharedInfo = postTo.getSharedInfo();
                if (editorSharedInfo != null) {
                    Intent intent = new Intent(this, EditorPostViewActivity.class);
                    intent.putExtra("sid", editorSharedInfo.get("sid"));
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 草稿箱
     *
     * @param postSid 帖子
     * @param content 内容
     * @param atOwnerSid 评论
     */
    private void insertNote(String postSid, String content, String atOwnerSid) {
        // Saves or overwrites the draft keyed by postSid. Because the update writes every column
        // of the new Note, saving without a reply target clears one stored earlier.
        NoteDao noteDao = GreenDaoManager.getInstance().getSession().getNoteDao();
        Note note = new Note();
        note.setId(postSid);
        note.setContent(content);
        if (!TextUtils.isEmpty(atOwnerSid)) {
            note.setAtOwnerSid(atOwnerSid);
        }
        Note note1 = noteDao.queryBuilder().where(NoteDao.Properties.Id.eq(postSid)).build().unique();
        if (note1 != null) {
            noteDao.update(note);
        } else {
            noteDao.insert(note);
        }
    }
    /**
     * 分享和其它操作
     */
    private void shareAndOtherDialogShow(boolean flag) {
        // The dialog calls back for QQ, WeChat, Moments, delete and report. Each share first
        // checks that the target app is installed, then sends a fixed title, the post content, a
        // bitmap decoded from resources and a web link ending in the post's sid.
        DialogShowUtils.customShareAndOther(this, flag, new DialogShowUtils.IShareAndOther() {
            @Override
            public void shareToQQ() {
                if (!AndTools.isInstallApp(NeighborhoodDetailActivity.this, "com.tencent.mobileqq")) {
                    AndTools.showToast(NeighborhoodDetailActivity.this, "抱歉，您尚未安装QQ");
                } else {
                    Platform.ShareParams mQQShareParams = new Platform.ShareParams();
                    // Share type 4 is used by all three share actions.
                    mQQShareParams.setShareType(4);
                    mQQShareParams.setTitle(ShareConfig.WE_CHAT_TEXT_TITLE);
                    mQQShareParams.setText(postTo.getPostContent());
                    mQQShareParams.setImageUrl(ShareConfig.WE_CHAT_IMAGE_URL);
                    mQQShareParams.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.pic_qr_code));
                    // The link uses postTo's sid, which init filled from the server, not the id
                    // from the intent.
                    mQQShareParams.setTitleUrl("https://www.community.example/web/topic/" + postTo.getPostSid());
                    Platform qq = ShareSDK.getPlatform(QQ.NAME);
                    qq.share(mQQShareParams);
                }
            }

            @Override
            public void shareToWeChat() {
                if (!AndTools.isInstallApp(NeighborhoodDetailActivity.this, "com.tencent.mm")) {
                    AndTools.showToast(NeighborhoodDetailActivity.this, "抱歉，您尚未安装微信");
                } else {
                    Platform.ShareParams mWeChatParams = new Platform.ShareParams();
                    mWeChatParams.setShareType(4);
                    mWeChatParams.setTitle(ShareConfig.WE_CHAT_TEXT_TITLE);
                    mWeChatParams.setText(postTo.getPostContent());
                    mWeChatParams.setImageUrl(ShareConfig.WE_CHAT_IMAGE_URL);
                    mWeChatParams.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.pic_qr_code));
                    mWeChatParams.setUrl("https://www.community.example/web/topic/" + postTo.getPostSid());
                    Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
                    weChat.share(mWeChatParams);
                }
            }

            @Override
            public void shareToMoment() {
                if (!AndTools.isInstallApp(NeighborhoodDetailActivity.this, "com.tencent.mm")) {
                    AndTools.showToast(NeighborhoodDetailActivity.this, "抱歉，您尚未安装微信");
                } else {
                    Platform.ShareParams mMomentsShareParams = new Platform.ShareParams();
                    mMomentsShareParams.setShareType(4);
                    // Moments swaps the fields: the post content is the title and the fixed title
                    // is the text, the reverse of the WeChat friend share.
                    mMomentsShareParams.setTitle(postTo.getPostContent());
                    mMomentsShareParams.setText(ShareConfig.WE_CHAT_TEXT_TITLE);
                    mMomentsShareParams.setImageUrl(ShareConfig.WE_CHAT_IMAGE_URL);
                    mMomentsShareParams.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.pic_qr_code));
                    mMomentsShareParams.setUrl("https://www.community.example/web/topic/" + postTo.getPostSid());
                    Platform moment = ShareSDK.getPlatform(WechatMoments.NAME);
                    moment.share(mMomentsShareParams);
                }
            }

            @Override
            public void deleteThis() {
                // Reached from the menu's delete action. The dialog is only told which variant to
                // show; no ownership check happens here.
                deleteThisPost();
            }

            @Override
            public void reportThis() {
                reportPost();
            }
        });
    }

    /**
     *  删除本帖子
     */
    private void deleteThisPost() {
        // Deletes the post under the current user while a progress dialog is shown. On success,
        // the sid parsed from the server is returned under "PostSid" and the page closes.
        NeighborApi api = ApiClient.create(NeighborApi.class);
        NeighborHandleParam param = new NeighborHandleParam();
        param.setPostSid(postSid);
        param.setUserSid(mUserHelper.getSid());
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        api.delNeighborPost(param, new HttpCallback<MessageTo<Void>>(getThisContext()) {
            @Override
            public void success(MessageTo<Void> msg, Response response) {
                dialogFragment.dismissAllowingStateLoss();

                if (msg != null && msg.getSuccess() == 0) {
                    // 将UUID返回给邻里列表页面，并进行帖子删除操作
                    Intent intent = new Intent();
                    intent.putExtra("PostSid", postTo.getPostSid());
                    NeighborhoodDetailActivity.this.setResult(RESULT_OK, intent);
                    finish();
                } else {
                    AndTools.showToast(getThisContext(), (msg != null ? msg.getMessage() : null));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }

    /**
     * 发送评论信息
     */
    private void sendComment() {
        // The blank check trims, but the untrimmed text is what gets sent.
        if (TextUtils.isEmpty(emojiconEditText.getText().toString().trim())) {
            AndTools.showToast(getThisContext(), "您还没写评论内容哦，请输入");
        } else {
            NeighborApi api = ApiClient.create(NeighborApi.class);
            NeighborCommentParam param = new NeighborCommentParam();
            param.setPostSid(postSid);
            // A remembered reply target adds its owner sid as atOwnerSid. Otherwise the comment is
            // top-level.
            if (item != null && item.getCommentOwner() != null) {
                param.setAtOwnerSid(item.getCommentOwner().getSid());
            }
            param.setCommentContent(emojiconEditText.getText().toString());
            param.setCommentOwnerSid(mUserHelper.getSid());
            final CustomDialogFragment dialogFragment = new CustomDialogFragment();
            dialogFragment.show(getSupportFragmentManager(), "");
            api.addNeighborComment(param, new HttpCallback<MessageTo<NeighborCommentTo>>(getThisContext()) {

                @SuppressLint("SetTextI18n")
                @Override
                public void success(MessageTo<NeighborCommentTo> msg, Response response) {
                    dialogFragment.dismissAllowingStateLoss();
                    if (msg != null && msg.getSuccess() == 0) {
                        // 删除草稿箱
                        NoteDao noteDao = GreenDaoManager.getInstance().getSession().getNoteDao();
                        // After a successful send, the draft for this post is deleted and the
                        // reply target cleared, so the next comment starts plain.
                        noteDao.deleteByKey(postSid);
                        item = null;
                        // 置位默认
                        emojiconEditText.setText("");
                        emojiconEditText.setHint(" 点这里说两句~");
                        // 进行数据刷新
                        mCommentTip.setVisibility(View.GONE);
                        // The returned comment is appended locally with no refetch, and the count
                        // shows the new list size.
                        list.add(msg.getData());
                        if (list.size() >= 0) {
                            mLayoutHeadView.setVisibility(View.VISIBLE);
                        } else {
                            mLayoutHeadView.setVisibility(View.GONE);
                        }
                        textCountComment.setText("回复 " + list.size());
                        mAdapter.notifyDataSetChanged();
                        // Posted to the queue so the scroll to the bottom runs after the list has
                        // re-laid out with the new row.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                    } else {
                        AndTools.showToast(getThisContext(), (msg != null ? msg.getMessage() : null));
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

    /**
     *  删除评论对话框
     */
    private void deleteCommentDialog(final NeighborCommentTo neighborComment) {
        // Asks for confirmation first. Only the dialog's confirm callback sends the delete
        // request.
        DialogShowUtils.customDeleteDialog(this, new DialogShowUtils.Call() {
            @Override
            public void callback() {
                deleteThisComment(neighborComment);
            }
        });
    }

    /**
     * 删除评论
     * @param item 评论对象
     */
    @Override
    public void deleteCommentItem(NeighborCommentTo item) {
        // Called by the adapter. It only opens the confirmation dialog.
        deleteCommentDialog(item);
    }

    /**
     * 删除本条评论
     */
    private void deleteThisComment(NeighborCommentTo item) {
        // Sends the delete with the comment's own post and comment ids. The reply's data holds the
        // deleted comment's sid, and the first matching row is removed from the list.
        NeighborApi api = ApiClient.create(NeighborApi.class);
        NeighborCommentHandleParam param = new NeighborCommentHandleParam();
        param.setPostSid(item.getPostSid());
        param.setCommentSid(item.getCommentSid());
        param.setUserSid(mUserHelper.getSid());
        api.delComment(param, new HttpCallback<MessageTo<String>>(getThisContext()) {
            @SuppressLint("SetTextI18n")
            @Override
            public void success(MessageTo<String> msg, Response response) {
                if (msg != null && msg.getSuccess() == 0) {
                    // 重置index
                    pageIndex = 0;
                    // 更新列表
                    for (Iterator<NeighborCommentTo> iterator = list.iterator(); iterator.hasNext(); ) {
                        NeighborCommentTo item = iterator.next();
                        if (TextUtils.equals(msg.getData(), item.getCommentSid())) {
                            iterator.remove();
                            break;
                        }
                    }
                    // An empty list hides the header count and shows the no-comment tip. Otherwise
                    // the reverse.
                    if (list.size() > 0) {
                        mLayoutHeadView.setVisibility(View.VISIBLE);
                        mCommentTip.setVisibility(View.GONE);
                    } else {
                        mLayoutHeadView.setVisibility(View.GONE);
                        mCommentTip.setVisibility(View.VISIBLE);
                    }
                    textCountComment.setText("回复 " + list.size());
                    mAdapter.notifyDataSetChanged();
                } else {
                    AndTools.showToast(getThisContext(), (msg != null ? msg.getMessage() : null));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }

    /**
     * 回复评论信息
     * @param item item
     */
    @Override
    public void replyThisCommentContent(NeighborCommentTo item) {
        // Focuses the input, shows "回复<name>：" as the hint when the comment has an owner, toggles
        // the soft keyboard, and remembers the comment as the reply target for sendComment.
        emojiconEditText.findFocus();
        emojiconEditText.setEnabled(true);
        emojiconEditText.requestFocus();
        if (item.getCommentOwner() != null) {
            emojiconEditText.setHint("回复" + item.getCommentOwner().getName() + "：");
        }
        InputMethodManager imm = (InputMethodManager)emojiconEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Stored even when the comment has no owner, in which case sendComment sends no
        // atOwnerSid.
        this.item = item;
    }

    /**
     * 查看个人信息
     *
     * @param ownerSid 业主Sid
     */
    @Override
    public void personDetail(String ownerSid) {
        // Same routing as the post avatar: the current user's sid opens the editor, any other sid
        // the person page, and an empty sid does nothing.
        if (!TextUtils.isEmpty(ownerSid)) {
            Intent intent;
            if (TextUtils.equals(ownerSid, mUserHelper.getSid())) {
                intent = new Intent(this, EditPersonInfoActivity.class);
            } else {
                intent = new Intent(this, OtherPersonalDetailActivity.class);
            }
            intent.putExtra("ownerSid", ownerSid);
            startActivity(intent);
        }
    }
    /**
     * 点赞和取消点赞
     */
    private void postPraise() {
        // A single endpoint toggles the like. Non-null data is the new like record, so the user is
        // added. Null data means the like was removed, so every entry owned by the current user is
        // taken out of likeToList.
        NeighborApi api = ApiClient.create(NeighborApi.class);
        NeighborHandleParam param = new NeighborHandleParam();
        param.setUserSid(mUserHelper.getSid());
        param.setPostSid(postTo.getPostSid());
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        api.addNeighborLike(param, new HttpCallback<MessageTo<NeighborLikeTo>>(getThisContext()) {
            @SuppressLint("SetTextI18n")
            @Override
            public void success(MessageTo<NeighborLikeTo> msg, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                if (msg != null && msg.getSuccess() == 0) {
                    if (msg.getData() != null) {
                        // 当前已经点赞
                        postTo.setUserLike(true);
                        likeToList.add(msg.getData());
                        mLayoutPraise.setVisibility(View.VISIBLE);
                        addPraiseString(likeToList);
                        mLike.setBackgroundResource(R.drawable.btn_like_red);
                    } else {
                        // 当前已经取消点赞
                        postTo.setUserLike(false);
                        // 去除点赞列表当前用户UUID相等的对象
                        for (Iterator<NeighborLikeTo> iterator = likeToList.iterator(); iterator.hasNext(); ) {
                            NeighborLikeTo likeTo = iterator.next();
                            if (likeTo.getLikeOwner() != null && TextUtils.equals(likeTo.getLikeOwner().getSid(), mUserHelper.getSid())) {
                                iterator.remove();
                            }
                        }
                        if (likeToList.size() > 0) {
                            mLayoutPraise.setVisibility(View.VISIBLE);
                            addPraiseString(likeToList);
                        } else {
                            mLayoutPraise.setVisibility(View.GONE);
                        }
                        // Runs even when the list is now empty, so mTotalLike drops to 0 and the
                        // avatar row is cleared.
                        addPraiseString(likeToList);
                        mLike.setBackgroundResource(R.drawable.btn_like_grey);
                    }
                } else {
                    AndTools.showToast(getThisContext(), (msg != null ? msg.getMessage() : null));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }

    /**
     * 获取布局参数
     *
     * @return 布局参数
     */
    public FlexboxLayout.LayoutParams getLayoutParam() {
        // Square grid cell width is (screen − 105dp) / 3. For example, 1080 pixels at density 3
        // gives (1080 − 315) / 3 = 255 pixels per side.
        int mScreenWidth = AndTools.getScreenWidthPixels(getThisContext());
        // 九宫格每格的宽度
        int mWidth = (mScreenWidth - AndTools.dp2px(this, 105)) / 3;
        return new FlexboxLayout.LayoutParams(mWidth, mWidth);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through onBackPressed so the result intent is set, and the key is
        // still passed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Returns postTo with RESULT_OK. For two or more comments, the last two are taken newest
        // first: with 5 comments, i runs 4, 3. A single comment passes the list itself. With none,
        // the comment list in postTo is left unchanged.
        int commentCount = list.size();
        // 评论数大于2条
        if (commentCount >= 2) {
            List<NeighborCommentTo> lastComments = new ArrayList<>();
            for (int i = commentCount - 1; i > commentCount - 3; i--) {
                lastComments.add(list.get(i));
            }
            // 设置评论列表
            postTo.setCommentList(lastComments);
        } else if (commentCount == 1) {
            //只有一条评论
            postTo.setCommentList(list);
        }
        // The comment count is the loaded list size, and the like count comes from the last
        // addPraiseString call.
        postTo.setCountComment(commentCount);
        // 设置点赞数量
        postTo.setCountLike(mTotalLike);
        intent.putExtra("NeighborPostTo", postTo);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}
