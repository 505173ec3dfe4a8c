/*
 * Feeds a RecyclerView with neighbourhood posts (NeighborPostTo), picking one of four row layouts
 * from each post's getSharedFrom value: 0 a plain post with a picture grid, 1 a post sharing an
 * activity, 2 a post sharing an editor article, 3 a service row. getItemViewType and
 * onCreateViewHolder use that number to choose the layout and holder class. onBindViewHolder casts
 * back to the matching holder and calls a per-type binder, which fills in the owner, role badges,
 * time, category, like and comment counts, comment previews and content. Rows never act on clicks
 * themselves: each listener reads the post or sid stored in the clicked view's tag and forwards it
 * to the INeighborhoodTo callback, if one is set.
 */
package com.mivilia.ihome.app.neighborhood.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.flexbox.FlexboxLayout;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.BaseRecycleViewAdapter2;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.ExpandableTextView;
import com.mivilia.ihome.app.util.ShapedImageView;
import com.mivilia.ihome.module.neighbor.NeighborCommentTo;
import com.mivilia.ihome.module.neighbor.NeighborPostTo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;
import java.util.Map;

/**
 * The post list mList and the current-user helper mUserHelper used below are not declared here, so
 * they come from this base class. The four type parameters are the holder classes this adapter
 * creates.
 */
public class MyPostAdapter extends BaseRecycleViewAdapter2<NeighborPostTo, MyPostAdapter.MyPostViewHolder, MyPostAdapter.ActivityViewHolder, MyPostAdapter.EditorViewHolder, MyPostAdapter.ServiceViewHolder> {

    private Context mContext;
    /**
     * Screen width in pixels, read once in the constructor. Every picture size in the grid is
     * derived from this cached value.
     */
    private int mScreenWidth = 0;
    private LayoutInflater inflater = null;
    /**
     * Image loader singleton that loads avatars, card images and grid pictures asynchronously into
     * the views passed to it.
     */
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * Receiver for every user action in a row. It may be null: each click handler checks it before
     * calling, so clicks do nothing until setiNeighborhoodTo is called.
     */
    private INeighborhoodTo iNeighborhoodTo;

    /**
     * Caches the context, the screen width and an inflater built from the same context, all of
     * which onCreateViewHolder and the binders rely on.
     */
    public MyPostAdapter(Context context) {
        super(context);
        this.mContext = context;
        mScreenWidth = AndTools.getScreenWidthPixels(context);
        inflater = LayoutInflater.from(mContext);
    }

    public INeighborhoodTo getiNeighborhoodTo() {
        return iNeighborhoodTo;
    }

    /**
     * Can be set or replaced at any time. The listeners read this field when clicked, not when
     * bound, so rows already on screen use the new receiver.
     */
    public void setiNeighborhoodTo(INeighborhoodTo iNeighborhoodTo) {
        this.iNeighborhoodTo = iNeighborhoodTo;
    }

    /**
     * Cell size for the multi-picture grid: the screen width minus 104dp (32+32+16+24), split into
     * three equal square cells. For example, with a 1080px screen where 104dp converts to 312px,
     * each cell is (1080-312)/3 = 256px square. The extra 8dp over the single-picture width
     * matches the two 4dp left margins between the three cells of a row. A new params object is
     * returned on each call, so per-cell margins never carry over to another cell.
     */
    private FlexboxLayout.LayoutParams getLayoutParam() {
        int mWidth = (mScreenWidth - AndTools.dp2px(mContext, 32f + 32f + 16f + 24f)) / 3;
        return new FlexboxLayout.LayoutParams(mWidth, mWidth);
    }

    /**
     * The view type is the post's getSharedFrom value itself, so onCreateViewHolder and
     * onBindViewHolder must keep the same 0–3 mapping.
     */
    @Override
    public int getItemViewType(int position) {
        return mList.get(position).getSharedFrom();
    }

