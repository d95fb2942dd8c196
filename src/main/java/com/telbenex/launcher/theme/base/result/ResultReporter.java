package com.telbenex.launcher.theme.base.result;

import com.telbenex.launcher.theme.base.report.UserBehaviorManager;

/**
 * Reports what happened on the result page.
 */
public class ResultReporter {

    private static final String EVENT = "beautify_theme_result";

    /** How the page was left: "4" the close button, "5" the back key. */
    public static void reportExit(String reason) {
        UserBehaviorManager.logEvent(false, EVENT, "exit", reason);
    }

    /** How many rows were seen. */
    public static void reportCount(String count) {
        UserBehaviorManager.logEvent(false, EVENT, "count", count);
    }

    /** Whether the list loaded: "1" with themes, "0" empty. */
    public static void reportLoadResult(String result) {
        UserBehaviorManager.logEvent(false, EVENT, "load", result);
    }
}
