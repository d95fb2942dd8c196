/*
 * Draws a loading bar for a web page, driven by WebView callbacks forwarded to its public methods.
 * A page start shows the bar and runs a 1.5 s eased climb from 0 to 80; reported progress above 80
 * then pushes the bar forward. A page finish queues a message that, one second later, runs the bar
 * to 100 in 200 ms and hides it. Two animators share the bar, and hiding the view cancels both and
 * resets progress to 0. After an error the bar stays hidden until loadUrl clears the flag, and
 * callbacks for about:blank are ignored.
 */
package com.telbenex.launcher.theme.base.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.telbenex.launcher.theme.base.R;

public class KProgressBar extends FrameLayout {

    private static final String TAG = "SearchProgressBar";

    public static final long LONG_DURATION = 1500;
    public static final long SHORT_DURATION = 200;
    public static final String BLANK_URL = "about:blank";

    /**
     * The only message `what` value the handler reacts to: the delayed final run to 100 followed
     * by hiding.
     */
    private static final int MSG_HIDE_PROGRESS = 1;

    private ProgressBar progressBar;
    private ValueAnimator progressAnimator;
    /**
     * On the hide message the bar runs from its current value to 100 over 200 ms and is then set
     * GONE, which through the setVisibility override also resets it to 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_PROGRESS: {
                    animateTo(100, SHORT_DURATION, new Runnable() {
                        @Override
                        public void run() {
                            KProgressBar.this.setVisibility(View.GONE);
                        }
                    });
                    break;
                }
            }
        }
    };

    /**
     * Non-null only while the 0 to 80 climb runs. While set, it blocks both a second climb and
     * real progress updates above 80.
     */
    ValueAnimator loadingAnimator = null;
    /**
     * Set by onReceivedError and cleared only by loadUrl; while true, neither onPageStarted nor
     * low progress values show the bar.
     */
    private boolean receivedError = false;

    public KProgressBar(Context context) {
        super(context);
        initView();
    }

    public KProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    /**
     * 0 and 100 are ignored, since finishing is handled by scheduleHide. Above 80 the bar only
     * moves forward: with the bar at 85, a report of 83 returns and a report of 90 animates from
     * 85 to 90 over 200 ms, unless the climb is still running. Values from 1 to 80 only show the
     * bar and start the climb when it is hidden and no error was seen.
     */
    private void updateProgress(int progress) {
        if (progress == 100 || progress == 0) {
            return;
        }

        if (progress > 80) {
            final int curProgress = progressBar.getProgress();
            if (curProgress >= progress) {
                return;
            }

            if (loadingAnimator != null) {
                return;
            }

            if (progressAnimator != null) {
                progressAnimator.cancel();
            }
            progressAnimator = ObjectAnimator.ofInt(curProgress, progress);
            progressAnimator.setDuration(SHORT_DURATION); // 0.2秒
            progressAnimator.setInterpolator(new DecelerateInterpolator());
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = (Integer) animation.getAnimatedValue();
                    progressBar.setProgress(animatedValue);
                }
            });
            progressAnimator.start();
        } else {
            if (!receivedError && getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
                startLoadingAnimation(0, 80);
            }
        }
    }

    /**
     * The null check keeps at most one climb alive. The end listener clears the field, and Android
     * also calls onAnimationEnd after a cancel, so a later page can start a new climb.
     */
    private void startLoadingAnimation(int from, int to) {
        if (loadingAnimator != null) {
            return;
        }
        loadingAnimator = ObjectAnimator.ofInt(from, to);
        loadingAnimator.setDuration(LONG_DURATION); // 1.5秒
        loadingAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        loadingAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                loadingAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        loadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (Integer) animation.getAnimatedValue();
                progressBar.setProgress(animatedValue);
            }
        });
        loadingAnimator.start();
    }

    /**
     * Cancels both animators first so they do not fight over the progress value, then animates
     * from the value currently shown. The callback, when given, runs from the end listener.
     */
    private void animateTo(int to, long duration, final Runnable callback) {
        // 取消掉所有的动画
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
        }

        progressAnimator = ObjectAnimator.ofInt(progressBar.getProgress(), to);
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (Integer) animation.getAnimatedValue();
                progressBar.setProgress(animatedValue);
            }
        });
        if (callback != null) {
            progressAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    callback.run();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    /**
     * The one-second delay lets onPageStarted remove the message if a new navigation begins before
     * the final run to 100.
     */
    private void scheduleHide() {
        handler.sendEmptyMessageDelayed(MSG_HIDE_PROGRESS, 1000);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.kprogress_bar, this);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    }

    private void cancelScheduledHide() {
        handler.removeMessages(MSG_HIDE_PROGRESS);
    }

    /**
     * Drops a pending hide message so the handler does not animate a view that has left the
     * window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            cancelScheduledHide();
        }

        if (progressBar != null) {
            progressBar.clearAnimation();
        }
    }

    /**
     * Animators are cancelled before the view is hidden, so no update listener writes progress
     * afterwards. Any value other than VISIBLE resets progress to 0, so the next show starts
     * empty.
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility != View.VISIBLE) {
            cancelAnimations();
        }

        super.setVisibility(visibility);

        if (visibility == View.VISIBLE) {
            return;
        }

        if (progressBar != null) {
            progressBar.setProgress(0);
        }
    }

    /**
     * Update listeners are removed before cancelling so a cancelled animator pushes no further
     * value. Nulling the fields lets startLoadingAnimation run again.
     */
    public void cancelAnimations() {
        if (loadingAnimator != null) {
            loadingAnimator.removeAllUpdateListeners();
            loadingAnimator.cancel();
            loadingAnimator = null;
        }
        if (progressAnimator != null) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
            progressAnimator = null;
        }
    }

    /**
     * The URL is read from the view, so the view must not be null here.
     */
    public void onProgressChanged(WebView view, int newProgress) {
        if (BLANK_URL.equals(view.getUrl())) {
            return;
        }
        updateProgress(newProgress);
    }

    /**
     * Only failingUrl is used; the error hides the bar and, through the flag, keeps later page
     * starts from showing it.
     */
    public void onReceivedError(WebView view, int errorCode, String description, String
        failingUrl) {
        if (BLANK_URL.equals(failingUrl)) {
            return;
        }
        receivedError = true;
        setVisibility(GONE);
    }

    /**
     * Only queues the delayed hide; progress reports of 100 are ignored, so this is the only path
     * that completes the bar.
     */
    public void onPageFinished(WebView view, String url) {
        if (BLANK_URL.equals(url)) {
            return;
        }
        scheduleHide();
    }

    /**
     * view and favicon are unused, and loadUrl passes null for both. If the bar is already
     * visible, this only cancels a pending hide and leaves the running animations alone.
     */
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (BLANK_URL.equals(url)) {
            return;
        }
        if (receivedError) {
            return;
        }
        cancelScheduledHide();
        if (getVisibility() != VISIBLE) {
            progressBar.setProgress(0);
            setVisibility(VISIBLE);
            startLoadingAnimation(0, 80);
        }
    }

    /**
     * Starting a new load clears the error flag and then follows the same path as a page start.
     */
    public void loadUrl(String url) {
        if (BLANK_URL.equals(url)) {
            return;
        }
        receivedError = false;
        onPageStarted(null, url, null);
    }
}
