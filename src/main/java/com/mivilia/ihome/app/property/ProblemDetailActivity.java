/*
 * Shows the details of one service request, identified by the "sid" intent extra, and offers the
 * follow-up actions its status allows. onCreate binds views, wires listeners and reads the extras,
 * then fires two HomeApi calls. One call toggles the unread-message marker; the other loads a
 * ServiceMainTo into the static mServiceMainTo and hands it to updateData, which fills the text,
 * image thumbnails, history list and bottom button bar. Button clicks open LeaveMessageActivity,
 * NotSatisfiedActivity or OwnerEvaluateActivity, or confirm a revoke that cancel sends before
 * returning RESULT_OK and finishing. Tapped thumbnails and ProcessAdapter previews both open
 * PictureShowActivity with an index and the semicolon-joined path string.
 */
package com.mivilia.ihome.app.property;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.flexbox.FlexboxLayout;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HomeApi;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.common.PictureShowActivity;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.property.adapter.ProcessAdapter;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.app.util.DialogShowUtils;
import com.mivilia.ihome.app.util.FullyLinearLayoutManager;
import com.mivilia.ihome.app.util.ShapedImageView;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.home.ServiceHistTo;
import com.mivilia.ihome.module.home.ServiceMainTo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 问题详情
 */
public class ProblemDetailActivity extends BaseActivity implements View.OnClickListener, ProcessAdapter.IPreviewImage {
    private static String TAG = ProblemDetailActivity.class.getSimpleName();

