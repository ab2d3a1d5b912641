/*
 * Adds only the one-argument constructor; all scrolling behaviour comes from ListView.
 */
package widget;

import android.content.Context;
import android.widget.ListView;

/** The list that EdgeAutoScrollListener scrolls. */
public class HostListView extends ListView {
    public HostListView(Context context) {
        super(context);
    }
}
