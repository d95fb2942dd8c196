/*
 * Static facade that configures the reporting pipeline and feeds it records. initialize must run
 * first: it loads the public table name, common values and source id into the DataParseHandler
 * singleton and hands the application context to ReportManager. On the first call that sees
 * auto-posting enabled, it also registers broadcast receivers and an hourly alarm. The report and
 * upload methods wrap values in StatsRecord objects with a numeric type and submit them to
 * ReportManager, and they drop the work while the report state is CLOSED. The remaining static
 * fields hold limits and switches that other classes read through the getters.
 */
package com.cm.base.infoc;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.cm.base.infoc.ActivityStats.InfocCommonParams;
import com.cm.base.infoc.ActivityStats.InfocSwitch;
import com.cm.base.infoc.ActivityStats.ReportScope;
import com.cm.base.infoc.ActivityStats.StatsRecord;
import com.cm.base.infoc.base.ActivityTracker;
import com.cm.base.infoc.base.DataParseHandler;
import com.cm.base.infoc.base.ReportManager;
import com.cm.base.infoc.util.ContextInitializer;
import com.cm.base.infoc.util.DebugLog;
import com.cm.base.infoc.util.TableConverter;

public class InfocSdk {

    private static String appTag;
    private static boolean debugMode;
    /**
     * Defaults to true. initialize clears it when no callback is given, and buildPacket and
     * loadCommonValues read it to decide whether to add the upload time, the session id and the
     * callback fields.
     */
    private static boolean uploadEnabled = true;
    /**
     * Kept within 5 to 100 by setRetryCount.
     */
    private static int retryCount = 30;
    /**
     * Kept within 1 to 30 days by setExpireDay.
     */
    private static int expireDay = 7;
    private static ReportScope mOnReportScope = ReportScope.All;
    /**
     * Set only by initialize when a non-null callback is passed. DataParseHandler.loadCommonValues
     * calls prepareUpload and getCommonValues on it.
     */
    private static InfocCommonParams uploadCallback;
    private static String version = "3.0.1";
    private static String onPauseTag = "sdk_onPause";
    private static String onResumeTag = "sdk_onResume";

    public static int getExpireDay() {
        return expireDay;
    }

    public static InfocCommonParams getUploadCallback() {
        return uploadCallback;
    }

    public static ReportScope getReportScope() {
        return mOnReportScope;
    }

    public static int getRetryCount() {
        return retryCount;
    }

    public static String getVersion() {
        return version;
    }

    /**
     * 设置数据过期天数，最大30天
     *
     * @param date
     */
    public static void setExpireDay(int date) {
        // Out-of-range values are logged and ignored, so the previous setting stays. For example,
        // setExpireDay(0) or setExpireDay(31) leaves the default 7, while setExpireDay(30) is
        // accepted.
        if (date > 30 || date <= 0) {
            DebugLog.error("setExpireDay error ，过期天数应该不小于1天并且不大于30天，默认7天");
            return;
        }
        expireDay = date;
    }

