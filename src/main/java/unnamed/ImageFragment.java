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
 * The Images tab: the downloaded photos, newest first.
 */
public class ImageFragment extends BaseFragment {
    public int mode = 0;
    private ListView listView;
    private HistoryListAdapter2 adapter;
    private final ArrayList<FileInfo> items = new ArrayList<>();
    private final ArrayList<FileInfo> selectedItems = new ArrayList<>();

    /**
     * The number only tells the tabs apart where they are made; the list itself does not use it.
     */
    public static ImageFragment newInstance(int index) {
        return new ImageFragment();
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
        adapter = new HistoryListAdapter2(this, items, selectedItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.onItemClick(position);
            }
        });
        EventBus.getDefault().register(this);
        reload();
    }

    private void reload() {
        items.clear();
        for (HistoryVo vo : HistoryManager.getInstance(p()).queryPhotos(p(), 0, 0)) {
            items.add(DownloadFileUtils.toFileInfo(p(), vo));
        }
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadInfo downloadInfo) {
        adapter.onStatusUpdate(downloadInfo, listView);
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
    }
}
