// Stand-in for the pull-to-refresh library's ILoadingLayout: the labels of a header or footer.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setPullLabel(String label);

    void setRefreshingLabel(String label);

    void setReleaseLabel(String label);

    void setLastUpdatedLabel(String label);
}
