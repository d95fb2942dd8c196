/*
 * Shows a title bar whose title text acts as a back control, with an optional text action button
 * and an image button. Title text, its size in sp and the button text come from the KPref
 * styleable attributes or from the setters. Child views are found in onFinishInflate, and the
 * title and back-drawable settings are applied again on every measure, so setter changes appear at
 * the next layout pass. Taps on the title go to the OnBackListener.
 */
package com.telbenex.launcher.theme.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telbenex.launcher.theme.base.R;

public class KTitle extends FrameLayout implements View.OnClickListener {

    /**
     * Zero means the title keeps the text size from its layout.
     */
    private static final int DEFAULT_TITLE_SIZE = 0;
    private String title = null;
    private String actionButtonText = null;

    private Button actionButton;
    private ImageButton actionImageButton;
    private TextView titleView;
    private int titleSize;

    private OnBackListener backListener;
    private boolean backDrawableVisible = true;

    public KTitle(Context context) {
        super(context);

        // onFinishInflate is called by hand because only inflation from XML triggers it. Here
        // title is still null, so only the listeners and the button lookup take effect.
        inflate(getContext(), R.layout.k_title, this);
        onFinishInflate();
    }

    public KTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attributes are stored before inflation finishes so that onFinishInflate can apply
        // them to the child views.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KPref);
        title = a.getString(R.styleable.KPref_item_title);
        titleSize = a.getInt(R.styleable.KPref_item_title_size, DEFAULT_TITLE_SIZE);
        actionButtonText = a.getString(R.styleable.KPref_item_title_btn);
        a.recycle();

    }

    public Button getActionButton() {
        return actionButton;
    }

    public ImageButton getActionImageButton() {
        return actionImageButton;
    }

    /**
     * The listener is also set on the whole bar, but only clicks on the title view reach onBack.
     */
    @Override
    public void onClick(View v) {
        if (titleView == v) {
            if (backListener != null) {
                backListener.onBack();
            }
        }
    }

    /**
     * The custom size and the back-drawable removal are applied only when a title was given. The
     * action button is shown only for non-empty button text and otherwise keeps its layout
     * visibility.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        actionButton = (Button) findViewById(R.id.action_btn);
        actionImageButton = (ImageButton) findViewById(R.id.action_img_btn);
        titleView = (TextView) findViewById(R.id.title_back);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            if (titleSize != DEFAULT_TITLE_SIZE) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
            }
            if (!backDrawableVisible) {
                titleView.setCompoundDrawables(null, null, null, null);
                titleView.setClickable(false);

            }
        }
        titleView.setOnClickListener(this);
        if (!TextUtils.isEmpty(actionButtonText)) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(actionButtonText);
        }

        setOnClickListener(this);
    }

    /**
     * The title is set again on every measure, so setTitle changes show up on the next layout. The
     * back drawable is only ever removed here and never restored.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        titleView.setText(title);
        if (!backDrawableVisible) {
            titleView.setCompoundDrawables(null, null, null, null);
            titleView.setClickable(false);

        }
    }

    /**
     * Only stores the flag; it takes effect at the next measure or inflation.
     */
    public void setBackDrawableVisible(boolean visible) {
        if (visible != backDrawableVisible) {
            backDrawableVisible = visible;
        }
    }

    public void setTitle(int resId) {
        title = getContext().getString(resId);
    }

    /**
     * null is stored as an empty string; the resource-id overload resolves the string at once.
     */
    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    /**
     * Replaces any previous listener; null disables back handling.
     */
    public void setonBackListener(OnBackListener listener) {
        this.backListener = listener;
    }

    public interface OnBackListener {
        void onBack();
    }
}
