package com.cm.base.infoc.ActivityStats;

/**
 * Which reports are sent.
 */
public enum ReportScope {
    All
}
