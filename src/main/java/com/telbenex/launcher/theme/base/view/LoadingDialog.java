/*
 * Dimmed dialog showing a spinning view and a line of text; the spin starts on each show and stops
 * on dismiss, and the back key does not close it while it is showing.
 */
package com.telbenex.launcher.theme.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.telbenex.launcher.theme.base.R;

public class LoadingDialog extends Dialog {

    private View loadingView;

    public LoadingDialog(Context context) {
        this(context, R.style.SmartDialogStyle);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.dimAmount = 0.6f;
        getWindow().setAttributes(wl);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        initView();
    }

    private void initView() {
        setContentView(R.layout.theme_loading_dialog);
        loadingView = findViewById(R.id.loading_view);
    }

    private void startRotation() {
        // Clears any earlier animation so repeated shows start one fresh rotation.
        loadingView.clearAnimation();
        // A full turn around the view's center every 800 ms at constant speed, repeating until
        // dismiss clears it.
        RotateAnimation r1 = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        r1.setDuration(800);
        r1.setRepeatMode(Animation.RESTART);
        r1.setRepeatCount(Animation.INFINITE);
        r1.setInterpolator(new LinearInterpolator());
        loadingView.startAnimation(r1);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        loadingView.clearAnimation();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isShowing()) {
            // Returning false means Dialog never starts tracking the back key, so the key-up does
            // not trigger onBackPressed and the dialog stays open.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void show() {
        super.show();
        startRotation();
    }

    public void setLoadingText(String text) {
        // Looked up on every call; the layout must contain loading_text.
        TextView view = (TextView) findViewById(R.id.loading_text);
        view.setText(text);
    }
}
