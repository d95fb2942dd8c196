/*
 * Callback that receives a boolean result, a source string and an array of code strings.
 */
package com.telbenex.base.userbehavior;

public interface ResultCallback {
    void onResult(boolean result,String source,String[] codes);
}
