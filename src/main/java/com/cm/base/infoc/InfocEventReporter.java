/*
 * Builds a custom-event record from an experiment id, data id, event name and message, and hands
 * it to the shared ReportManager.
 */
package com.cm.base.infoc;

import android.content.ContentValues;

import com.cm.base.infoc.ActivityStats.StatsRecord;
import com.cm.base.infoc.base.ReportManager;

public class InfocEventReporter {
    public void reportMetricAsync(String expid, String key, String value,
                                  String product, String userId,
                                  String tag) {

    }

    public void reportMetric(String expid, String key, String value,
                             String product, String userId, String tag) {

    }

    /**
     * Packs dataid, expid, event and msg under the same keys that DataParseHandler.encodeRecord
     * reads in its case 87, then submits the record with type 8 and table name "87".
     */
    public void reportEvent(String expid, int dataid, String event, String msg) {
        ContentValues cv = new ContentValues();
        cv.put("dataid", dataid);
        cv.put("expid", expid);
        cv.put("event", event);
        cv.put("msg", msg);
        StatsRecord record = new StatsRecord();
        record.type = 8;
        record.values = cv;
        record.tableName = "87";
        ReportManager.getInstance().submit(record);
    }
}
