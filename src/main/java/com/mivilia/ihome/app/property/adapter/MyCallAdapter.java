/*
 * Shows a list of ServiceMainTo records as list_item_my_call rows and reports taps on a row.
 * onCreateViewHolder inflates a row and wraps it in a CallViewHolder, whose fields ButterKnife
 * fills. onBindViewHolder takes the record at a position from mList and writes its date, type
 * name, description, status and a category icon into those fields. The record travels as the tag
 * of mLayoutItem, and the click handler reads it back and passes it to the listener stored by
 * setOnItemClickListener, if one is set.
 */
package com.mivilia.ihome.app.property.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.BaseRecycleViewAdapter;
import com.mivilia.ihome.app.commonInterface.OnItemClickListener;
import com.mivilia.ihome.module.home.ServiceMainTo;
import com.mivilia.library.utils.DateUtil;

public class MyCallAdapter extends BaseRecycleViewAdapter<ServiceMainTo,MyCallAdapter.CallViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater=null;
    private OnItemClickListener<ServiceMainTo> mOnItemClickListener;

    public MyCallAdapter(Context mContext) {
        super(mContext);
        this.mContext=mContext;
        mInflater=LayoutInflater.from(mContext);
    }

    public OnItemClickListener<ServiceMainTo> getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener<ServiceMainTo> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so the root's layout_ attributes from the XML are
        // not applied when it is created.
        View row=mInflater.inflate(R.layout.list_item_my_call,null);
        return new CallViewHolder(row);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CallViewHolder viewHolder= (CallViewHolder) holder;
        ServiceMainTo mainTo=mList.get(position);

        viewHolder.time.setText(DateUtil.getDateTimeFormat("yyyy.MM.dd", mainTo.getCreatedOn()));
        viewHolder.typeName.setText(mainTo.getTypeName());
        viewHolder.typeDesc.setText(mainTo.getServiceDesc());
        viewHolder.progress.setText(mainTo.getStatusStr());
        // The icon comes from the category id. An empty or null id gets the complaint icon, and
        // each of the three listed ids gets its own icon. Any other non-empty id leaves whatever
        // image the view already shows.
        if(!TextUtils.isEmpty(mainTo.getServiceCategory())){
            if("7D2B996C-12EC-4CD4-8499-B453E96AF11F".equals(mainTo.getServiceCategory())){	//投诉
                viewHolder.image.setImageResource(R.drawable.choice_category_complaint_icon);
            }else if("C733AA3D-32FA-4F5B-B299-061044661DC0".equals(mainTo.getServiceCategory())){	//报修
                viewHolder.image.setImageResource(R.drawable.choice_category_repair_icon);
            }else if("9098ED29-072D-4653-A37D-3C2F6DF80861".equals(mainTo.getServiceCategory())){	//服务
                viewHolder.image.setImageResource(R.drawable.choice_category_service_icon);
            }
        }else{
            viewHolder.image.setImageResource(R.drawable.choice_category_complaint_icon);
        }
        // The record is stored as the tag, so the click handler reports the item bound last to
        // this view. Each bind replaces the previous listener. mOnItemClickListener is read at
        // click time, so a listener set after binding still takes effect.
        viewHolder.mLayoutItem.setTag(mainTo);
        viewHolder.mLayoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick((ServiceMainTo) view.getTag());
                }
            }
        });
    }



    /**
     * Holds one row's widgets. The constructor fills the annotated fields, so onBindViewHolder can
     * use them right away.
     */
    class CallViewHolder extends RecyclerView.ViewHolder{

        @InjectView(R.id.iv_image)
        ImageView image;
        @InjectView(R.id.tv_type_name)
        TextView typeName;
        @InjectView(R.id.type_desc)
        TextView typeDesc;
        @InjectView(R.id.tv_time)
        TextView time;
        @InjectView(R.id.tv_progress)
        TextView progress;


        @InjectView(R.id.layout_item)
        RelativeLayout mLayoutItem;
        CallViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
