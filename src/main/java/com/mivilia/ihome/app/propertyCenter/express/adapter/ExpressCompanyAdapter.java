/*
 * Fills one reusable row per courier company from the inherited list, using ExpressCompanyCache to
 * reach the icon and name views. The icon is loaded from a name built as express_, then the
 * company's icon value, then .png.
 */
package com.mivilia.ihome.app.propertyCenter.express.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.ModeListAdapter;
import com.mivilia.ihome.module.express.ExpressCompanyTo;

public class ExpressCompanyAdapter extends ModeListAdapter<ExpressCompanyTo>
{
	private Context mContext;

	public ExpressCompanyAdapter(Context context)
	{
		super(context);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = convertView;
		ExpressCompanyCache holder = null;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// A row is inflated only when none is recycled; its cache is stored in the row's tag and
		// read back on reuse.
		if (row == null) {
			row = inflater.inflate(R.layout.list_item_express_company, null);
			holder = new ExpressCompanyCache(row);
			row.setTag(holder);
		} else {
			holder = (ExpressCompanyCache) row.getTag();
		}
		ExpressCompanyTo company = mList.get(position);
		displayImage(holder.getmIcon(), "express_" + company.getCompanyIcon() + ".png");
		if (!TextUtils.isEmpty(company.getCompanyName()))
			holder.getmCompanyName().setText(company.getCompanyName());
		return row;
	}

}
