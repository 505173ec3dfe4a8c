/*
 * Shows a property-dynamics screen for one apartment in three sections: the latest work log, up to
 * three community notices and up to three ranked staff members. After onCreate binds the views, it
 * starts a chain: a good work-log response calls updateLog, which draws the log and calls
 * updateCommunity, which sends the notice request and then calls updateStaff at once, so the
 * notice and staff requests run side by side. All three requests share one loading dialog, and all
 * three sections change the visibility of the same mTextTip view. Taps on thumbnails, notices and
 * staff slots open detail screens with data read from view tags, and the "more" rows open list
 * screens through onClick.
 */
package com.mivilia.ihome.app.propertyDynamic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.flexbox.FlexboxLayout;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.NoticeApi;
import com.mivilia.common.api.UserApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.common.PictureShowActivity;
import com.mivilia.ihome.app.community.NoticeDetailActivity;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.app.util.ShapedImageView;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.notice.HomeNoticeTo;
import com.mivilia.ihome.module.notice.NoticeFindParam;
import com.mivilia.ihome.module.owner.EmployeeTo;
import com.mivilia.ihome.module.owner.UserWorkLogFindParam;
import com.mivilia.ihome.module.owner.UserWorkLogTo;
import com.mivilia.library.utils.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class PropertyDynamicActivity extends BaseActivity implements View.OnClickListener {

    private static String TAG = PropertyDynamicActivity.class.getSimpleName();

    @InjectView(R.id.toolbar)
    protected Toolbar mToolbar;
    @InjectView(R.id.text_title)
    protected TextView mToolBarTitle;

    @InjectView(R.id.layout_work_log_more)
    protected RelativeLayout mLayoutWorkLogMore;
    @InjectView(R.id.shape_image_head)
    protected ShapedImageView mShapedImageHead;
    @InjectView(R.id.text_owner_name)
    protected TextView mTextOwnerName;
    @InjectView(R.id.text_create_on)
    protected TextView mTextCreateOn;
    @InjectView(R.id.text_deal_content)
    protected TextView mTextDealContent;
    @InjectView(R.id.flow_layout)
    protected FlexboxLayout mFlowLayout;
    @InjectView(R.id.layout_past_activity_more)
    protected RelativeLayout mLayoutPastActivitiesMore;
    @InjectView(R.id.layout_activity_group)
    protected LinearLayout mLayoutActivityGroup;
    @InjectView(R.id.layout_activity_item)
    protected RelativeLayout mLayoutActivityItem;
    @InjectView(R.id.layout_work_log)
    protected LinearLayout mLayoutWorkLog;
    @InjectView(R.id.text_tip)
    protected TextView mTextTip;
    //最佳物业人员
    @InjectView(R.id.shape_image_head_1)
    protected ShapedImageView mShapedImageView01;
    @InjectView(R.id.shape_image_head_2)
    protected ShapedImageView mShapedImageView02;
    @InjectView(R.id.shape_image_head_3)
    protected ShapedImageView mShapedImageView03;
    @InjectView(R.id.image_sort_1)
    protected ImageView mImageViewSort01;
    @InjectView(R.id.image_sort_2)
    protected ImageView mImageViewSort02;
    @InjectView(R.id.image_sort_3)
    protected ImageView mImageViewSort03;
    @InjectView(R.id.text_owner_name_1)
    protected TextView mTextOwnerName01;
    @InjectView(R.id.text_owner_name_2)
    protected TextView mTextOwnerName02;
    @InjectView(R.id.text_owner_name_3)
    protected TextView mTextOwnerName03;

    @InjectView(R.id.layout_staff_more)
    protected RelativeLayout mLayoutStaffMore;
    @InjectView(R.id.layout_staff_item)
    protected LinearLayout mLayoutStaffItem;
    @InjectView(R.id.layout_item_01)
    protected RelativeLayout mLayoutItem01;
    @InjectView(R.id.layout_item_02)
    protected RelativeLayout mLayoutItem02;
    @InjectView(R.id.layout_item_03)
    protected RelativeLayout mLayoutItem03;

    /**
     * Created by the first update that finds it null, then reused. Later updates see it non-null,
     * so they don't show it again, but each of their callbacks still dismisses it.
     */
    private CustomDialogFragment mDialogFragment;
    //工作日志
    private UserWorkLogTo mUserWorkLogTo;
    //往期活动列表
    private List<HomeNoticeTo> mNoticeToList = new ArrayList<>();
    //最佳员工
    private List<EmployeeTo> mEmployeeList = new ArrayList<>();
    //缓存图片
    private ImageLoader mImageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_dynamic);
        // inject must follow setContentView, because it finds the views in the layout that was
        // just set. Every call after it reads those fields.
        ButterKnife.inject(this);
        setToolBar();
        initView();
        updateWorkLog();
    }

    @SuppressLint("RestrictedApi")
    private void setToolBar() {
        // The toolbar's own title is blanked so that only the text in mToolBarTitle shows as the
        // title.
        mToolbar.setTitle("");
        mToolbar.setNavigationIcon(R.drawable.btn_back_v3);
        mToolBarTitle.setText("物业动态");
        // This cast works only while the toolbar's parent in the layout is a LinearLayout; any
        // other parent throws ClassCastException here. The negative margin shifts the toolbar left
        // by dp2px(this, 8) pixels.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mToolbar.getLayoutParams();
        layoutParams.leftMargin = -AndTools.dp2px(this, 8);
        mToolbar.setLayoutParams(layoutParams);
        // The toolbar must be set as the action bar before getSupportActionBar can return it. The
        // up arrow enabled here is handled in onOptionsItemSelected.
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initView() {
        // All three "more" rows share this activity as their listener, and onClick tells them
        // apart by view id.
        mLayoutWorkLogMore.setOnClickListener(this);
        mLayoutPastActivitiesMore.setOnClickListener(this);
        mLayoutStaffMore.setOnClickListener(this);
        mTextTip.setText("暂无数据");
        // The second argument puts the placeholder drawable above the text. Whether the tip is
        // shown is decided later by the response callbacks.
        mTextTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pic_default, 0, 0);
    }

    //更新工作日志
    private void updateWorkLog() {
        // Asks for the apartment's work logs starting at index 0 and keeps only the first one
        // returned.
        UserApi userApi = ApiClient.create(UserApi.class);
        UserWorkLogFindParam param = new UserWorkLogFindParam();
        param.setApartmentSid(mHelper.getSid());
        param.setIndex(0);
        if (mDialogFragment == null) {
            mDialogFragment = new CustomDialogFragment();
            mDialogFragment.show(getSupportFragmentManager(), "");
        }
        userApi.findByApartment(param, new HttpCallback<MessageTo<List<UserWorkLogTo>>>(PropertyDynamicActivity.this) {
            @Override
            public void success(MessageTo<List<UserWorkLogTo>> listMessageTo, Response response) {
                mDialogFragment.dismissAllowingStateLoss();
                // A success code of 0 is the only case that draws the log and goes on to the next
                // requests. Any other code, or a null body, only shows a toast, so the notice and
                // staff sections are then never requested; the failure callback stops the chain
                // the same way.
                if (listMessageTo != null && listMessageTo.getSuccess() == 0) {
                    if (listMessageTo.getData() != null && listMessageTo.getData().size() > 0) {
                        // Only the first entry is used. An empty list leaves mUserWorkLogTo as it
                        // was, which is still null on the onCreate path, so updateLog hides the
                        // section.
                        mUserWorkLogTo = listMessageTo.getData().get(0);
                        mTextTip.setVisibility(View.GONE);
                    } else {
                        mTextTip.setVisibility(View.VISIBLE);
                    }
                    // Called for both empty and non-empty data, so the chain goes on to notices
                    // and staff in either case.
                    updateLog();
                } else {
                    AndTools.showToast(getThisContext(), listMessageTo != null ? listMessageTo.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The dialog is dismissed before HttpCallback's own failure handling runs.
                mDialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }

    /**
     * Draws the log section from mUserWorkLogTo, or hides it when that is null, then always goes
     * on to updateCommunity.
     */
    private void updateLog() {
        if (mUserWorkLogTo != null) {
            mLayoutWorkLog.setVisibility(View.VISIBLE);
            mShapedImageHead.setmStrokeColor(0xFFEBEBEB);
            mShapedImageHead.setmStrokeWidth(1);
            if (mUserWorkLogTo.getCreatedby() != null) {
                mImageLoader.displayImage(MainApp.getImagePath(mUserWorkLogTo.getCreatedby().getIcon()), new ImageViewAware(mShapedImageHead, false), MainApp.mHeadDefault);
                // The text is the name followed by the job in brackets, and both spans cover only
                // the name. With a 3-character name and the job "Chef", the text is 3 + 6 = 9
                // characters; characters 0 to 3 get 14dip and 0xFF333333, and "(Chef)" keeps the
                // TextView's own style.
                SpannableString spannableString = new SpannableString(mUserWorkLogTo.getCreatedby().getName() + "(" + mUserWorkLogTo.getCreatedby().getJob() + ")");
                spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, mUserWorkLogTo.getCreatedby().getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(0xFF333333), 0, mUserWorkLogTo.getCreatedby().getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTextOwnerName.setText(spannableString);
            } else {
                mImageLoader.displayImage("", new ImageViewAware(mShapedImageHead, false), MainApp.mHeadDefault);
                mTextOwnerName.setText("");
            }
            if (mUserWorkLogTo.getCreatedOn() != null) {
                mTextCreateOn.setText(DateUtil.getDateString(mUserWorkLogTo.getCreatedOn(), "yyyy-MM-dd HH:mm"));
            } else {
                mTextCreateOn.setText("");
            }
            mTextDealContent.setText(mUserWorkLogTo.getLogText());
            // Old thumbnails are removed first, so calling this again does not add a second set.
            mFlowLayout.removeAllViews();
            if (mUserWorkLogTo.getSourceMap() != null) {
                // The raw cast needs getSourceMap to return a LinkedHashMap; any other Map type
                // throws ClassCastException here.
                LinkedHashMap<String, String> map = (LinkedHashMap) mUserWorkLogTo.getSourceMap();
                // The "image" entry holds image paths separated by semicolons; a null or empty
                // entry adds no thumbnails.
                if (map.get("image") != null && !TextUtils.isEmpty(map.get("image"))) {
                    String imagePaths = map.get("image");
                    String[] stringArray = imagePaths.split(";");
                    // Four thumbnails fit across the width that remains. For example, with a
                    // 1080-pixel screen and dp2px(this, 108) returning 324, size is 756 and each
                    // thumbnail is 189 by 189.
                    int size = AndTools.getScreenWidthPixels(this) - AndTools.dp2px(this, 108);
                    // The index starts at -1 and is raised at the top of the loop, so the first
                    // image gets 0.
                    int index = -1;
                    for (String image : stringArray) {
                        index++;
                        // One params object per thumbnail, so the first keeps its zero margin.
                        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(size / 4, size / 4);
                        if (index == 0) {
                            layoutParams.leftMargin = AndTools.dp2px(this, 0);
                        } else {
                            layoutParams.leftMargin = AndTools.dp2px(this, 4);
                        }
                        ShapedImageView imageView = new ShapedImageView(this);
                        imageView.setmRadius(AndTools.dp2px(this, 4));
                        imageView.setLayoutParams(layoutParams);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageView.setmShapeMode(1);
                        mImageLoader.displayImage(MainApp.getImagePath(image), new ImageViewAware(imageView, false), MainApp.mMessageDefaultIcon);
                        mFlowLayout.addView(imageView);
                        // tag_first stores the whole semicolon-joined string, not one path, and
                        // tag_second stores the position. Given "a.jpg;b.jpg;c.jpg", a tap on the
                        // second thumbnail sends that full string and index 1.
                        imageView.setTag(R.id.tag_first, imagePaths);
                        imageView.setTag(R.id.tag_second, index);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getThisContext(), PictureShowActivity.class);
                                intent.putExtra("path", (String) v.getTag(R.id.tag_first));
                                intent.putExtra("index", (int) v.getTag(R.id.tag_second));
                                startActivity(intent);
                            }
                        });
                    }
                }
            }
        } else {
            // Without a log the whole section is hidden, but the chain still continues below.
            mLayoutWorkLog.setVisibility(View.GONE);
        }
        updateCommunity();
    }

    /**
     * 查询小区的社区活动列表
     */
    private void updateCommunity() {
        // Requests type-1 notices for this apartment and user, starting at index 0.
        NoticeApi noticeApi = ApiClient.create(NoticeApi.class);
        NoticeFindParam param = new NoticeFindParam();
        param.setApartmentSid(mHelper.getSid());
        param.setIndex(0);
        param.setUserSid(mUserHelper.getSid());
        param.setType(1);
        if (mDialogFragment == null) {
            mDialogFragment = new CustomDialogFragment();
            mDialogFragment.show(getSupportFragmentManager(), "");
        }
        noticeApi.find(param, new HttpCallback<MessageTo<List<HomeNoticeTo>>>(PropertyDynamicActivity.this) {
            @Override
            public void success(MessageTo<List<HomeNoticeTo>> listMessageTo, Response response) {
                mDialogFragment.dismissAllowingStateLoss();
                if (listMessageTo != null && listMessageTo.getSuccess() == 0) {
                    // The list is cleared first, so it holds only this response's items.
                    mNoticeToList.clear();
                    if (listMessageTo.getData() != null) {
                        // Keeps at most the first three items. A response of 5 yields items 0 to
                        // 2, and a response of 2 yields both.
                        if (listMessageTo.getData().size() < 3) {
                            mNoticeToList.addAll(listMessageTo.getData());
                        } else {
                            mNoticeToList.addAll(listMessageTo.getData().subList(0, 3));
                        }
                    }
                    // With no notices, each branch sets the visibility the tip already has, so it
                    // stays as the work-log callback left it.
                    if (mNoticeToList.size() >= 1) {
                        mTextTip.setVisibility(View.GONE);
                    } else {
                        if (mTextTip.getVisibility() == View.VISIBLE) {
                            mTextTip.setVisibility(View.VISIBLE);
                        } else if (mTextTip.getVisibility() == View.GONE) {
                            mTextTip.setVisibility(View.GONE);
                        }
                    }
                    // The field list is passed in, and the parameter of the same name in
                    // updatePastActivities refers to it.
                    updatePastActivities(mNoticeToList);
                } else {
                    AndTools.showToast(getThisContext(), listMessageTo != null ? listMessageTo.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mDialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
        // Runs as soon as the notice request is queued, not from its callback. The staff request
        // therefore doesn't wait for the notices and is sent even when the notice request fails.
        updateStaff();
    }

    private void updateStaff() {
        UserApi userApi = ApiClient.create(UserApi.class);
        if (mDialogFragment == null) {
            mDialogFragment = new CustomDialogFragment();
            mDialogFragment.show(getSupportFragmentManager(), "");
        }
        // Sends the apartment sid and the user sid.
        userApi.employee(mHelper.getSid(), mUserHelper.getSid(), new HttpCallback<MessageTo<List<EmployeeTo>>>(PropertyDynamicActivity.this) {
            @Override
            public void success(MessageTo<List<EmployeeTo>> listMessageTo, Response response) {
                mDialogFragment.dismissAllowingStateLoss();
                if (listMessageTo != null && listMessageTo.getSuccess() == 0) {
                    if (listMessageTo.getData() != null) {
                        if (listMessageTo.getData().size() < 3) {
                            // Items are appended; this class never clears mEmployeeList. On the
                            // onCreate path this runs once, so the list holds at most three
                            // entries.
                            mEmployeeList.addAll(listMessageTo.getData());
                        } else {
                            mEmployeeList.addAll(listMessageTo.getData().subList(0, 3));
                        }
                    }
                    // The staff row is made visible here but never hidden, so with no staff it
                    // keeps its layout visibility.
                    if (mEmployeeList.size() > 0) {
                        mLayoutStaffItem.setVisibility(View.VISIBLE);
                        mTextTip.setVisibility(View.GONE);
                    } else {
                        if (mTextTip.getVisibility() == View.VISIBLE) {
                            mTextTip.setVisibility(View.VISIBLE);
                        } else if (mTextTip.getVisibility() == View.GONE) {
                            mTextTip.setVisibility(View.GONE);
                        }
                    }
                    updateGoodStaff(mEmployeeList);

                } else {
                    AndTools.showToast(getThisContext(), listMessageTo != null ? listMessageTo.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mDialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }

    /**
     * Fills ranked slots 1 to 3 from dataList, with slot N showing item N-1. Only sizes 1, 2 and 3
     * are drawn. For any other size only the stroke widths and the listeners are set, so no slot
     * gets tags and taps do nothing.
     */
    private void updateGoodStaff(List<EmployeeTo> dataList) {
        mShapedImageView01.setmStrokeWidth(AndTools.dp2px(this, 2));
        mShapedImageView02.setmStrokeWidth(AndTools.dp2px(this, 2));
        mShapedImageView03.setmStrokeWidth(AndTools.dp2px(this, 2));
        // Each branch gives each used slot its own stroke color and rank badge, and stores the
        // position in tag_first and the staff item in tag_second.
        if (dataList.size() == 1) {
            mImageViewSort01.setBackgroundResource(R.drawable.vector_drawable_no_one);
            mShapedImageView01.setmStrokeColor(0xFFFFD826);
            mImageLoader.displayImage(MainApp.getImagePath(dataList.get(0).getEmployee().getIcon()), new ImageViewAware(mShapedImageView01, false), MainApp.mHeadDefault);
            mTextOwnerName01.setText(dataList.get(0).getEmployee().getName());
            // INVISIBLE rather than GONE keeps the empty slots' space, so slot 1 stays in place.
            mShapedImageView02.setVisibility(View.INVISIBLE);
            mShapedImageView03.setVisibility(View.INVISIBLE);
            mImageViewSort02.setVisibility(View.INVISIBLE);
            mImageViewSort03.setVisibility(View.INVISIBLE);
            mLayoutItem01.setTag(R.id.tag_first, 0);
            mLayoutItem01.setTag(R.id.tag_second, dataList.get(0));
        } else if (dataList.size() == 2) {
            mShapedImageView01.setmStrokeColor(0xFFFFD826);
            mShapedImageView02.setmStrokeColor(0xFFD8D9DA);
            mImageViewSort01.setBackgroundResource(R.drawable.vector_drawable_no_one);
            mImageViewSort02.setBackgroundResource(R.drawable.vector_drawable_no_two);
            mImageViewSort03.setVisibility(View.INVISIBLE);
            mImageLoader.displayImage(MainApp.getImagePath(dataList.get(0).getEmployee().getIcon()), new ImageViewAware(mShapedImageView01, false), MainApp.mHeadDefault);
            mTextOwnerName01.setText(dataList.get(0).getEmployee().getName());
            mImageLoader.displayImage(MainApp.getImagePath(dataList.get(1).getEmployee().getIcon()), new ImageViewAware(mShapedImageView02, false), MainApp.mHeadDefault);
            mTextOwnerName02.setText(dataList.get(1).getEmployee().getName());
            // Slot 3's name text and tags are not set in this branch.
            mShapedImageView03.setVisibility(View.INVISIBLE);
            mLayoutItem01.setTag(R.id.tag_first, 0);
            mLayoutItem01.setTag(R.id.tag_second, dataList.get(0));
            mLayoutItem02.setTag(R.id.tag_first, 1);
            mLayoutItem02.setTag(R.id.tag_second, dataList.get(1));
        } else if (dataList.size() == 3) {
            mShapedImageView01.setmStrokeColor(0xFFFFD826);
            mShapedImageView02.setmStrokeColor(0xFFD8D9DA);
            mShapedImageView03.setmStrokeColor(0xFFFA9E1B);
            mImageViewSort01.setBackgroundResource(R.drawable.vector_drawable_no_one);
            mImageViewSort02.setBackgroundResource(R.drawable.vector_drawable_no_two);
            mImageViewSort03.setBackgroundResource(R.drawable.vector_drawable_no_three);
            mImageLoader.displayImage(MainApp.getImagePath(dataList.get(0).getEmployee().getIcon()), new ImageViewAware(mShapedImageView01, false), MainApp.mHeadDefault);
            mTextOwnerName01.setText(dataList.get(0).getEmployee().getName());
            mImageLoader.displayImage(MainApp.getImagePath(dataList.get(1).getEmployee().getIcon()), new ImageViewAware(mShapedImageView02, false), MainApp.mHeadDefault);
            mTextOwnerName02.setText(dataList.get(1).getEmployee().getName());
            mImageLoader.displayImage(MainApp.getImagePath(dataList.get(2).getEmployee().getIcon()), new ImageViewAware(mShapedImageView03, false), MainApp.mHeadDefault);
            mTextOwnerName03.setText(dataList.get(2).getEmployee().getName());
            mLayoutItem01.setTag(R.id.tag_first, 0);
            mLayoutItem01.setTag(R.id.tag_second, dataList.get(0));
            mLayoutItem02.setTag(R.id.tag_first, 1);
            mLayoutItem02.setTag(R.id.tag_second, dataList.get(1));
            mLayoutItem03.setTag(R.id.tag_first, 2);
            mLayoutItem03.setTag(R.id.tag_second, dataList.get(2));
        }
        // Listeners are attached to all three slots. A slot with no tag_first ignores taps, so
        // unused slots stay inert.
        mLayoutItem01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag(R.id.tag_first) != null) {
                    jumpDetail((Integer) v.getTag(R.id.tag_first), (EmployeeTo) v.getTag(R.id.tag_second));
                }
            }
        });
        mLayoutItem02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag(R.id.tag_first) != null) {
                    jumpDetail((Integer) v.getTag(R.id.tag_first), (EmployeeTo) v.getTag(R.id.tag_second));
                }
            }
        });
        mLayoutItem03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag(R.id.tag_first) != null) {
                    jumpDetail((Integer) v.getTag(R.id.tag_first), (EmployeeTo) v.getTag(R.id.tag_second));
                }
            }
        });
    }

    /**
     * Opens the staff detail screen with the 0-based position and the staff item as extras. A null
     * item opens nothing.
     */
    private void jumpDetail(int position, EmployeeTo to) {
        if (to != null) {
            Intent intent = new Intent(this, PropertyStaffDetailActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("EmployeeTo", to);
            startActivity(intent);
        }
    }

    /**
     * 动态填充内容
     */
    private void updatePastActivities(List<HomeNoticeTo> mNoticeToList) {
        // The tip is hidden only when there are notices; with none, its visibility is left
        // unchanged.
        if (mNoticeToList.size() > 0) {
            mTextTip.setVisibility(View.GONE);
        }
        // Old rows are removed first, so the group holds only the current list.
        mLayoutActivityGroup.removeAllViews();
        if (mNoticeToList.size() > 0) {
            mLayoutActivityItem.setVisibility(View.VISIBLE);
            for (HomeNoticeTo homeNoticeTo : mNoticeToList) {
                // Inflating with a null parent means the root layout_ attributes in text_item are
                // not applied.
                View view = getLayoutInflater().inflate(R.layout.text_item, null);
                TextView textView = (TextView) view.findViewById(R.id.text_content);
                String date = DateUtil.getDateString(homeNoticeTo.getNoticeDate(), "yyyy-MM-dd");
                // The date is in yyyy-MM-dd form, so 10 characters, followed by two spaces and the
                // title. Only those 10 date characters get the 0xFF999999 color.
                SpannableString spannableString = new SpannableString(date + "  " + homeNoticeTo.getNoticeTitle());
                spannableString.setSpan(new ForegroundColorSpan(0xFF999999), 0, date.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spannableString);
                mLayoutActivityGroup.addView(view);
                // The notice sid is stored as the tag and read back as a String when the row is
                // tapped.
                view.setTag(homeNoticeTo.getNoticeSid());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getThisContext(), NoticeDetailActivity.class);
                        intent.putExtra("sid", (String) view.getTag());
                        startActivity(intent);
                    }
                });
            }
        } else {
            mLayoutActivityItem.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in setToolBar arrives here. The super result is still returned
            // after going back.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // Only the three "more" rows use this listener; any other id is ignored.
        switch (view.getId()) {
            case R.id.layout_staff_more:
                startActivity(new Intent(this, PropertyStaffListActivity.class));
                break;
            case R.id.layout_past_activity_more:
                startActivity(new Intent(this, PastActivitiesActivity.class));
                break;
            case R.id.layout_work_log_more:
                startActivity(new Intent(this, WorkLogActivity.class));
                break;
        }
    }
}
