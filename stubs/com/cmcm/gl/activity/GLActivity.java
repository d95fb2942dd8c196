/*
 * Stand-in for the GL view toolkit's activity.
 */
package com.cmcm.gl.activity;

import android.app.Activity;

/**
 * An activity that shows GL views.
 */
public class GLActivity extends Activity {
}
