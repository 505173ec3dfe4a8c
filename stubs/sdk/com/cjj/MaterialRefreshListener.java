// Stand-in for the MaterialRefreshLayout pull-to-refresh widget (not served by any registry):
// what a pull down (refresh) and a pull up at the end (load more) ask for.
package com.cjj;

public abstract class MaterialRefreshListener {

    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }
}
