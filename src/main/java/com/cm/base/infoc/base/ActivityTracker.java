/*
 * Times each foreground stretch of an activity and reports it through the ReportManager singleton.
 * On resume it stamps resumeTime on that shared object and may start a new session; on pause it
 * stamps pauseTime, queues a record holding both stamps when uploading is enabled, then calls
 * checkCache. The other callbacks do nothing.
 */
package com.cm.base.infoc.base;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.os.Bundle;

import com.cm.base.infoc.ActivityStats.StatsRecord;
import com.cm.base.infoc.InfocSdk;
import com.cm.base.infoc.util.DebugLog;
import com.cm.base.infoc.util.TableConverter;

/**
 * Activity监控器
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private long lastPauseTime;

    @Override
    public final void onActivityCreated(Activity activity, Bundle activityLifecycle_bundle) {

    }

    @Override
    public final void onActivityDestroyed(Activity activity) {

    }

    @Override
    public final void onActivityPaused(Activity activity) {
        DebugLog.log(" onActivityPaused name:" + activity.getLocalClassName());
        lastPauseTime = System.currentTimeMillis();


        final ReportManager reportManager = ReportManager.getInstance();
        String activityName = activity.getLocalClassName();

        DebugLog.log("======== onPause name:" + activityName);
        // This is set before the record is built, so the record pairs this pause with the latest
        // resume, and the next onActivityResumed measures its gap from this value.
        reportManager.pauseTime = System.currentTimeMillis();

        // With uploading disabled no record is queued, but the cache check below still runs.
        if (InfocSdk.getUploadEnabled()) {
            ContentValues activityValues = new ContentValues();
            activityValues.put("resume_time", reportManager.resumeTime);
            activityValues.put("pause_time", reportManager.pauseTime);
            activityValues.put("activity_name", activityName);

            StatsRecord Activityrecord = new StatsRecord();
            Activityrecord.type = 7;
            Activityrecord.values = activityValues;
            Activityrecord.tableName = "86";

            ReportManager.getInstance().addRecord(Activityrecord);
        }

        DebugLog.log("onPause 事件尝试检查缓存数据:" + activityName);
        // dumpRecordsInCache is passed in as a callback rather than called here.
        reportManager.checkCache(new Runnable() {
            @Override
            public void run() {
                reportManager.dumpRecordsInCache();
            }
        });
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        DebugLog.log(" onActivityResumed name:" + activity.getLocalClassName());
        ReportManager reportManager = ReportManager.getInstance();
        String activityName = activity.getLocalClassName();
        DebugLog.log("======== onResume name:" + activityName);
        // The gap is taken from the pause time left by the last onActivityPaused: a pause at t and
        // a resume at t+45000 gives 45000 > 30000 and a new session id, while a resume at exactly
        // t+30000 keeps the current one.
        reportManager.resumeTime = System.currentTimeMillis();
        // 暂停超过30秒后恢复则开始新会话
        if (reportManager.resumeTime - reportManager.pauseTime > 30000) {
            reportManager.sessionId = TableConverter.generateSessionId();
            DebugLog.log("setSessionid:" + reportManager.sessionId);
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle activityLifecycle_bundle) {

    }

    @Override
    public final void onActivityStarted(Activity activity) {

    }

    @Override
    public final void onActivityStopped(Activity activity) {

    }
}
