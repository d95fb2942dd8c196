package com.telbenex.launcher.theme.base.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbenex.launcher.theme.base.R;

/**
 * The data-collection consent dialog. Agreeing stores the consent in the "isFirstLauncher"
 * preferences, where the rest of the app reads it.
 */
public class ThemeAlertDialog extends ContentDialog implements View.OnClickListener {

    /** Told how the user answered; onDisagree and onCancel are optional. */
    public interface OnAgreeListener {
        void onAgree();

        default void onDisagree() {
        }

        default void onCancel() {
        }
    }

    private OnAgreeListener agreeListener;
    private boolean fromLoading;

    public ThemeAlertDialog(Context context) {
        super(context);
        setContentView(R.layout.custom_alert_dialog);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.theme_privacy_consent);
        ((TextView) findViewById(R.id.btn_positive)).setText(R.string.theme_privacy_agree);
        ((TextView) findViewById(R.id.btn_negative)).setText(R.string.theme_privacy_disagree);
        findViewById(R.id.btn_positive).setOnClickListener(this);
        findViewById(R.id.btn_negative).setOnClickListener(this);
        findViewById(R.id.dialog_iv_close).setOnClickListener(this);
    }

    /** Heads the dialog with the theme's icon and name. */
    public void setHeader(int iconRes, String name) {
        if (iconRes > 0) {
            ((ImageView) findViewById(R.id.header_layout)).setImageResource(iconRes);
        }
        TextView nameView = (TextView) findViewById(R.id.header_name);
        nameView.setText(name);
        nameView.setVisibility(View.VISIBLE);
    }

    public void setAgreeListener(OnAgreeListener listener) {
        agreeListener = listener;
    }

    /** Whether the loading circle shows the dialog; closing it there counts as disagreeing. */
    public void setFromLoading(boolean fromLoading) {
        this.fromLoading = fromLoading;
    }

    /** A dialog that is not dismissible can only be closed by an answer. */
    public void setDismissible(boolean dismissible) {
        setCancelable(dismissible);
        setCanceledOnTouchOutside(dismissible);
    }

    @Override
    public void onBackPressed() {
        dismiss();
        answer(fromLoading ? R.id.btn_negative : R.id.dialog_iv_close);
    }

    @Override
    public void onClick(View view) {
        dismiss();
        answer(view.getId());
    }

    private void answer(int id) {
        if (id == R.id.btn_positive) {
            getContext().getSharedPreferences("isFirstLauncher", Context.MODE_PRIVATE).edit()
                    .putBoolean("isAgreeEuropeUnionProtocol", true).apply();
        }
        if (agreeListener == null) {
            return;
        }
        if (id == R.id.btn_positive) {
            agreeListener.onAgree();
        } else if (id == R.id.btn_negative) {
            agreeListener.onDisagree();
        } else {
            agreeListener.onCancel();
        }
    }
}
