/*
 * Shows the apartment's staff as a single list fetched in one request, lets the user like or
 * unlike an employee, and opens a detail screen when a row is tapped. Each refresh calls setList,
 * which asks the employee endpoint for data using the apartment sid from mHelper and the user sid
 * from mUserHelper. The reply refills mEmployeeList in place, and the adapter was given that list,
 * so one notifyDataSetChanged redraws the rows. thumbUp is the IThumbUp callback registered on the
 * adapter. It sends a like request while a progress dialog is shown, then updates the liked flag
 * and like count of the matching rows locally instead of reloading the list.
 */
package com.mivilia.ihome.app.propertyDynamic;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.UserApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseListActivity;
import com.mivilia.ihome.app.propertyDynamic.adapter.PropertyStaffAdapter;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.owner.EmployeeGoodParam;
import com.mivilia.ihome.module.owner.EmployeeGoodTo;
import com.mivilia.ihome.module.owner.EmployeeTo;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 员工风采
 *
 * @ClassName: PropertyStaffListActivity
 */
public class PropertyStaffListActivity extends BaseListActivity<EmployeeTo> implements PropertyStaffAdapter.IThumbUp {

    private String TAG = PropertyStaffListActivity.class.getSimpleName();
    private PropertyStaffAdapter mAdapter;
    private List<EmployeeTo> mEmployeeList = new ArrayList<>();

    @Override
    protected void setToolBar() {
        super.setToolBar();
        //改变工具栏布局
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mToolbar.getLayoutParams();
        // A negative left margin of 8 dp moves the toolbar that far left of where the base layout
        // places it. dp2px converts the value to pixels for this screen's density.
        layoutParams.leftMargin = -AndTools.dp2px(this, 8);
        mToolbar.setLayoutParams(layoutParams);
    }

