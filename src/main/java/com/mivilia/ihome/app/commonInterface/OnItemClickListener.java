/*
 * Callback that receives the data item of a tapped list row.
 */
package com.mivilia.ihome.app.commonInterface;

public interface OnItemClickListener<T> {

    /**
     * item 点击事件
     */
    public void onItemClick(T t);

}
