/*
 * Main screen that hosts three ViewPager pages (download, history, images) under a navigation
 * drawer and talks to the rest of the app through EventBus. setup posts a delayed message that
 * reaches checkOverlayPermission, which asks for overlay permission where needed and then
 * startFloatWindow, which may prompt for usage access and starts FloatWindowService. A clipboard
 * listener posts a UrlEvent for supported links not yet in history, onResume posts a TitleEvent
 * for a shared URL, and PositionEvent and IndexEvent switch pages. setup also registers with
 * EventBus, sets static flags shared with FloatWindowService and takes a wake lock, and onDestroy
 * undoes each of these.
 */
package com.jaltavik.instagramsaver;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavik.instagramsaver.activity.VideoPreActivity;
import com.jaltavik.instagramsaver.base.BaseActivity;
import com.jaltavik.instagramsaver.fragments.DownloaderFragment;
import com.jaltavik.instagramsaver.service.FloatWindowService;
import com.jaltavik.instagramsaver.vo.HistoryVo;
import com.video.insta.downloader.R;

import io.realm.RealmResults;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppUtils;
import unnamed.DownloadCompleteEvent;
import unnamed.FeedbackHelper;
import unnamed.FinishedFragment;
import unnamed.HistoryManager;
import unnamed.HowToEvent;
import unnamed.ImageFragment;
import unnamed.IndexEvent;
import unnamed.LinkOpener;
import unnamed.PopupDialog;
import unnamed.PositionEvent;
import unnamed.RateDialog;
import unnamed.RatePrefs;
import unnamed.RatePrompter;
import unnamed.TitleEvent;
import unnamed.TabPagerAdapter;
import unnamed.UrlEvent;

public class MainTabActivity extends BaseActivity {
    private DrawerLayout drawerLayout;

    private ViewPager viewPager;

    /**
     * Kept so onDestroy can remove the same listener instance from the clipboard service.
     */
    private ClipboardManager.OnPrimaryClipChangedListener clipListener;

    private FinishedFragment historyFragment;

    private ImageFragment imageFragment;

    /**
     * Created in setup before the float-window message is sent; startFloatWindow reads
     * isPermissionBadgeEnabled from it, so it must be set first.
     */
    private RatePrefs permissionChecker;

    private PowerManager powerManager;

    /**
     * Partial wake lock taken in setup with no timeout and held until onDestroy releases it.
     */
    private PowerManager.WakeLock wakeLock;

    private DownloaderFragment downloaderFragment;

    /**
     * Public static flag; within this class it is only ever set to false, in onDestroy.
     */
    public static boolean isRunning = false;

    private final int initialTab = 0;

    private final int initialPage = 0;

    private ArrayList<Fragment> fragments = new ArrayList<>();

    public MainTabActivity() {
        super();
    }

