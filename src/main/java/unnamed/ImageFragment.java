package unnamed;

import android.widget.BaseAdapter;

import com.jaltavik.instagramsaver.vo.HistoryVo;

import java.util.List;

/**
 * The Images tab: the downloaded photos.
 */
public class ImageFragment extends HistoryListFragment {
    private ImageListAdapter adapter;

    /**
     * The number only tells the tabs apart where they are made; the list itself does not use it.
     */
    public static ImageFragment newInstance(int index) {
        return new ImageFragment();
    }

    @Override
    protected List<HistoryVo> queryRows() {
        // The query arguments are the same as the History tab's, but queryPhotos picks the rows.
        return HistoryManager.getInstance(getActivity()).queryPhotos(getActivity(), 0, 0);
    }

    @Override
    protected BaseAdapter createAdapter() {
        adapter = new ImageListAdapter(this, items, selectedItems);
        return adapter;
    }

    @Override
    protected void onRowClick(int position) {
        adapter.onItemClick(position);
    }

    @Override
    protected void onDownload(DownloadInfo downloadInfo) {
        // onStatusUpdate redraws the whole list only on completion (-3); otherwise it updates just
        // the matching visible row.
        adapter.onStatusUpdate(downloadInfo, listView);
    }
}
