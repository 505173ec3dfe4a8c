/*
 * Binds the three views of a VoteAdapter.VoteViewHolder by id through ButterKnife's finder, which
 * requires each view to be present. reset sets those fields back to null. Each lookup passes the
 * name of its target field for the finder's error message.
 */
package com.mivilia.ihome.app.vote.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

public class VoteAdapter$VoteViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, VoteAdapter.VoteViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.voteSubject, "field 'mVoteSubject'");
        target.mVoteSubject = (TextView) view;
        view = finder.findRequiredView(source, R.id.voteDate, "field 'mVoteDate'");
        target.mVoteDate = (TextView) view;
        view = finder.findRequiredView(source, R.id.layout_item, "field 'mLayoutItem'");
        target.mLayoutItem = (RelativeLayout) view;
    }

    public static void reset(VoteAdapter.VoteViewHolder target) {
        target.mVoteSubject = null;
        target.mVoteDate = null;
        target.mLayoutItem = null;
    }
}
