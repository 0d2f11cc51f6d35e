/*
 * Background service that watches the clipboard and shows a small floating icon over other apps
 * while the foreground package is one AppUtils accepts. New clipboard text that is a supported URL
 * with no history entry is queued with DownloadQueue; the same happens when the history lookup
 * throws. Queuing also starts a polling loop on MessageHandler, where message 2 reads the
 * foreground package each second and posts 0 to show the overlay or 1 to hide it and stop polling.
 * Tapping the icon opens MainTabActivity and posts IndexEvent(0), and a touch outside the overlay
 * hides it. A wake lock is held from onCreate until onDestroy, which also starts the service
 * again.
 */
package com.jaltavik.instagramsaver.service;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaltavik.instagramsaver.MainTabActivity;
import com.jaltavik.instagramsaver.vo.HistoryVo;
import com.video.insta.downloader.R;

import io.realm.RealmResults;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import unnamed.AppUtils;
import unnamed.DownloadQueue;
import unnamed.HistoryManager;
import unnamed.IndexEvent;

public class FloatWindowService extends Service {
    private LinearLayout layout;
    private DownloadQueue historyTask;
    private UsageStatsManager usageStatsManager;
    private long startTime;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private ImageView floatIcon;
    public static boolean activityStat = true;
    public static boolean clickedFromFloat;
    public static ClipboardManager clipboardManager;
    public static ClipboardManager.OnPrimaryClipChangedListener clipListener;
    private final int shownState = 1;
    private final int checkingState = 2;
    private final int hiddenState = 0;
    private final int idleState = 0;
    private final int activeState = 1;
    private final int inactiveState = 0;
    private Handler messageHandler = new MessageHandler();
    /**
     * When above zero, retryCount lets a "non" reading retry after one second instead of hiding
     * the icon; it is set back to 0 once a supported package is seen.
     */
    private int retryCount = 0;
    /**
     * checking is true while the message-2 polling loop runs, and it stops the clipboard listener
     * from starting a second loop.
     */
    private boolean checking = false;
    /**
     * showFloatWindow adds the overlay only when windowState is not hiddenState and then sets it
     * to hiddenState. hideFloatWindow acts only when it is hiddenState and sets it back to
     * shownState, so the two alternate and a repeated show or hide is ignored.
     */
    private int windowState = shownState;
    private PowerManager.WakeLock wakeLock;
    private PowerManager powerManager;

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            usageStatsManager = (UsageStatsManager) getSystemService("usagestats");
        }
        clipboardManager = (ClipboardManager) getSystemService("clipboard");
        // startTime is fixed here, so every usage query in getRecentUsedPackage spans from ten
        // seconds before creation up to now.
        startTime = System.currentTimeMillis() - 10000L;
        clipListener = new ClipChangeListener();
        // The listener is registered once per service instance and removed in onDestroy.
        clipboardManager.addPrimaryClipChangedListener(clipListener);
        powerManager = (PowerManager) getSystemService("power");
        wakeLock = this.powerManager.newWakeLock(1, "instaget_background_run");
        // The wake lock is acquired with no timeout and is held until onDestroy releases it.
        this.wakeLock.acquire();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // START_STICKY asks the system to recreate the service after it is killed; the intent
        // itself is not read.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service accepts no bindings.
        return null;
    }

    /**
     * The icon only fades here; the overlay window is removed from the window manager when the
     * fade-out ends.
     */
    private void hideFloatWindow() {
        if (windowState != hiddenState) {
            return;
        }
        if (layout != null) {
            windowState = shownState;
            animateFadeOut(floatIcon);
        }
    }

    /**
     * Created on the thread that builds the service, this handler runs all overlay changes there:
     * message 0 shows the icon, 1 hides it, and 2 is one step of the polling loop, which re-posts
     * itself after 1000 ms while checking stays true.
     */
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    showFloatWindow();
                    break;
                case 1:
                    hideFloatWindow();
                    break;
                case 2:
                    if (checking) {
                        String packageName = "non";
                        // Below Lollipop AppUtils reads the package. Above Lollipop, and on
                        // release 5.0.2, the usage-stats query is used, and other 5.0 releases
                        // scan the running processes.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            packageName = AppUtils.getForegroundPackage(FloatWindowService.this);
                        } else if (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP) {
                            packageName = getRecentUsedPackage();
                        } else {
                            if (TextUtils.equals(Build.VERSION.RELEASE, "5.0.2")) {
                                packageName = getRecentUsedPackage();
                            } else {
                                packageName = getForegroundPackage();
                            }
                        }
                        // A "non" reading means no package could be determined; while retryCount
                        // is positive it retries after a second and leaves the overlay as it is.
                        if (TextUtils.equals("non", packageName) && retryCount > 0) {
                            messageHandler.sendEmptyMessageDelayed(2, 1000L);
                            retryCount--;
                            return;
                        }
                        // A supported package shows the icon and keeps polling. Any other package
                        // hides the icon and clears checking, so the re-post below is skipped and
                        // the loop ends.
                        if (AppUtils.isSupportedPackage(packageName)) {
                            messageHandler.sendEmptyMessage(0);
                            retryCount = 0;
                        } else {
                            messageHandler.sendEmptyMessage(1);
                            checking = false;
                        }

                        if (checking) {
                            messageHandler.sendEmptyMessageDelayed(2, 1000L);
                        }
                    }
                    break;
            }
        }
    }

    private void showFloatWindow() {
        if (windowState != FloatWindowService.this.hiddenState) {
            windowState = hiddenState;
            // Fresh LayoutParams and a freshly inflated layout are built on every show; an older
            // layout still fading out is removed by its own fade-out callback.
            layoutParams = new WindowManager.LayoutParams();
            windowManager = (WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE);
            //check android 7.0
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            } else {
                if (Build.VERSION.SDK_INT >= 19) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                } else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                }
            }
            layoutParams.format = PixelFormat.RGBA_8888;
            // FLAG_NOT_FOCUSABLE leaves key input with the app underneath.
            // FLAG_WATCH_OUTSIDE_TOUCH delivers ACTION_OUTSIDE for taps elsewhere, which the touch
            // listener below uses to hide the icon.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // With zero x and y offsets, the overlay sits flush in the bottom-right corner of the
            // screen.
            layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            layoutParams.x = 0;
            layoutParams.y = 0;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            layout = (LinearLayout)
                    LayoutInflater.from(getApplication()).inflate(R.layout.float_layout, null);

            windowManager.addView(layout, layoutParams);
            floatIcon = (ImageView) layout.findViewById(R.id.float_id);
            layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            floatIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The static flag records that the activity was opened from the icon.
                    // SINGLE_TOP reuses the activity if it is already on top, and NEW_TASK is
                    // required to start an activity from a service.
                    clickedFromFloat = true;
                    Intent intent = new Intent(FloatWindowService.this, MainTabActivity.class);
                    intent.putExtra("from", "service");
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    EventBus.getDefault().post(new IndexEvent(0));
                }
            });
            layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A tap outside the overlay ends polling before hiding, so the loop does not
                    // show the icon again a second later.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        checking = false;
                        messageHandler.sendEmptyMessage(1);
                    }
                    // Returning false leaves the event unconsumed, so the icon's own click
                    // handling still works.
                    return false;
                }
            });
            // The icon starts invisible, then after 300 ms becomes visible and slides in from the
            // right.
            floatIcon.setVisibility(View.INVISIBLE);
            layout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    floatIcon.setVisibility(View.VISIBLE);
                    animateSlideIn(floatIcon);
                }
            }, 300L);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending show, hide and poll messages are dropped so none of them runs after the service
        // is gone.
        messageHandler.removeCallbacksAndMessages(null);
        if (layout != null) {
            windowManager.removeView(layout);
        }
        if (clipboardManager != null) {
            if (clipListener != null) {
                clipboardManager.removePrimaryClipChangedListener(clipListener);
            }
        }
        if (wakeLock != null) {
            this.wakeLock.release();
            this.wakeLock = null;
        }
        this.powerManager = null;
        // Starting the service from its own onDestroy brings it back right after it is destroyed.
        startService(new Intent(this, FloatWindowService.class));
    }

    class ClipChangeListener implements ClipboardManager.OnPrimaryClipChangedListener {

        @Override
        public void onPrimaryClipChanged() {
            Log.e("--activity stat=", "" + activityStat);
            String shareUrl = AppUtils.readClipboardText(FloatWindowService.this);
            try {
                // Only a supported URL with no stored history entry starts polling and gets
                // queued; a URL already in history is ignored.
                RealmResults<HistoryVo> histories = HistoryManager.getInstance(FloatWindowService.this.getApplication()).queryByUrl(null, shareUrl);
                if (AppUtils.isSupportedUrl(shareUrl)) {
                    if (histories == null || histories.size() == 0) {
                        if (!checking) {
                            checking = true;
                            messageHandler.sendEmptyMessage(2);
                        }
                        historyTask = new DownloadQueue(FloatWindowService.this, shareUrl);
                        historyTask.enqueue(shareUrl);
                    }
                }
            } catch (Exception e) {
                // If the history lookup throws, the URL is queued anyway, without the
                // supported-URL check.
                e.printStackTrace();
                if (!checking) {
                    checking = true;
                    messageHandler.sendEmptyMessage(2);
                }
                historyTask = new DownloadQueue(FloatWindowService.this, shareUrl);
                historyTask.enqueue(shareUrl);
            }

        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private String getRecentUsedPackage() {
        if (usageStatsManager != null) {
            // The results are sorted newest first by last-used time, and entries with a zero time
            // are skipped.
            List stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, this.startTime, System.currentTimeMillis());
            Collections.sort(stats, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareByLastUsed((UsageStats) lhs, (UsageStats) rhs);
                }

                public int compareByLastUsed(UsageStats lhs, UsageStats rhs) {
                    // Comparing rhs to lhs, rather than lhs to rhs, puts larger last-used times
                    // first.
                    return Long.compare(rhs.getLastTimeUsed(), lhs.getLastTimeUsed());
                }
            });
            Iterator it = stats.iterator();
            while (it.hasNext()) {
                UsageStats usageStats = (UsageStats) it.next();
                if (usageStats.getLastTimeUsed() != 0) {
                    return usageStats.getPackageName();
                }
            }
        }
        return "non";
    }

    /**
     * Returns one of two hard-coded package names if a foreground process contains it, else "non";
     * any other foreground package is reported as "non".
     */
    private String getForegroundPackage() {
        ActivityManager activityManager = (ActivityManager) getSystemService("activity");
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : activityManager.getRunningAppProcesses()) {
            // Only foreground processes' packages are checked against the two known apps.
            if (!(runningAppProcessInfo == null || runningAppProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)) {
                for (String packageName : runningAppProcessInfo.pkgList) {
                    if (TextUtils.equals(packageName, "com.instagram.android")) {
                        return "com.instagram.android";
                    }
                    if (TextUtils.equals(packageName, "co.vine.android")) {
                        return "co.vine.android";
                    }
                }
            }
        }
        return "non";
    }

    private void animateSlideIn(View view) {
        // Slides in from 100 dp to the right to 0.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", new float[]{AppUtils.dpToPx(this, 100.0F), 0f});
        // The slide takes 500 ms, with the 300 ms delay before it set in showFloatWindow.
        animator.setDuration(500L);
        animator.start();
    }

    private void animateFadeOut(final View viewToAnimate) {
        // The window that fades is kept, so an icon shown again before the fade ends stays.
        final LinearLayout fadingLayout = layout;
        ObjectAnimator animator = ObjectAnimator.ofFloat(viewToAnimate, "alpha", new float[]{1.0f, 0.0f});
        animator.setDuration(500L);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                try {
                    // A failing removeView is caught and printed so the animation callback never
                    // throws. layout is cleared only if it still refers to this window.
                    windowManager.removeView(fadingLayout);
                    if (layout == fadingLayout) {
                        layout = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }
        });
    }
}
