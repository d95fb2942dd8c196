/*
 * Draws a loading screen as a filled disc, a white ring swept clockwise from the top by `progress`
 * (0 to 1), a scaled icon centred in the disc, and a percent line and a step line centred below
 * it. On first attach an intro animation moves `progress` from 0 to 0.7 and then shows the
 * agreement dialog if one is needed. A second, one-time animation carries `progress` from 0.7 to 1
 * and notifies the completion listener when it ends. It is started either by a dialog choice or by
 * `requestLoadingComplete` when no agreement is needed. `onDraw` reads `progress` and `statusText`
 * as the animators update them.
 */
package com.telbenex.launcher.theme;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.telbenex.launcher.cmbase.utils.AppEnvUtils;
import com.telbenex.launcher.theme.base.view.ThemeAlertDialog;

import pink.rose.love.theme.launcher.R;

public class CircleProgressView extends RelativeLayout {

    private static final float SCALE_FACTOR = 0.3f;
    private static final long SHORT_DURATION = 300;
    /**
     * Hand-off point between the two animators: the intro ends here and loading resumes here, so
     * the ring holds at 70% while the dialog is open.
     */
    private static final float START_PROGRESS = 0.7f;
    private static final long RESET_DURATION = 500;
    /**
     * Also used as the play time that jumps a running loading animation to its end in
     * `requestLoadingComplete`.
     */
    private static final long FULL_LOAD_DURATION = 5000;
    private final String firstStepText = getResources().getString(R.string.loading_step1);
    private final String secondStepText = getResources().getString(R.string.loading_step2);
    private final String thirdStepText = getResources().getString(R.string.loading_step3);

