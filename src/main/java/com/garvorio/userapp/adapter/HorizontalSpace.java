/*
 * Adds spacing pixels on the left, right and bottom of every RecyclerView item, and on the top
 * only for items at layout positions 0 through 10.
 */
package com.garvorio.userapp.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HorizontalSpace extends RecyclerView.ItemDecoration {
    int spacing;

    public HorizontalSpace(int spacing)
    {
        this.spacing=spacing;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left=spacing;
        outRect.right=spacing;
        outRect.bottom=spacing;

        // Top spacing only for the first eleven positions
        if(parent.getChildLayoutPosition(view)==0) {
            outRect.top=spacing;
        }
        if(parent.getChildLayoutPosition(view)==1) {
            outRect.top=spacing;
        }
        if(parent.getChildLayoutPosition(view)==2) {
            outRect.top=spacing;
        }
        if(parent.getChildLayoutPosition(view)==3) {
            outRect.top=spacing;

        }
        if(parent.getChildLayoutPosition(view)==4) {
            outRect.top=spacing;
        }
        if(parent.getChildLayoutPosition(view)==5) {
            outRect.top=spacing;
        }
        if(parent.getChildLayoutPosition(view)==6) {
            outRect.top=spacing;
        }
        if(parent.getChildLayoutPosition(view)==7) {
            outRect.top=spacing;
        }
        if(parent.getChildLayoutPosition(view)==8) {
            outRect.top=spacing;
        }
        if(parent.getChildLayoutPosition(view)==9) {
            outRect.top=spacing;
        }
        if(parent.getChildLayoutPosition(view)==10) {
            outRect.top=spacing;
        }
    }
}
