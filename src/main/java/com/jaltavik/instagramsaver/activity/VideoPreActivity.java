/*
 * Plays one downloaded item as video. setup runs the base setup and then chooses a URI: the saved
 * file when it exists, otherwise a remote URL picked by type. It then attaches a MediaController
 * and listeners, starts playback and raises a play counter kept in AppPrefs. Playback pauses in
 * onPause. onDestroy calls release, which drops the view and controller and marks the activity
 * released. A player error shows a toast and closes the screen.
 */
package com.jaltavik.instagramsaver.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;

import com.jaltavik.instagramsaver.common.MyVideoView;
import com.video.insta.downloader.R;

import java.io.File;

import unnamed.AppPrefs;

public class VideoPreActivity extends BasePreActivity {

    private MyVideoView videoView;
    private MediaController mediaController;
    private LinearLayout controlsLayout;
    private final int startPosition = 0;
    /**
     * Set to 1 once playback reaches the end.
     */
    private int completionState;
    private boolean ready = false;
    private Handler errorHandler;
    public static int playCount = 0;
    /**
     * Set true by release when the activity is destroyed.
     */
    public boolean released;

    public VideoPreActivity() {
        errorHandler = new PlaybackHandler();
        released = false;
    }

    @Override public int getLayoutId() {
        return R.layout.activity_video_pre;
    }

    @Override public void findViews() {
        videoView = (MyVideoView) findViewById(R.id.video);
    }

    @Override public void setup() {
        super.setup();
        Uri uri = null;
        if (fileInfo != null) {
            File file = new File(fileInfo.getFilePath());
            if (!file.exists()) {
                // Type 1 plays its video URL and type 2 its plain URL; any other type leaves uri
                // null.
                switch (fileInfo.getType()) {
                    case 1: {
                        uri = Uri.parse(fileInfo.getVideoUrl());
                        break;
                    }
                    case 2: {
                        uri = Uri.parse(fileInfo.getUrl());
                        break;
                    }
                }
            } else {
                // The local file's absolute path is used directly as the URI.
                uri = Uri.parse(file.getAbsolutePath());
            }

            mediaController = new MediaController(this);
            videoView.setMediaController(mediaController);
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // On completion the player is stopped, resumed and seeked to 1 ms, so the
                    // video is loaded again at its start, ready to replay.
                    videoView.stopPlayback();
                    videoView.resume();
                    videoView.seekTo(1);
                    completionState = 1;
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    Toast.makeText(VideoPreActivity.this, getString(R.string.toast_cant_play_video), Toast.LENGTH_LONG).show();
                    finish();
                    return false;
                }
            });
            try {
                // Starting playback and updating the counter share this try block, so an exception
                // here skips the count and is only logged.
                videoView.setVideoURI(uri);
                videoView.start();
                videoView.requestFocus();
                int i = AppPrefs.getInstance(this).getPlayCount();
                // The count grows only while it is 8 or less. For example, a stored 8 becomes 9,
                // and after that the check fails, so the count stays at 9. onPlayCountUpdated runs
                // after each increment.
                if (i <= 8) {
                    AppPrefs.getInstance(this).setPlayCount(++i);
                    AppPrefs.getInstance(this).onPlayCountUpdated(this);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override protected void onResume() {
        super.onResume();
    }

    @Override protected void onPause() {
        super.onPause();
        // Playback is paused when the screen is left; onResume does not start it again.
        if (videoView.canPause()) {
            videoView.pause();
        }
    }

    private void hideControls() {
        controlsLayout.setVisibility(View.GONE);
    }

    @Override protected void onDestroy() {
        release();
        super.onDestroy();
    }

    public void release() {
        released = true;
        // Clearing these references lets the view and controller be collected once the activity is
        // gone.
        videoView = null;
        mediaController = null;
    }

    class PlaybackHandler extends Handler {

        /**
         * Only what == 0 is handled: it hides the controls and builds the can't-play toast.
         */
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: { // error
                    hideControls();
                    Toast.makeText(VideoPreActivity.this, getString(R.string.toast_cant_play_video), 1);
                    break;
                }
            }

        }

    }

}
