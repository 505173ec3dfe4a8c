/*
 * Shows a list of KeyTo keys as cards and passes taps on them to one listener. onCreateViewHolder
 * inflates the card layout, and the holder binds its views with ButterKnife. onBindViewHolder
 * fills a holder from the key at its position in the base adapter's list, picks the status text
 * and button image from the key state, and tags the button and the card with the key. Both click
 * handlers read the key back from the tag and hand it to the IRecycleItemClick set through
 * setiRecycleItemClick, which is read at click time and so can be set or replaced after binding.
 */
package com.mivilia.ihome.app.door.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.CardView;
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
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.module.key.KeyTo;

public class ApplyKeyAdapter extends BaseRecycleViewAdapter<KeyTo, ApplyKeyAdapter.MyKeyViewHolder> {

    private LayoutInflater mInflater = null;
    /**
     * Receiver for both button and card taps; while it is null, taps are ignored.
     */
    private IRecycleItemClick iRecycleItemClick;


    public ApplyKeyAdapter(Context mContext) {
        super(mContext);
        this.mInflater = LayoutInflater.from(mContext);
    }

    public IRecycleItemClick getiRecycleItemClick() {
        return iRecycleItemClick;
    }

    public void setiRecycleItemClick(IRecycleItemClick iRecycleItemClick) {
        this.iRecycleItemClick = iRecycleItemClick;
    }

    @Override
    public MyKeyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_card_view, null);
        return new MyKeyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyKeyViewHolder viewHolder = (MyKeyViewHolder) holder;
        final KeyTo key = mList.get(position);
        // The cast requires the card's parent in item_card_view to be a RelativeLayout; any other
        // parent makes this line throw ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.cardView.getLayoutParams();
        // The first card gets a 12dp top gap and every other card gets 0. The margin is reset in
        // both branches, so a holder first bound at position 0 and later reused at position 5 does
        // not keep the 12dp gap.
        if (position == 0) {
            params.topMargin = AndTools.dp2px(mContext, 12);
        } else {
            params.topMargin = AndTools.dp2px(mContext, 0);
        }
        viewHolder.cardView.setLayoutParams(params);

        viewHolder.textKeyName.setText(key.getKeyName());
        viewHolder.textKeyDesc.setText(key.getRemark());

        // State 1 shows the fixed status text and hides the button. Any other state clears the
        // text and shows the button, so a reused holder never keeps the label of an earlier key.
        if (key.getKeyState() == 1) {
            viewHolder.textKeyStatus.setText("审核中");
            viewHolder.appCompatImageButton.setVisibility(View.GONE);
        } else {
            viewHolder.textKeyStatus.setText("");
            viewHolder.appCompatImageButton.setVisibility(View.VISIBLE);
        }

        // Only state 3 gets the chosen image; every other state, including the hidden state 1,
        // gets the empty one. For example, state 3 gives a visible button with the chosen image,
        // and state 2 gives a visible button with the empty image.
        if (key.getKeyState() == 3) {
            viewHolder.appCompatImageButton.setImageResource(R.drawable.btn_chosen);
        } else {
            viewHolder.appCompatImageButton.setImageResource(R.drawable.btn_empty);
        }

        //item图标
        viewHolder.appCompatImageButton.setTag(key);
        // The handler reads the key from the view's tag instead of capturing it, and the tag is
        // replaced on each bind, so a reused holder reports the key it currently shows.
        viewHolder.appCompatImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iRecycleItemClick != null) {
                    iRecycleItemClick.onItemClickListener((KeyTo) view.getTag());
                }
            }
        });


        // The card reports the same key as the button, so the listener cannot tell which of the
        // two views was tapped.
        viewHolder.cardView.setTag(key);
        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iRecycleItemClick != null) {
                    iRecycleItemClick.onItemClickListener((KeyTo) view.getTag());
                }
            }
        });


    }

    /**
     * The fields are package-private, so the injector class in this package can assign them
     * directly.
     */
    class MyKeyViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.text_key_name)
        TextView textKeyName;
        @InjectView(R.id.text_key_desc)
        TextView textKeyDesc;
        @InjectView(R.id.text_key_status)
        TextView textKeyStatus;
        @InjectView(R.id.checkbox)
        AppCompatImageButton appCompatImageButton;
        @InjectView(R.id.card_view)
        CardView cardView;

        MyKeyViewHolder(View itemView) {
            super(itemView);
            // Injection runs in the constructor, so all five fields are set before the first
            // onBindViewHolder reads them.
            ButterKnife.inject(this, itemView);
        }
    }

    public interface IRecycleItemClick {
        /**
         * item的click事件
         *
         * @param key item对应的钥匙
         */
        void onItemClickListener(KeyTo key);


    }
}
