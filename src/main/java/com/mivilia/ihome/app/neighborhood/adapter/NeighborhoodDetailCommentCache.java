/*
 * Holds one comment row's root view and looks up its children lazily. Each getter calls
 * findViewById the first time and returns the stored view afterwards, so a recycled row pays for
 * each lookup once. The adapter creates one cache per inflated row and keeps it in the row's tag.
 */
package com.mivilia.ihome.app.neighborhood.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.util.ShapedImageView;
import com.mivilia.library.emojicon.EmojiconTextView;

class NeighborhoodDetailCommentCache {
	
	/**
	 * Root of the row; every lookup searches below it, so it is set in the constructor before any
	 * getter can run.
	 */
	private View view;
	
	TextView getCommentDelete() {
		if(mCommentDelete == null){
			mCommentDelete = (TextView) view.findViewById(R.id.text_comment_delete);
		}
		return mCommentDelete;
	}

	/**
	 * Uses the same lazy lookup for the row's RelativeLayout with id layout.
	 */
	RelativeLayout getmLayout() {
		if(mLayout == null){
			mLayout = (RelativeLayout) view.findViewById(R.id.layout);
		}
		return mLayout;
	}

	private ShapedImageView mCommentHeadImage;
	private TextView mCommentUser;
	private EmojiconTextView mCommentContent;
	private TextView mCommentTime;
	private TextView mCommentDelete;
	private RelativeLayout mLayout;
	
	NeighborhoodDetailCommentCache(View view) {
		super();
		this.view = view;
	}

	ShapedImageView getmCommentHeadImage() {
		if(mCommentHeadImage == null){
			mCommentHeadImage = (ShapedImageView) view.findViewById(R.id.comment_head_image);
		}
		return mCommentHeadImage;
	}

	TextView getmCommentUser() {
		if(mCommentUser == null){
			mCommentUser = (TextView) view.findViewById(R.id.comment_user);
		}
		return mCommentUser;
	}

	EmojiconTextView getmCommentContent() {
		if(mCommentContent == null){
			mCommentContent = (EmojiconTextView) view.findViewById(R.id.comment_emojiconTextView);
		}
		return mCommentContent;
	}


	TextView getmCommentTime() {
		if(mCommentTime == null){
			mCommentTime = (TextView) view.findViewById(R.id.comment_time);
		}
		return mCommentTime;
	}
	
	
}
