/*
 * Callbacks for tapping a list row and for deleting the row at a position.
 */
package com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_gateway.Share;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
    void onDeleteClick(int position);
}
