/*
 * Binds download-history rows and reacts to taps on them. getView draws each row from its FileInfo
 * and the FileDownloader status, and wires the repost, delete, menu and select controls. Later,
 * onStatusUpdate repaints only the visible row whose path matches a download update. Both first
 * point the shared flagBackground, progressBar, progressText and stateIcon fields at one row, then
 * call updateState, which draws on whatever those fields hold. openItem sends a missing file to
 * onItemClick, which pauses, restarts or hands back the download. The first repost waits for an
 * AdClosedEvent, which onEventMainThread gets only while this adapter is registered with EventBus.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jaltavik.instagramsaver.activity.ImagePreActivity;
import com.jaltavik.instagramsaver.common.RoundProgressBar;
import com.jaltavik.instagramsaver.myview.MyImageView;
import com.jaltavik.instagramsaver.vo.HistoryVo;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.video.insta.downloader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Adapter for the Images tab's history list. Each row is a FileInfo from items, and the row's look
 * depends on its type and on whether its file exists on disk. Both lists are kept as passed, so
 * deletes and selection changes made here are seen by the caller.
 */
public class ImageListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Elements are cast to FileInfo wherever they are read, so any other element type throws
     * ClassCastException when its row is bound.
     */
    private ArrayList items;
    /**
     * Membership is tested with contains(), so FileInfo.equals decides whether a row shows as
     * checked.
     */
    private ArrayList selectedItems;
    private LayoutInflater inflater;

    /**
     * Used only to load the icon of type 5 rows.
     */
    private PackageManager packageManager;

    /**
     * The fragment must be attached when this runs: getActivity() supplies the context, and a null
     * activity makes the getPackageManager() call throw.
     */
    public ImageListAdapter(ImageFragment imageFragment, ArrayList items, ArrayList selectedItems) {
        this.host = imageFragment;
        this.context = imageFragment.getActivity();
        this.packageManager = context.getPackageManager();
        this.items = items;
        this.selectedItems = selectedItems;
        this.inflater = LayoutInflater.from(context);
    }


    /**
     * A separate listener is made for each of the four menu items on every bind, holding that
     * bind's item and the row's popup. Every path through onClick ends with the popup dismissed,
     * either before an early return or after the switch.
     */
    class MenuClickListener implements View.OnClickListener {
        private FileInfo item;
        private HistoryMenuPopup popup;

        public MenuClickListener(FileInfo item, HistoryMenuPopup popup) {
            this.item = item;
            this.popup = popup;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_copy_tags:
                    // Hashtag text comes from getHashTags(). When it is empty, a toast is shown
                    // and the menu closes without copying or sharing.
                    if (TextUtils.isEmpty(item.getHashTags())) {
                        Toast.makeText(context, context.getString(R.string.toast_no_hashtags), Toast.LENGTH_SHORT).show();
                        popup.dismiss();
                        return;
                    }
                    AppUtils.copyToClipboard(context, "hashtags", item.getHashTags());

                    Toast.makeText(context, context.getString(R.string.toast_has_copy_hashtags), Toast.LENGTH_SHORT).show();
                    break;
                case R.id.tv_share:
                    //分享到其他app
                    AppUtils.shareFile(context, item.getFilePath(), item.getType());
                    break;
                case R.id.tv_copy_url: {
                    //把链接复制到剪切板
                    AppUtils.copyToClipboard(context, "url", item.getUrl());
                    Toast.makeText(context, context.getString(R.string.toast_has_copy_url), Toast.LENGTH_SHORT).show();
                    break;
                }
                // Unlike copy-tags, an empty caption here closes the menu with no toast.
                case R.id.tv_copy_all:
                    if (TextUtils.isEmpty(item.getCaption())) {
                        popup.dismiss();
                        return;
                    }
                    //把所有复制到剪切板
                    AppUtils.copyToClipboard(context, "title", item.getCaption());

                    Toast.makeText(context, context.getString(R.string.toast_has_copy_content), Toast.LENGTH_SHORT).show();
                    break;
            }
            popup.dismiss();
        }
    }

    /**
     * Its mode field decides on each bind whether the row shows the action button (mode 0) or the
     * select box.
     */
    private ImageFragment host;
    /**
     * Starts false and is set true by the first repost tap; nothing in this class resets it, so
     * only that first tap waits for an interstitial.
     */
    boolean adShown;
    /**
     * Together with pendingPosition and pendingFile, records the repost held back while the
     * interstitial shows; a null pendingFile means nothing is pending.
     */
    public FileInfo pendingItem;
    public int pendingPosition;
    public File pendingFile;

    /**
     * Row views are recycled. A view with no tag gets a fresh inflate and holder, otherwise the
     * stored holder is reused. The four status overlays and the repost button start hidden on every
     * bind; any other visibility not set for the current row stays as the previously bound row
     * left it.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final Object item = items.get(position);
        // A recycled view is reused only when it carries a holder tag; otherwise the row is
        // inflated again.
        if (view == null || view.getTag() == null) {
            // Inflating with a null parent drops the root element's layout_ attributes, so the row
            // gets the list's default layout parameters.
            view = inflater.inflate(R.layout.item_image_history_list, null);

            // The tag must be a HistoryListAdapter.ViewHolder; any other tag on a recycled view
            // fails the cast further down.
            HistoryListAdapter.ViewHolder holder = new HistoryListAdapter.ViewHolder();
            holder.itemLayout = (LinearLayout) view.findViewById(R.id.item_layout);
            holder.thumb = (MyImageView) view.findViewById(R.id.thumb);

            holder.title = (TextView) view.findViewById(R.id.title);
            holder.repostButton = (Button) view.findViewById(R.id.repost);
            holder.deleteButton = (Button) view.findViewById(R.id.delete);
            holder.actionButton = (ImageView) view.findViewById(R.id.action);
            holder.selectBox = (ImageView) view.findViewById(R.id.select);

            // The popup is built once per inflated row and reused across binds; only its item
            // listeners and visibilities change on each bind.
            holder.popupMenu = new HistoryMenuPopup(context, holder.actionButton, R.layout.popwindow_history_menu);
            view.setTag(holder);
        }
        // These four views live in adapter fields, not in the holder. They are taken from this
        // row on every bind, so updateState() and the type branches below write to this row.
        flagBackground = (ImageView) view.findViewById(R.id.flag_backg);
        progressBar = (RoundProgressBar) view.findViewById(R.id.round_progress);
        progressText = (TextView) view.findViewById(R.id.progress);
        stateIcon = (ImageView) view.findViewById(R.id.state);
        flagBackground.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        stateIcon.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        final HistoryListAdapter.ViewHolder viewHolder = (HistoryListAdapter.ViewHolder) view.getTag();
        viewHolder.repostButton.setVisibility(View.GONE);
        viewHolder.itemLayout.setVisibility(View.GONE);
        if (((FileInfo) item).getType() == 1000) {
            // no special layout for this type
        }
        viewHolder.itemLayout.setVisibility(View.VISIBLE);

        // With no caption the title falls back to the file name. A caption is shown after
        // Java-escape unescaping, so a stored backslash-n appears as a line break. If unescaping
        // throws, as it does on a malformed backslash-u sequence, the raw caption is shown.
        if (TextUtils.isEmpty(((FileInfo) item).getCaption())) {
            viewHolder.title.setText(((FileInfo) item).getFileName());
            flagBackground.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            stateIcon.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
        } else {
            try {
                viewHolder.title.setText(StringEscapeUtils.unescapeJava(((FileInfo) item).getCaption()));
            } catch (Exception e) {
                e.printStackTrace();
                viewHolder.title.setText(((FileInfo) item).getCaption());
            }
        }

        // File existence chooses between the two switches below: a present file gives a local
        // thumbnail, while a missing one gives a remote thumbnail and the download state.
        final File file = new File(((FileInfo) item).getFilePath());
        if (file.exists()) {
            // Types not listed here leave the thumbnail untouched, so a recycled row keeps the
            // image of the item it last showed.
            switch (((FileInfo) item).getType()) {
                case 0:
                case 3:
                    viewHolder.repostButton.setVisibility(View.VISIBLE);
                    final RequestOptions options1 = new RequestOptions();
                    options1.placeholder(R.drawable.thumb_default);
                    options1.error(R.drawable.thumb_default);
                    Glide.with(context).apply(options1).load(((FileInfo) item).getFilePath()).into(viewHolder.thumb);
                    break;
                case 1:
                case 2:
                    flagBackground.setVisibility(View.VISIBLE);
                    stateIcon.setVisibility(View.VISIBLE);
                    stateIcon.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                    // For types 1 and 2 the repost button shows only when PlayableCache reports
                    // the path as cached.
                    if (PlayableCache.getInstance().isCached(((FileInfo) item).getFilePath())) {
                        viewHolder.repostButton.setVisibility(View.VISIBLE);
                    }

                    // For type 1 the thumbnail stored under getImagePath(imageUrl) is loaded when
                    // it exists. Otherwise loads of the file itself follow, into the same
                    // ImageView.
                    if (((FileInfo) item).getType() == 1) {
                        File thumb = new File(AppUtils.getImagePath(context, ((FileInfo) item).getImageUrl()));
                        if (thumb.exists()) {
                            final RequestOptions options = new RequestOptions();
                            options.placeholder(R.drawable.thumb_default);
                            options.error(R.drawable.thumb_default);
                            Glide.with(context).apply(options).load(thumb).into(viewHolder.thumb);
                            break;
                        }
                        final RequestOptions options = new RequestOptions();
                        options.placeholder(R.drawable.thumb_default);
                        options.error(R.drawable.thumb_default);
                        Glide.with(context).apply(options).load(((FileInfo) item).getFilePath()).into(viewHolder.thumb);
                    }

                    final RequestOptions options = new RequestOptions();
                    options.placeholder(R.drawable.thumb_default);
                    options.error(R.drawable.thumb_default);
                    Glide.with(context).apply(options).load(((FileInfo) item).getFilePath()).into(viewHolder.thumb);
                    break;
                case 4:
                    flagBackground.setVisibility(View.VISIBLE);
                    stateIcon.setVisibility(View.VISIBLE);
                    stateIcon.setImageResource(R.drawable.ic_audiotrack_white_24dp);
                    // A non-empty duration replaces the caption or file name set above as the
                    // title.
                    String duration = DurationExtractor.getInstance().extractDuration(context, ((FileInfo) item).getFilePath());
                    if (!TextUtils.isEmpty(duration)) {
                        viewHolder.title.setText(duration);
                    }
                    // A recycled bitmap cannot be drawn, so it gets the default image just as a
                    // null one does.
                    Bitmap bitmap = ThumbnailCache.getInstance().getThumbnail(context, ((FileInfo) item).getFilePath());
                    if (bitmap != null && !bitmap.isRecycled()) {
                        viewHolder.thumb.setImageBitmap(bitmap);
                    } else {
                        viewHolder.thumb.setImageResource(R.drawable.thumb_default);
                    }
                    break;
                case 5:
                    // The icon comes from the file at getFilePath(), looked up through
                    // packageManager.
                    viewHolder.thumb.setImageDrawable(ThumbnailCache.loadAppIcon(context, packageManager, ((FileInfo) item).getFilePath()));
                    break;
                case 6:
                    flagBackground.setVisibility(View.VISIBLE);
                    stateIcon.setVisibility(View.VISIBLE);
                    stateIcon.setImageResource(R.drawable.ic_archive_white_24dp);
                    viewHolder.thumb.setImageResource(R.drawable.thumb_default);
                    break;
                case 7:
                    flagBackground.setVisibility(View.VISIBLE);
                    stateIcon.setVisibility(View.VISIBLE);
                    stateIcon.setImageResource(R.drawable.ic_description_white_24dp);
                    viewHolder.thumb.setImageResource(R.drawable.thumb_default);
                    break;
                case 100:
                    flagBackground.setVisibility(View.VISIBLE);
                    stateIcon.setVisibility(View.VISIBLE);
                    stateIcon.setImageResource(R.drawable.ic_help_white_24dp);
                    viewHolder.thumb.setImageResource(R.drawable.thumb_default);
                    break;
            }
        } else {//文件不存在，需要重新下载
            // Types 0, 1 and 3 load a remote thumbnail. Type 0 uses getImageUrl() and type 3 uses
            // getUrl(). Type 1 uses its cached image when present, otherwise getImageUrl().
            switch (((FileInfo) item).getType()) {
                case 1:
                    File thumb = new File(AppUtils.getImagePath(context, ((FileInfo) item).getImageUrl()));
                    if (thumb.exists()) {
                        final RequestOptions options = new RequestOptions();
                        options.placeholder(R.drawable.thumb_default);
                        options.error(R.drawable.thumb_default);
                        Glide.with(context).apply(options).load(thumb).into(viewHolder.thumb);
                    } else {
                        final RequestOptions options = new RequestOptions();
                        options.placeholder(R.drawable.thumb_default);
                        options.error(R.drawable.thumb_default);
                        Glide.with(context).apply(options).load(((FileInfo) item).getImageUrl()).into(viewHolder.thumb);
                    }

                    // Only rows whose getSourceType() is 1, as retryDownload sets, get the
                    // download overlay.
                    if (((FileInfo) item).getSourceType() == 1) {
                        if (((FileInfo) item).getSourceType() == 1) {
                            // generateId(url, path) gives the same id FileDownloader uses for that
                            // url and path pair, so getSoFar and getTotal read this item's task;
                            // the url is DownloadFileUtils.getItemPath(item).
                            int id = FileDownloadUtils.generateId(DownloadFileUtils.getItemPath(((FileInfo) item)), ((FileInfo) item).getFilePath());
                            updateState(FileDownloader.getImpl().getStatus(DownloadFileUtils.getItemPath(((FileInfo) item)), ((FileInfo) item).getFilePath()),
                                    FileDownloader.getImpl().getSoFar(id),
                                    FileDownloader.getImpl().getTotal(id));
                        }
                    }

                    // These run after updateState and force the state icon visible with the play
                    // image. For status 3 or 4, where updateState hid the icon and showed the
                    // percentage, both end up visible.
                    flagBackground.setVisibility(View.VISIBLE);
                    stateIcon.setVisibility(View.VISIBLE);
                    stateIcon.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                    break;
                case 0:
                    final RequestOptions options = new RequestOptions();
                    options.placeholder(R.drawable.thumb_default);
                    options.error(R.drawable.thumb_default);
                    Glide.with(context).apply(options).load(((FileInfo) item).getImageUrl()).into(viewHolder.thumb);
                    break;
                case 3:
                    final RequestOptions options2 = new RequestOptions();
                    options2.placeholder(R.drawable.thumb_default);
                    options2.error(R.drawable.thumb_default);
                    Glide.with(context).apply(options2).load(((FileInfo) item).getUrl()).into(viewHolder.thumb);
                    break;
                // Any of these types with a missing file just gets the default thumbnail.
                case 2:
                case 4:
                case 7:
                case 5:
                case 6:
                case 100:
                    viewHolder.thumb.setImageResource(R.drawable.thumb_default);
                    break;
            }
        }

        // 0: not in selection mode
        if (host.mode == 0) {
            viewHolder.actionButton.setVisibility(View.VISIBLE);
            viewHolder.selectBox.setVisibility(View.GONE);
        } else {
            viewHolder.actionButton.setVisibility(View.GONE);
            viewHolder.selectBox.setVisibility(View.VISIBLE);
            if (selectedItems.contains(item)) {
                viewHolder.selectBox.setImageResource(R.drawable.ic_check_box_48px);
            } else {
                viewHolder.selectBox.setImageResource(R.drawable.ic_check_box_outline_blank_48px);
            }
        }


        // Listeners are replaced on every bind, so each one captures this row's item, position and
        // file. The first repost tap records the target, then shows an interstitial; the target is
        // opened when it closes. Later taps open the item directly.
        viewHolder.repostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!adShown) {
                    adShown = true;
                    pendingItem = ((FileInfo) item);
                    pendingPosition = position;
                    pendingFile = file;
                    new InterstitialAdManager(context).showAd();
                } else {
                    openItem(file, ((FileInfo) item), position);
                }
            }
        });

        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileInfo info = (FileInfo) item;
                // The stored download goes first through deleteItem, then the entry leaves items
                // by equals. selectedItems is not touched, so a selected entry stays in it.
                deleteItem(info);
                items.remove(info);
                notifyDataSetChanged();
            }
        });

        // Listeners are rebuilt on every bind because the row's popup is shared by whatever item
        // the row currently shows.
        viewHolder.popupMenu.getMenuView().findViewById(R.id.tv_copy_url).setOnClickListener(new MenuClickListener(((FileInfo) item), viewHolder.popupMenu));
        viewHolder.popupMenu.getMenuView().findViewById(R.id.tv_copy_tags).setOnClickListener(new MenuClickListener(((FileInfo) item), viewHolder.popupMenu));
        viewHolder.popupMenu.getMenuView().findViewById(R.id.tv_share).setOnClickListener(new MenuClickListener(((FileInfo) item), viewHolder.popupMenu));
        viewHolder.popupMenu.getMenuView().findViewById(R.id.tv_copy_all).setOnClickListener(new MenuClickListener(((FileInfo) item), viewHolder.popupMenu));

        // Copy-tags and copy-all are hidden only for types outside 0 to 3 with nothing to copy;
        // otherwise they show.
        viewHolder.popupMenu.getMenuView().findViewById(R.id.tv_copy_tags).setVisibility(View.VISIBLE);
        viewHolder.popupMenu.getMenuView().findViewById(R.id.tv_copy_all).setVisibility(View.VISIBLE);
        // The type check below runs only when the file exists. For example, a type 5 row with
        // empty hashtags hides copy-tags while its file is present, but shows it once the file is
        // gone. Share shows in both cases.
        if (file.exists()) {
            viewHolder.popupMenu.getMenuView().findViewById(R.id.tv_share).setVisibility(View.VISIBLE);

            if (((FileInfo) item).getType() != 1
                    && ((FileInfo) item).getType() != 0
                    && ((FileInfo) item).getType() != 2
                    && ((FileInfo) item).getType() != 3) {

                if (TextUtils.isEmpty(((FileInfo) item).getHashTags())) {
                    viewHolder.popupMenu.getMenuView().findViewById(R.id.tv_copy_tags).setVisibility(View.GONE);
                } else {
                    viewHolder.popupMenu.getMenuView().findViewById(R.id.tv_copy_tags).setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(((FileInfo) item).getCaption())) {
                    viewHolder.popupMenu.getMenuView().findViewById(R.id.tv_copy_all).setVisibility(View.GONE);
                } else {
                    viewHolder.popupMenu.getMenuView().findViewById(R.id.tv_copy_all).setVisibility(View.VISIBLE);
                }
            }
        } else {
            viewHolder.popupMenu.getMenuView().findViewById(R.id.tv_share).setVisibility(View.VISIBLE);
        }

        viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is moved left by pxToDp(context, 50) and up by the button's measured
                // height plus pxToDp(context, 8), so its top sits above the button's top instead
                // of under the button.
                viewHolder.popupMenu.showAsDropDown(viewHolder.actionButton, -AppUtils.pxToDp(context, 50.0F), -viewHolder.actionButton.getMeasuredHeight() - AppUtils.pxToDp(context, 8.0F));
            }
        });
        viewHolder.selectBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles membership in the shared selection, then refreshes all rows so the
                // checkbox image is redrawn.
                if (selectedItems.contains(item)) {
                    selectedItems.remove(((FileInfo) item));
                } else {
                    selectedItems.add(((FileInfo) item));
                }
                notifyDataSetChanged();
            }
        });
        return view;
    }

    /**
     * A present file goes to shareToInstagram, with the last argument true only for type 1, so
     * type 2 passes false. A missing file goes to onItemClick, which reads items at position
     * again. That position must still index the same item, even after an interstitial has closed.
     */
    public void openItem(File file, FileInfo item, int position) {
        if (file.exists()) {
            AppUtils.shareToInstagram(context, item.getFilePath(), item.getType() == 1);
        } else {
            onItemClick(position);
        }

    }

    /**
     * Runs on the main thread when an interstitial closes and replays, once, the repost recorded by
     * the first tap; with none held back it does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(AdClosedEvent event) {
        // The pending entry is replayed only once: clearing pendingFile below makes later close
        // events do nothing. Because the subscription is sticky, a close event posted before
        // registration is still delivered when the adapter registers.
        if (pendingFile != null) {
            openItem(pendingFile, pendingItem, pendingPosition);
            pendingFile = null;
        }
    }

    /**
     * These point at the views of the row last bound in getView or last updated in onStatusUpdate,
     * and are null until the first bind; updateState draws on whatever they hold.
     */
    public ImageView flagBackground, stateIcon;
    public RoundProgressBar progressBar;
    public TextView progressText;

    public void onStatusUpdate(DownloadInfo entry, ListView listView) {
        // Status -3 refreshes every row. Below, it also sets the matching item's source type to 2,
        // so later binds of that row skip the download overlay.
        if (entry.type == -3) {
            notifyDataSetChanged();
        }

        // Items are matched by file path against entry.title; an empty title returns before any
        // search.
        final String path = entry.title;
        if (TextUtils.isEmpty(path)) return;
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        // row index of the updated item; -1 when it is not in the list
        int position = -1;
        for (int i = 0; i < items.size(); i++) {
            final FileInfo info = (FileInfo) items.get(i);
            if (info.getFilePath().equals(path)) {
                if (entry.type == -3) {
                    info.setSourceType(2);
                }
                position = i;
                break;
            }
        }
        // A path not found in items leaves position at -1, below any first visible position, so it
        // returns. Otherwise the child index is position minus first: with rows 4 to 9 visible,
        // item 6 is child 2. A child without a holder tag is skipped as well.
        if (position < first || position > last || listView.getChildAt(position - first).getTag() == null) {
            return;
        }
        View row = listView.getChildAt(position - first);
        // The shared overlay fields are moved to this row before updateState, which draws on them.
        flagBackground = (ImageView) row.findViewById(R.id.flag_backg);
        progressBar = (RoundProgressBar) row.findViewById(R.id.round_progress);
        progressText = (TextView) row.findViewById(R.id.progress);
        stateIcon = (ImageView) row.findViewById(R.id.state);
        updateState(entry.type, entry.count, entry.size);
    }

    /**
     * Shows the overlay and picks the icon by status. -2 and 0 show the download icon, and 1, 2, 5
     * and 6 the waiting icon. -1 shows the error icon, and 3 or 4 show a percentage instead of the
     * icon. Any other status keeps the icon visible with whatever image it last had.
     */
    private void updateState(byte state, long count, long size) {
        flagBackground.setVisibility(View.VISIBLE);
        stateIcon.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        switch (state) {
            case -2:
            case 0:
                stateIcon.setImageResource(R.drawable.ic_file_download_white_24dp);
                break;
            case 1:
            case 2:
            case 5:
            case 6:
                stateIcon.setImageResource(R.drawable.ic_watch_later_white_24dp);
                break;
            case -1:
                stateIcon.setImageResource(R.drawable.ic_error_white_24dp);
                break;
            case 3:
            case 4:
                stateIcon.setVisibility(View.GONE);

                int progress = 0;
                // Progress is count over size as a whole percent, truncated: 512 of 2048 gives 25,
                // 2047 of 2048 gives 99. A size or count of zero or less shows 0%.
                if (size > 0 && count > 0) {
                    progress = (int) (100.0 * count / size);
                }
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
                progressText.setVisibility(View.VISIBLE);
                progressText.setText(progress + "%");
                break;
        }
    }

    public void deleteItem(FileInfo info) {
        // Only the stored download is removed here; callers take the entry out of items and
        // refresh.
        DownloadFileUtils.deleteDownload(context, info);
    }

    private void retryDownload(FileInfo info) {
        // Source type 1 marks a retry already underway, so a second call for the same item returns
        // here instead of queueing it again.
        if (info.getSourceType() == 1) return;
        info.setSourceType(1);
        notifyDataSetChanged();
        // Only the first history record found for the item's id is reset to status 1, queued in
        // HistoryCache, written back and announced with HistoryChangedEvent. When none is found,
        // only the source type changes.
        List<HistoryVo> hisVos = HistoryManager.getInstance(host.getActivity()).queryByDate(context, info.getId());
        if (hisVos != null && hisVos.size() > 0) {
            HistoryVo his = hisVos.get(0);
            if (his != null) {
                HistoryManager.getInstance().saveWithStatus(his, 1);//reset history status
                HistoryCache.getInstance().addPending(context, his);
                //update the sqlite database.
                HistoryManager.getInstance(host.getActivity()).updateHistory(context, his);
                EventBus.getDefault().post(new HistoryChangedEvent());
            }
        }
    }

    @Override
    public Object getItem(int position) {
        // Rows are not exposed through getItem, so ListView.getItemAtPosition yields null here;
        // callers read items directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return items == null ? 0 : items.size();
    }

    public void onItemClick(int position) {
        // Out-of-range positions, such as one captured before a deletion shrank the list, are
        // ignored.
        if (position < 0 || position >= items.size()) return;
        final Object item = items.get(position);
        boolean fe = (new File(((FileInfo) item).getFilePath())).exists();
        if (fe) {
            openFile((FileInfo) item);
        } else {
            // For a missing file the action depends on the FileDownloader status of its url and
            // path. 1, 2, 3, 5 and 6 pause the task, -2, -1 and 0 restart it, and any other status
            // does nothing.
            int state = FileDownloader.getImpl().getStatus(DownloadFileUtils.getItemPath((FileInfo) item), ((FileInfo) item).getFilePath());
            switch (state) {
                case 1:
                case 2:
                case 3:
                case 5:
                case 6: {
                    int id = FileDownloadUtils.generateId(DownloadFileUtils.getItemPath(((FileInfo) item)), ((FileInfo) item).getFilePath());
                    FileDownloader.getImpl().pause(id);
                    notifyDataSetChanged();
                    break;
                }
                case -2:
                case -1:
                case 0: {
                    // With no image url the item is not retried. Instead its record is deleted,
                    // PositionEvent(0) and a UrlEvent with the item's url are posted, and the url
                    // is also copied to the clipboard.
                    if (TextUtils.isEmpty(((FileInfo) item).getImageUrl())) {
                        deleteItem((FileInfo) item);
                        EventBus.getDefault().post(new PositionEvent(0));
                        AppUtils.copyToClipboard(context, "url", ((FileInfo) item).getUrl());
                        EventBus.getDefault().post(new UrlEvent(((FileInfo) item).getUrl()));
                        return;
                    }
                    // retryDownload marks the item and resets its history before startDownload
                    // queues the url to the same path.
                    retryDownload((FileInfo) item);
                    DownloadManager.getInstance().startDownload(DownloadFileUtils.getItemPath((FileInfo) item), ((FileInfo) item).getFilePath(), false);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    private void openFile(FileInfo item) {
        // Present files open by type; types not listed here do nothing.
        switch (item.getType()) {
            case 1:
            case 2:
                if (PlayableCache.getInstance().isPlayable(item.getFilePath())) {
                    AppUtils.openVideoPreview(context, item);
                } else {
                    try {
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_VIEW);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // On API 18 and later, when that player package is installed, the intent
                        // is limited to it. Any exception while building or starting the intent is
                        // printed and the tap does nothing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                                && AppUtils.isPackageInstalled(context, "video.player.videoplayer")) {
                            i.setPackage("video.player.videoplayer");
                        }
                        i.setDataAndType(Uri.fromFile(new File(item.getFilePath())), "video/*");

                        context.startActivity(Intent.createChooser(i, context.getString(R.string.open_with)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 0:
            case 3:
                Intent intent = new Intent(context, ImagePreActivity.class);
                // putExtra takes the FileInfo as an object only because it is Serializable or
                // Parcelable.
                intent.putExtra("fileInfo", item);
                context.startActivity(intent);
                break;
            case 4:
                try {
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setDataAndType(Uri.fromFile(new File(item.getFilePath())), "audio/*");
                    context.startActivity(Intent.createChooser(i, context.getString(R.string.open_with)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                DownloadFileUtils.installApk(context, item.getFilePath());
                break;
            case 6:
            case 7:
            case 100:
                // Types 6, 7 and 100 are all offered to a chooser as text/plain.
                try {
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setDataAndType(Uri.fromFile(new File(item.getFilePath())), "text/plain");
                    context.startActivity(Intent.createChooser(i, context.getString(R.string.open_with)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