    /**
     * 初始化SDK
     *
     * @param context      Application
     * @param publicName   公共字段表名
     * @param commonParams 公共参数
     * @param sourceId     当前应用id
     * @param callback     公参回调 无需可填null，为null时不添加公参回调中的字段
     */
    public static void initialize(Application context, String publicName,
                                  ContentValues commonParams, int sourceId, InfocCommonParams callback) {

        // Without a callback the common-parameter switch is turned off, so later packets carry no
        // _uptime, _sessionid or callback fields until setUploadEnabled(true) is called.
        if (callback == null) {
            uploadEnabled = false;
        } else {
            uploadCallback = callback;
        }

        DataParseHandler parseHandler = DataParseHandler.getInstance();
        parseHandler.publicName = publicName;
        parseHandler.commonValues = commonParams;
        parseHandler.sourceId = sourceId;
        // encodeRecord, encodeTable and loadCommonValues refuse to work until this flag is set.
        parseHandler.initialized = true;


        ReportManager reportManager = ReportManager.getInstance();
        // The base context of the Application is stored here, not the Application itself.
        reportManager.context = context.getBaseContext();
        ContextInitializer.init(context.getBaseContext());
        // The handler doubles as a done-marker: once it is created, later initialize calls skip
        // the receiver and alarm setup. None of this setup runs when autoPostEnabled is false.
        if (reportManager.context != null
                && reportManager.handler == null
                && reportManager.autoPostEnabled) {
            reportManager.handler = new Handler(reportManager.context.getMainLooper());
            try {
                DebugLog.info("initAutoPoster");
                //网络切换/语言切换
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                reportManager.context.registerReceiver(reportManager.receiver, filter);
                filter = new IntentFilter();
                filter.addAction(Intent.ACTION_LOCALE_CHANGED);
                reportManager.context.registerReceiver(reportManager.receiver, filter);
                //定时器广播
                filter = new IntentFilter();
                filter.addAction("com.cm.base.infoc.kinfoc.ActivityTimer");
                reportManager.context.registerReceiver(reportManager.receiver, filter);
                Intent intent = new Intent();
                intent.setAction("com.cm.base.infoc.kinfoc.ActivityTimer");
                PendingIntent sender = PendingIntent.getBroadcast(reportManager.context, 0, intent, 0);
                AlarmManager alarm = (AlarmManager) reportManager.context.getSystemService(Context.ALARM_SERVICE);
                if (alarm != null) {
                    // The first alarm fires 12 seconds from now and then repeats every 3,600,000
                    // ms, which is one hour. RTC alarms do not wake a sleeping device.
                    alarm.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 12000, 3600000, sender);
                }
                reportManager.scheduleUpload();
            } catch (Exception ex) {
                // A failure in receiver or alarm registration is only logged. Because handler is
                // already set, later initialize calls will not retry the setup.
                DebugLog.exception(ex);
            }
        }
        // Activity lifecycle tracking is installed regardless of the auto-post setting.
        context.registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    /**
     * 替代上下文兼容
     *
     * @param context
     */
    @Deprecated
    public static void attachContext(Context context) {
    }

    /**
     * 更新公共字段
     * @param context
     * @param commonParams
     */
    public static void updateCommonValues(Context context, ContentValues commonParams) {
        if (commonParams == null) {
            return;
        }
        // Merges into the existing map, so the given keys overwrite earlier values and all other
        // keys are kept. This is the same map object that initialize stored and that buildPacket
        // serializes.
        DataParseHandler.getInstance().commonValues.putAll(commonParams);
    }

    /**
     * 调试状态
     */
    public static void setDebugMode(boolean isDebug) {
        debugMode = isDebug;
    }

    /**
     * 设置上报开关
     *
     * @param state
     */
    public static void setReportState(Context context, InfocSwitch state) {
        DebugLog.info("setReportState:" + state.toString());
        // Setting the current state again does nothing beyond the first log line.
        if (state == ReportManager.getInstance().reportState) {
            return;
        }
        // reportEncrypted, reportData, uploadNow and uploadCached check this state and drop their
        // work while it is CLOSED.
        ReportManager.getInstance().reportState = state;
        DebugLog.info("KinfocClient 开关状态：" + state.toString());
    }

    /**
     * 获取当前开关状态
     *
     * @return
     */
    public static InfocSwitch getReportState() {
        return ReportManager.getInstance().reportState;
    }

    /**
     * 替代上下文兼容
     *
     * @param context
     */
    @Deprecated
    public static void detachContext(Context context) {
    }

    /**
     * 设置上报范围
     *
     * @param onReportScope
     */
    public static void setReportScope(ReportScope onReportScope) {
        mOnReportScope = onReportScope;
    }

    /**
     * 设置自定义包名 appTag
     *
     * @param appTag
     */
    public static void setAppTag(String appTag) {
        InfocSdk.appTag = appTag;

    }

    /**
     * 获取appTag
     *
     * @return
     */
    public static String getAppTag() {
        return appTag;
    }

    /**
     * 设置活跃表名
     *
     * @param activeTable  主动活跃表名，必填 _infoc_active 结尾
     * @param serviceTable 活跃服务表名，必填 _infoc_sactive 结尾
     */
    @Deprecated
    public static void setTableNames(String activeTable, String serviceTable) {
        // Both suffixes must match, or neither table name is stored. A null argument throws a
        // NullPointerException.
        if (!activeTable.endsWith("_infoc_active")) {
            DebugLog.warn("初始化失败，主动活跃表名根式错误");
            return;
        }
        if (!serviceTable.endsWith("_infoc_sactive")) {
            DebugLog.warn("初始化失败，服务活跃表名根式错误");
            return;
        }
        ReportManager reportManager = ReportManager.getInstance();
        reportManager.activeTable = activeTable;
        reportManager.serviceTable = serviceTable;
    }

    /**
     * 设置上报管理器开关
     *
     * @param isEnabled
     */
    public static void setReportEnabled(boolean isEnabled) {
        ReportManager.getInstance().reportEnabled = isEnabled;
    }

