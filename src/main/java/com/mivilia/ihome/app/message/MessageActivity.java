/*
 * Shows the user's notification messages in a paged, pull-to-refresh list, and lets the user
 * filter them by category, open them, mark them read and delete them. setToolBar builds a category
 * popup once, and the popup's choices are copied into type when confirm is pressed. loaderData
 * sends type with the page index, then rebuilds messageList and the category list from each reply.
 * Tapping a message routes by its numeric source tag to a detail screen and then reports the
 * message read; delete removes it on the server and then locally. The popup's dismiss listener
 * finishes the activity, so the filter button, confirm button and back key each detach it before
 * closing the popup.
 */
package com.mivilia.ihome.app.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.InjectView;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.UserApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_Activity;
import com.mivilia.ihome.app.activity.HomeActiveDetailActivity;
import com.mivilia.ihome.app.aiKiaHut.OrderDetailActivity;
import com.mivilia.ihome.app.apartment.MyApartmentActivity;
import com.mivilia.ihome.app.base.BaseListActivity;
import com.mivilia.ihome.app.commonInterface.OnItemClickListener;
import com.mivilia.ihome.app.community.NoticeDetailActivity;
import com.mivilia.ihome.app.door.MyEntranceCardActivity;
import com.mivilia.ihome.app.express.AppointmentExpressActivity;
import com.mivilia.ihome.app.guest.MyGuestActivity;
import com.mivilia.ihome.app.home.WebViewActivity;
import com.mivilia.ihome.app.message.adapter.MessageAdapter;
import com.mivilia.ihome.app.message.adapter.MessageCategoryAdapter;
import com.mivilia.ihome.app.model.MessageCategory;
import com.mivilia.ihome.app.neighborhood.NeighborhoodDetailActivity;
import com.mivilia.ihome.app.payment.PaymentDetailActivity;
import com.mivilia.ihome.app.property.LeaveMessageActivity;
import com.mivilia.ihome.app.property.ProblemDetailActivity;
import com.mivilia.ihome.app.ticket.TicketTableActivity;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.app.util.FullGridLayoutManager;
import com.mivilia.ihome.app.vote.VoteDetailActivity;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.owner.UserMessageFindParam;
import com.mivilia.ihome.module.owner.UserMessageTo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class MessageActivity extends BaseListActivity<UserMessageTo> implements View.OnClickListener, OnItemClickListener<UserMessageTo>,
        MessageAdapter.IUserMessage, PopupWindow.OnDismissListener {

    /**
     * Reset and confirm buttons inside the category popup, found in setToolBar rather than by
     * injection.
     */
    private TextView mTextReset;
    private TextView mTextConfirm;

    @InjectView(R.id.text_right)
    protected TextView mTextRight;
    @InjectView(R.id.text_tip)
    protected TextView mTextTip;

    /**
     * Zero-based page last requested. refreshList resets it to 0, moreList increments it before
     * loading, and a failed later page steps it back.
     */
    private int pagerIndex = 0;
    /**
     * Messages shown by mAdapter, set as its list in initData. A reply for page 0 replaces the
     * content, and later pages append to it.
     */
    private List<UserMessageTo> messageList =  new ArrayList<>();
    private MessageAdapter mAdapter = null;
    private PopupWindow mPopupWindow;
    /**
     * Selected category values sent as the types filter in every loaderData request. It is rebuilt
     * only when the popup's confirm button is pressed.
     */
    private List<String> type = new ArrayList<>();
    private MessageCategoryAdapter mMessageCategoryAdapter;
    /**
     * Categories parsed from the reply tag and shown in the popup grid. Each entry's isSelect is 1
     * when chosen and 0 otherwise. An entry with an empty value is exclusive: choosing it clears
     * every other choice.
     */
    private ArrayList< MessageCategory> mCategoryArrayList = new ArrayList<>();
    /**
     * Columns in the popup's category grid.
     */
    private int spanCount = 4;

    @Override
    protected void setToolBar() {
        super.setToolBar();
        mTextRight.setVisibility(View.VISIBLE);
        mTextRight.setBackgroundResource(R.drawable.btn_sifting);
        mTextRight.setOnClickListener(this);

        mTextTip.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.pic_message_default,0,0);
        mTextTip.setText("新消息都会在这里呈现哦~");

        View vi = getLayoutInflater().inflate(R.layout.message_category_pop_window, null);
        RecyclerView mRecyclerView = (RecyclerView) vi.findViewById(R.id.recycler_view);

        mTextReset = (TextView) vi.findViewById(R.id.text_reset);
        mTextConfirm = (TextView) vi.findViewById(R.id.text_confirm);

        mTextReset.setOnClickListener(this);
        mTextConfirm.setOnClickListener(this);

        mRecyclerView.setLayoutManager(new FullGridLayoutManager(this,  spanCount));
        mMessageCategoryAdapter = new MessageCategoryAdapter(this);

        mMessageCategoryAdapter.setOnItemClickListener(new OnItemClickListener<MessageCategory>() {
            @Override
            public void onItemClick(MessageCategory messageCategory) {

                // A concrete category toggles between 0 and 1 and deselects any empty-value entry
                // met before it; the loop stops at the first match. Example: tapping an unselected
                // category with value "3" sets it to 1, and tapping it again sets it back to 0.
                if(!TextUtils.isEmpty(messageCategory.getValue())){

                    for (MessageCategory mMessageCategory : mCategoryArrayList) {
                        if(TextUtils.isEmpty(mMessageCategory.getValue())){
                            mMessageCategory.setIsSelect(0);
                        }
                        if(TextUtils.equals(mMessageCategory.getValue(), messageCategory.getValue())){
                            if(mMessageCategory.getIsSelect() == 0){
                                mMessageCategory.setIsSelect(1);
                            }else{
                                mMessageCategory.setIsSelect(0);
                            }
                            break;
                        }
                    }

                }else{

                    // The empty-value entry was tapped, so it becomes the only selected entry
                    // whatever its previous state.
                    for (MessageCategory mMessageCategory : mCategoryArrayList) {
                        if(TextUtils.isEmpty(mMessageCategory.getValue())){
                            mMessageCategory.setIsSelect(1);
                        }else {
                            mMessageCategory.setIsSelect(0);
                        }
                    }
                }
                mMessageCategoryAdapter.notifyDataSetChanged();
            }
        });

        mMessageCategoryAdapter.setList(mCategoryArrayList);
        mMessageCategoryAdapter.notifyDataSetChanged();

        mRecyclerView.setAdapter(mMessageCategoryAdapter);

        // -1 is MATCH_PARENT for both width and height, and false makes the popup window
        // non-focusable.
        mPopupWindow = new PopupWindow(vi, -1, -1, false);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // While attached, this listener finishes the whole activity when the popup closes (see
        // onDismiss).
        mPopupWindow.setOnDismissListener(this);
    }

    @Override
    protected void refreshList() {
        // Pull-to-refresh always restarts from page 0, so the old list is cleared when the reply
        // arrives.
        pagerIndex = 0;
        loaderData(pagerIndex);
    }

    @Override
    protected void moreList() {
        // The index is advanced before the request, and loaderData steps it back if this page
        // fails.
        pagerIndex++;
        loaderData(pagerIndex);
    }

    @Override
    protected void initIntent() {
        super.initIntent();
    }

    @Override
    protected void initData() {
        super.initData();
        mToolBarTitle.setText("通知消息");
        // The adapter reports item taps to onItemClick and delete requests to delete, both through
        // this activity.
        mAdapter = new MessageAdapter(this);
        mAdapter.setList(messageList);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setIUserMessage(this);
        mPullLoadMoreRecyclerView.setAdapter(mAdapter);
    }

    /**
     *  加载数据
     */
    private void loaderData(final int index){

        // Requests one page of messages for the current apartment and user, filtered by type. On
        // success for page 0, messageList and the category list are cleared before the new data is
        // added.
        UserApi api = ApiClient.create(UserApi.class);
        UserMessageFindParam param = new UserMessageFindParam();
        param.setIndex(index);
        param.setApartmentSid(mHelper.getSid());
        param.setUserSid(mUserHelper.getSid());
        param.setTypes(type);

        api.findUserMessageList(param, new HttpCallback<MessageTo<List<UserMessageTo>>>(getThisContext()){

            @Override
            public void success(MessageTo<List<UserMessageTo>> msg, Response response) {

                // Ends the pull or load-more spinner first, for success and error replies alike.
                refreshOrLoaderMoreComplete();

                // getSuccess() == 0 marks a successful reply. Any other reply, or a null one,
                // shows the server message as a toast instead.
                if(msg != null && msg.getSuccess() == 0){

                    if(index == 0){
                        messageList.clear();
                        mCategoryArrayList.clear();
                    }

                    // Unchecked cast: the tag must hold a list of string maps, read by the keys
                    // name and value. A missing key leaves that category field unset.
                    ArrayList<LinkedHashMap<String , String>> mPeriodList = (ArrayList<LinkedHashMap<String, String>>) msg.getTag();
                    if (null != mPeriodList && mPeriodList.size() > 0) {

                        for (Map<String, String> map : mPeriodList) {
                            MessageCategory mMessageCategory = new MessageCategory();

                            if (map.get("name") != null) {
                                mMessageCategory.setName(map.get("name"));
                            }

                            if (map.get("value") != null) {
                                mMessageCategory.setValue(map.get("value"));
                            }

                            mCategoryArrayList.add(mMessageCategory);

                        }

                        // Restores the selection after the rebuild, so the popup keeps the
                        // confirmed filter: each value in type marks every category with an equal
                        // value.
                        for (String value : type) {

                            for (MessageCategory mMessageCategory : mCategoryArrayList) {

                                if(TextUtils.equals(value, mMessageCategory.getValue())){
                                    mMessageCategory.setIsSelect(1);
                                }

                            }

                        }

                        mMessageCategoryAdapter.notifyDataSetChanged();
                    }


                    if(msg.getData() != null){
                        messageList.addAll(msg.getData());
                    }


                    // The tip appears only when page 0 comes back empty; an empty later page keeps
                    // the list already shown.
                    if(index == 0 && messageList.size() ==0){
                        mTextTip.setVisibility(View.VISIBLE);
                    }else{
                        mTextTip.setVisibility(View.GONE);
                    }


                    mAdapter.notifyDataSetChanged();

                }else{
                    // Rolls the page back so the next moreList asks for the same page again.
                    // Example: page 2 fails, pagerIndex goes from 2 to 1, and the next moreList
                    // requests 2. The pagerIndex == index check skips this if a refresh has reset
                    // the counter in the meantime.
                    if(index > 0 && pagerIndex == index){ pagerIndex--; }
                    AndTools.showToast(getThisContext(),msg != null ? msg.getMessage(): null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                refreshOrLoaderMoreComplete();
                // Same rollback as for an unsuccessful reply, then the base callback handles the
                // error.
                if(index > 0 && pagerIndex == index){ pagerIndex--; }
                super.failure(error);
            }
        });
    }

    @Override
    protected Context getThisContext() {
        return this;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(final UserMessageTo info) {

        // Messages without a source tag do nothing and are not marked read. The tag must be a
        // decimal integer string, because Integer.parseInt throws otherwise. Each listed value
        // opens its own screen, mostly passing the source sid under a key specific to that screen.
        // Any other value opens nothing.
        if(!TextUtils.isEmpty(info.getMsgSourceTag())){

            switch (Integer.parseInt(info.getMsgSourceTag())) {

                case 1:
                    // isNewOrder tells the detail screen which id it received: 1 for the
                    // send-orders id, 0 for the source sid.
                    Intent intent_two = new Intent(getThisContext(),ProblemDetailActivity.class);

                    if(info.getMsgSourceSid() == null || info.getMsgSourceSid().equals("")){ // 如果有物业Sid，则使用，没有物业Sid，使用发单Sid
                        intent_two.putExtra("sid",info.getSendOrdersId());
                        intent_two.putExtra("isNewOrder",1);
                    }else {
                        intent_two.putExtra("sid",info.getMsgSourceSid());
                        intent_two.putExtra("isNewOrder",0);
                    }

                    startActivity(intent_two);
                    break;
                case 3:
                    Intent intent_three = new Intent(getThisContext(), NoticeDetailActivity.class);
                    intent_three.putExtra("sid",info.getMsgSourceSid());
                    startActivity(intent_three);
                    break;
                case 5:
                    Intent intent_five = new Intent(getThisContext(),MyApartmentActivity.class);
                    startActivity(intent_five);
                    break;
                case 6:
                    Intent intent_six = new Intent(getThisContext(), AppointmentExpressActivity.class);
                    intent_six.putExtra("expressSid",info.getMsgSourceSid());
                    startActivity(intent_six);
                    break;
                case 7:
                    Intent intent_seven = new Intent(getThisContext(), PaymentDetailActivity.class);
                    intent_seven.putExtra("billSid",info.getMsgSourceSid());
                    startActivity(intent_seven);
                    break;
                case 8:
                    Intent intent_eight = new Intent(getThisContext(), VoteDetailActivity.class);
                    intent_eight.putExtra("voteSid",info.getMsgSourceSid());
                    startActivity(intent_eight);
                    break;
                case 9:
                    Intent intent_nine = new Intent(getThisContext(), LeaveMessageActivity.class);
                    intent_nine.putExtra("Sid",info.getMsgSourceSid());
                    startActivity(intent_nine);
                    break;
                case 10:
                    // Here the source sid itself is passed as the page URL.
                    Intent intent_ten = new Intent(getThisContext(), WebViewActivity.class);
                    intent_ten.putExtra("url",info.getMsgSourceSid());
                    startActivity(intent_ten);
                    break;
                case 11:

                    Intent intent_eleven = new Intent(getThisContext(), MyEntranceCardActivity.class);
                    startActivity(intent_eleven);
                    break;
                case 13:
                    Intent intent_thirteen = new Intent(getThisContext(),NeighborhoodDetailActivity.class);
                    intent_thirteen.putExtra("postSid", info.getMsgSourceSid());
                    startActivity(intent_thirteen);
                    break;
                case 14:
                    Intent mIntentActive = new Intent( getThisContext(),HomeActiveDetailActivity.class );
                    mIntentActive.putExtra("activitySid", info.getMsgSourceSid());
                    startActivity(mIntentActive);
                    break;
                case 15:
                    Intent mIntentTicket = new Intent( getThisContext(),TicketTableActivity.class );
                    // Opens the ticket table at TicketTableActivity.CURRENT_INDEX rather than at a
                    // single item.
                    mIntentTicket.putExtra("value",TicketTableActivity.CURRENT_INDEX);
                    startActivity(mIntentTicket);
                    break;
                case 16:
                    Intent mOrderDetail = new Intent( getThisContext(),OrderDetailActivity.class );
                    mOrderDetail.putExtra("orderSid", info.getMsgSourceSid());
                    startActivity(mOrderDetail);
                    break;
                case 17:
                    Intent mIntentGuest = new Intent( getThisContext(),MyGuestActivity.class );
                    startActivity(mIntentGuest);
                    break;

                case 18:
                    Intent mIntentIntelligentMeow = new Intent(MessageActivity.this, IntelligentMeow_Activity.class);
                    // An empty Bundle is attached, so this screen gets no message data.
                    Bundle mIntelligentMeowBundle = new Bundle();
                    mIntentIntelligentMeow.putExtras(mIntelligentMeowBundle);
                    startActivity(mIntentIntelligentMeow);
                    break;
                case 19:
                    // Builds the web page URL from the server base URL, the apartment sid and the
                    // user sid. Example: base B, apartment a1, user u1 and source s9 give
                    // B/app/a1/u1/android/ps-home-service-detail?serviceSid=s9.
                    String url = String.format("%s/app/%s/%s/android/%s", getString(R.string.server_base_url),
                            mHelper.getSid(), mUserHelper.getSid(),"ps-home-service-detail?serviceSid="+info.getMsgSourceSid());

                    Intent intent = new Intent(getThisContext(), WebViewActivity.class);
                    intent.putExtra("name", "到家服务");
                    intent.putExtra("url", url);
                    getThisContext().startActivity(intent);
                    break;
            }

            // Runs for any non-empty tag, including values with no matching case.
            readMessage(info);

        }
    }

    /**
     *  消息查看成功
     */
    private void readMessage(final UserMessageTo msg){

        // Reports the message read on the server. On success it sets status 1 on the first local
        // message with the same msgSid and redraws the list. On failure the local status is left
        // unchanged.
        final UserApi api = ApiClient.create(UserApi.class);
        api.msgReadV2(msg.getMsgSid(), new HttpCallback<Void>(this){
            @Override
            public void success(Void avoid, Response response) {

                for (UserMessageTo message : messageList) {
                    if(TextUtils.equals(message.getMsgSid(), msg.getMsgSid())){
                        message.setStatus(1);
                        break;
                    }
                }

                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles the filter button, which toggles the popup, and the popup's reset and confirm
        // buttons.
        switch (v.getId()){
            case R.id.text_right:

                if(mPopupWindow.isShowing()){
                    // Detached first, so that closing the popup from the filter button does not
                    // finish the activity through onDismiss.
                    mPopupWindow.setOnDismissListener(null);
                    mPopupWindow.dismiss();
                }else{

                    // Reattached on each show, because every closing path in this class clears it.
                    mPopupWindow.setOnDismissListener(this);

                    // Below API 24 the popup drops down under the filter button. From API 24 on,
                    // it is placed at an explicit screen position just below the toolbar title.
                    if (Build.VERSION.SDK_INT < 24) {
                        mPopupWindow.showAsDropDown(mTextRight);
                    } else {
                        int[] location=new int[2];
                        mToolBarTitle.getLocationOnScreen(location);
                        // On API 25, a full-screen height (-1, or at least the screen height) is
                        // cut to the space below the title. Example: screen 1920, title top 60 and
                        // title height 96 give 1920 - 60 - 96 = 1764.
                        if (Build.VERSION.SDK_INT == 25) {
                            int tempheight = mPopupWindow.getHeight();
                            int screenHeight = AndTools.getScreenHeightPixels(this);
                            if (tempheight == -1 || screenHeight <= tempheight) {
                                mPopupWindow.setHeight(screenHeight - location[1] - mToolBarTitle.getHeight());
                            }
                        }
                        mPopupWindow.showAtLocation(mToolBarTitle, Gravity.NO_GRAVITY, 0, location[1] + mToolBarTitle.getHeight());
                    }

                }
                break;

            case R.id.text_reset:

                // Clears every choice, the empty-value entry included, but leaves type unchanged
                // until confirm is pressed.
                for (MessageCategory mMessageCategory : mCategoryArrayList) {
                        mMessageCategory.setIsSelect(0);
                }

                mMessageCategoryAdapter.notifyDataSetChanged();
                break;
            case R.id.text_confirm:

                // Detached so that this dismiss keeps the activity open.
                mPopupWindow.setOnDismissListener(null);

                // Rebuilds the filter from the selected entries in list order. With nothing
                // selected, type ends up empty.
                type.clear();
                for (MessageCategory messageCategory : mCategoryArrayList) {
                        if(messageCategory.getIsSelect() == 1){
                            type.add(messageCategory.getValue());
                        }
                }

                mPopupWindow.dismiss();

                // autoRefresh is inherited; the next loaderData call reads the new type list when
                // it builds its request.
                autoRefresh();
                break;
        }
    }


    @Override
    public void delete(final UserMessageTo info) {

        // Shows a dialog, asks the server to delete the message, and on success removes the first
        // local entry with the same msgSid. Both callbacks close the dialog with
        // dismissAllowingStateLoss, because the reply may arrive after the activity's state has
        // been saved.
        final UserApi api = ApiClient.create(UserApi.class);

        final CustomDialogFragment customDialog = new CustomDialogFragment();
        customDialog.show(getSupportFragmentManager(), "");

        api.msgDelV2(info.getMsgSid(), new HttpCallback<Void>(getThisContext()){
            @Override
            public void success(Void avoid, Response response) {

                customDialog.dismissAllowingStateLoss();

                // Iterator.remove deletes the entry during traversal without a
                // ConcurrentModificationException.
                for (Iterator<UserMessageTo> iterator = messageList.iterator(); iterator.hasNext();) {
                    UserMessageTo entry =  iterator.next();

                    if(TextUtils.equals(info.getMsgSid(), entry.getMsgSid())){
                        iterator.remove();
                        break;
                    }

                }

                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error) {
                customDialog.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }

    @Override
    public void onDismiss() {
        // Closing the popup while this listener is attached ends the activity.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back while the popup is showing only closes the popup: the listener is detached and
        // super is skipped, so the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mPopupWindow.isShowing() ){
                mPopupWindow.setOnDismissListener(null);
                mPopupWindow.dismiss();
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
