/*
 * Shows a housing community's feed of neighbour posts in a pull-to-refresh list, with a header
 * that shows the resident count and a banner for new comments. It also handles the adapter's
 * callbacks to reply to, like, share or dial a post and to preview its pictures. init builds the
 * header, the post menu and the adapter, then starts the unread-comment query and loads page 0.
 * Refresh and load-more both go through setList, which clears the shared postToList only for index
 * 0. Like results, share results and detail-screen results change postToList in place, and the
 * adapter is notified afterwards. ShareSDK results come back through handleMessage as a Toast.
 */
package com.mivilia.ihome.app.neighborhoodAround;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.NeighborApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.PictureShowActivity;
import com.mivilia.ihome.app.login.UserLoginActivity;
import com.mivilia.ihome.app.neighborhood.NeighborhoodDetailActivity;
import com.mivilia.ihome.app.neighborhoodAround.adapter.NeighborhoodAroundAdapter;
import com.mivilia.ihome.app.person.PersonalCenterActivity;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.neighbor.NeighborHandleParam;
import com.mivilia.ihome.module.neighbor.NeighborLikeTo;
import com.mivilia.ihome.module.neighbor.NeighborMessageParam;
import com.mivilia.ihome.module.neighbor.NeighborPostFindParam;
import com.mivilia.ihome.module.neighbor.NeighborPostTo;
import com.mivilia.ihome.module.neighbor.NeighborUserCommentTo;
import com.mivilia.library.utils.ConfigUtil;
import com.mivilia.library.utils.CustomDialog;
import com.mivilia.library.utils.DateUtil;
import com.mob.tools.utils.UIHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 新邻居圈
 */
public class NeighborhoodAroundActivity extends BaseAroundListActivity<NeighborPostTo> implements View.OnClickListener, NeighborhoodAroundAdapter.INeighborhoodTo, PlatformActionListener, Handler.Callback {
    /**
     * Full-screen menu that drops down under the right title button. It is built once in
     * showPopupWindow, and onClick only shows or dismisses it.
     */
    private PopupWindow mPopupWindow = null;
    private RelativeLayout mLayoutNews;
    private TextView mHouseholdsNumber, mNewsNumber;
    /**
     * Posts in display order. Page 0 replaces the contents and later pages append to it. A list
     * position minus the header count gives the index into this list.
     */
    private List<NeighborPostTo> postToList = new ArrayList<>();
    private NeighborhoodAroundAdapter mAdapter = null;
    /**
     * Loading dialog for setList. Nothing here sets it back to null, so it is created and shown
     * only on the first call.
     */
    private CustomDialogFragment dialogFragment = null;

    @Override
    public void init() {
        super.init();
        ShareSDK.initSDK(getThisContext());
        mLayoutTitle.setBackgroundColor(getResources().getColor(R.color.page_title_color));
        btnLeft.setBackgroundResource(R.drawable.selector_white_back);
        btnRight.setBackgroundResource(R.drawable.selector_list_post_btn);
        // The header must be added before mList.setAdapter below, because ListView on older
        // platform versions rejects addHeaderView once an adapter is set.
        addView();
        mTitle.setText("邻居圈");
        mTitle.setTextColor(Color.WHITE);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        mList.setDivider(getResources().getDrawable(R.drawable.item_divider));
        // Built here once, so that onClick only has to show or dismiss it.
        showPopupWindow();
        mAdapter = new NeighborhoodAroundAdapter(getThisContext());
        mAdapter.setiNeighborhoodTo(this);
        mAdapter.setList(postToList);
        mList.setAdapter(mAdapter);
        // The header counts and the first page load on their own, and neither waits for the other.
        getNewsNumber();
        // Index 0 is the refresh case, so setList clears postToList before adding the result.
        setList(0);
    }

    /**
     * The header row holds the resident count and the new-message banner. It sits ahead of the
     * posts in mList, which is why item clicks subtract the header count.
     */
    private void addView() {
        View view = LayoutInflater.from(this).inflate(R.layout.neighborhood_top_item, null);
        mLayoutNews = (RelativeLayout) view.findViewById(R.id.layout_news);
        mHouseholdsNumber = (TextView) view.findViewById(R.id.households_number);
        mNewsNumber = (TextView) view.findViewById(R.id.news_qty);
        mLayoutNews.setOnClickListener(this);
        mList.addHeaderView(view);
    }

