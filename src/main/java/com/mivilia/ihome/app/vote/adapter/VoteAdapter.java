/*
 * Turns VoteTo items into list rows that show the subject and a date range colored by status, and
 * passes row taps to an IOnItemClick listener. The caller sets the list in the base adapter's
 * mList. Each bind reads one item by position, formats its dates, and stores the item as the row's
 * tag so the click listener can pass it back.
 */
package com.mivilia.ihome.app.vote.adapter;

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
import com.mivilia.ihome.module.vote.VoteTo;
import com.mivilia.library.utils.DateUtil;

public class VoteAdapter extends BaseRecycleViewAdapter<VoteTo, VoteAdapter.VoteViewHolder> {

    private LayoutInflater inflater = null;
    /**
     * May stay null, in which case taps are ignored.
     */
    private IOnItemClick mIOnItemClick = null;

    public VoteAdapter(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public IOnItemClick getIOnItemClick() {
        return mIOnItemClick;
    }

    public void setIOnItemClick(IOnItemClick onItemClick) {
        this.mIOnItemClick = onItemClick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = inflater.inflate(R.layout.list_vote_item, null);
        VoteViewHolder holder = new VoteViewHolder(row);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VoteViewHolder viewHolder = (VoteViewHolder) holder;
        VoteTo voteTo = mList.get(position);
        viewHolder.mVoteSubject.setText(voteTo.getVoteSubject());
        // Stays empty when createdOn is null, so the range text then starts with the separator.
        String mCreateOn = "";
        if (voteTo.getCreatedOn() != null) {
            mCreateOn = DateUtil.getDateTimeFormat("yyyy.MM.dd", voteTo.getCreatedOn());
        }
        // finish 0 marks a running vote in red and 1 a finished vote in grey. A dueDate written
        // with dashes gets dots instead, to match the yyyy.MM.dd start date. Any other value
        // leaves the text and color that the recycled row already had.
        switch (voteTo.getFinish()) {
            case 0:
                viewHolder.mVoteDate.setText(mCreateOn + "至" + voteTo.getDueDate().replace("-", ".") + "（进行中）");
                viewHolder.mVoteDate.setTextColor(0xFFE76055);
                break;
            case 1:
                viewHolder.mVoteDate.setText(mCreateOn + "至" + voteTo.getDueDate().replace("-", ".") + "（已结束）");
                viewHolder.mVoteDate.setTextColor(0xFFADADAD);
                break;
            default:
                break;
        }
        // The item is read back from the tag when the row is clicked, so the listener gets
        // whatever item the row last bound.
        viewHolder.mLayoutItem.setTag(voteTo);
        viewHolder.mLayoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIOnItemClick != null) {
                    mIOnItemClick.onItemClick((VoteTo) v.getTag());
                }
            }
        });


    }

    /**
     * Callback for row taps, given the tapped item.
     */
    public interface IOnItemClick {
        void onItemClick(VoteTo vote);
    }

    class VoteViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.voteSubject)
        TextView mVoteSubject;
        @InjectView(R.id.voteDate)
        TextView mVoteDate;
        @InjectView(R.id.layout_item)
        RelativeLayout mLayoutItem;

        VoteViewHolder(View itemView) {
            super(itemView);
            // Fills the @InjectView fields from the inflated row.
            ButterKnife.inject(this, itemView);
        }

    }
}
