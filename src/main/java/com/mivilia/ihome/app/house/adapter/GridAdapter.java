/*
 * Adapts a list of picture references to the cells of a grid, with one extra trailing add cell
 * while fewer than MAX pictures are held. setList keeps the caller's list object itself, so when
 * the caller changes that list, notifyDataSetChanged is enough to redraw the grid. getView decides
 * per position whether to show the add icon or to load the stored picture.
 */
package com.mivilia.ihome.app.house.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.home.MainApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo grid of the house publish screens: one cell per picture (a stored key or a local file), then
 * the "add" cell while fewer than nine are chosen.
 */
public class GridAdapter extends BaseAdapter {
    /**
     * The cap on pictures; once nine are held, the add cell is no longer counted.
     */
    private static final int MAX = 9;
    private LayoutInflater mInflater;
    private List<String> mList = new ArrayList<>();

    public GridAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setList(List<String> list) {
        mList = list;
    }

    public List<String> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        // Example: 3 pictures give 4 cells, the last being the add cell, while 9 pictures give
        // exactly 9 cells.
        return mList.size() < MAX ? mList.size() + 1 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no item behind it, so it yields null.
        return position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_house_grid, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.item_grid_image);
        // Position equals the list size only while the list is under MAX, because getCount adds
        // that cell only then.
        if (position == mList.size()) {
            image.setImageResource(R.drawable.icon_addpic_unfocused);
        } else {
            String path = mList.get(position);
            String uri;
            // An absolute path becomes a file URI, and a file or content URI passes through
            // unchanged. Anything else goes to MainApp.getImagePath as a stored key.
            if (path.startsWith("/")) {
                uri = "file://" + path;
            } else if (path.startsWith("file:") || path.startsWith("content:")) {
                uri = path;
            } else {
                uri = MainApp.getImagePath(path);
            }
            ImageLoader.getInstance().displayImage(uri, image, MainApp.mHouseDefault);
        }
        return convertView;
    }
}
