package com.cm.base.infoc.ActivityStats;

import java.util.ArrayList;
import java.util.List;

/**
 * A report table: its id, name and typed fields in packet order.
 */
public class TableSchema {
    public short id;
    public String name;
    public final List<String> fieldNames = new ArrayList<String>();
    public final List<String> fieldTypes = new ArrayList<String>();
}
