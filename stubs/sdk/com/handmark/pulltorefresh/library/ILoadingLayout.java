// Stand-in for the Android-PullToRefresh widget (served only as sources, not as a library): the
// texts of the refresh indicator.
package com.handmark.pulltorefresh.library;

/**
 * Only the last-updated label is offered. The library's ILoadingLayout also sets the pull, release
 * and refreshing labels, the loading drawable and the text typeface.
 */
public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);
}