    /**
     * Asks for new comments on the user's posts since the banner was last opened, and for the
     * resident count shown in the header. Nothing is sent when there is no apartment sid.
     */
    private void getNewsNumber() {
        if (!TextUtils.isEmpty(mHelper.getSid())) {
            NeighborMessageParam mMessageParam = new NeighborMessageParam();
            mMessageParam.setApartmentSid(mHelper.getSid());
            // Anonymous users send only the apartment sid. The request still goes out so that the
            // household count gets filled in.
            if (mUserHelper.isLogin()) {
                mMessageParam.setUserSid(mUserHelper.getSid());
                mMessageParam.setPageIndex(0);
                // The 'time' preference holds the moment the news banner was last tapped, in
                // yyyy-MM-dd HH:mm:ss form.
                String lastTime = ConfigUtil.getString(sp, "time", "");
                if (!TextUtils.isEmpty(lastTime)) {
                    mMessageParam.setLastTime(DateUtil.getFormatDateLongTime(lastTime));
                } else {
                    // On the first run there is no mark yet. Now becomes the cutoff and is saved,
                    // so nothing older counts as new.
                    mMessageParam.setLastTime(new Date());
                    ConfigUtil.saveString(sp, "time", DateUtil.getDateTimeFormat("yyyy-MM-dd HH:mm:ss", new Date()));
                }
                // 'newTime' receives the previous mark. On the first run it is empty, because
                // lastTime was read before the save above.
                ConfigUtil.saveString(sp, "newTime", lastTime);
            }
            NeighborApi api = ApiClient.create(NeighborApi.class);
            api.findNeighborPostUserNewComment(mMessageParam, new HttpCallback<MessageTo<List<NeighborUserCommentTo>>>(getThisContext()) {
                @SuppressLint("SetTextI18n")
                @Override
                public void success(MessageTo<List<NeighborUserCommentTo>> msg, Response response) {
                    // A success code of 0 means the server accepted the call, and the tag then
                    // carries the number of residents.
                    if (msg.getSuccess() == 0) {
                        mHouseholdsNumber.setText("您的小区已经有 " + msg.getTag() + " 位邻居入住了");
                        // Null data leaves the banner's visibility as it was, and an empty list
                        // hides it. For example, 3 comments show the banner with its count text
                        // set to 3.
                        if (msg.getData() != null) {
                            List<NeighborUserCommentTo> mUserCommentList = new ArrayList<>();
                            mUserCommentList.addAll(msg.getData());
                            if (mUserCommentList.size() > 0) {
                                mLayoutNews.setVisibility(View.VISIBLE);
                                mNewsNumber.setText(mUserCommentList.size() + "条新消息");
                            } else {
                                mLayoutNews.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // A server-side error shows the server's message, while network failures
                        // go to the base HttpCallback.
                        Toast.makeText(getThisContext(), msg.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    super.failure(error);
                }
            });
        }
    }

    /**
     * Pull-down and pull-up both reload through setList, using the key the base class passes in.
     */
    @Override
    public void refreshList(int key) {
        setList(key);
    }

    @Override
    public void moreList(int key) {
        setList(key);
    }

    @Override
    public void setList(final int index) {
        // This timestamp is written on every call, even when there is no apartment sid and nothing
        // is requested.
        ConfigUtil.saveString(sp, "neighborPostDate", DateUtil.getDateTimeFormat("yyyy-MM-dd HH:mm:ss", new Date()));
        if (!TextUtils.isEmpty(mHelper.getSid())) {
            NeighborApi api = ApiClient.create(NeighborApi.class);
            NeighborPostFindParam param = new NeighborPostFindParam();
            param.setUserSid(mUserHelper.getSid());
            param.setApartmentSid(mHelper.getSid());
            param.setIndex(index);
            // Shown only while the field is null, which holds just for the first load.
            if (dialogFragment == null) {
                dialogFragment = new CustomDialogFragment();
                dialogFragment.show(getSupportFragmentManager(), "");
            }
            api.findTopicList(param, new HttpCallback<MessageTo<List<NeighborPostTo>>>(getThisContext()) {
                @Override
                public void success(MessageTo<List<NeighborPostTo>> msg, Response response) {
                    // Dismissed before the null check, so the spinner also closes when the body is
                    // empty.
                    dialogFragment.dismissAllowingStateLoss();
                    if (msg != null) {
                        if (msg.getSuccess() == 0) {
                            // The list is cleared only on page 0, so a refresh replaces the feed
                            // while later pages append. The tip is hidden (GONE) when the first
                            // page has posts and made INVISIBLE when it has none.
                            if (index == 0) {
                                postToList.clear();
                                if (msg.getData() != null && msg.getData().size() > 0) {
                                    mTip.setVisibility(View.GONE);
                                } else {
                                    mTip.setVisibility(View.INVISIBLE);
                                }
                            }
                            if (msg.getData() != null && msg.getData().size() > 0) {
                                postToList.addAll(msg.getData());
                                // The header rows come first, so position less the header count
                                // indexes postToList. This listener is set again after every
                                // successful load.
                                mAdapter.notifyDataSetChanged();
                            }
                            mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The posts follow the list's header rows (the original pull-to-refresh
                                    // widget added a header of its own before addView's).
                                    if (position >= mList.getHeaderViewsCount()) {
                                        // Both the post object and its sid go to the detail
                                        // screen. Request code 201 lets onActivityResult copy the
                                        // updated counts back.
                                        NeighborPostTo postTo = postToList.get(position - mList.getHeaderViewsCount());
                                        Intent intent = new Intent(getThisContext(), NeighborhoodDetailActivity.class);
                                        intent.putExtra("NeighborPostTo", postTo);
                                        intent.putExtra("postSid", postTo.getPostSid());
                                        startActivityForResult(intent, 201);
                                    }
                                }
                            });
                        } else {
                            Toast.makeText(getThisContext(), msg.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // The pull indicator is stopped after a server success and after a server
                        // error alike.
                        mPullToRefreshListView.onRefreshComplete();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Both cleanup steps run first, and then the base HttpCallback handles the
                    // error.
                    dialogFragment.dismissAllowingStateLoss();
                    mPullToRefreshListView.onRefreshComplete();
                    super.failure(error);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Only the setList dialog is dismissed here. praisePostItem creates its own local dialog,
        // which this does not touch.
        if (dialogFragment != null) {
            dialogFragment.dismissAllowingStateLoss();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, so a cancelled detail screen or login screen changes
        // nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 201:
                    // A login result comes back under 201 too, without a post.
                    if (data != null && data.hasExtra("NeighborPostTo")) {
                        // The changed fields are copied into the list's own post with the same
                        // postSid, and the first match wins. If the post is no longer in the list,
                        // nothing is copied but the adapter is still notified.
                        NeighborPostTo postTo = (NeighborPostTo) data.getSerializableExtra("NeighborPostTo");
                        for (NeighborPostTo neighborPostTo : postToList) {
                            if (TextUtils.equals(neighborPostTo.getPostSid(), postTo.getPostSid())) {
                                neighborPostTo.setCommentList(postTo.getCommentList());
                                neighborPostTo.setCountComment(postTo.getCountComment());
                                neighborPostTo.setCountLike(postTo.getCountLike());
                                neighborPostTo.setUserLike(postTo.isUserLike());
                                break;
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    protected Context getThisContext() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                onBackPressed();
                break;
            case R.id.btn_right:
                // Posting needs an account. Anonymous users go to login under code 201, and
                // onActivityResult ignores that result because it carries no post.
                if (mUserHelper.isLogin()) {
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    } else {
                        // Opens under the title's right button, shifted 30 pixels to the right.
                        mPopupWindow.showAsDropDown(btnRight, 30, 0);
                    }
                } else {
                    startActivityForResult(new Intent(getThisContext(), UserLoginActivity.class), 201);
                }
                break;
            case R.id.layout_news:
                // Hiding the banner and stamping 'time' with now makes the next getNewsNumber
                // count only comments made after this tap.
                mLayoutNews.setVisibility(View.GONE);
                ConfigUtil.saveString(sp, "time", DateUtil.getDateTimeFormat("yyyy-MM-dd HH:mm:ss", new Date()));
                startActivity(new Intent(getThisContext(), NewMessageListActivity.class));
                break;
        }
    }

    private void showPopupWindow() {
        mPopupWindow = new PopupWindow(this);
        View view = LayoutInflater.from(getThisContext()).inflate(R.layout.activcitiy_popwindow, null);
        RelativeLayout rlPop = (RelativeLayout) view.findViewById(R.id.rl_pop);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The empty BitmapDrawable background lets outside touches and Back dismiss the window on
        // older platform versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setContentView(view);

        TextView mPostDynamic = (TextView) view.findViewById(R.id.post_dynamic);
        TextView mPostHelp = (TextView) view.findViewById(R.id.post_help);

        // rlPop is the full-screen backdrop, so a tap outside the two menu entries closes the
        // menu.
        rlPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        mPostDynamic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only verification tag "2" may post, and any other value opens the verification
                // prompt. The post type reaches NeighborhoodAroundPostActivity through the
                // 'ServiceTypeTo' preference: "0" for this entry and "1" for the help entry.
                if (TextUtils.equals(mUserHelper.getUserInfoTo().getVerificationTag(), "2")) {
                    Intent intent = new Intent(getThisContext(), NeighborhoodAroundPostActivity.class);
                    ConfigUtil.saveString(sp, "ServiceTypeTo", "0");
                    startActivity(intent);
                    // The menu is dismissed after startActivity, so it is already gone when the
                    // user returns.
                    mPopupWindow.dismiss();
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    verifyDialogShow();
                }
            }
        });

        mPostHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the dynamic entry, differing only in the type saved.
                if (TextUtils.equals(mUserHelper.getUserInfoTo().getVerificationTag(), "2")) {
                    Intent intent = new Intent(getThisContext(), NeighborhoodAroundPostActivity.class);
                    ConfigUtil.saveString(sp, "ServiceTypeTo", "1");
                    startActivity(intent);
                    mPopupWindow.dismiss();
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    verifyDialogShow();
                }
            }
        });

    }

    //认证弹框
    private void verifyDialogShow() {
        // The dialog cannot be cancelled by Back or by an outside touch, so one of its two buttons
        // must be pressed. The add button opens the personal center.
        final CustomDialog dialog = new CustomDialog(this, R.layout.dialog_verify_tips, R.style.myDialogTheme);
        Button btnAdd = (Button) dialog.findViewById(R.id.btn_add);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getThisContext(), PersonalCenterActivity.class));
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }


    @Override
    public void replyPostItem(NeighborPostTo item) {
        // Uses the same request code as item clicks, so a reply made on the detail screen flows
        // back into postToList.
        Intent intent = new Intent(getThisContext(), NeighborhoodDetailActivity.class);
        intent.putExtra("NeighborPostTo", item);
        intent.putExtra("postSid", item.getPostSid());
        startActivityForResult(intent, 201);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void sharePostItem(final NeighborPostTo item) {
        // Sharing requires login; otherwise the login screen opens under code 201.
        if (mUserHelper.isLogin()) {
            ShareSDK.initSDK(getThisContext());
            final CustomDialog dialog = new CustomDialog(getThisContext(), R.layout.dialog_around_share, R.style.myDialogTheme);
            RelativeLayout rlShare = (RelativeLayout) dialog.findViewById(R.id.rl_share);
            TextView mWeChat = (TextView) dialog.findViewById(R.id.wechat);
            TextView mWeChatMoments = (TextView) dialog.findViewById(R.id.moment);
            TextView mQQ = (TextView) dialog.findViewById(R.id.qq);
            rlShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            mWeChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // addShare runs before the platform share starts, so the server count rises
                    // even if the user then cancels or the share fails.
                    addShare(item);
                    Wechat.ShareParams mWeChatParams = new Wechat.ShareParams();
                    mWeChatParams.setShareType(Platform.SHARE_WEBPAGE);
                    mWeChatParams.setTitle("爱家微社区,等你回家!");
                    mWeChatParams.setText(item.getPostContent());
                    mWeChatParams.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.share_ic));
                    // The link points to the post's web page, keyed by postSid.
                    mWeChatParams.setUrl("http://www.share.example:9009/web/topic/" + item.getPostSid());
                    Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
                    // Results come back to this activity's onComplete, onError or onCancel.
                    weChat.setPlatformActionListener(NeighborhoodAroundActivity.this);
                    weChat.share(mWeChatParams);
                    dialog.dismiss();
                }
            });

