package unnamed;

import android.widget.BaseAdapter;

import com.jaltavik.instagramsaver.vo.HistoryVo;

import java.util.List;

/**
 * The History tab: every download.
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
        // The arguments 0, 0 are passed to queryAll as they stand.
        return HistoryManager.getInstance(getActivity()).queryAll(getActivity(), 0, 0);
    }

    @Override
    protected BaseAdapter createAdapter() {
        // The adapter holds the base class's own lists, so a reload refills what it shows.
        adapter = new HistoryListAdapter(this, items, selectedItems);
        return adapter;
    }

    @Override
    protected void onRowClick(int position) {
        // adapter is set by createAdapter, which initData calls before the click listener is
        // attached.
        adapter.handleItemClick(position);
    }

    @Override
    protected void onDownload(DownloadInfo downloadInfo) {
        adapter.onDownloadEvent(downloadInfo, listView);
    }
}
