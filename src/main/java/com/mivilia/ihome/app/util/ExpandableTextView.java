/*
 * A TextView that only turns on end-ellipsizing; the folding comes from the maximum lines a caller
 * sets.
 */
package com.mivilia.ihome.app.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Post text shown folded to its maximum lines (set by the caller) with "…" where it is cut; the
 * caller's click opens the whole post.
 */
public class ExpandableTextView extends TextView {

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // TruncateAt.END adds the ellipsis only once a line limit cuts the text.
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
