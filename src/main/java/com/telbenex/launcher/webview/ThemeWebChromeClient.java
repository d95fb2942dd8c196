package com.telbenex.launcher.webview;

import android.webkit.WebChromeClient;

/**
 * The chrome client of the app's web pages; pages that show progress extend it.
 */
public class ThemeWebChromeClient extends WebChromeClient {
}
