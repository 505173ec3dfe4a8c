/*
 * Lists the property bills fetched for the current user and apartment, page by page, in a
 * pull-to-refresh, load-more list, and opens a detail screen for a tapped bill. The first load
 * waits until init has built the adapter and the page is visible; lazyLoad then calls autoRefresh
 * once and clears both flags. refreshList and moreList drive setList through pageIndex, and its
 * callback replaces or extends mPropertyBillTos, the list given to the adapter, then shows or
 * hides the empty tip.
 */
package com.mivilia.ihome.app.payment.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.PropertyBillApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseListFragment;
import com.mivilia.ihome.app.commonInterface.OnItemClickListener;
import com.mivilia.ihome.app.payment.PaymentDetailActivity;
import com.mivilia.ihome.app.payment.adapter.QuickPaymentAdapter;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.bill.PropertyBillParam;
import com.mivilia.ihome.module.bill.PropertyBillTo;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * @describe: 已缴纳费用
 */

public class AlreadyPaidFragment extends BaseListFragment<PropertyBillTo> implements OnItemClickListener<PropertyBillTo> {

    private AppCompatActivity mActivity;
    /**
     * Given to the adapter in init; setList changes it and then calls notifyDataSetChanged.
     */
    private List<PropertyBillTo> mPropertyBillTos = new ArrayList<>();
    private QuickPaymentAdapter mPaymentAdapter = null;
    /**
     * The page last requested. 0 is the first page. A failed load-more steps it back.
     */
    private int pageIndex = 0;
    /**
     * isPrepare is set once init has built the adapter and isVisible while the page is shown;
     * lazyLoad needs both to be true.
     */
    protected boolean isPrepare = false;
    protected boolean isVisible = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (AppCompatActivity) context;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if(isVisibleToUser){
            isVisible = true;
            lazyLoad();
        }else{
            isVisible = false;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void lazyLoad(){
        // Clearing both flags makes the automatic load happen once; later visibility changes do
        // not load again unless init sets isPrepare anew.
        if(isPrepare && isVisible){
            autoRefresh();
            isPrepare = false;
            isVisible = false;
        }
    }

    @Override
    protected void init() {
        super.init();
        setTipView();
        mPaymentAdapter = new QuickPaymentAdapter(getActivity());
        mPaymentAdapter.setList(mPropertyBillTos);
        mPaymentAdapter.setOnItemClickListener(this);
        mPullLoadMoreRecyclerView.setAdapter(mPaymentAdapter);
        isPrepare = true;
        lazyLoad();
    }

    private void setTipView() {
        textTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pay_icon,0,0);
        SpannableString spannableString = new SpannableString("没有账单?\n详情请咨询物业中心客服");
        // Characters 0 to 5 are the first line, "没有账单?", at 16 in the first color; everything from
        // the newline to the end is at 14 in the second.
        spannableString.setSpan(new AbsoluteSizeSpan(16,true),0,5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(0xffe76055),0,5,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(14,true),5,spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(0xff999999),5,spannableString.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textTip.setText(spannableString);
    }

    /**
     * 请求物业账单列表
     * @param index -查询页码数 - 0默认
     */
    private void setList(int index) {
        PropertyBillApi api = ApiClient.create(PropertyBillApi.class);
        PropertyBillParam billParam = new PropertyBillParam();
        billParam.setPageIndex(index);
        billParam.setHistory(1);
        billParam.setUserSid(mUserHelper.getSid());//用户id
        billParam.setApartmentSid(mHelper.getSid());//房产id
        api.findByBillList(billParam, new HttpCallback<MessageTo<List<PropertyBillTo>>>(getThisContext()) {
            @Override
            public void success(MessageTo<List<PropertyBillTo>> msg, Response response) {
                // The refresh or load-more indicator is stopped first on every reply, whether it
                // succeeded or not.
                refreshAndLoadMoreComplete();
                // Only a success code of 0 updates the list; any other reply leaves it unchanged
                // and shows the message, if any, as a toast.
                if (msg != null && msg.getSuccess() == 0){
                    // Page 0 replaces the list and later pages append; after a refresh with 10
                    // bills, moreList asks for page 1 and adds its bills after those 10.
                    if (index == 0) mPropertyBillTos.clear();
                    if (msg.getData() != null) mPropertyBillTos.addAll(msg.getData());
                    if (mPropertyBillTos.size() > 0){
                        textTip.setVisibility(View.GONE);
                    }else {
                        textTip.setVisibility(View.VISIBLE);
                    }
                    mPaymentAdapter.notifyDataSetChanged();
                }else {
                    // A failed later page steps pageIndex back so the next moreList asks for that
                    // page again; the pageIndex == index check skips this when a newer request has
                    // already changed it. Example: moreList sets 2, the call fails, pageIndex
                    // returns to 1.
                    if (index > 0 && pageIndex == index) pageIndex--;
                    AndTools.showToast(getThisContext(),msg != null ? msg.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                refreshAndLoadMoreComplete();
                if (index > 0 && pageIndex == index) pageIndex--;
                super.failure(error);
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference once the fragment is detached.
        if(mActivity != null) mActivity = null;
    }

    @Override
    public void refreshList() {
        // A refresh restarts at page 0, which also clears the old rows when the reply succeeds.
        pageIndex = 0;
        setList(pageIndex);
    }

    @Override
    public void moreList() {
        // The next page is requested with the advanced index; a failure steps it back in the
        // callback.
        pageIndex ++;
        setList(pageIndex);
    }

    @Override
    public void onItemClick(PropertyBillTo billTo) {
        if (billTo != null){
            Intent intent = new Intent(getThisContext(), PaymentDetailActivity.class);
            intent.putExtra("billSid",billTo.getBillSid());
            // The bill's sid goes in the "billSid" extra, and the screen is started with request
            // code 1.
            startActivityForResult(intent, 1);
        }
    }
}
