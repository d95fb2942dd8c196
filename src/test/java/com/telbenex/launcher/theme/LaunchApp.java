/*
 * Runs the theme detail screen under Robolectric with native graphics, then prints its texts and
 * writes a PNG of the window. Before the screen is built, the launcher package is installed with
 * its theme service bound in-process, and the infoc.server property points at a local StatsServer.
 * installLauncher is also used by ThemeDetailActivityTest to make the launcher present at a chosen
 * version code.
 */
package com.telbenex.launcher.theme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cm.depends.StatsServer;
import com.cmcm.gl.widget.GLTextView;
import com.telbenex.launcher.theme.apply.LauncherThemeService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a device would, with the launcher's theme service and the stats server
 * stand-ins: prints the texts on the detail screen and saves target/screen.png.
 * Run with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    /**
     * Package name the launcher is installed under; tests also use it to address its theme service
     * and its package-added broadcast.
     */
    static final String LAUNCHER = "com.telbenex.launcher.home";

    /** Installs the launcher stand-in with its theme service, as a phone with the launcher has it. */
    static void installLauncher(int versionCode) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = LAUNCHER;
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo resolve = new ResolveInfo();
        resolve.serviceInfo = new ServiceInfo();
        resolve.serviceInfo.packageName = LAUNCHER;
        resolve.serviceInfo.name = LauncherThemeService.class.getName();
        // Registers the theme service as the resolve result for an intent with an empty action
        // string.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(""), resolve);
        // Binds to that component receive a real LauncherThemeService binder, so an apply runs
        // through the service's own code.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(LAUNCHER, resolve.serviceInfo.name),
                Robolectric.setupService(LauncherThemeService.class).onBind(null));
    }

    /**
     * Walks the view tree depth first, printing each visible, non-empty GLTextView or TextView
     * text. A hidden view hides its whole subtree, and children of a printed text view are never
     * visited.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof GLTextView && ((GLTextView) view).getText().length() > 0) {
            System.out.println(((GLTextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void start() throws Exception {
        // Set before the activity is built, so the screen's stats reports go to the local server
        // from the start.
        System.setProperty("infoc.server", StatsServer.start().url());
        installLauncher(40000);
        ThemeDetailActivity activity = Robolectric.buildActivity(ThemeDetailActivity.class).setup().get();
        // Advances main-looper time by one second so work posted with a delay during setup has run
        // before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        // The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, because FileOutputStream does not create it.
        try (OutputStream out = new FileOutputStream(new File("target", "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