    @Override
    protected void initView() {
        super.initView();
        // Empty-state tip. setList shows or hides it according to the size of the list after a
        // successful reply.
        textTip.setText("暂无数据");
        textTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pic_default, 0, 0);
    }

    @Override
    protected void initIntent() {
        super.initIntent();
    }

    @Override
    protected void initData() {
        super.initData();
        mToolBarTitle.setText("员工风采");
        // The whole list arrives in one response with no paging, so load-more is switched off here
        // and moreList is left empty to match.
        mPullLoadMoreRecyclerView.setPushRefreshEnable(false);
        mPullLoadMoreRecyclerView.setHasMore(false);
        mPullLoadMoreRecyclerView.setIsLoadMore(false);

        mAdapter = new PropertyStaffAdapter(this);
        // The adapter gets mEmployeeList itself. setList only clears and refills this list and
        // then notifies the adapter, so it must keep working on this same instance.
        mAdapter.setList(mEmployeeList);
        mAdapter.setIThumbUp(this);
        mPullLoadMoreRecyclerView.setAdapter(mAdapter);
    }


    @Override
    protected void refreshList() {
        // Pull-to-refresh reloads the whole list from the server.
        setList();
    }

    @Override
    protected void moreList() {

    }

    private void setList() {

        UserApi api = ApiClient.create(UserApi.class);
        api.employee(mHelper.getSid(), mUserHelper.getSid(), new HttpCallback<MessageTo<List<EmployeeTo>>>(this) {
            @Override
            public void success(MessageTo<List<EmployeeTo>> messageTo, Response response) {
                // Stops the refresh indicator before the reply is checked, so it ends on both the
                // success path and the error path.
                refreshOrLoaderMoreComplete();
                // The list is cleared before the success code is checked. A rejected reply
                // therefore leaves no rows, and both branches notify the adapter so the screen
                // matches the empty list.
                mEmployeeList.clear();
                // A success code of 0 means the request worked. Any other code, or a null message,
                // goes to the else branch, which shows the server's message, or null when there is
                // no message at all.
                if (messageTo != null && messageTo.getSuccess() == 0) {//成功
                    if (messageTo.getData() != null) {
                        mEmployeeList.addAll(messageTo.getData());
                    }
                    // A null or empty data list shows the empty tip. Any rows hide it.
                    if (mEmployeeList.size() == 0) {
                        textTip.setVisibility(View.VISIBLE);
                    } else {
                        textTip.setVisibility(View.GONE);
                    }

                    mAdapter.notifyDataSetChanged();
                } else {//失败
                    mAdapter.notifyDataSetChanged();
                    AndTools.showToast(getThisContext(), messageTo != null ? messageTo.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                refreshOrLoaderMoreComplete();
                // Stops the refresh indicator and then leaves error handling to HttpCallback's own
                // failure method.
                super.failure(error);
            }
        });
    }

    @Override
    public void thumbUp(final EmployeeTo tag) {
        // A null tag sends no request.
        if (tag != null) {
            EmployeeGoodParam good = new EmployeeGoodParam();
            // The like request carries the tapped employee's sid, the current user's sid and the
            // apartment sid.
            good.setEmployeeSid(tag.getEmployee().getSid());
            good.setUserSid(mUserHelper.getSid());
            good.setApartmentSid(mHelper.getSid());

            UserApi api = ApiClient.create(UserApi.class);
            // The progress dialog is dismissed in both success and failure.
            // dismissAllowingStateLoss avoids the exception that a plain dismiss throws if the
            // reply arrives after the activity's state was saved.
            final CustomDialogFragment dialogFragment = new CustomDialogFragment();
            dialogFragment.show(getSupportFragmentManager(), "");

            api.good(good, new HttpCallback<MessageTo<EmployeeGoodTo>>(this) {
                @Override
                public void success(MessageTo<EmployeeGoodTo> messageTo, Response response) {
                    dialogFragment.dismissAllowingStateLoss();
                    if (messageTo != null && messageTo.getSuccess() == 0) {//成功

                        // The same endpoint toggles the like. Non-null data is taken as a like
                        // added and null data as a like removed. Example: an unliked row with a
                        // count of 5 becomes liked with 6; a second call that returns null data
                        // brings it back to 5 and unliked.
                        if (messageTo.getData() != null) {
                            AndTools.showToast(getThisContext(), "点赞成功");
                            // Rows are matched by employee sid rather than by object identity.
                            // Every entry with that sid is updated, even when tag is not the same
                            // object as the one in mEmployeeList.
                            for (EmployeeTo employee : mEmployeeList) {
                                if (TextUtils.equals(employee.getEmployee().getSid(), tag.getEmployee().getSid())) {
                                    employee.setGood(true);
                                    int goodCount = employee.getGoodCount();
                                    goodCount++;
                                    employee.setGoodCount(goodCount);
                                }
                            }
                        } else {
                            AndTools.showToast(getThisContext(), "取消点赞");
                            for (EmployeeTo employee : mEmployeeList) {
                                if (TextUtils.equals(employee.getEmployee().getSid(), tag.getEmployee().getSid())) {
                                    int goodCount = employee.getGoodCount();
                                    goodCount--;
                                    employee.setGoodCount(goodCount);
                                    employee.setGood(false);
                                }
                            }
                        }
                        // A single notify after the loop redraws every changed row.
                        mAdapter.notifyDataSetChanged();
                    } else {//失败
                        AndTools.showToast(getThisContext(), messageTo != null ? messageTo.getMessage() : null);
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

    @Override
    public void onItemClickLister(int position, EmployeeTo item) {
        if (item != null) {
            // The whole item is passed under the key "EmployeeTo" together with its position. For
            // putExtra to accept it, EmployeeTo must be Serializable or Parcelable.
            Intent intent = new Intent(this, PropertyStaffDetailActivity.class);
            intent.putExtra("EmployeeTo", item);
            intent.putExtra("position", position);
            startActivity(intent);
        }

    }
}
