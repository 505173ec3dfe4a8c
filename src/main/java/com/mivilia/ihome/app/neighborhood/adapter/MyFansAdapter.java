/*
 * Lists OwnerFollowTo entries as fan rows with avatar, nickname, apartment name and a follow
 * button. Each bind fills the views from mList and puts a value on the tag of each clickable view.
 * The click listeners read that tag back and forward it to the optional IOnItemClick callback:
 * avatar taps go to personDetail and row taps to onItemClickListener, both with the owner sid, and
 * follow-button taps go to addFollow with the whole entry.
 */
package com.mivilia.ihome.app.neighborhood.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.BaseRecycleViewAdapter;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.module.owner.OwnerFollowTo;
import com.mivilia.library.utils.HeadImageView;

/**
 * 我的粉丝
 */
public class MyFansAdapter extends BaseRecycleViewAdapter<OwnerFollowTo, MyFansAdapter.FansViewHolder> {

    private LayoutInflater inflater = null;
    private IOnItemClick iOnItemClick;

    public MyFansAdapter(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }


    public IOnItemClick getiOnItemClick() {
        return iOnItemClick;
    }

    public void setiOnItemClick(IOnItemClick iOnItemClick) {
        this.iOnItemClick = iOnItemClick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_follow, null);
        return new FansViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        FansViewHolder viewHolder = (FansViewHolder) holder;

        OwnerFollowTo fansTo = mList.get(position);

        viewHolder.textNickName.setText(fansTo.getNickname());
        viewHolder.textApartmentName.setText(fansTo.getApartmentName());

        mImageLoader.displayImage(MainApp.getImagePath(fansTo.getAvatar()), viewHolder.headImageView,
                MainApp.mHeadDefault);

        // The owner sid is kept on the tag rather than captured, so a recycled holder reports the
        // entry it was last bound to.
        viewHolder.headImageView.setTag(fansTo.getOwnerSid());
        viewHolder.headImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iOnItemClick != null) {
                    iOnItemClick.personDetail((String) view.getTag());
                }
            }
        });

        // Only 0 selects the red add-follow style; any other value, not just 1, shows the grey
        // followed style.
        if (fansTo.getFollow() == 0) {
            viewHolder.addFollow.setBackgroundResource(R.drawable.shape_stroke_line_bg);
            viewHolder.addFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_unfollow, 0, 0, 0);
            // Color literals are opaque ARGB values with alpha FF.
            viewHolder.addFollow.setTextColor(0XFFE76055);
            viewHolder.addFollow.setText("加关注");
        } else {
            viewHolder.addFollow.setBackgroundResource(R.drawable.shape_stroke_line_bg_2);
            viewHolder.addFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_follow, 0, 0, 0);
            viewHolder.addFollow.setTextColor(0XFF999999);
            viewHolder.addFollow.setText("已关注");
        }

        viewHolder.addFollow.setTag(fansTo);

        viewHolder.addFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                OwnerFollowTo foll = (OwnerFollowTo) view.getTag();
                // Only exactly 1 blocks the call. An entry with a follow value of 2 shows as
                // followed yet still triggers addFollow when tapped, and with a null callback the
                // tap is dropped.
                if (foll.getFollow() != 1 && iOnItemClick != null) {
                    iOnItemClick.addFollow((OwnerFollowTo) view.getTag());
                }
            }
        });

        viewHolder.layoutItem.setTag(fansTo.getOwnerSid());
        viewHolder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iOnItemClick != null) {
                    iOnItemClick.onItemClickListener((String) view.getTag());
                }
            }
        });
    }

    /**
     * Binds the row views through ButterKnife and makes the follow button visible for every fan
     * row.
     */
    class FansViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.text_nick_name)
        TextView textNickName;
        @InjectView(R.id.text_apartment_name)
        TextView textApartmentName;
        @InjectView(R.id.head_image)
        HeadImageView headImageView;
        @InjectView(R.id.add_follow)
        TextView addFollow;
        @InjectView(R.id.layout_item)
        RelativeLayout layoutItem;

        FansViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
            addFollow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callbacks for the three tap targets; the string arguments are owner sids taken from view
     * tags.
     */
    public interface IOnItemClick {
        void onItemClickListener(String ownerSid);

        void addFollow(OwnerFollowTo fansTo);

        void personDetail(String ownerSid);
    }
}
