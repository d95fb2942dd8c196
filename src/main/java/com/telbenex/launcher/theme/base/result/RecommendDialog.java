/*
 * Shows a popup for one ResultItem, with a cover image loaded from the item's first page URL and
 * with cancel, download and cover controls. Each control logs a behavior event. Download and cover
 * also open the item's store details page with a referrer, and all three controls then dismiss the
 * dialog.
 */
package com.telbenex.launcher.theme.base.result;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbenex.base.util.PlayStoreUrlHelper;
import com.telbenex.launcher.theme.base.R;
import com.telbenex.launcher.theme.base.report.UserBehaviorManager;
import com.telbenex.launcher.theme.base.result.request.ImageLoader;
import com.telbenex.launcher.theme.base.result.imageutils.Listeners;
import com.telbenex.launcher.theme.base.view.ContentDialog;

import java.util.List;

import org.json.JSONObject;

public class RecommendDialog extends ContentDialog implements View.OnClickListener {

    /**
     * Static, so every dialog shares it; each constructor resets it to 0.80.
     */
    protected static float dialogScale = 0.80F;
    /**
     * Set in the constructor rather than in show(), so it is true from creation until dismissal;
     * because it is static, one flag covers all instances.
     */
    public static boolean sVisible = false;

    private Context context;
    private ResultItem item;

    private static final String POPUP_CONFIG_KEY = "cml_themelist_themeapk_result_popups";
    /**
     * Sent as the status field of every report; nothing in this class changes it.
     */
    private String shownState = "1";

    private TextView downloadButton;
    private ImageView coverView;
    private int themeIndex;

    public RecommendDialog(Context context, ResultItem item) {
        super(context);

        sVisible = true;

        // The listener clears the flag and then detaches itself.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                sVisible = false;
                setOnDismissListener(null);
            }
        });

        this.context = context;
        dialogScale = 0.80F;
        // The views must exist before the image load starts, because the callback writes into
        // coverView.
        this.initViews();

        PopupImageCallback imageCallback = new PopupImageCallback();
        this.item = item;
        List<String> pages = item.getPages();
        String url = "";
        // Only the first page serves as the cover; with null or no pages the URL stays empty.
        if (pages != null && pages.size() > 0) {
            url = pages.get(0);
        }
        ImageLoader.getInstance().load(url, imageCallback);
    }

    private void initViews() {
        View container = LayoutInflater.from(getContext()).inflate(R.layout.theme_recommend_dialog, null);

        coverView = (ImageView)container.findViewById(R.id.cover);
        downloadButton = (TextView)container.findViewById(R.id.download);

        container.findViewById(R.id.cancel).setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        coverView.setOnClickListener(this);

        setContentView(container);
    }

    @Override
    public void onClick(View v) {
        // Each control reports its own isclick code: 1 for cancel, 2 for download, 3 for cover,
        // while isshow is always 1.
        int id = v.getId();
        if (id == R.id.cancel) {
            reportStatus(shownState, "1", "1");
        } else {
            if (id == R.id.download) {
                reportStatus(shownState, "1", "2");
            } else if (id == R.id.cover) {
                reportStatus(shownState, "1", "3");
            } else {
                // Clicks from any other view return here, before dismiss(), so the dialog stays
                // open.
                return;
            }

            // Builds the details URL from the package name, e.g. STORE_DETAILS_URL followed by
            // "id=com.example.theme", then tags it with the popup key as referrer.
            String url = PlayStoreUrlHelper.appendReferrer(POPUP_CONFIG_KEY,
                    PlayStoreUrlHelper.STORE_DETAILS_URL + "id=" + item.getPackageName());
            PlayStoreUrlHelper.openUrlWithReferrer(this.context, url, null);
        }

        dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

    private static void reportStatus(String status, String isShow, String isClick) {
        UserBehaviorManager.logEvent(false, "beautify_themeapk_result_popups",
            "status", status, "isshow", isShow, "isclick", isClick);
    }

    /**
     * Being an inner class, it writes straight into this dialog's coverView; progress updates are
     * ignored.
     */
    private class PopupImageCallback implements Listeners.ImageCallback<Pair<String, Bitmap>> {
        @Override
        public void onProgress(JSONObject context, int percent, Pair<String, Bitmap> result) {
        }

        @Override
        public void onLoaded(JSONObject context, Pair<String, Bitmap> result) {
            // A null result leaves the cover as the layout defines it.
            if(result == null) {
                return;
            }

            coverView.setImageBitmap(result.second);
        }
    }
}
