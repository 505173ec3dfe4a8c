/*
 * Holds one grid cell's view and finds its icon and name children on first use. It keeps them, so
 * later calls skip findViewById.
 */
package com.mivilia.ihome.app.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilia.ihome.R;

/**
 * The views of one cell of the home function grid (gridview_fun_menus), looked up once.
 */
class FunMenusCache {
	private View view;
	private ImageView mIcon;
	private TextView mName;

	FunMenusCache(View view) {
		// The cell whose children are looked up; it is never replaced.
		this.view = view;
	}

	ImageView getIcon() {
		if (mIcon == null) {
			mIcon = view.findViewById(R.id.fun_icon);
		}
		return mIcon;
	}

	TextView getName() {
		if (mName == null) {
			mName = view.findViewById(R.id.fun_name);
		}
		return mName;
	}
}
