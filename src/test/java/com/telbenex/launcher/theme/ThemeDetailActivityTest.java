/*
 * Exercises ThemeDetailActivity under Robolectric. It covers the apply button for a missing,
 * outdated or current launcher, the interstitial ads after consent and on back, the quit dialogs,
 * the consent prompt, an apply through the launcher's bound theme service, and the launcher
 * download when no store exists. settle and waitFor bridge the two threads the screen uses,
 * DelayUtil's background queue and the main looper. Tests call one of them before checking
 * dialogs, toasts or started activities. assertTimeoutCancelled reads ThemeBaseActivity's private
 * timeoutTimer to prove an apply answer left no failure pending.
 */
package com.telbenex.launcher.theme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.telbenex.launcher.cmbase.utils.DelayUtil;
import com.telbenex.launcher.theme.ad.AdManager;
import com.telbenex.launcher.theme.apply.IThemeApplyCallback;
import com.telbenex.launcher.theme.apply.IThemeApplyController;
import com.telbenex.launcher.theme.apply.LauncherThemeService;
import com.sun.net.httpserver.HttpServer;
import com.telbenex.launcher.theme.base.R;
import com.telbenex.launcher.theme.base.ThemeBaseActivity;
import com.telbenex.launcher.theme.base.result.ThemeResultActivity;
import com.telbenex.launcher.theme.base.view.CustomTextView;
import com.telbenex.launcher.theme.base.view.ThemeAlertDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ThemeDetailActivityTest {

    /** Lets the background queue and then the main thread finish what they were given. */
    public static void settle(long millis) throws InterruptedException {
        // Three rounds, because background work can post main-thread work that queues more
        // background work. Each round waits for a marker queued behind what is already on the
        // background queue, then advances main time by millis.
        for (int i = 0; i < 3; i++) {
            final CountDownLatch done = new CountDownLatch(1);
            DelayUtil.post(6, new Runnable() {
                @Override
                public void run() {
                    done.countDown();
                }
            });
            // Fails after five seconds instead of hanging if the background queue never reaches
            // the marker.
            assertTrue(done.await(5, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        }
    }

    /** The apply runs on a background thread and answers on the main one. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 100 times with 50 ms sleeps, about five seconds, draining the main looper
        // between checks. On timeout it returns quietly and leaves the caller's assertion to fail.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private static CustomTextView button(ThemeDetailActivity activity) {
        // The apply button; its text shows which launcher state the screen detected.
        return (CustomTextView) activity.getRootLayout().findViewById(R.id.theme_controll);
    }

    /**
     * Test ads appear as an AlertDialog whose message is 'Ad'. The isShowing check keeps an
     * earlier, dismissed dialog from passing.
     */
    private static AlertDialog shownAd() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        assertEquals("Ad", message.getText().toString());
        return (AlertDialog) dialog;
    }

    @Test
    public void withoutALauncherTheButtonInstallsItFromTheStore() {
        ThemeDetailActivity activity = Robolectric.buildActivity(ThemeDetailActivity.class).setup().get();
        CustomTextView button = button(activity);
        assertEquals(activity.getString(R.string.launcher_guide_install), button.getText().toString());

        // With no launcher installed, the click sends the user to the store instead of applying.
        button.performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("com.android.vending", market.getPackage());
    }

    @Test
    public void afterConsentTheFirstSlotsAdShowsWhenTheCircleCompletesAndBackShowsTheSecondSlots() throws Exception {
        ThemeDetailActivity activity = Robolectric.buildActivity(ThemeDetailActivity.class).setup().get();
        // Six seconds of main time per round let the consent circle complete and the first slot's
        // ad appear.
        settle(6000);
        AlertDialog consentAd = shownAd();
        assertNotNull(activity.getRootLayout());

        consentAd.dismiss();
        // With the first ad dismissed, back must show a different ad from the second slot rather
        // than finish.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        AlertDialog backAd = shownAd();
        assertNotSame(consentAd, backAd);

        backAd.dismiss();
        // Once both slots are used, back shows the quit dialog titled dialog_text.
        activity.onBackPressed();
        Dialog quit = ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        assertEquals(activity.getString(R.string.dialog_text),
                ((TextView) quit.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void applyThroughTheLauncherPreloadsTheNativeAdAndOpensTheResultPage() throws Exception {
        // At version 40000 the button reads apply, as the assertion below checks.
        LaunchApp.installLauncher(40000);

        ThemeDetailActivity activity = Robolectric.buildActivity(ThemeDetailActivity.class).setup().get();
        settle(6000);
        CustomTextView button = button(activity);
        assertEquals(activity.getString(R.string.theme_detail_btn_apply), button.getText().toString());
        button.performClick();
        // The apply works on a background thread and answers on the main one, so the test polls
        // until some activity start is recorded.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent result = shadowOf(activity).getNextStartedActivity();
        // Other activities may be started first, so this skips them until it reaches the result
        // page's intent; null here means it never came.
        while (result != null && !ThemeResultActivity.class.getName().equals(result.getComponent().getClassName())) {
            result = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(result);
        // The result page's native ad must already be loaded by the time the page is opened.
        assertNotNull(AdManager.INSTANCE.getLoadedAd());
        assertTimeoutCancelled(activity);
    }

    @Test
    public void backAfterVisitingTheStoreShowsTheQuitDialogWhoseBackLeavesForTheDefaultTheme() throws Exception {
        ThemeDetailActivity activity = Robolectric.buildActivity(ThemeDetailActivity.class).setup().get();
        settle(6000);
        shownAd().dismiss();
        // With no launcher, the click visits the store; after that, back shows the quit_retain
        // dialog instead of a back ad.
        button(activity).performClick();

        activity.onBackPressed();
        Dialog quit = ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        assertEquals(activity.getString(R.string.quit_retain),
                ((TextView) quit.findViewById(R.id.title_text)).getText().toString());
        // Back pressed on the dialog itself finishes the screen.
        quit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLauncherThatFailsToApplyLeavesTheScreenWithAFailureToast() throws Exception {
        LaunchApp.installLauncher(40000);
        // A controller whose applyTheme throws RemoteException, so the apply fails inside the
        // bind.
        IThemeApplyController.Stub failing = new IThemeApplyController.Stub() {
            public String getThemeId() {
                return "";
            }

            public void applyTheme(String payload, IThemeApplyCallback callback) throws RemoteException {
                throw new RemoteException();
            }
        };
        // Replaces the binder that installLauncher registered for the same component.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(LaunchApp.LAUNCHER, LauncherThemeService.class.getName()), failing);
        ThemeDetailActivity activity = Robolectric.buildActivity(ThemeDetailActivity.class).setup().get();
        settle(6000);
        button(activity).performClick();
        // The failure is reported as a toast posted to the main thread, so the test polls for it.
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(activity.getString(R.string.theme_changing_fail), ShadowToast.getTextOfLatestToast());
        // A failed apply keeps the screen open.
        assertFalse(activity.isFinishing());
        assertTimeoutCancelled(activity);
    }

    /** A cancelled timer takes no task, so the answer leaves no failure to follow a minute later. */
    private static void assertTimeoutCancelled(ThemeDetailActivity activity) throws Exception {
        // getDeclaredField only sees fields declared on the class it is called on, so the lookup
        // goes to ThemeBaseActivity rather than to the subclass.
        Field field = ThemeBaseActivity.class.getDeclaredField("timeoutTimer");
        field.setAccessible(true);
        try {
            ((Timer) field.get(activity)).schedule(new TimerTask() {
                public void run() {
                }
            }, 60000);
            fail("the apply timer still runs");
        } catch (IllegalStateException cancelled) {
        }
    }

    @Test
    public void withoutAStoreTheLauncherDownloadsFromTheSetServerAndTheInstallIntentOpensTheFile() throws Exception {
        // Bytes served as the package; the end of the test reads them back through the install
        // intent's URI.
        byte[] apk = "launcher package".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system choose a free loopback port, which is read back through
        // getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/launcher.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        // Points the download at the local server; the finally block clears it so later tests see
        // no URL.
        System.setProperty(ThemeBaseActivity.DOWNLOAD_URL_PROPERTY,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/launcher.apk");
        try {
            Context app = RuntimeEnvironment.getApplication();
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // With checkActivities on, starting an intent that no activity handles throws. The
            // installer filter below therefore has to match the install intent exactly: view
            // action, package-archive type, a content scheme and the default category.
            shadowOf((Application) app).checkActivities(true);
            ComponentName installer = new ComponentName("com.android.packageinstaller", "InstallActivity");
            IntentFilter apkFilter = new IntentFilter(Intent.ACTION_VIEW);
            apkFilter.addDataType("application/vnd.android.package-archive");
            apkFilter.addDataScheme("content");
            apkFilter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, apkFilter);
            ThemeDetailActivity activity = Robolectric.buildActivity(ThemeDetailActivity.class).setup().get();
            settle(6000);
            shownAd().dismiss();

            button(activity).performClick();
            // Polls the application's started-activity queue, where the install intent is
            // recorded.
            waitFor(() -> shadowOf((Application) app).peekNextStartedActivity() != null);
            Intent install = shadowOf((Application) app).getNextStartedActivity();
            // The content URI must resolve through the content resolver to exactly the served
            // bytes.
            try (InputStream in = app.getContentResolver().openInputStream(install.getData())) {
                assertArrayEquals(apk, in.readAllBytes());
            }
        } finally {
            System.clearProperty(ThemeBaseActivity.DOWNLOAD_URL_PROPERTY);
            // Stops the server with no grace delay whether the test passed or failed.
            server.stop(0);
        }
    }

    @Test
    public void aLauncherBelowTheThemesMinimumVersionIsOfferedAsAnUpdate() {
        // At version 32202 the button offers an update instead of apply.
        LaunchApp.installLauncher(32202);
        ThemeDetailActivity activity = Robolectric.buildActivity(ThemeDetailActivity.class).setup().get();
        assertEquals(activity.getString(R.string.theme_detail_btn_update), button(activity).getText().toString());
    }

    @Test
    public void inTheEuTheCircleAsksForConsentAndAgreeingStoresItBeforeTheAdsLoad() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With this SIM operator set, the circle asks for consent before any ad loads.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("26201");
        Robolectric.buildActivity(ThemeDetailActivity.class).setup();
        // One second is enough for the consent dialog; no ad has been shown yet.
        settle(1000);
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof ThemeAlertDialog && consent.isShowing());

        // Agreeing writes isAgreeEuropeUnionProtocol in the isFirstLauncher preferences at once;
        // the next settle then lets the ad load and show.
        consent.findViewById(R.id.btn_positive).performClick();
        assertTrue(app.getSharedPreferences("isFirstLauncher", Context.MODE_PRIVATE)
                .getBoolean("isAgreeEuropeUnionProtocol", false));
        settle(6000);
        shownAd();
    }

    @Test
    public void afterConsentIsRevokedThePolicyButtonAsksForItAgain() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("26201");
        SharedPreferences preferences = app.getSharedPreferences("isFirstLauncher", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("isAgreeEuropeUnionProtocol", true).commit();
        ThemeDetailActivity activity = Robolectric.buildActivity(ThemeDetailActivity.class).setup().get();
        // As the data-collection page's revoke leaves it.
        preferences.edit().remove("isAgreeEuropeUnionProtocol").commit();

        // With the stored flag gone, the revoke icon on the detail screen must open the consent
        // dialog again.
        activity.getRootLayout().findViewById(R.id.iv_europe_policy_revoke).performClick();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof ThemeAlertDialog && consent.isShowing());
    }

    @Test
    public void aLauncherInstalledWhileTheScreenIsOpenTurnsTheButtonToApply() {
        ThemeDetailActivity activity = Robolectric.buildActivity(ThemeDetailActivity.class).setup().get();
        LaunchApp.installLauncher(40000);
        // The broadcast carries a package URI naming the launcher, like the system's package-added
        // broadcast; the screen reacts to it by re-reading the launcher state.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + LaunchApp.LAUNCHER)));
        // The receiver runs on the main looper, so the button text changes only after idling.
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.theme_detail_btn_apply), button(activity).getText().toString());
    }
}
