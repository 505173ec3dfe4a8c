/*
 * Looks up a row's delete label, container, head image, name text, body text and separator view
 * once, so binding can set them without searching the layout again. The record passed to the
 * constructor is not kept.
 */
package com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_gateway.Share;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivilia.ihome.R;
import com.mivilia.library.utils.HeadImageView;

public class MyViewHolder extends RecyclerView.ViewHolder {
    public TextView delete;
    public LinearLayout layout;
    public HeadImageView im_share_picture;
    public TextView im_share_name;
    public TextView im_share_body;
    /**
     * A plain View; the adapter only changes its visibility.
     */
    public View item_xian;

    public MyViewHolder(View itemView, Share_InfoTO moreTypeBean) {
        super(itemView);

        delete = (TextView) itemView.findViewById(R.id.item_delete);
        layout = (LinearLayout) itemView.findViewById(R.id.item_layout);
        im_share_picture = (HeadImageView) itemView.findViewById(R.id.im_share_picture);
        im_share_name = (TextView) itemView.findViewById(R.id.im_share_name);
        im_share_body = (TextView) itemView.findViewById(R.id.im_share_body);
        item_xian = itemView.findViewById(R.id.item_xian);
    }
}
