/*
 * Shows a user's messages as cards in a RecyclerView list. onCreateViewHolder inflates
 * list_item_user_message, and the holder's constructor fills its view fields through ButterKnife.
 * onBindViewHolder reads the message at the given position from the inherited mList. It sets the
 * card's top spacing, the colored content, topic, time, unread marker and one of three image
 * views. A card click goes to the OnItemClickListener and a click on the delete area goes to
 * IUserMessage, each only when one has been set, with the message read from the clicked view's
 * tag.
 */
package com.mivilia.ihome.app.message.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mivilia.ihome.GlideApp;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.BaseRecycleViewAdapter;
import com.mivilia.ihome.app.commonInterface.OnItemClickListener;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.GlideRoundTransform;
import com.mivilia.ihome.app.util.ShapedImageView;
import com.mivilia.ihome.module.owner.UserMessageTo;
import com.mivilia.library.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */

public class MessageAdapter extends BaseRecycleViewAdapter<UserMessageTo, MessageAdapter.UserMessageViewHolder> {

    /**
     * Created once in the constructor from the context and reused for every holder.
     */
    private LayoutInflater inflater = null;
    private OnItemClickListener<UserMessageTo> mOnItemClickListener;
    /**
     * Receives delete requests from the delete area. When it is null, those clicks do nothing.
     */
    private IUserMessage mIUserMessage;

    public IUserMessage getIUserMessage() {
        return mIUserMessage;
    }

    public void setIUserMessage(IUserMessage mIUserMessage) {
        this.mIUserMessage = mIUserMessage;
    }

    public OnItemClickListener<UserMessageTo> getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener<UserMessageTo> mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * mContext is set before the inflater is built, because LayoutInflater.from reads it.
     */
    public MessageAdapter(Context context) {
        super(context);
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View element = inflater.inflate(R.layout.list_item_user_message, null);
        UserMessageViewHolder holder = new UserMessageViewHolder(element);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserMessageViewHolder mHolder = (UserMessageViewHolder) holder;

        final UserMessageTo messageTo = mList.get(position);
        // The cast requires text_create_on to sit inside a LinearLayout. The first row gets a 16dp
        // top margin and every later row 3dp, and both branches assign the margin because holders
        // are reused between positions.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mHolder.mTextCreateOn.getLayoutParams();
        if (position == 0) {
            layoutParams.topMargin = AndTools.dp2px(mContext, 16);
        } else {
            layoutParams.topMargin = AndTools.dp2px(mContext, 3);
        }
        mHolder.mTextCreateOn.setLayoutParams(layoutParams);

        if (!TextUtils.isEmpty(messageTo.getMsgContent())) {
            // Content without any "[" is shown as plain text with no spans.
            if (messageTo.getMsgContent().contains("[")) {
                //设置颜色
                SpannableString spannableString = new SpannableString(messageTo.getMsgContent());
                char[] charAry = messageTo.getMsgContent().toCharArray();
                List<Integer> aryList = new ArrayList<Integer>();
                List<Integer> aryListz = new ArrayList<Integer>();
                // Collects the index of each "[" as a span start, and the index after each "]" as
                // an exclusive span end.
                for (int i = 0; i < messageTo.getMsgContent().length(); i++) {
                    if (TextUtils.equals(String.valueOf(charAry[i]), "[")) {
                        aryList.add(i);
                    }
                    if (TextUtils.equals(String.valueOf(charAry[i]), "]")) {
                        aryListz.add(i + 1);
                    }
                }
                // At least one "[" is guaranteed here, so get(0) exists. The text before the first
                // "[" is shown in gray.
                spannableString.setSpan(new ForegroundColorSpan(0xFF666666), 0, aryList.get(0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // 只处理有配对 "]" 的 "["
                int count = Math.min(aryList.size(), aryListz.size());
                for (int i = 0; i < count; i++) {
                    // The i-th "[" pairs with the i-th "]" by order of appearance. Text between
                    // one "]" and the next "[" keeps the view's own color. A pair whose "]"
                    // comes before its "[" gets no red span.
                    if (aryListz.get(i) > aryList.get(i)) {
                        spannableString.setSpan(new ForegroundColorSpan(0xFFE76055), aryList.get(i), aryListz.get(i), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                // The text after the last "]" is gray, and the step is skipped when there is no
                // "]". For example, "Hi [Bob] ok" gives starts [3] and ends [8]. That makes "Hi "
                // (0–3) gray, "[Bob]" (3–8) red and " ok" (8–11) gray.
                if (!aryListz.isEmpty()) {
                    spannableString.setSpan(new ForegroundColorSpan(0xFF666666), aryListz.get(aryListz.size() - 1), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                mHolder.msgContent.setText(spannableString);
            } else {
                mHolder.msgContent.setText(messageTo.getMsgContent());
            }
        } else {
            // Empty or null content clears the text so that a reused holder does not show the
            // previous message.
            mHolder.msgContent.setText("");
        }
        mHolder.mTextMsgTopic.setText(messageTo.getMsgTopic());

        if (messageTo.getMsgTime() != null) {
            mHolder.mTextCreateOn.setText(DateUtil.getDateTimeFormat("yyyy-MM-dd HH:mm:ss", messageTo.getMsgTime()));
        }

        // A status of 0 shows the tip image. Any other status hides it.
        if (messageTo.getStatus() == 0) {
            mHolder.mImageViewMsgTip.setVisibility(View.VISIBLE);
        } else {
            mHolder.mImageViewMsgTip.setVisibility(View.GONE);
        }

        // The listeners read the message back from the view tag rather than capturing a position,
        // so a click reports whichever message was bound last.
        mHolder.mCardView.setTag(messageTo);
        mHolder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick((UserMessageTo) v.getTag());
                }
            }
        });

        /*删除消息时跳用的方法*/
        mHolder.mLayoutDelete.setTag(messageTo);
        mHolder.mLayoutDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIUserMessage != null) {
                    mIUserMessage.delete((UserMessageTo) v.getTag());
                }
            }
        });

