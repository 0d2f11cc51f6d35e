/*
 * Shared base for the preview screens of one downloaded item. It sets up a toolbar with only a
 * back arrow, reads the FileInfo passed in the intent under "fileInfo", and routes the preview
 * menu's actions to that item. setup runs initViews first, so subclasses that call super.setup()
 * find fileInfo already read, or the activity already finishing. The menu copies the caption or
 * hashtags, deletes the download, reposts it or shares it. A flag set when the menu opens makes
 * the options menu rebuild once the panel closes.
 */
package com.jaltavik.instagramsaver.activity;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.facebook.ads.R;
import com.jaltavik.instagramsaver.base.BaseActivity;

import unnamed.AppUtils;
import unnamed.DownloadFileUtils;
import unnamed.FileInfo;

public abstract class BasePreActivity extends BaseActivity {

    /**
     * Item being previewed, taken from the "fileInfo" intent extra; it stays null when the extra
     * is missing.
     */
    public FileInfo fileInfo;

    /**
     * True from onMenuOpened until the next close of the action bar panel; it tells onPanelClosed
     * to rebuild the menu once.
     */
    private boolean menuOpened;

    public void initViews() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        // Blank title, so the toolbar shows only the back arrow and the menu.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(com.video.insta.downloader.R.drawable.black));
        fileInfo = (FileInfo) getIntent().getSerializableExtra("fileInfo");
        // With no item there is nothing to preview, so the screen closes. Control still returns to
        // the caller, which is why subclass setup code checks fileInfo for null.
        if (fileInfo == null) {
            finish();
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.video.insta.downloader.R.menu.menu_preview, menu);
        return true;
    }

    @Override public void setup() {
        initViews();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                break;
            }
            case com.video.insta.downloader.R.id.action_copy_all:
                // An empty or null caption copies nothing and, unlike the hashtags action, shows
                // no toast.
                if (!TextUtils.isEmpty(fileInfo.getCaption())) {
                    AppUtils.copyToClipboard(this, "title", fileInfo.getCaption());
                    Toast.makeText(this, getString(com.video.insta.downloader.R.string.toast_has_copy_content), Toast.LENGTH_SHORT).show();
                }
                break;
            case com.video.insta.downloader.R.id.action_copy_tags:
                // The hashtags action copies the hashtags as they stand; an empty value shows the
                // no-hashtags toast instead.
                if (!TextUtils.isEmpty(fileInfo.getHashTags())) {
                    AppUtils.copyToClipboard(this, "hashtags", fileInfo.getHashTags());
                    Toast.makeText(this, getString(com.video.insta.downloader.R.string.toast_has_copy_hashtags), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getString(com.video.insta.downloader.R.string.toast_no_hashtags), Toast.LENGTH_SHORT).show();
                }
                break;
            case com.video.insta.downloader.R.id.action_delete:
                // The download is deleted first and then the screen closes, so the preview does
                // not stay open on a removed file.
                DownloadFileUtils.deleteDownload(this, fileInfo);
                finish();
                break;
            case com.video.insta.downloader.R.id.action_repost:
                // The third argument is true for types 1 and 2, the types the video preview plays;
                // every other type is passed as false.
                AppUtils.shareToInstagramApp(this, fileInfo.getFilePath(), fileInfo.getType() == 1 || fileInfo.getType() == 2);
                break;
            case com.video.insta.downloader.R.id.action_share:
                AppUtils.shareFile(this, fileInfo.getFilePath(), fileInfo.getType());
                break;
        }
        // Every case falls through to here, so the return value comes from the superclass even for
        // items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override public void onPanelClosed(int featureId, Menu menu) {
        super.onPanelClosed(featureId, menu);
        // 108 is AppCompat's support action bar feature id
        if (featureId == 108 && menu != null) {
            if (menuOpened) {
                // The menu is rebuilt only for a close that follows an open; clearing the flag
                // keeps later closes from rebuilding it again.
                invalidateOptionsMenu();
                menuOpened = false;
            }
        }
    }

    @Override public boolean onMenuOpened(int featureId, Menu menu) {
        menuOpened = true;
        return super.onMenuOpened(featureId, menu);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }
}
