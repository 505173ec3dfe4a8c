/*
 * Holds its own copy of the items; subclasses only decide how one item becomes a line of text.
 */
package com.mivilia.ihome.app.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the lines of a {@link VerticalRollingTextView}: one item per line, shown as text(item).
 */
public abstract class DataSetAdapter<T> {
    private final List<T> mData = new ArrayList<>();

    public void setData(List<T> data) {
        // Copies the caller's list rather than keeping it; null leaves the data empty.
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
    }

    public int getCount() {
        return mData.size();
    }

    public String getText(int index) {
        // An index outside 0 to getCount() - 1 throws IndexOutOfBoundsException.
        return text(mData.get(index));
    }

    protected abstract String text(T item);
}
