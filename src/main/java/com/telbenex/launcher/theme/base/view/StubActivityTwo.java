/*
 * Activity that only runs the base creation with its saved state and sets no content view.
 */
package com.telbenex.launcher.theme.base.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

public class StubActivityTwo extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
