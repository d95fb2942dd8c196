/*
 * Theme detail screen drawn with GL views, whose context must be a ThemeBaseActivity.
 * onFinishInflate wires the views and, for EU users, the privacy dialog. It then builds one of two
 * previews: a looping VideoView placed into the activity's root layout, or a pager of preview
 * drawables with a page indicator and a LocalThemeLayout overlay drawn through a custom draw
 * command. The host fills the pager by calling setPreviewData and then setupPreviewPages, sets the
 * button with setButtonState, and drives download progress through setters that post to the UI
 * thread. pausePreview and resumePreview stop and restart the overlay redraw loop, the loading
 * layout and video playback.
 */
package com.telbenex.launcher.theme.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.cmcm.gl.engine.RenderEngine;
import com.cmcm.gl.engine.command.CustomDrawCommand;
import com.cmcm.gl.view.GLES20RecordingCanvas;
import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.GLViewGroup;
import com.cmcm.gl.view.GLViewTreeObserver;
import com.cmcm.gl.widget.GLFrameLayout;
import com.cmcm.gl.widget.GLImageView;
import com.cmcm.gl.widget.GLPagerAdapter;
import com.cmcm.gl.widget.GLTextView;
import com.cmcm.gl.widget.GLViewPager;
import com.telbenex.base.util.CommonUtils;
import com.telbenex.base.util.ThreadUtil;
import com.telbenex.launcher.cmbase.utils.AppEnvUtils;
import com.telbenex.launcher.cmbase.utils.DelayUtil;
import com.telbenex.launcher.theme.base.DataCollectionActivity;
import com.telbenex.launcher.theme.base.LocalThemeLayout;
import com.telbenex.launcher.theme.base.R;
import com.telbenex.launcher.theme.base.ThemeBaseActivity;
import com.telbenex.launcher.theme.base.ThemeUtils;
import com.telbenex.launcher.theme.base.report.UserBehaviorManager;
import com.telbenex.launcher.widget.TextProgressBar;
import com.welrovan.theme.resource.LayoutState;
import com.elbelix.engine.widget.DimenUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ThemeDetail extends GLFrameLayout implements GLView.OnClickListener, GLViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Extra factor on the horizontal scale of the loading layout only, so it comes out slightly
     * narrower than the fitted preview.
     */
    private static final float PREVIEW_SCALE = 0.985f;
    private GLImageView backgroundImage;
    private GLTextView tipsText;
    private Drawable backgroundDrawable;
    private CustomTextView controlButton;
    private GLViewPager viewPager;
    private GLPageIndicator pageIndicator;
    /**
     * Receives every click that is not on the EU policy button, such as the control button.
     */
    private OnClickListener clickListener;
    /**
     * Same list object passed to setPreviewData; in loop mode setupPreviewPages inserts two pages
     * into it in place.
     */
    private List<Drawable> drawables;
    private PreviewPagerAdapter pagerAdapter;
    protected float contentScale;

    private TextProgressBar downloadProgress;
    private LocalThemeLayout loadingController;
    private GLImageView loadingImage;

    private ThemeAlertDialog themeDialog;

    /**
     * Only stored and read back through setReady and isReady.
     */
    private boolean ready = false;
    private boolean userScrolling = false;
    /**
     * When true, the overlay view stops invalidating itself after each draw, which ends its redraw
     * loop.
     */
    private boolean overlayBlocked = false;
    private GLView overlayView;
    /**
     * When on, the pager shows a padded list (last page in front, first at the end) and jumps back
     * to the real pages to look endless.
     */
    private boolean loopEnabled = false;

    // for video
    private VideoView videoView;
    private Uri videoUri;
    /**
     * Set on the first prepare, cleared on error and by pausePreview.
     */
    private boolean videoPrepared = false;

    private boolean policyAgreed = false;
    /**
     * Only set in EU countries, to true when the stored agreement flag is false.
     */
    private boolean showPolicyDialog = false;
    /**
     * Set by the host; when true the privacy dialog is neither created at inflate nor auto-shown
     * on attach.
     */
    private boolean policyDialogSkipped = false;
    private GLImageView europePolicyButton;
    private SharedPreferences preferences;
    private PreviewFrameLayout previewContent;

    public ThemeDetail(Context context) {
        this(context, null);
    }

    public ThemeDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Holds the boolean "isAgreeEuropeUnionProtocol", which gates both the auto-shown dialog
        // and the policy button's target.
        preferences = context.getSharedPreferences("isFirstLauncher", Context.MODE_PRIVATE);
    }

    @SuppressLint("NewApi")
    public static void removeLayoutListener(final GLView v, GLViewTreeObserver.OnGlobalLayoutListener listener) {
        // API 16 renamed the removal method, so older devices need the deprecated name.
        if (Build.VERSION.SDK_INT >= 16) {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        } else {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        }
    }

    private void initThemeDialog() {
        LayoutInflater.from(getContext());
        themeDialog = new ThemeAlertDialog(getContext());
        // Agreeing only sets policyAgreed in memory; nothing here writes the preference back.
        themeDialog.setAgreeListener(new ThemeAlertDialog.OnAgreeListener() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onAgree() {
                policyAgreed = true;
            }
        });
    }

    private void scalePreview() {
        // Waits for the first layout so previewContent has real sizes, then removes itself so it
        // runs once per call.
        previewContent.getViewTreeObserver().addOnGlobalLayoutListener(new GLViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                float displayHeight = DimenUtils.getDisplayHeight();
                // Width a full-screen preview would have at this height, using
                // PreviewFrameLayout.previewRatio.
                int w = (int) (displayHeight * PreviewFrameLayout.previewRatio);
                float scaleWitdh = previewContent.getWidth() / (float) w;
                float scaleHeight = previewContent.getHeight() / displayHeight;
                // The smaller factor fits both dimensions. For example, if the display is 2000 px
                // high, the ratio gives w = 1000, and the container is 900 x 1600, then the width
                // factor is 0.9 and the height factor 0.8, so scale = 0.8 and the first scale
                // value becomes 0.985 x 0.8 = 0.788.
                float scale = Math.min(scaleWitdh, scaleHeight);
                if (loadingController != null) {
                    loadingController.scale().set(PREVIEW_SCALE * scale, scale, 1F);
                }
                ThemeUtils.removeLayoutListener(previewContent, this);
            }
        });
    }

    private void initDrawOverlay() {

        // The layout listener is registered before loadingController exists; it null-checks the
        // controller when it fires.
        scalePreview();

        loadingImage = (GLImageView) findViewById(R.id.theme_loading_img);
        // Draws loadingController into the GL canvas; the overlay view below hands it to the
        // recording canvas on each frame.
        final CustomDrawCommand commander = new CustomDrawCommand();

        loadingController = new LocalThemeLayout(getContext(), new LocalThemeLayout.LoadListener() {

            @Override
            public void onStart() {
                loadingImage.setVisibility(VISIBLE);
                RotateAnimation anim = CommonUtils.createRotateAnimation(1000L);
                loadingImage.startAnimation(anim);
            }

            @Override
            public void onReady() {
                if (commander != null) {
                    commander.setForceClipEnabled(true);
                    commander.setSkipClip(false);
                }
            }

            @Override
            public void onFinish() {
                loadingImage.setVisibility(GONE);
                loadingImage.clearAnimation();
            }
        });

        commander.setDrawCommander(loadingController);
        commander.setMode(1);

        overlayView = new GLView(getContext()) {

            @Override
            protected void onDetachedFromWindow() {
                super.onDetachedFromWindow();
            }

            // Assumes the GL framework hands a GLES20RecordingCanvas. Invalidating from onDraw
            // asks for another frame each time, so the overlay redraws continuously until
            // overlayBlocked is set.
            @Override
            public void onDraw(Canvas canvas) {
                ((GLES20RecordingCanvas) canvas).drawCommander(commander);
                if (!overlayBlocked)
                    invalidate();
            }
        };

        // Index 0 puts the overlay beneath the other children of previewContent.
        previewContent.addView(overlayView, 0);
    }

    /**
     * Casts the context, so this view only works inside a ThemeBaseActivity.
     */
    private boolean isVideoMode() {
        return ((ThemeBaseActivity) getContext()).isVideoTheme();
    }

    /**
     * The invalidate restarts the redraw loop when unblocking, since the loop only continues from
     * inside onDraw.
     */
    private void setOverlayBlocked(boolean block) {
        overlayBlocked = block;
        if (overlayView != null)
            overlayView.invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only plain down, move and up are forwarded. Cancel and secondary-pointer actions carry
        // other codes and never reach LayoutState.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            LayoutState.placeAt((int) event.getX(), (int) event.getY());
        } else if (action == MotionEvent.ACTION_UP) {
            LayoutState.setPosition((int) event.getX(), (int) event.getY());
        } else if (action == MotionEvent.ACTION_MOVE) {
            LayoutState.moveTo((int) event.getX(), (int) event.getY());
        }
        // The loading layout gets the raw action code as well, before normal dispatch runs.
        if (loadingController != null) {
            loadingController.dispatchTouch(action, event.getX(), event.getY());
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Showing is deferred through DelayUtil. The runnable tells the render engine an overlay
        // is up, then shows the dialog so it cannot be dismissed until the user answers.
        if (showPolicyDialog && !policyDialogSkipped && themeDialog != null) {
            DelayUtil.postDelayed(0, new Runnable() {

                @Override
                public void run() {
                    RenderEngine.getInstance().onOverlayShown();
                    themeDialog.setDismissible(false);
                    themeDialog.show();
                }
            }, 500);
        }
    }

    @Override
    public void onClick(GLView v) {
        // Two behaviour events are logged before branching.
        if (v == europePolicyButton) {
            UserBehaviorManager.logEvent(true, "beautify_privacy", "showcase", "0", "place", "1", "click", "0");
            UserBehaviorManager.logEvent(true, "beautify_theme_detail", "click", "32", "inlet", "0", "context", "0");
            // An EU user who has already agreed opens DataCollectionActivity, tagged as coming
            // from the detail screen, instead of the dialog.
            if (AppEnvUtils.isEuropeUnionCountry(getContext())
                    && preferences.getBoolean("isAgreeEuropeUnionProtocol", false)) {
                Intent intent = new Intent(getContext(), DataCollectionActivity.class);
                intent.putExtra("from", "from_detail");
                getContext().startActivity(intent);
                return;
            }
            // The dialog may not exist yet if the user had agreed or the dialog was skipped at
            // inflate time, so it is created on first use.
            if (themeDialog == null)
                initThemeDialog();
            themeDialog.show();
            return;
        }
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background drawable is drawn before children so they paint over it; nothing shown
        // here assigns it, so this does nothing while it stays null.
        if (backgroundDrawable != null) {
            backgroundDrawable.draw(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Only in EU countries is the stored agreement read and the revoke button shown; elsewhere
        // showPolicyDialog stays false.
        if (AppEnvUtils.isEuropeUnionCountry(getContext())) {
            policyAgreed = preferences.getBoolean("isAgreeEuropeUnionProtocol", false);
            showPolicyDialog = !policyAgreed;
            europePolicyButton = (GLImageView) findViewById(R.id.iv_europe_policy_revoke);
            europePolicyButton.setOnClickListener(this);
            europePolicyButton.setVisibility(VISIBLE);
        }

        if (showPolicyDialog && !policyDialogSkipped)
            initThemeDialog();

        backgroundImage = (GLImageView) findViewById(R.id.theme_background);
        // This view itself is the listener; onGlobalLayout sizes the background image once its
        // width is known.
        backgroundImage.getViewTreeObserver().addOnGlobalLayoutListener(ThemeDetail.this);
        europePolicyButton = (GLImageView) findViewById(R.id.iv_europe_policy_revoke);
        previewContent = (PreviewFrameLayout) findViewById(R.id.preview_content);
        europePolicyButton.setOnClickListener(this);
        viewPager = (GLViewPager) findViewById(R.id.theme_preview_pager);
        tipsText = (GLTextView) findViewById(R.id.theme_tips);
        controlButton = (CustomTextView) findViewById(R.id.theme_controll);

        controlButton.setOnClickListener(this);

        // Consumes every touch that reaches this view, so touches do not fall through to views
        // behind it.
        setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(GLView view, MotionEvent event) {
                return true;
            }
        });
        if (isVideoMode()) {
            // The video comes from the activity's themeUri and is added to the activity's own
            // Android view hierarchy, not to the GL tree.
            videoUri = ((ThemeBaseActivity) getContext()).themeUri;
            videoView = new VideoView(mContext);
            videoView.setVideoURI(videoUri);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    if (!videoPrepared) {
                        videoPrepared = true;
                    }
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    videoPrepared = false;
                    return false;
                }
            });

            // Restarting on completion makes the video loop.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    videoView.start();
                }
            });
            // Takes the root layout's second child out so it can be re-added in a chosen order
            // next to the video container.
            View videoPreview = ((ThemeBaseActivity) mContext).getRootLayout();
            if (videoPreview instanceof FrameLayout) {
                FrameLayout contentView = (FrameLayout) videoPreview;
                View controller = contentView.getChildAt(1);
                contentView.removeViewAt(1);

                // Values are converted from dp to pixels before being used as padding around the
                // video.
                int paddingTop = DimenUtils.toPx(50);
                int paddingBottom = DimenUtils.toPx(117);
                int paddingLeft = DimenUtils.toPx(2);
                int paddingRight = DimenUtils.toPx(2);

                VideoLayout videoLayout = new VideoLayout(mContext);
                FrameLayout.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                videoLayoutParams.gravity = Gravity.CENTER;
                videoLayout.setLayoutParams(videoLayoutParams);
                videoLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                videoLayout.addView(videoView);
                // In a FrameLayout later children draw on top: from API 26 the video goes above
                // the removed child, and below it on older versions.
                if (Build.VERSION.SDK_INT >= 26) {
                    contentView.addView(controller);
                    contentView.addView(videoLayout);
                } else {
                    contentView.addView(videoLayout);
                    contentView.addView(controller);
                }

            }
        } else {
            viewPager.setAdapter(pagerAdapter);
            pageIndicator = (GLPageIndicator) findViewById(R.id.indicator_view);
            viewPager.setOnPageChangeListener(new GLViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    // 1: dragging, 0: idle
                    if (state == 1) {
                        if (!userScrolling) {
                            UserBehaviorManager.logEvent(false, "beautify_theme_detail", "click", "13", "inlet", "2", "context", "0");
                            userScrolling = true;
                        }
                        LayoutState.setNeedsRefresh(true);
                    } else if (state == 0) {
                        userScrolling = false;
                        LayoutState.setNeedsRefresh(false);
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    userScrolling = false;
                    // At rest on a padding page (offset 0 or a full width), the pager jumps
                    // without animation to the matching real page from resolveLoopIndex.
                    if (loopEnabled && (positionOffsetPixels == 0 || positionOffsetPixels >= getWidth())) {
                        viewPager.setCurrentItem(resolveLoopIndex(), false);
                    }
                }

                @Override
                public void onPageSelected(int position) {

                    // Maps a padded position to a real indicator index. With three pages, count 5:
                    // position 0 maps to 2, position 4 maps to 0, and positions 1 to 3 map to 0 to
                    // 2.
                    if (loopEnabled) {
                        int itemCount = viewPager.getAdapter().getCount();
                        if (position == 0) {
                            position = itemCount - 3;
                        } else {
                            if (position == itemCount - 1) {
                                position = 0;
                            } else {
                                position = position - 1;
                            }
                        }
                    }
                    pageIndicator.setCurrentIndex(position);
                }
            });

            // The overlay is set up only in pager mode, so loadingController and overlayView stay
            // null in video mode.
            initDrawOverlay();
        }
    }

    @Override
    public void onGlobalLayout() {
        if (backgroundImage == null)
            return;
        // Removed first so the resize below does not trigger it again.
        removeLayoutListener(backgroundImage, this);

        Drawable drawable = getResources().getDrawable(R.drawable.theme_bg);
        int width = backgroundImage.getWidth();
        // Scales theme_bg to the image's width, keeping its aspect ratio. For example, a width of
        // 1080 and a 540 x 960 drawable give a ratio of 2 and a height of 1920.
        float ratio = width * 1.0f / drawable.getIntrinsicWidth();
        int height = (int) (ratio * drawable.getIntrinsicHeight());
        LayoutParams params = (LayoutParams) backgroundImage.getLayoutParams();
        params.height = height;
        backgroundImage.setLayoutParams(params);
        backgroundImage.setImageDrawable(drawable);
    }

    public boolean isReady() {
        return ready;
    }

    public void hideControl() {
        if (controlButton != null)
            controlButton.hide();
    }

    /**
     * Posted to the UI thread so download callbacks on other threads can call it; the progress bar
     * replaces the control button.
     */
    public void showDownloadProgress() {
        ThreadUtil.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                downloadProgress = (TextProgressBar) findViewById(R.id.cml_download_pb);
                if (downloadProgress != null) {
                    downloadProgress.setVisibility(View.VISIBLE);
                    controlButton.setVisibility(View.GONE);
                }
            }
        });
    }

    public void hideDownloadProgress() {
        ThreadUtil.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Skips when the bar was never shown or is already hidden. Clearing the field
                // makes the next show look the bar up again, and the button comes back with the
                // download label.
                if (downloadProgress == null)
                    return;
                if (downloadProgress.getVisibility() != View.VISIBLE)
                    return;
                downloadProgress.setVisibility(View.GONE);
                downloadProgress = null;
                controlButton.setVisibility(View.VISIBLE);
                controlButton.setText(R.string.theme_detail_btn_download);
            }
        });
    }

    /**
     * Maps a padding page to its real copy. With count 5 ([C,A,B,C,A]), 0 maps to 3 (the real C),
     * 4 maps to 1 (the real A), and any other index stays.
     */
    private int resolveLoopIndex() {
        int current = viewPager.getCurrentItem();
        int itemCount = viewPager.getAdapter().getCount();
        if (current == 0) {
            return itemCount - 2;
        } else if (current == itemCount - 1) {
            return 1;
        } else {
            return current;
        }
    }

    /**
     * Call after setPreviewData; pageIndicator is only set in pager mode. One indicator dot is
     * added per real page before padding, so the dot count matches the real pages.
     */
    public void setupPreviewPages() {
        boolean needHidePageIndicator = drawables == null || drawables.size() <= 1;
        if (needHidePageIndicator) {
            pageIndicator.setVisibility(INVISIBLE);
        } else {
            for (int i = 0; i < drawables.size(); i++) {
                pageIndicator.addIndicator(i, new GLPageIndicator.IndicatorStyle(R.drawable.ic_pageindicator_current, R.drawable.ic_pageindicator_default), true);
            }
            pageIndicator.refresh();
            pageIndicator.setCurrentIndex(0);
        }
        // In loop mode the list is padded with the last page in front and the first page at the end
        if (loopEnabled && !needHidePageIndicator) {
            Drawable first = drawables.get(0);
            Drawable last = drawables.get(drawables.size() - 1);
            drawables.add(0, last);
            drawables.add(first);
        }
        // The adapter set during inflation is replaced with a new one that reads the current
        // drawables.
        pagerAdapter = new PreviewPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        if (loopEnabled && !needHidePageIndicator) {
            viewPager.setCurrentItem(1);
        }
    }

    public void setDownloadProgress(final int progress) {
        ThreadUtil.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (downloadProgress != null)
                    downloadProgress.updateProgress(progress);
            }
        });
    }

    /**
     * Only stores the data; the pager is not rebuilt until setupPreviewPages. The header is set
     * only if the dialog already exists.
     */
    public void setPreviewData(int appId, String themeName, String version, String previewUrl, List<Drawable> previews, boolean loopEnabled) {
        if (themeDialog != null)
            themeDialog.setHeader(appId, themeName);
        this.loopEnabled = loopEnabled;
        drawables = previews;
    }

    public void setRootBackground(Drawable drawable) {
        if (drawable == null)
            return;
        if (Build.VERSION.SDK_INT >= 16) {
            this.setBackground(drawable);
        } else {
            this.setBackgroundDrawable(drawable);
        }
    }

    public void setExtraClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    public void setButtonState(ThemeBaseActivity.InstallState state) {
        // The local tipsText holds a string id and shadows the field, so the view is reached as
        // this.tipsText.
        int btnText = 0;
        int tipsText = 0;
        switch (state) {
        case NeedUpdate:
            this.tipsText.setVisibility(View.VISIBLE);
            btnText = R.string.theme_detail_btn_update;
            tipsText = R.string.laucher_guide_content_word;
            break;
        case UnInstall:
            this.tipsText.setVisibility(View.VISIBLE);
            btnText = R.string.launcher_guide_install;
            tipsText = R.string.laucher_guide_uninstall_word;
            break;
        case CanApply:
            this.tipsText.setVisibility(View.GONE);
            btnText = R.string.theme_detail_btn_apply;
            break;
        }
        // CanApply leaves the id at 0, so the tip text is left as it was and the view is only
        // hidden.
        if (tipsText != 0) {
            String text = getContext().getString(tipsText);
            try {
                // Newlines in the tip string are removed so it reads as one run of text.
                Pattern p = Pattern.compile("\n");
                Matcher m = p.matcher(text);
                text = m.replaceAll("");
            } catch (Exception e) {

            }
            this.tipsText.setText(text);
        }
        controlButton.setText(btnText);
        // Registers a new one-shot layout listener so the loading layout is scaled again after the
        // text change relayouts the screen.
        scalePreview();
    }

    public void setBackgroundVisible(boolean visible) {
        backgroundImage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void pausePreview() {
        // Blocking the overlay ends its redraw loop before the loading layout pauses.
        setOverlayBlocked(true);
        if (loadingController != null) {
            loadingController.pause();
        }

        // Resets the prepared flag because stopPlayback releases the player.
        if (isVideoMode()) {
            videoPrepared = false;
            videoView.stopPlayback();
        }
    }

    public void setPolicyDialogSkipped(boolean skipped) {
        this.policyDialogSkipped = skipped;
    }

    public void resetControl() {
        if (controlButton != null) {
            controlButton.reset();
        }
    }

    /**
     * Returns false after passing the back press to an open privacy dialog, and true otherwise.
     */
    public boolean handleBackPressed() {
        if (showPolicyDialog && !policyDialogSkipped && themeDialog != null && themeDialog.isShowing()) {
            themeDialog.onBackPressed();
            return false;
        }
        return true;
    }

    public void release() {
        if (controlButton != null) {
            controlButton.release();
        }
        if (loadingImage != null) {
            loadingImage.clearAnimation();
        }
        if (loadingController != null)
            loadingController.release();
    }

    /**
     * Pages are built from drawables on demand, so the adapter always reflects the list's current
     * contents, padding included.
     */
    class PreviewPagerAdapter extends GLPagerAdapter {

        private GLFrameLayout.LayoutParams pageLayoutParams;

        public PreviewPagerAdapter() {
            // One MATCH_PARENT params object (-1, -1) is shared by every page.
            pageLayoutParams = new GLFrameLayout.LayoutParams(-1, -1);
        }

        @Override
        public void destroyItem(GLViewGroup container, int position, Object object) {
            container.removeView((GLView) object);
        }

        @Override
        public int getCount() {
            return drawables == null ? 0 : drawables.size();
        }

        @Override
        public Object instantiateItem(GLViewGroup container, int position) {
            // Each page is a new image view stretched to fill the page with FIT_XY and tagged with
            // its padded position.
            Drawable drawable = drawables.get(position);
            GLImageView imageView = new GLImageView(container.getContext());
            imageView.setScaleType(GLImageView.ScaleType.FIT_XY);
            imageView.setImageDrawable(drawable);
            imageView.setTag(Integer.valueOf(position));
            container.addView(imageView, pageLayoutParams);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(GLView view, Object object) {
            // instantiateItem returns the view itself as the key, so identity is the match.
            return view == object;
        }
    }

    public void setReady(boolean isReady) {
        ready = isReady;
    }

    public void refreshControlState() {
        if (controlButton != null) {
            controlButton.refresh();
        }
    }

    /**
     * Restarts in the reverse order of pausePreview: video playback and the loading layout first,
     * then unblocking restarts the overlay loop.
     */
    public void resumePreview() {
        if (controlButton != null)
            controlButton.resume();

        if (isVideoMode())
            videoView.start();

        if (loadingController != null) {
            loadingController.resume();
        }
        setOverlayBlocked(false);
    }
}
