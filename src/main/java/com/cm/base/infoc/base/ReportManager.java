package com.cm.base.infoc.base;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.cm.base.infoc.ActivityStats.InfocSwitch;
import com.cm.base.infoc.ActivityStats.StatsRecord;
import com.cm.base.infoc.InfocSdk;
import com.cm.base.infoc.listener.UploadCompleteListener;
import com.cm.base.infoc.util.DebugLog;
import com.cm.base.infoc.util.SchemaMap;
import com.cm.depends.InfocNetworkAdapter;
import com.cm.kinfoc.base.InfocConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Queues reports on one worker, encodes them with DataParseHandler and sends them to the stats
 * server. A packet that cannot be sent is cached as a file and sent again later, until it is older
 * than the expiry days or has failed the retry count.
 */
public class ReportManager {
    /** The table schemas shipped with the app. */
    static final String SCHEMA_FILE = "kfmt.dat";
    /** The stats server address, when a setting gives one; else the app tag. */
    static final String SERVER_PROPERTY = "infoc.server";
    private static final int JOB_ID = 7401;
    private static final long DAY_MS = 24L * 3600 * 1000;
    private static ReportManager instance;

    public Context context;
    public Handler handler;
    public boolean autoPostEnabled = true;
    public InfocSwitch reportState = InfocSwitch.OPEN;
    public String activeTable;
    public String serviceTable;
    public boolean reportEnabled = true;
    long resumeTime;
    long pauseTime;
    String sessionId = "";
    private int cacheSequence;

    private final AsyncQueue<Runnable> queue;

    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DebugLog.info("broadcast " + intent.getAction() + ": upload the cache");
            checkCache(new Runnable() {
                @Override
                public void run() {
                    dumpRecordsInCache();
                }
            });
        }
    };

    private ReportManager() {
        AsyncQueue.AsyncQueueBuilder<Runnable> builder = new AsyncQueue.AsyncQueueBuilder<Runnable>();
        builder.callback = new AsyncQueue.Consumer<Runnable>() {
            @Override
            public void consume(Runnable job) {
                try {
                    job.run();
                } catch (RuntimeException e) {
                    DebugLog.exception(e);
                }
            }
        };
        queue = builder.build();
    }

    public static synchronized ReportManager getInstance() {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

    /** Encodes and sends a record on the worker; uploads the cache for types 2 and 3. */
    public void submit(final StatsRecord record) {
        if (!reportEnabled) {
            return;
        }
        queue.enqueue(new Runnable() {
            @Override
            public void run() {
                if (record.type == 2 || record.type == 3) {
                    dumpRecordsInCache();
                    return;
                }
                byte[] packet = encode(record);
                if (packet != null && !send(packet)) {
                    cache(packet, 0, System.currentTimeMillis());
                }
            }
        });
    }

    /** Encodes a record and caches it for the next upload. */
    public void addRecord(final StatsRecord record) {
        queue.enqueue(new Runnable() {
            @Override
            public void run() {
                byte[] packet = encode(record);
                if (packet != null) {
                    cache(packet, 0, System.currentTimeMillis());
                }
            }
        });
    }

    /** Runs the job on the worker, after the reports queued before it. */
    public void checkCache(Runnable job) {
        queue.enqueue(job);
    }

    /** Uploads the cache on the worker, then tells the listener. */
    public void checkCache(final UploadCompleteListener listener) {
        queue.enqueue(new Runnable() {
            @Override
            public void run() {
                try {
                    dumpRecordsInCache();
                } finally {
                    listener.onComplete();
                }
            }
        });
    }

    /** Asks the system to run the upload job once a network is there. */
    public void scheduleUpload() {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            return;
        }
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, MyJobService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setMinimumLatency(3600000)
                .build();
        scheduler.schedule(job);
    }

    /**
     * Sends each cached packet; a sent one is deleted, a failed one is kept with one more try.
     * Packets past the expiry days or the retry count are dropped unsent.
     */
    public void dumpRecordsInCache() {
        File[] files = InfocConfig.getInstance().getDirectory().listFiles();
        if (files == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (File file : files) {
            String[] parts = file.getName().split("_");
            if (parts.length != 3) {
                continue;
            }
            long created = Long.parseLong(parts[0]);
            int tries = Integer.parseInt(parts[1]);
            if (now - created > InfocSdk.getExpireDay() * DAY_MS || tries >= InfocSdk.getRetryCount()) {
                file.delete();
                continue;
            }
            byte[] packet = read(file);
            file.delete();
            if (packet != null && !send(packet)) {
                cache(packet, tries + 1, created);
            }
        }
    }

    private byte[] encode(StatsRecord record) {
        DataParseHandler parser = DataParseHandler.getInstance();
        if (parser.tableSchemas == null) {
            parser.tableSchemas = loadSchemas();
        }
        parser.loadCommonValues();
        if (record.type == 7 || record.type == 8) {
            return parser.encodeRecord(Integer.parseInt(record.tableName), record.values);
        }
        return parser.encodeTable(record.tableName, record.values);
    }

    private SchemaMap<String, com.cm.base.infoc.ActivityStats.TableSchema> loadSchemas() {
        try (InputStream in = context.getAssets().open(SCHEMA_FILE)) {
            return SchemaMap.read(in);
        } catch (IOException e) {
            DebugLog.exception(e);
            return null;
        }
    }

    private boolean send(byte[] packet) {
        InfocNetworkAdapter adapter = InfocConfig.getNetworkAdapter();
        String url = System.getProperty(SERVER_PROPERTY, InfocSdk.getAppTag());
        return reportState != InfocSwitch.CLOSED && adapter != null && url != null && adapter.post(url, packet);
    }

    /** File name: creation time, tries, sequence. */
    private void cache(byte[] packet, int tries, long created) {
        File dir = InfocConfig.getInstance().getDirectory();
        File file = new File(dir, created + "_" + tries + "_" + (cacheSequence++));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(packet);
        } catch (IOException e) {
            DebugLog.exception(e);
        }
    }

    private static byte[] read(File file) {
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    return null;
                }
                off += n;
            }
            return data;
        } catch (IOException e) {
            DebugLog.exception(e);
            return null;
        }
    }
}
