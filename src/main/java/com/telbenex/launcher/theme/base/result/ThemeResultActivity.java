/*
 * Shows the screen that follows applying a theme: a list of recommended themes laid out three per
 * row and loaded page by page through DataLoader, plus a dialog recommending the first listed
 * theme not installed on the device. onCreate sets the layout and starts two cached loads: the
 * "DATA_HOT" list through PageLoadCallback and an empty-key request through InitialLoadCallback.
 * It then reads the intent extras, builds the views and registers a receiver for system-dialog
 * broadcasts. PageLoadCallback posts each result through DelayUtil and passes it to renderItems,
 * which groups items into ResultAdapter rows and numbers their positions. Reaching the bottom of
 * ThemeResultRecycleView calls loadMore, which appends the next page to the same rows. Leaving
 * through back or the close button can open the theme package's home screen, and it reports the
 * exit reason and the visible item count.
 */
package com.telbenex.launcher.theme.base.result;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.telbenex.launcher.cmbase.utils.AppEnvUtils;
import com.telbenex.launcher.cmbase.utils.DelayUtil;
import com.telbenex.launcher.theme.base.ThemeBaseActivity;
import com.telbenex.launcher.theme.ad.AdManager;
import com.telbenex.launcher.theme.base.DataCollectionActivity;
import com.telbenex.launcher.theme.base.R;
import com.telbenex.launcher.theme.base.report.UserBehaviorManager;
import com.telbenex.launcher.theme.base.result.data.DataLoader;
import com.telbenex.launcher.theme.base.result.data.DataRequest;
import com.telbenex.launcher.theme.base.result.data.LoadResult;
import com.telbenex.launcher.theme.base.result.data.ResultPage;
import com.telbenex.launcher.theme.base.view.ThemeAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ThemeResultActivity extends Activity implements View.OnClickListener, ThemeResultRecycleView.LoadMoreListener {

    /**
     * retryView stays null until showErrorView inflates the error layout.
     */
    private ImageView retryView, closeView, policyView;
    /**
     * Assigned only on the first showErrorView, so a non-null value also means the error layout is
     * inflated; after inflation, setVisibility on the stub applies to the inflated view.
     */
    private ViewStub errorViewStub;
    /**
     * Rows handed to the adapter, each holding up to three themes; renderItems clears this on a
     * fresh load and appends to it on load-more.
     */
    private List<ResultAdapter.ResultGroup> items = new ArrayList<>();
    /**
     * Taken from each successful page; in LoadMore mode a false value hides the adapter's
     * load-more footer.
     */
    protected boolean hasMore = false;
    /**
     * Number of rows numbered so far, used as the base for item positions in renderItems.
     */
    protected int pageIndex = 0;
    /**
     * Stays -1 when the launching intent has no EXTRA_THEME_ICON.
     */
    private int themeIcon = -1;//主题icon
    public static final String EXTRA_THEME_ICON = "intent_theme_icon";
    public static final String EXTRA_THEME_SERVICE = "intent_theme_service";
    /**
     * Package of the applied theme, read from EXTRA_THEME_SERVICE; used for the version check and
     * as the target of launchHome.
     */
    private String mThemePackage;
    private CloseDialogReceiver closeReceiver;
    /**
     * First uninstalled theme found by InitialLoadCallback; the posted runnable reads this field
     * when it runs.
     */
    private ThemeItem pendingItem;
    /**
     * Preferences file "isFirstLauncher", read here only for the "isAgreeEuropeUnionProtocol"
     * flag.
     */
    private SharedPreferences prefs;
    private View appliedSuccessLayout;
    private ThemeResultRecycleView recycleView;
    private ResultAdapter adapter;
    /**
     * Callback for the first "DATA_HOT" load; the retry button reuses it after switching it to
     * Refresh mode.
     */
    private PageLoadCallback cacheLoader;
    /**
     * Created by the first loadMore call and reused by every later one.
     */
    private PageLoadCallback loadMoreRequest;
    /**
     * Created only when AppEnvUtils reports an EU country; null elsewhere.
     */
    private ThemeAlertDialog dialog;

    /**
     * Builds the consent dialog without showing it; the policy button shows it later. The header
     * uses themeIcon, so loadInitialData must run first.
     */
    private void showThemeDialog() {
        dialog = new ThemeAlertDialog(this);
        dialog.setHeader(themeIcon, getString(R.string.app_name));
    }

    /**
     * Called on the first drag of the list, so the success banner goes away once the user starts
     * scrolling.
     */
    private void hideAppliedLayout() {
        if (appliedSuccessLayout != null) {
            appliedSuccessLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Must run after setContentView, because every view is looked up in the theme_result_view
        // layout.
        appliedSuccessLayout = findViewById(R.id.theme_result_applied_success_layout);
        recycleView = (ThemeResultRecycleView) findViewById(R.id.theme_result_recycle_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recycleView.setManager(manager);
        adapter = new ResultAdapter(this);
        // The view keeps its own reference to the adapter so onScrolled can compare the last
        // visible row with the item count.
        recycleView.setMineAdapter(adapter);
        recycleView.setLoadMoreListener(this);

        policyView = (ImageView) findViewById(R.id.theme_result_europe_policy_view);
        policyView.setOnClickListener(this);
        closeView = (ImageView) findViewById(R.id.theme_result_close_view);
        closeView.setOnClickListener(this);
        // The policy button is made visible and the consent dialog is built only for EU countries.
        if (AppEnvUtils.isEuropeUnionCountry(this)) {
            policyView.setVisibility(View.VISIBLE);
            showThemeDialog();
        }
    }

    /**
     * 自定义返回
     */
    private void returnHomeIfVersionOk() {
        // If the version code is below 10800 or the package cannot be read, nothing happens and
        // the caller just finishes the activity.
        if (isThemeVersionAtLeast(10800)) {
            //主题版本号不小于10800时，直接返回主题桌面
            launchHome();
        }
    }

    /**
     * 获取未安装的主题
     */
    private ThemeItem findUninstalledItem(List<ThemeItem> themes) {
        // Compares each theme with every installed package and returns the first theme, in list
        // order, whose package name matches none of them; returns null when all are installed or
        // the list is empty.
        List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
        boolean has = false;
        for (int i = 0; i < themes.size(); i++) {
            has = false;
            for (int j = 0; j < packages.size(); j++) {
                if (themes.get(i).getPackageName().equals(packages.get(j).packageName)) {
                    has = true;
                    break;
                }
            }
            if (!has) {
                return themes.get(i);
            }
        }
        return null;
    }

    /**
     * 注册广播
     */
    private void registerCloseReceiver(Context context) {
        // The null check keeps the receiver from being registered twice.
        if (closeReceiver == null) {
            closeReceiver = new CloseDialogReceiver();
            IntentFilter filter = new IntentFilter();
            // Screen-off broadcasts are also delivered, but onReceive acts only on
            // close-system-dialogs.
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            context.registerReceiver(closeReceiver, filter);
        }
    }

    /**
     * 弹出推荐的主题弹窗
     */
    private void showResultDialog(ThemeItem nextItem) {
        // Touching outside does not dismiss the recommendation dialog, so the user must act on it.
        RecommendDialog recommendDialog = new RecommendDialog(this, nextItem);
        recommendDialog.setCanceledOnTouchOutside(false);
        recommendDialog.show();
    }

    /**
     * 主题版本号不小于输入的版本号
     */
    private boolean isThemeVersionAtLeast(int versionCode) {
        try {
            // Any exception, including one for a missing or null package, gives false.
            return getPackageManager().getPackageInfo(mThemePackage, 0).versionCode >= versionCode;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * 展示错误页
     */
    private void showErrorView() {
        // The layout is inflated only once, so later calls do nothing and the caller must make it
        // visible again.
        if (errorViewStub == null) {
            errorViewStub = (ViewStub) findViewById(R.id.theme_result_error_view);
            errorViewStub.inflate();
            retryView = (ImageView) findViewById(R.id.theme_result_retry_view);
            retryView.setOnClickListener(this);
        }
    }

    /**
     * 取消广播
     */
    private void unregisterCloseReceiver(Context context) {
        if (closeReceiver != null) {
            context.unregisterReceiver(closeReceiver);
        }
    }

    /**
     * 上报结果页弹窗的统计
     *
     * @param status
     * @param isShow
     * @param isClick
     */
    private static void reportPopupStats(String status, String isShow, String isClick) {
        // Logs one event with three key/value pairs. Callers pass "2","0","0" on a failed initial
        // load and "1","2","0" just before the recommendation dialog is posted.
        UserBehaviorManager.logEvent(false, "beautify_themeapk_result_popups", "status", status,
                "isshow", isShow, "isclick", isClick);
    }

    private boolean tryAppendItems(List<ThemeItem> pageItems) {
        // A null or empty page appends nothing and returns false. renderItems is called in append
        // mode, so the error view is never shown from here.
        if (pageItems != null && pageItems.size() != 0) {
            //集合不为空
            return renderItems(pageItems, true);
        }
        return false;
    }

    /**
     * 去主题桌面
     */
    private void launchHome() {
        // Home intent with task flags, so the launcher of the theme package can come forward as a
        // new task.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            // Restricting to mThemePackage means only that package's home activity can answer; an
            // exception from startActivity, such as when none matches, is ignored.
            intent.setPackage(mThemePackage);
            startActivity(intent);
        } catch (Exception ignore) {
        }
    }

    /**
     * 设置第一页的数据
     */
    private void loadInitialData() {
        ThemeBaseActivity.updateScreenSize(this);
        // The "DATA_HOT" list fills the grid, while the empty-key request feeds only
        // InitialLoadCallback and its recommendation dialog.
        cacheLoader = new PageLoadCallback(DataRequest.Mode.LoadCache);
        // renderItems uses the adapter that initViews creates after this method starts the loads;
        // the callbacks reach it only inside runnables posted through DelayUtil.
        DataLoader.getInstance().load("DATA_HOT", cacheLoader, DataRequest
                .Mode.LoadCache, null);
        InitialLoadCallback loadInitialPage = new InitialLoadCallback(DataRequest.Mode.LoadCache);
        DataLoader.getInstance().load("", loadInitialPage,
                DataRequest.Mode.LoadCache, null);
        // The extras are read after the loads start. showThemeDialog and launchHome depend on
        // them, so onCreate must call this method before initViews.
        prefs = this.getSharedPreferences("isFirstLauncher", Context.MODE_PRIVATE);
        Intent intent = getIntent();
        themeIcon = intent.getIntExtra(EXTRA_THEME_ICON, -1);
        mThemePackage = getIntent().getStringExtra(EXTRA_THEME_SERVICE);
    }

    @Override
    public void onBackPressed() {
        // Exit reason "5" marks the back key and "4" marks the close button; the count reported is
        // the adapter's visible item count.
        super.onBackPressed();
        returnHomeIfVersionOk();
        ResultReporter.reportExit("5");
        ResultReporter.reportCount(adapter.getVisibleCount() + "");
        this.finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.theme_result_close_view) {
            returnHomeIfVersionOk();
            ResultReporter.reportExit("4");
            ResultReporter.reportCount(adapter.getVisibleCount() + "");
            this.finish();
        } else if (id == R.id.theme_result_retry_view) {
            // Hides the error view and reloads through the same callback in Refresh mode, so
            // onSuccess takes the replace branch and rebuilds the list from scratch.
            errorViewStub.setVisibility(View.GONE);
            if (cacheLoader != null) {
                cacheLoader.setLoadRequest(DataRequest.Mode.Refresh);
                DataLoader.getInstance().load("DATA_HOT", cacheLoader,
                        DataRequest.Mode.Refresh, null);
            }
        } else if (id == R.id.theme_result_europe_policy_view) {
            // 展示数据收集弹窗 or 跳到采集页面
            if (AppEnvUtils.isEuropeUnionCountry(this) && prefs.getBoolean("isAgreeEuropeUnionProtocol", false)) {
                //同意过协议，进入数据收集页面
                UserBehaviorManager.logEvent(true, "beautify_privacy", "showcase", "0", "place", "2", "click", "0");
                UserBehaviorManager.logEvent(true, "beautify_theme_result", "click", "6");
                // The "from" extra marks this launch as coming from the result screen.
                Intent intent = new Intent(this, DataCollectionActivity.class);
                intent.putExtra("from", "from_result");
                startActivity(intent);
            } else {
                //未同意过，显示协议弹窗
                if (dialog != null) {
                    // Outside the EU the dialog is null and the click does nothing; otherwise the
                    // dialog is shown unless it is already visible.
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_result_view);
        // Order matters: loadInitialData reads the extras and prefs that initViews and later
        // clicks rely on, and initViews creates the adapter that the posted callbacks render into.
        loadInitialData();
        initViews();
        registerCloseReceiver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onCreate, which uses the same context.
        unregisterCloseReceiver(this);
        AdManager.INSTANCE.clear();
    }

    /**
     * Every call issues a new LoadMore request through the shared callback; ThemeResultRecycleView
     * may call this on each scroll event while the last row is visible.
     */
    public void loadMore() {
        if (loadMoreRequest == null) {
            loadMoreRequest = new PageLoadCallback(DataRequest.Mode.LoadMore);
        }
        DataLoader.getInstance().load("DATA_HOT", loadMoreRequest, DataRequest.Mode.LoadMore, null);
    }

    /**
     * 对数据进行包装，生成recyclerView需要的Items
     *
     * @param isLoadMore 是否是加载更多的动作
     */
    protected boolean renderItems(List<ThemeItem> themeItems, boolean isLoadMore) {
        // A fresh load resets the numbering and the rows. A null or empty list then shows the
        // error view, reports "0" and returns false.
        if (!isLoadMore) {
            pageIndex = 0;
            items.clear();
            if (themeItems == null || themeItems.size() == 0) {
                //集合为空，显示错误提示，并且上报
                adapter.notifyDataSetChanged();
                showErrorView();
                // Needed because showErrorView inflates only once and does not make the view
                // visible again after a retry hid it.
                errorViewStub.setVisibility(View.VISIBLE);
                ResultReporter.reportLoadResult("0");
                return false;
            } else {
                //不为空上报成功
                ResultReporter.reportLoadResult("1");
            }
        }

        ResultAdapter.ResultGroup groupItem = null;
        // The last existing row, which a previous load-more may have left with one or two items;
        // it is null on a fresh load.
        if (items.size() > 0) {
            groupItem = items.get(items.size() - 1);
        }
        // When the last group lacks a middle item, it is filled from the head of the new data.
        // This happens while any new item remains. remove(0) shrinks the caller's list.
        if (groupItem != null && groupItem.getMiddle() == null && themeItems.size() > 0) {
            //上一组缺少中间项时，用新数据补齐，position为left的position+1
            ThemeItem middleTheme = themeItems.remove(0);
            // The position continues the row's numbering: a left item at 31 gives a middle item at
            // 32.
            middleTheme.setPosition(groupItem.getLeft().getPosition() + 1);
            groupItem.setMiddle(middleTheme);
        }
        // The right slot is filled only while items remain, so with one new item the row gets a
        // middle item and keeps a null right.
        if (groupItem != null && groupItem.getRight() == null && themeItems.size() > 0) {
            //上一组缺少右侧项时，用新数据补齐，position为left的position+2
            ThemeItem rightTheme = themeItems.remove(0);
            rightTheme.setPosition(groupItem.getLeft().getPosition() + 2);
            groupItem.setRight(rightTheme);
        }
        // Counts the rows created by this call. After the loop it equals the number of full rows,
        // plus one if a partial row is added.
        int index = 0;
        do {
            //每3个数据为一组
            for (; index < themeItems.size() / 3; ++index) {
                ThemeItem left = themeItems.get(index * 3);
                // Position is row number times 10 plus column. For example, with pageIndex 0, rows
                // 0 and 1 get 11,12,13 and 21,22,23.
                left.setPosition((pageIndex + index + 1) * 10 + 1);
                ThemeItem middle = themeItems.get(index * 3 + 1);
                middle.setPosition((pageIndex + index + 1) * 10 + 2);
                ThemeItem right = themeItems.get(index * 3 + 2);
                right.setPosition((pageIndex + index + 1) * 10 + 3);
                ResultAdapter.ResultGroup adapterItem = new ResultAdapter.ResultGroup(left, middle, right);
                items.add(adapterItem);
            }
            // Leftover items after the full rows form one partial row, whose missing slots a later
            // load-more can fill.
            int retainSize = themeItems.size() % 3;
            if (retainSize != 0) {
                ResultAdapter.ResultGroup adapterItem = null;
                if (retainSize == 1) {
                    //还剩下1个
                    ThemeItem left = themeItems.get(themeItems.size() - 1);
                    // size / 3 + 1 is the number of the last group. With 7 items it is 7 / 3 + 1 =
                    // 3, so the leftover item gets 31.
                    left.setPosition((pageIndex + themeItems
                            .size() / 3 + 1) * 10 + 1);
                    adapterItem = new ResultAdapter.ResultGroup(left, null, null);
                } else if (retainSize == 2) {
                    ThemeItem left = themeItems.get(themeItems.size() - 2);
                    // When the size leaves 2 over, (size + 1) / 3 equals size / 3 + 1. For
                    // example, a load-more of 2 items after pageIndex 3 gives 41 and 42.
                    left.setPosition((pageIndex + (themeItems
                            .size() + 1) / 3) * 10 + 1);
                    ThemeItem middle = themeItems.get(themeItems.size() - 1);
                    middle.setPosition((pageIndex + (themeItems
                            .size() + 1) / 3) * 10 + 2);
                    adapterItem = new ResultAdapter.ResultGroup(left, middle, null);
                }
                items.add(adapterItem);
                index++;
            }
        } while (false);
        // A refilled earlier row is not counted again. For example, 7 items give pageIndex 3, and
        // a later page of 4 fills 32 and 33, adds row 41,42 and gives pageIndex 4.
        pageIndex = pageIndex + index;
        // The adapter gets the same list instance each time, followed by a full refresh.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public void onScrollDragging() {
        // ThemeResultRecycleView calls this only on the first drag.
        hideAppliedLayout();
    }

    @Override
    public void onReachBottom() {
        //拉取新数据了
        loadMore();
    }

    /**
     * Handles the empty-key request. It never touches the list and only looks for an uninstalled
     * theme to recommend; its mode field is stored but not read here.
     */
    class InitialLoadCallback implements DataRequest.Callback<LoadResult> {
        private DataRequest.Mode loadRequest;

        public InitialLoadCallback(DataRequest.Mode mode) {
            loadRequest = mode;
        }

        public void setLoadRequest(DataRequest.Mode request) {
            loadRequest = request;
        }

        @Override
        public void onError(JSONObject json, int stat, LoadResult result) {
            // Any failure is reported as popup status "2", with nothing shown and nothing clicked.
            reportPopupStats("2", "0", "0");
        }

        @Override
        public void onSuccess(JSONObject json, final LoadResult result) {
            // A null result is treated as an error with stat 0.
            if (result == null) {
                onError(json, 0, null);
                return;
            }
            // Results that arrive after the activity has started finishing are dropped, so no
            // dialog opens on a closing screen.
            if (isFinishing()) {
                return;
            }
            // 查找第一个未安装的主题并弹窗推荐
            if (result instanceof ResultPage) {
                List<ThemeItem> pageItems = ((ResultPage) result).getItems();
                if (pageItems != null && pageItems.size() > 0) {
                    pendingItem = findUninstalledItem(pageItems);
                    if (pendingItem != null) {
                        reportPopupStats("1", "2", "0");
                        // Posted with zero delay; the runnable reads pendingItem when it runs.
                        DelayUtil.post(0, new Runnable() {
                            @Override
                            public void run() {
                                showResultDialog(pendingItem);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Handles the "DATA_HOT" list. The mode decides whether a result is appended (LoadMore) or
     * replaces the list (LoadCache or Refresh), and it can be changed so the retry can reuse this
     * instance.
     */
    class PageLoadCallback implements DataRequest.Callback<LoadResult> {
        private DataRequest.Mode loadRequest;

        public PageLoadCallback(DataRequest.Mode mode) {
            loadRequest = mode;
        }

        public void setLoadRequest(DataRequest.Mode request) {
            loadRequest = request;
        }

        @Override
        public void onError(JSONObject json, int stat, final LoadResult result) {
            // All list work is posted through DelayUtil, and each runnable returns early once the
            // activity is finishing.
            DelayUtil.post(0, new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    // A failed load-more keeps the current rows and only calls
                    // adapter.showLoadMore.
                    if (loadRequest == DataRequest.Mode.LoadMore) {
                        adapter.showLoadMore();
                        return;
                    }
                    // On any other error the group numbering restarts at 0.
                    pageIndex = 0;
                    // A null result leaves hasMore unchanged.
                    if (result != null) {
                        hasMore = result.hasMore();
                    }
                    List<ThemeItem> pageItems = result != null ? result.getItems() : null;
                    // A null or empty list makes renderItems show the error view and report a
                    // failed load.
                    renderItems(pageItems, false);
                }
            });
        }

        @Override
        public void onSuccess(JSONObject json, final LoadResult result) {
            // A null result goes to onError, which outside LoadMore mode shows the error view.
            if (result == null) {
                onError(json, 0, null);
                return;
            }
            DelayUtil.post(0, new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    // Results that are not a ResultPage are ignored.
                    if (result instanceof ResultPage) {
                        ResultPage resultPage = (ResultPage) result;
                        hasMore = resultPage.hasMore();
                        // 上拉加载更多
                        if (loadRequest == DataRequest.Mode.LoadMore) {
                            // Hides the footer when the page reports no more data; the page's
                            // items are still appended.
                            if (!hasMore) {
                                adapter.hideLoadMore();
                            }
                            tryAppendItems(resultPage.getItems());
                        } else {
                            // A fresh or refreshed load resets the footer and replaces the whole
                            // list, including the empty-list error path.
                            adapter.resetLoadMore();
                            renderItems(resultPage.getItems(), false);
                        }
                    }
                }
            });
        }
    }

    /**
     * 按下home键或助手键时关闭页面
     */
    private class CloseDialogReceiver extends BroadcastReceiver {
        /**
         * Reason values are compared with the "reason" extra of close-system-dialogs broadcasts.
         */
        private static final String REASON_RECENT_APPS = "recentapps";
        private static final String REASON_HOME_KEY = "homekey";
        private static final String REASON_ASSIST = "assist";
        private static final String EXTRA_REASON = "reason";
        private static final String REASON_LOCK = "lock";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the home-key and assist reasons finish the activity; other reasons and
            // screen-off broadcasts leave it open.
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(EXTRA_REASON);
                if (REASON_HOME_KEY.equals(reason)
                        || REASON_ASSIST.equals(reason)) {
                    ThemeResultActivity.this.finish();
                }
            }

        }

    }
}
