/*
 * Previews a theme on a GL surface and lets the user apply it through a separately installed
 * launcher's bound service, or install or update that launcher first. onCreate builds the GL view
 * and resolves the install state. It wires the detail button either to an apply that runs through
 * ThemeServiceConnection, applyThemeViaService, a timeout timer and messageHandler, or to the
 * store. getInstallState also fills servicePackageName and serviceClassName, which binding, the
 * store fallback, the result screen and the package receiver all read. Back presses show a quit
 * dialog at most once, and its buttons route through onClick. When the store cannot be opened, a
 * stored APK is installed or a new one is downloaded on a worker thread.
 */
package com.telbenex.launcher.theme.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.gl.activity.GLActivity;
import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.view.GLView;
import com.cmcm.gl.widget.GLFrameLayout;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.telbenex.base.util.ApkStorage;
import com.telbenex.base.util.CommonUtils;
import com.telbenex.base.util.FileDownloader;
import com.telbenex.base.util.Md5Util;
import com.telbenex.launcher.cmbase.utils.AppEnvUtils;
import com.telbenex.launcher.cmbase.utils.DelayUtil;
import com.telbenex.launcher.theme.ad.AdConfig;
import com.telbenex.launcher.theme.ad.AdEventTracker;
import com.telbenex.launcher.theme.ad.AdManager;
import com.telbenex.launcher.theme.apply.IThemeApplyCallback;
import com.telbenex.launcher.theme.apply.IThemeApplyController;
import com.telbenex.launcher.theme.base.report.UserBehaviorManager;
import com.telbenex.launcher.theme.base.result.ThemeResultActivity;
import com.telbenex.launcher.theme.base.view.BottomStyleDialog;
import com.telbenex.launcher.theme.base.view.ContentDialog;
import com.telbenex.launcher.theme.base.view.CustomTextView;
import com.telbenex.launcher.theme.base.view.ThemeDetail;
import com.telbenex.launcher.theme.base.view.share.ListShareHelper;
import com.telbenex.launcher.theme.base.view.share.ShareHelper;
import com.elbelix.engine.widget.DimenUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the icon, previews, market URL and theme identifiers; getThemeIdForService and
 * getThemeTag are read in onCreate into static fields, so the static getters reflect the most
 * recently created instance.
 */
public abstract class ThemeBaseActivity extends GLActivity implements View.OnClickListener {
    /**
     * Extra key that moveToDefaultTheme attaches to the home intent it sends to the launcher
     * package.
     */
    private static final String EXTRA_MOVE_TO_DEFAULT = "Theme_moveToDefault";

    /**
     * Appended to numbers such as INLET_CODE so the event logger receives String arguments.
     */
    public static final String EMPTY_PREFIX = "";

    private static final String EMPTY_SUFFIX = "";
    
    /**
     * Preference key caching the share image URL; once stored, ensureSharePreview reuses it
     * without fetching again.
     */
    private static final String PREF_SHARE_IMG_URL = "pref_share_img_url";
    
    private static final String EMPTY_NAME = "";
    private static final String EMPTY_URL = "";
    private static final String EMPTY_TITLE = "";
    private static final String EMPTY_PATH = "";
    private static final String EMPTY_CAPTION = "";
    private static final String EMPTY_SUMMARY = "";
    private static final String SAMSUNG_IBD_APK = "ibd_apk_samsung";
    private static final String OPERA_IBD_APK = "ibd_apk_opera";
    
    /**
     * Stays UNKNOWN until isVideoTheme first inspects the package resources, then is cached for
     * the activity's lifetime.
     */
    public enum ThemeType {
        UNKNOWN,
        VIDEO,
        UNITY_3D
    }

    /**
     * Computed by getInstallState from whether the launcher service resolves and whether its
     * versionCode meets the required minimum.
     */
    public enum InstallState {
        UnInstall,
        NeedUpdate,
        CanApply,
    }

    private final static String LOG_TAG = "ThemeBaseActivity";

    private static final boolean IS_DEBUG = false;
    /**
     * Both extras are read once in onCreate; fromCml makes moveToDefaultTheme do nothing, and
     * fromCmlTheme suppresses the quit dialog and sets the reported source.
     */
    private static final String EXTRA_FROM_CML = "from_cml";
    private static final String EXTRA_FROM_CML_THEME = "from_cml_theme";
    private boolean fromCml = false;
    private boolean fromCmlTheme = false;
    /**
     * Hosts loadingOverlay; dismissOverlay removes it from here.
     */
    private GLFrameLayout container;
    protected GLEngine glEngine;
    protected GLFrameLayout rootLayout;
    public Uri themeUri;

    protected ThemeDetail themeDetail;
    private ContentDialog quitDialog;
    /**
     * True at start; cleared when apply is tapped or after the quit dialog is shown once, and set
     * again after the button sends the user to the store.
     */
    private boolean canShowQuitDialog = true;
    /**
     * Set once the detail button opens the store; together with an UnInstall state it selects the
     * "retain" dialog title and the 22–26 event codes.
     */
    public boolean isInstallPending;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * activity.
     */
    private PackageChangeReceiver packageReceiver;

    protected abstract Drawable getIconDrawable();

    protected abstract List<Drawable> getPreviewDrawables();

    protected abstract int getIconResId();

    protected abstract String getMarketUrl();

    /**
     * The caller's package must contain a string resource named theme_id: with no match
     * getIdentifier returns 0 and getString throws Resources.NotFoundException. The result joins
     * the decoded form of EMPTY_PREFIX with that key.
     */
    public static String getThemeIdFromResources(Context context) {
        int id = context.getResources().getIdentifier("theme_id", "string",
                context.getPackageName());
        String theme_id = context.getResources().getString(id);
        String key = EMPTY_PREFIX + "" + theme_id;

        return Md5Util.base64Decode(EMPTY_PREFIX) + key;
    }

