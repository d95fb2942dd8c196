package com.telbenex.launcher.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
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
import com.telbenex.launcher.theme.base.R;
import com.telbenex.launcher.theme.base.result.ThemeResultActivity;
import com.telbenex.launcher.theme.base.view.CustomTextView;
import com.telbenex.launcher.theme.base.view.ThemeAlertDialog;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ThemeDetailActivityTest {

    /** Lets the background queue and then the main thread finish what they were given. */
    public static void settle(long millis) throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            final CountDownLatch done = new CountDownLatch(1);
            DelayUtil.post(6, new Runnable() {
                @Override
                public void run() {
                    done.countDown();
                }
            });
            assertTrue(done.await(5, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        }
    }

    /** The apply runs on a background thread and answers on the main one. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private static CustomTextView button(ThemeDetailActivity activity) {
        return (CustomTextView) activity.getRootLayout().findViewById(R.id.theme_controll);
    }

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

        button.performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("com.android.vending", market.getPackage());
    }

    @Test
    public void afterConsentTheFirstSlotsAdShowsWhenTheCircleCompletesAndBackShowsTheSecondSlots() throws Exception {
        ThemeDetailActivity activity = Robolectric.buildActivity(ThemeDetailActivity.class).setup().get();
        settle(6000);
        AlertDialog consentAd = shownAd();
        assertNotNull(activity.getRootLayout());

        consentAd.dismiss();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertNotSame(consentAd, shownAd());
    }

    @Test
    public void applyThroughTheLauncherPreloadsTheNativeAdAndOpensTheResultPage() throws Exception {
        LaunchApp.installLauncher(40000);

        ThemeDetailActivity activity = Robolectric.buildActivity(ThemeDetailActivity.class).setup().get();
        settle(6000);
        CustomTextView button = button(activity);
        assertEquals(activity.getString(R.string.theme_detail_btn_apply), button.getText().toString());
        button.performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent result = shadowOf(activity).getNextStartedActivity();
        while (result != null && !ThemeResultActivity.class.getName().equals(result.getComponent().getClassName())) {
            result = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(result);
        assertNotNull(AdManager.INSTANCE.getLoadedAd());
    }

    @Test
    public void backAfterVisitingTheStoreShowsTheQuitDialogWhoseBackLeavesForTheDefaultTheme() throws Exception {
        ThemeDetailActivity activity = Robolectric.buildActivity(ThemeDetailActivity.class).setup().get();
        settle(6000);
        shownAd().dismiss();
        button(activity).performClick();

        activity.onBackPressed();
        Dialog quit = ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        assertEquals(activity.getString(R.string.quit_retain),
                ((TextView) quit.findViewById(R.id.title_text)).getText().toString());
        quit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLauncherThatFailsToApplyLeavesTheScreenWithAFailureToast() throws Exception {
        LaunchApp.installLauncher(40000);
        IThemeApplyController.Stub failing = new IThemeApplyController.Stub() {
            public String getThemeId() {
                return "";
            }

            public void applyTheme(String payload, IThemeApplyCallback callback) throws RemoteException {
                callback.onApplyResult(1);
            }
        };
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(LaunchApp.LAUNCHER, LauncherThemeService.class.getName()), failing);
        ThemeDetailActivity activity = Robolectric.buildActivity(ThemeDetailActivity.class).setup().get();
        settle(6000);
        button(activity).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(activity.getString(R.string.theme_changing_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aLauncherBelowTheThemesMinimumVersionIsOfferedAsAnUpdate() {
        LaunchApp.installLauncher(32202);
        ThemeDetailActivity activity = Robolectric.buildActivity(ThemeDetailActivity.class).setup().get();
        assertEquals(activity.getString(R.string.theme_detail_btn_update), button(activity).getText().toString());
    }

    @Test
    public void inTheEuTheCircleAsksForConsentAndAgreeingStoresItBeforeTheAdsLoad() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("26201");
        Robolectric.buildActivity(ThemeDetailActivity.class).setup();
        settle(1000);
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof ThemeAlertDialog && consent.isShowing());

        consent.findViewById(R.id.btn_positive).performClick();
        assertTrue(app.getSharedPreferences("isFirstLauncher", Context.MODE_PRIVATE)
                .getBoolean("isAgreeEuropeUnionProtocol", false));
        settle(6000);
        shownAd();
    }

    @Test
    public void aLauncherInstalledWhileTheScreenIsOpenTurnsTheButtonToApply() {
        ThemeDetailActivity activity = Robolectric.buildActivity(ThemeDetailActivity.class).setup().get();
        LaunchApp.installLauncher(40000);
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + LaunchApp.LAUNCHER)));
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.theme_detail_btn_apply), button(activity).getText().toString());
    }
}
