/*
 * Binds a DownloaderFragment's views and click handlers to a layout. The constructor looks up each
 * required view in the source view and stores four of them into the fragment's fields. It also
 * attaches a debouncing click listener to eleven views, and each listener forwards to the matching
 * fragment method. Every clicked view is also kept in a field of this binding so unbind can later
 * detach its listener. unbind may run only once after construction; a second call throws
 * IllegalStateException.
 */
package com.jaltavik.instagramsaver.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.video.insta.downloader.R;

public class DownloaderFragment_ViewBinding implements Unbinder {
  private DownloaderFragment target;

  /**
   * These fields hold only the views that get click listeners, separate from the fragment's own
   * fields, so unbind can clear each listener.
   */
  private View downloadImageView;

  private View downloadVideoView;

  private View shareView;

  private View imageView;

  private View checkView;

  private View repostView;

  private View pasteView;

  private View copyAllView;

  private View copyHashtagView;

  private View tagView;

  private View cancelView;

  public DownloaderFragment_ViewBinding(final DownloaderFragment target, View source) {
    // target stays set until unbind, which treats a null target as proof that unbinding already
    // happened.
    this.target = target;

    // Utils.findRequiredView resolves the id in source; the quoted text names the field or method,
    // for use in the message when the lookup fails.
    target.downloadFab = Utils.findRequiredViewAsType(source, R.id.menuFAB, "field 'downloadFab'", FloatingActionMenu.class);
    // view is reused for every lookup. For a view that is both a fragment field and a click
    // target, the same found view is cast, stored and then wired.
    View view;
    view = Utils.findRequiredView(source, R.id.downloadImage, "field 'downloadImageBtn' and method 'downloadImage'");
    // castView fails with the quoted message if the view found under this id is not a
    // FloatingActionButton.
    target.downloadImageBtn = Utils.castView(view, R.id.downloadImage, "field 'downloadImageBtn'", FloatingActionButton.class);
    downloadImageView = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap does not run
    // downloadImage twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.downloadImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.downloadVideo, "field 'downloadVideoBtn' and method 'downloadVideo'");
    target.downloadVideoBtn = Utils.castView(view, R.id.downloadVideo, "field 'downloadVideoBtn'", FloatingActionButton.class);
    downloadVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.downloadVideo();
      }
    });
    view = Utils.findRequiredView(source, R.id.share, "field 'shareBtn' and method 'share'");
    target.shareBtn = Utils.castView(view, R.id.share, "field 'shareBtn'", FloatingActionButton.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share();
      }
    });
    // This id comes from another package's R class rather than the app's own. The view is only a
    // click target, so no fragment field is set.
    view = Utils.findRequiredView(source, com.facebook.ads.R.id.image, "method 'previewClick'");
    imageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.previewClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.check, "method 'checkBtnClicked'");
    checkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checkBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.repost, "method 'repost'");
    repostView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.repost();
      }
    });
    view = Utils.findRequiredView(source, R.id.paste, "method 'paste'");
    pasteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.paste();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_copy_all, "method 'copyAll'");
    copyAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.copyAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_copy_hashtag, "method 'copyHashtag'");
    copyHashtagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.copyHashtag();
      }
    });
    view = Utils.findRequiredView(source, R.id.tag, "method 'tag'");
    tagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tag();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'cancelDownload'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelDownload();
      }
    });
  }

  @Override
  public void unbind() {
    // Copying target into a local before nulling the field lets the lines below still clear the
    // fragment's fields, while any later unbind call finds null and throws.
    DownloaderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields drops its references to views of a layout that may be
    // torn down.
    target.downloadFab = null;
    target.downloadImageBtn = null;
    target.downloadVideoBtn = null;
    target.shareBtn = null;

    // Each listener is removed before its view reference is dropped, because the anonymous
    // listeners capture the fragment and would otherwise stay reachable through the views.
    downloadImageView.setOnClickListener(null);
    downloadImageView = null;
    downloadVideoView.setOnClickListener(null);
    downloadVideoView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    imageView.setOnClickListener(null);
    imageView = null;
    checkView.setOnClickListener(null);
    checkView = null;
    repostView.setOnClickListener(null);
    repostView = null;
    pasteView.setOnClickListener(null);
    pasteView = null;
    copyAllView.setOnClickListener(null);
    copyAllView = null;
    copyHashtagView.setOnClickListener(null);
    copyHashtagView = null;
    tagView.setOnClickListener(null);
    tagView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
