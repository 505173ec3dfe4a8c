/*
 * Lists OwnerFollowTo entries with avatar, nickname and apartment name, with an optional follow
 * button. The type chosen at construction decides the button: 1 shows it, styled by the entry's
 * follow value, and any other value hides it. Each bind stores the owner sid or the entry on view
 * tags. The click listeners read those tags back and pass them to the optional IOnItemClick
 * callback. Binding reads mList and uses this class's own ImageLoader field.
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
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我的关注和邻居
 */
public class MyFollowAdapter extends BaseRecycleViewAdapter<OwnerFollowTo, MyFollowAdapter.FollowViewHolder> {

    private LayoutInflater inflater = null;
    /**
     * A field of its own, taken from ImageLoader.getInstance(). Within this class, any base-class
     * field of the same name is hidden by it.
     */
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private IOnItemClick iOnItemClick = null;
    /**
     * Stays 0 unless the two-argument constructor sets it; only 1 shows the follow button.
     */
    private int type = 0;

    public MyFollowAdapter(Context context) {
        super(context);
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public MyFollowAdapter(Context context, int type) {
        super(context);
        this.mContext = context;
        this.type = type;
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
        return new FollowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FollowViewHolder viewHolder = (FollowViewHolder) holder;

        final OwnerFollowTo follow = mList.get(position);
        viewHolder.textNickName.setText(follow.getNickname());
        viewHolder.textApartmentName.setText(follow.getApartmentName());
        mImageLoader.displayImage(MainApp.getImagePath(follow.getAvatar()), viewHolder.headImageView,
                MainApp.mHeadDefault);
        // Avatar taps send the sid stored on the tag, so recycled holders report the entry they
        // were last bound to.
        viewHolder.headImageView.setTag(follow.getOwnerSid());
        viewHolder.headImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iOnItemClick != null) {
                    iOnItemClick.personDetail((String) view.getTag());
                }
            }
        });

        // 判断加关注的显示
        if (type == 1) {
            // Visibility is set on both branches because a recycled holder may still be in the
            // other state from its last row.
            viewHolder.addFollow.setVisibility(View.VISIBLE);

            // A follow value of 0 gives the red add-follow style; any other value shows the grey
            // followed style.
            if (follow.getFollow() == 0) {
                viewHolder.addFollow.setBackgroundResource(R.drawable.shape_stroke_line_bg);
                viewHolder.addFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_unfollow, 0, 0, 0);
                viewHolder.addFollow.setTextColor(0XFFE76055);
                viewHolder.addFollow.setText("加关注");
            } else {
                viewHolder.addFollow.setBackgroundResource(R.drawable.shape_stroke_line_bg_2);
                viewHolder.addFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_follow, 0, 0, 0);
                viewHolder.addFollow.setTextColor(0XFF999999);
                viewHolder.addFollow.setText("已关注");
            }
            viewHolder.addFollow.setTag(follow);
            viewHolder.addFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    OwnerFollowTo foll = (OwnerFollowTo) view.getTag();
                    // Only exactly 1 suppresses the call. A tap on an entry whose follow value is
                    // neither 0 nor 1 reaches addFollow even though the button reads 已关注.
                    if (foll.getFollow() != 1) {
                        if (iOnItemClick != null) {
                            iOnItemClick.addFollow((OwnerFollowTo) view.getTag());
                        }
                    }
                }
            });
        } else {
            // For any type other than 1 the button is hidden, and no tag or listener is set on it
            // in this bind.
            viewHolder.addFollow.setVisibility(View.GONE);
        }

        viewHolder.layoutItem.setTag(follow.getOwnerSid());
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
     * Binds the row views through ButterKnife and starts with the follow button hidden;
     * onBindViewHolder then sets its visibility by type.
     */
    class FollowViewHolder extends RecyclerView.ViewHolder {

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

        FollowViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);

            addFollow.setVisibility(View.GONE);
        }
    }

    /**
     * Row taps and avatar taps carry the owner sid from the tag, and follow taps carry the whole
     * entry.
     */
    public interface IOnItemClick {
        void onItemClickListener(String ownerSid);

        void addFollow(OwnerFollowTo follow);

        void personDetail(String ownerSid);
    }
}
