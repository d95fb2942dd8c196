/*
 * Common contract for the ad classes here: load, show and destroy drive the ad, and the listener
 * given to setListener receives load, failure, display, dismiss and click events.
 */
package com.telbenex.launcher.theme.ad;

public interface AdInterstitial {

    void setListener(Listener listener);

    void load();

    void show();

    /**
     * 释放广告资源
     */
    void destroy();

    /**
     * 当前广告是否已经加载
     */
    boolean isAdLoaded();

    /**
     * 获取实际使用的广告的名称
     */
    String getName();

    /**
     * Implementations may call these with no listener set, so each call site checks for null
     * first.
     */
    interface Listener {
        void onAdLoaded();
        void onAdFailed();
        void onAdDismissed();
        void onAdDisplayed();
        void onAdClicked();
    }
}