    private Bitmap icon;
    private Paint ringPaint;
    private Paint percentPaint;
    private Paint stepPaint;
    private Paint fillPaint;
    private RectF bounds;
    private float progress;
    private ThemeAlertDialog agreeDialog;
    private ThemeAlertDialog.OnAgreeListener agreeListener;
    private OnLoadingCompleteListener completeListener;
    private String statusText;
    /**
     * Set in `initViews`: true only when the country check passes and the stored agreement flag is
     * not set. It decides whether the dialog is built and shown, and which branch
     * `requestLoadingComplete` takes.
     */
    private boolean needsAgreement = true;
    private boolean agreed = false;
    private ValueAnimator loadingAnimator;
    private ValueAnimator introAnimator;
    /**
     * Guards `startLoadingAnimation`, which is reachable from both dialog callbacks and
     * `requestLoadingComplete`, so the loading animation runs at most once.
     */
    private boolean loadingStarted = false;

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.progress = 0;
        initViews();
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context) {
        this(context, null);
    }

    /**
     * Chooses the duration from `agreed` at call time, so `agreed` must already be set. With
     * `agreed` true the ring fills the last 30 points over 5000 ms; otherwise it fills them over
     * 300 ms. Each frame picks the second step text when not agreed and in the EU, or the third
     * step text otherwise.
     */
    private void startLoadingAnimation() {
        if (!loadingStarted) {
            loadingStarted = true;
            loadingAnimator = ValueAnimator.ofFloat(START_PROGRESS, 1.0f);
            loadingAnimator.setDuration(agreed ? FULL_LOAD_DURATION : SHORT_DURATION);
            loadingAnimator.start();
            loadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    progress = Float.parseFloat(valueAnimator.getAnimatedValue().toString());
                    statusText = !agreed && AppEnvUtils.isEuropeUnionCountry(getContext())
                            ? secondStepText : thirdStepText;
                    invalidate();
                }
            });
            loadingAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The listener is read when the animation ends, so one set after the start is
                    // still called.
                    if (completeListener != null) {
                        completeListener.onLoadingComplete();
                    }
                }
            });
        }
    }

    /**
     * The arc starts at -90 degrees, which is 12 o'clock. At progress 0.7 it sweeps 252 degrees
     * and the label reads "70%". Both text baselines are stacked below the circle's top by fixed
     * dimensions and are centred on the view width.
     */
    private void drawProgress(Canvas canvas) {
        canvas.drawArc(bounds, -90f, 360 * progress, false, ringPaint);
        int x1 = (int) (bounds.left + ((bounds.right - bounds.left) - icon.getWidth()) / 2f);
        int y1 = (int) (bounds.top + ((bounds.bottom - bounds.top) - icon.getHeight()) / 2f);
        canvas.drawBitmap(icon, x1, y1, null);
        // The int cast truncates, so 0.999 shows as "99%" and only the final value 1.0 shows
        // "100%".
        String percent = (int) (100 * progress) + "%";
        float percentTextWidth = percentPaint.measureText(percent);
        float percentTextY = bounds.top + getResources().getDimension(R.dimen.circle_diameter)
                + getResources().getDimension(R.dimen.progress_text_margin_top)
                + getResources().getDimension(R.dimen.progress_text_height);
        canvas.drawText(percent, (getWidth() - percentTextWidth) / 2f, percentTextY, percentPaint);

        float loadingTextY = bounds.top
                + getResources().getDimension(R.dimen.circle_diameter)
                + getResources().getDimension(R.dimen.progress_text_margin_top)
                + getResources().getDimension(R.dimen.progress_text_height)
                + getResources().getDimension(R.dimen.loading_text_margin_top)
                + getResources().getDimension(R.dimen.loading_text_height);
        // `statusText` is set to the first step in `initViews`, so it is non-null before any draw.
        float stepTextWidth = stepPaint.measureText(statusText);
        float stepTextX = (getWidth() - stepTextWidth) / 2f;
        canvas.drawText(statusText, stepTextX, loadingTextY, stepPaint);
    }

    /**
     * Built only when agreement is needed. Agree forwards to the outer listener, marks `agreed`
     * and starts the long load. Disagree starts the load with `agreed` still false, giving the 300
     * ms fill.
     */
    private void initAgreeDialog() {
        agreeDialog = new ThemeAlertDialog(getContext());
        agreeDialog.setHeader(R.drawable.ic_launcher,
                getContext().getString(com.cmcm.gl.R.string.app_name));
        agreeDialog.setAgreeListener(new ThemeAlertDialog.OnAgreeListener() {
            @Override
            public void onAgree() {
                if (agreeListener != null) {
                    agreeListener.onAgree();
                }
                // Must precede `startLoadingAnimation`, which reads `agreed` to pick the 5000 ms
                // duration.
                agreed = true;
                startLoadingAnimation();
            }

            @Override
            public void onDisagree() {
                startLoadingAnimation();
            }
        });

    }

    private void initViews() {
        // Both flags come from the same key. A stored true makes `needsAgreement` false and
        // `agreed` true, so no dialog is built.
        SharedPreferences preferences  = getContext()
                .getSharedPreferences("isFirstLauncher", Context.MODE_PRIVATE);
        needsAgreement = AppEnvUtils.isEuropeUnionCountry(getContext())
                && !preferences.getBoolean("isAgreeEuropeUnionProtocol", false);
        agreed = preferences.getBoolean("isAgreeEuropeUnionProtocol", false);
        // Bounds come from the display size rather than the view's measured size. For a
        // 1080-pixel-wide screen and a 300-pixel diameter, left is 540 - 150 = 390 and right is
        // 690.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        int left = screenWidth / 2
                - (int) (getResources().getDimension(R.dimen.circle_diameter) + 0.5f) / 2;
        if (needsAgreement) {
            initAgreeDialog();
        }

        // Centres the whole block vertically: circle plus both text rows. `bounds` itself covers
        // only the circle.
        int top = screenHeight / 2 - (int) (
                getResources().getDimension(R.dimen.circle_diameter)
                + getResources().getDimension(R.dimen.progress_text_margin_top)
                + getResources().getDimension(R.dimen.progress_text_height)
                + getResources().getDimension(R.dimen.loading_text_margin_top)
                + getResources().getDimension(R.dimen.loading_text_height) + 0.5f) / 2;
        int right = screenWidth / 2
                + (int) (getResources().getDimension(R.dimen.circle_diameter) + 0.5f) / 2;
        int bottom = top + (int) (getResources().getDimension(R.dimen.circle_diameter) + 0.5f);
        bounds = new RectF(left, top, right, bottom);

        setBackgroundResource(R.drawable.blur_wallpaper);
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(getResources().getDimension(R.dimen.stroke_width));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(getResources().getColor(R.color.full_white));

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(getResources().getColor(R.color.inner_circle_bg));

        Bitmap origin = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_launcher);
        int width = origin.getWidth();
        int height = origin.getHeight();
        int iconHeight = (int) getResources().getDimension(R.dimen.icon_height);
        int iconWidth = (int) getResources().getDimension(R.dimen.icon_width);
        float scaleWidth = (float) iconWidth / width;
        float scaleHeight = ((float) iconHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // Scales the icon to `icon_width` by `icon_height` through the matrix.
        icon = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        // `createBitmap` can hand back the source itself, so the source is recycled only when a
        // new bitmap was made.
        if (icon != origin) {
            origin.recycle();
        }
        statusText = firstStepText;

        percentPaint = new Paint();
        percentPaint.setTypeface(Typeface.DEFAULT_BOLD);
        percentPaint.setAntiAlias(true);
        percentPaint.setTextSize(getResources().getDimension(R.dimen.progress_text_size));
        percentPaint.setColor(getResources().getColor(R.color.full_white));

        stepPaint = new Paint();
        stepPaint.setAntiAlias(true);
        stepPaint.setTextSize(getResources().getDimension(R.dimen.loading_text_size));
        stepPaint.setColor(getResources().getColor(R.color.full_white));

    }

    private void startIntroAnimation() {
        introAnimator = ValueAnimator.ofFloat(0f, START_PROGRESS);
        introAnimator.setDuration(RESET_DURATION);
        introAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (needsAgreement) {
                    // `agreeDialog` is non-null here because `initViews` builds it whenever
                    // `needsAgreement` is true.
                    agreeDialog.setFromLoading(true);
                    agreeDialog.show();
                }
            }
        });
        introAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                progress = Float.parseFloat(valueAnimator.getAnimatedValue().toString());
                statusText = firstStepText;
                invalidate();
            }
        });
        introAnimator.start();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The null check keeps a detach and reattach from replaying the intro.
        if (introAnimator == null) {
            startIntroAnimation();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The disc is drawn first so the ring, icon and text land on top of it.
        canvas.drawArc(bounds, 0, 360, false, fillPaint);
        drawProgress(canvas);
    }

    public void setAgreeListener(ThemeAlertDialog.OnAgreeListener listener) {
        this.agreeListener = listener;
    }

    public void setOnCompleteListener(OnLoadingCompleteListener listener) {
        this.completeListener = listener;
    }

    /**
     * With no agreement needed, the listener is stored and loading starts (or stays started). With
     * agreement given and loading running, playback jumps to its end and the passed listener is
     * called directly without being stored. Otherwise nothing happens.
     */
    public void requestLoadingComplete(OnLoadingCompleteListener listener) {
        if (!needsAgreement) {
            this.completeListener = listener;
            startLoadingAnimation();
        } else if (agreed) {
            if (loadingAnimator != null && loadingAnimator.isRunning()) {
                loadingAnimator.setCurrentPlayTime(FULL_LOAD_DURATION);
                if (listener != null) {
                    listener.onLoadingComplete();
                }
            }
        }
    }

    /**
     * Returns false when the open dialog took the back press, so the caller should skip its own
     * handling.
     */
    public boolean handleBackPress() {
        boolean callSuper = true;
        if (needsAgreement && agreeDialog != null && agreeDialog.isShowing()) {
            agreeDialog.onBackPressed();
            callSuper = false;
        }
        return callSuper;
    }

    public interface OnLoadingCompleteListener {
        public void onLoadingComplete();
    }
}
