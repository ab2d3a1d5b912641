/*
 * Wraps one AccessibilityNodeInfo in a final field and adds no behaviour of its own.
 */
package nodes;

import android.view.accessibility.AccessibilityNodeInfo;

public final class NodeInfo {
    public final AccessibilityNodeInfo node;

    public NodeInfo(AccessibilityNodeInfo node) {
        this.node = node;
    }
}
