package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaltavik.instagramsaver.vo.HistoryVo;
import com.video.insta.downloader.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The History tab: every download, newest first. Its adapter is registered on the bus too, so a
 * repost held back behind the interstitial goes on when the ad closes.
 */
public class FinishedFragment extends BaseFragment {
    public final int normalMode = 0;
    public int mode = normalMode;
    private ListView listView;
    private HistoryListAdapter adapter;
    private final ArrayList<FileInfo> items = new ArrayList<>();
    private final ArrayList<FileInfo> selectedItems = new ArrayList<>();

    /**
     * The number only tells the tabs apart where they are made; the list itself does not use it.
     */
    public static FinishedFragment newInstance(int index) {
        return new FinishedFragment();
    }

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
        adapter = new HistoryListAdapter(this, items, selectedItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.handleItemClick(position);
            }
        });
        EventBus.getDefault().register(this);
        EventBus.getDefault().register(adapter);
        reload();
    }

    private void reload() {
        items.clear();
        for (HistoryVo vo : HistoryManager.getInstance(p()).queryAll(p(), 0, 0)) {
            items.add(DownloadFileUtils.toFileInfo(p(), vo));
        }
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadInfo downloadInfo) {
        adapter.onDownloadEvent(downloadInfo, listView);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HistoryAddEvent event) {
        reload();
    }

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
    public void H() {
        super.H();
        EventBus.getDefault().unregister(this);
        if (adapter != null) {
            EventBus.getDefault().unregister(adapter);
        }
    }
}