    /**
     * 上报加密数据
     *
     * @param table  表名
     * @param values 需要上传的字段
     */
    public static void reportEncrypted(String table, ContentValues values) {

        ReportManager reportManager = ReportManager.getInstance();

        if (reportManager.reportState == InfocSwitch.CLOSED) {
            DebugLog.info("上报被关闭");
            return;
        }
        DebugLog.info("上报加密数据：tableName:" + table);
        StatsRecord record = new StatsRecord();
        // Record type 5 is used here, against types 1 and 4 in reportData. The table name travels
        // with the record to ReportManager.
        record.type = 5;
        record.values = values;
        record.tableName = table;
        reportManager.submit(record);
    }

    /**
     * 上报明文数据
     *
     * @param table  表名
     * @param values 需要上传的字段
     */
    public static void reportData(String table, ContentValues values, boolean isDefaultTable) {

        ReportManager reportManager = ReportManager.getInstance();

        if (reportManager.reportState == InfocSwitch.CLOSED) {
            DebugLog.info("上报被关闭");
            return;
        }
        DebugLog.info("上报数据：tableName:" + table);
        StatsRecord record = new StatsRecord();
        // isDefaultTable selects type 4, otherwise type 1. For example, reportData("t", v, false)
        // submits a type 1 record for table t.
        record.type = isDefaultTable ? 4 : 1;
        record.values = values;
        record.tableName = table;
        reportManager.submit(record);
    }

    /**
     * 已过期
     *
     * @param table
     * @param dataStr
     */
    @Deprecated
    public static void reportLegacy(String table, String dataStr) {

        // The legacy string is converted to ContentValues by TableConverter and then goes through
        // reportEncrypted, including its CLOSED check.
        reportEncrypted(table, TableConverter.toValues(dataStr));
    }

    /**
     * 已过期
     *
     * @param table
     * @param dataStr
     */
    @Deprecated
    public static void reportLegacy(String table, String dataStr, boolean isDefaultTable) {

        // Same conversion as above, but routed through reportData, so the record type is 4 or 1
        // depending on isDefaultTable.
        reportData(table, TableConverter.toValues(dataStr), isDefaultTable);
    }

    /**
     * 是否需要日志输出
     */
    public static void setLogEnabled(boolean isLog) {
        // This is a global DebugLog switch. While it is on, DataParseHandler throws a
        // RuntimeException when it is used before initialize, instead of only logging.
        DebugLog.logEnabled = isLog;
    }

    /**
     * 触发上传数据
     */
    @Deprecated
    public static void uploadNow() {
        ReportManager reportManager = ReportManager.getInstance();

        if (reportManager.reportState == InfocSwitch.CLOSED) {
            DebugLog.info("上报被关闭");
            return;
        }
        StatsRecord record = new StatsRecord();
        // Type 3 records carry no table name or values; they only signal ReportManager.
        record.type = 3;
        reportManager.submit(record);
    }

    /**
     * 设置公参开关，开启时写入上报时间、会话id及公参回调中的字段
     */
    public static void setUploadEnabled(boolean isEnabled) {
        // Read by DataParseHandler each time a packet is built, so a change applies to the next
        // packet.
        uploadEnabled = isEnabled;
    }

    /**
     * 获取公参开关
     *
     * @return
     */
    public static boolean getUploadEnabled() {
        return uploadEnabled;
    }

    /**
     * 是否处于测试状态
     *
     * @return
     */
    public static boolean getDebugMode() {
        return debugMode;
    }

    /**
     * 上传缓存数据
     */
    public static void uploadCached() {
        ReportManager reportManager = ReportManager.getInstance();

        if (reportManager.reportState == InfocSwitch.CLOSED) {
            DebugLog.info("上报被关闭");
            return;
        }
        StatsRecord record = new StatsRecord();
        // Type 2 differs from the type 3 used by uploadNow; both carry no values.
        record.type = 2;
        reportManager.submit(record);
    }

    /**
     * 设置重试次数
     * 最大不超过100，最小不小于5
     *
     * @param count
     */
    public static void setRetryCount(int count) {
        // The limits are inclusive: 5 and 100 are accepted, while 4 or 101 are logged and ignored
        // and the previous count stays.
        if (count > 100 || count < 5) {
            DebugLog.error("setExpireDay error ，过期重试次数应该不小于5次并且不大于100，默认30");
            return;
        }
        retryCount = count;
    }

}
