/*
 * Backs a grid of picked image paths with a trailing add-picture cell, capped at nine cells.
 * getCount adds one slot past the list until the list holds nine paths. getView draws that extra
 * slot as the add button and every other slot as a thumbnail with a cancel button. Removal is not
 * done here: the cancel button hands its path to the IGridViewAdapter callback, which is left to
 * change mList. getLayoutParams sizes square cells four to a row.
 */
package com.mivilia.ihome.app.neighborhood.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;

import com.mivilia.common.widget.UploadImage;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.ModeListAdapter;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.ShapedImageView;

/**
 * 网格适配器
 */
public class GridViewAdapter extends ModeListAdapter<String> {

    private int selectedPosition = -1;
    private LayoutInflater inflate = null;
    private boolean shape;
    private IGridViewAdapter iGridVIewAdapter;

    public GridViewAdapter(Context context) {
        super(context);
        this.mContext = context;
        inflate = LayoutInflater.from(mContext);
    }

    public boolean isShape() {
        return shape;
    }

    public void setShape(boolean shape) {
        this.shape = shape;
    }

    public IGridViewAdapter getiGridVIewAdapter() {
        return iGridVIewAdapter;
    }

    public void setiGridVIewAdapter(IGridViewAdapter iGridVIewAdapter) {
        this.iGridVIewAdapter = iGridVIewAdapter;
    }

    /**
     * Nine paths fill the grid with no add cell; otherwise one slot past the list is kept for it,
     * so 3 paths give 4 cells.
     */
    public int getCount() {
        if (mList.size() == 9) {
            return 9;
        }
        return (mList.size() + 1);
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call and convertView is not reused, which the
        // ViewHolder lint suppression covers.
        View view = inflate.inflate(R.layout.item_report_image, null);
        ShapedImageView imageViewRound = (ShapedImageView) view
                .findViewById(R.id.image_round);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);

        // && binds tighter than ||, so this is either the slot just past a non-empty list, or the
        // single slot of an empty list (count 1, position 0).
        if (position == mList.size() && position != 0 || mList.size() == 0) {
            btnCancel.setVisibility(View.GONE);
            imageViewRound.setImageResource(R.drawable.btn_addpic);
            if (position == 9) {
                imageViewRound.setVisibility(View.GONE);
            }
        } else {
            btnCancel.setVisibility(View.VISIBLE);
            String item = mList.get(position);
            imageViewRound.setImageBitmap(UploadImage.decodeBitmapFromUrl(item, 50, 50));

            // The path rides on the button's tag, so the listener reports the path of the row it
            // was bound to.
            btnCancel.setTag(item);

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (iGridVIewAdapter != null) {
                        iGridVIewAdapter.removeImage((String) view.getTag());
                    }
                }
            });
        }

        return view;
    }

    public AbsListView.LayoutParams getLayoutParams(Context context) {

        int mScreenWidth = AndTools.getScreenWidthPixels(context);

        // Four columns share the width left after 44dp. If dp2px gave 132 pixels, a 1080-pixel
        // screen yields (1080 - 132) / 4 = 237 with integer division.
        int mWidth = (mScreenWidth - AndTools.dp2px(mContext, 44.0F)) / 4;

        return new AbsListView.LayoutParams(mWidth, mWidth);
    }

    public interface IGridViewAdapter {
        void removeImage(String image);
    }

}