    @InjectView(R.id.toolbar)
    protected Toolbar mToolbar;
    @InjectView(R.id.text_title)
    protected TextView tooBarTitle;
    @InjectView(R.id.text_right)
    protected TextView mTextRight;
    @InjectView(R.id.text_status)
    protected TextView mTextStatus;
    @InjectView(R.id.text_content)
    protected TextView mTextContent;
    @InjectView(R.id.flow_layout)
    protected FlexboxLayout mFlowLayout;
    @InjectView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;
    @InjectView(R.id.btn_not_satisfied)
    protected Button mBtnNotSatisfied;//不满意
    @InjectView(R.id.btn_comment)
    protected Button mBtnComment;//评价
    @InjectView(R.id.btn_add_comment)
    protected Button mBtnAddComment;//追加评价
    @InjectView(R.id.btn_cancel)
    protected Button mBtnCancel;//撤销
    @InjectView(R.id.layout_bottom_tab)
    RelativeLayout mLayoutBottomTab;
    /**
     * Marker shown only when the server reports at least one waiting message for this service; see
     * initNews.
     */
    @InjectView(R.id.text_news_num)
    TextView mTextNewsNum;
    private ProcessAdapter mProcessAdapter;
    /**
     * Set from the "sid" extra in initIntent (null if the extra is missing) and sent as-is with
     * both requests.
     */
    private String serviceSid = "";
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * Static, so the loaded request is shared by every instance of this activity and stays set
     * after the screen closes; initData overwrites it on each successful load, and updateData,
     * onClick and cancel all read it.
     */
    public static ServiceMainTo mServiceMainTo;
    /**
     * Taken from the "isNewOrder" extra, 0 when absent, and sent with the detail request; static
     * like mServiceMainTo.
     */
    public static int isNewOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_detail);
        // Injection must follow setContentView so the ids exist, and must precede setToolBar and
        // initView, which use the bound fields.
        ButterKnife.inject(this);
        setToolBar();
        initView();
        // initIntent has to run before initNews and initData because both send serviceSid, and
        // initData also sends isNewOrder.
        initIntent();
        initNews();
        initData();
    }

    @SuppressLint("RestrictedApi")
    private void setToolBar() {
        // The toolbar's own title is blanked so that only tooBarTitle shows text; that view stays
        // empty until updateData sets the type name, and it stays empty for revoked requests.
        mToolbar.setTitle("");
        mToolbar.setTitleTextColor(0xFF333333);
        tooBarTitle.setText("");
        mToolbar.setNavigationIcon(R.drawable.btn_back_v3);
        // The right-hand text view works as the message button; its click reaches onClick, which
        // opens LeaveMessageActivity.
        mTextRight.setVisibility(View.VISIBLE);
        mTextRight.setBackgroundResource(R.drawable.btn_message_icon);
        mTextRight.setOnClickListener(this);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);//显示返回按钮
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);//显示返回按钮
        }

    }

    /**
     * All four action buttons share onClick, which dispatches on the view id.
     */
    private void initView() {
        mBtnCancel.setOnClickListener(this);
        mBtnNotSatisfied.setOnClickListener(this);
        mBtnAddComment.setOnClickListener(this);
        mBtnComment.setOnClickListener(this);
    }

    private void initIntent() {
        serviceSid = getIntent().getStringExtra("sid");
        isNewOrder = getIntent().getIntExtra("isNewOrder", 0);
    }

    /**
     * 获取留言新消息数
     */
    private void initNews() {
        HomeApi homeApi = ApiClient.create(HomeApi.class);
        homeApi.getMessageWaitQtyByService(serviceSid, new HttpCallback<MessageTo<Integer>>(this) {
            @Override
            @SuppressLint("SetTextI18n")
            public void success(MessageTo<Integer> messageTo, Response response) {
                // A null body or a success code other than 0 counts as failure: the server's
                // message, or null when there is no body, is toasted and the marker keeps its
                // current visibility.
                if (messageTo == null || messageTo.getSuccess() != 0) {
                    AndTools.showToast(ProblemDetailActivity.this.getThisContext(), messageTo != null ? messageTo.getMessage() : null);
                    return;
                }
                // Any positive count, such as 3, shows the marker; 0 or less hides it.
                if (messageTo.getData() > 0) {
                    mTextNewsNum.setVisibility(View.VISIBLE);
                } else {
                    mTextNewsNum.setVisibility(View.GONE);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }

    private void initData() {
        HomeApi homeApi = ApiClient.create(HomeApi.class);
        // CustomDialogFragment is shown before the request and dismissed in both callbacks;
        // dismissAllowingStateLoss avoids the exception plain dismiss would throw if the response
        // arrives after the activity has saved its state.
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        homeApi.findServiceMainBySid2(serviceSid, isNewOrder, new HttpCallback<MessageTo<ServiceMainTo>>(this) {
            @Override
            public void success(MessageTo<ServiceMainTo> messageTo, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                if (messageTo == null || messageTo.getSuccess() != 0) {
                    AndTools.showToast(ProblemDetailActivity.this.getThisContext(), messageTo != null ? messageTo.getMessage() : null);
                    return;
                }
                // Only a successful response replaces the static mServiceMainTo; on any failure
                // the previous value stays in place.
                mServiceMainTo = messageTo.getData();
                ProblemDetailActivity.this.updateData();
            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }

    /**
     * Renders mServiceMainTo into the screen. Status codes arrive either as a number such as "4"
     * or as a word such as "evlauated", and every status check here accepts either form.
     */
    private void updateData() {
        if (mServiceMainTo == null) {
            return;
        }
        String type = mServiceMainTo.getServiceStatus();
        // Revoked requests ("3" or "revoke") only get a toast; the method returns before touching
        // any view, so the title, content, images, history and buttons keep their initial state.
        if (type.equals("3") || type.equals("revoke")) {
            //已撤销的服务只提示
            AndTools.showToast(getThisContext(), "当前服务已被撤销。");
            return;
        }
        tooBarTitle.setText(mServiceMainTo.getTypeName());
        mTextContent.setText(mServiceMainTo.getServiceDesc());
        mTextStatus.setText(mServiceMainTo.getStatusStr());//显示状态
        // Closed states, the same four values as the evaluated branch below, show the status in
        // 0xFF999999; every other status uses 0xFFE76055.
        if (TextUtils.equals(mServiceMainTo.getServiceStatus(), "6") || TextUtils.equals(mServiceMainTo.getServiceStatus(), "9") || TextUtils.equals(mServiceMainTo.getServiceStatus(), "finish") || TextUtils.equals(mServiceMainTo.getServiceStatus(), "closed")) {
            mTextStatus.setTextColor(0xFF999999);
        } else {
            mTextStatus.setTextColor(0xFFE76055);
        }
        //图片
        mFlowLayout.removeAllViews();
        // Clearing the flex layout first keeps repeated calls from stacking thumbnails; nothing is
        // added when the image string is empty or null.
        if (!TextUtils.isEmpty(mServiceMainTo.getServiceImages())) {
            // The image field holds paths joined by ';', and each path is passed through
            // MainApp.getImagePath before loading.
            String[] array = mServiceMainTo.getServiceImages().split(";");
            int padding = AndTools.getScreenWidthPixels(this);
            // Tiles are square with side space/4, where space is the screen width minus 52dp; that
            // 52dp covers the 16dp first margin, three 4dp gaps and 24dp to spare. Example: on a
            // 1080 px screen where 52dp is 156 px, space is 924 and each tile is 231 px, so four
            // tiles plus their margins fit in one screen width.
            int space = padding - AndTools.dp2px(this, 52);
            // index starts at -1 and is incremented first, so the first URL gets 0 and is the only
            // one given the wider 16dp left margin.
            int index = -1;
            for (String url : array) {
                FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(space / 4, space / 4);
                index++;
                if (index == 0) {
                    layoutParams.leftMargin = AndTools.dp2px(this, 16);
                } else {
                    layoutParams.leftMargin = AndTools.dp2px(this, 4);
                }
                ShapedImageView imageView = new ShapedImageView(this);
                imageView.setLayoutParams(layoutParams);
                imageView.setmRadius(AndTools.dp2px(this, 4));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setmShapeMode(1);
                mImageLoader.displayImage(MainApp.getImagePath(url), new ImageViewAware(imageView, false), MainApp.mActivityDefaultIcon);
                // Adding at index keeps the child order equal to the URL order, because the layout
                // was emptied above.
                mFlowLayout.addView(imageView, index);
                // The index and the whole joined string are stored as view tags because the lambda
                // cannot capture index, which changes on each iteration; the listener reads them
                // back, so PictureShowActivity receives all paths plus the tapped position.
                imageView.setTag(R.id.tag_first, index);
                imageView.setTag(R.id.tag_second, mServiceMainTo.getServiceImages());
                imageView.setOnClickListener(view -> {
                    Intent intent = new Intent(getThisContext(), PictureShowActivity.class);
                    intent.putExtra("index", (int) view.getTag(R.id.tag_first));
                    intent.putExtra("path", (String) view.getTag(R.id.tag_second));
                    startActivity(intent);
                });
            }
        }

        // The history list drives both the ProcessAdapter and the bottom bar; when it is null,
        // neither is set up and the buttons keep their layout defaults.
        List<ServiceHistTo> list = mServiceMainTo.getHistList();
        if (list != null) {
            mProcessAdapter = new ProcessAdapter(this);
            mProcessAdapter.setList(list);
            mProcessAdapter.setIPreviewImage(this);
            mRecyclerView.setLayoutManager(new FullyLinearLayoutManager(this));
            mRecyclerView.setAdapter(mProcessAdapter);
            // Awaiting a claim ("1" or "unclaimed") shows the bar with only the revoke button; the
            // next branch covers the claimed, waiting, underway and suspended codes and hides
            // everything.
            if (type.equals("1") || type.equals("unclaimed")) {//待认领
                mLayoutBottomTab.setVisibility(View.VISIBLE);
                mBtnCancel.setVisibility(View.VISIBLE);
                mBtnNotSatisfied.setVisibility(View.GONE);
                mBtnComment.setVisibility(View.GONE);
                mBtnAddComment.setVisibility(View.GONE);
            } else if (type.equals("2") || type.equals("wait") || type.equals("underway") || type.equals("suspended") || type.equals("wait")) {//已认领,//待重启,//处理中//重新维修
                mLayoutBottomTab.setVisibility(View.GONE);
                mBtnCancel.setVisibility(View.GONE);
                mBtnNotSatisfied.setVisibility(View.GONE);
                mBtnComment.setVisibility(View.GONE);
                mBtnAddComment.setVisibility(View.GONE);
            } else if (type.equals("4") || type.equals("evlauated")) {//待评价
                mLayoutBottomTab.setVisibility(View.VISIBLE);
                mBtnCancel.setVisibility(View.GONE);
                mBtnNotSatisfied.setVisibility(View.VISIBLE);
                mBtnComment.setVisibility(View.VISIBLE);
                mBtnAddComment.setVisibility(View.GONE);
            } else if (type.equals("6") || type.equals("9") || type.equals("finish") || type.equals("closed")) {//已评价
                mBtnCancel.setVisibility(View.GONE);
                mBtnNotSatisfied.setVisibility(View.GONE);
                mBtnComment.setVisibility(View.GONE);
                // num counts history entries of type 9. Two or more hide the bar, exactly one
                // shows the bar with only add-comment, and none leaves the visibility of the bar
                // and add-comment untouched. Example: histTypes [1, 5, 9] give num 1, so
                // add-comment is offered.
                int num = 0;
                if (mServiceMainTo.getHistList() != null) {
                    for (ServiceHistTo to : mServiceMainTo.getHistList()) {
                        if (to.getHistType() == 9) {
                            num++;
                        }
                    }
                }
                if (num >= 2) {//显示两次评价后隐藏
                    mLayoutBottomTab.setVisibility(View.GONE);
                } else if (num == 1) {
                    mLayoutBottomTab.setVisibility(View.VISIBLE);
                    mBtnAddComment.setVisibility(View.VISIBLE);
                }
            } else {//其它
                // Any status not listed above hides the bar and all four buttons.
                mLayoutBottomTab.setVisibility(View.GONE);
                mBtnCancel.setVisibility(View.GONE);
                mBtnNotSatisfied.setVisibility(View.GONE);
                mBtnComment.setVisibility(View.GONE);
                mBtnAddComment.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and is handled like the back key;
        // the method still returns the superclass result.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.text_right:
                intent = new Intent(this, LeaveMessageActivity.class);
                // Sends this screen's own serviceSid from the intent, so it works before initData
                // returns.
                intent.putExtra("Sid", serviceSid);
                startActivity(intent);
                break;
            case R.id.btn_cancel:
                // cancel is only called from the callback passed to the confirm dialog, so
                // revoking always needs confirmation.
                DialogShowUtils.showConfirmDialog(this, "是否撤销提报？", new DialogShowUtils.Call() {
                    @Override
                    public void callback() {
                        ProblemDetailActivity.this.cancel();
                    }
                });
                break;
            case R.id.btn_not_satisfied:
                intent = new Intent(this, NotSatisfiedActivity.class);
                intent.putExtra("ServiceMainTo", mServiceMainTo);
                startActivity(intent);
                break;
            case R.id.btn_comment:
                intent = new Intent(this, OwnerEvaluateActivity.class);
                intent.putExtra("ServiceMainTo", mServiceMainTo);
                // Type 1 is sent from the comment button and type 2 from the add-comment button,
                // which updateData shows only after exactly one type-9 history entry.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.btn_add_comment:
                intent = new Intent(this, OwnerEvaluateActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("ServiceMainTo", mServiceMainTo);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 撤销提报
     */
    private void cancel() {
        HomeApi homeApi = ApiClient.create(HomeApi.class);
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        // Sends the request's own sid, the sid from the inherited mUserHelper, and isNewOrder from
        // the loaded object turned into a string (e.g. 1 becomes "1"); it reads mServiceMainTo,
        // which is set only after a successful load.
        homeApi.revokeServiceMain2(mServiceMainTo.getServiceSid(), mUserHelper.getSid(), "" + mServiceMainTo.getIsNewOrder(), new HttpCallback<MessageTo<ServiceMainTo>>(this) {
            @Override
            public void success(MessageTo<ServiceMainTo> messageTo, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                if (messageTo == null || messageTo.getSuccess() != 0) {
                    AndTools.showToast(ProblemDetailActivity.this.getThisContext(), messageTo != null ? messageTo.getMessage() : null);
                    return;
                }
                // On success the revoked sid is returned under "serviceSid" with RESULT_OK before
                // the screen finishes, so a caller that started it for a result can tell which
                // request was revoked.
                Intent intent = new Intent();
                intent.putExtra("serviceSid", mServiceMainTo.getServiceSid());
                ProblemDetailActivity.this.setResult(RESULT_OK, intent);
                ProblemDetailActivity.this.finish();
            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }

    @Override
    public void preview(int position, String imagePath) {
        if (!TextUtils.isEmpty(imagePath)) {
            Intent intent = new Intent(this, PictureShowActivity.class);
            intent.putExtra("index", position);
            intent.putExtra("path", imagePath);
            startActivity(intent);
        }
    }
}
