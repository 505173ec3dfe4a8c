/*
 * Lets a GridView show full-width header rows above its data by wrapping the real adapter in
 * HeaderAdapter, which puts one row of columns() cells per header before the data cells. The first
 * cell of a header row is a holder that measures itself across the grid's whole width and holds
 * the header view. The other cells are invisible fillers as tall as that holder. The click
 * listener subtracts headerCells() from each position, so the caller's listener sees data
 * positions only.
 */
package com.mivilia.ihome.app.home.fragment;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with header views above its cells. Each header takes a whole row; the item click
 * listener gets the position in the adapter that was set, not counting the header cells.
 */
public class MyGridViewHeadFoot extends GridView {

    /**
     * Read only through headers(), which creates the list on first use.
     */
    private List<View> mHeaders;
    /** One holder per header, at the header's index: the grid always gets the same holder back. */
    private List<FrameLayout> mHolders;
    /**
     * The caller's adapter, kept unwrapped so addHeaderView can wrap it again.
     */
    private ListAdapter mDataAdapter;
    /**
     * Whatever setNumColumns got last, including AUTO_FIT; 0 until it is called.
     */
    private int mRequestedColumns;

    public MyGridViewHeadFoot(Context context) {
        super(context);
    }

    public MyGridViewHeadFoot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridViewHeadFoot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setNumColumns(int numColumns) {
        // called from GridView's constructor too, before this class's fields are initialised
        mRequestedColumns = numColumns;
        super.setNumColumns(numColumns);
    }

    public void addHeaderView(View view) {
        headers().add(view);
        // Each header gets its own holder at the same index, so the two lists always have the same
        // size.
        holders().add(new FullWidthLayout(getContext()));
        if (mDataAdapter != null) {
            // Re-wrapping makes the grid rebuild with the new header. A header added before
            // setAdapter is picked up when setAdapter runs.
            setAdapter(mDataAdapter);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mDataAdapter = adapter;
        // With no headers, or a null adapter, the caller's adapter is set as is and positions need
        // no shift.
        super.setAdapter(headers().isEmpty() || adapter == null ? adapter : new HeaderAdapter(adapter));
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, 2 headers in 3 columns make 6 header cells, so grid position 7
                // reaches the listener as data position 1. Taps on header cells are dropped.
                int dataPosition = position - headerCells();
                if (dataPosition >= 0) {
                    listener.onItemClick(parent, view, dataPosition, id);
                }
            }
        });
    }

    @Override
    protected void layoutChildren() {
        // a header's height may have changed since its blank cells were measured: measure them again
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof HeaderFiller) {
                getChildAt(i).forceLayout();
            }
        }
        super.layoutChildren();
    }

    private List<View> headers() {
        if (mHeaders == null) {
            mHeaders = new ArrayList<>();
        }
        return mHeaders;
    }

    private List<FrameLayout> holders() {
        if (mHolders == null) {
            mHolders = new ArrayList<>();
        }
        return mHolders;
    }

    private int columns() {
        // For example, setNumColumns(3) gives 3 even before layout. With AUTO_FIT or nothing set,
        // this falls back to the measured count, and to at least 1.
        if (mRequestedColumns > 0) {
            return mRequestedColumns;
        }
        return Math.max(getNumColumns(), 1);
    }

    private int headerCells() {
        // Each header is padded to a full row of cells, so the data starts on a fresh row.
        return headers().size() * columns();
    }

    /** Lays its header out across the grid's whole width, although it sits in the row's first cell. */
    private class FullWidthLayout extends FrameLayout {

        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The grid's inner width. Before the grid is measured this is 0, and the cell's own
            // spec is used instead.
            int width = MyGridViewHeadFoot.this.getMeasuredWidth() - MyGridViewHeadFoot.this.getPaddingLeft()
                    - MyGridViewHeadFoot.this.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * A blank cell beside a header, as tall as the header's holder: the grid starts the next row at
     * the bottom of a row's last cell, so a lower filler would let that row be drawn over the header.
     */
    private static class HeaderFiller extends View {

        private FrameLayout mHolder;

        HeaderFiller(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The holder, as the row's first cell, is measured before its fillers. mHolder is set
            // in getView before a filler is returned, so it is set by the time the filler is
            // measured.
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    mHolder.getMeasuredHeight());
        }
    }

    private class HeaderAdapter implements ListAdapter {

        private final ListAdapter mAdapter;

        HeaderAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public int getCount() {
            // For example, 1 header, 4 columns and 10 items give 14 cells.
            return headerCells() + mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            int cells = headerCells();
            return position < cells ? null : mAdapter.getItem(position - cells);
        }

        @Override
        public long getItemId(int position) {
            int cells = headerCells();
            return position < cells ? -1 : mAdapter.getItemId(position - cells);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int cells = headerCells();
            if (position >= cells) {
                return mAdapter.getView(position - cells, convertView, parent);
            }
            // For example, with 3 columns, position 4 is in header row 1, and because 4 % 3 is 1
            // it is a filler; position 3 is that header's holder.
            int index = position / columns();
            // The header's own holder, whatever convertView is: a new holder each time would take
            // the one header view away from the holder already on screen and leave that one empty.
            FrameLayout holder = holders().get(index);
            if (position % columns() != 0) {
                // A recycled view of the filler type can only be a filler, because getItemViewType
                // gives that type to fillers alone.
                HeaderFiller filler = convertView != null ? (HeaderFiller) convertView : new HeaderFiller(getContext());
                filler.setVisibility(INVISIBLE);
                // Points the filler at this row's holder and remeasures it, since a recycled
                // filler may have belonged to another header.
                filler.mHolder = holder;
                filler.forceLayout();
                return filler;
            }
            View header = headers().get(index);
            // Moves the header into its holder only when it sits elsewhere, for example when it
            // was never attached. It is removed from its old parent first, so addView does not
            // throw.
            if (header.getParent() != holder) {
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                holder.removeAllViews();
                holder.addView(header);
            }
            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            int cells = headerCells();
            if (position >= cells) {
                return mAdapter.getItemViewType(position - cells);
            }
            // A header's holder is never recycled, so the grid never hands it out for another
            // position; the blank cells beside it share one recycled type.
            return position % columns() == 0 ? AdapterView.ITEM_VIEW_TYPE_IGNORE : mAdapter.getViewTypeCount();
        }

        @Override
        public int getViewTypeCount() {
            // Adds one extra type for fillers, numbered right after the data adapter's own types.
            return mAdapter.getViewTypeCount() + 1;
        }

        @Override
        public boolean isEmpty() {
            return getCount() == 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int cells = headerCells();
            return position >= cells && mAdapter.isEnabled(position - cells);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go to the data adapter, so its notifyDataSetChanged refreshes the grid;
            // addHeaderView resets the adapter instead.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }
    }
}
