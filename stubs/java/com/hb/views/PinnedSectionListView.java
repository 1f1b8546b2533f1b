// Stand-in for the pinned-section list view under the name the code uses: it hands everything on to
// the served de.halfbit.pinnedsection.PinnedSectionListView (adapters implement its
// PinnedSectionListAdapter, also reachable as com.hb.views.PinnedSectionListView.PinnedSectionListAdapter).
package com.hb.views;

import android.content.Context;
import android.util.AttributeSet;

public class PinnedSectionListView extends de.halfbit.pinnedsection.PinnedSectionListView {

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
