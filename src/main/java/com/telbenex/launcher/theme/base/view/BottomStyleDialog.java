/*
 * A bottom-anchored dialog with a content area and OK/cancel buttons, whose content slides up from
 * below when shown. It builds on ContentDialog by overriding applyWindowParams, which
 * ContentDialog calls during construction, and createLayoutParams, which it calls when
 * setContentView wraps the layout. OK runs the confirm listener, dismisses the dialog, then calls
 * ActionListener.onConfirm. Cancel runs the caller's listener, the registered cancel listener,
 * dismisses, then calls onCancel2. The back key calls onBack before the default handling. Callers
 * fill the dialog through setContentAndButtons after construction.
 */
package com.telbenex.launcher.theme.base.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbenex.launcher.theme.base.R;
import com.telbenex.launcher.theme.base.ThemeBaseActivity;

public class BottomStyleDialog extends ContentDialog implements
        DialogInterface.OnCancelListener, View.OnClickListener {
    private LinearLayout contentLayout;
    private OnCancelListener cancelListener;
    private TextView okButton;
    private View.OnClickListener confirmListener;
    private ActionListener actionListener;

    public BottomStyleDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    private void initViews() {
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        setContentView(R.layout.bottom_style_dialog);
        contentLayout = (LinearLayout) findViewById(R.id.content);
        okButton = (TextView) findViewById(R.id.ok_btn);
        okButton.setOnClickListener(this);
        okButton.getPaint().setFakeBoldText(true);
        TextView cancel = (TextView) findViewById(R.id.cancel_btn);
        cancel.getPaint().setFakeBoldText(true);
        // Registers through super because setOnCancelListener is overridden to only store the
        // listener. Framework cancels, from an outside touch or the back key, then reach onCancel,
        // which forwards to that stored listener.
        super.setOnCancelListener(this);
    }

    @Override
    public void onBackPressed() {
        if (actionListener != null) {
            actionListener.onBack();
        }
        super.onBackPressed();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ok_btn) {
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
            dismiss();
            if (actionListener != null) {
                actionListener.onConfirm();
            }
        } else if (viewId == R.id.cancel_btn) {
            // Called by hand because the button dismisses rather than cancels, so the Dialog would
            // not fire its cancel listener on its own.
            onCancel(this);
            dismiss();
            if (actionListener != null) {
                actionListener.onCancel2();
            }
        }
    }

    @Override
    public void setOnCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void show() {
        super.show();
        // Starts offset by the content's measured height, taken in ContentDialog.setContentView,
        // and slides up into place over 300 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, getContentHeight(), 0);
        translateAnimation.setDuration(300);
        getContentView().setAnimation(translateAnimation);
        translateAnimation.startNow();
    }

    @Override
    public FrameLayout.LayoutParams createLayoutParams() {
        // Makes the content exactly the display width while filling the height, replacing
        // ContentDialog's centered wrap-content default.
        return new FrameLayout.LayoutParams(ThemeBaseActivity.getDisplayWidth(),
                FrameLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Null content hides the content area. The cancel button is labelled and wired only when
     * cancelResId > 0; otherwise it keeps its layout state and cancelListener goes unused.
     */
    public void setContentAndButtons(View content, int okResId, int cancelResId,
            View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        if (content != null) {
            contentLayout.removeAllViews();
            contentLayout.addView(content);
        } else {
            contentLayout.setVisibility(View.GONE);
        }
        okButton.setText(okResId);
        this.confirmListener = confirmListener;
        if (cancelResId > 0) {
            TextView cancel = (TextView) findViewById(R.id.cancel_btn);
            cancel.setText(cancelResId);
            cancel.setVisibility(View.VISIBLE);
            final View.OnClickListener cancelClick = cancelListener;
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelClick != null) {
                        cancelClick.onClick(v);
                    }
                    // After the caller's listener, the shared cancel_btn path runs: cancel
                    // listener, dismiss, then onCancel2.
                    BottomStyleDialog.this.onClick(v);
                }
            });
        }
    }

    @Override
    public void applyWindowParams(WindowManager.LayoutParams params) {
        // Runs inside the ContentDialog constructor, replacing its 0.6 dim with a lighter one and
        // pinning the window to the bottom edge.
        params.dimAmount = 0.2f;
        params.gravity = Gravity.BOTTOM;
    }

    /**
     * onConfirm and onCancel2 fire after the dialog is dismissed; onBack fires before the default
     * back handling.
     */
    public interface ActionListener {
        void onConfirm();

        void onCancel2();

        void onBack();
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }
}
