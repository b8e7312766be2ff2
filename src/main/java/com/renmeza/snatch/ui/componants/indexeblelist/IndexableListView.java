package com.renmeza.snatch.ui.componants.indexeblelist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView inflated from XML. Callers turn on fast scroll, which indexes by the adapter's
 * sections when the adapter is a SectionIndexer.
 */
public class IndexableListView extends ListView {

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
