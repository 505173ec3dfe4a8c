/*
 * Builds each comment row of a post's detail list in a ListView-style getView, reusing rows
 * through a NeighborhoodDetailCommentCache kept in the row's tag. A row shows the commenter's
 * avatar, name, time and content. When the comment is addressed to another user, the content gets
 * a reply prefix and a tappable name. Taps go to the INeighborCommentTo callbacks: the avatar and
 * the addressed name open a user's detail, and the delete label removes the comment. A row tap
 * starts a reply unless the comment is the current user's own, and a long press copies the text.
 */
package com.mivilia.ihome.app.neighborhood.adapter;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.ModeListAdapter;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.module.neighbor.NeighborCommentTo;

public class NeighborhoodDetailCommentAdapter extends ModeListAdapter<NeighborCommentTo>{
	
	private LayoutInflater inflater = null;
	
	public INeighborCommentTo getiNeighborCommentTo() {
		return iNeighborCommentTo;
	}

	public void setiNeighborCommentTo(INeighborCommentTo iNeighborCommentTo) {
		this.iNeighborCommentTo = iNeighborCommentTo;
	}

	public NeighborhoodDetailCommentAdapter(Context context) {
		super(context);
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Callbacks the host supplies. personDetail receives a user sid from the avatar tag or the
	 * addressed name, and deleteCommentItem is reached from the delete label, which is visible
	 * only on the current user's comments.
	 */
	public interface INeighborCommentTo{
		void replyThisCommentContent(NeighborCommentTo neighborCommentTo);
		void personDetail(String ownerSid);
		void deleteCommentItem(NeighborCommentTo neighborCommentTo);
	}
	
	/**
	 * Each click handler reads this field at click time, so handlers built before
	 * setiNeighborCommentTo still reach a listener set later; while it is null, every tap is
	 * ignored.
	 */
	private INeighborCommentTo iNeighborCommentTo;
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		NeighborhoodDetailCommentCache mHolder;
		// A row and its cache are created only when nothing is recycled; a recycled row's tag is
		// assumed to hold that cache.
		if (view == null) {
			view = inflater.inflate(R.layout.list_neighbor_item, null);
			mHolder = new NeighborhoodDetailCommentCache(view);
			view.setTag(mHolder);
		} else {
			mHolder = (NeighborhoodDetailCommentCache) view.getTag();
		}
		// Final so the anonymous listeners below capture this row's comment.
		final NeighborCommentTo neighborCommentTo = mList.get(position);
		//头像
		if(neighborCommentTo.getCommentOwner() != null){
			//设置头像Tag，根据头像Tag获取UserSid，以便查询用户详情
			mHolder.getmCommentHeadImage().setTag(neighborCommentTo.getCommentOwner().getSid());
			
			mImageLoader.displayImage(MainApp.getImagePath(neighborCommentTo.getCommentOwner().getIcon()), 
					mHolder.getmCommentHeadImage(), MainApp.mNeigDefaultHead);	
		}else{
			mHolder.getmCommentHeadImage().setBackgroundResource(R.drawable.default_head_image_icon);
		}
		
		// 点击头像查询用户详情
		mHolder.getmCommentHeadImage().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(iNeighborCommentTo != null){
					iNeighborCommentTo.personDetail((String)v.getTag());
				}
			}
		});
		
		
		mHolder.getmCommentTime().setText(neighborCommentTo.getCommentTimeStr());
		// The empty-string fallback stops a recycled row from showing the previous commenter's
		// name.
		if(neighborCommentTo.getCommentOwner() != null){
			mHolder.getmCommentUser().setText(neighborCommentTo.getCommentOwner().getName());
		}else {
			mHolder.getmCommentUser().setText("");
		}
		
			
		// The text is the two-character reply prefix, then the addressed name, a colon and the
		// content, so the name occupies [2, 2+len). For a name of length 3, the first color covers
		// 0–2, the link color and ClickableSpan cover 2–5, and the first color runs again from 5
		// (the colon) to the end.
		if(neighborCommentTo.getAtOwner() != null){
			if(!TextUtils.isEmpty(neighborCommentTo.getCommentContent())){
				//不为空
				SpannableString ss = new SpannableString("回复" + neighborCommentTo.getAtOwner().getName() + "：" + neighborCommentTo.getCommentContent());
				ss.setSpan(new ForegroundColorSpan(0xFF666666), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				ss.setSpan(new ForegroundColorSpan(0xFF507DAF), 2, 2+neighborCommentTo.getAtOwner().getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new ForegroundColorSpan(0xFF666666), 2+neighborCommentTo.getAtOwner().getName().length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// updateDrawState forces the link color and removes the underline that
				// ClickableSpan draws by default.
				ss.setSpan(new ClickableSpan() {
					@Override
					public void updateDrawState(TextPaint ds) {
		                super.updateDrawState(ds);
		                ds.setColor(0xFF507DAF);    //设置文字颜色
		                ds.setUnderlineText(false);      //去掉下划线
					}
					@Override
					public void onClick(View widget) {
						if(iNeighborCommentTo != null){
							iNeighborCommentTo.personDetail(neighborCommentTo.getAtOwner().getSid());
						}
					}
				}, 2, 2+neighborCommentTo.getAtOwner().getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mHolder.getmCommentContent().setClickable(true);
				// LinkMovementMethod is what delivers taps to the ClickableSpan; without it the
				// name would only be colored.
				mHolder.getmCommentContent().setMovementMethod(LinkMovementMethod.getInstance());
				mHolder.getmCommentContent().setText(ss);
			}else {
				
				// When the content is empty, the same prefix is built without a third span, so the
				// trailing colon keeps the TextView's own text color.
				SpannableString ss = new SpannableString("回复" + neighborCommentTo.getAtOwner().getName() + "：");
				ss.setSpan(new ForegroundColorSpan(0xFF666666), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				ss.setSpan(new ForegroundColorSpan(0xFF507DAF), 2, 2+neighborCommentTo.getAtOwner().getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new ClickableSpan() {
					@Override
					public void updateDrawState(TextPaint ds) {
			           super.updateDrawState(ds);
			           ds.setColor(0xFF507DAF);    //设置文字颜色
			           ds.setUnderlineText(false);      //去掉下划线
					}
					@Override
					public void onClick(View widget) {
						if(iNeighborCommentTo != null){
							iNeighborCommentTo.personDetail(neighborCommentTo.getAtOwner().getSid());
						}
					}
				}, 2, 2+neighborCommentTo.getAtOwner().getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				mHolder.getmCommentContent().setClickable(true);
				mHolder.getmCommentContent().setMovementMethod(LinkMovementMethod.getInstance());
				mHolder.getmCommentContent().setText(ss);
				
			}
		}else{
			// Plain comments get a single view-wide text color instead of spans.
			mHolder.getmCommentContent().setTextColor(0xff666666);
			if(!TextUtils.isEmpty(neighborCommentTo.getCommentContent())){
				mHolder.getmCommentContent().setText(neighborCommentTo.getCommentContent());
			}else{
				mHolder.getmCommentContent().setText("");
			}
		}
		//长按复制评论内容，所以在这里对TextView的Tag赋值
		mHolder.getmCommentContent().setTag(neighborCommentTo.getCommentContent());
		mHolder.getmCommentContent().setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Copies the tag set just above, or an empty string when it is null. Returning
				// false leaves the long press unconsumed.
				ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(v.getTag() == null ? "" : v.getTag().toString());
				AndTools.showToast(mContext, "已经复制到剪贴板");
				return false;
			}
		});
		//如果是自己的回复，可以进行删除操作
		if(neighborCommentTo.getCommentOwner() != null && TextUtils.equals(neighborCommentTo.getCommentOwner().getSid(), mUserHelper.getSid())){
			// Visibility is set in both branches so a recycled row never keeps another comment's
			// delete label.
			mHolder.getCommentDelete().setVisibility(View.VISIBLE);
		}else {
			mHolder.getCommentDelete().setVisibility(View.GONE);
		}
		mHolder.getCommentDelete().setTag(neighborCommentTo);
		mHolder.getCommentDelete().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(iNeighborCommentTo != null){
					iNeighborCommentTo.deleteCommentItem(neighborCommentTo);
				}
			}
		});
		
		
		final View finalView = view;
		// Re-enabled on every bind because tapping the user's own comment disables the row, and a
		// recycled row would otherwise stay disabled.
		view.setEnabled(true);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(iNeighborCommentTo != null){
					
					finalView.setFocusable(true);
					finalView.requestFocus();
					//自己不能回复自己
					if(neighborCommentTo.getCommentOwner() != null && TextUtils.equals(neighborCommentTo.getCommentOwner().getSid(), mUserHelper.getSid())){
						// Tapping one's own comment disables the row instead of replying. The next
						// getView for this view enables it again.
						finalView.setEnabled(false);
					}else{
						finalView.setEnabled(true);
						iNeighborCommentTo.replyThisCommentContent(neighborCommentTo);
					}
				}
			}
		});
		
		return view;
	}
}
