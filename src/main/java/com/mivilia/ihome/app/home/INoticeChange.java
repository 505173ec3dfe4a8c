/*
 * Declares a single callback, dataChange, that receives an int position.
 */
package com.mivilia.ihome.app.home;

public interface INoticeChange {
    void dataChange(int position);
}
