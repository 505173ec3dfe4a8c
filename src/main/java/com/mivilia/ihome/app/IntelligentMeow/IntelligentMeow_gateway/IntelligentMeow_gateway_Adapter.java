/*
 * Shows a gateway screen as a RecyclerView list built from a flat list of row items, where each
 * item's type picks one of five layouts: group title, device, record, spacing or line.
 * getItemViewType turns the item type into a view type, onCreateViewHolder inflates the matching
 * layout into a holder, and onBindViewHolder fills that holder from the same item. Tapping a
 * device row stores its device uid and owner SID in static fields. It then opens
 * EquipmentDetailed_Activity with an Equipment_Detailed_InfoTo in the extras under "data". Binding
 * also reads shared state held elsewhere: the IntelligentMeow_Activity.share flag for device rows
 * and IntelligentMeow_gateway_Activity.Record for record rows.
 */
package com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_gateway;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.IntelligentMeow.Equipment_Detailed_InfoTo;
import com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_Activity;
import com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_Adapter;
import com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_gateway.EquipmentDetailed.EquipmentDetailed_Activity;

import java.util.List;

public class IntelligentMeow_gateway_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held as an Activity because it is used both to inflate rows and to start the detail screen
     * from a click.
     */
    private Activity mContext;
    private LayoutInflater inflater;
    private List<IntelligentMeow_gateway_InfoTO> listItems;
    /**
     * Scratch field overwritten on every getItemViewType call; the holders' bind methods take
     * their own parameter of the same name and do not read this field.
     */
    private IntelligentMeow_gateway_InfoTO moreTypeBean;

    /**
     * The view-type values match the item type values 0 to 4 one to one, so getItemViewType can
     * map them directly.
     */
    final int TYPE_FZ = 0;  //分组标题
    final int TYPE_SB = 1;  //设备
    final int TYPE_JL = 2;  //记录
    final int TYPE_FG = 3;  //分割
    final int TYPE_X = 4;   //线

    private int Record = 0;
    /*设备id*/
    public static long item_Uid;
    /*设备用户的SID*/
    public static String item_ownerSid;
    /*主构造方法*/
    public IntelligentMeow_gateway_Adapter(Activity context, List<IntelligentMeow_gateway_InfoTO> listItems) {
        // The caller's list is stored by reference, not copied, so later changes to it appear once
        // the RecyclerView is told about them.
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        this.listItems = listItems;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A fresh inflater is taken from mContext on each call.
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        RecyclerView.ViewHolder holder = null;
        // getItemViewType only returns 0 to 4, so any value not matched by the first four branches
        // is TYPE_X and gets the line layout.
        if (viewType == TYPE_FZ) {
            View view = mInflater.inflate(R.layout.intelligent_meow_listitem_grouping, parent, false);
            holder = new ViewHolderFZ(view);
        }else if (viewType == TYPE_SB){
            View view = mInflater.inflate(R.layout.intelligent_meow_listitem_equipment, parent, false);
            holder = new ViewHolderSB(view);
        }
        else if (viewType == TYPE_JL) {
            View view = mInflater.inflate(R.layout.intelligent_meow_listitem_record, parent, false);
            holder = new ViewHolderJL(view);
        }
        else if (viewType == TYPE_FG){
            View view = mInflater.inflate(R.layout.intelligent_meow_listitem_segmenting, parent, false);
            holder = new ViewHolderFG(view);
        }
        else {
            View view = mInflater.inflate(R.layout.intelligent_meow_listitem_xian, parent, false);
            holder = new ViewHolderX(view);
        }
        return holder;
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {/*这个是点击事件的赋值*/
        // Each row is filled from its own item when bound, so reused rows show the new list.
        IntelligentMeow_gateway_InfoTO item = listItems.get(position);
        // The holder's class was chosen in onCreateViewHolder from this same item's type, so the
        // instanceof checks pick the bind method that fits the item.
        if (holder instanceof ViewHolderFZ) {                                                        //分组标题
            ((ViewHolderFZ) holder).bind(item);
        }else if (holder instanceof ViewHolderSB) {                                                  //设备列表
            ((ViewHolderSB) holder).bind(item);
            //设备的点击事件
            ((ViewHolderSB) holder).im_equipment_r.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The device is looked up in this row's gateway list: device rows sit at 1, 3,
                    // 5... between separators, so row p is device (p-1)/2. (It used the home
                    // list's row IntelligentMeow_Adapter.gateway_size and device position-1.)
                    item_Uid = listItems.get(position).getTvIm_gateway_devs().get((position - 1) / 2).getFbDevice().getDeviceUid();
                    // The owner SID comes from the row item itself, not from the device entry, and
                    // is kept statically alongside item_Uid.
                    item_ownerSid = listItems.get(position).getTvIm_gateway_ownerSid();
                    Equipment_Detailed_InfoTo data = new Equipment_Detailed_InfoTo();
                    // A null or empty device name falls back to the row's display name. For
                    // example, getName() returning "" gives data the name stored in
                    // tvIm_equipment_name.
                    if(listItems.get(position).getTvIm_gateway_devs().get((position - 1) / 2).getFbDevice().getName()==null||listItems.get(position).getTvIm_gateway_devs().get((position - 1) / 2).getFbDevice().getName().equals("")){
                        data.setName(listItems.get(position).tvIm_equipment_name);
                    }else{
                        data.setName(listItems.get(position).getTvIm_gateway_devs().get((position - 1) / 2).getFbDevice().getName());
                    }
                    // The same device uid goes both into the static item_Uid and into the data
                    // passed to the detail screen.
                    data.setDeviceUid(listItems.get(position).getTvIm_gateway_devs().get((position - 1) / 2).getFbDevice().getDeviceUid());
                    data.setOwnerSid(listItems.get(position).getTvIm_gateway_ownerSid());
                    Intent intent = new Intent(mContext, EquipmentDetailed_Activity.class);
                    Bundle mBundle = new Bundle();
                    // putSerializable accepts only Serializable values, so
                    // Equipment_Detailed_InfoTo must stay Serializable for this to compile.
                    mBundle.putSerializable("data",data);
                    intent.putExtras(mBundle);
                    mContext.startActivity(intent);
                }
            });

        }else if (holder instanceof ViewHolderJL) {                                                  //历史记录
            ((ViewHolderJL) holder).bind(item);
            // Record counts record binds over this adapter's life and is never reset. The row's
            // line in item_xian is hidden only when the count equals
            // IntelligentMeow_gateway_Activity.Record.
            Record = Record+1;
            // Example: with IntelligentMeow_gateway_Activity.Record at 3, the first two record
            // binds leave item_xian as laid out, and the third hides it.
            if(IntelligentMeow_gateway_Activity.Record == Record){
                ((ViewHolderJL) holder).item_xian.setVisibility(View.GONE);
            }
        }else if (holder instanceof ViewHolderFG) {                                                  //分组的间隔
        }
        else if (holder instanceof ViewHolderX) {                                                    //线
        }
    }
    @Override
    public int getItemViewType(int position) {/*按数据的type返回布局类型*/
        // Type 0 maps to group, 1 to device, 2 to record and 3 to spacing, and every other value
        // falls through to the line layout. For example, type 7 or -1 gives TYPE_X.
        moreTypeBean = listItems.get(position);
        return moreTypeBean.getType() == 0 ? TYPE_FZ : (moreTypeBean.getType() == 1 ? TYPE_SB : (moreTypeBean.getType()== 2 ?TYPE_JL : (moreTypeBean.getType() == 3 ? TYPE_FG : TYPE_X)));
    }
    @Override
    public int getItemCount() {
        // A null list yields zero rows, so the RecyclerView never calls the other methods for it.
        return listItems != null ? listItems.size() : 0;
    }

    /**
     * 加载分组布局
     */
    private class ViewHolderFZ extends RecyclerView.ViewHolder {
        /*分组Item*/
        private TextView im_grouping_name;

        /**
         * Views are looked up once per holder and reused each time RecyclerView rebinds the holder
         * to another item.
         */
        public ViewHolderFZ(View itemView) {
            super(itemView);
            im_grouping_name = (TextView) itemView.findViewById(R.id.im_grouping_name);
        }

        void bind(IntelligentMeow_gateway_InfoTO moreTypeBean) {
            im_grouping_name.setText(moreTypeBean.getTvIm_grouping_name());
        }
    }
    /**
     * 加载设备布局
     */
    private class ViewHolderSB extends RecyclerView.ViewHolder {
        /*设备Item*/
        private RelativeLayout im_equipment_r;
        private TextView im_equipment_name;
        private TextView im_equipment_body;
        private TextView im_equipment_come;
        private TextView im_equipment_electric;
        private ImageView im_equipment_picture;
        private LinearLayout imr_equipment_come;
        private LinearLayout imr_equipment_electric;

        /**
         * im_equipment_r is the click target that onBindViewHolder wires to the detail screen.
         */
        public ViewHolderSB(View itemView) {
            super(itemView);
            im_equipment_r = (RelativeLayout) itemView.findViewById(R.id.im_equipment_r);
            im_equipment_picture = (ImageView) itemView.findViewById(R.id.im_equipment_picture);
            im_equipment_name = (TextView) itemView.findViewById(R.id.im_equipment_name);
            im_equipment_body = (TextView) itemView.findViewById(R.id.im_equipment_body);
            imr_equipment_come = (LinearLayout) itemView.findViewById(R.id.imr_equipment_come);
            im_equipment_come = (TextView) itemView.findViewById(R.id.im_equipment_come);
            imr_equipment_electric = (LinearLayout) itemView.findViewById(R.id.imr_equipment_electric);
            im_equipment_electric = (TextView) itemView.findViewById(R.id.im_equipment_electric);
        }

        void bind(IntelligentMeow_gateway_InfoTO moreTypeBean) {
            // The picture field is used as a drawable resource id here, so 0 or a non-drawable id
            // will not show a valid image.
            im_equipment_picture.setImageResource(moreTypeBean.getTvIm_equipment_picture());
            im_equipment_name.setText(moreTypeBean.getTvIm_equipment_name());
            im_equipment_body.setText(moreTypeBean.getTvIm_equipment_body());
            // The share flag is read when the row is bound. Shared devices show the phone with
            // "的共享" and hide the battery row, and own devices do the reverse.
            if(IntelligentMeow_Activity.share){
                imr_equipment_come.setVisibility(View.VISIBLE);
                imr_equipment_electric.setVisibility(View.GONE);
                im_equipment_come.setText(moreTypeBean.getTvIm_gateway_phone()+"的共享");
            }else{
                imr_equipment_come.setVisibility(View.GONE);
                imr_equipment_electric.setVisibility(View.VISIBLE);
                im_equipment_electric.setText(moreTypeBean.getTvIm_equipment_electric());
            }
        }
    }
    /**
     * 加载记录布局
     */
    private class ViewHolderJL extends RecyclerView.ViewHolder {
        /*记录Item*/
        private TextView im_record_name;
        private TextView im_record_userid;
        private TextView im_record_time;
        private View item_xian;

        public ViewHolderJL(View itemView) {
            super(itemView);
            im_record_name = (TextView) itemView.findViewById(R.id.im_record_name);
            im_record_userid = (TextView) itemView.findViewById(R.id.im_record_userid);
            im_record_time = (TextView) itemView.findViewById(R.id.im_record_time);
            // Held as a plain View because only its visibility is changed, and that happens in
            // onBindViewHolder, not in bind.
            item_xian = itemView.findViewById(R.id.item_xian);
        }

        void bind(IntelligentMeow_gateway_InfoTO moreTypeBean) {
            im_record_name.setText(moreTypeBean.getTvIm_record_name());
            im_record_userid.setText(moreTypeBean.getTvIm_record_userid());
            im_record_time.setText(moreTypeBean.getTvIm_record_time());
        }
    }
    /*
    这种间隔布局
     */
    private class ViewHolderFG extends RecyclerView.ViewHolder {
        /**
         * No views are looked up, since spacing rows have nothing to bind.
         */
        public ViewHolderFG(View itemView) {
            super(itemView);
        }
    }
    /**
     * Line rows work the same way: no views are looked up and bind leaves them untouched.
     */
    private class ViewHolderX extends RecyclerView.ViewHolder {
        public ViewHolderX(View itemView) {
            super(itemView);
        }
    }
}
