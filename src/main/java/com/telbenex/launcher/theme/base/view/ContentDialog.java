/*
 * Base dialog that dims what is behind it and places its content inside a full-size FrameLayout.
 * Subclasses customize it by overriding applyWindowParams, which the constructor calls, and
 * createLayoutParams, which setContentView calls through wrapContent. setContentView also measures
 * the content at screen width, so its size is available from the getters afterwards.
 * adjustListHeight resizes the window to fit a list.
 */
package com.telbenex.launcher.theme.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.telbenex.launcher.theme.base.R;

public class ContentDialog extends Dialog {

    private View contentView;
    private int contentWidth;
    private int contentHeight;

    public ContentDialog(Context context) {
        this(context, R.style.SmartDialogStyle);
    }

    public ContentDialog(Context context, int theme) {
        super(context, theme);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        // Called from the constructor, so a subclass override runs before the subclass's own
        // fields are set and must not depend on them.
        applyWindowParams(wl);
        getWindow().setAttributes(wl);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }


    @Override
    public void setContentView(int layoutResID) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with no parent means the root's XML layout params are not applied; wrapContent
        // supplies the params instead.
        View v = inflater.inflate(layoutResID, null);
        setContentView(v);
    }

    @Override
    public void setContentView(View view) {
        contentView = view;
        FrameLayout layout = wrapContent(view);
        // Measures the bare content at the exact screen width with unbounded height to get its
        // natural size. BottomStyleDialog uses that height as its slide distance.
        view.measure(View.MeasureSpec.makeMeasureSpec(getContext().getResources().getDisplayMetrics()
                        .widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        contentWidth = view.getMeasuredWidth();
        contentHeight = view.getMeasuredHeight();
        super.setContentView(layout);
    }

    @Override
    public void show() {
        super.show();

    }

    public FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Default placement: full width, content height, centered in the wrapper.
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    /** 子类重写createLayoutParams可以定制窗口大小. */
    public FrameLayout wrapContent(View view) {
        FrameLayout layout = new FrameLayout(getContext());
        FrameLayout.LayoutParams pw = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(pw);
        FrameLayout.LayoutParams layoutParams = createLayoutParams();
        layout.addView(view, layoutParams);
        return layout;
    }

    /** 子类重写applyWindowParams可以对Window进行定制. */
    public void applyWindowParams(WindowManager.LayoutParams wl) {
        wl.dimAmount = 0.6f;
    }

    /**
     * Sets the window to full screen width and centers it. When dynamic and a list is given, the
     * height is the smaller of the item count × item height (8 items if there is no adapter) and
     * the screen height minus 140 dp. The adapter must be a BaseAdapter.
     */
    public void adjustListHeight(boolean dynamic, ListView listView) {
        float dp = 140;
        float density = getContext().getResources().getDisplayMetrics().density;
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        int height = getContext().getResources().getDisplayMetrics().heightPixels;
        int item = getContext().getResources().getDimensionPixelSize(R.dimen.dialog_choice_item_height);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Starts from the current attributes so the dim and other settings carry over.
        params.copyFrom(getWindow().getAttributes());
        params.gravity = Gravity.CENTER;
        // Converts the screen height to dp and subtracts the margin. For example, 1600 px at
        // density 2 gives 800-140=660 dp, which is 1320 px, so 10 items of 100 px give a height of
        // 1000.
        float enableHeight = (float) height / (float) density - dp;
        params.width = width;
        if (listView != null && dynamic) {
            BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
            int calHeight;
            if (adapter == null) {
                calHeight = item * 8;
            } else {
                calHeight = adapter.getCount() * item;
            }

            int calPx = (int) (enableHeight * density + 0.5f);

            params.height = calPx > calHeight ? calHeight : calPx;
        }
        getWindow().setAttributes(params);
    }

    public int getContentWidth() {
        return contentWidth;
    }

    public View getContentView() {
        return contentView;
    }

    public int getContentHeight() {
        return contentHeight;
    }
}
