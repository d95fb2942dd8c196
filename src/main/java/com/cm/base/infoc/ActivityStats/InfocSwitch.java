package com.cm.base.infoc.ActivityStats;

/**
 * Whether reports are taken.
 */
public enum InfocSwitch {
    OPEN,
    CLOSED
}
