package com.renmeza.snatch;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Empty content of every tab: MainTabView shows the tabs' screens as fragments in realtabcontent.
 */
public class DummyTabContent implements TabHost.TabContentFactory {

	private Context mContext;

	public DummyTabContent(Context context) {
		mContext = context;
	}

	@Override
	public View createTabContent(String tag) {
		return new View(mContext);
	}
}
