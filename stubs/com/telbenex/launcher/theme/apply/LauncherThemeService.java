/*
 * Stand-in for the home-screen launcher's theme service, the host program that applies this
 * theme. The launcher is not rebuilt: this service takes the theme it is asked to apply, keeps it
 * as its current theme and reports success, or failure when no installed package has that name.
 */
package com.telbenex.launcher.theme.apply;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher's theme service.
 */
public class LauncherThemeService extends Service {

    private String themeId = "";

    private final IThemeApplyController.Stub binder = new IThemeApplyController.Stub() {
        @Override
        public String getThemeId() {
            return themeId;
        }

        @Override
        public void applyTheme(String payload, IThemeApplyCallback callback) throws RemoteException {
            // Newer launchers get {"PACKAGE_NAME": package}, older ones the package alone.
            try {
                String theme = payload.startsWith("{") ? new JSONObject(payload).getString("PACKAGE_NAME") : payload;
                getPackageManager().getPackageInfo(theme, 0);
                themeId = theme;
            } catch (JSONException | PackageManager.NameNotFoundException e) {
                callback.onApplyResult(1);
                return;
            }
            callback.onApplyResult(0);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
