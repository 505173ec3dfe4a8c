/*
 * Binds ExpressTo items to list rows. Each row's status label and visible actions are set from the
 * express status, and its company, room and times are filled in. Taps on the receive button, the
 * cancel button or the row are passed to an IExpress listener. Tags set on each bind carry the sid
 * or the whole item, so a click reports the item currently bound to that row. Without a listener,
 * taps do nothing.
 */
package com.mivilia.ihome.app.express.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.BaseRecycleViewAdapter;
import com.mivilia.ihome.module.express.ExpressTo;
import com.mivilia.library.utils.DateUtil;

/**
 * 快递适配器.
 *
 */
public class ExpressAdapter extends BaseRecycleViewAdapter<ExpressTo, ExpressAdapter.ExpressViewHolder> {

    /**
     * Click target for the three actions; ExpressActivity sets itself here.
     */
    private IExpress iExpress;
    private Context mContext;
    private LayoutInflater mInflater;

    public ExpressAdapter(Context context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public IExpress getiExpress() {
        return iExpress;
    }

    public void setiExpress(IExpress iExpress) {
        this.iExpress = iExpress;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row comes from list_item_express, and the holder binds its fields at creation.
        View row = mInflater.inflate(R.layout.list_item_express, null);
        return new ExpressViewHolder(row);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExpressViewHolder viewHolder = (ExpressViewHolder) holder;
        ExpressTo expressTo = mList.get(position);
        // A status outside 1 to 3 changes nothing in this switch, so a recycled row keeps the
        // visibility and label from its previous item.
        switch (expressTo.getExpressStatus()) {
            // Status 1 hides the arrival time and shows the cancel button.
            case 1:
                // 待到达
                viewHolder.textExpressStatus.setText("已预约");
                viewHolder.textExpressStatus.setTextColor(0xffe76055);
                viewHolder.textArriveTime.setVisibility(View.GONE);
                viewHolder.imageLine.setVisibility(View.VISIBLE);
                viewHolder.layoutAction.setVisibility(View.VISIBLE);
                // 显示取消预约按钮
                viewHolder.btnCancelAppointment.setVisibility(View.VISIBLE);
                break;
            // Status 2 hides the cancel button and shows the arrival time.
            case 2:
                // 待领取
                viewHolder.textExpressStatus.setText("已到达");
                viewHolder.textExpressStatus.setTextColor(0xffe76055);
                viewHolder.btnCancelAppointment.setVisibility(View.GONE);
                viewHolder.textArriveTime.setVisibility(View.VISIBLE);
                viewHolder.imageLine.setVisibility(View.VISIBLE);
                viewHolder.layoutAction.setVisibility(View.VISIBLE);
                break;
            // Status 3 hides the whole action area and the divider, so neither button shows.
            case 3:
                // 已领取
                viewHolder.textExpressStatus.setText("已领取");
                viewHolder.textExpressStatus.setTextColor(0xff999999);
                viewHolder.layoutAction.setVisibility(View.GONE);
                viewHolder.imageLine.setVisibility(View.GONE);
                break;
        }

        // 设置快递公司、楼栋室号及时间
        if (!TextUtils.isEmpty(expressTo.getExpressCompany())) {
            viewHolder.textExpressCompany.setText(expressTo.getExpressCompany());
        } else {
            // Cleared explicitly so a recycled row does not keep the previous item's company.
            viewHolder.textExpressCompany.setText("");
        }
        // When the room, creation time or modification time is empty or null, that text view is
        // left untouched.
        if (!TextUtils.isEmpty(expressTo.getExpressOwnerNo())) {
            viewHolder.textBuildingRoom.setText(expressTo.getExpressOwnerNo());
        }
        if (expressTo.getCreatedOn() != null) {
            // Creation time is shown as the appointment time and modification time as the arrival
            // time, both in the pattern yyyy-MM-dd HH:mm.
            viewHolder.textAppointmentTime.setText("预约时间：" + DateUtil.getDateTimeFormat("yyyy-MM-dd HH:mm", expressTo.getCreatedOn()));
        }
        if (expressTo.getModifiedOn() != null) {
            viewHolder.textArriveTime.setText("到达时间：" + DateUtil.getDateTimeFormat("yyyy-MM-dd HH:mm", expressTo.getModifiedOn()));
        }

        // 设置确认领取／取消预约按钮的tag
        viewHolder.btnReceiveExpress.setTag(expressTo.getExpressSid());
        viewHolder.btnCancelAppointment.setTag(expressTo.getExpressSid());
        // 设置确认领取事件
        viewHolder.btnReceiveExpress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (iExpress != null) {
                    iExpress.confirmReceiveExpress((String) view.getTag());
                }
            }
        });
        // 设置取消预约快递事件
        viewHolder.btnCancelAppointment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (iExpress != null) {
                    iExpress.cancelAppointmentExpress((String) view.getTag());
                }
            }
        });
        // 设置Item Tag
        viewHolder.mLayoutItem.setTag(expressTo);
        viewHolder.mLayoutItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ExpressTo express = (ExpressTo) view.getTag();
                if (iExpress != null) {
                    iExpress.onItemClickListener(express);
                }
            }
        });
    }

    /**
     * ButterKnife.inject fills the annotated fields from the inflated row.
     */
    class ExpressViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.text_express_company) // 快递公司
                TextView textExpressCompany;
        @InjectView(R.id.text_express_status) // 快递状态
                TextView textExpressStatus;
        @InjectView(R.id.text_building_room) // 楼栋室号
                TextView textBuildingRoom;
        @InjectView(R.id.text_express_arrive_time) // 显示到达时间
                TextView textArriveTime;
        @InjectView(R.id.text_express_appointment_time) // 显示预约时间
                TextView textAppointmentTime;
        @InjectView(R.id.btn_cancel_appointment) // 取消预约
                TextView btnCancelAppointment;
        @InjectView(R.id.btn_receive_express) // 确认领取
                TextView btnReceiveExpress;
        @InjectView(R.id.layout_action) // 确认领取／取消预约Layout
                LinearLayout layoutAction;
        @InjectView(R.id.divider_line2)
        ImageView imageLine; // 快递状态下方自定义分割线
        @InjectView(R.id.layout_item)
                RelativeLayout mLayoutItem;

        ExpressViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Callbacks from rows to the hosting screen; the two button methods receive the row's sid.
     */
    public interface IExpress {
        // 确认领取接口
        public void confirmReceiveExpress(String expressSid);

        // 取消快递预约
        public void cancelAppointmentExpress(String expressSid);

        /**
         * Receives the ExpressTo bound to the tapped row.
         */
        void onItemClickListener(ExpressTo express);
    }

}
