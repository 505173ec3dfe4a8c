/*
 * Lists replies to a post in a RecyclerView, one item_reply_post row per NeighborCommentTo.
 * Binding fills the avatar, the name, the formatted time and the reply text. The text is prefixed
 * and two-toned when the reply is addressed to another user. A delete button appears only on the
 * current user's replies. Avatar, delete and row taps go to the IOnItemClick listener, which is
 * read at click time, and the first row gets extra top margin.
 */
package com.mivilia.ihome.app.neighborhood.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.BaseRecycleViewAdapter;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.module.neighbor.NeighborCommentTo;
import com.mivilia.library.utils.DateUtil;
import com.mivilia.library.utils.HeadImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class ReplyPostAdapter extends BaseRecycleViewAdapter<NeighborCommentTo, ReplyPostAdapter.ReplyPostViewHolder> {

	private LayoutInflater inflater = null;
	
	public ReplyPostAdapter(Context context) {
		super(context);
		this.mContext = context;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * onItemClick handles a row tap, personDetail receives the owner's sid from the avatar tag,
	 * and deleteOwnerReply receives the reply from the delete button's tag.
	 */
	public interface IOnItemClick{
		void onItemClick(NeighborCommentTo neighborCommentTo);
		void personDetail(String userSid);
		void deleteOwnerReply(NeighborCommentTo neighborCommentTo);
	}
	
	private IOnItemClick iOnItemClick = null;
	
	public IOnItemClick getiOnItemClick() {
		return iOnItemClick;
	}

	public void setiOnItemClick(IOnItemClick iOnItemClick) {
		this.iOnItemClick = iOnItemClick;
	}

	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View convertView = inflater.inflate(R.layout.item_reply_post, null);
		return new ReplyPostViewHolder(convertView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ReplyPostViewHolder replyPostViewHolder = (ReplyPostViewHolder) holder;
		NeighborCommentTo neighborCommentTo = mList.get(position);
		// The params are cast to LinearLayout.LayoutParams, so the row layout's parent must be a
		// LinearLayout. Position 0 gets an 8dp top margin converted by AndTools.dp2px; every other
		// position resets it to 0, so a recycled row loses the margin.
		LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) replyPostViewHolder.layout.getLayoutParams(); 
		if(position == 0){
			linearParams.topMargin=AndTools.dp2px(mContext, 8.0F);
		}else{
			linearParams.topMargin=0;
		}
		replyPostViewHolder.layout.setLayoutParams(linearParams);
		//头像
		if (neighborCommentTo.getCommentOwner() != null) {
			replyPostViewHolder.headImageView.setTag(neighborCommentTo.getCommentOwner().getSid());
			imageLoader.displayImage(MainApp.getImagePath(neighborCommentTo.getCommentOwner().getIcon()), 
					new ImageViewAware(replyPostViewHolder.headImageView), MainApp.mHeadDefault);
		} else {
			// Passing an empty URI instead of skipping the call still routes this view through the
			// loader, so an earlier avatar request on a recycled holder does not stay attached.
			imageLoader.displayImage("",new ImageViewAware(replyPostViewHolder.headImageView), MainApp.mHeadDefault);
		}
		//点击查看用户信息
		replyPostViewHolder.headImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(iOnItemClick != null){
					iOnItemClick.personDetail((String)v.getTag());
				}
			}
		});
		
		if (neighborCommentTo.getCommentOwner() != null) {
			replyPostViewHolder.textReplyName.setText(neighborCommentTo.getCommentOwner().getName());
		} else {
			replyPostViewHolder.textReplyName.setText("");
		}
		
		replyPostViewHolder.textReplyTime.setText(DateUtil.getDateString(neighborCommentTo.getCommentTime(), "yyyy-MM-dd HH:mm:ss"));
		
		//设置回复内容
		if(neighborCommentTo.getAtOwner() != null){
			// The reply prefix, name and colon take len+3 characters. For a name of length 4, the
			// first color covers 0–7 and the second covers 7 to the end, so the prefix and the
			// reply text differ in color.
			SpannableString ss = new SpannableString("回复" + neighborCommentTo.getAtOwner().getName() + "："+neighborCommentTo.getCommentContent());
			ss.setSpan(new ForegroundColorSpan(0xFF333333), 0, neighborCommentTo.getAtOwner().getName().length()+3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			ss.setSpan(new ForegroundColorSpan(0xFF999999), neighborCommentTo.getAtOwner().getName().length()+3, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			replyPostViewHolder.textRelyContent.setText(ss);
		}else{
			// Without an addressed user, the whole content takes the second color.
			SpannableString ss = new SpannableString(neighborCommentTo.getCommentContent());
			ss.setSpan(new ForegroundColorSpan(0xFF999999), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			replyPostViewHolder.textRelyContent.setText(ss);
		}
		
		// The delete button shows only when the owner's sid equals mUserHelper's sid. Both
		// branches run, so a recycled holder never keeps another row's visibility.
		if(neighborCommentTo.getCommentOwner() != null && TextUtils.equals(neighborCommentTo.getCommentOwner().getSid(), mUserHelper.getSid())){
			replyPostViewHolder.imageBtnDelete.setVisibility(View.VISIBLE);
		}else{
			replyPostViewHolder.imageBtnDelete.setVisibility(View.GONE);
		}
		
		// Both listeners read the item back from a tag rather than a captured variable, so each
		// tag is replaced on every bind before any tap can read it.
		replyPostViewHolder.imageBtnDelete.setTag(neighborCommentTo);
		replyPostViewHolder.imageBtnDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(iOnItemClick != null){
					iOnItemClick.deleteOwnerReply((NeighborCommentTo)v.getTag());
				}
			}
		});
		
		replyPostViewHolder.layout.setTag(neighborCommentTo);
		replyPostViewHolder.layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(iOnItemClick != null){
					iOnItemClick.onItemClick((NeighborCommentTo)v.getTag());
				}
			}
		});
	}
	
	/**
	 * Six row views filled by ButterKnife.inject in the constructor. layout is the RelativeLayout
	 * whose top margin, tag and click handler are set on each bind.
	 */
	class ReplyPostViewHolder extends RecyclerView.ViewHolder{
		
		@InjectView(R.id.head_image)
		HeadImageView headImageView;
		@InjectView(R.id.text_reply_name)
		TextView textReplyName;
		@InjectView(R.id.text_reply_time)
		TextView textReplyTime;
		@InjectView(R.id.text_reply_content)
		TextView textRelyContent;
		@InjectView(R.id.layout)
		RelativeLayout layout;
		@InjectView(R.id.image_btn_delete)
		ImageButton imageBtnDelete;
		
		ReplyPostViewHolder(View itemView) {
			super(itemView);
			ButterKnife.inject(this, itemView);
		}
	}

}
