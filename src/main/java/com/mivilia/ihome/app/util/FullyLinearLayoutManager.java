/*
 * Adds nothing to LinearLayoutManager; both constructors pass their arguments straight through,
 * and the second also chooses orientation and whether items are laid out in reverse.
 */
package com.mivilia.ihome.app.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The LinearLayoutManager of a wrap_content RecyclerView that shows all its rows inside a
 * scrolling parent. RecyclerView 28 measures such a list to the size of all its rows itself
 * (auto-measure), so this only names that use.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
