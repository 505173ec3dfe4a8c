/*
 * Builds a fixed 7-column grid of emoji once, at construction, from a code point table, and
 * renders each entry as a centred TextView. A tap looks up the Emojicon at the tapped position and
 * hands it to the one listener set through setOnEmojiconClickedListener. The inner adapter and the
 * click handler both read mEmojicons, so a grid position is always the same index in that list.
 */
package com.mivilia.library.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.mivilia.library.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji keyboard's page: a grid of common emoji; tapping one reports it to the
 * {@link OnEmojiconClickedListener}.
 */
public class EmojiconGridView extends GridView {
    /**
     * Column count of the grid; the table below holds 49 entries, so it fills exactly 7 rows.
     */
    private static final int COLUMNS = 7;
    private static final int[] CODE_POINTS = {
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606,
            0x1F609, 0x1F60A, 0x1F60B, 0x1F60C, 0x1F60D, 0x1F60E, 0x1F60F,
            0x1F610, 0x1F612, 0x1F613, 0x1F614, 0x1F616, 0x1F618, 0x1F61A,
            0x1F61C, 0x1F61D, 0x1F61E, 0x1F620, 0x1F621, 0x1F622, 0x1F623,
            0x1F625, 0x1F628, 0x1F62A, 0x1F62D, 0x1F630, 0x1F631, 0x1F632,
            0x1F633, 0x1F637, 0x1F44D, 0x1F44E, 0x1F44F, 0x1F64F, 0x1F4AA,
            0x2764, 0x1F494, 0x1F339, 0x1F389, 0x1F382, 0x2600, 0x1F319,
    };

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    private final List<Emojicon> mEmojicons = new ArrayList<>();
    private OnEmojiconClickedListener mOnEmojiconClickedListener;

    public EmojiconGridView(Context context) {
        this(context, null);
    }

    public EmojiconGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each code point becomes one Emojicon, in table order, so the adapter position and the
        // list index match for the click handler.
        for (int codePoint : CODE_POINTS) {
            mEmojicons.add(Emojicon.fromCodePoint(codePoint));
        }
        setNumColumns(COLUMNS);
        setStretchMode(STRETCH_COLUMN_WIDTH);
        setAdapter(new EmojiAdapter());
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, taps are ignored rather than failing.
                if (mOnEmojiconClickedListener != null) {
                    mOnEmojiconClickedListener.onEmojiconClicked(mEmojicons.get(position));
                }
            }
        });
    }

    public void setOnEmojiconClickedListener(OnEmojiconClickedListener listener) {
        mOnEmojiconClickedListener = listener;
    }

    private class EmojiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mEmojicons.size();
        }

        @Override
        public Emojicon getItem(int position) {
            return mEmojicons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled TextView keeps the size and padding set when it was created, so only the
            // text is set on every call.
            TextView view = (TextView) convertView;
            if (view == null) {
                view = new TextView(parent.getContext());
                view.setGravity(Gravity.CENTER);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                // Padding of 6 dp in pixels; at density 2.0 it is 12 px above and below.
                int padding = (int) (6 * getResources().getDisplayMetrics().density);
                view.setPadding(0, padding, 0, padding);
            }
            view.setText(getItem(position).getEmoji());
            return view;
        }
    }
}
