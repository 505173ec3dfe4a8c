/*
 * Shows saved apartment entries, each held as a map, as rows of list_apartment_item. The apartment
 * itself is kept as a JSON string under the "ApartmentInfo" key. It is parsed into an
 * ApartmentInfoTo each time a row is bound. Rows are recycled through an ApartmentViewCache stored
 * on the view's tag, and every row uses the same icon.
 */
package com.mivilia.ihome.app.position.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.ModeListAdapter;
import com.mivilia.ihome.module.apartment.ApartmentInfoTo;

import java.util.Map;

public class ApartmentLivedAdapter extends ModeListAdapter<Map<String,Object>>
{
    private Context mContext;

    public ApartmentLivedAdapter(Context context){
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
        if (v == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.list_apartment_item, null);
            viewCache = new ApartmentViewCache(v);
            v.setTag(viewCache);
        } else {
            viewCache = (ApartmentViewCache) v.getTag();
        }

        // The cast assumes the map's "ApartmentInfo" value is a String. The JSON is parsed again
        // on every bind, so nothing parsed is cached between scrolls.
        String str = (String) mList.get(position).get("ApartmentInfo");
        ApartmentInfoTo apartmentInfoTo = JSON.parseObject(str,ApartmentInfoTo.class);
        viewCache.getTitle().setText(apartmentInfoTo.getPlace().getName());
        viewCache.getAddress().setText(apartmentInfoTo.getPlace().getAddress());

        // Unlike ApartmentAdapter, no row is singled out, so all rows share apartment_ic.
        viewCache.getImage().setImageResource(R.drawable.apartment_ic);

        return v;
    }
}
