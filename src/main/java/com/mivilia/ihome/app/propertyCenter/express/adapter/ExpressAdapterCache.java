/*
 * Holds one inflated package row and looks up its logo, title, status and date children by id on
 * first request. Each result is cached, so a recycled row repeats no findViewById calls.
 */
package com.mivilia.ihome.app.propertyCenter.express.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilia.ihome.R;

public class ExpressAdapterCache
{
	private View mView;
	private ImageView mLogo;
	private TextView mTitle;
	private TextView mStatus;
	private TextView mDate;

	/**
	 * The view must be the inflated list_item_express row, since every getter searches inside it.
	 */
	public ExpressAdapterCache(View view)
	{
		mView = view;
	}

	public ImageView getmLogo()
	{
		if (mLogo == null) {
			mLogo = (ImageView) mView.findViewById(R.id.logo);
		}
		return mLogo;
	}

	public TextView getmTitle()
	{
		if (mTitle == null) {
			mTitle = (TextView) mView.findViewById(R.id.title);
		}
		return mTitle;
	}

	public TextView getmStatus()
	{
		if (mStatus == null) {
			mStatus = (TextView) mView.findViewById(R.id.status);
		}
		return mStatus;
	}

	public TextView getmDate()
	{
		if (mDate == null) {
			mDate = (TextView) mView.findViewById(R.id.date);
		}
		return mDate;
	}

}
