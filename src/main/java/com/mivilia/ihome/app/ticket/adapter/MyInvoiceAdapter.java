/*
 * Lists invoices in a RecyclerView. onCreateViewHolder inflates an invoice row into an
 * InvoiceViewHolder filled by ButterKnife. onBindViewHolder writes the payer, issue date, seller
 * name and amount of the invoice at the given position. A tap on the row passes the invoice stored
 * in its tag to the listener, if one is set.
 */
package com.mivilia.ihome.app.ticket.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mivilia.common.bean.InvoiceTo;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.BaseRecycleViewAdapter;
import com.mivilia.ihome.app.commonInterface.OnItemClickListener;
import com.mivilia.library.utils.DateUtil;

public class MyInvoiceAdapter extends BaseRecycleViewAdapter<InvoiceTo, MyInvoiceAdapter.InvoiceViewHolder> {

    private LayoutInflater mInflater;
    /**
     * While this is null, taps on rows are ignored.
     */
    private OnItemClickListener<InvoiceTo> mOnItemClickListener = null;

    public MyInvoiceAdapter(Context context) {
        super(context);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    public OnItemClickListener<InvoiceTo> getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener<InvoiceTo> mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent; the RecyclerView attaches the row when it is shown.
        View view = mInflater.inflate(R.layout.list_item_my_invoice, null);
        InvoiceViewHolder holder = new InvoiceViewHolder(view);
        return holder;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder made by onCreateViewHolder is an InvoiceViewHolder.
        InvoiceViewHolder h = (InvoiceViewHolder) holder;

        InvoiceTo to = mList.get(position);

        // A null or empty payer shows only the label, so "null" is never concatenated into the
        // text.
        if (!TextUtils.isEmpty(to.getGmfMc())){
            h.mTextPayer.setText("付款方:"+to.getGmfMc());
        }else {
            h.mTextPayer.setText("付款方:");
        }


        h.mTextPayDate.setText(DateUtil.formatDateString("yyyy-MM-dd", to.getKprq()));
        h.mTextCompanyName.setText(to.getXsfMc());

        // The amount string is appended exactly as received, with no number formatting, so "123.4"
        // stays "123.4".
        if (!TextUtils.isEmpty(to.getJshj())){
            h.mTextInvoiceAmount.setText("发票金额：￥"+to.getJshj());
        }else {
            h.mTextInvoiceAmount.setText("发票金额：￥");
        }

        // The tag is rewritten on each bind, so a recycled row reports the invoice it currently
        // shows.
        h.mInvoiceLayout.setTag(to);
        h.mInvoiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick((InvoiceTo) v.getTag());
                }
            }
        });

    }

    class InvoiceViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.invoice_layout_item)
        RelativeLayout mInvoiceLayout;
        @InjectView(R.id.text_payer)
        TextView mTextPayer;
        @InjectView(R.id.text_pay_date)
        TextView mTextPayDate;
        @InjectView(R.id.text_company_name)
        TextView mTextCompanyName;
        @InjectView(R.id.text_invoice_amount)
        TextView mTextInvoiceAmount;

        /**
         * The fields are filled here from the row's views, before any bind reads them.
         */
        public InvoiceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
