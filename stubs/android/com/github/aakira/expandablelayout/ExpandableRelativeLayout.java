// Stand-in for aakira's ExpandableLayout ExpandableRelativeLayout (usable in layouts as
// com.github.aakira.expandablelayout.ExpandableRelativeLayout): a RelativeLayout whose toggle() shows it when
// hidden and hides it when shown. It starts as its layout sets android:visibility.
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ExpandableRelativeLayout extends RelativeLayout {

    public ExpandableRelativeLayout(Context context) {
        super(context);
    }

    public ExpandableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void toggle() {
        setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
    }
}
