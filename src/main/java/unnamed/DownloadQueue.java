/*
 * Fetches post pages for supported urls and turns each one into a saved history entry and started
 * file downloads. At most three urls are in flight in writeUrls; further urls wait in waitingUrls
 * until a response or a non-cancelled failure frees a slot, and startNextDownloads then moves
 * waiting urls across. Each response is parsed into the shared currentItem, which is saved to
 * history and handed to DownloadFileUtils.restoreDownloadItem to start the image and video
 * downloads.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.video.insta.downloader.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadQueue {
    private ApiService apiService;
    private DownloadItem currentItem;
    private String currentUrl = "";
    private Context context;
    private final int maxConcurrent = 3;
    /**
     * Maps each url whose fetch returned a non-empty body to its PendingRequest.
     */
    private Map results;
    private String sourceUrl = "";
    /**
     * waitingUrls and writeUrls use the url as both key and value, so a url enqueued twice is held
     * once per map.
     */
    private Map waitingUrls;
    private Map writeUrls;

    public DownloadQueue(Context context, String sourceUrl) {
        this.waitingUrls = new HashMap();
        this.writeUrls = new HashMap();
        this.results = new HashMap();
        this.context = context;
        this.sourceUrl = sourceUrl;
        initApi();
    }

    // moves waiting urls into the free download slots
    private void startNextDownloads() {
        int available;
        // With one url in flight, available is 2, so up to two waiting urls move over. They are
        // taken in HashMap key order, not arrival order.
        if (this.writeUrls.size() < 3) {
            available = 3 - this.writeUrls.size();
        } else {
            available = 0;
        }
        ArrayList keyList = new ArrayList();
        for (Object url : this.waitingUrls.keySet()) {
            keyList.add(url);
            available--;
            if (available == 0) {
                break;
            }
        }
        // Urls are collected first and moved after the loop, because removing from waitingUrls
        // while iterating its keySet would throw ConcurrentModificationException.
        for (Object url2 : keyList) {
            fetchVideo((String) url2);
            this.writeUrls.put(url2, url2);
            this.waitingUrls.remove(url2);
        }
    }

    public void enqueue(String url) {
        if (AppUtils.isSupportedUrl(url)) {
            // Unsupported urls are dropped silently; a supported one starts at once if fewer than
            // three are in flight, otherwise it waits.
            if (this.writeUrls.size() < 3) {
                this.writeUrls.put(url, url);
                fetchVideo(url);
                return;
            }
            this.waitingUrls.put(url, url);
        }
    }

    private void fetchVideo(final String url) {
        // The post id is the last path segment before any "?" query.
        String[] pres = url.split("\\?")[0].split("/");
        String postID = pres[pres.length - 1];
        this.apiService.getArticle(postID).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String value = response.body();
                if (!TextUtils.isEmpty(value)) {
                    PendingRequest pendingRequest = (PendingRequest) DownloadQueue.this.results.get(url);
                    if (pendingRequest == null) {
                        pendingRequest = new PendingRequest();
                        pendingRequest.url = url;
                        DownloadQueue.this.results.put(url, pendingRequest);
                    }
                    if (DownloadQueue.this.parseResponse(url, value)) {
                        HistoryManager.getInstance(DownloadQueue.this.context).saveHistory(DownloadQueue.this.context, DownloadQueue.this.currentItem);
                    }
                }
                // The slot is freed whether or not the body parsed, and then the next waiting urls
                // start.
                DownloadQueue.this.writeUrls.remove(url);
                DownloadFileUtils.restoreDownloadItem(DownloadQueue.this.context, DownloadQueue.this.currentItem);
                DownloadQueue.this.startNextDownloads();
            }

            @Override
            public void onFailure(Call<String> call, Throwable error) {
                // A cancelled call only shows the toast_404 message; other failures free the slot
                // and start waiting urls.
                if (call.isCanceled()) {
                    Toast.makeText(DownloadQueue.this.context, DownloadQueue.this.context.getString(R.string.toast_404), Toast.LENGTH_LONG).show();
                } else {
                    DownloadQueue.this.writeUrls.remove(url);
                    DownloadQueue.this.startNextDownloads();
                }
            }
        });
    }

    private void initApi() {
        this.apiService = ApiFactory.getInstagramClient().create(ApiService.class);
    }

    private boolean parseResponse(String url, String html) {
        boolean retVal = false;
        try {
            MediaParser parser = new MediaParser(url, html);
            this.currentItem = null;
            this.currentItem = new DownloadItem();
            // If parse throws, currentItem stays the empty DownloadItem made just before, whose
            // null imageUrl makes restoreDownloadItem do nothing.
            this.currentItem = parser.parse();
            // Success needs a non-null item with an image url, since restoreDownloadItem does
            // nothing without one.
            if (this.currentItem != null && !TextUtils.isEmpty(this.currentItem.imageUrl)) {
                retVal = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retVal;
    }
}
