/*
 * Feeds a RecyclerView with a timeline of ServiceHistTo entries, one row per entry. The entry's
 * histNewType string picks the row kind: getItemViewType maps it to 0–4, onCreateViewHolder
 * inflates the matching layout and ButterKnife fills a holder, and onBindViewHolder repeats the
 * same string tests to cast the holder and call that kind's bind method. Every bind method hides
 * the connecting line on the first row, loads the creator's avatar and time through showHeadView,
 * and sets a status text. Types 2 to 4 also show a reply and thumbnails built by addImageView,
 * whose clicks go to the optional IPreviewImage callback.
 */
package com.mivilia.ihome.app.property.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.google.android.flexbox.FlexboxLayout;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.BaseRecycleViewAdapter3;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.property.ProblemDetailActivity;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.ShapedImageView;
import com.mivilia.ihome.module.home.ServiceHistTo;
import com.mivilia.ihome.module.owner.UserBasicTo;
import com.mivilia.library.utils.DateUtil;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.sql.Timestamp;

public class ProcessAdapter extends BaseRecycleViewAdapter3<ServiceHistTo, ProcessAdapter.ProcessViewHolder0, ProcessAdapter.ProcessViewHolder1, ProcessAdapter.ProcessViewHolder2, ProcessAdapter.ProcessViewHolder3, ProcessAdapter.ProcessViewHolder4> {
    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater mInflater;
    /**
     * Optional click target for thumbnails. It is read when a thumbnail is clicked, not when it is
     * bound, so setting it later still affects rows already shown.
     */
    private IPreviewImage mIPreviewImage;

    public ProcessAdapter(Context context) {
        super(context);
        // mContext is assigned here as well as passed to super, because both this inflater and
        // addImageView read it.
        this.mContext = context;
        this.mInflater = LayoutInflater.from(this.mContext);
    }

    public IPreviewImage getIPreviewImage() {
        return this.mIPreviewImage;
    }

    /**
     * May be null, in which case thumbnail clicks are ignored.
     */
    public void setIPreviewImage(IPreviewImage previewImage) {
        this.mIPreviewImage = previewImage;
    }

    // Maps the history entry type (numeric code or status name) to one of the five item layouts
    public int getItemViewType(int position) {
        // The base result is discarded; only the mapping below decides the type.
        super.getItemViewType(position);
        ServiceHistTo to = this.mList.get(position);
        // Groups are tested in this order: "1"/"unclaimed" → 0, "2"/"wait"/"underway"/"suspended"
        // → 1, "20"/"21"/"responded"/"dissatisfied" → 2, "4"/"evlauated" → 3, "6"/"finish" → 4,
        // "9"/"closed" → 1, and anything else → -1. For example, "closed" fails every earlier
        // group and reuses type 1's layout. The type string must be non-null, since equals is
        // called on it.
        return !to.getHistNewType().equals("1") && !to.getHistNewType().equals("unclaimed") ? (!to.getHistNewType().equals("2") && !to.getHistNewType().equals("wait") && !to.getHistNewType().equals("underway") && !to.getHistNewType().equals("suspended") ? (!to.getHistNewType().equals("20") && !to.getHistNewType().equals("21") && !to.getHistNewType().equals("responded") && !to.getHistNewType().equals("dissatisfied") ? (!to.getHistNewType().equals("4") && !to.getHistNewType().equals("evlauated") ? (!to.getHistNewType().equals("6") && !to.getHistNewType().equals("finish") ? (to.getHistNewType().equals("9") || to.getHistNewType().equals("closed") ? 1 : -1) : 4) : 3) : 2) : 1) : 0;
    }

