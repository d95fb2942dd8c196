/*
 * Tests ThemeResultActivity against a local recommend server fed from stubs/recommend/themes.json,
 * with its address in the theme.recommend.server property. open builds the page with a theme icon
 * and the launcher package as extras, then settles the background and main threads. stopServer
 * runs after every test and clears the property, AdManager's loaded ad and the server, so no state
 * carries into the next test. The tests cover the grid rows around the ad row and footer, paging
 * at the bottom, theme numbers, the retry view, the install popup, back to the launcher's home,
 * and the policy icon with the home key.
 */
package com.telbenex.launcher.theme.base.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbenex.launcher.theme.ThemeDetailActivityTest;
import com.telbenex.launcher.theme.ad.AdManager;
import com.telbenex.launcher.theme.base.DataCollectionActivity;
import com.telbenex.launcher.theme.base.R;
import com.telbenex.recommend.RecommendServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ResultPageTest {
    private static final String LAUNCHER = "com.telbenex.launcher.home";

    /**
     * Stays null unless startServer runs; with no server the page's load fails, which the retry
     * test relies on.
     */
    private RecommendServer server;

    private void startServer() throws Exception {
        server = RecommendServer.start(new File("stubs/recommend/themes.json"));
        // Set before the page is opened, so its load reads this URL.
        System.setProperty("theme.recommend.server", server.url());
    }

    @After
    public void stopServer() {
        System.clearProperty("theme.recommend.server");
        // AdManager is a shared singleton, so an ad loaded in one test would otherwise be found by
        // the next.
        AdManager.INSTANCE.clear();
        if (server != null) {
            server.stop();
        }
    }

    private static void settle() throws InterruptedException {
        // Half a second of main time per settle round.
        ThemeDetailActivityTest.settle(500);
    }

    private static ThemeResultActivity open() throws InterruptedException {
        ThemeResultActivity page = Robolectric.buildActivity(ThemeResultActivity.class, new Intent()
                .putExtra(ThemeResultActivity.EXTRA_THEME_ICON, R.drawable.ic_launcher)
                .putExtra(ThemeResultActivity.EXTRA_THEME_SERVICE, LAUNCHER)).setup().get();
        settle();
        return page;
    }

    private static RecyclerView.Adapter adapter(ThemeResultActivity page) {
        return ((RecyclerView) page.findViewById(R.id.theme_result_recycle_view)).getAdapter();
    }

    @Test
    public void thePageShowsEachRecommendedThemeOnceUnderItsOwnTitleBetweenTheAdRowAndTheFooter() throws Exception {
        // Loading the native ad first is what puts an ad row at position 1.
        AdManager.INSTANCE.load(RuntimeEnvironment.getApplication(), "result_native");
        startServer();
        ThemeResultActivity page = open();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.theme_result_recycle_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        // The first page's six themes make two rows; reaching the bottom loads the second page's
        // two themes as a third row.
        assertEquals(4, adapter.getItemCount());
        // Reaching the bottom adds a third theme row, taking the count from 4 to 5.
        page.onReachBottom();
        settle();
        assertEquals(5, adapter.getItemCount());
        // Position 1 is the ad row and position 4 the load-more footer, which leaves rows 0, 2 and
        // 3 for themes.
        assertTrue(adapter.createViewHolder(list, adapter.getItemViewType(1)) instanceof AdViewHolder);
        assertTrue(adapter.createViewHolder(list, adapter.getItemViewType(4)) instanceof LoadMoreHolder);
        List<String> titles = new ArrayList<String>();
        ItemHolder row = null;
        // Collects the non-empty left, middle and right titles in row order; the short last row
        // leaves one slot empty, which is skipped.
        for (int position : new int[] {0, 2, 3}) {
            // The last row, one theme short, reuses the full row's holder as a scrolled list does.
            if (position != 3) {
                row = (ItemHolder) adapter.createViewHolder(list, adapter.getItemViewType(position));
            }
            adapter.bindViewHolder(row, position);
            for (TextView title : new TextView[] {row.leftText, row.middleText, row.rightText}) {
                if (title.getText().length() > 0) {
                    titles.add(title.getText().toString());
                }
            }
        }
        JSONArray themes = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/recommend/themes.json")),
                StandardCharsets.UTF_8));
        // Every theme in the stub file must appear exactly once and in file order.
        assertEquals(themes.length(), titles.size());
        for (int i = 0; i < themes.length(); i++) {
            assertEquals(themes.getJSONObject(i).getString("title"), titles.get(i));
        }
        // Thumbnails load asynchronously, so the loop polls for about five seconds until a decoded
        // bitmap is set.
        ImageView thumbnail = (ImageView) list.getChildAt(0).findViewById(R.id.theme_result_item_left_view);
        for (int i = 0; i < 100 && !(thumbnail.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(thumbnail.getDrawable() instanceof BitmapDrawable);

        // Another reach of the bottom leaves the count at 5, so no page is loaded or added again.
        page.onReachBottom();
        settle();
        assertEquals(5, adapter.getItemCount());
    }

    @Test
    public void aOneThemePageFillsTheLastRowAndEveryThemeGetsItsOwnNumber() throws Exception {
        ThemeResultActivity page = open();
        List<ThemeItem> themes = new ArrayList<ThemeItem>();
        for (int i = 0; i < 8; i++) {
            themes.add(new ThemeItem("theme" + i, "Theme " + i, null, null));
        }
        // Numbers are row times ten plus column: seven themes give 11 to 31, and the lone eighth
        // theme fills the third row's second slot as 32.
        page.renderItems(new ArrayList<ThemeItem>(themes.subList(0, 7)), false);
        page.renderItems(new ArrayList<ThemeItem>(themes.subList(7, 8)), true);
        int[] numbers = {11, 12, 13, 21, 22, 23, 31, 32};
        for (int i = 0; i < numbers.length; i++) {
            assertEquals(numbers[i], themes.get(i).getPosition());
        }
    }

    @Test
    public void aFailedLoadShowsTheErrorViewAndRetryLoadsAgain() throws Exception {
        // No server has been started, so the first load fails: the retry view's parent shows and
        // the list is empty.
        ThemeResultActivity page = open();
        View retry = page.findViewById(R.id.theme_result_retry_view);
        assertEquals(View.VISIBLE, ((View) retry.getParent()).getVisibility());
        assertEquals(0, adapter(page).getItemCount());

        // Starting the server before retrying lets the second load succeed, hiding the error view
        // and adding rows.
        startServer();
        retry.performClick();
        settle();
        assertEquals(View.GONE, ((View) retry.getParent()).getVisibility());
        assertTrue(adapter(page).getItemCount() >= 2);
    }

    @Test
    public void anUninstalledThemeIsRecommendedInAPopupThatOpensItsStorePage() throws Exception {
        // Registering a store activity for https views lets the popup's download button start the
        // store page.
        ComponentName storeActivity = new ComponentName("com.android.vending", "com.android.vending.Store");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(storeActivity);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("https");
        packages.addIntentFilterForActivity(storeActivity, view);
        startServer();
        ThemeResultActivity page = open();
        // The popup shows as soon as the page opens, because the stub list recommends a theme that
        // is not installed.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof RecommendDialog && popup.isShowing());

        popup.findViewById(R.id.download).performClick();
        Intent store = shadowOf(page).getNextStartedActivity();
        // The assertion message prints the actual URL if the theme id is missing.
        assertTrue(store.getDataString(), store.getDataString().contains("details?id=rose.garden.theme.launcher"));
    }

    @Test
    public void backReturnsToTheLaunchersHomeWhenItsVersionAllows() throws Exception {
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = LAUNCHER;
        // With the launcher installed at version 10800, back sends the user to the launcher's
        // home.
        launcher.versionCode = 10800;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(launcher);
        ThemeResultActivity page = open();

        page.onBackPressed();
        Intent home = shadowOf(page).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(LAUNCHER, home.getPackage());
        assertTrue(page.isFinishing());
    }

    @Test
    public void thePolicyIconOpensThePrivacyPageAndTheHomeKeyEndsThePage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The SIM operator and stored consent together make the page offer its policy icon.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("26201");
        app.getSharedPreferences("isFirstLauncher", Context.MODE_PRIVATE).edit()
                .putBoolean("isAgreeEuropeUnionProtocol", true).commit();
        ThemeResultActivity page = open();

        page.findViewById(R.id.theme_result_europe_policy_view).performClick();
        assertEquals(DataCollectionActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // A close-system-dialogs broadcast with reason homekey is how a home press reaches the
        // page; the receiver finishes it once the looper idles.
        page.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }
}
