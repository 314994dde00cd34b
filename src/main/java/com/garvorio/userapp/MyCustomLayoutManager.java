/*
 * A LinearLayoutManager whose smoothScrollToPosition runs a scroller at a fixed, fast speed;
 * layout and the constructors come unchanged from the base class.
 */
package com.garvorio.userapp;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

public class MyCustomLayoutManager extends LinearLayoutManager {

    /**
     * Milliseconds to scroll one inch; calculateSpeedPerPixel divides it by the screen density.
     */
    private static final float MILLISECONDS_PER_INCH = 5f;


    public MyCustomLayoutManager(final Context context) {
        super(context);
    }

    public MyCustomLayoutManager(final Context context, final int orientation, final boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public MyCustomLayoutManager(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(final RecyclerView recyclerView, final RecyclerView.State state, final int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(final DisplayMetrics displayMetrics) {
                // Time per pixel, e.g. at 480 dpi 5 / 480 ≈ 0.0104 ms, so 1000 pixels scroll in
                // about 10 ms.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }

            @Override
            public PointF computeScrollVectorForPosition(final int targetPosition) {
                // Delegates to this manager, so the scroll direction follows its orientation and
                // reverse-layout setting.
                return MyCustomLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }
        };

        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
