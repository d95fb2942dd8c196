/*
 * JobService that runs a ReportManager cache check off the main thread. onStartJob hands the
 * parameters to an AsyncTask and returns true, so the job stays active until jobFinished is called
 * from the upload-complete callback. onStopJob cancels that task and asks the system to reschedule
 * the job.
 */
package com.cm.base.infoc.base;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.AsyncTask;
import android.os.Build;

import com.cm.base.infoc.listener.UploadCompleteListener;
import com.cm.base.infoc.util.DebugLog;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MyJobService extends JobService {
    private JobTask jobTask;

    /*
     * 运行Job
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        // 系统默认在主线程执行Job，这里交给AsyncTask在后台线程处理
        DebugLog.info("onStartJob");
        jobTask = new JobTask();
        // execute receives this JobParameters[] itself as its varargs array, which is why the cast
        // in doInBackground holds.
        jobTask.execute(new JobParameters[]{params});
        return true;
    }

    /**
     * 终止Job
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        DebugLog.info("onStopJob");
        if (jobTask != null) {
            jobTask.cancel(true);
        }
        return true;  //返回true表示需要重新调度该任务
    }

    final class JobTask extends AsyncTask {
        private Void runJob(final JobParameters... params) {
            final ReportManager manager = ReportManager.getInstance();
            if (manager.context == null) {
                DebugLog.error("初始化失败，关闭jobschedule");
                // Without an initialized context, the job ends and requests a reschedule.
                jobFinished(params[0], true);
                return null;
            }
            DebugLog.info("jobschedule事件检查缓存数据");
            manager.checkCache(new UploadCompleteListener() {
                @Override
                public void onComplete() {
                    DebugLog.info("jobschedule执行上报完成");
                    // On API 24 and up, the job finishes with a reschedule request and the upload
                    // is scheduled again. Below that, it finishes without rescheduling.
                    if (Build.VERSION.SDK_INT >= 24) {
                        jobFinished(params[0], true);
                        manager.scheduleUpload();
                    } else {
                        jobFinished(params[0], false);
                    }
                }
            });
            return null;
        }

        @Override
        protected final Object doInBackground(final Object[] params3) {

            return this.runJob((JobParameters[]) params3);
        }
    }
}
