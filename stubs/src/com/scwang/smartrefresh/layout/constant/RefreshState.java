// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout), not served here.
package com.scwang.smartrefresh.layout.constant;

/**
 * The library has more states, such as PullDownToRefresh and RefreshFinish.
 */
public enum RefreshState {
    None, Refreshing, Loading
}
