/*
 * Turns history rows into a refreshable list: initData asks the subclass for an adapter, binds it
 * and the click handler, registers this fragment and the adapter on the event bus, and loads rows.
 * Each history add, change or delete, and each completed download, rebuilds the shared items list
 * from queryRows, while DownloadInfo progress goes straight to the subclass's onDownload.
 * onDestroy unregisters both subscribers.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.jaltavik.instagramsaver.vo.HistoryVo;
import com.video.insta.downloader.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A tab that lists history rows as FileInfo in a ListView, newest first, and reloads them when
 * history changes. Subclasses pick the rows and the adapter.
 */
public abstract class HistoryListFragment extends BaseFragment {
    public int mode = 0;
    protected ListView listView;
    /**
     * Shared with the adapter that subclasses build from it; reload refills this same list in
     * place, so replacing it would leave the adapter showing the old list.
     */
    protected final ArrayList<FileInfo> items = new ArrayList<>();
    protected final ArrayList<FileInfo> selectedItems = new ArrayList<>();
    private BaseAdapter adapter;

    protected abstract List<HistoryVo> queryRows();

    protected abstract BaseAdapter createAdapter();

    protected abstract void onRowClick(int position);

    protected abstract void onDownload(DownloadInfo downloadInfo);

    @Override
    public int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    public void initViews() {
        listView = findView(R.id.list);
    }

    @Override
    public void initData() {
        // Must come before setAdapter and the registrations; subclasses keep their own reference
        // to the adapter here, which their onRowClick and onDownload use.
        adapter = createAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRowClick(position);
            }
        });
        EventBus.getDefault().register(this);
        // The adapter too: a repost held back behind the interstitial goes on when the ad closes.
        EventBus.getDefault().register(adapter);
        reload();
    }

    private void reload() {
        // Clearing first replaces rather than appends rows; an empty query leaves the list empty.
        items.clear();
        for (HistoryVo vo : queryRows()) {
            items.add(DownloadFileUtils.toFileInfo(getActivity(), vo));
        }
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadInfo downloadInfo) {
        onDownload(downloadInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HistoryAddEvent event) {
        reload();
    }

    /**
     * Delivered once deleteDownload has finished: it posts this event before it removes the row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEventMainThread(DeleteEvent event) {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HistoryChangedEvent event) {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadCompleteEvent event) {
        reload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Null when initData never ran, so there is nothing to unregister.
        if (adapter != null) {
            EventBus.getDefault().unregister(adapter);
        }
    }
}