    @SuppressLint("InflateParams")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root element's layout_* attributes in these
        // layouts are not applied, which is what the InflateParams suppression refers to. For any
        // view type outside 0–3, holder stays null and null is returned.
        RecyclerView.ViewHolder holder = null;
        View view = null;
        if (viewType == 0) {
            view = inflater.inflate(R.layout.list_item_neighbord, null);
            holder = new MyPostViewHolder(view);
        } else if (viewType == 1) {
            view = inflater.inflate(R.layout.list_item_neighbor_activity, null);
            holder = new ActivityViewHolder(view);
        } else if (viewType == 2) {
            view = inflater.inflate(R.layout.list_item_neighbor_editor, null);
            holder = new EditorViewHolder(view);
        } else if (viewType == 3) {
            view = inflater.inflate(R.layout.list_item_neighbor_service, null);
            holder = new ServiceViewHolder(view);
        }
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches again on getSharedFrom, so each cast matches the holder that
        // onCreateViewHolder built for this view type. Types 2 and 3 are tested with separate ifs
        // rather than else-if, but the values exclude one another, so at most one binder runs. A
        // value outside 0–3 binds nothing.
        NeighborPostTo postTo = mList.get(position);
        if (postTo.getSharedFrom() == 0) {
            MyPostViewHolder viewHolder = (MyPostViewHolder) holder;
            normalBindViewHolder(postTo, viewHolder);
        } else if (postTo.getSharedFrom() == 1) {
            ActivityViewHolder viewHolder = (ActivityViewHolder) holder;
            activityBindViewHolder(postTo, viewHolder);
        }
        if (postTo.getSharedFrom() == 2) {
            EditorViewHolder viewHolder = (EditorViewHolder) holder;
            editorBindViewHolder(postTo, viewHolder);
        }
        if (postTo.getSharedFrom() == 3) {
            ServiceViewHolder viewHolder = (ServiceViewHolder) holder;
            serviceBindViewHolder(postTo, viewHolder);
        }
    }

    private void serviceBindViewHolder(NeighborPostTo postTo, ServiceViewHolder viewHolder) {
    }

    /**
     * Fills a type-2 row: the owner block, the role badges, the shared-article card from
     * getSharedInfo, the counters, a preview line for every comment, the content text and the
     * click listeners. Holders are recycled between positions, so most views are rewritten on
     * every bind. The places where an empty or null value leaves a view's previous content are
     * noted below.
     */
    @SuppressLint("SetTextI18n")
    private void editorBindViewHolder(NeighborPostTo postTo, EditorViewHolder viewHolder) {
        // Without an owner, the avatar tag becomes "" so that a head click still passes a String
        // to personDetail, and the avatar is loaded from an empty URI with the same display
        // options.
        if (postTo.getPostOwner() != null) {
            viewHolder.mPostName.setText(postTo.getPostOwner().getName());
            viewHolder.mHeadImageView.setTag(postTo.getPostOwner().getSid());
            mImageLoader.displayImage(MainApp.getImagePath(postTo.getPostOwner().getIcon()),
                    viewHolder.mHeadImageView, MainApp.mNeigDefaultHead);
        } else { // default value
            viewHolder.mHeadImageView.setTag("");
            viewHolder.mPostName.setText("");
            mImageLoader.displayImage("", viewHolder.mHeadImageView, MainApp.mNeigDefaultHead);
        }
        // Badges are rebuilt on every bind. Clearing the old ones first stops a recycled row from
        // collecting the badges of earlier posts.
        viewHolder.layoutOwnerType.removeAllViews();
        if (postTo.getPostOwner() != null && postTo.getPostOwner().getTags() != null) {
            List<String> tagList = postTo.getPostOwner().getTags();
            // One LayoutParams object is shared by all badges, and its leftMargin of 8 is raw
            // pixels, not dp.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                    .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            param.leftMargin = 8;
            // Each tag becomes an ImageView whose background is chosen by an exact string match
            // against four role names. A tag that matches none of them still adds an ImageView
            // with no background.
            for (String str : tagList) {
                ImageView imageView = new ImageView(mContext);
                imageView.setLayoutParams(param);
                if (TextUtils.equals(str, "业主")) {
                    imageView.setBackgroundResource(R.drawable.ic_owner);
                }
                if (TextUtils.equals(str, "租户")) {
                    imageView.setBackgroundResource(R.drawable.ic_tenant);
                }
                if (TextUtils.equals(str, "小编")) {
                    imageView.setBackgroundResource(R.drawable.ic_editor);
                }
                if (TextUtils.equals(str, "物业")) {
                    imageView.setBackgroundResource(R.drawable.ic_property);
                }
                viewHolder.layoutOwnerType.addView(imageView);
            }
        }
        // shareInfo is a string map read through the keys sid, title, abstract and image. When it
        // is present, the placeholder is hidden and the card is filled. When it is null, only the
        // placeholder is shown and the card's views are not touched.
        Map<String, String> shareInfo = postTo.getSharedInfo();
        if (shareInfo != null) {
            viewHolder.mTextDefault.setVisibility(View.GONE);
            // The article sid is stored on the card's tag. The listener reads the tag at click
            // time, so it sends the sid of whichever post is currently bound.
            viewHolder.mCardView.setTag(shareInfo.get("sid"));
            viewHolder.mCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iNeighborhoodTo != null) {
                        iNeighborhoodTo.goToEditorFrom((String) v.getTag());
                    }
                }
            });
            // A null title, abstract or image leaves the matching view as it was.
            if (shareInfo.get("title") != null) {
                viewHolder.mTextSubjectTitle.setText(shareInfo.get("title"));
            }
            if (shareInfo.get("abstract") != null) {
                viewHolder.mTextSubject.setText(shareInfo.get("abstract"));
            }
            if (shareInfo.get("image") != null) {
                // The image value is passed to the loader as it is, whereas avatars and grid
                // pictures go through MainApp.getImagePath first.
                mImageLoader.displayImage(shareInfo.get("image"), viewHolder.mImageSubjectIcon, MainApp.mNeighImage);
            }
        } else {
            viewHolder.mTextDefault.setVisibility(View.VISIBLE);
        }
        // Sends the owner sid stored on the avatar's tag above, or "" when the post has no owner.
        viewHolder.mHeadImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iNeighborhoodTo != null) {
                    iNeighborhoodTo.personDetail((String) view.getTag());
                }
            }
        });
        // An empty time string leaves the time view's current text in place.
        if (!TextUtils.isEmpty(postTo.getPostTimeStr())) {
            viewHolder.mPostTime.setText(postTo.getPostTimeStr());
        }
        // The category is wrapped in corner brackets, so a category X shows as 「X」; an empty
        // category clears the text.
        if (!TextUtils.isEmpty(postTo.getPostCategory())) {
            viewHolder.mPostStyle.setText("「" + postTo.getPostCategory() + "」");
        } else {
            viewHolder.mPostStyle.setText("");
        }
        // A count of zero or below shows "0".
        if (postTo.getCountLike() > 0) {
            viewHolder.mPraise.setText(postTo.getCountLike() + "");
        } else {
            viewHolder.mPraise.setText("0");
        }
        // The like icon is red when the current user has liked the post and grey otherwise. Both
        // branches set it, so a recycled row never keeps another post's icon.
        if (postTo.isUserLike()) {
            viewHolder.mPraise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_like_red, 0, 0, 0);
        } else {
            viewHolder.mPraise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_like_grey, 0, 0, 0);
        }
        if (postTo.getCountComment() > 0) {
            viewHolder.mReplay.setText(postTo.getCountComment() + "");
        } else {
            viewHolder.mReplay.setText("0");
        }
        // Comment previews: one TextView per comment, single-line, 12sp and ellipsized at the end,
        // with a left-line drawable 12dp from the text. The container is cleared only in this
        // branch; when there are no comments it is simply hidden.
        if (postTo.getCommentList() != null && postTo.getCommentList().size() > 0) {
            viewHolder.mLayoutComment.removeAllViews();
            viewHolder.mLayoutComment.setVisibility(View.VISIBLE);
            for (NeighborCommentTo commentTo : postTo.getCommentList()) {
                TextView textReply = new TextView(mContext);
                textReply.setMaxLines(1);
                textReply.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                textReply.setEllipsize(TextUtils.TruncateAt.END);
                textReply.setCompoundDrawablePadding(AndTools.dp2px(mContext, 12f));
                textReply.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_left_line, 0, 0, 0);
                // With an owner and no reply target, the name is dark and everything from "："
                // onward is grey. For example, user "Li" and content "ok" give "Li：ok", with the
                // span 0–2 dark and 2–5 grey.
                if (commentTo.getCommentOwner() != null) {
                    String user = commentTo.getCommentOwner().getName();
                    SpannableString ss;
                    if (commentTo.getAtOwner() == null) {
                        ss = new SpannableString(user + "：" +
                                commentTo.getCommentContent());
                        ss.setSpan(new ForegroundColorSpan(0xFF333333), 0, user.length(), Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(0xFF999999), user.length(), ss.length(), Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        // The literal " 回复 " is four characters long, so the reply target's name
                        // starts at user.length()+4. For user "Li", target "Wang" and content
                        // "hi", the text is "Li 回复 Wang：hi" (13 chars). The spans are 0–2 dark,
                        // 6–11 grey, 6–10 dark and 10–13 grey, and indices 2–6 get no colour span.
                        String atOwner = commentTo.getAtOwner().getName();
                        ss = new SpannableString(user + " 回复 " + atOwner + "：" + commentTo.getCommentContent());
                        ss.setSpan(new ForegroundColorSpan(0xFF333333), 0, user.length(), Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(0xFF999999), user.length() + 4, user.length() +
                                        atOwner.length() + 5, Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(0xFF333333), user.length() + 4, user.length() +
                                        atOwner.length() + 4, Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(0xFF999999), user.length() + atOwner.length() + 4,
                                ss.length(), Spannable
                                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    textReply.setText(ss);
                } else {
                    // Without a comment owner no name is shown. With no reply target, the text
                    // starts directly with "：" and is grey throughout.
                    SpannableString ss;
                    if (commentTo.getAtOwner() == null) {
                        ss = new SpannableString("：" + commentTo.getCommentContent());
                        ss.setSpan(new ForegroundColorSpan(0xFF999999), 0, ss.length(), Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        // For target "Wang" and content "hi", the text is " 回复 Wang：hi" (11
                        // chars). The span 0–3 is grey, 3–8 is dark (the space before the name
                        // plus the name), and 8–11 is grey.
                        String atOwner = commentTo.getAtOwner().getName();
                        ss = new SpannableString(" 回复 " + atOwner + "：" + commentTo.getCommentContent());
                        ss.setSpan(new ForegroundColorSpan(0xFF999999), 0, 3, Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(0xFF333333), 3, atOwner.length() + 4, Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(0xFF999999), atOwner.length() + 4, ss.length(), Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    textReply.setText(ss);
                }
                viewHolder.mLayoutComment.addView(textReply);
            }
        } else {
            viewHolder.mLayoutComment.setVisibility(View.GONE);
        }
        // A non-empty post type is shown as a "#type#" prefix before the content. The accent span
        // covers type.length()+2 chars, so type "Help" colours "#Help#" at 0–6. Each binder uses
        // its own accent colour for this prefix.
        if (!TextUtils.isEmpty(postTo.getPostType())) {
            SpannableString spannableString = new SpannableString("#" + postTo.getPostType() + "#" + postTo
                    .getPostContent());
            spannableString.setSpan(new ForegroundColorSpan(0xFF3ABC99), 0, postTo.getPostType().length() + 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(0xFF333333), postTo.getPostType().length() + 2,
                    spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.mPostContent.setText(spannableString);
        } else {
            viewHolder.mPostContent.setText(postTo.getPostContent());
        }
        // The post is stored on the content, reply, praise, row and delete views, so each listener
        // reads the post bound at click time through the view's tag.
        viewHolder.mPostContent.setTag(postTo);
        viewHolder.mPostContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iNeighborhoodTo != null) {
                    iNeighborhoodTo.onItemClick((NeighborPostTo) view.getTag());
                }
            }
        });
        // A tap on the reply area passes the bound post to replyPostItem.
        viewHolder.mLayoutReply.setTag(postTo);
        viewHolder.mLayoutReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iNeighborhoodTo != null) {
                    iNeighborhoodTo.replyPostItem((NeighborPostTo) v.getTag());
                }
            }
        });
        // A tap on the praise area passes the bound post to praisePostItem; the counters and the
        // like icon are only refreshed on the next bind.
        viewHolder.mLayoutPraise.setTag(postTo);
        viewHolder.mLayoutPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iNeighborhoodTo != null) {
                    iNeighborhoodTo.praisePostItem((NeighborPostTo) v.getTag());
                }
            }
        });
        // A tap on the row container opens the post, the same as a tap on the content text.
        viewHolder.mLayout.setTag(postTo);
        viewHolder.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iNeighborhoodTo != null) {
                    iNeighborhoodTo.onItemClick((NeighborPostTo) v.getTag());
                }
            }
        });
        // 自己发得表悦才能删除
        if (postTo.getPostOwner() != null && TextUtils.equals(postTo.getPostOwner().getSid(), mUserHelper.getSid())) {
            viewHolder.imageBtnDelete.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imageBtnDelete.setVisibility(View.GONE);
        }
        // The delete button is tagged and given a listener even when it is hidden. It can only be
        // tapped when the owner sid matches the current user's sid, checked just above, because it
        // is GONE otherwise.
        viewHolder.imageBtnDelete.setTag(postTo);
        viewHolder.imageBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iNeighborhoodTo != null) {
                    iNeighborhoodTo.deleteOwnerPost((NeighborPostTo) view.getTag());
                }
            }
        });
    }

    /**
     * Holder for type-3 rows. Its constructor calls ButterKnife.inject, so every annotated field
     * is set before a binder can read it. It has no delete button.
     */
    public class ServiceViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.name)
        TextView mPostName;
        @InjectView(R.id.time)
        TextView mPostTime;
        @InjectView(R.id.btn_style)
        TextView mPostStyle;
        @InjectView(R.id.content)
        ExpandableTextView mPostContent;
        @InjectView(R.id.layout_reply)
        RelativeLayout mLayoutReply;
        @InjectView(R.id.layout_praise)
        RelativeLayout mLayoutPraise;
        @InjectView(R.id.layout)
        LinearLayout mLayout;
        @InjectView(R.id.head_image)
        ShapedImageView mHeadImageView;
        @InjectView(R.id.praise)
        TextView mPraise;
        @InjectView(R.id.reply)
        TextView mReplay;
        @InjectView(R.id.layout_owner_type)
        LinearLayout layoutOwnerType;
        @InjectView(R.id.layout_response)
        LinearLayout mLayoutComment;
        @InjectView(R.id.text_type_name)
        TextView mTextSubjectTitle;
        @InjectView(R.id.text_content_desc)
        TextView mTextContentDesc;
        @InjectView(R.id.image_type_icon)
        ImageView mImageTypeIcon;
        @InjectView(R.id.card_view)
        CardView mCardView;
        @InjectView(R.id.text_default)
        TextView mTextDefault;
        @InjectView(R.id.layout_card)
        LinearLayout mLayoutCard;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Holder for type-2 rows: the common post views plus the article card (title, abstract, icon),
     * the card itself, and the placeholder shown when nothing is shared.
     */
    class EditorViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.name)
        TextView mPostName;
        @InjectView(R.id.time)
        TextView mPostTime;
        @InjectView(R.id.btn_style)
        TextView mPostStyle;
        @InjectView(R.id.content)
        ExpandableTextView mPostContent;
        @InjectView(R.id.layout_reply)
        RelativeLayout mLayoutReply;
        @InjectView(R.id.layout_praise)
        RelativeLayout mLayoutPraise;
        @InjectView(R.id.layout)
        LinearLayout mLayout;
        @InjectView(R.id.image_btn_delete)
        ImageButton imageBtnDelete;
        @InjectView(R.id.head_image)
        ShapedImageView mHeadImageView;
        @InjectView(R.id.praise)
        TextView mPraise;
        @InjectView(R.id.reply)
        TextView mReplay;
        @InjectView(R.id.layout_owner_type)
        LinearLayout layoutOwnerType;
        @InjectView(R.id.layout_response)
        LinearLayout mLayoutComment;
        @InjectView(R.id.text_subject_title)
        TextView mTextSubjectTitle;
        @InjectView(R.id.text_subject)
        TextView mTextSubject;
        @InjectView(R.id.image_subject_icon)
        ImageView mImageSubjectIcon;
        @InjectView(R.id.card_view)
        CardView mCardView;
        @InjectView(R.id.text_default)
        TextView mTextDefault;

        EditorViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Holder for type-1 rows: the common post views plus the activity card's icon, name, cost and
     * the card itself.
     */
    class ActivityViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.name)
        TextView mPostName;
        @InjectView(R.id.time)
        TextView mPostTime;
        @InjectView(R.id.btn_style)
        TextView mPostStyle;
        @InjectView(R.id.content)
        ExpandableTextView mPostContent;
        @InjectView(R.id.layout_reply)
        RelativeLayout mLayoutReply;
        @InjectView(R.id.layout_praise)
        RelativeLayout mLayoutPraise;
        @InjectView(R.id.layout)
        LinearLayout mLayout;
        @InjectView(R.id.image_btn_delete)
        ImageButton imageBtnDelete;
        @InjectView(R.id.head_image)
        ShapedImageView mHeadImageView;
        @InjectView(R.id.praise)
        TextView mPraise;
        @InjectView(R.id.reply)
        TextView mReplay;
        @InjectView(R.id.layout_owner_type)
        LinearLayout layoutOwnerType;
        @InjectView(R.id.layout_response)
        LinearLayout mLayoutComment;
        @InjectView(R.id.image_activity_icon)
        ImageView mImageActivityIcon;
        @InjectView(R.id.text_active_name)
        TextView mTextActivityName;
        @InjectView(R.id.text_activity_cost)
        TextView mTextActivityCost;
        @InjectView(R.id.card_view)
        CardView mCardView;

        ActivityViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Holder for type-0 rows. It adds the FlexboxLayout that holds the post's picture grid and has
     * no share card.
     */
    class MyPostViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.name)
        TextView mPostName;
        @InjectView(R.id.time)
        TextView mPostTime;
        @InjectView(R.id.btn_style)
        TextView mPostStyle;
        @InjectView(R.id.viewGroup)
        FlexboxLayout mPostImageViewGroup;
        @InjectView(R.id.content)
        ExpandableTextView mPostContent;
        @InjectView(R.id.layout_reply)
        RelativeLayout mLayoutReply;
        @InjectView(R.id.layout_praise)
        RelativeLayout mLayoutPraise;
        @InjectView(R.id.layout)
        LinearLayout mLayout;
        @InjectView(R.id.image_btn_delete)
        ImageButton imageBtnDelete;
        @InjectView(R.id.head_image)
        ShapedImageView mHeadImageView;
        @InjectView(R.id.praise)
        TextView mPraise;
        @InjectView(R.id.reply)
        TextView mReplay;
        @InjectView(R.id.layout_owner_type)
        LinearLayout layoutOwnerType;
        @InjectView(R.id.layout_response)
        LinearLayout mLayoutComment;

        MyPostViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Fills a type-0 row with the same owner, badge, counter, comment, content and listener steps
     * as the editor binder, and also builds the picture grid from getPostImages. The steps that
     * keep a view's old text (an empty time) behave the same way here.
     */
    @SuppressLint("SetTextI18n")
    private void normalBindViewHolder(final NeighborPostTo postTo, MyPostViewHolder viewHolder) {
        if (postTo.getPostOwner() != null) {
            viewHolder.mPostName.setText(postTo.getPostOwner().getName());
            viewHolder.mHeadImageView.setTag(postTo.getPostOwner().getSid());
            mImageLoader.displayImage(MainApp.getImagePath(postTo.getPostOwner().getIcon()),
                    viewHolder.mHeadImageView, MainApp.mNeigDefaultHead);
        } else { // default value
            viewHolder.mHeadImageView.setTag("");
            viewHolder.mPostName.setText("");
            mImageLoader.displayImage("", viewHolder.mHeadImageView, MainApp.mNeigDefaultHead);
        }
        // Badges are cleared before being rebuilt, so a recycled row shows only this post's roles;
        // the shared params use an 8px left margin.
        viewHolder.layoutOwnerType.removeAllViews();
        if (postTo.getPostOwner() != null && postTo.getPostOwner().getTags() != null) {
            List<String> tagList = postTo.getPostOwner().getTags();
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                    .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            param.leftMargin = 8;
            for (String str : tagList) {
                ImageView imageView = new ImageView(mContext);
                imageView.setLayoutParams(param);
                if (TextUtils.equals(str, "业主")) {
                    imageView.setBackgroundResource(R.drawable.ic_owner);
                }
                if (TextUtils.equals(str, "租户")) {
                    imageView.setBackgroundResource(R.drawable.ic_tenant);
                }
                if (TextUtils.equals(str, "小编")) {
                    imageView.setBackgroundResource(R.drawable.ic_editor);
                }
                if (TextUtils.equals(str, "物业")) {
                    imageView.setBackgroundResource(R.drawable.ic_property);
                }
                viewHolder.layoutOwnerType.addView(imageView);
            }
        }
        // Sends the owner sid from the avatar tag, or "" when there is no owner.
        viewHolder.mHeadImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iNeighborhoodTo != null) {
                    iNeighborhoodTo.personDetail((String) view.getTag());
                }
            }
        });
        if (!TextUtils.isEmpty(postTo.getPostTimeStr())) {
            viewHolder.mPostTime.setText(postTo.getPostTimeStr());
        }
        if (!TextUtils.isEmpty(postTo.getPostCategory())) {
            viewHolder.mPostStyle.setText("「" + postTo.getPostCategory() + "」");
        } else {
            viewHolder.mPostStyle.setText("");
        }
        if (postTo.getCountLike() > 0) {
            viewHolder.mPraise.setText(postTo.getCountLike() + "");
        } else {
            viewHolder.mPraise.setText("0");
        }
        // Both icon states are set explicitly, so a recycled row cannot keep the previous post's
        // like state.
        if (postTo.isUserLike()) {
            viewHolder.mPraise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_like_red, 0, 0, 0);
        } else {
            viewHolder.mPraise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_like_grey, 0, 0, 0);
        }
        if (postTo.getCountComment() > 0) {
            viewHolder.mReplay.setText(postTo.getCountComment() + "");
        } else {
            viewHolder.mReplay.setText("0");
        }

        // Old thumbnails are removed before any are added, so a recycled row never mixes two
        // posts' pictures. removeAllViewsInLayout removes them without itself requesting a new
        // layout.
        viewHolder.mPostImageViewGroup.removeAllViewsInLayout();
        if (!TextUtils.isEmpty(postTo.getPostImages())) {
            viewHolder.mPostImageViewGroup.setVisibility(View.VISIBLE);
            // getPostImages is a semicolon-separated list of image paths, and each entry is
            // resolved through MainApp.getImagePath before loading.
            String[] mPath = postTo.getPostImages().split(";");
            // Width for a lone picture: the screen width minus 96dp. For example, a 1080px screen
            // where 96dp converts to 288px gives 792px wide and 792*9/16 = 445px high (integer
            // division).
            int mWidth = mScreenWidth - AndTools.dp2px(mContext, 32f + 32f + 16f + 16f);
            // A single picture is shown large at 16:9 instead of as a grid cell.
            if (mPath.length == 1) {
                ShapedImageView imageView = new ShapedImageView(mContext);
                imageView.setmRadius(AndTools.dp2px(mContext, 4f));
                imageView.setmStrokeWidth(0f);
                imageView.setmShapeMode(1);
                FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(mWidth, mWidth * 9 / 16);
                // tag_first holds the whole semicolon list and tag_second this picture's index, so
                // previewPictureItem can open the full set at the tapped picture. A lone picture
                // always uses index 0.
                imageView.setTag(R.id.tag_first, postTo.getPostImages());
                imageView.setTag(R.id.tag_second, 0);
                imageView.setLayoutParams(layoutParams);
                imageView.setBackgroundResource(R.drawable.shape_neighbor_bg);
                viewHolder.mPostImageViewGroup.addView(imageView);
                // Wrapping the view in ImageViewAware with false makes the loader size the image
                // from layout parameters rather than the view's measured size.
                mImageLoader.displayImage(MainApp.getImagePath(mPath[0]), new ImageViewAware(imageView, false),
                        MainApp.mNeighImage);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (iNeighborhoodTo != null) {
                            iNeighborhoodTo.previewPictureItem((String) v.getTag(R.id.tag_first), (int) v.getTag(R.id
                                    .tag_second));
                        }
                    }
                });
            } else {
                // For several pictures, each cell gets fresh square params from getLayoutParam,
                // and the margins depend on the index in a three-wide grid. Index 0 gets none; 1
                // and 2 get a 4dp left gap; 3 and 6 (the first cell of a row) get a 4dp top gap;
                // 4, 5, 7 and 8 get both. Indices from 9 on match no branch and keep the zero
                // margins of fresh params.
                for (int i = 0; i < mPath.length; i++) {
                    FlexboxLayout.LayoutParams params = getLayoutParam();
                    if (i == 0) {
                        params.leftMargin = AndTools.dp2px(mContext, 0f);
                        params.topMargin = AndTools.dp2px(mContext, 0f);
                    }
                    if (i == 1 || i == 2) {
                        params.leftMargin = AndTools.dp2px(mContext, 4f);
                        params.topMargin = AndTools.dp2px(mContext, 0f);
                    }
                    if (i == 3 || i == 6) {
                        params.topMargin = AndTools.dp2px(mContext, 4f);
                        params.leftMargin = AndTools.dp2px(mContext, 0f);
                    }
                    if (i == 4 || i == 5 || i == 7 || i == 8) {
                        params.leftMargin = AndTools.dp2px(mContext, 4f);
                        params.topMargin = AndTools.dp2px(mContext, 4f);
                    }
                    ShapedImageView imageView = new ShapedImageView(mContext);
                    imageView.setmRadius(AndTools.dp2px(mContext, 4f));
                    imageView.setmStrokeWidth(0f);
                    imageView.setmShapeMode(1);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // As in the single-picture case, the full list and this cell's index travel in
                    // the two tags read by the click listener.
                    imageView.setTag(R.id.tag_first, postTo.getPostImages());
                    imageView.setTag(R.id.tag_second, i);
                    imageView.setLayoutParams(params);
                    mImageLoader.displayImage(MainApp.getImagePath(mPath[i]), new ImageViewAware(imageView, false),
                            MainApp.mNeighImage);
                    viewHolder.mPostImageViewGroup.addView(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (iNeighborhoodTo != null) {
                                iNeighborhoodTo.previewPictureItem((String) v.getTag(R.id.tag_first), (int) v.getTag
                                        (R.id.tag_second));
                            }
                        }
                    });
                }
            }
        } else {
            viewHolder.mPostImageViewGroup.setVisibility(View.GONE);
        }
        // The comment previews are drawn exactly as in the editor binder, with the same span
        // offsets.
        if (postTo.getCommentList() != null && postTo.getCommentList().size() > 0) {
            viewHolder.mLayoutComment.removeAllViews();
            viewHolder.mLayoutComment.setVisibility(View.VISIBLE);
            for (NeighborCommentTo commentTo : postTo.getCommentList()) {
                TextView textReply = new TextView(mContext);
                textReply.setMaxLines(1);
                textReply.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                textReply.setEllipsize(TextUtils.TruncateAt.END);
                textReply.setCompoundDrawablePadding(AndTools.dp2px(mContext, 12f));
                textReply.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_left_line, 0, 0, 0);
                if (commentTo.getCommentOwner() != null) {
                    String user = commentTo.getCommentOwner().getName();
                    SpannableString ss;
                    if (commentTo.getAtOwner() == null) {
                        ss = new SpannableString(user + "：" +
                                commentTo.getCommentContent());
                        ss.setSpan(new ForegroundColorSpan(0xFF333333), 0, user.length(), Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(0xFF999999), user.length(), ss.length(), Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        String atOwner = commentTo.getAtOwner().getName();
                        ss = new SpannableString(user + " 回复 " + atOwner + "：" + commentTo.getCommentContent());
                        ss.setSpan(new ForegroundColorSpan(0xFF333333), 0, user.length(), Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(0xFF999999), user.length() + 4, user.length() +
                                        atOwner.length() + 5, Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(0xFF333333), user.length() + 4, user.length() +
                                        atOwner.length() + 4, Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(0xFF999999), user.length() + atOwner.length() + 4,
                                ss.length(), Spannable
                                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    textReply.setText(ss);
                } else {
                    SpannableString ss;
                    if (commentTo.getAtOwner() == null) {
                        ss = new SpannableString("：" + commentTo.getCommentContent());
                        ss.setSpan(new ForegroundColorSpan(0xFF999999), 0, ss.length(), Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        String atOwner = commentTo.getAtOwner().getName();
                        ss = new SpannableString(" 回复 " + atOwner + "：" + commentTo.getCommentContent());
                        ss.setSpan(new ForegroundColorSpan(0xFF999999), 0, 3, Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(0xFF333333), 3, atOwner.length() + 4, Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(0xFF999999), atOwner.length() + 4, ss.length(), Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    textReply.setText(ss);
                }
                viewHolder.mLayoutComment.addView(textReply);
            }
        } else {
            viewHolder.mLayoutComment.setVisibility(View.GONE);
        }
        // The same #type# prefix as the other binders, here in this binder's own accent colour.
        if (!TextUtils.isEmpty(postTo.getPostType())) {
            SpannableString spannableString = new SpannableString("#" + postTo.getPostType() + "#" + postTo
                    .getPostContent());
            spannableString.setSpan(new ForegroundColorSpan(0xFFE76055), 0, postTo.getPostType().length() + 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(0xFF333333), postTo.getPostType().length() + 2,
                    spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.mPostContent.setText(spannableString);
        } else {
            viewHolder.mPostContent.setText(postTo.getPostContent());
        }
        // The content, reply and praise views are tagged with the bound post for their listeners,
        // as in the editor binder.
        viewHolder.mPostContent.setTag(postTo);
        viewHolder.mPostContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iNeighborhoodTo != null) {
                    iNeighborhoodTo.onItemClick((NeighborPostTo) view.getTag());
                }
            }
        });
        viewHolder.mLayoutReply.setTag(postTo);
        viewHolder.mLayoutReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iNeighborhoodTo != null) {
                    iNeighborhoodTo.replyPostItem((NeighborPostTo) v.getTag());
                }
            }
        });
        viewHolder.mLayoutPraise.setTag(postTo);
        viewHolder.mLayoutPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iNeighborhoodTo != null) {
                    iNeighborhoodTo.praisePostItem((NeighborPostTo) v.getTag());
                }
            }
        });
        // 自己发得表悦才能删除
        if (postTo.getPostOwner() != null && TextUtils.equals(postTo.getPostOwner().getSid(), mUserHelper.getSid())) {
            viewHolder.imageBtnDelete.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imageBtnDelete.setVisibility(View.GONE);
        }
        // The delete listener is attached whether or not the button is visible; only the owner
        // check above decides whether it can be tapped.
        viewHolder.imageBtnDelete.setTag(postTo);
        viewHolder.imageBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iNeighborhoodTo != null) {
                    iNeighborhoodTo.deleteOwnerPost((NeighborPostTo) v.getTag());
                }
            }
        });
        // The row container forwards to onItemClick, like the content text.
        viewHolder.mLayout.setTag(postTo);
        viewHolder.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iNeighborhoodTo != null) {
                    iNeighborhoodTo.onItemClick((NeighborPostTo) v.getTag());
                }
            }
        });
    }

    /**
     * Fills a type-1 row: the common owner, badge, counter, comment, content and listener steps,
     * plus an activity card built from getSharedInfo through the keys sid, image, title and cost.
     * The card is only rewritten when shareInfo is non-null. With no shareInfo its views keep
     * whatever an earlier bind put there, and this layout has no placeholder.
     */
    @SuppressLint("SetTextI18n")
    private void activityBindViewHolder(NeighborPostTo postTo, ActivityViewHolder viewHolder) {
        if (postTo.getPostOwner() != null) {
            viewHolder.mPostName.setText(postTo.getPostOwner().getName());
            viewHolder.mHeadImageView.setTag(postTo.getPostOwner().getSid());
            mImageLoader.displayImage(MainApp.getImagePath(postTo.getPostOwner().getIcon()),
                    viewHolder.mHeadImageView, MainApp.mNeigDefaultHead);
        } else { // default value
            viewHolder.mHeadImageView.setTag("");
            viewHolder.mPostName.setText("");
            mImageLoader.displayImage("", viewHolder.mHeadImageView, MainApp.mNeigDefaultHead);
        }
        // Badges are cleared and rebuilt exactly as in the other binders.
        viewHolder.layoutOwnerType.removeAllViews();
        if (postTo.getPostOwner() != null && postTo.getPostOwner().getTags() != null) {
            List<String> tagList = postTo.getPostOwner().getTags();
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                    .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            param.leftMargin = 8;
            for (String str : tagList) {
                ImageView imageView = new ImageView(mContext);
                imageView.setLayoutParams(param);
                if (TextUtils.equals(str, "业主")) {
                    imageView.setBackgroundResource(R.drawable.ic_owner);
                }
                if (TextUtils.equals(str, "租户")) {
                    imageView.setBackgroundResource(R.drawable.ic_tenant);
                }
                if (TextUtils.equals(str, "小编")) {
                    imageView.setBackgroundResource(R.drawable.ic_editor);
                }
                if (TextUtils.equals(str, "物业")) {
                    imageView.setBackgroundResource(R.drawable.ic_property);
                }
                viewHolder.layoutOwnerType.addView(imageView);
            }
        }
        viewHolder.mHeadImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iNeighborhoodTo != null) {
                    iNeighborhoodTo.personDetail((String) view.getTag());
                }
            }
        });
        // An empty time string keeps the previous text here too.
        if (!TextUtils.isEmpty(postTo.getPostTimeStr())) {
            viewHolder.mPostTime.setText(postTo.getPostTimeStr());
        }
        if (!TextUtils.isEmpty(postTo.getPostCategory())) {
            viewHolder.mPostStyle.setText("「" + postTo.getPostCategory() + "」");
        } else {
            viewHolder.mPostStyle.setText("");
        }
        if (postTo.getCountLike() > 0) {
            viewHolder.mPraise.setText(postTo.getCountLike() + "");
        } else {
            viewHolder.mPraise.setText("0");
        }
        if (postTo.isUserLike()) {
            viewHolder.mPraise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_like_red, 0, 0, 0);
        } else {
            viewHolder.mPraise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_like_grey, 0, 0, 0);
        }
        if (postTo.getCountComment() > 0) {
            viewHolder.mReplay.setText(postTo.getCountComment() + "");
        } else {
            viewHolder.mReplay.setText("0");
        }
        Map<String, String> shareInfo = postTo.getSharedInfo();
        if (shareInfo != null) {
            // A card click sends the shared sid to goToShare, whereas the editor card's sid goes
            // to goToEditorFrom.
            viewHolder.mCardView.setTag(shareInfo.get("sid"));
            viewHolder.mCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iNeighborhoodTo != null) {
                        iNeighborhoodTo.goToShare((String) v.getTag());
                    }
                }
            });
            // The image value may hold several semicolon-separated paths, and only the first is
            // shown. A missing or empty value loads an empty URI with the same options, so the
            // loader replaces a recycled row's old picture.
            if (shareInfo.get("image") != null && !TextUtils.isEmpty(shareInfo.get("image"))) {
                String[] path = shareInfo.get("image").split(";");
                mImageLoader.displayImage(MainApp.getImagePath(path[0]), viewHolder.mImageActivityIcon, MainApp
                        .mNeighImage);
            } else {
                mImageLoader.displayImage("", viewHolder.mImageActivityIcon, MainApp
                        .mNeighImage);
            }
            // A missing title key passes null, which TextView displays as empty text.
            viewHolder.mTextActivityName.setText(shareInfo.get("title"));
            // The zero check compares strings, so only the exact text "0.00" or a null cost shows
            // the free label.
            if (shareInfo.get("cost") != null && !TextUtils.equals(shareInfo.get("cost"), "0.00")) {
                // The price is prefixed with ￥ and sized 14dp for the symbol, 24dp for everything
                // before the last two characters, and 14dp for those two. For cost "12.50",
                // "￥12.50" has length 6, so "￥" (0–1) is 14dp, "12." (1–4) is 24dp and "50" (4–6)
                // is 14dp.
                SpannableString spannableString = new SpannableString("￥" + shareInfo.get("cost"));
                spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spannable
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(24, true), 1, spannableString.length() - 2, Spannable
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(14, true), spannableString.length() - 2, spannableString
                        .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.mTextActivityCost.setText(spannableString);
            } else {
                viewHolder.mTextActivityCost.setText("免费");
            }
        }
        // The comment previews use the same construction and span offsets as the editor binder.
        if (postTo.getCommentList() != null && postTo.getCommentList().size() > 0) {
            viewHolder.mLayoutComment.removeAllViews();
            viewHolder.mLayoutComment.setVisibility(View.VISIBLE);
            for (NeighborCommentTo commentTo : postTo.getCommentList()) {
                TextView textReply = new TextView(mContext);
                textReply.setMaxLines(1);
                textReply.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                textReply.setEllipsize(TextUtils.TruncateAt.END);
                textReply.setCompoundDrawablePadding(AndTools.dp2px(mContext, 12f));
                textReply.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_left_line, 0, 0, 0);
                if (commentTo.getCommentOwner() != null) {
                    String user = commentTo.getCommentOwner().getName();
                    SpannableString ss;
                    if (commentTo.getAtOwner() == null) {
                        ss = new SpannableString(user + "：" +
                                commentTo.getCommentContent());
                        ss.setSpan(new ForegroundColorSpan(0xFF333333), 0, user.length(), Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(0xFF999999), user.length(), ss.length(), Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        String atOwner = commentTo.getAtOwner().getName();
                        ss = new SpannableString(user + " 回复 " + atOwner + "：" + commentTo.getCommentContent());
                        ss.setSpan(new ForegroundColorSpan(0xFF333333), 0, user.length(), Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(0xFF999999), user.length() + 4, user.length() +
                                        atOwner.length() + 5, Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(0xFF333333), user.length() + 4, user.length() +
                                        atOwner.length() + 4, Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(0xFF999999), user.length() + atOwner.length() + 4,
                                ss.length(), Spannable
                                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    textReply.setText(ss);
                } else {
                    SpannableString ss;
                    if (commentTo.getAtOwner() == null) {
                        ss = new SpannableString("：" + commentTo.getCommentContent());
                        ss.setSpan(new ForegroundColorSpan(0xFF999999), 0, ss.length(), Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        String atOwner = commentTo.getAtOwner().getName();
                        ss = new SpannableString(" 回复 " + atOwner + "：" + commentTo.getCommentContent());
                        ss.setSpan(new ForegroundColorSpan(0xFF999999), 0, 3, Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(0xFF333333), 3, atOwner.length() + 4, Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(0xFF999999), atOwner.length() + 4, ss.length(), Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    textReply.setText(ss);
                }
                viewHolder.mLayoutComment.addView(textReply);
            }
        } else {
            viewHolder.mLayoutComment.setVisibility(View.GONE);
        }
        // The #type# prefix uses this binder's own accent colour.
        if (!TextUtils.isEmpty(postTo.getPostType())) {
            SpannableString spannableString = new SpannableString("#" + postTo.getPostType() + "#" + postTo
                    .getPostContent());
            spannableString.setSpan(new ForegroundColorSpan(0xFFFAD700), 0, postTo.getPostType().length() + 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(0xFF333333), postTo.getPostType().length() + 2,
                    spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.mPostContent.setText(spannableString);
        } else {
            viewHolder.mPostContent.setText(postTo.getPostContent());
        }
        // The listeners read the post from the tags set here at click time, so a recycled row
        // reports the post it currently shows.
        viewHolder.mPostContent.setTag(postTo);
        viewHolder.mPostContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iNeighborhoodTo != null) {
                    iNeighborhoodTo.onItemClick((NeighborPostTo) view.getTag());
                }
            }
        });
        viewHolder.mLayoutReply.setTag(postTo);
        viewHolder.mLayoutReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iNeighborhoodTo != null) {
                    iNeighborhoodTo.replyPostItem((NeighborPostTo) v.getTag());
                }
            }
        });
        viewHolder.mLayoutPraise.setTag(postTo);
        viewHolder.mLayoutPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iNeighborhoodTo != null) {
                    iNeighborhoodTo.praisePostItem((NeighborPostTo) v.getTag());
                }
            }
        });
        viewHolder.mLayout.setTag(postTo);
        viewHolder.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iNeighborhoodTo != null) {
                    iNeighborhoodTo.onItemClick((NeighborPostTo) v.getTag());
                }
            }
        });
        // 自己发得表悦才能删除
        if (postTo.getPostOwner() != null && TextUtils.equals(postTo.getPostOwner().getSid(), mUserHelper.getSid())) {
            viewHolder.imageBtnDelete.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imageBtnDelete.setVisibility(View.GONE);
        }
        // As in the other binders, the delete listener is always attached but is reachable only
        // when the button is VISIBLE for the post's owner.
        viewHolder.imageBtnDelete.setTag(postTo);
        viewHolder.imageBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iNeighborhoodTo != null) {
                    iNeighborhoodTo.deleteOwnerPost((NeighborPostTo) view.getTag());
                }
            }
        });

    }

    /**
     * Callbacks through which rows report user actions; the adapter itself only forwards the
     * tagged post or sid. Every call site checks for a null receiver first.
     */
    public interface INeighborhoodTo {
        void onItemClick(NeighborPostTo to);

        void replyPostItem(NeighborPostTo to);

        void praisePostItem(NeighborPostTo to);

        /**
         * images is the post's full semicolon-separated path string, and index is the position of
         * the tapped picture within it (0 for a lone picture).
         */
        void previewPictureItem(String images, int index);

        /**
         * sid is the post owner's sid, or "" when the post has no owner.
         */
        void personDetail(String sid);

        /**
         * Reached only from rows whose owner sid equals the current user's sid, since the delete
         * button is GONE otherwise.
         */
        void deleteOwnerPost(NeighborPostTo postTo);

        /**
         * sid comes from the "sid" entry of the editor card's shareInfo.
         */
        void goToEditorFrom(String sid);

        /**
         * sid comes from the "sid" entry of the activity card's shareInfo.
         */
        void goToShare(String sid);
    }
}
