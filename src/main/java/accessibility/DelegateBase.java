/*
 * Pairs two accessibility delegates. bridge is the delegate a view installs: it forwards each
 * callback to the matching public method here, wrapping the node info in a new NodeInfo. Those
 * methods pass straight to delegate, a plain platform AccessibilityDelegate with default
 * behaviour. A subclass can therefore override a single method to change one behaviour and call
 * super to keep the default. Both fields are final, so an instance keeps the same pair for its
 * whole life.
 */
package accessibility;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import nodes.NodeInfo;

/** Passes to the plain delegate; a view installs {@link #bridge}, which calls these. */
public class DelegateBase {
    public final View.AccessibilityDelegate delegate = new View.AccessibilityDelegate();
    public final View.AccessibilityDelegate bridge = new View.AccessibilityDelegate() {
        @Override
        public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
            DelegateBase.this.onInitializeAccessibilityEvent(host, event);
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
            DelegateBase.this.onInitializeAccessibilityNodeInfo(host, new NodeInfo(info));
        }

        @Override
        public boolean performAccessibilityAction(View host, int action, Bundle arguments) {
            return DelegateBase.this.performAccessibilityAction(host, action, arguments);
        }
    };

    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        delegate.onInitializeAccessibilityEvent(host, event);
    }

    public void onInitializeAccessibilityNodeInfo(View host, NodeInfo info) {
        delegate.onInitializeAccessibilityNodeInfo(host, info.node);
    }

    public boolean performAccessibilityAction(View host, int action, Bundle arguments) {
        return delegate.performAccessibilityAction(host, action, arguments);
    }
}
