/*
 * Part of the ad network stand-ins: the placeholder an ad shows instead of a network's ad.
 */
package com.facebook.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * A dialog with the word "Ad"; it tells when it is shown, clicked and closed.
 */
public class AdPlaceholder {
    private static final Handler main = new Handler(Looper.getMainLooper());

    /** Runs the work later on the main thread, as an ad network answers. */
    public static void later(Runnable work) {
        main.post(work);
    }

    public static AlertDialog show(Context context, final Runnable shown, final Runnable clicked, final Runnable closed) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage("Ad")
                .setPositiveButton("Open", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        clicked.run();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        closed.run();
                    }
                })
                .create();
        dialog.show();
        shown.run();
        return dialog;
    }
}
