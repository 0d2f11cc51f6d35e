/*
 * Fetches an Instagram post from a URL, shows it in a preview card, and lets the user download,
 * share, repost or copy its caption. A URL arrives from the text field, the clipboard, or a bus
 * event, and passes through processUrl and requestMedia. The post's shortcode is sent to the
 * Retrofit service, and doParseMedia turns the response into the shared DownloadItem field.
 * Network callbacks and EventBus subscribers report most outcomes as numbered messages to
 * UiHandler, which updates the views. initData registers this fragment on the bus and onDestroy
 * unregisters it. Download and history events are matched against the current item's file path or
 * post URL before they drive the progress bar.
 */
package com.jaltavik.instagramsaver.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdRequest;
import com.jaltavik.instagramsaver.activity.ImagePreActivity;
import com.jaltavik.instagramsaver.common.EdittextPaste;
import com.jaltavik.instagramsaver.vo.HistoryVo;
import com.liulishuo.filedownloader.FileDownloader;
import com.startapp.android.publish.ads.banner.Banner;
import com.video.insta.downloader.R;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.AdConfig;
import unnamed.ApiFactory;
import unnamed.ApiService;
import unnamed.BaseFragment;
import unnamed.DeleteEvent;
import unnamed.DownloadDirs;
import unnamed.DownloadFailEvent;
import unnamed.DownloadFileUtils;
import unnamed.DownloadInfo;
import unnamed.DownloadItem;
import unnamed.DownloadTypeEvent;
import unnamed.FileInfo;
import unnamed.HistoryAddEvent;
import unnamed.HistoryCache;
import unnamed.HistoryManager;
import unnamed.HowToEvent;
import unnamed.InterstitialAdManager;
import unnamed.MediaParser;
import unnamed.OpenInstagramEvent;
import unnamed.PasteEvent;
import unnamed.AppUtils;
import unnamed.TitleEvent;
import unnamed.UrlEvent;
import unnamed.VersionHelper;

public class DownloaderFragment extends BaseFragment {
    @BindView
    public FloatingActionButton downloadImageBtn;
    @BindView
    public FloatingActionButton downloadVideoBtn;
    @BindView
    public FloatingActionMenu downloadFab;
    @BindView
    public FloatingActionButton shareBtn;
    private ScrollView scrollView;
    private EdittextPaste urlInput;
    private TextView checkUrlView;
    private CardView howToCard;
    private CardView imageCard;
    private LinearLayout videoLayout;
    private TextView tagView;
    private LinearLayout copyLayout;
    private Button copyHashtagBtn;
    private Button copyAllBtn;
    private LinearLayout loadingLayout;
    private LinearLayout adLayout;
    private ImageView previewImage;
    /**
     * Holds the post currently shown. doParseMedia replaces the whole object on each fetch, and
     * almost every button handler and event filter reads it. Its postUrl is the value compared
     * against the URLs carried by history and title events.
     */
    private DownloadItem item;
    private ApiService apiService;
    private TextView savedTipView;
    private RelativeLayout progressLayout;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView totalTaskView;
    /**
     * Counts taps on the Instagram menu item. Even counts show an interstitial and odd counts
     * launch Instagram, so the two actions alternate.
     */
    private int clickCount = 0;
    /**
     * Holds the version code stored before this launch. initData compares it with the installed
     * version to decide on first-run behaviour, and message 1 compares it again to hide the how-to
     * card.
     */
    private int savedVersion;
    AdConfig adConfig;
    /**
     * Every asynchronous outcome is routed through this handler as a numbered message: 1 shows the
     * parsed post, 2 hides the loading and progress views, 3 marks an unsupported URL, 4 and 5
     * mean an image or a video was saved, 8 scrolls to the preview, 10 is a network error, 11 is
     * not-found, and 12 updates the task count.
     */
    private UiHandler uiHandler = new UiHandler();

    public DownloaderFragment() {
        // The API service is built once per fragment instance, so every request from this fragment
        // reuses it.
        apiService = ApiFactory.getInstagramClient().create(ApiService.class);
    }

