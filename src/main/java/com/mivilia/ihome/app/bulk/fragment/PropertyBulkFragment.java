/*
 * Fills the shared paged group-purchase list with purchase type 0.
 */
package com.mivilia.ihome.app.bulk.fragment;

/**
 * 物业团购: the group purchases the property runs.
 */
public class PropertyBulkFragment extends GroupPurchaseListFragment {

    @Override
    protected int purchaseType() {
        return 0;
    }
}
