/*
 * Window and system-bar helpers for Activities: dp-to-pixel conversion, status bar height,
 * full-screen layout flags, translucent status and navigation bars, and a navigation bar check.
 * Each method works on the Activity or Context passed to it. The static statusBarMode selects how
 * setStatusBarTranslucent acts.
 */
package com.cmcm.gl.engine.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class WindowUtils {

    /**
     * Values for statusBarMode; setStatusBarTranslucent switches on the same numbers 0, 1 and 2.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_WINDOW_FLAG = 1;
    public static final int MODE_DECOR_VIEW = 2;
    public static final int SDK_LOLLIPOP = 21;
    private static int statusBarMode = MODE_WINDOW_FLAG;
    public static boolean enabled;

    public static int getStatusBarHeight(Context context){
        try {
            // read the hidden system dimension resource by reflection
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            int x = Integer.parseInt(c.getField("status_bar_height").get(obj).toString());
            return context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest integer: 5 dp at
        // density 1.5 is 7.5, which gives 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @SuppressLint("NewApi")
    public static void setFullScreenLayout(Activity act) {
        if (Build.VERSION.SDK_INT < SDK_LOLLIPOP) {
            return;
        }
        View view = null;
        int systemUIFlag = 0;
        // Portrait also lays out behind the navigation bar; any other orientation leaves view
        // null, and nothing is set. setSystemUiVisibility replaces the whole flag set.
        switch (act.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                view = act.getWindow().getDecorView();
                systemUIFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                view = act.getWindow().getDecorView();
                systemUIFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                break;
        }
        if (view != null) {
            view.setSystemUiVisibility(systemUIFlag);
        }
    }

    @SuppressLint("NewApi") 
    public static void setStatusBarTranslucent(Activity act, boolean translucent){
        int systemUIFlag;
        // statusBarMode starts as MODE_WINDOW_FLAG, which sets or clears the translucent-status
        // window flag. MODE_DECOR_VIEW instead sets immersive-sticky or layout-fullscreen UI
        // flags, and MODE_NONE does nothing.
        switch(statusBarMode){
            case 0:

                break;
            case 1:
                Window window = act.getWindow();
                if(translucent){
                    window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }else{
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
                break;
            case 2:
                systemUIFlag = translucent ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                act.getWindow().getDecorView().setSystemUiVisibility(systemUIFlag);
                break;
        }
    }

    public static boolean isKitKatOrLater(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    @SuppressLint("NewApi") 
    public static void setNavBarTranslucent(Activity act, boolean translucent){
        Window window;
        // Both branches behave the same: below KitKat nothing changes, and otherwise the
        // translucent-navigation window flag is set or cleared.
        if (Build.VERSION.SDK_INT >= SDK_LOLLIPOP) {
            if(!isKitKatOrLater()){
                return;
            }
            window = act.getWindow();
            if(translucent){
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }else{
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }else{
            if(!isKitKatOrLater()){
                return;
            }
            window = act.getWindow();
            if(translucent){
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }else{
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
    }
    
	public static boolean hasNavigationBar(Activity act) {
		Display display = act.getWindowManager().getDefaultDisplay();
		int realHeight = 0;
		try {
			// If the reflective call fails, realHeight stays 0 and the method returns false.
			realHeight = (Integer) Display.class.getMethod("getRawHeight")
					.invoke(display);
		} catch (Exception e) {
		}

		// A raw height greater than the reported display height counts as having a navigation bar,
		// for example 1920 against 1794.
		return realHeight - display.getHeight() > 0;
	}
}
