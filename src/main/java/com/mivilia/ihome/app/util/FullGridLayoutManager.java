/*
 * Adds nothing to GridLayoutManager: its one constructor passes the context and column count
 * straight through.
 */
package com.mivilia.ihome.app.util;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * The GridLayoutManager of a wrap_content RecyclerView that shows all its cells (for example
 * inside a popup). RecyclerView 28 measures such a grid to the size of all its rows itself
 * (auto-measure), so this only names that use.
 */
public class FullGridLayoutManager extends GridLayoutManager {

    public FullGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
