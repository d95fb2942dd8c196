/*
 * Holds a version and an ordered list of ad items, each pairing a type with a placement id.
 */
package com.telbenex.launcher.theme.ad;

import java.util.List;

public class AdConfig {
    public List<AdItem> items;
    public int version;

    public static class AdItem {
        public String type;
        public String placementId;
    }
}