    protected abstract String getThemeIdForService();

    protected abstract String getThemeTag();

    protected abstract boolean isDetailEnabled();

    protected abstract void initViews();

    /** The Android view that holds the GL screen, where Android overlays are added. */
    public View getRootLayout() {
        return glEngine.getView();
    }

    /**
     * Defaults used until updateScreenSize runs in onCreate; static, so every instance shares the
     * last measured values.
     */
    private static int displayHeight = 800;
    private static int displayWidth = 480;
    private ThemePreviewView loadingOverlay;

    public static int getDisplayHeight() {
        return displayHeight;
    }

    public static int getDisplayWidth() {
        return displayWidth;
    }

    /**
     * Always stores portrait-oriented values: in landscape the metrics are swapped, so metrics of
     * 1920x1080 give displayWidth 1080 and displayHeight 1920.
     */
    public static void updateScreenSize(Activity activity) {
        final DisplayMetrics metrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        final Configuration config = activity.getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            displayWidth = metrics.heightPixels;
            displayHeight = metrics.widthPixels;
        } else {
            displayWidth = metrics.widthPixels;
            displayHeight = metrics.heightPixels;
        }
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel: 10 dp at density 2.625 gives 26.25
     * + 0.5 = 26.75, which becomes 26.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Time of the last stored advertising id; refreshGaid compares it with ONE_DAY_MS.
     */
    private static final String KEY_GAID_STAMP = "key_gaid_stamp";
    public static final String KEY_GAID_INFO = "key_gaid_info";
    private static final String KEY_GAID_ENABLE = "key_gaid_enable";
    /**
     * Absent on the very first run; onCreate sets it so later opens report as repeat views.
     */
    private static final String PREF_LAUNCHED = "pref_launched";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Metrics are set before inflation so dimension helpers used by the views see this
        // screen's values.
        DimenUtils.setDisplayMetrics(this.getResources());
        updateScreenSize(this);

        // The engine must exist before attach and setContentView below; the application context is
        // passed rather than the activity.
        glEngine = GLEngine.create(this.getApplicationContext(), false);
        // Cached statically so getCurrentThemeId and getCachedThemeTag can serve callers without
        // an activity reference.
        currentThemeId = getThemeIdForService();
        themeTag = getThemeTag();
        Intent intent = getIntent();
        fromCml = intent.getBooleanExtra(EXTRA_FROM_CML, false);
        fromCmlTheme = intent.getBooleanExtra(EXTRA_FROM_CML_THEME, false);
        // Read before any view exists because getInstallState also fills servicePackageName and
        // serviceClassName, which the receiver, bindThemeService and reportThemeOpen depend on.
        InstallState state = getInstallState();

        setFullscreen(true);
        // Runs before the layout is inflated, so themeDetail and container are still null while
        // subclasses load data here.
        loadThemeData();

        // The GL inflater builds the GL tree; the Android content view is the engine's own view,
        // with rootLayout attached to it.
        rootLayout = (GLFrameLayout)com.cmcm.gl.view.LayoutInflater.from(this).inflate(R.layout.theme_main_activity,
                null);
        glEngine.attach(rootLayout);
        setContentView(glEngine.getView());
        themeDetail = (ThemeDetail)rootLayout.findViewById(R.id.theme_detail);
        container = (GLFrameLayout)rootLayout.findViewById(R.id.container);
        // Called only after themeDetail and container are assigned so subclasses can populate
        // them.
        initViews();

        themeDetail.setReady(true);
        themeDetail.setExtraClickListener(new GLView.OnClickListener() {

            @Override
            public void onClick(GLView v) {
                // While an apply is running, isBusy is set and taps are ignored until
                // messageHandler clears it.
                if (isBusy) {
                    return;
                }
                // Re-read at tap time because the launcher may have been installed or updated
                // since onCreate.
                InstallState state = getInstallState();
                // Clearing the flag means a back press after a failed apply leaves without the
                // quit dialog.
                canShowQuitDialog = false;
                if (state == InstallState.CanApply) {
                    ((CustomTextView)v).showLoading();
                    if (themeService != null) {
                        applyTheme();
                    } else {
                        // Not bound yet: the connection applies once onServiceConnected fires; if
                        // binding cannot even start, the user is sent to the launcher home
                        // instead.
                        serviceConnection.markPendingApply();
                        if (!bindThemeService()) {
                            moveToDefaultTheme();
                        }
                    }
                } else {
                    // Both UnInstall and NeedUpdate go to the store; the flag only selects the
                    // logged code, 8 for a first install and 6 for an update.
                    boolean isNotInstalled = state == InstallState.UnInstall;
                    openMarket(ThemeBaseActivity.this, getMarketUrl(), isNotInstalled);
                    isInstallPending = true;
                    canShowQuitDialog = true;
                }

            }
        });

        themeDetail.setButtonState(state);
        themeDetail.setRootBackground(getBlurBackground());
        // Binding eagerly when the theme can be applied lets a later tap find themeService already
        // set.
        if (state == InstallState.CanApply) {
            bindThemeService();
        }

