/*
 * Checks PlayStoreUrlHelper.openStoreUrl in two states of Robolectric's package manager. With no
 * activity for an https view intent it returns false. After a store activity and its filter are
 * registered, it returns true and starts an intent addressed to the store package that carries the
 * given URL.
 */
package com.telbenex.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import pink.rose.love.theme.launcher.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayStoreUrlHelperTest {

    private static final String URL = "https://play.google.com/store/apps/details?id=a.b";

    @Test
    public void opensTheStoreAppWhenItResolvesElseNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // Confirms the app's string resources load even though the test runs under a plain
        // Application rather than the app's own class.
        assertEquals("Pink Rose Love Theme", app.getString(R.string.app_name));
        assertFalse(PlayStoreUrlHelper.openStoreUrl(app, URL));

        ComponentName store = new ComponentName("com.android.vending", "Store");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("https");
        // Both steps are needed: the activity must exist before a filter can be attached, and only
        // the filter makes an https ACTION_VIEW intent resolve.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, filter);

        assertTrue(PlayStoreUrlHelper.openStoreUrl(app, URL));
        Intent started = shadowOf(app).getNextStartedActivity();
        // The package check proves the helper pinned the intent to the store app instead of
        // leaving any handler to pick it.
        assertEquals("com.android.vending", started.getPackage());
        assertEquals(URL, started.getDataString());
    }
}
