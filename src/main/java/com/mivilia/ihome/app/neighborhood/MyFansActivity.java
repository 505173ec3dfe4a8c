/*
 * Shows the followers of a user in a list, with a local nickname search and a follow/unfollow
 * toggle on each row. The user is either the signed-in user or the owner named by the "ownerSid"
 * intent extra. onCreate binds the views, sets up the toolbar and the search click, resolves
 * ownerSid and the title, attaches mAdapter to userList, then fetches. userList is the one shared
 * store: the fetch refills it in place, the search dialog filters from it, and addFollow updates
 * entries inside it. Row callbacks from the adapters lead either to the user's own edit page or to
 * another person's detail page.
 */
package com.mivilia.ihome.app.neighborhood;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.UserApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.neighborhood.adapter.MyFansAdapter;
import com.mivilia.ihome.app.personalCenter.EditPersonInfoActivity;
import com.mivilia.ihome.app.personalCenter.OtherPersonalDetailActivity;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialog;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.owner.OwnerFollowParam;
import com.mivilia.ihome.module.owner.OwnerFollowTo;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * @des 我的粉丝  和  他人粉丝
 */

public class MyFansActivity extends BaseActivity implements View.OnClickListener,MyFansAdapter.IOnItemClick{
    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;
    @InjectView(R.id.text_title)
    protected TextView textTitle;
    @InjectView(R.id.text_tip)
    protected TextView textTip;
    @InjectView(R.id.layout_auto_search)
    protected RelativeLayout layoutAutoSearch; //搜索框布局
    @InjectView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;
    /**
     * Given userList once in initData; every later refresh only calls notifyDataSetChanged on it.
     */
    private MyFansAdapter mAdapter = null;
    /**
     * Null until the search dialog is first opened. After that it holds the adapter of the latest
     * dialog, so addFollow can refresh the filtered rows as well.
     */
    private MyFansAdapter mSearchAdapter = null;
    /**
     * Fans fetched by setList. The search dialog filters its entries, and addFollow changes their
     * follow state in place.
     */
    private List<OwnerFollowTo> userList = new ArrayList<>();
    /**
     * Whose fans are listed. getInitIntentData replaces it with the signed-in user's sid when no
     * extra is given.
     */
    private String ownerSid ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_follow);
        // Fills the @InjectView fields; every following step touches those views, so this must
        // come first.
        ButterKnife.inject(this);
        setToolBar();
        initView();
        getInitIntentData();
        initData();
        // Runs last because it sends the ownerSid resolved above, and its callback refreshes the
        // mAdapter that initData created.
        setList();
    }

    @SuppressLint("SetTextI18n")
    private void getInitIntentData() {
        ownerSid = getIntent().getStringExtra("ownerSid");
        String genderStr = getIntent().getStringExtra("gender");
        // A missing or empty extra means the signed-in user's own fans. Otherwise the title puts
        // the "gender" extra in front of 的粉丝.
        if(TextUtils.isEmpty(ownerSid)){
            textTitle.setText("我的粉丝");
            ownerSid = mUserHelper.getSid();
        }else {
            textTitle.setText(genderStr + "的粉丝");
        }
    }

    private void initView() {
       layoutAutoSearch.setOnClickListener(this);
    }

    @SuppressLint("RestrictedApi")
    private void setToolBar() {
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.btn_back_v3);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // Shows the back arrow; tapping it arrives as android.R.id.home in
            // onOptionsItemSelected.
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initData() {
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new MyFansAdapter(this);
        mAdapter.setiOnItemClick(this);
        mAdapter.setList(userList);
        mRecyclerView.setAdapter(mAdapter);
    }
    
    /**
     * Fetches the fans of ownerSid within the current apartment, showing a progress dialog until
     * the request ends with either success or failure.
     */
    private void setList() {
        UserApi api = ApiClient.create(UserApi.class);
        OwnerFollowParam param = new OwnerFollowParam();
        param.setOperation(0); // 粉丝  0   关注  1
        param.setUserSid(mUserHelper.getSid()); //当前用户
        param.setOwnerSid(ownerSid); // 粉丝或关注下用户
        param.setApartmentSid(mHelper.getSid()); // 小区
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        api.followers(param, new HttpCallback<MessageTo<List<OwnerFollowTo>>>() {
            @Override
            public void success(MessageTo<List<OwnerFollowTo>> listMessageTo, Response response) {
                // dismissAllowingStateLoss avoids an exception if the response arrives after the
                // activity has saved its state.
                dialogFragment.dismissAllowingStateLoss();
                if(listMessageTo!= null && listMessageTo.getSuccess() == 0){
                    // Code 0 means accepted. The list is cleared first so a repeated fetch does
                    // not duplicate rows, and a null payload leaves it empty.
                    MyFansActivity.this.userList.clear();
                    if(listMessageTo.getData() != null){
                        MyFansActivity.this.userList.addAll(listMessageTo.getData());
                    }
                    // The empty-state tip is shown only when no fans came back.
                    if(MyFansActivity.this.userList.size() == 0){
                        textTip.setVisibility(View.VISIBLE);
                    }else {
                        textTip.setVisibility(View.GONE);
                    }
                    mAdapter.notifyDataSetChanged();
                }else{
                    // A non-zero code or a null body shows the server message, or null, as a toast
                    // and leaves userList unchanged.
                    AndTools.showToast(getThisContext(),listMessageTo!=null?listMessageTo.getMessage():null);
                }
            }
            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                // Hands the error on to HttpCallback's own handling once the progress dialog is
                // closed.
                super.failure(error);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // The toolbar back arrow acts like the system back button; the item is still
                // passed on to the superclass.
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // The inline search box is hidden while the search dialog is open. The dialog's cancel
        // button, its outer layout or cancelling the dialog shows it again.
        switch (view.getId()){
            case R.id.layout_auto_search:
                layoutAutoSearch.setVisibility(View.GONE);
                dialogShowSearch();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new dialog on every open, with its own result list and adapter that are filled from
     * userList.
     */
    private void dialogShowSearch() {
        final List<OwnerFollowTo> followList = new ArrayList<>();
        final CustomDialog dialog = new CustomDialog(this,R.layout.dialog_search_follow,R.style.myDialogTheme);
        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.layout);
        final EditText editSearch = (EditText) dialog.findViewById(R.id.edit_search);
        TextView btnCancel = (TextView) dialog.findViewById(R.id.btn_cancel);
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recycler_view);
        editSearch.requestFocus();
        RecyclerView.LayoutManager  layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        final MyFansAdapter myFansAdapter = new MyFansAdapter(this);
        // Kept so that addFollow can refresh follow buttons shown in the dialog's results.
        mSearchAdapter = myFansAdapter;
        myFansAdapter.setiOnItemClick(this);
        myFansAdapter.setList(followList);
        recyclerView.setAdapter(myFansAdapter);
        // The cancel button and the outer layout both restore the inline search box and hide the
        // keyboard before dismissing.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutAutoSearch.setVisibility(View.VISIBLE);
                AndTools.hideKeyboard(getThisContext(),editSearch);
                dialog.dismiss();
            }
        });
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutAutoSearch.setVisibility(View.VISIBLE);
                AndTools.hideKeyboard(getThisContext(),editSearch);
                dialog.dismiss();
            }
        });
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String string = charSequence.toString();
                // Results are rebuilt on every keystroke by case-sensitive substring match on the
                // nickname. With nicknames "Anna", "Ann" and "Bob", typing "Ann" keeps the first
                // two. The results are the same objects as in userList, so follow changes made
                // there show here too.
                followList.clear();
                for(OwnerFollowTo to:userList){
                    if(to.getNickname().contains(string)){
                        followList.add(to);
                    }
                }
                // An empty query matches every nickname, so the results are cleared to show
                // nothing instead.
                if(TextUtils.isEmpty(string)){
                    followList.clear();
                }
                myFansAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Runs only when the dialog is cancelled, for example by back, and not on dismiss(). That
        // is why the two click handlers above restore the search box themselves.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                layoutAutoSearch.setVisibility(View.VISIBLE);
                AndTools.hideKeyboard(getThisContext(),editSearch);
            }
        });
        dialog.show();
    }

    @Override
    public void onItemClickListener(String id) {
       goToActivity(id);
    }

    /**
     * The signed-in user's own id opens the edit-profile screen; any other id opens that person's
     * detail screen. Either screen receives the id as "ownerSid".
     */
    private void goToActivity(String id) {
        Intent intent;
        if(TextUtils.equals(mUserHelper.getSid(),id)){
            intent = new Intent(this, EditPersonInfoActivity.class);
        }else {
            intent = new Intent(this, OtherPersonalDetailActivity.class);
        }
        intent.putExtra("ownerSid",id);
        startActivity(intent);
    }

    /**
     * Toggles following for one row's owner. When the server accepts, the returned follow state is
     * copied onto the matching entry in userList.
     */
    @Override
    public void addFollow(final OwnerFollowTo follow) {
        UserApi api = ApiClient.create(UserApi.class);
        OwnerFollowParam param = new OwnerFollowParam();
        param.setApartmentSid(mHelper.getSid());
        param.setUserSid(mUserHelper.getSid());
        if(follow.getFollow()== 0){ // 原来 未关注  现在 需要关注
            // Here operation 1 means follow and 0 means unfollow. These are the same codes setList
            // uses to pick following or fans.
            param.setOperation(1);
        }else { // 原来已关注  现在需要取消关注
            param.setOperation(0);
        }
        param.setOwnerSid(follow.getOwnerSid());
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        api.attentionOwner(param, new HttpCallback<MessageTo<OwnerFollowTo>>() {
            @Override
            public void success(MessageTo<OwnerFollowTo> to, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                if(to != null && to.getSuccess() == 0){
                    // Only the first entry whose ownerSid matches is updated. The search results
                    // share these objects, so both adapters are refreshed.
                    for(OwnerFollowTo followTo: userList){
                        if(TextUtils.equals(followTo.getOwnerSid(),follow.getOwnerSid())){
                            followTo.setFollow(to.getData().getFollow());
                            break;
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // Null when the search dialog has never been opened.
                    if(mSearchAdapter != null){
                        mSearchAdapter.notifyDataSetChanged();
                    }
                }else {
                    AndTools.showToast(MyFansActivity.this,to==null? null :to.getMessage());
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
    public void personDetail(String ownerSid) {
        // Avatar taps lead to the same navigation as row clicks.
        goToActivity(ownerSid);
    }

}
