/*
 * Spaces RecyclerView items evenly: every item gets the spacing on its left, right and bottom, and
 * only position 0 also gets it on top, so neighbours sit one spacing apart.
 */
package com.garvorio.userapp.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class VirticalSpace extends RecyclerView.ItemDecoration {

    int spacing;

    public VirticalSpace(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left=spacing;
        outRect.right=spacing;
        outRect.bottom=spacing;

        if(parent.getChildLayoutPosition(view)==0){
            outRect.top=spacing;
        }
    }
}
