// Stand-in for androidx's NestedScrollView: a FrameLayout that scrolls one child vertically.
package androidx.core.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import ui.view.ScrollViewAccessibilityDelegate;

public class NestedScrollView extends FrameLayout {
    public NestedScrollView(Context context) {
        super(context);
        setAccessibilityDelegate(new ScrollViewAccessibilityDelegate().bridge);
    }

    /** The child keeps its own height, however tall. */
    @Override
    protected void measureChildWithMargins(View child, int widthSpec, int widthUsed, int heightSpec, int heightUsed) {
        super.measureChildWithMargins(child, widthSpec, widthUsed, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
    }

    public int getScrollRange() {
        if (getChildCount() == 0) {
            return 0;
        }
        // Child margins are left out of this range, unlike androidx, which adds them to the
        // child's height.
        return Math.max(0, getChildAt(0).getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    public void t(int dx, boolean smooth, int dy) {
        scrollBy(dx, dy);
    }
}