    /**
     * From API 23 (above LOLLIPOP_MR1) overlay permission is granted at runtime: without it the
     * system settings page for this package opens with request code 5, and onActivityResult starts
     * the float window if the user granted it. Older versions go straight to startFloatWindow.
     */
    public void checkOverlayPermission() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (!Settings.canDrawOverlays(this)) {
                // 没有浮窗权限，申请权限
                Intent requestPermission = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(requestPermission, 5);
            } else {
                // 已经获得浮窗权限，启动服务
                startFloatWindow();
            }
        } else {
            // Android 6.0之前默认获得浮窗权限，启动服务
            startFloatWindow();
        }
    }

    /**
     * Gates startFloatWindow; when false, neither the usage-access popup nor the service start
     * happens.
     */
    private boolean guideEnabled = true;

    // 启动浮窗服务
    private void startFloatWindow() {
        try {
            if (guideEnabled) {
                // Qualifying devices run API 22 or later, or report release 5.0.2 exactly: a 5.0.1
                // device skips the popup, while 5.0.2 and 5.1 show it if usage access is missing
                // and RatePrefs has the badge enabled.
                if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP
                        || TextUtils.equals(Build.VERSION.RELEASE, "5.0.2"))
                        && !AppUtils.hasUsageStatsPermission(this)
                        && permissionChecker.isPermissionBadgeEnabled()) {
                    final PopupDialog popupDialog = new PopupDialog(this, R.layout.popup_permission);
                    popupDialog.setCancelOnOutside(false);
                    popupDialog.showDialog();
                    popupDialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupDialog.dismiss();
                        }
                    });
                    popupDialog.findViewById(R.id.btn_recover).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupDialog.dismiss();
                            try {
                                // Request code 0 makes onActivityResult cancel the guide toast
                                // once the user comes back from usage-access settings.
                                startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 0);
                                // Shown right after launching settings so the guide toast appears
                                // while the settings screen is open.
                                showPermissionGuide();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                // Runs whether or not the popup was shown; the popup does not hold back the
                // service start.
                startService(new Intent(this, FloatWindowService.class));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Null until showPermissionGuide runs; kept so the close button and the code-0 result can
     * cancel it.
     */
    private Toast toast;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_tab;
    }

    @Override
    public void findViews() {
        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Together with the drawer toggle below, the home button opens and closes the drawer.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The app name serves as both the open and close description; syncState matches the icon
        // to the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        toggle.syncState();

        drawerLayout.setDrawerListener(toggle);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // bindNavListeners sets listeners on these same five views plus two more, so whichever
        // runs last decides which instance handles them.
        findViewById(R.id.ly_nav_download).setOnClickListener(new NavClickListener());
        findViewById(R.id.ly_nav_history).setOnClickListener(new NavClickListener());
        findViewById(R.id.ly_nav_howto).setOnClickListener(new NavClickListener());
        findViewById(R.id.ly_nav_request).setOnClickListener(new NavClickListener());
        findViewById(R.id.ly_feedback).setOnClickListener(new NavClickListener());

        // Title order must match pageFragments order: index 0 download, 1 history, 2 images, the
        // indices NavClickListener and the events rely on.
        ArrayList<String> titles = new ArrayList<>();
        titles.add(getString(R.string.viewpager_tab_download));
        titles.add(getString(R.string.nav_history));

        titles.add(getString(R.string.nav_image));
        ArrayList<Fragment> pageFragments = new ArrayList<>();
        downloaderFragment = new DownloaderFragment();
        historyFragment = FinishedFragment.newInstance(0);
        imageFragment = ImageFragment.newInstance(1);

        pageFragments.add(downloaderFragment);
        pageFragments.add(historyFragment);
        pageFragments.add(imageFragment);

        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), pageFragments, titles));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The offscreen limit equals the tab count (3), so with three pages every page stays alive
        // while the user switches tabs.
        viewPager.setOffscreenPageLimit(titles.size());

    }

    @Override
    public void setup() {
        AppUtils.getInstagramVersionCode(this);

        permissionChecker = new RatePrefs(this);
        // True from here until onDestroy sets it back to false, telling FloatWindowService this
        // activity exists.
        FloatWindowService.activityStat = true;

        // After 500 ms MessageHandler calls checkOverlayPermission on the main thread;
        // permissionChecker is already set above.
        handler.sendEmptyMessageDelayed(MessageHandler.HANDLER_OPEN_FLOAT_WIN, 500);

        // Paired with unregister in onDestroy; EventBus throws if the same subscriber is
        // registered twice.
        EventBus.getDefault()
                .register(this);
        //setting the OnPrimaryClipChangedListener
        final ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                // Only supported links with no history record produce a UrlEvent, so copying an
                // already downloaded link again does nothing.
                String url = AppUtils.readClipboardText(MainTabActivity.this);
                if (AppUtils.isSupportedUrl(url)) {
                    RealmResults<HistoryVo> downloaded = HistoryManager.getInstance(MainTabActivity.this).queryByUrl(MainTabActivity.this, url);
                    if (null == downloaded || downloaded.size() == 0) {
                        EventBus.getDefault().post(new UrlEvent(AppUtils.readClipboardText(MainTabActivity.this)));
                    }
                }
            }
        };
        // Removed in onDestroy; without that the service would keep calling into a destroyed
        // activity.
        clipboard.addPrimaryClipChangedListener(clipListener);
        bindNavListeners();
        checkStoragePermission();
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running with the screen off.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "instaget_background_run");
        wakeLock.acquire();
        new RatePrompter().checkRatePrompt(this);


    }

    /**
     * Returns true when permission is held or the API is below 23; otherwise it requests
     * permission with code 1 and returns false at once, and the answer later reaches
     * onRequestPermissionsResult.
     */
    public boolean checkStoragePermission() {
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("MY APP", "Permission is granted");
            } else {
                Log.v("MY APP", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                hasPermission = false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("MY APP", "Permission is granted");
        }
        return hasPermission;
    }

    /**
     * Builds a long-duration toast from a custom layout at the bottom of the screen; its close
     * button cancels it early.
     */
    private void showPermissionGuide() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View layoutView = inflater.inflate(R.layout.activity_permission_guide, null);

        final ImageButton btnCancel = (ImageButton) layoutView.findViewById(R.id.btn_close);
        toast = new Toast(this);
        toast.setView(layoutView);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toast.cancel();
            }
        });
    }

    /**
     * Delivered on the main thread, so posters may use any thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PositionEvent event) {
        viewPager.setCurrentItem(event.position);
    }

    class NavClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Download and how-to go to page 0 (how-to also posts HowToEvent), history to 1, image
            // history to 2; request and feedback open other flows without changing page, and every
            // click closes the drawer.
            switch (v.getId()) {
                case R.id.ly_nav_download:
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.ly_nav_history:
                    viewPager.setCurrentItem(1);
                    break;
                case R.id.ly_nav_howto:
                    viewPager.setCurrentItem(0);
                    EventBus.getDefault().post(new HowToEvent());
                    break;
                case R.id.ly_nav_request:
                    AppUtils.sendFeedbackEmail(MainTabActivity.this);
                    break;
                case R.id.ly_feedback:
                    FeedbackHelper.sendFeedback(MainTabActivity.this);
                    break;
                case R.id.ly_nav_image_history:
                    viewPager.setCurrentItem(2);
                    break;
                case R.id.ly_rate_app:
                    // Opens the app's store listing through LinkOpener.
                    LinkOpener.getInstance().openUrl(MainTabActivity.this, "https://play.google.com/store/apps/details?id=com.video.insta.downloader");
                    break;
            }
            drawerLayout.closeDrawers();
        }
    }

    /**
     * Returns "Version " plus versionName plus the optional version property from
     * assets/config.properties with no separator: versionName 1.2 and property b3 give "Version
     * 1.2b3". A missing file only drops the suffix; any other failure returns an empty string.
     */
    private String getVersionText() {
        String text = "";
        try {
            Properties properties = new Properties();
            try (InputStream in = getAssets().open("config.properties")) {
                properties.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            text = "Version " + version + (properties.containsKey("version") ? properties.getProperty("version") : "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    private void bindNavListeners() {
        NavClickListener clickListener = new NavClickListener();
        findViewById(R.id.ly_nav_download).setOnClickListener(clickListener);
        findViewById(R.id.ly_nav_history).setOnClickListener(clickListener);
        findViewById(R.id.ly_nav_howto).setOnClickListener(clickListener);
        findViewById(R.id.ly_nav_request).setOnClickListener(clickListener);
        findViewById(R.id.ly_feedback).setOnClickListener(clickListener);
        findViewById(R.id.ly_nav_image_history).setOnClickListener(clickListener);
        findViewById(R.id.ly_rate_app).setOnClickListener(clickListener);

        // The about text view shows the version string built above.
        TextView tvAbout = (TextView) findViewById(R.id.textView);
        tvAbout.setText(getVersionText());
        if (!guideEnabled || Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP
                || TextUtils.equals(Build.VERSION.RELEASE, "5.0.2")) {
        }
    }

    @Subscribe
    public void onEventMainThread(IndexEvent event) {
        viewPager.setCurrentItem(event.index);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the flags set in setup, so FloatWindowService sees that the activity is gone.
        FloatWindowService.activityStat = false;
        isRunning = false;
        EventBus.getDefault().unregister(this);
        final ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // clipListener stays null when setup never ran, so the check avoids passing null to the
        // clipboard service.
        if (clipListener != null) clipboard.removePrimaryClipChangedListener(clipListener);
        Log.e("--maintab--","--destory--");

        // Nulling after release stops a second release call on the same lock.
        if(wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        powerManager = null;
        // Resets a static counter in VideoPreActivity each time this screen is destroyed.
        VideoPreActivity.playCount = 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant result is only logged; nothing is retried or reported to the user.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v("MY APP", "Permission: " + permissions[0] + "was " + grantResults[0]);
        }
    }

    @Override
    protected void onResume() {

        // The share URL is taken off the intent, so only the first resume posts it, after 500 ms.
        final String shareUrl = getIntent().getStringExtra("share_url");
        if (!TextUtils.isEmpty(shareUrl)) {
            getIntent().removeExtra("share_url");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new TitleEvent(shareUrl));
                }
            }, 500);
        }
        // After 200 ms, if the flag is set the view jumps to the download page and the flag is
        // cleared, so each set causes one jump.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (FloatWindowService.clickedFromFloat) {
                    FloatWindowService.clickedFromFloat = false;
                    viewPager.setCurrentItem(0);
                }
            }
        }, 200);

        // Logs whether two packages are installed, e.g. "true-false".
        logInstalledApps();
        super.onResume();
    }

    private void logInstalledApps() {
        String ig = String.valueOf(AppUtils.isPackageInstalled(this, "com.instagram.android"));
        String vine = String.valueOf(AppUtils.isPackageInstalled(this, "co.vine.android"));
        Log.e("--i-v--", ig+"-"+vine);
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        if (requestCode == 0) {
            // Returning early skips nothing else, since the later branches need code 5 or 100.
            if (toast == null) return;
            toast.cancel();

            if (AppUtils.hasUsageStatsPermission(this)) {
            }
        }

        // Back from overlay settings: the float window starts only if permission is now granted; a
        // refusal is not asked again.
        if (requestCode == 5) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                // 已经获得浮窗权限，启动服务
                if (Settings.canDrawOverlays(this)) {
                    startFloatWindow();
                }
            }
        }
        // Code 100 with RESULT_OK carries a HistoryVo under "download_vo", which is forwarded as a
        // DownloadCompleteEvent.
        if (resultCode == Activity.RESULT_OK
                && requestCode == 100) {
            if (data != null) {
                Bundle extras = data.getExtras();
                HistoryVo downloadVo = (HistoryVo) extras.getSerializable("download_vo");
                if (null != downloadVo) {
                    EventBus.getDefault().post(new DownloadCompleteEvent(downloadVo));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is never called, so back only closes the screen through the dialog's exit button.
        showRateDialog();
    }

    /**
     * Exit finishes the activity; the positive button opens RateDialog's review dialog and keeps
     * the activity open; exceptions while building the dialog are only printed.
     */
    public void showRateDialog() {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(getString(R.string.rate_main_message, getString(R.string.app_name)));
            alert.setNegativeButton(R.string.exit_rate, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            alert.setPositiveButton(R.string.rate_like, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    new RateDialog(MainTabActivity.this).showReviewDialog();
                }
            });
            alert.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
    /**
     * Created during construction on the main thread, so messages are handled on the main looper.
     */
    private Handler handler = new MessageHandler();

    /**
     * Only what == 0 is handled; any other message is dropped.
     */
    class MessageHandler extends Handler {
        public static final int HANDLER_OPEN_FLOAT_WIN = 0;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_OPEN_FLOAT_WIN:
                    checkOverlayPermission();
                    break;
                default:
                    break;
            }
        }
    }
}
