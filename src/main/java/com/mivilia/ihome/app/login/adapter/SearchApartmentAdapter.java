/*
 * RecyclerView adapter for apartment search results held in the base class's `mList`. Each row
 * shows the apartment name and, when a place is present, its address. A tap passes that row's
 * `ApartmentInfoTo` to an optional `ISearchOnItemClick` listener set by the owner.
 */
package com.mivilia.ihome.app.login.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.BaseRecycleViewAdapter;
import com.mivilia.ihome.module.apartment.ApartmentInfoTo;

/**
 * 搜索公寓
 */
public class SearchApartmentAdapter extends BaseRecycleViewAdapter<ApartmentInfoTo, SearchApartmentAdapter.SearchViewHolder> {

    private LayoutInflater inflater;


    /**
     * Optional click listener. While it is null, row taps do nothing.
     */
    private ISearchOnItemClick mISearchOnItemClick;

    public SearchApartmentAdapter(Context context) {
        super(context);
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public ISearchOnItemClick getISearchOnItemClick() {
        return mISearchOnItemClick;
    }

    public void setISearchOnItemClick(ISearchOnItemClick iSearchOnItemClick) {
        this.mISearchOnItemClick = iSearchOnItemClick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with a null parent, so the row root is not given layout parameters
        // from the RecyclerView.
        View convertView = inflater.inflate(R.layout.list_item_apartment, null);
        return new SearchViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast is needed because `onBindViewHolder` takes the general
        // `RecyclerView.ViewHolder` type, although `onCreateViewHolder` only ever creates
        // `SearchViewHolder`.
        SearchViewHolder viewHolder = (SearchViewHolder) holder;
        ApartmentInfoTo apartmentInfoTo = mList.get(position);
        viewHolder.mTextApartmentName.setText(apartmentInfoTo.getApartmentName());
        // The address is written only when place is non-null. Otherwise the address text is
        // cleared.
        if (apartmentInfoTo.getPlace() != null) {
            viewHolder.mTextApartmentAddress.setText(apartmentInfoTo.getPlace().getAddress());
        } else {
            viewHolder.mTextApartmentAddress.setText("");
        }

        // The bound item is stored as the view tag, so a click reads the item currently bound to
        // that recycled row rather than a captured position.
        viewHolder.mLayoutItem.setTag(apartmentInfoTo);
        viewHolder.mLayoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mISearchOnItemClick!=null){
                    mISearchOnItemClick.onItemClick((ApartmentInfoTo)v.getTag());
                }
            }
        });

    }

    class SearchViewHolder extends RecyclerView.ViewHolder {

        private TextView mTextApartmentName;
        private TextView mTextApartmentAddress;
        private LinearLayout mLayoutItem;

        SearchViewHolder(View itemView) {
            super(itemView);
            mTextApartmentName = itemView.findViewById(R.id.text_apartment);
            mTextApartmentAddress = itemView.findViewById(R.id.text_address);
            mLayoutItem = itemView.findViewById(R.id.layout_item);
        }

    }
    /**
     * Callback through which the owner receives the tapped apartment.
     */
    public interface ISearchOnItemClick {
        void onItemClick(ApartmentInfoTo apartmentInfoTo);
    }
}