    private void processUrl(String url) {
        if (!isAdded()) {
            return;
        }
        // Both cards are hidden first, so a previous result or the how-to screen never stays on
        // screen while a new lookup runs.
        howToCard.setVisibility(View.GONE);
        imageCard.setVisibility(View.GONE);

        if (item == null) {
            item = new DownloadItem();
        }
        // The raw URL is stored as postUrl, and that value is what history lookups and event
        // comparisons match against.
        item.postUrl = url;

        // Closes the soft keyboard so the loading state and the preview are not covered by it.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(urlInput.getWindowToken(), 0);

        // An unsupported URL turns the input red and shows a toast through message 3.
        if (!AppUtils.isSupportedUrl(url)) {
            uiHandler.sendEmptyMessage(3);
        }

        try {
            // Writing the URL back into the field fires the TextWatcher, which refreshes the label
            // under the input.
            urlInput.setText(url);
            requestMedia(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_downloader;
    }

    private void pasteFromClipboard() {
        if (!isAdded()) {
            return;
        }
        try {
            String url = AppUtils.getClipboardText(getActivity());
            // Both a null result and the literal text "null" are treated as an empty clipboard,
            // and nothing is fetched.
            if (url == null || url.equals("null")) {
                return;
            }

            urlInput.setText(url);
            // Resets the text colour in case an earlier unsupported URL turned it red through
            // message 3.
            urlInput.setTextColor(getResources().getColor(R.color.black));
            processUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick
    public void previewClick() {
        // The history entry is written before it is read, so the queryByUrl(...).get(0) calls
        // below have a record from which to take the download date.
        if (!HistoryManager.getInstance(getActivity()).hasHistory(getActivity(), item.postUrl)) {
            HistoryManager.getInstance(getActivity()).saveHistory(getActivity(), item);
        }

        HistoryVo vo;
        switch (item.getMediaType()) {
            case 0: // 如果是图片
                File file = new File(item.getImageFilePath(getActivity()));
                if (file.exists()) {
                    vo = new HistoryVo();
                    vo.setImgUrl(item.imageUrl);
                    vo.setUrl(item.postUrl);
                    vo.setType(0);
                    vo.setTitle(item.caption);
                    vo.setHashTags(item.hashTags);
                    // Reuses the date stored in history, so the viewer shows when the post was
                    // first recorded rather than the time of this tap.
                    vo.setDate(HistoryManager.getInstance(getActivity()).queryByUrl(getActivity(), item.postUrl).get(0).getDate());
                    FileInfo entity =  DownloadFileUtils.toFileInfo(getActivity(), vo);
                    Intent intent = new Intent(getActivity(), ImagePreActivity.class);
                    intent.putExtra("fileInfo",entity);
                    getActivity().startActivity(intent);
                } else {
                    // When the image file is missing, no viewer opens and the item is passed to
                    // restoreDownloadItem.
                    DownloadFileUtils.restoreDownloadItem(getContext(), item);
                }
                break;
            case 1: // 如果是视频
                file = new File(item.getVideoFilePath(getActivity()));
                if (file.exists()) {
                    vo = new HistoryVo();
                    vo.setVideoUrl(item.videoUrl);
                    vo.setType(1);
                    vo.setUrl(item.postUrl);
                    vo.setTitle(item.caption);
                    vo.setHashTags(item.hashTags);
                    vo.setImgUrl(item.imageUrl);
                    vo.setDate(HistoryManager.getInstance(getActivity()).queryByUrl(getActivity(), item.postUrl).get(0).getDate());
                    // The video path builds the same HistoryVo as the image path, also carrying
                    // the image URL for a thumbnail, and opens the video viewer instead of
                    // ImagePreActivity.
                    AppUtils.openVideoPreview(getActivity(), DownloadFileUtils.toFileInfo(getActivity(), vo));
                } else {
                    DownloadFileUtils.restoreDownloadItem(getContext(), item);
                }
                break;
        }
    }

    @Override
    public void initViews() {
        scrollView = findView(R.id.scroll);

        urlInput = findView(R.id.url);
        checkUrlView = findView(R.id.tv_check_url);

        imageCard = findView(R.id.ly_img);
        previewImage = findView(R.id.image);

        videoLayout = findView(R.id.ly_video);

        tagView = findView(R.id.tag);

        copyLayout = findView(R.id.ly_copy);
        copyHashtagBtn = findView(R.id.tv_copy_hashtag);
        copyAllBtn = findView(R.id.tv_copy_all);

        loadingLayout = findView(R.id.ly_loading);

        progressLayout = findView(R.id.ly_progress);
        progressBar = findView(R.id.progress_download);
        progressText = findView(R.id.tv_progress);
        totalTaskView = findView(R.id.tv_total_task);

        adLayout = findView(R.id.ly_ad);

        howToCard = findView(R.id.ly_howto);

        savedTipView = findView(R.id.tv_tip_saved);
    }

    @Override
    public void initData() {
        if (!isAdded()) {
            return;
        }

        // Registration happens before any view work, so events posted during the rest of setup can
        // already reach the subscribers below.
        EventBus.getDefault().register(this);

        // Download directories are initialised before any item asks for its image or video file
        // path.
        DownloadDirs.init(getContext());

        if (item == null) {
            item = new DownloadItem();
        }


        // The label under the field acts as a mode flag. Empty text shows the how-to label, which
        // checkBtnClicked treats as a request for help. A supported URL shows the check label.
        // Non-empty unsupported text leaves the label unchanged.
        urlInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String url = s.toString();
                if (TextUtils.isEmpty(url)) {
                    checkUrlView.setText(getActivity().getResources().getString(R.string.how_to_up));
                } else if(AppUtils.isSupportedUrl(url)) {
                    checkUrlView.setText(getActivity().getString(R.string.check_url));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // The keyboard's Done action follows the same path as the check button. Returning true
        // consumes only that action, and other actions fall through to the default handling.
        urlInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String url = urlInput.getText().toString();
                    if (url != null && !url.equals("null")) {
                        searchUrl(url);
                    }
                    return true;
                }
                return false;
            }
        });

        // On the first launch after the stored version differs from the installed one, the how-to
        // images are shown and the new version is saved. On later launches the clipboard is
        // fetched automatically, but only if it holds a supported URL not already in history, so a
        // post that was already saved is not fetched again on every start.
        VersionHelper helper = new VersionHelper(getContext());
        savedVersion = helper.getSavedVersion();
        int newVersion = AppUtils.getAppVersionCode(getContext());
        if (savedVersion != newVersion) {
            showHowToImages();

            howToCard.setVisibility(View.VISIBLE);
            helper.saveVersion(newVersion);
        } else {
            howToCard.setVisibility(View.GONE);
            String url = AppUtils.getClipboardText(getContext());

            if (!TextUtils.isEmpty(url) && AppUtils.isSupportedUrl(url)
                    && !HistoryManager.getInstance(getActivity()).hasHistory(getContext(), url)) {
                pasteFromClipboard();
            }
        }

        // Banners are shown only when the ad mode is 1. Type 0, 1 or 2 selects one of three
        // networks, and any other type shows nothing.
        adConfig = new AdConfig(getActivity());
        int adType = adConfig.getAdType();
        if (adConfig.getAdMode() == 1) {
            if (adType == 0) {
                showAdMobAd();
            } else if (adType == 1) {
                showFacebookAd();
            } else if (adType == 2) {
                showStartAppAd();
            }
        }
    }

    private void showFacebookAd(){
        // Adds a Facebook banner of rectangle height into the ad container, then starts loading
        // it.
        AdView adView = new AdView(getActivity(), adConfig.getFbBannerId(), AdSize.RECTANGLE_HEIGHT_250);
        adLayout.addView(adView);
        adView.loadAd();
    }

    private void showAdMobAd(){
        // Builds an AdMob banner in code with a fixed size and unit id, and starts the load before
        // the view is attached to the container.
        com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(getActivity());
        adView.setAdSize(com.google.android.gms.ads.AdSize.e);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adLayout.addView(adView);
    }

    private void showStartAppAd(){
        // Adds a StartApp banner to the container without an explicit load call.
        Banner adBanner = new Banner(getActivity());
        adLayout.addView(adBanner);
    }

    private void scrollToImageDelayed() {
        if (imageCard != null && imageCard.getVisibility() == View.VISIBLE) {
            // The scroll runs only when the preview card is showing. It is deferred by 500 ms
            // through message 8.
            uiHandler.sendEmptyMessageDelayed(8, 500);
        }
    }

    private void hideLoading() {
        if (!isAdded()) {
            return;
        }

        // Every UiHandler outcome calls this, so the loading layout hides on success and on each
        // failure path.
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Decides whether the preview shows share controls. It checks the image file for type 0 and
     * the video file for type 1. Any other media type counts as already downloaded.
     */
    private boolean isMediaDownloaded() {
        switch (item.getMediaType()) {
            case 0:
                File file = new File(item.getImageFilePath(getActivity()));
                if (file.exists()) {
                    return true;
                }
                break;
            case 1:
                file = new File(item.getVideoFilePath(getActivity()));
                if (file.exists()) {
                    return true;
                }
                break;
            default:
                return true;
        }

        return false;
    }

    void searchUrl(String url) {
        processUrl(url);
    }

    /**
     * The cached item is replaced by what the parser returns, or by an empty item when it returns
     * null. Success needs an item with a non-empty imageUrl. Throwables are rethrown unchanged.
     */
    private boolean doParseMedia(String url, String html) {
        boolean succ = false;
        if (!isAdded()) {
            return false;
        }

        try {
            MediaParser parser = new MediaParser(url, html);
            // The item is reset before parsing, so a parser that returns null leaves an empty item
            // instead of the previous post's data.
            item = null; // release the cached
            item = new DownloadItem();
            DownloadItem parsed = parser.parse();
            if (parsed != null) {
                item = parsed;
            }

            // Success needs only a non-empty imageUrl, even for videos, because the preview card
            // always loads an image.
            succ = item != null && !TextUtils.isEmpty(item.imageUrl);
        } catch (Throwable t) {
            throw t;
        }

        return succ;
    }

    @OnClick
    public void checkBtnClicked() {
        imageCard.setVisibility(View.GONE);

        // The how-to label appears only when the field is empty, so in that case the button posts
        // a HowToEvent instead of fetching. This fragment's own HowToEvent subscriber then shows
        // the guide.
        if (TextUtils.equals(checkUrlView.getText(), getString(R.string.how_to_up))) {
            EventBus.getDefault().post(new HowToEvent());
        } else {
            CharSequence text = urlInput.getText();
            String url = text.toString();

            // Empty text and the literal "null" are ignored, so nothing is requested.
            if (!url.equals("null") && !url.equals("")) {
                processUrl(text.toString());
            }
        }
    }

    @OnClick
    public void repost() {
        if (item == null) {
            item = new DownloadItem();
        }

        // The history entry is created before sharing, so a reposted item also appears in history.
        if (!HistoryManager.getInstance(getActivity()).hasHistory(getActivity(), item.postUrl)) {
            HistoryManager.getInstance(getActivity()).saveHistory(getActivity(), item);
        }

        File file;
        switch (item.getMediaType()) {
            case 0:
                file = new File(item.getImageFilePath(getActivity()));
                if (file.exists()) {
                    // The last argument tells the share helper whether the file is a video: false
                    // for images, true for videos.
                    AppUtils.shareToInstagram(getActivity(), file.getAbsolutePath(), false);
                    downloadFab.close(true);
                }

                // restoreDownloadItem is called whether or not the file existed before the share.
                DownloadFileUtils.restoreDownloadItem(getActivity(), item);
                break;
            case 1:
                file = new File(item.getVideoFilePath(getActivity()));
                if (file.exists()) {
                    AppUtils.shareToInstagram(getActivity(), file.getAbsolutePath(), true);
                    downloadFab.close(true);
                }

                DownloadFileUtils.restoreDownloadItem(getActivity(), item);
                break;
        }
    }

    @OnClick
    public void share() {
        File file;
        // Shares only a file that already exists, passing 0 for images and 1 for videos. The menu
        // closes either way.
        switch (item.getMediaType()) {
            case 0:
                file = new File(item.getImageFilePath(getActivity()));
                if (file.exists()) {
                    AppUtils.shareFile(getActivity(), file.getPath(), 0);
                }
                break;
            case 1:
                file = new File(item.getVideoFilePath(getActivity()));
                if (file.exists()) {
                    AppUtils.shareFile(getActivity(), file.getPath(), 1);
                }
                break;
        }

        downloadFab.close(true);
    }

    @OnClick
    public void downloadVideo() {
        if (item == null) {
            item = new DownloadItem();
        }

        if (!HistoryManager.getInstance(getActivity()).hasHistory(getActivity(), item.postUrl)) {
            HistoryManager.getInstance(getActivity()).saveHistory(getActivity(), item);
        }

        // The button acts only for video items. If the file is already there, message 5 shows the
        // saved toast and switches the menu to its share icon at once.
        if (item.getMediaType() == 1) {
            File file = new File(item.getVideoFilePath(getActivity()));
            if (file.exists()) {
                uiHandler.sendEmptyMessage(5);
            }

            // The item is passed on to restoreDownloadItem even when the file already exists.
            DownloadFileUtils.restoreDownloadItem(getActivity(), item);
            downloadFab.close(true);
        }
    }

    @OnClick
    public void downloadImage() {
        // Unlike downloadVideo, no media-type check is made here, and the image file path is
        // always used.
        if (!HistoryManager.getInstance(getActivity()).hasHistory(getActivity(), item.postUrl)) {
            HistoryManager.getInstance(getActivity()).saveHistory(getActivity(), item);
        }

        File file = new File(item.getImageFilePath(getActivity()));
        if (file.exists()) {
            uiHandler.sendEmptyMessage(4);
        }

        DownloadFileUtils.restoreDownloadItem(getActivity(), item);
        downloadFab.close(true);
    }

    @OnClick
    public void paste() {
        // The preview is hidden before the clipboard is read, so a failed or empty paste leaves no
        // old post visible.
        imageCard.setVisibility(View.GONE);

        urlInput.setTextColor(getResources().getColor(R.color.black));
        pasteFromClipboard();
    }

    @OnClick
    public void copyAll() {
        // Copies the full caption. The toast appears only while the fragment is attached, because
        // getString needs a context.
        AppUtils.copyToClipboard(getActivity(), "content", item.caption);
        if (isAdded()) {
            Toast.makeText(getActivity(), getString(R.string.toast_has_copy_content), Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick
    public void copyHashtag() {
        // Copies only the hashtag string the parser extracted, not the whole caption.
        AppUtils.copyToClipboard(getActivity(), "hashtags", item.hashTags);
        if (isAdded()) {
            Toast.makeText(getActivity(), getString(R.string.toast_has_copy_hashtags), Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick
    public void tag() {
        if (tagView != null) {
            // Tapping the caption expands it to 100 lines. Message 1 collapses it back to 3 for
            // each new post.
            tagView.setMaxLines(100);
        }
    }

    @OnClick
    public void cancelDownload() {
        // Pauses every FileDownloader task, not just the current item's, then hides the progress
        // row.
        FileDownloader.getImpl().pauseAll();
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected would not be invoked
        // for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears Glide's memory cache of the preview images. Unregistering here pairs with the
        // registration in initData.
        Glide.get(getContext()).clearMemory();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the menu item with id 0, the id that onOptionsItemSelected checks.
        MenuItem settingsItem = menu.add(0, 0, 0, R.string.instagram);
        settingsItem.setIcon(R.drawable.ic_icon_instagram);

        MenuItemCompat.setShowAsAction(settingsItem, MenuItem.SHOW_AS_ACTION_ALWAYS);

        super.onCreateOptionsMenu(menu, inflater);
    }

    private void showHowToImages() {
        if (!isAdded()) {
            return;
        }

        // The image views are looked up through the activity rather than through this fragment's
        // own view lookup.
        final ImageView howTo1 = getActivity().findViewById(R.id.iv_howto1);
        final ImageView howTo1_1 = getActivity().findViewById(R.id.iv_howto1_1);
        final ImageView howTo2 = getActivity().findViewById(R.id.iv_howto2);
        ViewTreeObserver vto = howTo1.getViewTreeObserver();
        // The images load only after the first global layout, when the views have been measured.
        // The listener removes itself first, so the loads run once per call.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    howTo1.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    Glide.with(getContext()).load(R.drawable.howto1_1).into(howTo1);
                    Glide.with(getContext()).load(R.drawable.howto1).into(howTo1_1);
                    Glide.with(getContext()).load(R.drawable.howto2_2).into(howTo2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The shortcode is the last "/" segment before any "?" query, so ".../p/ABC" gives "ABC".
     * Java's split drops trailing empty strings, so ".../p/ABC/?x=1" also gives "ABC". A URL with
     * no "/" is sent whole.
     */
    private void requestMedia(final String url) {
        String[] sl = url.split("\\?")[0].split("/");
        String shortcode = sl[sl.length - 1];

        try {
            Call<String> apiCall = apiService.getArticle(shortcode);
            apiCall.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String result = response.body();
                    Message msg = new Message();
                    msg.obj = url;

                    // A null body, or one of at most 3 characters, counts as a failed lookup.
                    // Message 2 clears the loading state first. A body of exactly "404" then shows
                    // the not-found toast (11), and any other short body shows the network
                    // snackbar (10).
                    if (result == null || result.length() <= 3) {
                        uiHandler.sendEmptyMessage(2);
                        if (TextUtils.equals(response.body(), "404")) {
                            uiHandler.sendEmptyMessage(11);
                        } else {
                            uiHandler.sendEmptyMessage(10);
                        }
                        return;
                    }

                    // The body is parsed inside the callback, and parsing replaces the shared item
                    // before message 1 reads it.
                    boolean succ = parseMedia(url, response.body());
                    if (succ) {
                        uiHandler.sendEmptyMessage(1);
                    } else {
                        uiHandler.sendEmptyMessage(2);
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // A callback that arrives after the fragment is detached is dropped, so it
                    // touches no views.
                    if (!isAdded()) {
                        return;
                    }

                    uiHandler.sendEmptyMessage(2);
                    // A cancelled call is reported with the not-found toast, and any other failure
                    // with the network snackbar that offers a retry.
                    if(call.isCanceled()){
                        uiHandler.sendEmptyMessage(11);
                    }else {
                        uiHandler.sendEmptyMessage(10);
                    }
                }
            });
        } catch (Exception e) {
            // A failure while building or enqueuing the call is shown the same way as an
            // unsupported URL, through message 3.
            Message msg = new Message();
            msg.obj = url;
            msg.what = 3;
            uiHandler.sendMessage(msg);

            e.printStackTrace();
        }
    }

    boolean parseMedia(String url, String html) {
        return doParseMedia(url, html);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HistoryAddEvent historyEvent) {
        // Each progress subscriber returns early until the activity and the progress views exist,
        // since message 12 writes to them.
        if (getActivity() == null || totalTaskView == null || progressLayout == null) {
            return;
        }

        if (historyEvent.history != null) {
            // A new history record reports action 1 with its URL, so the progress row appears only
            // if that URL is the current post.
            postProgress(1, historyEvent.history.getUrl());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UrlEvent urlEvent) {
        // The clipboard is re-read only when the event's URL differs from the post already shown,
        // so the same post is not fetched twice.
        if (!TextUtils.equals(urlEvent.url, item.postUrl)) {
            pasteFromClipboard();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeleteEvent deleteEvent) {
        if (getActivity() == null || totalTaskView == null || progressLayout == null) {
            return;
        }

        // A deleted record reports action 2 with its name, which message 12 compares against the
        // current postUrl.
        postProgress(2, deleteEvent.name);
    }

    /**
     * The lock makes each message carry a single snapshot of the HistoryCache size taken at post
     * time: arg1 is the remaining task count, arg2 is the action (1 added, 2 deleted, 3 finished),
     * and obj is the URL or name.
     */
    private void postProgress(int action, String name) {
        synchronized (this) {
            Message msg = Message.obtain();
            msg.arg1 = HistoryCache.getInstance().size();
            msg.arg2 = action;
            msg.obj = name;
            msg.what = 12;
            uiHandler.sendMessage(msg);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadInfo downloadInfo) {
        String filePath = downloadInfo.title;

        // The file path travels in the title field, and events without a path, or arriving before
        // an item and views exist, are ignored.
        if (TextUtils.isEmpty(filePath) || item == null || getActivity() == null || progressLayout == null) {
            return;
        }

        // A finished download (type -3) updates the task count for any file, before the check that
        // the file belongs to the current post.
        if (downloadInfo.type == -3) {
            postProgress(3, "");
        }

        // Only events whose path equals the current item's image or video path move the progress
        // bar, so other downloads do not change this preview.
        switch (item.getMediaType()) {
            case 0:
                if (filePath.equals(item.getImageFilePath(getActivity()))) {
                    handleDownloadProgress(downloadInfo);
                }

                break;
            case 1:
                if (filePath.equals(item.getVideoFilePath(getActivity()))) {
                    handleDownloadProgress(downloadInfo);
                }

                break;
        }
    }

    public void handleDownloadProgress(DownloadInfo downloadInfo) {
        // Types -3, -2, -1 and 0 return inside the switch. Types 3 and 4 compute a percentage.
        // Types 1, 2, 5 and 6 only reach the visibility check at the end. Any other type returns
        // without change.
        switch (downloadInfo.type) {
            case -3:
                // finished: hide the progress layout and show the saved file
                switch (item.getMediaType()) {
                    case 0:
                        progressLayout.setVisibility(View.GONE);
                        uiHandler.sendEmptyMessage(4);
                        Glide.with(getContext()).load(item.getImageFilePath(getActivity())).into(previewImage);
                        break;
                    case 1:
                        progressLayout.setVisibility(View.GONE);
                        uiHandler.sendEmptyMessage(5);

                        // For a video the preview loads the image file when it exists, and
                        // otherwise falls back to the video file path.
                        File file = new File(item.getImageFilePath(getActivity()));
                        if (file.exists()) {
                            Glide.with(getContext()).load(file).into(previewImage);
                        } else {
                            Glide.with(getContext()).load(item.getVideoFilePath(getActivity())).into(previewImage);
                        }
                        break;
                }
                return;
            case -2:
            case -1:
            case 0:
                progressLayout.setVisibility(View.GONE);
                return;
            case 1:
            case 2:
            case 5:
            case 6:
                break;
            case 3:
            case 4:
                int progress = 0;
                if (downloadInfo.size > 0 && downloadInfo.count > 0) {
                    // Example: 512 of 2048 bytes gives 512 * 100.0 / 2048 = 25%. A size or count
                    // of zero or less leaves the value at 0 and avoids a division by zero.
                    progress = (int) (downloadInfo.count * 100.0 / downloadInfo.size);
                }

                if (progressLayout.getVisibility() == View.GONE
                        || progressLayout.getVisibility() == View.INVISIBLE) {
                    progressLayout.setVisibility(View.VISIBLE);
                }

                switch (item.getMediaType()) {
                    case 0:
                    case 1:
                        progressBar.setProgress(progress);
                        progressText.setText(progress + "%");

                        break;
                }

                break;
            default:
                return;
        }

        // make the progress layout visible again if it was hidden
        if (progressLayout.getVisibility() == View.GONE
                || progressLayout.getVisibility() == View.INVISIBLE) {
            progressLayout.setVisibility(View.VISIBLE);
            // Types 1, 2, 5 and 6 restore a hidden progress row with a percentage from the same
            // calculation, so the row does not reappear showing a stale value.
            int shownProgress = 0;
            if (downloadInfo.size > 0 && downloadInfo.count > 0) {
                shownProgress = (int) (downloadInfo.count * 100.0 / downloadInfo.size);
            }
            progressBar.setProgress(shownProgress);
            progressText.setText(shownProgress + "%");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TitleEvent titleEvent) {
        // A title event carries a URL, and it is fetched only when it differs from the current
        // post.
        if (!TextUtils.equals(titleEvent.title, item.postUrl)) {
            processUrl(titleEvent.title);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HowToEvent event) {
        // The preview is hidden and the how-to card shown in its place.
        imageCard.setVisibility(View.GONE);

        showHowToImages();
        howToCard.setVisibility(View.VISIBLE);
        // After one second the view scrolls to the guide. The offset is 180 when the saved tip is
        // visible and 130 otherwise, both passed through pxToDp.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (savedTipView.getVisibility() == View.VISIBLE) {
                    scrollView.smoothScrollTo(0, AppUtils.pxToDp(getActivity(), 180.0F));
                } else {
                    scrollView.smoothScrollTo(0, AppUtils.pxToDp(getActivity(), 130.0F));
                }
            }
        }, 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OpenInstagramEvent openEvent) {
        // Launches Instagram when its package is installed, and otherwise tells the user it is
        // missing.
        if (AppUtils.isPackageInstalled(getContext(), "com.instagram.android")) {
            AppUtils.launchApp(getContext(), "com.instagram.android");
        } else {
            Toast.makeText(getActivity(), getString(R.string.not_install_instagram_tip), Toast.LENGTH_LONG).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadFailEvent failEvent) {
        if (getActivity() == null || totalTaskView == null || progressLayout == null) {
            return;
        }

        // A failed download reports action 3, which hides the progress row only when no tasks
        // remain.
        postProgress(3, "");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PasteEvent pasteEvent) {
        pasteFromClipboard();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadTypeEvent typeEvent) {
        // Type 0 reuses the image-saved message 4, and any other type the video-saved message 5.
        if (typeEvent.type == 0) {
            uiHandler.sendEmptyMessage(4);
        } else {
            uiHandler.sendEmptyMessage(5);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // 第0个MenuItem
            case 0:
                // Example: the first tap (count 0) shows an interstitial, the second (count 1)
                // opens Instagram, and the third shows the ad again. The count rises on every tap,
                // including when Instagram is missing.
                if (clickCount % 2 == 0) {
                    InterstitialAdManager adManager = new InterstitialAdManager(getActivity());
                    adManager.showAd();
                } else {
                    if (AppUtils.isPackageInstalled(getContext(), "com.instagram.android")) {
                        AppUtils.launchApp(getContext(), "com.instagram.android");
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.not_install_instagram_tip), Toast.LENGTH_LONG).show();
                    }
                }

                clickCount++;

                break;
        }

        return super.onOptionsItemSelected(item);
    }

    class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment is detached are dropped, because every case
            // below reads views or resources.
            if (!isAdded()) {
                return;
            }

            switch (msg.what) {
                case 1:
                    if (!isAdded()) {
                        return;
                    }

                    // On the first launch after a version change, the how-to card was shown by
                    // initData, so the first successful fetch replaces it with the preview.
                    if (savedVersion != AppUtils.getAppVersionCode(getActivity())) { // 读取旧版本
                        howToCard.setVisibility(View.GONE);
                    }

                    savedTipView.setVisibility(View.GONE);

                    imageCard.setVisibility(View.VISIBLE);

                    // The preview is cleared to a transparent drawable first, so the previous
                    // post's image does not show while the new one loads.
                    previewImage.setImageResource(R.drawable.bg_trans);

                    videoLayout.setVisibility(View.GONE);
                    switch (item.getMediaType()) {
                        case 0: // image
                            break;
                        case 1: // video
                            videoLayout.setVisibility(View.VISIBLE);
                            break;
                    }

                    // The menu icon and the share button reflect whether the file is already on
                    // disk, so a post downloaded earlier opens directly in share mode.
                    if (isMediaDownloaded()) {
                        downloadFab.getMenuIconView().setImageResource(R.drawable.ic_share_white_24dp);

                        shareBtn.setVisibility(View.VISIBLE);
                    } else {
                        downloadFab.getMenuIconView().setImageResource(R.drawable.ic_file_download_white_24dp);

                        shareBtn.setVisibility(View.GONE);
                    }

                    // Only the download action matching the media type is offered. Any type other
                    // than 0 is treated as a video here.
                    if (item.getMediaType() == 0) {  // image
                        downloadImageBtn.setVisibility(View.VISIBLE);
                        downloadVideoBtn.setVisibility(View.GONE);
                    } else {
                        downloadImageBtn.setVisibility(View.GONE);
                        downloadVideoBtn.setVisibility(View.VISIBLE);
                    }

                    // show preview image
                    File file = new File(item.getImageFilePath(getActivity()));
                    if (file.exists()) {
                        Glide.with(getActivity()).load(file).into(previewImage);
                    } else {
                        RequestOptions options = new RequestOptions();
                        options.placeholder(R.drawable.bg_trans);
                        options.error(R.drawable.bg_trans);

                        Glide.with(getActivity()).apply(options).load(item.imageUrl).into(previewImage);
                    }

                    copyLayout.setVisibility(View.GONE);

                    tagView.setVisibility(View.GONE);

                    // The caption block and the copy buttons appear only for a non-empty caption,
                    // and the hashtag button also needs non-empty hashTags.
                    if (!TextUtils.isEmpty(item.caption)) {
                        copyLayout.setVisibility(View.VISIBLE);

                        tagView.setVisibility(View.VISIBLE);
                        tagView.setText(item.caption);

                        copyAllBtn.setVisibility(View.VISIBLE);
                        copyHashtagBtn.setVisibility(TextUtils.isEmpty(item.hashTags) ? View.GONE : View.VISIBLE);
                    }

                    hideLoading();
                    scrollToImageDelayed();

                    if (tagView != null) {
                        tagView.setMaxLines(3);
                    }

                    break;
                case 2:
                    // Failure cleanup: the loading and progress views hide, and the last preview
                    // state stays as it was.
                    hideLoading();
                    progressLayout.setVisibility(View.GONE);

                    break;
                case 3:
                    hideLoading();
                    progressLayout.setVisibility(View.GONE);

                    // Marks the URL in red and explains which links are supported. processUrl and
                    // pasteFromClipboard reset the colour to black.
                    urlInput.setTextColor(getContext().getResources().getColor(R.color.red));
                    Toast.makeText(getContext(), getContext().getString(R.string.support_download_from), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    hideLoading();
                    // The progress row and the scroll apply only when the current item is an
                    // image. The saved toast and the share icon appear for any item.
                    if (item.getMediaType() == 0) { // image
                        progressLayout.setVisibility(View.GONE);
                        scrollToImageDelayed();
                    }

                    Toast.makeText(getActivity(), getActivity().getString(R.string.toast_img_save_finish), Toast.LENGTH_SHORT).show();

                    downloadFab.getMenuIconView().setImageResource(R.drawable.ic_share_white_24dp);
                    shareBtn.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    hideLoading();
                    // Mirrors case 4 for videos: the row is hidden only when the current item is a
                    // video.
                    if (item.getMediaType() == 1) { // video
                        progressLayout.setVisibility(View.GONE);
                        scrollToImageDelayed();
                    }

                    Toast.makeText(getActivity(), getActivity().getString(R.string.toast_video_save_finish), Toast.LENGTH_SHORT).show();

                    downloadFab.getMenuIconView().setImageResource(R.drawable.ic_share_white_24dp);

                    shareBtn.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    urlInput.clearFocus();
                    // Clears focus so the text field does not pull the scroll back, then scrolls
                    // by the pxToDp value of 146.
                    scrollView.smoothScrollTo(0, AppUtils.pxToDp(getContext(), 146.0F));
                    break;
                case 10:
                    try {
                        Snackbar snackbar = Snackbar
                                .make(checkUrlView, getContext().getResources().getString(R.string.toast_network_error), Snackbar.LENGTH_LONG);
                        // Retry re-reads the clipboard rather than reusing the text typed in the
                        // field.
                        snackbar.setAction(getContext().getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pasteFromClipboard();
                            }
                        });
                        snackbar.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 11:
                    Toast.makeText(getActivity(), getActivity().getString(R.string.toast_404), Toast.LENGTH_LONG).show();
                    break;
                case 12:
                    if (progressLayout == null || progressBar == null
                            || progressText == null || totalTaskView == null) {
                        return;
                    }

                    // arg1 is the HistoryCache size captured when postProgress ran, and it is
                    // shown as the number of tasks left.
                    int size = msg.arg1;

                    switch (msg.arg2) {
                        case 1: // 添加一个记录
                            if (size == 0) {
                                progressLayout.setVisibility(View.GONE);
                            } else {
                                // The row is shown and reset to 0% only when the added record is
                                // the current post. Records for other posts leave it alone.
                                if (msg.obj != null && msg.obj.toString().equals(item.postUrl)) {
                                    progressLayout.setVisibility(View.VISIBLE);
                                    progressBar.setProgress(0);
                                    progressText.setText("0%");

                                    totalTaskView.setText(getContext().getString(R.string.number_of_left, size));
                                }
                            }
                            return;
                        case 2: // 删除一个记录
                            // The row hides when the deleted record is the current post, and the
                            // remaining count is still updated for any other deletion.
                            if (msg.obj != null && msg.obj.toString().equals(item.postUrl)) {
                                progressLayout.setVisibility(View.GONE);
                            }

                            if (size == 0) {
                                progressLayout.setVisibility(View.GONE);
                            } else {
                                totalTaskView.setText(getContext().getString(R.string.number_of_left, size));
                            }
                            break;
                        case 3: // 完成一个任务
                            break;
                        default:
                            return;
                    }

                    // Reached only after actions 2 and 3: once no tasks remain, the progress row
                    // is hidden.
                    if (size == 0) {
                        progressLayout.setVisibility(View.GONE);
                    }

                    break;
            }
        }
    }
}
