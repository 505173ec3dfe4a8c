/*
 * Shows lost-property items (LostPropertyTo) as cards with a picture, a category icon and label, a
 * description and an apartment name, and passes card taps to an optional OnItemClickListener.
 * onBindViewHolder sets alternating side margins, clears and sizes the picture, then loads it:
 * LOST items get a blurred bitmap built on a worker thread and posted back to the UI thread, while
 * other items go through the base adapter's mImageLoader. The card's tag holds the bound item,
 * which guards late blur results and supplies the item to clicks.
 */
package com.mivilia.ihome.app.community.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.BaseRecycleViewAdapter;
import com.mivilia.ihome.app.commonInterface.OnItemClickListener;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.FastBlurUtil;
import com.mivilia.ihome.app.util.ShapedImageView;
import com.mivilia.ihome.module.lost.LostPropertyStatus;
import com.mivilia.ihome.module.lost.LostPropertyTo;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class LostFoundAdapter extends BaseRecycleViewAdapter<LostPropertyTo, LostFoundAdapter.LostFoundViewHolder> {

	private LayoutInflater mInflater = null;
	
	private OnItemClickListener<LostPropertyTo> mOnItemClickListener = null;
	
	public LostFoundAdapter(Context context) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public OnItemClickListener<LostPropertyTo> getOnItemClickListener() {
		return mOnItemClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener<LostPropertyTo> onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mInflater.inflate(R.layout.list_lost_property_item, null);
		return new LostFoundViewHolder(view);
	}

	@SuppressLint("SetTextI18n")
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final LostFoundViewHolder viewHolder = (LostFoundViewHolder) holder;
		final LostPropertyTo to = mList.get(position);

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.mCardView.getLayoutParams();
		// Even positions get 12dp left and 6dp right, and odd positions get 6dp left and 12dp
		// right; for example, position 3 is odd, so it gets 6dp left and 12dp right.
		if (position % 2 == 0) {
			params.leftMargin = AndTools.dp2px(mContext, 12);
			params.rightMargin = AndTools.dp2px(mContext, 6);
		} else {
			params.leftMargin = AndTools.dp2px(mContext, 6);
			params.rightMargin = AndTools.dp2px(mContext, 12);
		}
		viewHolder.mCardView.setLayoutParams(params);

		// 加载前先清空图片并重设尺寸
		viewHolder.mImagePropertyIcon.setImageBitmap(null);
		viewHolder.mImagePropertyIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		// The height is recomputed by getLayoutParams on every bind, from the screen width.
		viewHolder.mImagePropertyIcon.setLayoutParams(getLayoutParams(viewHolder.mImagePropertyIcon));

		// Statuses are compared by enum name. Only FOUND shows the receive marker, and the marker
		// is hidden otherwise so a recycled card does not keep it.
		if(TextUtils.equals(to.getStatus().name(), LostPropertyStatus.FOUND.name())){
			viewHolder.mImageReceive.setVisibility(View.VISIBLE);
		}else{
			viewHolder.mImageReceive.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(to.getImages())) {
			// Images holds paths separated by semicolons, and only path[0] is shown, after it is
			// passed through MainApp.getImagePath.
			final String[] path = to.getImages().split(";");
			if (TextUtils.equals(to.getStatus().name(), LostPropertyStatus.LOST.name())) {
				// Fetching and blurring run on a new thread for each bind, and the view is touched
				// only inside the runOnUIThread callback.
				new Thread(new Runnable() {
					@Override
					public void run() {
						final Bitmap blurBitmap = FastBlurUtil.getUrlBitmap(MainApp.getImagePath(path[0]), 10);
						MainApp.runOnUIThread(new Runnable() {
							@Override
							public void run() {
								// The holder may have been rebound to another item while the blur
								// ran. The card's tag, set near the end of onBindViewHolder, is
								// compared by reference so that a stale bitmap is dropped.
								if (viewHolder.mCardView.getTag() != to) {
									return;
								}
								viewHolder.mImagePropertyIcon.setScaleType(ImageView.ScaleType.FIT_XY);
								if (blurBitmap != null) {
									viewHolder.mImagePropertyIcon.setImageBitmap(blurBitmap);
								} else {
									viewHolder.mImagePropertyIcon.setBackgroundResource(R.drawable.default_pic);
								}
							}
						});
					}
				}).start();
			} else {
				// Items of any other status load the first image unblurred through mImageLoader.
				mImageLoader.displayImage(MainApp.getImagePath(path[0]), new ImageViewAware(viewHolder.mImagePropertyIcon, false), MainApp.mActivityDefaultIcon);
			}
		} else {
			// With no images, a LOST item blurs the bundled default_pic on a worker thread
			// instead, with the same tag check before the result is applied.
			if (TextUtils.equals(to.getStatus().name(), LostPropertyStatus.LOST.name())) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						final Bitmap blurBitmap = FastBlurUtil.toBlur(
								BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_pic), 10);
						MainApp.runOnUIThread(new Runnable() {
							@Override
							public void run() {
								if (viewHolder.mCardView.getTag() != to) {
									return;
								}
								viewHolder.mImagePropertyIcon.setScaleType(ImageView.ScaleType.FIT_XY);
								viewHolder.mImagePropertyIcon.setImageBitmap(blurBitmap);
							}
						});
					}
				}).start();
			} else {
				// An item of any other status with no images passes an empty URI to the loader, so
				// what appears is up to the loader.
				mImageLoader.displayImage("", new ImageViewAware(viewHolder.mImagePropertyIcon, false), MainApp.mActivityDefaultIcon);
			}
		}
		
		viewHolder.mTextLostAddress.setText(to.getDesc());
		viewHolder.mTextApartmentName.setText(to.getApartmentName());
		// The label is the category followed by a fixed suffix.
		viewHolder.mTextTypeName.setText(to.getCategory() + "遗失");
		
		// Each known category string picks its own icon, and a category matching none of them
		// leaves whatever icon the reused view already showed.
		if(TextUtils.equals(to.getCategory(), "钱包")){
			viewHolder.mShapedImageTypeIcon.setImageResource(R.drawable.ic_wallet);
		}else if(TextUtils.equals(to.getCategory(), "衣物")){
			viewHolder.mShapedImageTypeIcon.setImageResource(R.drawable.ic_clothes);
		}else if(TextUtils.equals(to.getCategory(), "宠物")){
			viewHolder.mShapedImageTypeIcon.setImageResource(R.drawable.ic_pet);
		}else if(TextUtils.equals(to.getCategory(), "手机")){
			viewHolder.mShapedImageTypeIcon.setImageResource(R.drawable.icon_phone);
		}else if(TextUtils.equals(to.getCategory(), "书籍")){
			viewHolder.mShapedImageTypeIcon.setImageResource(R.drawable.ic_book);
		}else if(TextUtils.equals(to.getCategory(), "玩具")){
			viewHolder.mShapedImageTypeIcon.setImageResource(R.drawable.ic_toy);
		}else if(TextUtils.equals(to.getCategory(), "数码产品")){
			viewHolder.mShapedImageTypeIcon.setImageResource(R.drawable.ic_digital);
		}else if(TextUtils.equals(to.getCategory(), "手袋/箱包")){
			viewHolder.mShapedImageTypeIcon.setImageResource(R.drawable.ic_luggage);
		}else if(TextUtils.equals(to.getCategory(), "自行车/电动车")){
			viewHolder.mShapedImageTypeIcon.setImageResource(R.drawable.ic_bike);
		}else if(TextUtils.equals(to.getCategory(), "钥匙")){
			viewHolder.mShapedImageTypeIcon.setImageResource(R.drawable.ic_key);
		}else if(TextUtils.equals(to.getCategory(), "珠宝首饰")){
			viewHolder.mShapedImageTypeIcon.setImageResource(R.drawable.ic_jewelry);
		}else if(TextUtils.equals(to.getCategory(), "其他")){
			viewHolder.mShapedImageTypeIcon.setImageResource(R.drawable.ic_others);
		}else if(TextUtils.equals(to.getCategory(), "卡/证件")){
			viewHolder.mShapedImageTypeIcon.setImageResource(R.drawable.ic_card);
		}
		else if(TextUtils.equals(to.getCategory(), "快递"))
		{
			viewHolder.mShapedImageTypeIcon.setImageResource(R.drawable.ic_express);
		}
		
		// This tag is both the item handed to the click listener and the value the blur callbacks
		// compare against.
		viewHolder.mCardView.setTag(to);
		viewHolder.mCardView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick((LostPropertyTo) view.getTag());
				}
			}
		});
	}
	
	class LostFoundViewHolder extends RecyclerView.ViewHolder{
		@InjectView(R.id.card_view)
		CardView mCardView;
		@InjectView(R.id.image_property_icon)
		ImageView mImagePropertyIcon;
		@InjectView(R.id.shape_image_type_icon)
		ShapedImageView mShapedImageTypeIcon;
		@InjectView(R.id.text_type_name)
		TextView mTextTypeName;
		@InjectView(R.id.text_lost_address)
		TextView mTextLostAddress;
		@InjectView(R.id.text_apartment_name)
		TextView mTextApartmentName;
		@InjectView(R.id.image_receive)
		ImageView mImageReceive;
		
		LostFoundViewHolder(final View itemView) {
			super(itemView);
			ButterKnife.inject(this, itemView);
			
		}
		
	}
	
	/**
	 * Takes the image view's existing LinearLayout params and sets the height to 9/32 of the
	 * screen width minus 36dp. For example, a screen 1080px wide at 3x density gives (1080 - 108)
	 * * 9 / 32 = 273px with integer division.
	 */
	private LinearLayout.LayoutParams getLayoutParams(ImageView imageView) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
		int w = AndTools.getScreenWidthPixels(mContext) - AndTools.dp2px(mContext, 36);
		params.height = w * 9 / 32;
		return params;
	}
}
