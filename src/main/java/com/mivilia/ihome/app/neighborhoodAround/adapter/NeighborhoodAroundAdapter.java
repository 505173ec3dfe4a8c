package com.mivilia.ihome.app.neighborhoodAround.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.ModeListAdapter;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.module.neighbor.NeighborPostTo;

/**
 * Rows of the older neighbourhood list: owner, time, "#type#" and content, the pictures, and the
 * like, reply and share counts; a help post ("求助") offers to call its owner.
 */
public class NeighborhoodAroundAdapter extends ModeListAdapter<NeighborPostTo> {

    private INeighborhoodTo iNeighborhoodTo;

    public NeighborhoodAroundAdapter(Context context) {
        super(context);
    }

    public void setiNeighborhoodTo(INeighborhoodTo iNeighborhoodTo) {
        this.iNeighborhoodTo = iNeighborhoodTo;
    }

    public interface INeighborhoodTo {
        void replyPostItem(NeighborPostTo item);

        void sharePostItem(NeighborPostTo item);

        void praisePostItem(NeighborPostTo item);

        void dialHelpItem(NeighborPostTo item);

        void previewPictureItem(String postImage, int index);
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(R.layout.list_item_around_post, null);
        final NeighborPostTo item = mList.get(position);
        TextView name = (TextView) view.findViewById(R.id.name);
        name.setText(item.getPostOwner() != null ? item.getPostOwner().getName() : "");
        displayImage((ImageView) view.findViewById(R.id.head_image), item.getPostOwner() != null ? item.getPostOwner().getIcon() : null, R.drawable.default_head_image_icon);
        ((TextView) view.findViewById(R.id.tv_time)).setText(item.getPostTimeStr());
        String content = item.getPostContent() != null ? item.getPostContent() : "";
        ((TextView) view.findViewById(R.id.text_content)).setText(TextUtils.isEmpty(item.getPostType()) ? content : "#" + item.getPostType() + "#" + content);

        LinearLayout images = (LinearLayout) view.findViewById(R.id.layout_images);
        images.removeAllViews();
        if (!TextUtils.isEmpty(item.getPostImages())) {
            String[] paths = item.getPostImages().split(";");
            int side = AndTools.dp2px(mContext, 72);
            for (int i = 0; i < paths.length; i++) {
                ImageView imageView = new ImageView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(side, side);
                params.rightMargin = AndTools.dp2px(mContext, 4);
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                displayImage(imageView, paths[i]);
                final int index = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (iNeighborhoodTo != null) {
                            iNeighborhoodTo.previewPictureItem(item.getPostImages(), index);
                        }
                    }
                });
                images.addView(imageView);
            }
        }

        TextView praise = (TextView) view.findViewById(R.id.text_praise);
        praise.setText(String.valueOf(item.getCountLike()));
        praise.setSelected(item.isUserLike());
        ((TextView) view.findViewById(R.id.text_reply)).setText(String.valueOf(item.getCountComment()));
        ((TextView) view.findViewById(R.id.text_share)).setText(String.valueOf(item.getCountShare()));
        View dial = view.findViewById(R.id.btn_dial);
        boolean help = TextUtils.equals(item.getPostType(), "求助") && item.getPostOwner() != null
                && !TextUtils.isEmpty(item.getPostOwner().getPhone());
        dial.setVisibility(help ? View.VISIBLE : View.GONE);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iNeighborhoodTo == null) {
                    return;
                }
                switch (v.getId()) {
                    case R.id.text_praise:
                        iNeighborhoodTo.praisePostItem(item);
                        break;
                    case R.id.text_reply:
                        iNeighborhoodTo.replyPostItem(item);
                        break;
                    case R.id.text_share:
                        iNeighborhoodTo.sharePostItem(item);
                        break;
                    case R.id.btn_dial:
                        iNeighborhoodTo.dialHelpItem(item);
                        break;
                    default:
                        break;
                }
            }
        };
        praise.setOnClickListener(listener);
        view.findViewById(R.id.text_reply).setOnClickListener(listener);
        view.findViewById(R.id.text_share).setOnClickListener(listener);
        dial.setOnClickListener(listener);
        return view;
    }
}
