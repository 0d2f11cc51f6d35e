package unnamed;

import android.widget.BaseAdapter;

import com.jaltavik.instagramsaver.vo.HistoryVo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The Images tab: the downloaded photos. Its adapter is registered on the bus too, so a repost
 * held back behind the interstitial goes on when the ad closes.
 */
public class ImageFragment extends HistoryListFragment {
    private HistoryListAdapter2 adapter;

    /**
     * The number only tells the tabs apart where they are made; the list itself does not use it.
     */
    public static ImageFragment newInstance(int index) {
        return new ImageFragment();
    }

    @Override
    protected List<HistoryVo> queryRows() {
        return HistoryManager.getInstance(p()).queryPhotos(p(), 0, 0);
    }

    @Override
    protected BaseAdapter createAdapter() {
        adapter = new HistoryListAdapter2(this, items, selectedItems);
        EventBus.getDefault().register(adapter);
        return adapter;
    }

    @Override
    protected void onRowClick(int position) {
        adapter.onItemClick(position);
    }

    @Override
    protected void onDownload(DownloadInfo downloadInfo) {
        adapter.onStatusUpdate(downloadInfo, listView);
    }

    @Override
    public void H() {
        super.H();
        if (adapter != null) {
            EventBus.getDefault().unregister(adapter);
        }
    }
}
