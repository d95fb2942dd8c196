/*
 * Activity doing nothing beyond the base onCreate, with no content view set here.
 */
package com.telbenex.launcher.theme;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

public class ThemeListActivity extends Activity{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
