/*
 * Lists the users a person follows, with a local nickname search and a follow/unfollow toggle on
 * each row. The person is either the signed-in user or the owner given by the "ownerSid" extra.
 * onCreate binds the views, sets up the toolbar and the search click, resolves ownerSid and the
 * title, builds mAdapter over userList, then fetches. userList is the single shared store: setList
 * refills it in place, the search dialog filters it into its own list, and addFollow updates
 * entries inside it. Both adapters are built in mode 1 when viewing someone else's follows and in
 * mode 0 for the user's own.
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
import com.mivilia.ihome.app.neighborhood.adapter.MyFollowAdapter;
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
 * @des 关注
 */

public class MyFollowActivity extends BaseActivity implements View.OnClickListener,MyFollowAdapter.IOnItemClick {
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
     * Followed users fetched by setList. The search dialog filters its entries, and addFollow
     * changes their follow state in place.
     */
    private List<OwnerFollowTo> userList = new ArrayList<>();
    /**
     * Given userList once in initData; every later refresh only calls notifyDataSetChanged on it.
     */
    private MyFollowAdapter mAdapter = null;
    /**
     * Null until the search dialog is first opened. After that it holds the latest dialog's
     * adapter, so addFollow can refresh the filtered rows.
     */
    private MyFollowAdapter searchAdapter = null;
    /**
     * Whose follows are listed. getInitIntent replaces it with the signed-in user's sid when no
     * extra is given.
     */
    private String  ownerSid= "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_follow);
        // Fills the @InjectView fields; every following step touches those views, so this must
        // come first.
        ButterKnife.inject(this);
        setToolBar();
        initView();
        getInitIntent();
        initData();
        // Runs last because it sends the ownerSid resolved above, and its callback refreshes the
        // mAdapter that initData built.
        setList();
    }

    @SuppressLint("SetTextI18n")
    private void getInitIntent() {
        ownerSid = getIntent().getStringExtra("ownerSid");
        String genderStr = getIntent().getStringExtra("gender");
        // A missing or empty extra means the signed-in user's own follows. Otherwise the title
        // puts the "gender" extra in front of 的关注.
        if(TextUtils.isEmpty(ownerSid)){
            textTitle.setText("我的关注");
            ownerSid = mUserHelper.getSid();
        }else {
            textTitle.setText(genderStr + "的关注");
        }
    }

    @SuppressLint("RestrictedApi")
    private void setToolBar() {
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.btn_back_v3);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            // Shows the back arrow; tapping it arrives as android.R.id.home in
            // onOptionsItemSelected.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initView() {
       layoutAutoSearch.setOnClickListener(this);
    }

    private void initData() {
        RecyclerView.LayoutManager  mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Re-reads the extra instead of using ownerSid. By now getInitIntent has filled ownerSid
        // with the signed-in user's sid when the extra was empty, so only the extra tells the
        // user's own list (mode 0) from another user's list (mode 1).
        String stringExtra = getIntent().getStringExtra("ownerSid");
        if(!TextUtils.isEmpty(stringExtra)){
            mAdapter = new MyFollowAdapter(this,1);
        }else {
            mAdapter = new MyFollowAdapter(this,0);
        }
        mAdapter.setiOnItemClick(this);
        mAdapter.setList(userList);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Fetches the users that ownerSid follows within the current apartment, showing a progress
     * dialog until the request ends with either success or failure.
     */
    private void setList() {
        UserApi api = ApiClient.create(UserApi.class);
        OwnerFollowParam param = new OwnerFollowParam();
        param.setUserSid(mUserHelper.getSid());
        param.setApartmentSid(mHelper.getSid());
        param.setOperation(1); // 关注  1  粉丝 0
        param.setOwnerSid(ownerSid);
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        api.following(param, new HttpCallback<MessageTo<List<OwnerFollowTo>>>() {
            @Override
            public void success(MessageTo<List<OwnerFollowTo>> listMessageTo, Response response) {
                // dismissAllowingStateLoss avoids an exception if the response arrives after the
                // activity has saved its state.
                dialogFragment.dismissAllowingStateLoss();
                if(listMessageTo!= null && listMessageTo.getSuccess() == 0){
                    // Cleared first so a repeated fetch does not duplicate rows.
                    userList.clear();
                    // The tip shows for a null or empty payload and hides otherwise. For example,
                    // an empty data list leaves userList empty with the tip visible.
                    if(listMessageTo.getData() != null && listMessageTo.getData().size() != 0){
                        textTip.setVisibility(View.GONE);
                        userList.addAll(listMessageTo.getData());
                    }else {
                        textTip.setVisibility(View.VISIBLE);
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
        // The inline search box is hidden while the dialog is open. The dialog's cancel button, its
        // outer layout or cancelling the dialog restores it.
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
        MyFollowAdapter myFollowAdapter;
        // Chooses the same adapter mode as the main list, using the same test on the extra.
        String stringExtra = getIntent().getStringExtra("ownerSid");
        if(!TextUtils.isEmpty(stringExtra)){
            myFollowAdapter = new MyFollowAdapter(this,1);
        }else {
            myFollowAdapter = new MyFollowAdapter(this,0);
        }
        myFollowAdapter.setiOnItemClick(this);
        myFollowAdapter.setList(followList);
        recyclerView.setAdapter(myFollowAdapter);
        // Kept so that addFollow can refresh follow buttons shown in the dialog's results.
        searchAdapter = myFollowAdapter;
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
        // A final copy for the text watcher below to capture.
        final MyFollowAdapter finalMyFollowAdapter = myFollowAdapter;
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Results are rebuilt on every keystroke by case-sensitive substring match on the
                // nickname. With nicknames "Anna", "Ann" and "Bob", typing "Ann" keeps the first
                // two. The results are the same objects as in userList, so follow changes made
                // there show here too.
                String string = charSequence.toString();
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
                finalMyFollowAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Only restores the search box. dismiss() from the two handlers above does not trigger
        // this listener, so those handlers restore the box themselves.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                layoutAutoSearch.setVisibility(View.VISIBLE);
            }
        });
        // Lets back and a touch outside the dialog cancel it, which runs the cancel listener
        // above.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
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
        dialogFragment.show(getSupportFragmentManager(),"");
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
                    if(searchAdapter != null){
                        searchAdapter.notifyDataSetChanged();
                    }
                }else {
                    AndTools.showToast(getThisContext(),to==null? null :to.getMessage());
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
