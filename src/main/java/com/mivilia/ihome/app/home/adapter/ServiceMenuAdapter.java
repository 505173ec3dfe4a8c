/*
 * Adapts MenuTo items into a horizontal-style row of icon tiles in a RecyclerView.
 * onBindViewHolder picks the placeholder drawable from the item's sid or parentSid, then loads the
 * icon through Glide from MainApp.getImagePath. It sizes the tile with getLayoutParams and stores
 * the item under the tag_first key. A click reads that tag and forwards the item to the
 * IServiceClick set through setIServiceClick; when none is set, clicks are ignored.
 */
package com.mivilia.ihome.app.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mivilia.ihome.GlideApp;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.BaseRecycleViewAdapter;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.module.system.MenuTo;

public class ServiceMenuAdapter extends BaseRecycleViewAdapter<MenuTo,ServiceMenuAdapter.ServiceViewHolder> {

    private LayoutInflater mInflater = null;
    /**
     * Optional; checked for null on each click.
     */
    private IServiceClick mIServiceClick;

    public ServiceMenuAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    public IServiceClick getIServiceClick() {
        return mIServiceClick;
    }

    public void setIServiceClick(IServiceClick mIServiceClick) {
        this.mIServiceClick = mIServiceClick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = mInflater.inflate(R.layout.list_item_home_service, null);
        return new ServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ServiceViewHolder mServiceViewHolder = (ServiceViewHolder) viewHolder;
        MenuTo mMenuTo = mList.get(position);
        // Branch order matters: the sids F21 and F22 are tested before the parent check. An F21
        // item whose parent is F100 therefore gets pic_house, not home_service_default.
        if (TextUtils.equals(mMenuTo.getSid(), "F21")) {
            GlideApp.with(mContext.getApplicationContext())
                    .load(MainApp.getImagePath("android_"+mMenuTo.getIcon() + ".png"))
                    .placeholder(R.drawable.pic_house)
                    .error(R.drawable.pic_house)
                    .fallback(R.drawable.pic_house)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mServiceViewHolder.serIcon);
        } else if (TextUtils.equals(mMenuTo.getSid(), "F22")) {
            GlideApp.with(mContext.getApplicationContext())
                    .load(MainApp.getImagePath("android_"+mMenuTo.getIcon() + ".png"))
                    .placeholder(R.drawable.pic_shop)
                    .error(R.drawable.pic_shop)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .fallback(R.drawable.pic_shop)
                    .into(mServiceViewHolder.serIcon);
        } else if (TextUtils.equals(mMenuTo.getParentSid(), "F100")) {
            GlideApp.with(mContext.getApplicationContext())
                    .load(MainApp.getImagePath("android_"+mMenuTo.getIcon() + ".png"))
                    .placeholder(R.drawable.home_service_default)
                    .error(R.drawable.home_service_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .fallback(R.drawable.home_service_default)
                    .into(mServiceViewHolder.serIcon);
        } else if (TextUtils.equals(mMenuTo.getSid(), "F27")) {
            GlideApp.with(mContext.getApplicationContext())
                    .load(MainApp.getImagePath("android_"+mMenuTo.getIcon() + ".png"))
                    .placeholder(R.drawable.home_service_default)
                    .error(R.drawable.home_service_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .fallback(R.drawable.home_service_default)
                    .into(mServiceViewHolder.serIcon);
        } else {
            // Items matching no branch get no server path and use home_service_default for
            // placeholder, error and fallback.
            GlideApp.with(mContext.getApplicationContext())
                    .load("")
                    .placeholder(R.drawable.home_service_default)
                    .error(R.drawable.home_service_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .fallback(R.drawable.home_service_default)
                    .into(mServiceViewHolder.serIcon);
        }
        // Resizing happens on every bind because the first position gets a wider left margin than
        // the rest.
        mServiceViewHolder.serIcon.setLayoutParams(getLayoutParams(mServiceViewHolder.serIcon,
                position));
        // A keyed tag is used so the click handler can get the MenuTo back from the clicked view.
        mServiceViewHolder.serIcon.setTag(R.id.tag_first, mMenuTo);
        mServiceViewHolder.serIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIServiceClick != null) {
                    MenuTo menuTo = (MenuTo) v.getTag(R.id.tag_first);
                    mIServiceClick.onItemClickListener(menuTo);
                }
            }
        });
    }

    /**
     * Receives the MenuTo of the tapped tile.
     */
    public interface IServiceClick {
        void onItemClickListener(MenuTo mInfo);
    }

    class ServiceViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.ser_icon)
        ImageView serIcon;

        ServiceViewHolder(View itemView) {
            super(itemView);
            // Fills serIcon from itemView; ser_icon must exist in list_item_home_service.
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Edits the image's current params in place, so its parent must be a FrameLayout for the cast
     * to succeed. Width is 20% of the screen and height is 4/3 of that. Example: a 1080 px screen
     * gives 216 px by 288 px, with a 16 dp left margin at position 0 and 4 dp elsewhere.
     */
    public FrameLayout.LayoutParams getLayoutParams(ImageView image, int position) {
        int mScreenWidth = AndTools.getScreenWidthPixels(mContext);
        int imgWidth = (int) (mScreenWidth * 0.2);
        int imgHeight = imgWidth * 4 / 3;
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) image.getLayoutParams();
        param.width = imgWidth;
        param.height = imgHeight;
        if (position == 0) {
            param.leftMargin = AndTools.dp2px(mContext, 16);
        } else {
            param.leftMargin = AndTools.dp2px(mContext, 4);
        }
        return param;
    }

}
