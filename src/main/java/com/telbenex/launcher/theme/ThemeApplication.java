/*
 * Application entry point. On create it stores itself as the static instance, registers as the
 * launcher callback and as the lifecycle observer of its own activities. It then starts statistics
 * reporting, the delay utility, the attribution helper (only when the consent check allows) and
 * the ad SDK. Every created activity stays in a list until it is destroyed, so onLauncherEvent can
 * finish all of them at once.
 */
package com.telbenex.launcher.theme;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.cm.base.infoc.ActivityStats.InfocCommonParams;
import com.cm.base.infoc.ActivityStats.InfocSwitch;
import com.cm.base.infoc.InfocSdk;
import com.cm.depends.InfocNetworkAdapter;
import com.cm.kinfoc.base.InfocConfig;
import com.telbenex.base.util.AppsFlyerHelper;
import com.telbenex.base.volley.AdSdkHelper;
import com.telbenex.launcher.cmbase.utils.AppChannelUtils;
import com.telbenex.launcher.cmbase.utils.AppEnvUtils;
import com.telbenex.launcher.cmbase.utils.DelayUtil;
import com.telbenex.launcher.theme.base.LauncherCallback;
import com.telbenex.launcher.theme.base.LauncherCallbacks;
import com.telbenex.launcher.theme.base.report.UserBehaviorManager;

import java.util.LinkedList;
import java.util.List;

public class ThemeApplication extends Application implements Application.ActivityLifecycleCallbacks, LauncherCallback{
    /**
     * Set in onCreate; it stays null until the application has been created.
     */
    private static ThemeApplication instance;
    /**
     * Live activities in creation order, added and removed only by the lifecycle callbacks below.
     */
    private List<Activity> activities = new LinkedList<Activity>();

    /**
     * Sets the network adapter and first-launch state before InfocSdk.initialize, which receives
     * the common values built from them. Reporting is opened or closed once here from
     * UserBehaviorManager.canReport, and the app channel is attached to the common parameters.
     */
    private void initStatistics() {
        InfocConfig.setNetworkAdapter(new InfocNetworkAdapter());
        UserBehaviorManager.getInstance().checkFirstLaunch();
        boolean logEnable = false;
        InfocSdk.setLogEnabled(logEnable);
        InfocSdk.setAppTag("http://stats.example");
        boolean enable = UserBehaviorManager.canReport();
        InfocSdk.setReportState(this.getApplicationContext(), enable ? InfocSwitch.OPEN : InfocSwitch.CLOSED);
        InfocCommonParams  infocCommonParams = new InfocCommonParams(this.getApplicationContext());
        infocCommonParams.setChannel(AppChannelUtils.getChannel(this.getApplicationContext()));
        InfocSdk.initialize(this,
                "beautify_public",
                UserBehaviorManager.buildCommonValues(this.getApplicationContext()),
                74,
                infocCommonParams);
        //init Install referrer client
        InstallReferrerManager.getInstance().init(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
        LauncherCallbacks.setCallback(this);

        this.registerActivityLifecycleCallbacks(this);

        initDataIfNeeded();
        initStatistics();
        DelayUtil.init();
        // Attribution starts only when the country is outside the EU check or the user has already
        // agreed.
        if (!AppEnvUtils.isEuropeUnionCountry(this) || AppEnvUtils.hasAgreedEuropeUnion(this)) {
            AppsFlyerHelper.initAppsFlyer(this, true);
        }

        AppEnvUtils.setAppContext(this);
        AdSdkHelper.init(this);
    }

    public void initDataIfNeeded() {
        if (AppEnvUtils.isEuropeUnionCountry(this)) {
            AppEnvUtils.hasAgreedEuropeUnion(this);
        }
    }

    /**
     * Walks back from the newest activity. finish() does not remove entries itself;
     * onActivityDestroyed does that later, so the list is not changed during this loop.
     */
    @Override
    public void onLauncherEvent() {
        //finish all tracked activities
        for (int i = activities.size() -1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (null != activity) {
            	activity.finish();
            }
        }
    }
}
