/*
 * Shows a privacy screen with a delete-data row and a revoke row, and logs each interaction with a
 * place code and a click code. The delete row opens `WebActivity` with a decoded URL, and the
 * revoke row opens a confirmation dialog. Confirming removes the stored agreement key, re-runs the
 * helper's init with false and fires a launcher event. Every path except `onResume` reports place
 * "1" when the launch extra equals `FROM_DETAIL` and "2` otherwise.
 */
package com.telbenex.launcher.theme.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbenex.base.util.AppsFlyerHelper;
import com.telbenex.base.util.Md5Util;
import com.telbenex.base.util.ViewUtils;
import com.telbenex.launcher.theme.base.report.UserBehaviorManager;
import com.telbenex.launcher.theme.base.view.ContentDialog;
import com.telbenex.launcher.theme.base.view.KTitle;

public class DataCollectionActivity extends Activity implements
        View.OnClickListener, KTitle.OnBackListener {

    /**
     * Read once in `onCreate`. Any value other than `FROM_DETAIL`, including null or
     * `FROM_RESULT`, maps to place "2".
     */
    public static final String EXTRA_FROM = "from";
    public static final String FROM_DETAIL = "from_detail";
    public static final String FROM_RESULT = "from_result";
    private static final String DELETE_DATA_URL = "";
    private KTitle titleBar;
    private TextView titleView;
    private LinearLayout deleteLayout;
    private LinearLayout revokeLayout;
    private String fromSource;

    private ContentDialog revokeDialog;
    private ImageView closeButton;
    private Button negativeButton;
    private Button positiveButton;

    /**
     * `negativeButton` carries the revoke label and performs the revoke in `onClick`, while
     * `positiveButton` carries the retention label and only dismisses.
     */
    private void initRevokeDialog() {
        revokeDialog = new ContentDialog(this);
        revokeDialog.setContentView(R.layout.custom_alert_dialog);
        TextView textContent = (TextView) revokeDialog
                .findViewById(R.id.title_text);
        textContent.setText(R.string.theme_revoke_dialog_content);
        negativeButton = (Button) revokeDialog.findViewById(R.id.btn_negative);
        negativeButton.setText(R.string.theme_europe_privacy_revoke_positive);
        negativeButton.setOnClickListener(this);
        positiveButton = (Button) revokeDialog.findViewById(R.id.btn_positive);
        positiveButton.setText(R.string.theme_europe_privacy_retention_negative);
        positiveButton.setOnClickListener(this);
        closeButton = (ImageView) revokeDialog.findViewById(R.id.dialog_iv_close);
        closeButton.setVisibility(View.GONE);
        // Re-enables the retention button on every show.
        revokeDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                ViewUtils.setEnabled(positiveButton, true);
            }
        });
        revokeDialog.setCanceledOnTouchOutside(false);

        // The dialog content takes 90% of screen width, for example 972 pixels on a 1080-pixel
        // screen.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9f);
        View content = revokeDialog.findViewById(R.id.dialog_content);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        params.width = width;
        content.setLayoutParams(params);

        View view = revokeDialog.findViewById(R.id.header_layout);
        view.setVisibility(View.GONE);

    }

    /**
     * Must run after `setContentView` in `onCreate`, since the title bar and rows are looked up
     * from that layout.
     */
    private void initViews() {
        initRevokeDialog();
        titleBar = (KTitle) findViewById(R.id.k_title);
        titleBar.setTitle(R.string.theme_delete_data_title);
        titleBar.setonBackListener(this);
        deleteLayout = (LinearLayout) findViewById(R.id.ll_europe_delete);
        revokeLayout = (LinearLayout) findViewById(R.id.ll_europe_revoke);
        deleteLayout.setOnClickListener(this);
        revokeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == revokeLayout) {
            // The `isShowing` check stops a second tap from logging and showing the dialog again.
            if (revokeDialog != null && !revokeDialog.isShowing()) {
                String from = "2";
                if (TextUtils.equals(FROM_DETAIL, fromSource)) {
                    from = "1";
                }
                UserBehaviorManager.logEvent(true, "beautify_privacy", "showcase", "0",
                        "place", from, "click", "1");
                revokeDialog.show();
            }
        } else if (v == deleteLayout) {
            String from = "2";
            if (TextUtils.equals(FROM_DETAIL, fromSource)) {
                from = "1";
            }
            UserBehaviorManager.logEvent(true, "beautify_privacy", "showcase", "0",
                    "place", from, "click", "2");

            // The decoded string is passed as both the title and the url extras.
            String privacyUrl = Md5Util.base64Decode(DELETE_DATA_URL);
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("title", privacyUrl);
            intent.putExtra("url", privacyUrl);
            startActivity(intent);
        } else if(v == positiveButton) {
            if (revokeDialog != null) {
                revokeDialog.dismiss();
            }
        } else if (v == negativeButton) {
            // Removes the key rather than writing false, and readers that default to false then
            // treat the user as not agreed.
            getSharedPreferences("isFirstLauncher", Context.MODE_PRIVATE).edit()
                    .remove("isAgreeEuropeUnionProtocol").apply();
            if (revokeDialog != null) {
                revokeDialog.dismiss();
            }
            AppsFlyerHelper.initAppsFlyer(LauncherCallbacks.getApplication(),
                    false);
            LauncherCallbacks callbacks = new LauncherCallbacks();
            callbacks.onLauncherEvent();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_collection);
        fromSource = getIntent().getStringExtra(EXTRA_FROM);
        initViews();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String from = "2";
            if (TextUtils.equals(FROM_DETAIL, fromSource)) {
                from = "1";
            }
            UserBehaviorManager.logEvent(true, "beautify_privacy", "showcase", "0",
                    "place", from, "click", "3");
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the screen view without place or click fields.
        UserBehaviorManager.logEvent(true, "beautify_privacy", "showcase", "0");
    }

    @Override
    public void onBack() {
        String from = "2";
        if (TextUtils.equals(FROM_DETAIL, fromSource)) {
            from = "1";
        }
        UserBehaviorManager.logEvent(true, "beautify_privacy", "showcase", "0",
                "place", from, "click", "4");
        finish();
    }
}