        // The source tag selects exactly one of the three image views to show. "13" uses the
        // circle view and is the only case that shows mLayout, "14" uses the rect view, and any
        // other value, including null, uses the default view.
        if (TextUtils.equals(messageTo.getMsgSourceTag(), "13")) {
            mHolder.mShapedCircleImage.setVisibility(View.VISIBLE);
            mHolder.mShapedImageView.setVisibility(View.GONE);
            mHolder.mShapedRectImage.setVisibility(View.GONE);
            mHolder.mLayout.setVisibility(View.VISIBLE);
            // The application context ties the request to the app's lifecycle, not to a screen.
            // The same drawable covers loading, a null model (fallback) and a failed load (error).
            // DiskCacheStrategy.ALL caches both the source image and the transformed result.
            GlideApp.with(mContext.getApplicationContext())
                    .load(MainApp.getImagePath(messageTo.getImage()))
                    .transforms(new GlideRoundTransform(5))
                    .placeholder(R.drawable.pic_default_message)
                    .fallback(R.drawable.pic_default_message)
                    .error(R.drawable.pic_default_message)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mHolder.mShapedCircleImage);
        } else if (TextUtils.equals(messageTo.getMsgSourceTag(), "14")) {
            mHolder.mShapedCircleImage.setVisibility(View.GONE);
            mHolder.mShapedImageView.setVisibility(View.GONE);
            mHolder.mShapedRectImage.setVisibility(View.VISIBLE);
            mHolder.mLayout.setVisibility(View.GONE);
            GlideApp.with(mContext.getApplicationContext())
                    .load(MainApp.getImagePath(messageTo.getImage()))
                    .placeholder(R.drawable.pic_default_message)
                    .transforms(new GlideRoundTransform(5))
                    .error(R.drawable.pic_default_message)
                    .fallback(R.drawable.pic_default_message)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mHolder.mShapedRectImage);
        } else {
            mHolder.mShapedCircleImage.setVisibility(View.GONE);
            mHolder.mShapedImageView.setVisibility(View.VISIBLE);
            mHolder.mShapedRectImage.setVisibility(View.GONE);
            mHolder.mLayout.setVisibility(View.GONE);
            GlideApp.with(mContext.getApplicationContext())
                    .load(MainApp.getImagePath(messageTo.getImage()))
                    .placeholder(R.drawable.pic_default_message)
                    .transforms(new GlideRoundTransform(5))
                    .fallback(R.drawable.pic_default_message)
                    .error(R.drawable.pic_default_message)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mHolder.mShapedImageView);
        }
    }

    class UserMessageViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.msg_rect_icon)
        ShapedImageView mShapedRectImage;
        @InjectView(R.id.msg_icon)
        ShapedImageView mShapedImageView;
        @InjectView(R.id.msg_circle_icon)
        ShapedImageView mShapedCircleImage;
        @InjectView(R.id.text_message_topic)
        TextView mTextMsgTopic;
        @InjectView(R.id.text_create_on)
        TextView mTextCreateOn;
        @InjectView(R.id.card_view)
        CardView mCardView;
        @InjectView(R.id.image_msg_tip)
        AppCompatImageView mImageViewMsgTip;
        @InjectView(R.id.layout)
        RelativeLayout mLayout;
        @InjectView(R.id.layout_delete)
        LinearLayout mLayoutDelete;
        @InjectView(R.id.msg_content)
        TextView msgContent;

        private UserMessageViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Implemented by the owner of the list to handle deleting the message whose delete area was
     * tapped.
     */
    public interface IUserMessage {
        void delete(UserMessageTo messageTo);
    }
}