        packageReceiver = new PackageChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so the filter only matches with this data
        // scheme.
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
        // The value read before the write is what reportThemeOpen receives, so the first ever open
        // reports false and every later one true.
        boolean launched = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                PREF_LAUNCHED, false);
        if (!launched) {
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean(PREF_LAUNCHED, true).apply();
        }
        // report
        reportThemeOpen(state, launched);
        refreshGaid();
    }

    /**
     * installedState is "1" when the launcher is present, "2" otherwise; input is "1" when the
     * quit dialog is shown and "3" when the activity is left.
     */
    private void trackBackClick(String installedState, String input) {
        UserBehaviorManager.logEvent(false, "beautify_theme_back_click", "cminstalled",
                installedState, "click", input);
    }

    /**
     * Keeps the detail button in step with installs and removals of the launcher while this screen
     * is open.
     */
    class PackageChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String packageName = intent.getData().getSchemeSpecificPart();
            // The state is read first, so a launcher installed after start is known by name.
            InstallState state = getInstallState();
            // Only changes to the resolved service package refresh the button; other packages are
            // ignored.
            if (servicePackageName.equals(packageName)) {
                if (themeDetail != null) {
                    themeDetail.setButtonState(state);
                }
            }
        }

    }

    /**
     * buttonState is 2 for a repeat open and 1 for the first; cmlInstalled maps UnInstall to "0",
     * NeedUpdate to "2" and CanApply to "1"; source is "1" when opened from the theme entry, else
     * "2".
     */
    private void reportThemeOpen(InstallState state, boolean pv) {
        String source;

        UserBehaviorManager.logEvent(false, "beautify_theme_detail", "click", "0", "inlet", "2",
                "context", "1");

        boolean lockerInstalled = isServiceInstalled();
        int buttonState = 1;
        String cmlInstalled = state == InstallState.UnInstall ? "0"
                : state == InstallState.NeedUpdate ? "2" : "1";
        buttonState = pv ? 2 : 1;
        source = fromCmlTheme ? "1" : "2";
        UserBehaviorManager.logEvent(true, "beautify_theme_open", "action", buttonState + EMPTY_PREFIX, "inlet", source, "cmlinstalled", cmlInstalled, "lockerinstalled", (lockerInstalled
                ? "1" : "0"), "context", "1", "hdinstalled", "0", "bigtheme", "0");
        UserBehaviorManager.logEvent(true, "beautify_theme_source", "source", "0");
    }

    /**
     * Refetches when no id is stored or more than a day has passed; Math.abs also triggers a
     * refetch when the clock has moved backwards. A missing stamp reads 0, so the first run always
     * fetches.
     */
    private void refreshGaid() {
        String gaidInfo = PreferenceManager.getDefaultSharedPreferences(this).getString(KEY_GAID_INFO, EMPTY_PREFIX);
        long lastTimeMs = PreferenceManager.getDefaultSharedPreferences(this).getLong(
                KEY_GAID_STAMP, 0);
        if (Math.abs(System.currentTimeMillis() - lastTimeMs) > ONE_DAY_MS
                || TextUtils.isEmpty(gaidInfo)) {
            fetchAdId(new AdIdCallback() {
                @Override
                public void onAdIdReady(AdvertisingIdClient.Info adInfo) {
                    // Both values are written only when an id arrives, so a failed fetch leaves
                    // the old ones and the next launch retries.
                    PreferenceManager.getDefaultSharedPreferences(ThemeBaseActivity.this).edit()
                            .putString(KEY_GAID_INFO, adInfo.getId()).apply();
                    PreferenceManager.getDefaultSharedPreferences(ThemeBaseActivity.this).edit()
                            .putLong(KEY_GAID_STAMP, System.currentTimeMillis()).apply();
                }
            });
        }
    }

    private interface AdIdCallback {
        /**
         * 回调
         * 
         * @param info 广告id信息
         */
        public void onAdIdReady(AdvertisingIdClient.Info info);

    }

    /**
     * 1000 * 3600 * 24 = 86,400,000 ms, well inside int range before widening to long.
     */
    private static final long ONE_DAY_MS = 1000 * 3600 * 24;

    /**
     * getAdvertisingIdInfo blocks and is rejected on the main thread; here any exception is
     * swallowed, and the callback runs only with non-null info.
     */
    private void fetchAdId(final AdIdCallback adIdCallback) {
        DelayUtil.post(6, new Runnable() {

            @Override
            public void run() {
                AdvertisingIdClient.Info idInfo = null;
                try {
                    idInfo = AdvertisingIdClient.getAdvertisingIdInfo(ThemeBaseActivity.this);
                } catch (Exception e) {

                }
                if (idInfo != null) {
                    adIdCallback.onAdIdReady(idInfo);
                }
            }
        });
    }

    /**
     * One instance is shared for bind and unbind; pendingApply carries a tap made before the
     * service connected.
     */
    private class ThemeServiceConnection implements ServiceConnection {

        private boolean pendingApply = false;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The stub is stored before applyTheme runs below, since applyThemeViaService calls it
            // directly.
            themeService = IThemeApplyController.Stub.asInterface(service);
            try {
                remoteThemeInfo = themeService.getThemeId();
            } catch (Exception e) {

            }
            if (pendingApply) {
                applyTheme();
                // Cleared after applying, so each markPendingApply yields at most one apply.
                pendingApply = false;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Nulling the stub makes the next tap take the bind path again.
            themeService = null;
        }

        public void markPendingApply() {
            pendingApply = true;
        }
    }

    /**
     * Sets isBusy, which blocks back presses and dialog clicks until messageHandler reports a
     * result. The ad preload runs only when the user has agreed or is outside an EU country.
     */
    private void applyTheme() {
        if (themeDetail != null) {
            themeDetail.refreshControlState();
            themeDetail.hideControl();
        }
        isBusy = true;
        if (AppEnvUtils.hasAgreedEuropeUnion(this) || !AppEnvUtils.isEuropeUnionCountry(this)) {
            showQuitDialogNow();
        }
        applyThemeViaService(getThemeIdForService());
    }

    /**
     * Uses the service package and class from the last getInstallState. A false return from
     * bindService makes the caller fall back to moveToDefaultTheme. The application context is
     * used here and in onDestroy, so unbind matches bind.
     */
    private boolean bindThemeService() {

        Intent intent = new Intent(Md5Util.base64Decode(""));
        intent.setClassName(servicePackageName, serviceClassName);
        return this.getApplicationContext().bindService(intent, serviceConnection,
                Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Unbinds only while connected; themeService is null after a disconnect or when no bind
        // succeeded.
        if (themeService != null) {
            this.getApplicationContext().unbindService(serviceConnection);
        }
        if (themeDetail != null) {
            themeDetail.refreshControlState();
        }
        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
        }
        if (themeDetail != null) {
            themeDetail.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (themeDetail != null) {
            themeDetail.pausePreview();
        }
    }

    @Override
    protected void onResume() {
        if (themeDetail != null) {
            themeDetail.resumePreview();
        }
        super.onResume();
    }

    public void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            // Layout flags added after the branch let content extend under the system bars in
            // either mode.
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    

    public boolean isFromCmlTheme() {
        return fromCmlTheme;
    }

    protected abstract void loadThemeData();

    /**
     * cancel only raises the flag that the download reads through isCancelled.
     */
    private void cancelDownload() {
        if (downloadTask != null) {
            downloadTask.cancel();
        }
    }

    /**
     * Any earlier task is cancelled first; each task has its own callback, so the old flag never
     * stops the new download. The download runs on a fresh thread, off the main thread.
     */
    public void startDownload(String path) {
        if (downloadTask != null) {
            downloadTask.cancel();
        }
        downloadTask = new DownloadTask(path);
        new Thread(downloadTask).start();
    }

    /**
     * True when the package named by the decoded string has at least one activity; a null manager,
     * null list or any exception gives false. Only used for the lockerinstalled report value.
     */
    private boolean isServiceInstalled() {
        PackageManager pm = this.getPackageManager();
        if (pm == null) {
            return false;

        }
        Intent intent = new Intent();
        intent.setPackage(Md5Util.base64Decode(""));
        try {
            List<ResolveInfo> list = this.getPackageManager().queryIntentActivities(intent,
                    PackageManager.GET_ACTIVITIES);
            if (list == null) {
                return false;
            }

            return list.size() > 0;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Null until some instance has run onCreate.
     */
    public static String getCurrentThemeId() {
        return currentThemeId;
    }

    public static String getCachedThemeTag() {
        return themeTag;
    }

    private List<Drawable> previewDrawables;

    private static String currentThemeId;
    private static String themeTag;

    /**
     * Filled by getInstallState; it keeps its last value when a later scan finds nothing, which is
     * why getPackageInfo is checked again there.
     */
    private String servicePackageName = EMPTY_PREFIX;
    private String serviceClassName;

    /**
     * A single instance, so unbindService receives the same object that bindService registered.
     */
    private ThemeServiceConnection serviceConnection = new ThemeServiceConnection();
    private IThemeApplyController themeService;
    private String remoteThemeInfo;
    /**
     * 60 s after an apply starts, the timer posts RESULT_ERROR unless a result has cancelled it.
     */
    private static final long TIMEOUT_MS = 60000;
    /** The setting that points the launcher's download at a server of one's own. */
    public static final String DOWNLOAD_URL_PROPERTY = "launcher.download.url";
    /**
     * Match the codes the service passes to onApplyResult; messageHandler also treats code 2 as a
     * request to show the install guide.
     */
    private static final int RESULT_OK = 0;
    private static final int RESULT_ERROR = 1;
    private static final int INLET_CODE = 2;
    /**
     * Minimum launcher versionCode used when this package's manifest has no MIN_LAUNCHER_VERCODE
     * meta-data.
     */
    private static final int DEFAULT_MIN_LAUNCHER_VERCODE = 32203;
    private Timer timeoutTimer;
    private boolean isBusy;
    private DownloadTask downloadTask;

    /**
     * The service answers on a binder thread and the timeout fires on a timer thread, so both
     * forward only a code to messageHandler, which runs on the main thread. The AsyncTask keeps
     * the blocking binder call off the main thread. The value passed is the id from
     * getThemeIdForService.
     */
    private void applyThemeViaService(final String packageName) {
        UserBehaviorManager.logEvent(false,
                "beautify_theme_detail", "click", "2", "inlet",
                INLET_CODE + EMPTY_PREFIX, "context", "1");

        final IThemeApplyCallback callback = new IThemeApplyCallback.Stub() {

            @Override
            public void onApplyResult(int code) {
                // Cancelling here stops the timeout from posting a second, error result after a
                // real one.
                if (timeoutTimer != null) {
                    timeoutTimer.cancel();
                }
                messageHandler.sendEmptyMessage(code); // return message back to ui thread
            }
        };

        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                messageHandler.sendEmptyMessage(RESULT_ERROR);
            }
        }, TIMEOUT_MS);

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                String payload;
                // A launcher with versionCode 10800 or higher gets JSON such as {"PACKAGE_NAME":
                // id}; 10799 or an unresolvable package gets the plain id string.
                boolean supportAdLoader = isLauncherVersionAtLeast(10800);
                if (supportAdLoader) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("PACKAGE_NAME", packageName);

                    } catch (JSONException e1) {
                    }
                    payload = json.toString();
                } else {

                    payload = packageName;
                }
                try {
                    themeService.applyTheme(payload, callback);
                } catch (RemoteException e) {
                    // A failed remote call reports the error at once instead of waiting for the 60
                    // s timeout.
                    timeoutTimer.cancel();
                    messageHandler.sendEmptyMessage(RESULT_ERROR);
                }
                return null;
            }
        }.execute();

    }

    /**
     * Created in a field initializer on the main thread, so the no-argument Handler uses the main
     * looper and handleMessage may touch views. Every code clears isBusy; unknown codes do nothing
     * else.
     */
    private Handler messageHandler = new Handler() {

        public void handleMessage(Message msg) {
            isBusy = false;
            switch (msg.what) {
                case RESULT_ERROR:
                    if (themeDetail != null) {
                        themeDetail.refreshControlState();
                    }
                    UserBehaviorManager.logEvent(false,
                            "beautify_theme_set", "result", "1", "inlet",
                            INLET_CODE + EMPTY_PREFIX, "context", "1");
                    Toast.makeText(ThemeBaseActivity.this,
                            R.string.theme_changing_fail, Toast.LENGTH_LONG)
                            .show();
                    // The error path restores the controls and shows a toast, leaving the user on
                    // this screen to retry.
                    break;
                case RESULT_OK:
                    if (themeDetail != null) {
                        themeDetail.resetControl();
                    }
                    UserBehaviorManager.logEvent(false,
                            "beautify_theme_set", "result", "0", "inlet",
                            INLET_CODE + EMPTY_PREFIX, "context", "1");
                    Intent i = new Intent(ThemeBaseActivity.this,
                            ThemeResultActivity.class);
                    i.putExtra("intent_theme_icon", getIconResId());
                    i.putExtra("intent_theme_service", servicePackageName);
                    startActivity(i);
                    // On success the result screen receives the icon and launcher package, and
                    // this activity finishes.
                    ThemeBaseActivity.this.finish();
                    break;
                case 2:
                    if (themeDetail != null) {
                        themeDetail.refreshControlState();
                    }
                    // State is re-read so the guide offers install or update according to the
                    // launcher's current presence.
                    InstallState state = getInstallState();
                    showInstallGuide(state == InstallState.UnInstall);
                    break;
                default:
                    break;
            }
        }

    };

    // Brings the launcher's home screen to the front, asking it to fall back to its default theme
    private void moveToDefaultTheme() {
        // Opened from the launcher itself, nothing is sent, so the caller just returns to it.
        if (fromCml) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.putExtra(EXTRA_MOVE_TO_DEFAULT, EMPTY_PREFIX);
        try {
            // setPackage keeps the home intent on the launcher package; if it has no matching
            // activity, the exception is ignored.
            intent.setPackage(servicePackageName);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    // Loads the bundled ad configuration and shows the ad configured under key 1003
    private void showQuitDialogNow() {
        // Reading and parsing the asset is posted through DelayUtil; the ad load is then posted
        // again, and only the first item's placementId under key 1003 is loaded. An empty asset or
        // an empty map stops early.
        DelayUtil.post(6, new Runnable() {

            @Override
            public void run() {
                String json = AdEventTracker.readAsset(ThemeBaseActivity.this.getApplicationContext(),
                        "ad_new.json");
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                final HashMap adConfigs = AdEventTracker.parseAds(json);
                if (adConfigs.isEmpty()) {
                    return;
                }
                DelayUtil.post(0, new Runnable() {

                    @Override
                    public void run() {
                        List<AdConfig.AdItem> items = ((AdConfig) adConfigs.get(1003)).items;
                        if (items != null && items.size() > 0) {
                            AdManager.INSTANCE.load(ThemeBaseActivity.this, items.get(0).placementId);
                        }
                    }
                });
            }
        });
    }

    /**
     * Logs 7 for not installed and 5 for needs update. Line breaks are stripped from the text, so
     * "One\nTwo" shows as "OneTwo". Any failure building the content is swallowed and the dialog
     * is still shown.
     */
    private void showInstallGuide(final boolean notInstalled) {
        UserBehaviorManager.logEvent(false,
                "beautify_theme_detail", "click", notInstalled ? "7" : "5", "inlet",
                INLET_CODE + EMPTY_PREFIX, "context", "1");
        final BottomStyleDialog guideDialog = new BottomStyleDialog(this);
        View.OnClickListener installListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The install button goes to the store with the same first-install flag, then
                // closes the guide.
                openMarket(ThemeBaseActivity.this, getMarketUrl(), notInstalled);
                guideDialog.dismiss();
            }
        };
        try {
            View view = LayoutInflater.from(this).inflate(R.layout.launcher_guide_install_layout, null);
            ((TextView) view.findViewById(R.id.guide_word_title)).getPaint().setFakeBoldText(true);
            String content = getString(notInstalled ? R.string.laucher_guide_uninstall_word
                    : R.string.laucher_guide_content_word);
            try {
                content = Pattern.compile("\n").matcher(content).replaceAll("");
            } catch (Exception e) {
            }
            ((TextView) view.findViewById(R.id.guide_word_content)).setText(content);
            guideDialog.setContentAndButtons(view, notInstalled ? R.string.launcher_guide_install
                    : R.string.theme_detail_btn_update, -1, installListener, null);
        } catch (Throwable e) {
        }
        guideDialog.show();
    }

    /**
     * Dismisses only a dialog that is still showing; errors from dismiss are ignored.
     */
    private void dismissQuitDialog() {
        if (quitDialog != null && quitDialog.isShowing()) {
            try {
                quitDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Callers check loadingOverlay first; onBackPressed does so before calling.
     */
    private void dismissOverlay() {
        container.removeView(loadingOverlay);
        loadingOverlay = null;
    }

    public boolean isOverlayShowing() {
        return loadingOverlay != null;
    }

    /**
     * Checked in order: ignore while applying, close an overlay, show the quit dialog once if
     * allowed and not opened from the theme entry, otherwise leave to the launcher home and
     * finish.
     */
    @Override
    public void onBackPressed() {
        if (isBusy) {
            return;
        }
        if (loadingOverlay != null) {
            dismissOverlay();
            return;
        }
        if (canShowQuitDialog && !fromCmlTheme) {
            trackBackClick(isInstalled() ? "1" : "2", "1");
            Drawable headerDrawable = getResources().getDrawable(R.drawable.theme_quit_dialog_img);
            quitDialog = new ContentDialog(this);
            quitDialog.setContentView(R.layout.custom_alert_dialog);
            TextView titleView = (TextView) quitDialog.findViewById(R.id.title_text);
            Button positiveButton = (Button) quitDialog.findViewById(R.id.btn_positive);
            ((ImageView) quitDialog.findViewById(R.id.dialog_iv_close)).setOnClickListener(this);
            InstallState state = getInstallState();
            String clickCode = "27";
            boolean notInstalled = state == InstallState.UnInstall;
            if (titleView != null && positiveButton != null) {
                int titleRes;
                // When the user went to the store and the launcher is still absent, the retain
                // title and code 22 are used; otherwise the default title and code 27.
                if (isInstallPending && notInstalled) {
                    clickCode = "22";
                    titleRes = R.string.quit_retain;
                } else {
                    titleRes = R.string.dialog_text;
                }
                titleView.setText(titleRes);
            }
            final boolean retainMode = isInstallPending && notInstalled;
            quitDialog.setCanceledOnTouchOutside(false);
            quitDialog.findViewById(R.id.btn_negative).setOnClickListener(this);
            quitDialog.findViewById(R.id.btn_positive).setOnClickListener(this);
            quitDialog.findViewById(R.id.dialog_iv_close).setOnClickListener(this);
            // A back key inside the dialog logs 26 or 31, goes to the launcher home and finishes;
            // returning false lets the dialog handle the key as well.
            quitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            trackBackClick(isInstalled() ? "1" : "2", "3");
                        }
                        UserBehaviorManager.logEvent(false,
                                "beautify_theme_detail", "click", retainMode ? "26" : "31", "inlet",
                                INLET_CODE + EMPTY_PREFIX, "context", "1");
                        moveToDefaultTheme();
                        finish();
                    }
                    return false;
                }
            });
            // Size the dialog to 90% of the screen width, keeping the header image's aspect ratio
            int imageWidth = headerDrawable.getIntrinsicWidth();
            int imageHeight = headerDrawable.getIntrinsicHeight();
            int dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.9f);
            int headerHeight = imageHeight * dialogWidth / imageWidth;
            View content = quitDialog.findViewById(R.id.dialog_content);
            ViewGroup.LayoutParams contentParams = content.getLayoutParams();
            contentParams.width = dialogWidth;
            content.setLayoutParams(contentParams);
            View header = quitDialog.findViewById(R.id.header_layout);
            ViewGroup.LayoutParams headerParams = header.getLayoutParams();
            headerParams.width = dialogWidth;
            headerParams.height = headerHeight;
            header.setLayoutParams(headerParams);
            quitDialog.show();
            UserBehaviorManager.logEvent(false,
                    "beautify_theme_detail", "click", clickCode, "inlet",
                    INLET_CODE + EMPTY_PREFIX, "context", "1");
            // Cleared so the next back press leaves directly instead of showing the dialog again.
            canShowQuitDialog = false;
            return;
        }
        trackBackClick(isInstalled() ? "1" : "2", "3");
        moveToDefaultTheme();
        finish();
    }

    /**
     * Handles the quit dialog's views. Negative logs 24 or 29 and goes to the launcher home; close
     * dismisses, logs 25 or 30 and returns without finishing; positive acts by state. Every path
     * except close and the busy check ends in finish.
     */
    @Override
    public void onClick(View v) {
        if (isBusy) {
            return;
        }
        if (v.getId() == R.id.btn_negative) {
            boolean notInstalled = getInstallState() == InstallState.UnInstall;
            UserBehaviorManager.logEvent(false,
                    "beautify_theme_detail", "click", isInstallPending && notInstalled ? "24" : "29", "inlet",
                    INLET_CODE + EMPTY_PREFIX, "context", "1");
            dismissQuitDialog();
            moveToDefaultTheme();
        } else {
            if (v.getId() != R.id.btn_positive) {
                if (v.getId() == R.id.dialog_iv_close) {
                    dismissQuitDialog();
                    boolean notInstalled = getInstallState() == InstallState.UnInstall;
                    UserBehaviorManager.logEvent(false,
                            "beautify_theme_detail", "click", isInstallPending && notInstalled ? "25" : "30", "inlet",
                            INLET_CODE + EMPTY_PREFIX, "context", "1");
                }
                return;
            }
            InstallState state = getInstallState();
            String clickCode = "28";
            boolean notInstalled = state == InstallState.UnInstall;
            // Retain case reopens the store (code 23); an uninstalled launcher without a pending
            // install opens the download page; CanApply or NeedUpdate opens the launcher's own
            // screen. The last two log code 28.
            if (isInstallPending && notInstalled) {
                clickCode = "23";
                openMarket(this, getMarketUrl(), notInstalled);
            } else if (state != InstallState.CanApply && state != InstallState.NeedUpdate) {
                openDownloadPage();
            } else {
                openServiceActivity();
            }
            UserBehaviorManager.logEvent(false,
                    "beautify_theme_detail", "click", clickCode, "inlet",
                    INLET_CODE + EMPTY_PREFIX, "context", "1");
            dismissQuitDialog();
        }
        finish();
    }

    /**
     * Forwards download progress to themeDetail, truncating it to int. The cancelled flag is
     * raised by DownloadTask.cancel and read through isCancelled.
     */
    class ThemeDownloadCallback implements ThemeUtils.ProgressListener {
        public boolean cancelled = false;

        @Override
        public void onProgress(float progress) {
            themeDetail.setDownloadProgress((int)progress);
        }

        @Override
        public boolean isPaused() {
            return true;
        }

        @Override
        public void onStart() {
            themeDetail.showDownloadProgress();
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        /**
         * The session file is renamed to the final APK name, then every other file in the
         * directory is deleted, so a folder holding an old APK and the new session file ends with
         * only the new APK. Installation starts only if themeDetail is ready.
         */
        @Override
        public void onFinish() {
            themeDetail.setDownloadProgress(0);
            themeDetail.hideDownloadProgress();
            File apkDir = ApkStorage.getApkDirectory(LauncherCallbacks.getApplication(),
                    ApkStorage.getApkDirName());
            File sessionFile = new File(apkDir, ApkStorage.getSessionId());
            File apkFile = new File(apkDir, ApkStorage.getApkFileName());
            if (sessionFile != null) {
                sessionFile.renameTo(apkFile);
            }
            File[] files = apkDir.listFiles();
            if (files != null && files.length != 0) {
                for (int i = 0; i < files.length; i++) {
                    if (!apkFile.getName().equals(files[i].getName())) {
                        files[i].delete();
                    }
                }
            }
            if (themeDetail.isReady()) {
                ThemeUtils.installApk(LauncherCallbacks.getApplication());
            }
        }
    }

    /**
     * run blocks inside ThemeUtils.downloadTheme on its worker thread; finished becomes true on
     * return or on cancel.
     */
    private class DownloadTask implements Runnable {

        private String url;
        private ThemeDownloadCallback callback = new ThemeDownloadCallback();
        private boolean finished = false;

        DownloadTask(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            ThemeUtils.downloadTheme(LauncherCallbacks.getApplication(), url, callback);
            finished = true;
        }

        public void cancel() {
            callback.cancelled = true;
            finished = true;
        }
    }

    /**
     * openRawResource on a drawable id yields the bundled file's bytes, which are written to
     * targetPath; nothing happens when no launcher_preview1 drawable exists.
     */
    private void copyPreviewImage(File targetPath) {
        String previewName = "launcher_preview1";
        int drawableId = getResources().getIdentifier(previewName, "drawable", getPackageName());
        if (drawableId > 0) {
            InputStream is = getResources().openRawResource(drawableId);
            FileDownloader.saveStreamToFile(targetPath.getAbsolutePath(), is);
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
        }
    }

    /**
     * Uses the cached share image URL, or fetches and stores it with a synchronous commit. match
     * is true only when isSameVersion succeeds; otherwise the bundled preview is copied if the
     * preview file does not yet exist. Blocks on network, so it belongs off the main thread.
     */
    private boolean ensureSharePreview(String launcherVersion) {
        boolean match = false;

        String imgUrl = PreferenceManager.getDefaultSharedPreferences(this).getString(
                PREF_SHARE_IMG_URL, null);
        if (imgUrl == null) {
            imgUrl = fetchShareImageUrl();
            if (imgUrl != null) {
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putString(PREF_SHARE_IMG_URL, imgUrl).commit();
            }
        }
        if (imgUrl != null) {
            match = isSameVersion(launcherVersion, imgUrl);
        }
        if (!match) {
            File targetPath = getPreviewFile();
            if (!targetPath.exists()) {
                copyPreviewImage(targetPath);
            }
        }

        return match;
    }

    /**
     * True only when FileDownloader.downloadFile returns 0 for this URL and version.
     */
    private boolean isSameVersion(String launcherVersion, String imgUrl) {
        return FileDownloader.downloadFile(imgUrl, launcherVersion) == 0;
    }

    /**
     * For a package named com.example.theme, the file is com.example.theme.preview.jpg in the
     * theme directory.
     */
    private File getPreviewFile() {
        return new File(CommonUtils.getThemeDirectory(this), getPackageName() + ".preview.jpg");
    }

    /**
     * Appends the package name to the decoded base URL and reads "image_url" from the JSON reply.
     * Returns null for no response, invalid JSON or a missing key, since getString throws when the
     * key is absent.
     */
    private String fetchShareImageUrl() {
        String url = Md5Util.base64Decode("") + getPackageName();
        String jsonResp = FileDownloader.httpGetString(url);
        if (jsonResp != null) {
            try {
                JSONObject json = new JSONObject(jsonResp);
                return json.getString("image_url");
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Builds the share intent from the title and message resources and shows it through the list
     * share helper.
     */
    private void shareTheme(String launcherVersion) {
        Intent intent = ShareHelper.createShareIntent(null,
                launcherVersion, getString(R.string.share_title),
                getString(R.string.share_theme_msg) + Md5Util.base64Decode(EMPTY_PREFIX), null);
        new ListShareHelper(ThemeBaseActivity.this, intent, null).shareVia(ThemeBaseActivity.this);
    }

    /**
     * Compares the launcher package's versionCode with minVersion; an uninstalled package or any
     * lookup error gives false.
     */
    private boolean isLauncherVersionAtLeast(int minVersion) {
        boolean yes = false;
        String targetPackage = servicePackageName;
        try {
            int targetVersion = getPackageManager().getPackageInfo(targetPackage, 0).versionCode;
            yes = targetVersion >= minVersion;
        } catch (Exception e) {

        }

        return yes;
    }

    /**
     * NEW_TASK allows starting from a non-activity context; returns false when no app handles the
     * URL.
     */
    private boolean openWebUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException notFound) {
            notFound.printStackTrace();
            return false;
        }
    }

    /**
     * A null context or URL gives false. The intent targets the store package; if it cannot start,
     * a stored APK is installed and its result returned (logged 12), or a download starts from the
     * launcher.download.url system property or the decoded default (logged 11) and true is
     * returned. A successful store launch logs 8 or 6.
     */
    private boolean openMarket(Context context, String marketUrl, boolean firstInstall) {
        if (context == null) {
            return false;
        }

        if (marketUrl == null) {
            return false;
        }
        final Uri marketUri = Uri.parse(marketUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
        intent.setPackage("com.android.vending");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            UserBehaviorManager.logEvent(false,
                    "beautify_theme_detail", "click", firstInstall ? "8" : "6", "inlet",
                    INLET_CODE + EMPTY_PREFIX, "context", "1");
        } catch (Exception e) {
            if (ApkStorage.isApkPresent(this, ApkStorage.getApkDirName())) {
                boolean isInstalled = ThemeUtils.installApk(this);
                UserBehaviorManager.logEvent(false,
                        "beautify_theme_detail", "click", "12", "inlet",
                        INLET_CODE + EMPTY_PREFIX, "context", "1");
                return isInstalled;
            } else {
                startDownload(System.getProperty(DOWNLOAD_URL_PROPERTY, Md5Util.base64Decode("")));
                UserBehaviorManager.logEvent(false,
                        "beautify_theme_detail", "click", "11", "inlet",
                        INLET_CODE + EMPTY_PREFIX, "context", "1");
            }
        }
        return true;
    }

    /**
     * Opens the decoded URL in any viewer; failures are ignored.
     */
    private void openDownloadPage() {
        final Uri marketUri = Uri.parse(Md5Util.base64Decode(""));
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(marketUri);
        try {
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Explicit component in the launcher package, with extras that ask it for a target page and
     * report inlet 22; failures are ignored.
     */
    private void openServiceActivity() {
        Intent intent = new Intent();
        String serviceActivity = Md5Util.base64Decode("");
        intent.setClassName(servicePackageName, serviceActivity);
        intent.putExtra("target", 2);
        intent.putExtra("TARGET_PAGE", 1);
        intent.putExtra("inlet", "22");
        try {
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Resolves the launcher service and, as a side effect, records its package and class for
     * binding. A service whose package equals the decoded preferred name is chosen and ends the
     * scan; otherwise each later match overwrites the earlier, so the last one wins. Then
     * versionCode is compared with MIN_LAUNCHER_VERCODE from this package's meta-data, default
     * 32203: 32202 gives NeedUpdate, 32203 gives CanApply.
     */
    private InstallState getInstallState() {
        PackageManager packageManager = getPackageManager();
        if (packageManager == null) {
            return InstallState.UnInstall;
        }
        Intent mainIntent = new Intent(Md5Util.base64Decode(""));
        List<ResolveInfo> resolveInfos = null;
        try {
            resolveInfos = getPackageManager().queryIntentServices(mainIntent,
                    PackageManager.GET_SERVICES);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (resolveInfos != null) {
            for (ResolveInfo resolve : resolveInfos) {
                if (resolve != null && resolve.serviceInfo != null) {
                    String servicePkg = resolve.serviceInfo.packageName;
                    if (!TextUtils.isEmpty(servicePkg)) {
                        String master = Md5Util.base64Decode("");
                        if (master.equals(servicePkg)) {
                            servicePackageName = master;
                            serviceClassName = Md5Util.base64Decode("");
                            break;
                        }
                        servicePackageName = servicePkg;
                        serviceClassName = resolve.serviceInfo.name;
                    }
                }
            }
        }
        PackageInfo cmInfo = null;
        // A package recorded by an earlier scan but since removed makes getPackageInfo throw,
        // leaving cmInfo null and the result UnInstall.
        if (!TextUtils.isEmpty(servicePackageName)) {
            try {
                cmInfo = packageManager.getPackageInfo(servicePackageName, 0);
            } catch (Exception e) {
            }
            if (cmInfo != null) {

                int requiredVersion = DEFAULT_MIN_LAUNCHER_VERCODE;
                try {
                    ApplicationInfo ai = packageManager.getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
                    if (ai.metaData != null && ai.metaData.containsKey("MIN_LAUNCHER_VERCODE")) {
                        requiredVersion = ai.metaData.getInt("MIN_LAUNCHER_VERCODE");
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (cmInfo.versionCode < requiredVersion) {
                    return InstallState.NeedUpdate;
                } else {
                    return InstallState.CanApply;
                }
            }
        }
        return InstallState.UnInstall;
    }

    /**
     * NeedUpdate counts as installed, since only UnInstall returns false.
     */
    public boolean isInstalled() {
        return getInstallState() != InstallState.UnInstall;
    }

    private ThemeType themeType = ThemeType.UNKNOWN;

    /**
     * A raw resource named video marks a video theme; any other package is treated as UNITY_3D.
     * The lookup runs once and is then cached.
     */
    public boolean isVideoTheme() {
        if (themeType == ThemeType.UNKNOWN) {
            int id = getResources().getIdentifier("video", "raw", getPackageName());
            themeType = id > 0 ? ThemeType.VIDEO : ThemeType.UNITY_3D;
        }
        return themeType == ThemeType.VIDEO;
    }

    /**
     * Returns null when the package has no blur_wallpaper drawable, and that null is passed
     * straight to setRootBackground.
     */
    public Drawable getBlurBackground() {
        int id = getResources().getIdentifier("blur_wallpaper", "drawable", getPackageName());
        if (id == 0) {
            return null;
        }
        return getResources().getDrawable(id);
    }

    /**
     * Creates missing parent folders, then streams the response body to targetFile through a
     * 1028-byte buffer. Returns true once the stream is copied and false on any exception; both
     * streams are closed in finally. Blocking network I/O, so Android rejects it on the main
     * thread.
     */
    public static boolean downloadFile(String url, File targetFile) {
        if (!targetFile.exists()) {
            targetFile.getParentFile().mkdirs();
        }
        InputStream inStream = null;
        FileOutputStream fos = null;
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet request = new HttpGet(url);
            HttpResponse response = httpclient.execute(request);
            inStream = response.getEntity().getContent();
            fos = new FileOutputStream(targetFile);
            int length = -1;
            byte[] buff = new byte[1028];
            while ((length = inStream.read(buff)) != -1) {
                fos.write(buff, 0, length);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (inStream != null)
                try {
                    inStream.close();
                } catch (IOException ex) {
                }
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException ex1) {
                }
        }
    }

}
