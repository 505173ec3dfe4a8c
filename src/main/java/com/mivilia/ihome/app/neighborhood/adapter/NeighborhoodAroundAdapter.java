/*
 * Drives a RecyclerView feed of neighborhood posts, choosing one of four layouts from each post's
 * sharedFrom value. getItemViewType returns that value, onCreateViewHolder inflates the matching
 * layout and holder, and onBindViewHolder casts the holder and hands the post to a per-kind bind
 * method. The bind methods for plain, activity and editor posts fill in the owner, badge icons,
 * like and comment counts, recent comments as colored one-line spans, topic-prefixed content and,
 * for shared items, a card. Every clickable view carries its data in a view tag and forwards it to
 * an optional INeighborhoodTo listener. mList and mContext come from BaseRecycleViewAdapter2.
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
 * The four holder type parameters line up with view types 0 to 3 in onCreateViewHolder: plain
 * post, activity, editor, service.
 */
public class NeighborhoodAroundAdapter extends BaseRecycleViewAdapter2<NeighborPostTo,
        NeighborhoodAroundAdapter.NeighborhoodViewHolder,
        NeighborhoodAroundAdapter.ActivityViewHolder,
        NeighborhoodAroundAdapter.EditorViewHolder,
        NeighborhoodAroundAdapter.ServiceViewHolder> {

    /**
     * Screen width in pixels, read once in the constructor. Image widths subtract a dp margin from
     * it, so width changes after construction are not picked up.
     */
    private int mScreenWidth = 0;

    /**
     * Receives every click. It may be null, and then every listener checks for null and does
     * nothing.
     */
    private INeighborhoodTo iNeighborhoodTo;

    /**
     * Built from mContext in the constructor and reused for every onCreateViewHolder call.
     */
    private LayoutInflater inflater = null;

    /**
     * Image loader singleton; its displayImage calls load into the target views without blocking
     * the bind.
     */
    private ImageLoader mImageLoader = ImageLoader.getInstance();

    /**
     * Can be set after items are bound. The anonymous listeners read this field when a click
     * happens, not when the row is bound.
     */
    public void setiNeighborhoodTo(INeighborhoodTo iNeighborhoodTo) {
        this.iNeighborhoodTo = iNeighborhoodTo;
    }

    /**
     * mContext is assigned before dp2px and LayoutInflater.from use it below.
     */
    public NeighborhoodAroundAdapter(Context context) {
        super(context);
        this.mContext = context;
        mScreenWidth = AndTools.getScreenWidthPixels(context);

        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Size of one square cell in the multi-image grid: three cells share the screen width minus
     * 104dp. For example, with a 1080 px screen and 104dp converting to 312 px, each cell is (1080
     * - 312) / 3 = 256 px. Three cells plus the two 4dp gaps set in normalBindViewHolder take the
     * same width as a single image, which is the screen minus 96dp.
     */
    private FlexboxLayout.LayoutParams getLayoutParam() {
        int mWidth = (mScreenWidth - AndTools.dp2px(mContext, 104)) / 3;
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(mWidth, mWidth);
        return layoutParams;
    }

    /**
     * 根据sharedFrom种类返回不同的view类型
     * @param position
     * @return sharedFrom
     */
    @Override
    public int getItemViewType(int position) {
        // The post's sharedFrom is the view type itself, so a post with sharedFrom 2 is given an
        // EditorViewHolder. position must be a valid index into mList.
        return mList.get(position).getSharedFrom();
    }

    @SuppressLint("InflateParams")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only view types 0 to 3 create a holder; any other value returns null.
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            // Inflating with a null parent means the root element's layout_* attributes in the XML
            // are not applied; the SuppressLint annotation only silences the lint warning about
            // this.
            View view = inflater.inflate(R.layout.list_item_neighbord, null);
            holder = new NeighborhoodViewHolder(view);
        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.list_item_neighbor_activity, null);
            holder = new ActivityViewHolder(view);
        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.list_item_neighbor_editor, null);
            holder = new EditorViewHolder(view);
        } else if (viewType == 3) {
            View view = inflater.inflate(R.layout.list_item_neighbor_service, null);
            holder = new ServiceViewHolder(view);
        }

        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder was created from this same sharedFrom value, so each cast below matches as
        // long as the post's sharedFrom has not changed since the holder was created for this
        // position.
        final NeighborPostTo info = mList.get(position);
        if (info.getSharedFrom() == 0) {
            final NeighborhoodViewHolder viewHolder = (NeighborhoodViewHolder) holder;

            normalBindViewHolder(info, viewHolder);

        } else if (info.getSharedFrom() == 1) {
            ActivityViewHolder viewHolder = (ActivityViewHolder) holder;

            activityBindViewHolder(info, viewHolder);
        }
        if (info.getSharedFrom() == 2) {
            EditorViewHolder viewHolder = (EditorViewHolder) holder;

            editorBindViewHolder(info, viewHolder);
        }
        if (info.getSharedFrom() == 3) {
            ServiceViewHolder viewHolder = (ServiceViewHolder) holder;

            serviceBindViewHolder(info, viewHolder);
        }
    }

    /**
     * Fills an editor item: owner header, badges, the shared-article card from sharedInfo, counts,
     * up to all listed comments, and topic-prefixed content with line breaks removed. Every view
     * is reset on each call because RecyclerView reuses holders across posts.
     */
    @SuppressLint("SetTextI18n")
    private void editorBindViewHolder(final NeighborPostTo info, EditorViewHolder viewHolder) {
        // The owner's sid goes into the avatar's tag for the personDetail callback. Without an
        // owner the tag becomes "" and the default head image is requested with an empty URI.
        if (info.getPostOwner() != null) {
            viewHolder.mPostName.setText(info.getPostOwner().getName());
            viewHolder.mHeadImageView.setTag(info.getPostOwner().getSid());
            mImageLoader.displayImage(MainApp.getImagePath(info.getPostOwner().getIcon()), viewHolder.mHeadImageView, MainApp.mNeigDefaultHead);
        } else {
            viewHolder.mHeadImageView.setTag("");
            viewHolder.mPostName.setText("");
            mImageLoader.displayImage("", viewHolder.mHeadImageView, MainApp.mNeigDefaultHead);
        }
        // Old badges are removed first because the holder may have been bound to another post;
        // without this, badges from earlier posts would pile up.
        viewHolder.layoutOwnerType.removeAllViews();
        if (info.getPostOwner() != null && info.getPostOwner().getTags() != null) {

            List<String> tagList = info.getPostOwner().getTags();

            // One LayoutParams instance is shared by every badge view. leftMargin is in pixels, so
            // the gap is 8 px regardless of screen density.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            param.leftMargin = 8;

            // Each tag string adds one ImageView; only the four exact strings below set a
            // drawable. Any other tag adds an ImageView with no background. Duplicate tags add
            // duplicate icons.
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
        // sharedInfo is read by key: sid, title, abstract and image. A null map means nothing is
        // shared, and the placeholder text is shown instead of the card.
        Map<String, String> shareInfo = info.getSharedInfo();
        if (shareInfo != null) {
            viewHolder.mTextDefault.setVisibility(View.GONE);
            // The sid stored here is what goToEditorFrom receives when the card is tapped.
            viewHolder.mLayoutCard.setTag(shareInfo.get("sid"));
            viewHolder.mLayoutCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iNeighborhoodTo != null) {
                        iNeighborhoodTo.goToEditorFrom((String) v.getTag());
                    }
                }
            });

            if (shareInfo.get("title") != null) {
                viewHolder.mTextSubjectTitle.setText(shareInfo.get("title"));
            } else {
                viewHolder.mTextSubjectTitle.setText("");
            }
            if (shareInfo.get("abstract") != null) {
                viewHolder.mTextSubject.setText(shareInfo.get("abstract"));
            } else {
                viewHolder.mTextSubject.setText("");
            }

            // INVISIBLE keeps the icon's space in the card when there is no image, so the card's
            // layout stays the same.
            if (shareInfo.get("image") != null) {
                viewHolder.mImageSubjectIcon.setVisibility(View.VISIBLE);
                mImageLoader.displayImage(shareInfo.get("image"), viewHolder.mImageSubjectIcon, MainApp.mNeighImage);
            } else {
                viewHolder.mImageSubjectIcon.setVisibility(View.INVISIBLE);
            }

        } else {
            viewHolder.mTextDefault.setVisibility(View.VISIBLE);
        }

        viewHolder.mHeadImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iNeighborhoodTo != null) {
                    iNeighborhoodTo.personDetail((String) view.getTag());
                }
            }
        });

        // The time text is written only when the post has one.
        if (!TextUtils.isEmpty(info.getPostTimeStr())) {
            viewHolder.mPostTime.setText(info.getPostTimeStr());
        }

        // The category is wrapped in corner brackets, for example category "Notice" gives
        // 「Notice」; with no category the text is cleared.
        if (!TextUtils.isEmpty(info.getPostCategory())) {
            viewHolder.mPostStyle.setText("「" + info.getPostCategory() + "」");
        } else {
            viewHolder.mPostStyle.setText("");
        }

        // Counts of zero or below all display as "0".
        if (info.getCountLike() > 0) {
            viewHolder.mPraise.setText(info.getCountLike() + "");
        } else {
            viewHolder.mPraise.setText("0");
        }

        // The left drawable is red when the current user has liked the post and grey otherwise;
        // the other three drawable slots are cleared with 0.
        if (info.isUserLike()) {
            viewHolder.mPraise.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.btn_like_red, 0, 0, 0);
        } else {
            viewHolder.mPraise.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.btn_like_grey, 0, 0, 0);
        }

        if (info.getCountComment() > 0) {
            viewHolder.mReplay.setText(info.getCountComment() + "");
        } else {
            viewHolder.mReplay.setText("0");
        }

        // Comment rows are rebuilt only when there are comments; otherwise the container is simply
        // hidden, so old rows in it are never seen.
        if (info.getCommentList() != null && info.getCommentList().size() > 0) {
            viewHolder.mLayoutComment.removeAllViews();
            viewHolder.mLayoutComment.setVisibility(View.VISIBLE);
            for (NeighborCommentTo commentTo : info.getCommentList()) {

                // Each comment is one 12sp line cut with an ellipsis at the end, with a left line
                // drawable spaced 12dp from the text.
                TextView textReply = new TextView(mContext);
                textReply.setMaxLines(1);
                textReply.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textReply.setEllipsize(TextUtils.TruncateAt.END);
                textReply.setCompoundDrawablePadding(AndTools.dp2px(mContext, 12));
                textReply.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_left_line, 0, 0, 0);

                if (commentTo.getCommentOwner() != null && commentTo.getCommentOwner().getName() != null) {
                    String user = commentTo.getCommentOwner().getName();
                    if (commentTo.getAtOwner() == null) {
                        // The name is dark and everything from the colon on is grey. For example,
                        // with name "Bo" the text "Bo：hi" has Bo at 0..2 dark and 2..5 grey.
                        SpannableString ss = new SpannableString(user + "：" + commentTo.getCommentContent());
                        ss.setSpan(new ForegroundColorSpan(0xFF333333), 0, user.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(0xFF999999), user.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textReply.setText(ss);
                    } else {
                        String atOwner = commentTo.getAtOwner().getName();
                        // " 回复 " is four characters, so the target name starts at user.length() +
                        // 4. For example, Bo replying to Ann gives "Bo 回复 Ann：hi": Bo 0..2 dark,
                        // 2..6 without a span, Ann 6..9 inside both a grey span 6..10 and a dark
                        // span 6..9, and 9..end (colon and text) grey.
                        SpannableString ss = new SpannableString(user + " 回复 " + atOwner + "：" + commentTo.getCommentContent());
                        ss.setSpan(new ForegroundColorSpan(0xFF333333), 0, user.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(0xFF999999), user.length() + 4, user.length() + atOwner.length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(0xFF333333), user.length() + 4, user.length() + atOwner.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(0xFF999999), user.length() + atOwner.length() + 4, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textReply.setText(ss);
                    }
                } else {
                    if (commentTo.getAtOwner() == null) {
                        // With neither owner name nor reply target, the whole line, including the
                        // leading colon, is grey.
                        SpannableString ss = new SpannableString("：" + commentTo.getCommentContent());
                        ss.setSpan(new ForegroundColorSpan(0xFF999999), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textReply.setText(ss);
                    } else {
                        String atOwner = commentTo.getAtOwner().getName();
                        // Without a comment owner or owner name the text starts with " 回复 ".
                        // Offsets 0..3 cover the leading space and 回复, and 3..atOwner.length() + 4 covers the second
                        // space plus the name. Example: " 回复 Ann：hi" puts Ann at 4..7 and the
                        // colon at 7.
                        SpannableString ss = new SpannableString(" 回复 " + atOwner + "：" + commentTo.getCommentContent());
                        ss.setSpan(new ForegroundColorSpan(0xFF999999), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(0xFF333333), 3, atOwner.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(0xFF999999), atOwner.length() + 4, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textReply.setText(ss);
                    }
                }

                viewHolder.mLayoutComment.addView(textReply);

            }

        } else {
            viewHolder.mLayoutComment.setVisibility(View.GONE);
        }

        // "#" + type + "#" takes type.length() + 2 characters, so "#Pets#" colors 0..6 in the
        // topic color and the rest dark. Line breaks are removed from the content in both
        // branches.
        if (!TextUtils.isEmpty(info.getPostType())) {
            SpannableString ss = new SpannableString(
                    "#" + info.getPostType() + "#" + info.getPostContent().replace("\n", ""));
            ss.setSpan(new ForegroundColorSpan(0xFF3ABC99), 0, info.getPostType().length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(0xFF333333), info.getPostType().length() + 2, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.mPostContent.setText(ss);
        } else {
            viewHolder.mPostContent.setText(info.getPostContent().replace("\n", ""));
        }
        // The post travels in the view's tag, so the listener hands back whichever post was bound
        // most recently.
        viewHolder.mPostContent.setTag(info);
        viewHolder.mPostContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iNeighborhoodTo != null) {
                    iNeighborhoodTo.onItemClick((NeighborPostTo) view.getTag());
                }
            }
        });

        viewHolder.mLayoutReply.setTag(info);
        viewHolder.mLayoutReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iNeighborhoodTo != null) {
                    iNeighborhoodTo.replyPostItem((NeighborPostTo) v.getTag());
                }
            }
        });

        // The like area passes the post to praisePostItem; the adapter itself does not change the
        // count or the icon.
        viewHolder.mLayoutPraise.setTag(info);
        viewHolder.mLayoutPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iNeighborhoodTo != null) {
                    iNeighborhoodTo.praisePostItem((NeighborPostTo) v.getTag());
                }
            }
        });

        // A tap on the row container reports the same onItemClick as a tap on the content text.
        viewHolder.mLayout.setTag(info);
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
     * Fills an activity item: owner header, badges, counts, an activity card with a 16:9 image,
     * title and price from sharedInfo, comment lines, and topic-prefixed content limited to six
     * lines.
     */
    @SuppressLint("SetTextI18n")
    private void activityBindViewHolder(final NeighborPostTo info, ActivityViewHolder viewHolder) {
        if (info.getPostOwner() != null) {
            viewHolder.mPostName.setText(info.getPostOwner().getName());
            viewHolder.mHeadImageView.setTag(info.getPostOwner().getSid());
            mImageLoader.displayImage(MainApp.getImagePath(info.getPostOwner().getIcon()), viewHolder.mHeadImageView, MainApp.mNeigDefaultHead);
        } else {
            viewHolder.mHeadImageView.setTag("");
            viewHolder.mPostName.setText("");
            mImageLoader.displayImage("", viewHolder.mHeadImageView, MainApp.mNeigDefaultHead);
        }
        viewHolder.layoutOwnerType.removeAllViews();
        if (info.getPostOwner() != null && info.getPostOwner().getTags() != null) {

            List<String> tagList = info.getPostOwner().getTags();

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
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

        if (!TextUtils.isEmpty(info.getPostTimeStr())) {
            viewHolder.mPostTime.setText(info.getPostTimeStr());
        }

        if (!TextUtils.isEmpty(info.getPostCategory())) {
            viewHolder.mPostStyle.setText("「" + info.getPostCategory() + "」");
        } else {
            viewHolder.mPostStyle.setText("");
        }

        if (info.getCountLike() > 0) {
            viewHolder.mPraise.setText(info.getCountLike() + "");
        } else {
            viewHolder.mPraise.setText("0");
        }

        if (info.isUserLike()) {
            viewHolder.mPraise.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.btn_like_red, 0, 0, 0);
        } else {
            viewHolder.mPraise.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.btn_like_grey, 0, 0, 0);
        }

        if (info.getCountComment() > 0) {
            viewHolder.mReplay.setText(info.getCountComment() + "");
        } else {
            viewHolder.mReplay.setText("0");
        }

        // With sharedInfo present the card is filled in; without it the card's tag, image, name
        // and price are cleared and the placeholder text is shown.
        Map<String, String> shareInfo = info.getSharedInfo();
        if (shareInfo != null) {
            viewHolder.mTextDefault.setVisibility(View.GONE);
            //图片宽度为屏幕宽度减去96dp,高度按16:9计算
            int mWidth = mScreenWidth - AndTools.dp2px(mContext, 96);
            // Integer math rounds down. For example, with a 1080 px screen and 96dp converting to
            // 288 px, the width is 792 and the height is 792 * 9 / 16 = 445.
            int mHeight =  (mWidth * 9 / 16);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mWidth, mHeight);
            viewHolder.mImageActivityIcon.setLayoutParams(layoutParams);

            if (shareInfo.get("image") != null && !TextUtils.isEmpty(shareInfo.get("image"))) {
                // The image value may hold several ';'-separated paths; only the first is shown on
                // the card.
                String[] path = shareInfo.get("image").split(";");
                mImageLoader.displayImage(MainApp.getImagePath(path[0]), viewHolder.mImageActivityIcon, MainApp.mNeighImage);
            } else {
                mImageLoader.displayImage("", viewHolder.mImageActivityIcon, MainApp.mNeighImage);
            }

            viewHolder.mTextActivityName.setText(shareInfo.get("title"));
            // Null, empty or exactly "0.00" costs show 免费; any other string is shown with a ￥
            // prefix.
            if (shareInfo.get("cost") != null && !TextUtils.isEmpty(shareInfo.get("cost"))
                    && !TextUtils.equals(shareInfo.get("cost"), "0.00")) {
                SpannableString spannableString = new SpannableString(
                        "￥" + shareInfo.get("cost"));
                // The currency sign and the last two characters are 14sp, and the middle is 24sp.
                // For example, "￥12.50" has length 6: ￥ at 0..1, "12." at 1..4 at 24sp, and "50"
                // at 4..6 at 14sp.
                spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(24, true), 1, spannableString.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(14, true), spannableString.length() - 2, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.mTextActivityCost.setText(spannableString);
            } else {
                viewHolder.mTextActivityCost.setText("免费");
            }
            // The card's tag is the shared sid that goToShare receives. When there is no
            // sharedInfo the else branch sets the tag to "" and attaches no new listener.
            viewHolder.mCardView.setTag(shareInfo.get("sid"));
            viewHolder.mCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(iNeighborhoodTo != null) {
                        iNeighborhoodTo.goToShare((String)v.getTag());
                    }
                }
            });
        } else {
            viewHolder.mCardView.setTag("");
            viewHolder.mTextDefault.setVisibility(View.VISIBLE);
            // This call passes no display options, unlike the other calls in this class that pass
            // MainApp.mNeighImage.
            mImageLoader.displayImage("", viewHolder.mImageActivityIcon);
            viewHolder.mTextActivityName.setText("");
            viewHolder.mTextActivityCost.setText("");
        }

        if (info.getCommentList() != null && info.getCommentList().size() > 0) {
            viewHolder.mLayoutComment.removeAllViews();
            viewHolder.mLayoutComment.setVisibility(View.VISIBLE);
            for (NeighborCommentTo commentTo : info.getCommentList()) {

                TextView textReply = new TextView(mContext);
                textReply.setMaxLines(1);
                textReply.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textReply.setEllipsize(TextUtils.TruncateAt.END);
                textReply.setCompoundDrawablePadding(AndTools.dp2px(mContext, 12));
                textReply.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_left_line, 0, 0, 0);

                // The comment lines use the same span layout as in editorBindViewHolder; this
                // branch needs both an owner and a non-null owner name.
                if (commentTo.getCommentOwner() != null && commentTo.getCommentOwner().getName() != null) {
                    String user = commentTo.getCommentOwner().getName();
                    SpannableString ss;
                    if (commentTo.getAtOwner() == null) {
                        ss = new SpannableString(user + "：" + commentTo.getCommentContent());
                        ss.setSpan(new ForegroundColorSpan(0xFF333333), 0, user.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(0xFF999999), user.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        String atOwner = commentTo.getAtOwner().getName();
                        ss = new SpannableString(user + " 回复 " + atOwner + "：" + commentTo.getCommentContent());
                        ss.setSpan(new ForegroundColorSpan(0xFF333333), 0, user.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(0xFF999999), user.length() + 4, user.length() + atOwner.length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(0xFF333333), user.length() + 4, user.length() + atOwner.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(0xFF999999), user.length() + atOwner.length() + 4, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    textReply.setText(ss);
                } else {
                    if (commentTo.getAtOwner() == null) {
                        SpannableString ss = new SpannableString("：" + commentTo.getCommentContent());
                        ss.setSpan(new ForegroundColorSpan(0xFF999999), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textReply.setText(ss);
                    } else {
                        String atOwner = commentTo.getAtOwner().getName();
                        SpannableString ss = new SpannableString(" 回复 " + atOwner + "：" + commentTo.getCommentContent());
                        ss.setSpan(new ForegroundColorSpan(0xFF999999), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(0xFF333333), 3, atOwner.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(0xFF999999), atOwner.length() + 4, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textReply.setText(ss);
                    }
                }

                viewHolder.mLayoutComment.addView(textReply);

            }

        } else {
            viewHolder.mLayoutComment.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(info.getPostType())) {
            viewHolder.mPostContent.setText("#" + info.getPostType() + "#" + info.getPostContent());
        } else {
            viewHolder.mPostContent.setText(info.getPostContent());
        }
        // Caps the expandable content at six lines.
        viewHolder.mPostContent.setMaxLines(6);

        // Same "#type#" layout as the editor item, with a topic color of its own.
        if (!TextUtils.isEmpty(info.getPostType())) {
            SpannableString ss = new SpannableString("#" + info.getPostType() + "#" + info.getPostContent());
            ss.setSpan(new ForegroundColorSpan(0xFFFAD700), 0, info.getPostType().length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(0xFF333333), info.getPostType().length() + 2, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.mPostContent.setText(ss);
        } else {
            viewHolder.mPostContent.setText(info.getPostContent());
        }
        viewHolder.mPostContent.setTag(info);
        viewHolder.mPostContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iNeighborhoodTo != null) {
                    iNeighborhoodTo.onItemClick((NeighborPostTo) view.getTag());
                }
            }
        });

        viewHolder.mLayoutReply.setTag(info);
        viewHolder.mLayoutReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iNeighborhoodTo != null) {
                    iNeighborhoodTo.replyPostItem((NeighborPostTo) v.getTag());
                }
            }
        });

        viewHolder.mLayoutPraise.setTag(info);
        viewHolder.mLayoutPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iNeighborhoodTo != null) {
                    iNeighborhoodTo.praisePostItem((NeighborPostTo) v.getTag());
                }
            }
        });

        viewHolder.mLayout.setTag(info);
        viewHolder.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iNeighborhoodTo != null) {
                    iNeighborhoodTo.onItemClick((NeighborPostTo) v.getTag());
                }
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void normalBindViewHolder(final NeighborPostTo info, NeighborhoodViewHolder viewHolder) {
        if (info.getPostOwner() != null) {
            viewHolder.mPostName.setText(info.getPostOwner().getName());
            viewHolder.mHeadImageView.setTag(info.getPostOwner().getSid());
            mImageLoader.displayImage(MainApp.getImagePath(info.getPostOwner().getIcon()), viewHolder.mHeadImageView, MainApp.mNeigDefaultHead);
        } else {
            viewHolder.mHeadImageView.setTag("");
            viewHolder.mPostName.setText("");
            mImageLoader.displayImage("", viewHolder.mHeadImageView, MainApp.mNeigDefaultHead);
        }
        viewHolder.layoutOwnerType.removeAllViews();
        if (info.getPostOwner() != null && info.getPostOwner().getTags() != null) {

            List<String> tagList = info.getPostOwner().getTags();

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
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

        if (!TextUtils.isEmpty(info.getPostTimeStr())) {
            viewHolder.mPostTime.setText(info.getPostTimeStr());
        }

        if (!TextUtils.isEmpty(info.getPostCategory())) {
            viewHolder.mPostStyle.setText("「" + info.getPostCategory() + "」");
        } else {
            viewHolder.mPostStyle.setText("");
        }

        if (info.getCountLike() > 0) {
            viewHolder.mPraise.setText(info.getCountLike() + "");
        } else {
            viewHolder.mPraise.setText("0");
        }

        if (info.isUserLike()) {
            viewHolder.mPraise.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.btn_like_red, 0, 0, 0);
        } else {
            viewHolder.mPraise.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.btn_like_grey, 0, 0, 0);
        }

        if (info.getCountComment() > 0) {
            viewHolder.mReplay.setText(info.getCountComment() + "");
        } else {
            viewHolder.mReplay.setText("0");
        }
        // The grid is emptied on every bind before any images are added, so a recycled holder
        // never keeps images from another post.
        viewHolder.mPostImageViewGroup.removeAllViewsInLayout();
        if (!TextUtils.isEmpty(info.getPostImages())) {
            viewHolder.mPostImageViewGroup.setVisibility(View.VISIBLE);
            // getPostImages is one string of paths joined by ';'. Its full value is also stored on
            // each image so the preview callback can receive the whole list.
            String[] mPath = info.getPostImages().split(";");
            int mWidth = mScreenWidth - AndTools.dp2px(mContext, 96);

            // A single image takes the full width (screen minus 96dp) at 16:9, like the activity
            // card, instead of a square grid cell.
            if (mPath.length == 1) {
                ShapedImageView imageView = new ShapedImageView(mContext);
                imageView.setmRadius(AndTools.dp2px(mContext, 4));
                imageView.setmStrokeWidth(0);
                imageView.setmShapeMode(1);
                FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(mWidth, (mWidth * 9 / 16));

                // tag_first holds the full path list and tag_second the image's index.
                // previewPictureItem receives both; the index is always 0 here.
                imageView.setTag(R.id.tag_first, info.getPostImages());
                imageView.setTag(R.id.tag_second, 0);
                imageView.setLayoutParams(layoutParams);
                imageView.setBackgroundResource(R.drawable.shape_neighbor_bg);
                viewHolder.mPostImageViewGroup.addView(imageView);
                mImageLoader.displayImage(MainApp.getImagePath(mPath[0]), new ImageViewAware(imageView, false), MainApp.mNeighImage);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (iNeighborhoodTo != null) {
                            iNeighborhoodTo.previewPictureItem((String) v.getTag(R.id.tag_first), (Integer) v.getTag(R.id.tag_second));
                        }
                    }
                });

            } else {
                // Several images are laid out as square cells from getLayoutParam, three per row.
                for (int i = 0; i < mPath.length; i++) {

                    FlexboxLayout.LayoutParams params = getLayoutParam();

                    // Indices 0, 3 and 6 start a row, so they get no left margin; indices 0 to 2
                    // form the first row, so they get no top margin. All others get 4dp gaps.
                    // Indices above 8 keep whatever margins getLayoutParam's new params start
                    // with.
                    if (i == 0) {
                        params.leftMargin = AndTools.dp2px(mContext, 0);
                        params.topMargin = AndTools.dp2px(mContext, 0);
                    }
                    if (i == 1 || i == 2) {
                        params.leftMargin = AndTools.dp2px(mContext, 4);
                        params.topMargin = AndTools.dp2px(mContext, 0);
                    }
                    if (i == 3 || i == 6) {
                        params.topMargin = AndTools.dp2px(mContext, 4);
                        params.leftMargin = AndTools.dp2px(mContext, 0);
                    }
                    if (i == 4 || i == 5 || i == 7 || i == 8) {
                        params.leftMargin = AndTools.dp2px(mContext, 4);
                        params.topMargin = AndTools.dp2px(mContext, 4);
                    }

                    ShapedImageView imageView = new ShapedImageView(mContext);
                    imageView.setmRadius(AndTools.dp2px(mContext, 4));
                    imageView.setmStrokeWidth(0);
                    imageView.setmShapeMode(1);
                    // FIT_XY stretches each picture to fill its square cell.
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setTag(R.id.tag_first, info.getPostImages());
                    // Each image carries its own index, so tapping the third image sends index 2
                    // along with the full list.
                    imageView.setTag(R.id.tag_second, i);
                    imageView.setLayoutParams(params);
                    mImageLoader.displayImage(MainApp.getImagePath(mPath[i]), new ImageViewAware(imageView, false), MainApp.mNeighImage);
                    viewHolder.mPostImageViewGroup.addView(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (iNeighborhoodTo != null) {
                                iNeighborhoodTo.previewPictureItem((String) v.getTag(R.id.tag_first), (Integer) v.getTag(R.id.tag_second));
                            }
                        }
                    });
                }
            }
        } else {
            viewHolder.mPostImageViewGroup.setVisibility(View.GONE);
        }
        if (info.getCommentList() != null && info.getCommentList().size() > 0) {
            viewHolder.mLayoutComment.removeAllViews();
            viewHolder.mLayoutComment.setVisibility(View.VISIBLE);
            for (NeighborCommentTo commentTo : info.getCommentList()) {

                TextView textReply = new TextView(mContext);
                textReply.setMaxLines(1);
                textReply.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textReply.setEllipsize(TextUtils.TruncateAt.END);
                textReply.setCompoundDrawablePadding(AndTools.dp2px(mContext, 12));
                textReply.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_left_line, 0, 0, 0);

                // Unlike the other bind methods, this branch needs only a comment owner and then
                // handles an empty name itself. An empty name without a reply target gives an
                // all-grey line starting at the colon.
                if (commentTo.getCommentOwner() != null) {
                    String user = commentTo.getCommentOwner().getName();
                    SpannableString ss;
                    if (commentTo.getAtOwner() == null) {
                        if (!TextUtils.isEmpty(user)) {
                            ss = new SpannableString(user + "：" + commentTo.getCommentContent());
                            ss.setSpan(new ForegroundColorSpan(0xFF333333), 0, user.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new ForegroundColorSpan(0xFF999999), user.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            ss = new SpannableString("：" + commentTo.getCommentContent());
                            ss.setSpan(new ForegroundColorSpan(0xFF999999), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } else {
                        String atOwner = commentTo.getAtOwner().getName();
                        // The spans are set only when both the owner name and the reply target's
                        // name are non-empty; otherwise the text keeps the default color. The
                        // offsets follow the same " 回复 " layout as in editorBindViewHolder.
                        ss = new SpannableString(user + " 回复 " + atOwner + "：" + commentTo.getCommentContent());
                        if (!TextUtils.isEmpty(user)) {
                            ss.setSpan(new ForegroundColorSpan(0xFF333333), 0, user.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(atOwner)) {
                            ss.setSpan(new ForegroundColorSpan(0xFF999999), user.length() + 4, user.length() + atOwner.length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new ForegroundColorSpan(0xFF333333), user.length() + 4, user.length() + atOwner.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new ForegroundColorSpan(0xFF999999), user.length() + atOwner.length() + 4, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    textReply.setText(ss);
                } else {
                    if (commentTo.getAtOwner() == null) {
                        SpannableString ss = new SpannableString("：" + commentTo.getCommentContent());
                        ss.setSpan(new ForegroundColorSpan(0xFF999999), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textReply.setText(ss);
                    } else {
                        String atOwner = commentTo.getAtOwner().getName();
                        SpannableString ss = new SpannableString(" 回复 " + atOwner + "：" + commentTo.getCommentContent());
                        ss.setSpan(new ForegroundColorSpan(0xFF999999), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(0xFF333333), 3, atOwner.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(0xFF999999), atOwner.length() + 4, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textReply.setText(ss);
                    }
                }

                viewHolder.mLayoutComment.addView(textReply);

            }

        } else {
            viewHolder.mLayoutComment.setVisibility(View.GONE);
        }

        // "#type#" is colored in this item's own topic color. Both branches pass
        // BufferType.SPANNABLE, so the content text is stored as spannable text even without a
        // topic.
        if (!TextUtils.isEmpty(info.getPostType())) {
            SpannableString ss = new SpannableString(
                    "#" + info.getPostType() + "#" + info.getPostContent());
            ss.setSpan(new ForegroundColorSpan(0xFFE76055), 0, info.getPostType().length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(0xFF333333), info.getPostType().length() + 2, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.mPostContent.setText(ss, TextView.BufferType.SPANNABLE);
        } else {
            viewHolder.mPostContent.setText(info.getPostContent(), TextView.BufferType.SPANNABLE);
        }

        viewHolder.mPostContent.setTag(info);
        viewHolder.mPostContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iNeighborhoodTo != null) {
                    iNeighborhoodTo.onItemClick((NeighborPostTo) view.getTag());
                }
            }
        });

        viewHolder.mLayoutReply.setTag(info);
        viewHolder.mLayoutReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iNeighborhoodTo != null) {
                    iNeighborhoodTo.replyPostItem((NeighborPostTo) v.getTag());
                }
            }
        });

        viewHolder.mLayoutPraise.setTag(info);
        viewHolder.mLayoutPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iNeighborhoodTo != null) {
                    iNeighborhoodTo.praisePostItem((NeighborPostTo) v.getTag());
                }
            }
        });

        viewHolder.mLayout.setTag(info);
        viewHolder.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iNeighborhoodTo != null) {
                    iNeighborhoodTo.onItemClick((NeighborPostTo) v.getTag());
                }
            }
        });
    }

    private void serviceBindViewHolder(final NeighborPostTo info, ServiceViewHolder viewHolder) {}

    /**
     * Holder for view type 0; its annotated fields are filled by ButterKnife.inject in the
     * constructor, and only this holder has the image grid.
     */
    class NeighborhoodViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.layout)
        LinearLayout mLayout;

        @InjectView(R.id.head_image)
        ShapedImageView mHeadImageView;

        @InjectView(R.id.name)
        TextView mPostName;

        @InjectView(R.id.time)
        TextView mPostTime;

        @InjectView(R.id.layout_owner_type)
        LinearLayout layoutOwnerType;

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

        @InjectView(R.id.reply)
        TextView mReplay;

        @InjectView(R.id.praise)
        TextView mPraise;

        @InjectView(R.id.layout_response)
        LinearLayout mLayoutComment;

        NeighborhoodViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Holder for view type 1; it adds the activity card's image, name, price, card view and
     * placeholder text to the common post fields.
     */
    class ActivityViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.layout)
        LinearLayout mLayout;

        @InjectView(R.id.head_image)
        ShapedImageView mHeadImageView;

        @InjectView(R.id.name)
        TextView mPostName;

        @InjectView(R.id.time)
        TextView mPostTime;

        @InjectView(R.id.layout_owner_type)
        LinearLayout layoutOwnerType;

        @InjectView(R.id.btn_style)
        TextView mPostStyle;

        @InjectView(R.id.content)
        ExpandableTextView mPostContent;

        @InjectView(R.id.layout_reply)
        RelativeLayout mLayoutReply;

        @InjectView(R.id.layout_praise)
        RelativeLayout mLayoutPraise;

        @InjectView(R.id.reply)
        TextView mReplay;

        @InjectView(R.id.praise)
        TextView mPraise;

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

        @InjectView(R.id.text_default)
        TextView mTextDefault;

        ActivityViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Holder for view type 2; it adds the shared article's title, abstract, icon and the clickable
     * layout_card.
     */
    class EditorViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.layout)
        LinearLayout mLayout;

        @InjectView(R.id.head_image)
        ShapedImageView mHeadImageView;

        @InjectView(R.id.name)
        TextView mPostName;

        @InjectView(R.id.time)
        TextView mPostTime;

        @InjectView(R.id.layout_owner_type)
        LinearLayout layoutOwnerType;

        @InjectView(R.id.btn_style)
        TextView mPostStyle;

        @InjectView(R.id.content)
        ExpandableTextView mPostContent;

        @InjectView(R.id.layout_reply)
        RelativeLayout mLayoutReply;

        @InjectView(R.id.layout_praise)
        RelativeLayout mLayoutPraise;

        @InjectView(R.id.reply)
        TextView mReplay;

        @InjectView(R.id.praise)
        TextView mPraise;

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

        @InjectView(R.id.layout_card)
        LinearLayout mLayoutCard;

        EditorViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Holder for view type 3; R.id.text_type_name is bound to the field named mTextSubjectTitle.
     */
    class ServiceViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.layout)
        LinearLayout mLayout;

        @InjectView(R.id.head_image)
        ShapedImageView mHeadImageView;

        @InjectView(R.id.name)
        TextView mPostName;

        @InjectView(R.id.time)
        TextView mPostTime;

        @InjectView(R.id.layout_owner_type)
        LinearLayout layoutOwnerType;

        @InjectView(R.id.btn_style)
        TextView mPostStyle;

        @InjectView(R.id.content)
        ExpandableTextView mPostContent;

        @InjectView(R.id.layout_reply)
        RelativeLayout mLayoutReply;

        @InjectView(R.id.layout_praise)
        RelativeLayout mLayoutPraise;

        @InjectView(R.id.reply)
        TextView mReplay;

        @InjectView(R.id.praise)
        TextView mPraise;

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

        ServiceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Callbacks for row interactions. The String arguments are sids read from view tags, and may
     * be "" when the item lacks an owner or shared data. previewPictureItem receives the whole
     * ';'-joined path list and the tapped image's index.
     */
    public interface INeighborhoodTo {
        void previewPictureItem(String str, int index);

        void onItemClick(NeighborPostTo neighborPostTo);

        void replyPostItem(NeighborPostTo neighborPostTo);

        void praisePostItem(NeighborPostTo neighborPostTo);

        void personDetail(String sid);

        void goToEditorFrom(String sid);

        void goToShare(String sid);
    }

}
