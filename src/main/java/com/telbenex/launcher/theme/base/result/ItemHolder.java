/*
 * Holds the three cells of a result row, each a container, an image and a text. All nine views are
 * looked up once when the holder is built, so binding a row does not search the view tree again.
 * group holds the ResultAdapter group the row shows, and setPosition stores the row's position.
 */
package com.telbenex.launcher.theme.base.result;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbenex.launcher.theme.base.R;

/**
 * A row of up to three recommended themes.
 */
public class ItemHolder extends RecyclerView.ViewHolder {

    final View leftView;
    final View middleView;
    final View rightView;
    final ImageView leftImage;
    final ImageView middleImage;
    final ImageView rightImage;
    final TextView leftText;
    final TextView middleText;
    final TextView rightText;
    ResultAdapter.ResultGroup group;
    private int position;

    /**
     * The row layout must contain all nine ids; a missing id leaves its field null.
     */
    public ItemHolder(View row) {
        super(row);
        leftView = row.findViewById(R.id.theme_result_item_left);
        middleView = row.findViewById(R.id.theme_result_item_middle);
        rightView = row.findViewById(R.id.theme_result_item_right);
        leftImage = (ImageView) row.findViewById(R.id.theme_result_item_left_view);
        middleImage = (ImageView) row.findViewById(R.id.theme_result_item_middle_view);
        rightImage = (ImageView) row.findViewById(R.id.theme_result_item_right_view);
        leftText = (TextView) row.findViewById(R.id.theme_result_item_left_text);
        middleText = (TextView) row.findViewById(R.id.theme_result_item_middle_text);
        rightText = (TextView) row.findViewById(R.id.theme_result_item_right_text);
    }

    void setPosition(int position) {
        this.position = position;
    }
}