            mWeChatMoments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addShare(item);
                    WechatMoments.ShareParams mMomentsShareParams = new WechatMoments.ShareParams();
                    mMomentsShareParams.setShareType(Platform.SHARE_WEBPAGE);
                    // For Moments the post text becomes the title and the slogan becomes the body,
                    // the reverse of the WeChat friends share.
                    mMomentsShareParams.setTitle(item.getPostContent());
                    mMomentsShareParams.setText("爱家微社区,等你回家");
                    mMomentsShareParams.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.share_ic));
                    mMomentsShareParams.setUrl("http://www.share.example:9009/web/topic/" + item.getPostSid());
                    Platform moment = ShareSDK.getPlatform(WechatMoments.NAME);
                    moment.setPlatformActionListener(NeighborhoodAroundActivity.this);
                    moment.share(mMomentsShareParams);
                    dialog.dismiss();
                }
            });

            mQQ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addShare(item);
                    QQ.ShareParams mQQShareParams = new QQ.ShareParams();
                    mQQShareParams.setShareType(Platform.SHARE_WEBPAGE);
                    mQQShareParams.setTitle("爱家微社区,等你回家");
                    mQQShareParams.setText(item.getPostContent());
                    mQQShareParams.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.share_ic));
                    // QQ takes the link through setTitleUrl instead of setUrl.
                    mQQShareParams.setTitleUrl("http://www.share.example:9009/web/topic/" + item.getPostSid());
                    Platform qq = ShareSDK.getPlatform(QQ.NAME);
                    qq.setPlatformActionListener(NeighborhoodAroundActivity.this);
                    qq.share(mQQShareParams);
                    dialog.dismiss();
                }
            });

            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.show();
        } else {
            startActivityForResult(new Intent(getThisContext(), UserLoginActivity.class), 201);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Reports a share to the server. On success it raises the local count of the first post with
     * the same postSid, for example from 2 to 3; otherwise it shows the server's message.
     */
    private void addShare(final NeighborPostTo item) {
        NeighborApi api = ApiClient.create(NeighborApi.class);
        NeighborHandleParam param = new NeighborHandleParam();
        param.setPostSid(item.getPostSid());
        param.setUserSid(mUserHelper.getSid());
        api.addShared(param, new HttpCallback<MessageTo<Void>>(getThisContext()) {
            @Override
            public void success(MessageTo<Void> msg, Response response) {
                if (msg.getSuccess() == 0) {
                    for (NeighborPostTo postTo : postToList) {
                        if (TextUtils.equals(postTo.getPostSid(), item.getPostSid())) {
                            postTo.setCountShare(postTo.getCountShare() + 1);
                            break;
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getThisContext(), msg.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }

    @Override
    public void praisePostItem(final NeighborPostTo item) {
        if (mUserHelper.isLogin()) {
            NeighborApi api = ApiClient.create(NeighborApi.class);
            NeighborHandleParam param = new NeighborHandleParam();
            param.setPostSid(item.getPostSid());
            param.setUserSid(mUserHelper.getSid());
            // This local dialog hides the field of the same name. Each like shows its own spinner,
            // and onDestroy does not dismiss it.
            final CustomDialogFragment dialogFragment = new CustomDialogFragment();
            dialogFragment.show(getSupportFragmentManager(), "");
            api.addNeighborLike(param, new HttpCallback<MessageTo<NeighborLikeTo>>(getThisContext()) {
                @Override
                public void success(MessageTo<NeighborLikeTo> msg, Response response) {
                    dialogFragment.dismissAllowingStateLoss();
                    if (msg.getSuccess() == 0) {
                        for (NeighborPostTo neighborPostTo : postToList) {
                            // Non-null data means the post is now liked, matched on the returned
                            // postSid. For example, countLike 4 becomes 5 and userLike becomes
                            // true.
                            if (msg.getData() != null) {
                                if (TextUtils.equals(neighborPostTo.getPostSid(), msg.getData().getPostSid())) {
                                    neighborPostTo.setCountLike(neighborPostTo.getCountLike() + 1);
                                    neighborPostTo.setUserLike(true);
                                    Toast.makeText(getThisContext(), "点赞成功", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Null data means the like was removed, matched on the tapped
                                // item's sid. For example, countLike 5 becomes 4 and userLike
                                // becomes false.
                                if (TextUtils.equals(neighborPostTo.getPostSid(), item.getPostSid())) {
                                    neighborPostTo.setCountLike(neighborPostTo.getCountLike() - 1);
                                    neighborPostTo.setUserLike(false);
                                    Toast.makeText(getThisContext(), "取消点赞", Toast.LENGTH_SHORT).show();
                                }
                            }

                        }
                        // Notified after the whole loop, so a post found more than once in the
                        // list is updated each time it appears.
                        mAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getThisContext(), msg.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    dialogFragment.dismissAllowingStateLoss();
                    super.failure(error);
                }
            });
        } else {
            startActivityForResult(new Intent(getThisContext(), UserLoginActivity.class), 201);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void dialHelpItem(final NeighborPostTo item) {
        final CustomDialog dialog = new CustomDialog(getThisContext(), R.layout.dialog_mobile, R.style.myDialogTheme);
        // This local mTip hides the activity's field of the same name inside this method.
        TextView mTip = (TextView) dialog.findViewById(R.id.tip);
        mTip.setVisibility(View.GONE);
        TextView mTip2 = (TextView) dialog.findViewById(R.id.tip2);
        mTip2.setText("确认要拨打电话？\n" + item.getPostOwner().getPhone());
        // The ids are crossed: the layout's btn_add acts as cancel and btn_cancel acts as confirm,
        // with their labels set to match.
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_add);
        Button btnAdd = (Button) dialog.findViewById(R.id.btn_cancel);
        btnCancel.setText("取消");
        btnAdd.setTextColor(0xff1c74d9);
        btnAdd.setText("确定");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills the number into the dialer, and the user still places the
                // call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getPostOwner().getPhone())));
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void previewPictureItem(String postImage, int index) {
        // 'path' carries the post's image string and 'index' gives the position of the tapped
        // picture.
        Intent intent = new Intent(getThisContext(), PictureShowActivity.class);
        intent.putExtra("path", postImage);
        intent.putExtra("index", index);
        startActivity(intent);
    }

    @Override
    protected String toPageName() {
        return "新邻居圈";
    }

    @Override
    public boolean handleMessage(Message msg) {
        String text = "";
        switch (msg.arg1) {
            case 1: { // 成功
                Platform obj = (Platform) msg.obj;
                text = "分享成功";
            }
            break;
            case 2: { // 失败
                // Errors are told apart by the simple class name of the exception, and both WeChat
                // client cases share one message.
                if ("WechatClientNotExistException".equals(msg.obj.getClass()
                        .getSimpleName())) {
                    text = getThisContext().getString(R.string.wechat_client_inavailable);
                } else if ("WechatTimelineNotSupportedException".equals(msg.obj
                        .getClass().getSimpleName())) {
                    text = getThisContext().getString(R.string.wechat_client_inavailable);
                } else {
                    text = getThisContext().getString(R.string.share_failed);
                }
            }
            break;
            case 3: { // 取消
                Platform plat = (Platform) msg.obj;
                text = plat.getName() + "分享取消";
            }
            break;
        }
        Toast.makeText(getThisContext(), text, Toast.LENGTH_LONG).show();
        // Returning false reports the message as not consumed.
        return false;
    }

    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onCancel(Platform plat, int action) {
        Message msg = new Message();
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform plat, int action, Throwable t) {
        // The Throwable itself becomes obj, so that handleMessage can check its class name.
        t.printStackTrace();
        Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = t;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

}
