/*
 * Event object carrying one HistoryVo and a mutable selected flag that starts false.
 */
package unnamed;

import com.jaltavik.instagramsaver.vo.HistoryVo;

public class DownloadCompleteEvent {
    public HistoryVo historyItem;
    public boolean selected = false;

    public DownloadCompleteEvent(HistoryVo historyItem) {
        this.historyItem = historyItem;
    }
}
