package com.cm.base.infoc.ActivityStats;

import android.content.ContentValues;

/**
 * One report: its type (1 and 4 table data, 5 encrypted table data, 2 and 3 uploads, 7 and 8
 * records), its values and its table.
 */
public class StatsRecord {
    public int type;
    public ContentValues values;
    public String tableName;
}
