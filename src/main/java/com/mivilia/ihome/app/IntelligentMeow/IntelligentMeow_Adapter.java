/*
 * Backs a RecyclerView list of five row kinds, all drawn from one list of IntelligentMeow_InfoTo
 * whose type field picks the layout. RecyclerView calls getItemViewType, then onCreateViewHolder
 * to inflate the matching layout, then onBindViewHolder. That method puts the item in moreTypeBean
 * and has the holder's bind() copy its fields into views. Tapping a gateway or device row records
 * its identifiers in public static fields, then starts a detail activity with a Serializable
 * payload under the key "data".
 */
package com.mivilia.ihome.app.IntelligentMeow;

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
import com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_gateway.EquipmentDetailed.EquipmentDetailed_Activity;
import com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_gateway.IntelligentMeow_gateway_Activity;
import com.mivilia.ihome.app.util.AndTools;

import java.util.List;

public class IntelligentMeow_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list itself is kept, not a copy; the position indexes into it on every bind and
     * every click.
     */
    private List<IntelligentMeow_InfoTo> listItems;
    private Activity mContext;
    /**
     * Item for the position being bound; the holders' bind() methods read it instead of taking a
     * parameter, so it must be set just before bind() runs.
     */
    private IntelligentMeow_InfoTo moreTypeBean;

    /**
     * View-type codes returned by getItemViewType; they equal the item type values 0 to 3, and
     * TYPE_CY also takes any other value.
     */
    final int TYPE_FZ = 0;
    final int TYPE_WG = 1;
    final int TYPE_SB = 2;
    final int TYPE_FG = 3;
    final int TYPE_CY = 4;
    /**
     * Set on a gateway tap to that row's adapter position, before the gateway activity starts.
     */
    public static int gateway_size = 0;
    /**
     * Filled from the tapped row before startActivity; item_Sid is written by both gateway and
     * device taps, so it holds the owner sid of whichever was tapped last.
     */
    public static String item_Sn = null;
    public static String item_Sid = null;
    /**
     * Turned true by a device tap; nothing in this class sets it back to false.
     */
    public static boolean meow_bool = false;
    /**
     * Device uid of the last tapped device row.
     */
    public static long item_Uid;

    public IntelligentMeow_Adapter(Activity context, List<IntelligentMeow_InfoTo> listItems) {
        this.mContext = context;
        this.listItems = listItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder ;
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        if (viewType == TYPE_FZ) {
            View view = mInflater.inflate(R.layout.intelligent_meow_listitem_grouping, parent, false);
            holder = new ViewHolderFZ(view);
        } else if (viewType == TYPE_WG) {
            View view = mInflater.inflate(R.layout.intelligent_meow_listitem_gateway, parent, false);
            holder = new ViewHolderWG(view);
        } else if (viewType == TYPE_SB) {
            View view = mInflater.inflate(R.layout.intelligent_meow_listitem_equipment, parent, false);
            holder = new ViewHolderSB(view);
        } else if (viewType == TYPE_FG) {
            View view = mInflater.inflate(R.layout.intelligent_meow_listitem_segmenting, parent, false);
            holder = new ViewHolderFG(view);
        } else {
            View view = mInflater.inflate(R.layout.intelligent_meow_listite_used, parent, false);
            holder = new ViewHolderCY(view);
        }
        return holder;
    }

    /**
     * View references found by the holders' bind(); they are adapter fields, not holder fields, so
     * each points at the views of the holder bound most recently, and the listeners set right
     * after bind() rely on that.
     */
    private RelativeLayout im_gateway_r;
    private ImageView im_gateway_picture;
    private TextView im_gateway_name;

    private RelativeLayout im_equipment_r;
    private TextView im_equipment_come;
    private TextView im_equipment_name;
    private TextView im_equipment_body;
    private ImageView im_equipment_picture;
    private LinearLayout imr_equipment_come;
    private LinearLayout imr_equipment_electric;
    private TextView im_equipment_electric;

    private TextView im_grouping_name;
    /**
     * Public and static, so it points at the name view of the last bound used-kind row.
     */
    public static TextView im_used_name;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Must come before bind(), which reads moreTypeBean rather than the list.
        moreTypeBean = listItems.get(position);
        if (holder instanceof ViewHolderFZ) {
            ((ViewHolderFZ) holder).bind();
            im_grouping_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else if (holder instanceof ViewHolderWG) {
            ((ViewHolderWG) holder).bind();
            im_gateway_r.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a null device list is refused with a toast; an empty list still opens
                    // the gateway screen.
                    if (listItems.get(position).getTvIm_gateway_devs() != null) {
                        gateway_size = position;
                        item_Sn = listItems.get(position).getTvIm_gateway_SN();
                        item_Sid = listItems.get(position).getTvIm_gateway_ownerSid();
                        Intent intent = new Intent(mContext, IntelligentMeow_gateway_Activity.class);
                        Bundle mBundle = new Bundle();
                        // The whole row object goes into the Bundle, which works because
                        // IntelligentMeow_InfoTo is Serializable.
                        mBundle.putSerializable("data", listItems.get(position));
                        intent.putExtras(mBundle);
                        mContext.startActivity(intent);
                    }else {
                        AndTools.showToast(mContext, "请先添加智能设备");
                    }
                }
            });
        } else if (holder instanceof ViewHolderSB) {
            ((ViewHolderSB) holder).bind();
            im_equipment_r.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Device taps send a new detail object built from the row rather than the row
                    // itself; the row's come text is passed as the phone.
                    Equipment_Detailed_InfoTo data = new Equipment_Detailed_InfoTo();
                    data.setName(listItems.get(position).tvIm_equipment_name);
                    data.setDeviceUid(listItems.get(position).getTvIm_equipment_deviceUid());
                    data.setOwnerSid(listItems.get(position).getTvIm_equipment_ownerSid());
                    data.setPhone(listItems.get(position).getTvIm_equipment_come());
                    item_Uid = listItems.get(position).getTvIm_equipment_deviceUid();
                    item_Sid = listItems.get(position).getTvIm_equipment_ownerSid();
                    meow_bool = true;
                    Intent intent = new Intent(mContext, EquipmentDetailed_Activity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("data", data);
                    intent.putExtras(mBundle);
                    mContext.startActivity(intent);
                }
            });
        } else if (holder instanceof ViewHolderFG) {

        } else if (holder instanceof ViewHolderCY) {
            ((ViewHolderCY) holder).bind();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Side effect: moreTypeBean holds the last item asked for its type; onBindViewHolder sets
        // it again for the bound position before the holders read it. RecyclerView asks for the type of a
        // position before it creates a holder for it.
        moreTypeBean = listItems.get(position);
        // Example: type 3 gives TYPE_FG; type 7 or -1 falls through every test and gives TYPE_CY.
        return moreTypeBean.getType() == 0 ? TYPE_FZ : moreTypeBean.getType() == 1 ? TYPE_WG : moreTypeBean.getType() == 2 ? TYPE_SB : moreTypeBean.getType() == 3 ? TYPE_FG : TYPE_CY;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the list shows no rows instead of throwing.
        return listItems != null ? listItems.size() : 0;
    }

    /**
     * Each holder fills its views in bind(), from moreTypeBean, every time it is bound.
     */
    private class ViewHolderFZ extends RecyclerView.ViewHolder {
        public ViewHolderFZ(View itemView) {
            super(itemView);
        }

        private void bind() {
            // findViewById runs on every bind, not once in the constructor, and the result is
            // stored in the adapter field that onBindViewHolder then attaches a listener to.
            im_grouping_name = (TextView) itemView.findViewById(R.id.im_grouping_name);
            im_grouping_name.setText(moreTypeBean.getTvIm_grouping_name());
        }
    }

    private class ViewHolderWG extends RecyclerView.ViewHolder {
        public ViewHolderWG(View itemView) {
            super(itemView);
        }

        private void bind() {
            im_gateway_r = (RelativeLayout) itemView.findViewById(R.id.im_gateway_r);
            im_gateway_picture = (ImageView) itemView.findViewById(R.id.im_gateway_picture);
            // The picture field holds a drawable resource id, passed straight to setImageResource.
            im_gateway_picture.setImageResource(moreTypeBean.getTvIm_gateway_picture());
            im_gateway_name = (TextView) itemView.findViewById(R.id.im_gateway_name);
            im_gateway_name.setText(moreTypeBean.getTvIm_gateway_name());
        }
    }

    private class ViewHolderSB extends RecyclerView.ViewHolder {
        public ViewHolderSB(View itemView) {
            super(itemView);
        }

        private void bind() {
            im_equipment_r = (RelativeLayout) itemView.findViewById(R.id.im_equipment_r);
            im_equipment_picture = (ImageView) itemView.findViewById(R.id.im_equipment_picture);
            im_equipment_name = (TextView) itemView.findViewById(R.id.im_equipment_name);
            im_equipment_body = (TextView) itemView.findViewById(R.id.im_equipment_body);
            im_equipment_come = (TextView) itemView.findViewById(R.id.im_equipment_come);
            imr_equipment_come = (LinearLayout) itemView.findViewById(R.id.imr_equipment_come);
            im_equipment_picture.setImageResource(moreTypeBean.getTvIm_equipment_picture());
            im_equipment_body.setText(moreTypeBean.getTvIm_equipment_body());
            imr_equipment_electric = (LinearLayout) itemView.findViewById(R.id.imr_equipment_electric);
            im_equipment_electric = (TextView) itemView.findViewById(R.id.im_equipment_electric);
            // A static flag on IntelligentMeow_Activity picks which of the two rows shows: in
            // share mode the come row with its text, otherwise the electric row with its text.
            if (IntelligentMeow_Activity.share) {
                imr_equipment_come.setVisibility(LinearLayout.VISIBLE);
                imr_equipment_electric.setVisibility(LinearLayout.GONE);
                im_equipment_come.setText(moreTypeBean.getTvIm_equipment_come());
            } else {
                imr_equipment_come.setVisibility(LinearLayout.GONE);
                imr_equipment_electric.setVisibility(LinearLayout.VISIBLE);
                im_equipment_electric.setText(moreTypeBean.getTvIm_equipment_electric());
            }
            // A null or empty name shows a fixed default label; since views are reused, setting
            // text in both branches keeps an earlier row's name from showing.
            if (moreTypeBean.getTvIm_equipment_name() != null && !moreTypeBean.getTvIm_equipment_name().equals("")) {
                im_equipment_name.setText(moreTypeBean.getTvIm_equipment_name());
            } else {
                im_equipment_name.setText("智能设备");
            }
        }
    }

    /**
     * Has no bind(); onBindViewHolder does nothing for this kind, so the row shows its layout as
     * inflated.
     */
    private class ViewHolderFG extends RecyclerView.ViewHolder {
        public ViewHolderFG(View itemView) {
            super(itemView);
        }
    }

    private class ViewHolderCY extends RecyclerView.ViewHolder {
        public ViewHolderCY(View itemView) {
            super(itemView);
        }

        private void bind() {
            // The used row shows the item's equipment user name.
            im_used_name = (TextView) itemView.findViewById(R.id.im_used_name);
            im_used_name.setText(moreTypeBean.getTvIm_equipment_user_name());
        }
    }
}
