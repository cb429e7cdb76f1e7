/*
 * Contract from presenter to screen: show a list of history points, or clear them.
 */
package com.calrolix.ffb.desngooglemapjs.view;

import java.util.List;

public interface PlayBackView {
    /**
     * carInfos: 按时间排列的历史点(CarInfo)
     */
    void showHistory(List carInfos);

    void clearHistory();
}
