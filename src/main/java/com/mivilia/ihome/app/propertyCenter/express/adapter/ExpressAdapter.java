/*
 * Binds each package record from the adapter's inherited list into one reusable row. The row's
 * ExpressAdapterCache supplies the child views. A numeric status picks one of three status texts,
 * and the icon field becomes an image file name. The owner number, company and creation date fill
 * the title and date.
 */
package com.mivilia.ihome.app.propertyCenter.express.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.ModeListAdapter;
import com.mivilia.ihome.module.express.ExpressTo;
import com.mivilia.library.utils.DateUtil;

public class ExpressAdapter extends ModeListAdapter<ExpressTo>
{
	private Context mContext;

	public ExpressAdapter(Context context)
	{
		super(context);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = convertView;
		ExpressAdapterCache holder = null;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// A null convertView means there is no row to recycle; the new row keeps its view cache as
		// its tag, so later calls only read the tag back.
		if (row == null) {
			row = inflater.inflate(R.layout.list_item_express, null);
			holder = new ExpressAdapterCache(row);
			row.setTag(holder);
		} else {
			holder = (ExpressAdapterCache) row.getTag();
		}
		ExpressTo expressTo = mList.get(position);
		// Statuses outside 1 to 3 set no status text here.
		switch (expressTo.getExpressStatus()) {
		case 1:
			holder.getmStatus().setText("快递还在路上未到达小区");
			break;

		case 2:
			holder.getmStatus().setText("物业已帮您代收，请领取");
			break;

		case 3:
			holder.getmStatus().setText("这个快递已被领取");
			break;

		default:
			break;
		}
		// A non-empty icon value such as abc loads the name express_abc.png, with default_ic as
		// the fallback resource; an empty value shows default_ic directly.
		if (!TextUtils.isEmpty(expressTo.getExpressIcon())) {
			displayImage(holder.getmLogo(), "express_" + expressTo.getExpressIcon() + ".png",
					R.drawable.default_ic);
		} else {
			holder.getmLogo().setImageResource(R.drawable.default_ic);
		}
		if (!TextUtils.isEmpty(expressTo.getExpressCompany()))
			holder.getmTitle().setText(expressTo.getExpressOwnerNo() + " 的包裹(" + expressTo.getExpressCompany() + ")");
		else
			holder.getmTitle().setText(expressTo.getExpressOwnerNo() + " 的包裹");
		holder.getmDate().setText(DateUtil.getDateTimeFormat("yyyy.MM.dd", expressTo.getCreatedOn()));
		return row;
	}
}
