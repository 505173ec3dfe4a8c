/*
 * Adapts a list of MenuTo items into grid cells, each showing an icon and a name. getView reuses a
 * recycled cell when one is given, keeping its FunMenusCache in the view tag so child lookups
 * happen once per inflated cell. The item's sid picks the placeholder, error and fallback
 * drawable. For each sid in the listed set, the icon is fetched through Glide from
 * MainApp.getImagePath("android_" + icon + ".png"); for any other sid, no image path is built.
 */
package com.mivilia.ihome.app.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mivilia.ihome.GlideApp;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.ModeListAdapter;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.module.system.MenuTo;

/**
 * 首页点击加载的菜单
 *
 */
public class FunMenusAdapter extends ModeListAdapter<MenuTo> {

	/**
	 * Created once in the constructor from mContext and reused for every cell inflation.
	 */
	private LayoutInflater mInflater;

	public FunMenusAdapter(Context context) {
		super(context);
		// mContext must be set before the next line, because the inflater is obtained from it.
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		FunMenusCache cache = null;
		// A null convertView means the list has no recycled cell to offer, so a new one is
		// inflated and its cache is stored as the tag; otherwise the tag set earlier is cast back.
		if (convertView == null) {
			// The null root means the layout's root layout params are not applied, which is what
			// the InflateParams suppression above refers to.
			convertView = mInflater.inflate(R.layout.gridview_fun_menus, null);
			cache = new FunMenusCache(convertView);
			convertView.setTag(cache);
		} else {
			cache = (FunMenusCache) convertView.getTag();
		}
		// mList comes from ModeListAdapter, and position must be a valid index into it.
		MenuTo menuTo = mList.get(position);
		// TextUtils.equals accepts a null sid without throwing; a null sid matches none of the
		// branches and ends up in the final else.
		if (TextUtils.equals(menuTo.getSid(), "F11")) {
			// The application context ties the Glide request to the app lifecycle rather than to a
			// single screen. DiskCacheStrategy.ALL lets the fetched icon be reused from disk on
			// later binds.
			GlideApp.with(mContext.getApplicationContext())
					.load(MainApp.getImagePath("android_" + menuTo.getIcon() + ".png"))
					.placeholder(R.drawable.home_repair_default_ic)
					.error(R.drawable.home_repair_default_ic)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.fallback(R.drawable.home_repair_default_ic).into(cache.getIcon());
		} else if (TextUtils.equals(menuTo.getSid(), "F12")) {
			GlideApp.with(mContext.getApplicationContext())
					.load(MainApp.getImagePath("android_" + menuTo.getIcon() + ".png"))
					.placeholder(R.drawable.home_complain_default_ic)
					.error(R.drawable.home_complain_default_ic)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.fallback(R.drawable.home_complain_default_ic).into(cache.getIcon());
		} else if (TextUtils.equals(menuTo.getSid(), "F13")) {
			GlideApp.with(mContext.getApplicationContext())
					.load(MainApp.getImagePath("android_" + menuTo.getIcon() + ".png"))
					.placeholder(R.drawable.home_express_default_ic)
					.error(R.drawable.home_express_default_ic)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.fallback(R.drawable.home_express_default_ic).into(cache.getIcon());
		} else if (TextUtils.equals(menuTo.getSid(), "F14")) {
			GlideApp.with(mContext.getApplicationContext())
					.load(MainApp.getImagePath("android_" + menuTo.getIcon() + ".png"))
					.placeholder(R.drawable.home_vote_default_ic)
					.error(R.drawable.home_vote_default_ic)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.fallback(R.drawable.home_vote_default_ic).into(cache.getIcon());
		} else if (TextUtils.equals(menuTo.getSid(), "F15")) {
			GlideApp.with(mContext.getApplicationContext())
					.load(MainApp.getImagePath("android_" + menuTo.getIcon() + ".png"))
					.placeholder(R.drawable.home_visitor_default_ic)
					.error(R.drawable.home_visitor_default_ic)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.fallback(R.drawable.home_visitor_default_ic).into(cache.getIcon());
		} else if (TextUtils.equals(menuTo.getSid(), "F16")) {
			GlideApp.with(mContext.getApplicationContext())
					.load(MainApp.getImagePath("android_" + menuTo.getIcon() + ".png"))
					.placeholder(R.drawable.home_bill_default_ic)
					.error(R.drawable.home_bill_default_ic)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.fallback(R.drawable.home_bill_default_ic).into(cache.getIcon());
		} else if (TextUtils.equals(menuTo.getSid(), "F17")) {
			// Same as the other branches, only with the builder calls in a different order.
			GlideApp.with(mContext.getApplicationContext())
					.load(MainApp.getImagePath("android_" + menuTo.getIcon() + ".png"))
					.placeholder(R.drawable.btn_live).diskCacheStrategy(DiskCacheStrategy.ALL)
					.error(R.drawable.btn_live).fallback(R.drawable.btn_live)
					.into(cache.getIcon());
		} else if (TextUtils.equals(menuTo.getSid(), "F18")) {
			GlideApp.with(mContext.getApplicationContext())
					.load(MainApp.getImagePath("android_" + menuTo.getIcon() + ".png"))
					.placeholder(R.drawable.vector_drawable_icon_qr)
					.error(R.drawable.vector_drawable_icon_qr)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.fallback(R.drawable.vector_drawable_icon_qr).into(cache.getIcon());
		} else {
			// Sids outside the listed set get no server path; pic_default_icon is configured for
			// placeholder, error and fallback.
			GlideApp.with(mContext.getApplicationContext()).load("")
					.placeholder(R.drawable.pic_default_icon)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.error(R.drawable.pic_default_icon)
					.fallback(R.drawable.pic_default_icon).into(cache.getIcon());
		}
		// The name is set for every sid, including ones with no matching branch.
		cache.getName().setText(menuTo.getName());
		return convertView;
	}

}