    @SuppressLint({"InflateParams"})
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // Each case number must match a value getItemViewType returns. Type 1 serves both
        // histOnBindViewHolderFirst and histOnBindViewHolderClose entries.
        switch (viewType) {
            case 0:
                // Inflating with a null parent means the inflater does not apply the layout root's
                // own layout parameters; the InflateParams lint warning is suppressed for this.
                view = this.mInflater.inflate(R.layout.list_hist_item_00, null);
                holder = new ProcessAdapter.ProcessViewHolder0(view);
                break;
            case 1:
                view = this.mInflater.inflate(R.layout.list_hist_item_01, null);
                holder = new ProcessAdapter.ProcessViewHolder1(view);
                break;
            case 2:
                view = this.mInflater.inflate(R.layout.list_hist_item_02, null);
                holder = new ProcessAdapter.ProcessViewHolder2(view);
                break;
            case 3:
                view = this.mInflater.inflate(R.layout.list_hist_item_03, null);
                holder = new ProcessAdapter.ProcessViewHolder3(view);
                break;
            case 4:
                view = this.mInflater.inflate(R.layout.list_hist_item_04, null);
                holder = new ProcessAdapter.ProcessViewHolder4(view);
                break;
            default:
                // Unknown types (-1) get an empty placeholder view, so an unrecognised entry takes
                // a row slot but shows nothing. onBindViewHolder leaves that row untouched because
                // none of its branches match.
                view = new View(parent.getContext());
                holder = new RecyclerView.ViewHolder(view) {
                };
                break;
        }
        return holder;
    }

    @SuppressLint({"SetTextI18n"})
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ServiceHistTo to = this.mList.get(position);
        ProcessAdapter.ProcessViewHolder0 viewHolder0;
        ProcessAdapter.ProcessViewHolder1 viewHolder1;
        ProcessAdapter.ProcessViewHolder2 viewHolder2;
        ProcessAdapter.ProcessViewHolder3 viewHolder3;
        ProcessAdapter.ProcessViewHolder4 viewHolder4;
        // These tests must stay in step with getItemViewType, because the holder is cast to the
        // class that type produced and a mismatch throws ClassCastException. For "9"/"closed",
        // control falls through five nested groups before binding the type-1 holder with the close
        // text.
        if (!to.getHistNewType().equals("1") && !to.getHistNewType().equals("unclaimed")) {
            if (!to.getHistNewType().equals("2") && !to.getHistNewType().equals("wait") && !to.getHistNewType().equals("underway") && !to.getHistNewType().equals("suspended")) {
                if (!to.getHistNewType().equals("20") && !to.getHistNewType().equals("21") && !to.getHistNewType().equals("responded") && !to.getHistNewType().equals("dissatisfied")) {
                    if (!to.getHistNewType().equals("4") && !to.getHistNewType().equals("evlauated")) {
                        if (!to.getHistNewType().equals("6") && !to.getHistNewType().equals("finish")) {
                            if (to.getHistNewType().equals("9") || to.getHistNewType().equals("closed")) {
                                viewHolder1 = (ProcessAdapter.ProcessViewHolder1) holder;
                                this.histOnBindViewHolderClose(to, viewHolder1, position);
                            }
                        } else {
                            viewHolder4 = (ProcessAdapter.ProcessViewHolder4) holder;
                            this.histOnBindViewHolderFourth(to, viewHolder4, position);
                        }
                    } else {
                        viewHolder3 = (ProcessAdapter.ProcessViewHolder3) holder;
                        this.histOnBindViewHolderThird(to, viewHolder3, position);
                    }
                } else {
                    viewHolder2 = (ProcessAdapter.ProcessViewHolder2) holder;
                    this.histOnBindViewHolderSecond(to, viewHolder2, position);
                }
            } else {
                viewHolder1 = (ProcessAdapter.ProcessViewHolder1) holder;
                this.histOnBindViewHolderFirst(to, viewHolder1, position);
            }
        } else {
            viewHolder0 = (ProcessAdapter.ProcessViewHolder0) holder;
            this.histOnBindViewHolderZero(to, viewHolder0, position);
        }

    }

    /**
     * Binds type-4 entries ("6"/"finish"): the status text, an optional star rating from the
     * extended data, the reply text and the reply thumbnails.
     */
    @SuppressLint({"SetTextI18n"})
    private void histOnBindViewHolderFourth(ServiceHistTo to, ProcessAdapter.ProcessViewHolder4 viewHolder, int position) {
        this.isVisible(position, viewHolder.mViewLine);
        this.showHeadView(to.getCreateUser(), viewHolder.mShapedImageView, to.getCreatedOn(), viewHolder.mTextCreateOn);
        if (to.getCreateUser() != null) {
            viewHolder.mTextDealContent.setText(to.getCreateUser().getName() + "已评价，任务结束。");
        } else {
            viewHolder.mTextDealContent.setText("已评价，任务结束。");
        }

        // The extended data is parsed as a JSON object, and its evaluationItem3 value is cast to
        // String, so it must be stored as a JSON string; for example, {"evaluationItem3":"4"}
        // shows four stars. An empty or null string hides the bar instead, which also resets a
        // recycled row that showed a rating.
        String rateJson = to.getExtendData();
        if (!TextUtils.isEmpty(rateJson)) {
            String rate = (String) JSON.parseObject(rateJson).get("evaluationItem3");
            viewHolder.mRatingBar.setVisibility(View.VISIBLE);
            viewHolder.mRatingBar.setRating(Float.parseFloat(rate));
        } else {
            viewHolder.mRatingBar.setVisibility(View.GONE);
        }

        viewHolder.mTextResponseContent.setText(to.getReplyDesc());
        this.addImageView(viewHolder.mFlowLayout, to.getReplyImages());
    }

    /**
     * Binds type-3 entries ("4"/"evlauated") with the same reply and thumbnail views as type 4,
     * but without a rating.
     */
    @SuppressLint({"SetTextI18n"})
    private void histOnBindViewHolderThird(ServiceHistTo to, ProcessAdapter.ProcessViewHolder3 viewHolder, int position) {
        this.isVisible(position, viewHolder.mViewLine);
        this.showHeadView(to.getCreateUser(), viewHolder.mShapedImageView, to.getCreatedOn(), viewHolder.mTextCreateOn);
        if (to.getCreateUser() != null) {
            viewHolder.mTextDealContent.setText(to.getCreateUser().getName() + " 完成了任务，开始等待业主评价。");
        } else {
            viewHolder.mTextDealContent.setText(" 完成了任务，开始等待业主评价。");
        }

        viewHolder.mTextResponseContent.setText(to.getReplyDesc());
        this.addImageView(viewHolder.mFlowLayout, to.getReplyImages());
    }

    /**
     * Binds type-2 entries ("20"/"21"/"responded"/"dissatisfied"), choosing the status text from
     * both the numeric histType and the histNewType string.
     */
    @SuppressLint({"SetTextI18n"})
    private void histOnBindViewHolderSecond(ServiceHistTo to, ProcessAdapter.ProcessViewHolder2 viewHolder, int position) {
        this.isVisible(position, viewHolder.mViewLine);
        this.showHeadView(to.getCreateUser(), viewHolder.mShapedImageView, to.getCreatedOn(), viewHolder.mTextCreateOn);
        if (to.getCreateUser() != null) {
            // With a creator, histType 20 or "responded" gives the forward message, while histType
            // 21 or "dissatisfied" gives the unresolved message.
            if (to.getHistType() != 20 && !to.getHistNewType().equals("responded")) {
                if (to.getHistType() == 21 || to.getHistNewType().equals("dissatisfied")) {
                    viewHolder.mTextDealContent.setText(to.getCreateUser().getName() + "反映问题未得到解决。");
                }
            } else if (to.getCreateUser() != null && to.getAssignUser() != null) {
                viewHolder.mTextDealContent.setText(to.getCreateUser().getName() + " 转发任务给 " + to.getAssignUser().getName());
            } else if (to.getCreateUser() != null) {
                viewHolder.mTextDealContent.setText(to.getCreateUser().getName() + " 转发任务给 ");
            } else if (to.getAssignUser() != null) {
                viewHolder.mTextDealContent.setText(" 转发任务给 " + to.getAssignUser().getName());
            }
        } else if (to.getHistType() == 20) {
            if (to.getAssignUser() != null) {
                viewHolder.mTextDealContent.setText(" 转发任务给 " + to.getAssignUser().getName());
            } else {
                viewHolder.mTextDealContent.setText(" 转发任务给 ");
            }
        } else if (to.getHistType() == 21) {
            viewHolder.mTextDealContent.setText("反映问题未得到解决。");
        }

        // The reply text and thumbnails are set on every bind, whichever branch ran, replacing
        // those of a recycled row.
        viewHolder.mTextResponseContent.setText(to.getReplyDesc());
        this.addImageView(viewHolder.mFlowLayout, to.getReplyImages());
    }

    /**
     * Binds type-1 entries other than closed ones. "wait" gives a claimed message, and any other
     * type-1 string ("2", "underway", "suspended") gives a started message.
     */
    @SuppressLint({"SetTextI18n"})
    private void histOnBindViewHolderFirst(ServiceHistTo to, ProcessAdapter.ProcessViewHolder1 viewHolder, int position) {
        this.isVisible(position, viewHolder.mViewLine);
        this.showHeadView(to.getCreateUser(), viewHolder.mShapedImageView, to.getCreatedOn(), viewHolder.mTextCreateOn);
        if (to.getCreateUser() != null) {
            if (to.getHistNewType().equals("wait")) {
                // Reads the static ProblemDetailActivity.mServiceMainTo, so that field must be set
                // before a "wait" entry with a creator is bound. When its type name is null, a
                // fixed fallback text is used.
                if (ProblemDetailActivity.mServiceMainTo.getTypeName() != null) {
                    viewHolder.mTextDealContent.setText(to.getCreateUser().getName() + "已领取" + ProblemDetailActivity.mServiceMainTo.getTypeName());
                } else {
                    viewHolder.mTextDealContent.setText(to.getCreateUser().getName() + "已领取任务");
                }
            } else {
                viewHolder.mTextDealContent.setText(to.getCreateUser().getName() + "开始着手进行任务。");
            }
        } else if (to.getHistNewType().equals("wait")) {
            viewHolder.mTextDealContent.setText("已领取当前任务");
        } else {
            viewHolder.mTextDealContent.setText("开始着手进行任务。");
        }

    }

    /**
     * Binds type-0 entries ("1"/"unclaimed") with a fixed message, prefixed by the creator's name
     * when known.
     */
    @SuppressLint({"SetTextI18n"})
    private void histOnBindViewHolderZero(ServiceHistTo to, ProcessAdapter.ProcessViewHolder0 viewHolder, int position) {
        this.isVisible(position, viewHolder.mViewLine);
        this.showHeadView(to.getCreateUser(), viewHolder.mShapedImageView, to.getCreatedOn(), viewHolder.mTextCreateOn);
        if (to.getCreateUser() != null) {
            viewHolder.mTextDealContent.setText(to.getCreateUser().getName() + "已提报，正等待物业人员受理。");
        } else {
            viewHolder.mTextDealContent.setText("已提报，正等待物业人员受理。");
        }

    }

    /**
     * Binds "9"/"closed" entries into the type-1 holder; only the status text differs from
     * histOnBindViewHolderFirst.
     */
    @SuppressLint({"SetTextI18n"})
    private void histOnBindViewHolderClose(ServiceHistTo to, ProcessAdapter.ProcessViewHolder1 viewHolder, int position) {
        this.isVisible(position, viewHolder.mViewLine);
        this.showHeadView(to.getCreateUser(), viewHolder.mShapedImageView, to.getCreatedOn(), viewHolder.mTextCreateOn);
        if (to.getCreateUser() != null) {
            viewHolder.mTextDealContent.setText(to.getCreateUser().getName() + "已关闭任务。");
        } else {
            viewHolder.mTextDealContent.setText("已关闭任务。");
        }

    }

    /**
     * Shared by every bind method. It loads the creator's icon through MainApp.getImagePath with
     * the default head options, and shows the creation time in the form yyyy-MM-dd HH:mm:ss.
     */
    private void showHeadView(UserBasicTo createUser, ShapedImageView shapedImageView, Timestamp createdOn, TextView textCreateOn) {
        if (createUser != null) {
            this.mImageLoader.displayImage(MainApp.getImagePath(createUser.getIcon()), new ImageViewAware(shapedImageView, false), MainApp.mHeadDefault);
        } else {
            // An empty URI is still passed rather than skipping the call, so the loader updates
            // this recycled avatar with the default options instead of leaving the previous one.
            this.mImageLoader.displayImage("", new ImageViewAware(shapedImageView, false), MainApp.mHeadDefault);
        }

        if (createdOn != null) {
            textCreateOn.setText(DateUtil.getDateString(createdOn, "yyyy-MM-dd HH:mm:ss"));
        } else {
            // Cleared explicitly so a recycled row does not keep another entry's time.
            textCreateOn.setText("");
        }

    }

    /**
     * Position 0 is the top of the timeline, so its connecting line is set to INVISIBLE, which
     * keeps its space so rows stay aligned. Every other row sets VISIBLE again, because holders
     * are reused across positions.
     */
    private void isVisible(int position, View viewLine) {
        if (position == 0) {
            viewLine.setVisibility(View.INVISIBLE);
        } else {
            viewLine.setVisibility(View.VISIBLE);
        }

    }

    private void addImageView(LinearLayout flowLayout, String replyImages) {
        // Emptied first because the container belongs to a recycled holder and would otherwise
        // keep the previous entry's thumbnails. An empty or null string leaves it empty.
        flowLayout.removeAllViews();
        if (!TextUtils.isEmpty(replyImages)) {
            // Paths are separated by ";"; for example, "a.jpg;b.jpg" yields two thumbnails with
            // indices 0 and 1.
            String[] path = replyImages.split(";");
            // Each thumbnail is a square whose side is a quarter of the screen width minus 84dp,
            // using integer division. On a 1080px screen where 84dp is 252px, the width is 828 and
            // each side is 207px.
            int width = AndTools.getScreenWidthPixels(this.mContext) - AndTools.dp2px(this.mContext, 84.0F);
            int index = -1;
            String[] paths = path;
            int count = path.length;

            for (int i = 0; i < count; ++i) {
                String s = paths[i];
                FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(width / 4, width / 4);
                ++index;
                // Only the first thumbnail has no left margin; the rest are spaced 4dp apart.
                if (index == 0) {
                    params.leftMargin = AndTools.dp2px(this.mContext, 0.0F);
                } else {
                    params.leftMargin = AndTools.dp2px(this.mContext, 4.0F);
                }

                ShapedImageView imageView = new ShapedImageView(this.mContext);
                imageView.setmRadius(AndTools.dp2px(this.mContext, 4.0F));
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setmShapeMode(1);
                this.mImageLoader.displayImage(MainApp.getImagePath(s), new ImageViewAware(imageView, false), MainApp.mMessageDefaultIcon);
                // Image index and the full image list are passed to the preview callback on click
                imageView.setTag(R.id.tag_first, index);
                imageView.setTag(R.id.tag_second, replyImages);
                flowLayout.addView(imageView);
                // The listener holds no per-image state: it reads both values back from the
                // clicked view, and ignores the click while mIPreviewImage is null.
                imageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (ProcessAdapter.this.mIPreviewImage != null) {
                            ProcessAdapter.this.mIPreviewImage.preview((Integer) v.getTag(R.id.tag_first), (String) v.getTag(R.id.tag_second));
                        }

                    }
                });
            }
        }

    }

    /**
     * Receives the index of the clicked thumbnail and the whole ";"-separated image string it came
     * from; for example, 1 and "a.jpg;b.jpg" for the second of two images.
     */
    public interface IPreviewImage {
        void preview(int position, String images);
    }

    /**
     * Row holder for type-4 entries. Its RatingBar is bound with the other views when the
     * constructor runs ButterKnife.inject.
     */
    class ProcessViewHolder4 extends RecyclerView.ViewHolder {
        @InjectView(R.id.view_line_v)
        View mViewLine;
        @InjectView(R.id.shape_image_head)
        ShapedImageView mShapedImageView;
        @InjectView(R.id.text_create_on)
        TextView mTextCreateOn;
        @InjectView(R.id.text_deal_content)
        TextView mTextDealContent;
        @InjectView(R.id.text_response_content)
        TextView mTextResponseContent;
        @InjectView(R.id.flow_layout)
        LinearLayout mFlowLayout;
        @InjectView(R.id.rating_bar)
        RatingBar mRatingBar;

        private ProcessViewHolder4(View itemView) {
            super(itemView);
            // Injection must happen here, before any bind method runs, because the bind methods
            // use these fields directly without null checks.
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Row holder for type-3 entries, with the reply text and thumbnail container but no rating.
     */
    class ProcessViewHolder3 extends RecyclerView.ViewHolder {
        @InjectView(R.id.view_line_v)
        View mViewLine;
        @InjectView(R.id.shape_image_head)
        ShapedImageView mShapedImageView;
        @InjectView(R.id.text_create_on)
        TextView mTextCreateOn;
        @InjectView(R.id.text_deal_content)
        TextView mTextDealContent;
        @InjectView(R.id.text_response_content)
        TextView mTextResponseContent;
        @InjectView(R.id.flow_layout)
        LinearLayout mFlowLayout;

        ProcessViewHolder3(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Row holder for type-2 entries, with the same views as ProcessViewHolder3.
     */
    class ProcessViewHolder2 extends RecyclerView.ViewHolder {
        @InjectView(R.id.view_line_v)
        View mViewLine;
        @InjectView(R.id.shape_image_head)
        ShapedImageView mShapedImageView;
        @InjectView(R.id.text_create_on)
        TextView mTextCreateOn;
        @InjectView(R.id.text_deal_content)
        TextView mTextDealContent;
        @InjectView(R.id.text_response_content)
        TextView mTextResponseContent;
        @InjectView(R.id.flow_layout)
        LinearLayout mFlowLayout;

        ProcessViewHolder2(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Row holder for type 1, shared by histOnBindViewHolderFirst and histOnBindViewHolderClose. It
     * has no reply views, so those methods show only the status text.
     */
    class ProcessViewHolder1 extends RecyclerView.ViewHolder {
        @InjectView(R.id.view_line_v)
        View mViewLine;
        @InjectView(R.id.shape_image_head)
        ShapedImageView mShapedImageView;
        @InjectView(R.id.text_create_on)
        TextView mTextCreateOn;
        @InjectView(R.id.text_deal_content)
        TextView mTextDealContent;

        private ProcessViewHolder1(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Row holder for type-0 entries, with only the line, avatar, time and status text.
     */
    class ProcessViewHolder0 extends RecyclerView.ViewHolder {
        @InjectView(R.id.view_line_v)
        View mViewLine;
        @InjectView(R.id.shape_image_head)
        ShapedImageView mShapedImageView;
        @InjectView(R.id.text_create_on)
        TextView mTextCreateOn;
        @InjectView(R.id.text_deal_content)
        TextView mTextDealContent;

        ProcessViewHolder0(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
