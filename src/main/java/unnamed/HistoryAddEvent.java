package unnamed;

import com.jaltavik.instagramsaver.vo.HistoryVo;

/**
 * Posted when a post is recorded in history.
 */
public class HistoryAddEvent {
    public HistoryVo history;

    public HistoryAddEvent(HistoryVo history) {
        // The row is kept by reference, so subscribers see any later change to it.
        this.history = history;
    }
}
