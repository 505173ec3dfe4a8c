/*
 * Shows a list of KeyTo keys as door cards and passes card taps to one listener.
 * onCreateViewHolder inflates the card layout, and the holder binds its views with ButterKnife.
 * onBindViewHolder takes the key at its position from the base adapter's list and sets the top
 * margin, the click tag, the name and remark, a blinking image chosen by getKeyEnabled, and an
 * opening image chosen by getKeyTag. The click handler reads the key back from the card's tag and
 * hands it to the IRecycleViewClick set through setiRecycleViewClick, if one is set.
 */
package com.mivilia.ihome.app.door.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.BaseRecycleViewAdapter;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.module.key.KeyTo;

public class MyEntranceCardAdapter extends BaseRecycleViewAdapter<KeyTo, MyEntranceCardAdapter.MyViewHolder> {

    private LayoutInflater mInflater = null;
    /**
     * Receives card taps; while it is null, taps are ignored.
     */
    private MyEntranceCardAdapter.IRecycleViewClick iRecycleViewClick;


    public MyEntranceCardAdapter(Context context) {
        super(context);
        mInflater = LayoutInflater.from(mContext);

    }

    public MyEntranceCardAdapter.IRecycleViewClick getiRecycleViewClick() {
        return iRecycleViewClick;
    }

    public void setiRecycleViewClick(MyEntranceCardAdapter.IRecycleViewClick iRecycleViewClick) {
        this.iRecycleViewClick = iRecycleViewClick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_item_door_card, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        KeyTo key = mList.get(position);
        // 设置成卡片式
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.cardView.getLayoutParams();
        // Only the first card gets a 12dp top gap. The else branch sets 0 again, so a holder
        // reused from position 0 loses the gap.
        if (position == 0) {
            params.topMargin = AndTools.dp2px(mContext, 12);
        } else {
            params.topMargin = 0;
        }
        viewHolder.cardView.setLayoutParams(params);
        // The handler reads the key from the tag set on this bind, so a reused holder reports the
        // key it now shows, not the one it was created for.
        viewHolder.cardView.setTag(key);
        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iRecycleViewClick != null) {
                    iRecycleViewClick.onItemClickListener((KeyTo) view.getTag());
                }
            }
        });

        viewHolder.textKeyName.setText(key.getKeyName());
        viewHolder.textKeyDesc.setText(key.getRemark());

        // When getKeyEnabled is 1 the image becomes INVISIBLE, which keeps its space in the
        // layout. Any other value shows it with a blinking animation.
        if (key.getKeyEnabled() == 1) {
            viewHolder.appCompatImageView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.appCompatImageView.setVisibility(View.VISIBLE);
            // The alpha goes from 1 to 0 over 1000 ms, then back in reverse, with no end. A full
            // fade out and back in therefore takes 2 seconds at constant speed.
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
            alphaAnimation.setDuration(1000);
            alphaAnimation.setRepeatCount(Animation.INFINITE);
            alphaAnimation.setRepeatMode(Animation.REVERSE);
            alphaAnimation.setInterpolator(new LinearInterpolator());
            viewHolder.appCompatImageView.setAnimation(alphaAnimation);
        }

        // Only a key tag of 3 shows the opening image. Any other tag sets it to GONE, which
        // removes its space, and the reset in both branches clears it on reused holders.
        if (key.getKeyTag() == 3) {
            viewHolder.appCompatImageOpening.setVisibility(View.VISIBLE);
        } else {
            viewHolder.appCompatImageOpening.setVisibility(View.GONE);
        }

    }

    /**
     * The fields are package-private so the injector in this package can assign them; ButterKnife
     * fills all five in the constructor.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.text_key_name)
        TextView textKeyName;
        @InjectView(R.id.text_key_desc)
        TextView textKeyDesc;
        @InjectView(R.id.card_view)
        CardView cardView;
        @InjectView(R.id.image_blue)
        AppCompatImageView appCompatImageView;
        @InjectView(R.id.image_open)
        AppCompatImageView appCompatImageOpening;

        MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }

    }


    public interface IRecycleViewClick {
        /**
         * item的click事件
         *
         * @param key item对应的钥匙
         */
        void onItemClickListener(KeyTo key);


    }
}
