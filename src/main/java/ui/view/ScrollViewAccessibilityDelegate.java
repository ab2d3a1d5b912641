/*
 * Adapts a NestedScrollView for accessibility. Events and node info present it as a plain
 * ScrollView together with its vertical position and range. For page actions, a target one page
 * away is computed and the difference is handed to the view's t method. Every override casts host
 * to NestedScrollView, so the delegate must be attached to one.
 */
package ui.view;

import accessibility.DelegateBase;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

import nodes.NodeAction;
import nodes.NodeInfo;

/**
 * Reports a {@link NestedScrollView}'s scroll state to accessibility services and handles
 * page scroll actions on it.
 */
public final class ScrollViewAccessibilityDelegate extends DelegateBase {
    @Override
    public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(host, event);
        NestedScrollView nestedScrollView = (NestedScrollView) host;
        event.setClassName(ScrollView.class.getName());
        // Scrollable only when the content exceeds the viewport. Max X is reported as the current
        // scroll X, while max Y is the full vertical range.
        event.setScrollable(nestedScrollView.getScrollRange() > 0);
        event.setScrollX(nestedScrollView.getScrollX());
        event.setScrollY(nestedScrollView.getScrollY());
        event.setMaxScrollX(nestedScrollView.getScrollX());
        event.setMaxScrollY(nestedScrollView.getScrollRange());
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, NodeInfo info) {
        // The wrapped delegate fills in the base node first, and this method then overrides the
        // class name and adds scroll actions.
        this.delegate.onInitializeAccessibilityNodeInfo(host, info.node);
        NestedScrollView nestedScrollView = (NestedScrollView) host;
        info.node.setClassName("android.widget.ScrollView");
        // Disabled or non-scrollable views get no actions. Backward and up are offered only below
        // the top, and forward and down only before the end. Example: at scrollY 0 with range 500,
        // only forward and down are offered.
        if (nestedScrollView.isEnabled()) {
            int scrollRange = nestedScrollView.getScrollRange();
            if (scrollRange > 0) {
                info.node.setScrollable(true);
                if (nestedScrollView.getScrollY() > 0) {
                    info.node.addAction(NodeAction.SCROLL_BACKWARD.action);
                    info.node.addAction(NodeAction.SCROLL_UP.action);
                }
                if (nestedScrollView.getScrollY() < scrollRange) {
                    info.node.addAction(NodeAction.SCROLL_FORWARD.action);
                    info.node.addAction(NodeAction.SCROLL_DOWN.action);
                }
            }
        }
    }

    @Override
    public final boolean performAccessibilityAction(View host, int action, Bundle arguments) {
        if (super.performAccessibilityAction(host, action, arguments)) {
            return true;
        }
        NestedScrollView nestedScrollView = (NestedScrollView) host;
        if (!nestedScrollView.isEnabled()) {
            return false;
        }
        // The page height uses the on-screen visible height when the view is untransformed and
        // partly visible, and the full height otherwise; padding is subtracted below.
        int height = nestedScrollView.getHeight();
        Rect rect = new Rect();
        if (nestedScrollView.getMatrix().isIdentity() && nestedScrollView.getGlobalVisibleRect(rect)) {
            height = rect.height();
        }
        // Scrolling forward skips to the forward branch.
        if (action != AccessibilityNodeInfo.ACTION_SCROLL_FORWARD) {
            if (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD || action == android.R.id.accessibilityActionScrollUp) {
                int pageHeight = (height - nestedScrollView.getPaddingBottom()) - nestedScrollView.getPaddingTop();
                // Example: scrollY 300 and a page of 800 give target max(-500, 0) = 0, so -300 is
                // passed on. At scrollY 0 the target equals the current position and false signals
                // that nothing was done.
                int target = Math.max(nestedScrollView.getScrollY() - pageHeight, 0);
                if (target == nestedScrollView.getScrollY()) {
                    return false;
                }
                nestedScrollView.t(-nestedScrollView.getScrollX(), true, target - nestedScrollView.getScrollY());
                return true;
            }
            // Scroll-down falls through to the forward computation; any other action is left
            // unhandled.
            if (action != android.R.id.accessibilityActionScrollDown) {
                return false;
            }
        }
        int pageHeight = (height - nestedScrollView.getPaddingBottom()) - nestedScrollView.getPaddingTop();
        // Example: scrollY 0, a page of 800 and range 500 give target 500. A second request made
        // at 500 returns false.
        int target = Math.min(nestedScrollView.getScrollY() + pageHeight, nestedScrollView.getScrollRange());
        if (target == nestedScrollView.getScrollY()) {
            return false;
        }
        nestedScrollView.t(-nestedScrollView.getScrollX(), true, target - nestedScrollView.getScrollY());
        return true;
    }
}
