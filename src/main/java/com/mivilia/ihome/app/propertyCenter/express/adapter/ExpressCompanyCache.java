/*
 * Caches the icon and company-name views of one company row, looking each up by id inside the row
 * only on its first request and returning the stored reference afterwards.
 */
package com.mivilia.ihome.app.propertyCenter.express.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilia.ihome.R;

public class ExpressCompanyCache
{
	private View mView;
	private ImageView mIcon;
	private TextView mCompanyName;

	public ExpressCompanyCache(View view)
	{
		mView = view;
	}

	public ImageView getmIcon()
	{
		if (mIcon == null)
			mIcon = (ImageView) mView.findViewById(R.id.icon);
		return mIcon;
	}

	public TextView getmCompanyName()
	{
		if (mCompanyName == null)
			mCompanyName = (TextView) mView.findViewById(R.id.company_name);
		return mCompanyName;
	}

}
