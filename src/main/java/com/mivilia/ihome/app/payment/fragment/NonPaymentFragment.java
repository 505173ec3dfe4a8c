/*
 * Shows the current user's unpaid property bills for the selected apartment in a pull-to-refresh
 * list, with a footer giving the total amount and the number of bills. init builds the adapter
 * over the shared mPropertyBillTos list and adds the footer. The first load waits until the
 * fragment is both prepared and visible. A refresh clears the list and calls setList, whose
 * callback refills it, switches between the empty tip and the footer, and recomputes the total.
 * The pay button opens the payment-way screen with request code 10, and a RESULT_OK result for
 * that code reloads the list.
 */
package com.mivilia.ihome.app.payment.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.PropertyBillApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseListFragment;
import com.mivilia.ihome.app.payment.PaymentWayChoiceActivity;
import com.mivilia.ihome.app.payment.adapter.QuickPaymentAdapter;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.bill.PropertyBillParam;
import com.mivilia.ihome.module.bill.PropertyBillTo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class NonPaymentFragment extends BaseListFragment<PropertyBillTo> implements View.OnClickListener {

    /**
     * Host activity, held from onAttach to onDetach and used to inflate the footer; the cast in
     * onAttach requires the host to be an AppCompatActivity.
     */
    private AppCompatActivity mActivity;
    /**
     * The pay button and total label sit in the inflated footer, so addFootView looks them up
     * instead of having them injected.
     */
    Button mPayButton;
    TextView mTotalPayment;
    @InjectView(R.id.layout_group)
    LinearLayout mLayoutGroup;


    /**
     * Backing list handed to the adapter in init; it is cleared and refilled in place so the
     * adapter always sees the same instance.
     */
    private List<PropertyBillTo> mPropertyBillTos = new ArrayList<>();
    private QuickPaymentAdapter mPaymentAdapter = null;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (AppCompatActivity) context;
    }


    /**
     * isPrepare becomes true once init has built the views, and isVisible follows the visibility
     * hint; lazyLoad needs both to be true.
     */
    protected boolean isPrepare = false;
    protected boolean isVisible = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint can arrive before init, while isPrepare is still false; lazyLoad then does
        // nothing, and the call at the end of init starts the load instead.
        if (isVisibleToUser) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    // 懒加载
    private void lazyLoad() {
        // Both flags are cleared after firing, so the load happens only once; later visibility
        // changes alone do not refetch, because isPrepare stays false.
        if (isPrepare && isVisible) {
            autoRefresh();
            isPrepare = false;
            isVisible = false;
        }
    }

    @Override
    protected void init() {
        super.init();
        setTipView();
        // Load-more is switched off because setList fetches the bills in one call with no paging,
        // which is why moreList is empty.
        mPullLoadMoreRecyclerView.setIsLoadMore(false);
        mPullLoadMoreRecyclerView.setHasMore(false);
        mPaymentAdapter = new QuickPaymentAdapter(getActivity());
        mPaymentAdapter.setList(mPropertyBillTos);
        mPullLoadMoreRecyclerView.setAdapter(mPaymentAdapter);
        isPrepare = true;
        lazyLoad();
        // The footer must exist before a load succeeds, because calTotalAndNumberOfBill writes
        // into mTotalPayment.
        addFootView();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    private void setTipView() {
        textTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pay_icon, 0, 0);
        SpannableString spanText = new SpannableString("没有账单?\n详情请咨询物业中心客服");
        // Indices 0 to 5 cover the five characters before the newline, drawn at 16sp in red;
        // everything from index 5 on is drawn at 14sp in grey.
        spanText.setSpan(new AbsoluteSizeSpan(16, true), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(0xffe76055), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new AbsoluteSizeSpan(14, true), 5, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(0xff999999), 5, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textTip.setText(spanText);
    }


    private void addFootView() {
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.layout_payment_list_item, null);
        mLayoutGroup.addView(inflate);
        mTotalPayment = (TextView) inflate.findViewById(R.id.total_payment_tv);
        mPayButton = (Button) inflate.findViewById(R.id.pay_button);
        mPayButton.setOnClickListener(this);
    }

    private void calTotalAndNumberOfBill() {
        // Sums with BigDecimal so the amounts add exactly; each bill's money must be non-null for
        // add to succeed.
        BigDecimal total = new BigDecimal(0.0);
        for (PropertyBillTo to : mPropertyBillTos) {
            BigDecimal billMoney = to.getBillMoney();
            total = total.add(billMoney);
        }
        // Rounding to two places always leaves two fraction digits, and the spans below rely on
        // that. For example, 12.5 + 30 gives "42.50".
        String totalMoney = String.valueOf(total.setScale(2, RoundingMode.HALF_UP));

        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString part1 = new SpannableString("合计：￥");
        // In "合计：￥", indices 0 to 3 are the grey 14sp label and index 3 is the red 12sp currency
        // sign.
        part1.setSpan(new ForegroundColorSpan(0xff333333), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        part1.setSpan(new AbsoluteSizeSpan(14, true), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        part1.setSpan(new ForegroundColorSpan(0xffe76055), 3, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        part1.setSpan(new AbsoluteSizeSpan(12, true), 3, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString part2 = new SpannableString(totalMoney);
        // The integer part and the decimal point get 16sp and the last two digits get 12sp, all in
        // red. For "42.50", "42." is large and "50" is small.
        part2.setSpan(new AbsoluteSizeSpan(16, true), 0, totalMoney.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        part2.setSpan(new AbsoluteSizeSpan(12, true), totalMoney.length() - 2, part2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        part2.setSpan(new ForegroundColorSpan(0xffe76055), 0, totalMoney.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString part3 = new SpannableString("共" + mPropertyBillTos.size() + "笔待支付账单");
        part3.setSpan(new ForegroundColorSpan(0xff999999), 0, part3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        part3.setSpan(new AbsoluteSizeSpan(12, true), 0, part3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(part1).append(part2).append("\n").append(part3);

        mTotalPayment.setText(builder);
    }


    //    获取数据
    private void setList() {
        PropertyBillApi api = ApiClient.create(PropertyBillApi.class);
        PropertyBillParam billParam = new PropertyBillParam();
        billParam.setHistory(0);
        billParam.setUserSid(mUserHelper.getSid());
        billParam.setApartmentSid(mHelper.getSid());
        api.findByBillList(billParam, new HttpCallback<MessageTo<List<PropertyBillTo>>>(getThisContext()) {
            @Override
            public void success(MessageTo<List<PropertyBillTo>> msg, Response response) {
                // Completes the refresh indicator first, so it stops whether or not the reply is
                // usable.
                refreshAndLoadMoreComplete();
                // A success code of 0 marks a usable reply. A null data list counts as no bills,
                // leaving the list empty after the clear in refreshList.
                if (msg != null && msg.getSuccess() == 0) {
                    if (msg.getData() != null)
                        mPropertyBillTos.addAll(msg.getData());
                    // When there are bills, the tip hides and the footer group shows with a new
                    // total; when there are none, the tip shows and the footer hides.
                    if (mPropertyBillTos.size() > 0) {
                        textTip.setVisibility(View.GONE);
                        mLayoutGroup.setVisibility(View.VISIBLE);
                        calTotalAndNumberOfBill();
                    } else {
                        textTip.setVisibility(View.VISIBLE);
                        mLayoutGroup.setVisibility(View.GONE);
                    }
                    mPaymentAdapter.notifyDataSetChanged();
                } else {
                    // Any other code shows the server's message; a null reply passes a null
                    // message to the toast.
                    AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Also stops the refresh indicator on network failure, before HttpCallback's own
                // failure handling runs.
                refreshAndLoadMoreComplete();
                super.failure(error);
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mActivity != null) {
            mActivity = null;
        }
    }

    @Override
    public void refreshList() {
        // Clearing before the fetch keeps a refresh from adding the new bills onto the previous
        // ones.
        mPropertyBillTos.clear();
        setList();
    }

    @Override
    public void moreList() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 10 matches the request sent from the pay button; RESULT_OK from the payment-way
        // screen triggers a reload of the unpaid bills.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            autoRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_button:
                // 支付选择
                Intent intent = new Intent(getActivity(), PaymentWayChoiceActivity.class);

                startActivityForResult(intent, 10);
                break;
        }
    }
}
