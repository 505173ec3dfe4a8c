/*
 * Callback that receives the data item of a long-pressed list row.
 */
package com.mivilia.ihome.app.commonInterface;

public interface OnItemLongClickListener<T> {

    /**
     * item 长按事件
     */
    public void onItemLongClick(T t);

}
