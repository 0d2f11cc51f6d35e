/*
 * Shows one item as a zoomable image. After the base setup has read the item, it loads the saved
 * file with Glide when that file exists, and otherwise falls back to remote URLs chosen by the
 * item's type. When the screen is destroyed it drops the view and clears Glide's memory cache.
 */
package com.jaltavik.instagramsaver.activity;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.jaltavik.instagramsaver.common.ZoomImageView;
import com.video.insta.downloader.R;

import java.io.File;

public class ImagePreActivity extends BasePreActivity {

    private ZoomImageView imageView;

    @Override public int getLayoutId() {
        return R.layout.activity_image_pre;
    }

    @Override public void findViews() {
        imageView = (ZoomImageView) findViewById(R.id.iv_zoom);
    }

    @Override public void setup() {
        super.setup();
        if (fileInfo != null) {
            File file = new File(fileInfo.getFilePath());
            // A copy saved on disk is used before any network URL.
            if (file.exists()) {
                Glide.with(this).load(fileInfo.getFilePath()).into(imageView);
            } else {
                // Type 0 loads the image url first; types 0 and 3 then load the url, other types show nothing.
                switch (fileInfo.getType()) {
                    case 0:
                        Glide.with(this).load(fileInfo.getImageUrl()).into(imageView);
                        break;
                    case 3:
                        break;
                    default:
                        return;
                }
                Glide.with(this).load(fileInfo.getUrl()).into(imageView);
            }
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        imageView = null;
        // Clearing Glide's in-memory cache and asking for a garbage collection releases the
        // decoded images this screen held.
        Glide.get((Context) this).clearMemory();
        System.gc();
    }
}
