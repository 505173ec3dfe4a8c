/*
 * Fills the shared paged group-purchase list with purchase type 1.
 */
package com.mivilia.ihome.app.bulk.fragment;

/**
 * 点评团购: the group purchases of reviewed merchants.
 */
public class CommentBulkFragment extends GroupPurchaseListFragment {

    @Override
    protected int purchaseType() {
        return 1;
    }
}
