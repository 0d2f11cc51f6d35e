package unnamed;

import android.widget.BaseAdapter;

import com.jaltavik.instagramsaver.vo.HistoryVo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The History tab: every download. Its adapter is registered on the bus too, so a repost held
 * back behind the interstitial goes on when the ad closes.
 */
public class FinishedFragment extends HistoryListFragment {
    public final int normalMode = 0;
    private HistoryListAdapter adapter;

    /**
     * The number only tells the tabs apart where they are made; the list itself does not use it.
     */
    public static FinishedFragment newInstance(int index) {
        return new FinishedFragment();
    }

    @Override
    protected List<HistoryVo> queryRows() {
        return HistoryManager.getInstance(p()).queryAll(p(), 0, 0);
    }

    @Override
    protected BaseAdapter createAdapter() {
        adapter = new HistoryListAdapter(this, items, selectedItems);
        EventBus.getDefault().register(adapter);
        return adapter;
    }

    @Override
    protected void onRowClick(int position) {
        adapter.handleItemClick(position);
    }

    @Override
    protected void onDownload(DownloadInfo downloadInfo) {
        adapter.onDownloadEvent(downloadInfo, listView);
    }

    @Override
    public void H() {
        super.H();
        if (adapter != null) {
            EventBus.getDefault().unregister(adapter);
        }
    }
}
