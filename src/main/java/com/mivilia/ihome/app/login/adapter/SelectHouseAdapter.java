/*
 * ListView adapter that shows the `getApartmentTag()` text of each `ApartmentTagTreeTo` in
 * `mList`. It reuses row views and keeps a `SelectHouseNoCache` holder in each row's tag.
 */
package com.mivilia.ihome.app.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.ModeListAdapter;
import com.mivilia.ihome.module.apartment.ApartmentTagTreeTo;

public class SelectHouseAdapter extends ModeListAdapter<ApartmentTagTreeTo> {


    public SelectHouseAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SelectHouseNoCache holder;
        // A fresh row is inflated only when no view is recycled, and its holder is stored in the
        // tag. A recycled row gets its holder back from that tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.expandable_item, null);
            holder = new SelectHouseNoCache(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SelectHouseNoCache) convertView.getTag();
        }

        final ApartmentTagTreeTo tagTreeTo = mList.get(position);
        holder.getmItemText().setText(tagTreeTo.getApartmentTag());
        return convertView;
    }
}
