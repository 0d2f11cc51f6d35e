/*
 * Binds history entries, each cast to FileInfo, to list rows that show a thumbnail, a title, a
 * state overlay and the row's actions: repost, delete, a popup menu and a selection box. getView
 * picks the thumbnail and overlay from the entry's integer type and from whether its file exists
 * on disk. Clicks go through openOrDownload and handleItemClick, which open the file by type or
 * start or pause its download. onDownloadEvent finds the visible row for a download event and
 * redraws its overlay through updateState. updateState draws through the same four overlay fields
 * that getView writes, so those fields must point at the target row before it runs.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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

public class HistoryListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Supplies the Activity used as context, and the mode fields that switch rows between the menu
     * button and the selection box.
     */
    private FinishedFragment host;
    private Context context;
    private PackageManager packageManager;
    /**
     * The caller's list itself is held, not a copy, so the delete click's removal changes the
     * caller's list too; every element is cast to FileInfo.
     */
    private ArrayList items;
    /**
     * Entries checked in selection mode; contains and remove go by FileInfo's equals.
     */
    private ArrayList selectedItems;
    private boolean pendingShown;
    /**
     * A repost waiting for the interstitial to close; a non-null pendingFile marks that one is
     * waiting, and pendingPosition is the adapter index at click time.
     */
    public File pendingFile;
    public FileInfo pendingItem;
    public int pendingPosition;
    /**
     * These row views are reassigned from the row at hand on every bind and before an in-place
     * update, so getView and updateState draw into that row.
     */
    public ImageView stateIcon;
    public RoundProgressBar progressBar;
    public TextView progressText;
    public ImageView flagBackground;

    public HistoryListAdapter(FinishedFragment host, ArrayList items, ArrayList selectedItems) {
        this.host = host;
        // The host must already be attached to an Activity, because the package manager and
        // inflater are taken from this context straight away.
        this.context = host.getActivity();
        this.packageManager = context.getPackageManager();
        this.items = items;
        this.selectedItems = selectedItems;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast to FileInfo in each use below throws if an element of another type is in the
        // list.
        final Object item = items.get(position);
        View view = convertView;
        ViewHolder holder;
        // A convertView without a tag is not one of this adapter's rows, so a new row and holder
        // are made; otherwise the holder and its popup come back from the tag.
        if (null == view || view.getTag() == null) {
            view = inflater.inflate(R.layout.item_finish_file_list, null);
            holder = new ViewHolder();
            holder.itemLayout = view.findViewById(R.id.item_layout);
            holder.thumb = view.findViewById(R.id.thumb);
            holder.title = view.findViewById(R.id.title);
            holder.repostButton = view.findViewById(R.id.repost);
            holder.deleteButton = view.findViewById(R.id.delete);
            holder.actionButton = view.findViewById(R.id.action);
            holder.selectBox = view.findViewById(R.id.select);
            // Each row owns one popup menu, made once with the row; its entry listeners are set
            // again on every bind so they act on the current item.
            holder.popupMenu = new HistoryMenuPopup(context, holder.actionButton, R.layout.popwindow_history_menu);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The shared overlay fields now point at this row, and the rest of this bind, and any
        // later updateState, draws into it until another row is bound.
        flagBackground = view.findViewById(R.id.flag_backg);
        progressBar = view.findViewById(R.id.round_progress);
        progressText = view.findViewById(R.id.progress);
        stateIcon = view.findViewById(R.id.state);
        // A recycled row may carry another row's overlay and repost button: each bind starts with
        // them hidden.
        flagBackground.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        stateIcon.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        holder.repostButton.setVisibility(View.GONE);
        holder.itemLayout.setVisibility(View.GONE);
        if (((FileInfo) item).getType() == 1000) {
        }
        holder.itemLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(((FileInfo) item).getCaption())) {
            try {
                holder.title.setText(StringEscapeUtils.unescapeJava(((FileInfo) item).getCaption()));
            } catch (Exception e) {
                e.printStackTrace();
                holder.title.setText(((FileInfo) item).getCaption());
            }
        } else {
            holder.title.setText(((FileInfo) item).getFileName());
            flagBackground.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.GONE);
            this.stateIcon.setVisibility(View.GONE);
            this.progressText.setVisibility(View.GONE);
        }

        // Whether this file exists decides both the thumbnail source and, further down, which menu
        // entries show.
        final File file = new File(((FileInfo) item).getFilePath());
        // init thumb
        if (file.exists()) {
            // Existing file: types 1 and 2 get a play overlay, 0 and 3 load the file itself as the
            // thumbnail and always allow repost, 4 gets an audio overlay, 5 uses the icon read
            // from the package file, and 6, 7 and 100 get fixed icons over the default thumbnail.
            switch (((FileInfo) item).getType()) {
            case 1:
            case 2:
                flagBackground.setVisibility(View.VISIBLE);
                this.stateIcon.setVisibility(View.VISIBLE);
                this.stateIcon.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                // For types 1 and 2, repost is offered only when PlayableCache reports the path as
                // cached.
                if (PlayableCache.getInstance().isCached(((FileInfo) item).getFilePath())) {
                    holder.repostButton.setVisibility(View.VISIBLE);
                }
                if (((FileInfo) item).getType() == 1) {
                    // For type 1 the saved cover image, whose path is found from the image URL, is
                    // tried first as the thumbnail.
                    File file2 = new File(AppUtils.getImagePath(context, ((FileInfo) item).getImageUrl()));
                    if (file2.exists()) {
                        RequestOptions options = new RequestOptions();
                        options.placeholder(R.drawable.thumb_default);
                        options.error(R.drawable.thumb_default);
                        Glide.with(context).apply(options).load(file2).into(holder.thumb);
                        break;
                    }
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.drawable.thumb_default);
                    options.error(R.drawable.thumb_default);
                    Glide.with(context).apply(options).load(((FileInfo) item).getFilePath()).into(holder.thumb);
                }
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.thumb_default);
                options.error(R.drawable.thumb_default);
                Glide.with(context).apply(options).load(((FileInfo) item).getFilePath()).into(holder.thumb);
                break;
            case 0:
            case 3:
                RequestOptions options1 = new RequestOptions();
                options1.placeholder(R.drawable.thumb_default);
                options1.error(R.drawable.thumb_default);
                Glide.with(context).apply(options1).load(((FileInfo) item).getFilePath()).into(holder.thumb);
                holder.repostButton.setVisibility(View.VISIBLE);
                break;
            case 4:
                flagBackground.setVisibility(View.VISIBLE);
                this.stateIcon.setVisibility(View.VISIBLE);
                this.stateIcon.setImageResource(R.drawable.ic_audiotrack_white_24dp);
                // When a duration can be read, it replaces the caption or file name set above as
                // the title.
                String duration = DurationExtractor.getInstance().extractDuration(context, ((FileInfo) item).getFilePath());
                if (!TextUtils.isEmpty(duration)) {
                    holder.title.setText(duration);
                }

                // A recycled bitmap can't be drawn, so it is handled like a missing one and the
                // default thumbnail is shown.
                Bitmap bitmap = ThumbnailCache.getInstance().getThumbnail(context, ((FileInfo) item).getFilePath());
                if (bitmap != null && !bitmap.isRecycled()) {
                    holder.thumb.setImageBitmap(bitmap);
                } else {
                    holder.thumb.setImageResource(R.drawable.thumb_default);
                }
                break;
            case 5:
                Drawable drawable = ThumbnailCache.loadAppIcon(context, packageManager, ((FileInfo) item).getFilePath());
                holder.thumb.setImageDrawable(drawable);
                break;
            case 6:
                flagBackground.setVisibility(View.VISIBLE);
                this.stateIcon.setVisibility(View.VISIBLE);
                this.stateIcon.setImageResource(R.drawable.ic_archive_white_24dp);
                holder.thumb.setImageResource(R.drawable.thumb_default);
                break;
            case 7:
                flagBackground.setVisibility(View.VISIBLE);
                this.stateIcon.setVisibility(View.VISIBLE);
                this.stateIcon.setImageResource(R.drawable.ic_description_white_24dp);
                holder.thumb.setImageResource(R.drawable.thumb_default);
                break;
            case 100:
                flagBackground.setVisibility(View.VISIBLE);
                this.stateIcon.setVisibility(View.VISIBLE);
                this.stateIcon.setImageResource(R.drawable.ic_help_white_24dp);
                holder.thumb.setImageResource(R.drawable.thumb_default);
                break;
            }

        } else {
            // Missing file: type 0 loads its image URL and type 3 its URL remotely, type 1 uses
            // the saved cover or else the image URL and gets a play overlay, and the other listed
            // types show the default thumbnail.
            switch (((FileInfo) item).getType()) {
            case 0: {
                RequestOptions options2 = new RequestOptions();
                options2.placeholder(R.drawable.thumb_default);
                options2.error(R.drawable.thumb_default);
                Glide.with(context).apply(options2).load(((FileInfo) item).getImageUrl()).into(holder.thumb);
                break;
            }
            case 1:
                File file3 = new File(AppUtils.getImagePath(context, ((FileInfo) item).getImageUrl()));
                if (file3.exists()) {
                    RequestOptions options2 = new RequestOptions();
                    options2.placeholder(R.drawable.thumb_default);
                    options2.error(R.drawable.thumb_default);
                    Glide.with(context).apply(options2).load(file3).into(holder.thumb);

                } else {
                    RequestOptions options2 = new RequestOptions();
                    options2.placeholder(R.drawable.thumb_default);
                    options2.error(R.drawable.thumb_default);
                    Glide.with(context).apply(options2).load(((FileInfo) item).getImageUrl()).into(holder.thumb);
                }
                if (((FileInfo) item).getSourceType() == 1) {
                    if (((FileInfo) item).getSourceType() != 1) {
                        break;
                    }
                    FileDownloadUtils.generateId(DownloadFileUtils.getItemPath((FileInfo) item), ((FileInfo) item).getFilePath());
                }
                flagBackground.setVisibility(View.VISIBLE);
                this.stateIcon.setVisibility(View.VISIBLE);
                this.stateIcon.setImageResource(R.drawable.ic_play_arrow_white_24dp);

                break;
            case 2:
                holder.thumb.setImageResource(R.drawable.thumb_default);
                break;
            case 5:
                holder.thumb.setImageResource(R.drawable.thumb_default);
                break;
            case 4: //暂时无封面
                holder.thumb.setImageResource(R.drawable.thumb_default);
                break;
            case 6:
                holder.thumb.setImageResource(R.drawable.thumb_default);
                break;
            case 7:
                holder.thumb.setImageResource(R.drawable.thumb_default);
                break;
            case 100:
                holder.thumb.setImageResource(R.drawable.thumb_default);
                break;
            case 3: {
                RequestOptions options2 = new RequestOptions();
                options2.placeholder(R.drawable.thumb_default);
                options2.error(R.drawable.thumb_default);
                Glide.with(context).apply(options2).load(((FileInfo) item).getUrl()).into(holder.thumb);
                break;
            }
            }
        }

        // Normal mode shows the menu button; any other mode shows the selection box, checked when
        // the item is in selectedItems.
        if (host.mode == host.normalMode) {
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.selectBox.setVisibility(View.GONE);
        } else {
            holder.actionButton.setVisibility(View.GONE);
            holder.selectBox.setVisibility(View.VISIBLE);
            if (selectedItems.contains(item)) {
                holder.selectBox.setImageResource(R.drawable.ic_check_box_48px);
            } else {
                holder.selectBox.setImageResource(R.drawable.ic_check_box_outline_blank_48px);
            }
        }

        // The first repost click records the item, then shows the interstitial; the item is
        // opened when it closes. Because pendingShown is never reset, every later click opens or
        // downloads at once.
        holder.repostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!pendingShown) {
                    pendingShown = true;
                    // The file and position are captured at bind time; if the file is still
                    // missing at replay, the position goes on to handleItemClick.
                    pendingFile = file;
                    pendingItem = (FileInfo) item;
                    pendingPosition = position;
                    new InterstitialAdManager(context).showAd();
                } else {
                    openOrDownload(file, (FileInfo) item, position);
                }
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download is deleted through DownloadFileUtils before the entry leaves the
                // list, and the redraw then shifts later rows up.
                FileInfo fileInfo = (FileInfo) item;
                deleteItem(fileInfo);
                items.remove(fileInfo);
                notifyDataSetChanged();
            }
        });

        // New listeners are bound on every bind so the reused popup acts on this row's item, not
        // on the item the row last showed.
        holder.popupMenu.getMenuView().findViewById(R.id.tv_copy_url).setOnClickListener(new ActionClickListener((FileInfo) item, holder.popupMenu));
        holder.popupMenu.getMenuView().findViewById(R.id.tv_copy_tags).setOnClickListener(new ActionClickListener((FileInfo) item, holder.popupMenu));
        holder.popupMenu.getMenuView().findViewById(R.id.tv_share).setOnClickListener(new ActionClickListener((FileInfo) item, holder.popupMenu));
        holder.popupMenu.getMenuView().findViewById(R.id.tv_copy_all).setOnClickListener(new ActionClickListener((FileInfo) item, holder.popupMenu));
        // Share is always offered. For types other than 0 to 3, the copy entries appear only when
        // there is text to copy; otherwise they show.
        holder.popupMenu.getMenuView().findViewById(R.id.tv_copy_tags).setVisibility(View.VISIBLE);
        holder.popupMenu.getMenuView().findViewById(R.id.tv_copy_all).setVisibility(View.VISIBLE);
        if (file.exists()) {
            holder.popupMenu.getMenuView().findViewById(R.id.tv_share).setVisibility(View.VISIBLE);
            // Types 0 to 3 keep both copy entries whatever the text; a click on them then toasts
            // or just closes when there is nothing to copy.
            if (((FileInfo) item).getType() != 1 && ((FileInfo) item).getType() != 0
                    && ((FileInfo) item).getType() != 2 && ((FileInfo) item).getType() != 3) {
                if (TextUtils.isEmpty(((FileInfo) item).getHashTags())) {
                    holder.popupMenu.getMenuView().findViewById(R.id.tv_copy_tags).setVisibility(View.GONE);
                } else {
                    holder.popupMenu.getMenuView().findViewById(R.id.tv_copy_tags).setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(((FileInfo) item).getCaption())) {
                    holder.popupMenu.getMenuView().findViewById(R.id.tv_copy_all).setVisibility(View.GONE);
                } else {
                    holder.popupMenu.getMenuView().findViewById(R.id.tv_copy_all).setVisibility(View.VISIBLE);
                }
            }
        } else {
            holder.popupMenu.getMenuView().findViewById(R.id.tv_share).setVisibility(View.VISIBLE);
        }

        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is shifted 50 dp left and raised by the button's measured height plus
                // 8 dp, so it opens over the button instead of below it.
                holder.popupMenu.showAsDropDown(holder.actionButton,
                        -AppUtils.dpToPx(context, 50.0F),
                        -holder.actionButton.getMeasuredHeight() - AppUtils.dpToPx(context, 8.0F));
            }
        });

        holder.selectBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling membership and redrawing flips the box image between checked and blank
                // on the next bind.
                if (selectedItems.contains(item)) {
                    selectedItems.remove((FileInfo) item);
                } else {
                    selectedItems.add((FileInfo) item);
                }
                notifyDataSetChanged();
            }
        });

        return view;
    }

    /**
     * An existing file goes to AppUtils' share helper, with the flag true only for type 1; a
     * missing one goes to handleItemClick, which restarts or pauses its download by position.
     */
    public void openOrDownload(File file, FileInfo item, int position) {
        if (file.exists()) {
            AppUtils.shareToInstagram(context, item.getFilePath(), (item.getType() == 1));
        } else {
            handleItemClick(position);
        }
    }

    /**
     * Runs on the main thread when an interstitial closes and replays, once, the repost recorded by
     * the first click; with none held back it does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(AdClosedEvent event) {
        // Clearing pendingFile after the replay stops a sticky event, delivered again on
        // registration, from repeating the same repost.
        if (pendingFile != null) {
            openOrDownload(pendingFile, pendingItem, pendingPosition);
            pendingFile = null;
        }
    }

    /**
     * Handles a download state event for the list.
     */
    public void onDownloadEvent(DownloadInfo event, ListView list) {
        // Type -3 redraws the whole list and, below, marks the matching entry's source type as 2.
        if (event.type == -3) {
            this.notifyDataSetChanged();
        }
        // The event title carries a file path, and the first entry with an equal path is the one
        // updated.
        String title = event.title;
        if (!TextUtils.isEmpty(title)) {
            int loc = -1;
            int firstListItemPosition = list.getFirstVisiblePosition();
            int lastListItemPosition = list.getLastVisiblePosition();
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                if (((FileInfo) item).getFilePath().equals(title)) {
                    if (event.type == -3) {
                        ((FileInfo) item).setSourceType(2);
                    }
                    loc = i;
                    break;
                }
            }

            // loc stays -1 when no entry matches, which is below every first visible position, so
            // such events and off-screen rows are skipped.
            if (loc < firstListItemPosition || loc > lastListItemPosition) {
                return;
            } else {
                // Child views are counted from the first visible row, so with rows 4 to 9 on
                // screen and loc 6 the child index is 2.
                View view = list.getChildAt(loc - firstListItemPosition);
                if (view.getTag() == null) {
                    return;
                }
                flagBackground = view.findViewById(R.id.flag_backg);
                progressBar = view.findViewById(R.id.round_progress);
                progressText = view.findViewById(R.id.progress);
                stateIcon = view.findViewById(R.id.state);
                // event.count and event.size go in as the current and total amounts for the
                // percentage.
                this.updateState(event.type, event.count, event.size);
            }
        }
    }

    public void deleteItem(FileInfo fileInfo) {
        DownloadFileUtils.deleteDownload(context, fileInfo);
    }

    /**
     * Acts only when the source type is not already 1. It sets it to 1 and redraws, then looks up
     * history records by the entry id. The first record is saved with status 1, queued as pending
     * and updated, and a HistoryChangedEvent is posted. With no records, only the source type
     * changes.
     */
    private void beginDownload(FileInfo fileInfo) {
        if (fileInfo.getSourceType() != 1) {
            fileInfo.setSourceType(1);
            this.notifyDataSetChanged();
            List<HistoryVo> list = HistoryManager.getInstance(host.getActivity()).queryByDate(context, fileInfo.getId());
            if (list != null && list.size() > 0) {
                HistoryVo historyVo = list.get(0);
                if (historyVo != null) {
                    HistoryManager.getInstance().saveWithStatus(historyVo, 1);
                    HistoryCache.getInstance().addPending(context, historyVo);
                    HistoryManager.getInstance(host.getActivity()).updateHistory(context, historyVo);
                    EventBus.getDefault().post(new HistoryChangedEvent());
                }
            }
        }
    }

    /**
     * Positions outside the list are ignored, so nothing happens for an index past the end.
     */
    public void handleItemClick(int position) {
        if (position >= 0 && position < items.size()) {
            Object item = items.get(position);
            File file = new File(((FileInfo) item).getFilePath());
            if (file.exists()) {
                openFile((FileInfo) item);
            } else {
                // The download state decides the next step. States -2, -1 and 0 restart the
                // download, or drop the entry when it has no image URL. States 1, 2, 3, 5 and 6
                // cancel the running download, and any other state returns without refreshing.
                int state = FileDownloader.getImpl().getStatus(DownloadFileUtils.getItemPath((FileInfo) item), ((FileInfo) item).getFilePath());
                switch (state) {
                case -2:
                case -1:
                case 0:
                    // Without an image URL the download is not restarted: the entry is deleted, a
                    // PositionEvent with 0 is posted, and its URL is copied to the clipboard and
                    // posted as a UrlEvent.
                    if (TextUtils.isEmpty(((FileInfo) item).getImageUrl())) {
                        deleteItem((FileInfo) item);
                        EventBus.getDefault().post(new PositionEvent(0));
                        AppUtils.copyToClipboard(context, "url", ((FileInfo) item).getUrl());
                        EventBus.getDefault().post(new UrlEvent(((FileInfo) item).getUrl()));
                    } else {
                        // The entry is marked as downloading before the download starts, so the
                        // list can show its state at once.
                        beginDownload((FileInfo) item);
                        DownloadManager.getInstance().startDownload(DownloadFileUtils.getItemPath((FileInfo) item), ((FileInfo) item).getFilePath(), false);
                        notifyDataSetChanged();
                    }
                    break;
                case 1:
                case 2:
                case 3:
                case 5:
                case 6:
                    // The pause id comes from the same URL and path pair that getStatus used, so
                    // it names the same download task.
                    FileDownloader.getImpl().pause(FileDownloadUtils.generateId(DownloadFileUtils.getItemPath((FileInfo) item), ((FileInfo) item).getFilePath()));
                    break;
                default:
                    return;
                }

                // Reached after either a restart or a pause, so the row shows its new state; the
                // default case returns before this.
                notifyDataSetChanged();
            }
        }
    }

    // Shows the state icon or the progress of a download
    private void updateState(byte state, long current, long files) {
        this.flagBackground.setVisibility(View.VISIBLE);
        this.stateIcon.setVisibility(View.VISIBLE);
        this.progressText.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.GONE);
        switch (state) {
        case -2:
        case 0: {
            this.stateIcon.setImageResource(R.drawable.ic_file_download_white_24dp);
            break;
        }
        case -1: {
            this.stateIcon.setImageResource(R.drawable.ic_error_white_24dp);
            break;
        }
        case 1:
        case 2:
        case 5:
        case 6: {
            this.stateIcon.setImageResource(R.drawable.ic_watch_later_white_24dp);
            break;
        }
        case 3:
        case 4: {
            this.stateIcon.setVisibility(View.GONE);
            int progress = 0;
            // The percentage is current over total in double arithmetic, truncated, so 3500 of
            // 10000 gives 35; a total or current of zero or less gives 0.
            if (files > 0 && current > 0) {
                progress = (int) (100.0 * current / files);
            }
            this.progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
            this.progressText.setVisibility(View.VISIBLE);
            this.progressText.setText(progress + "%");
            break;
        }
        default: {
            break;
        }
        }
    }

    private void openFile(FileInfo item) {
        switch (item.getType()) {
        case 1:
        case 2:
            if (PlayableCache.getInstance().isPlayable((item).getFilePath())) {
                AppUtils.openVideoPreview(context, item);
            } else {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // On API 18 and above, the intent is limited to one player package when that
                    // package is installed; otherwise any matching app is offered.
                    if (Build.VERSION.SDK_INT >= 18) {
                        if (AppUtils.isPackageInstalled(context, "video.player.videoplayer")) {
                            intent.setPackage("video.player.videoplayer");
                        }
                    }
                    // Any exception while building or starting the chooser is caught and printed,
                    // so a failed open leaves the list as it was.
                    intent.setDataAndType(Uri.fromFile(new File(item.getFilePath())), "video/*");
                    context.startActivity(Intent.createChooser(intent, context.getString(R.string.open_with)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        case 0:
        case 3:
            Intent photoIntent = new Intent(context, ImagePreActivity.class);
            // The whole FileInfo goes in as an extra, which putExtra accepts only for a
            // Serializable or Parcelable object.
            photoIntent.putExtra("fileInfo", item);
            context.startActivity(photoIntent);
            break;
        case 4:
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(new File(item.getFilePath())), "audio/*");
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.open_with)));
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
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(new File(item.getFilePath())), "text/plain");
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.open_with)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }
    }

    /**
     * Views found once for each inflated row and kept in its tag, so later binds skip the lookups;
     * each holder also keeps its row's popup.
     */
    static class ViewHolder {
        public ImageView actionButton;
        public Button deleteButton;
        public Button repostButton;
        public ImageView selectBox;
        public MyImageView thumb;
        public LinearLayout itemLayout;
        public TextView title;
        public HistoryMenuPopup popupMenu;

    }

    /**
     * Bound to one item and one popup. Each click acts on the menu entry by view id and then
     * closes the popup. Copying empty hashtags shows a toast, and copying an empty caption only
     * closes the popup.
     */
    class ActionClickListener implements View.OnClickListener {
        private FileInfo item;
        private HistoryMenuPopup popup;

        public ActionClickListener(FileInfo item, HistoryMenuPopup popup) {
            this.item = item;
            this.popup = popup;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.tv_copy_url:
                AppUtils.copyToClipboard(context, "url", item.getUrl());
                Toast.makeText(context, context.getString(R.string.toast_has_copy_url), Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_copy_tags:
                if (TextUtils.isEmpty(item.getHashTags())) {
                    Toast.makeText(context, context.getString(R.string.toast_no_hashtags), Toast.LENGTH_SHORT).show();
                    popup.dismiss();
                    return;
                }
                AppUtils.copyToClipboard(context, "hashtags", item.getHashTags());
                Toast.makeText(context, context.getString(R.string.toast_has_copy_hashtags), Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_share:
                // Share hands the stored path and type to AppUtils.shareFile.
                AppUtils.shareFile(context, item.getFilePath(), item.getType());
                break;
            case R.id.tv_copy_all:
                if (TextUtils.isEmpty(item.getCaption())) {
                    popup.dismiss();
                    return;
                }
                AppUtils.copyToClipboard(context, "title", item.getCaption());
                Toast.makeText(context, context.getString(R.string.toast_has_copy_content), Toast.LENGTH_SHORT).show();
                break;

            }
            popup.dismiss();
        }
    }
}
