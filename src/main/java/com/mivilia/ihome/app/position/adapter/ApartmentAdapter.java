/*
 * Shows ApartmentInfoTo records as rows of list_apartment_item, each with the place's name and
 * address. A row view is inflated only once; its ApartmentViewCache rides on the view's tag, and
 * recycled rows reuse it. The first row gets a different icon from all the others.
 */
package com.mivilia.ihome.app.position.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.ModeListAdapter;
import com.mivilia.ihome.module.apartment.ApartmentInfoTo;

public class ApartmentAdapter extends ModeListAdapter<ApartmentInfoTo>
{
    private Context mContext;

    public ApartmentAdapter(Context context){
        super(context);
        mContext = context;
    }

    @Override
    public int getCount()
    {
        return mList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ApartmentViewCache viewCache;
        // A null convertView means there is no recycled row to reuse. The holder is stored as the
        // tag so that the else branch can get it back.
        if (v == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.list_apartment_item, null);
            viewCache = new ApartmentViewCache(v);
            v.setTag(viewCache);
        } else {
            viewCache = (ApartmentViewCache) v.getTag();
        }

        ApartmentInfoTo mode = mList.get(position);
        viewCache.getTitle().setText(mode.getPlace().getName());
        viewCache.getAddress().setText(mode.getPlace().getAddress());

        // The icon is set in both branches because a recycled view may still show the other icon.
        // Position 0 gets position_ic and every later row gets apartment_ic.
        if (position == 0) {
            viewCache.getImage().setImageResource(R.drawable.position_ic);
        } else {
            viewCache.getImage().setImageResource(R.drawable.apartment_ic);
        }

        return v;
    }
}
