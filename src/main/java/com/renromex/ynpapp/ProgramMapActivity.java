/*
 * Map screen for one ProgramItem. It reuses the site map layout and hands the program's location,
 * title and area to SiteMapActivity.showOnParkMap, which draws the overlays and the marker; the
 * "ListObject" extra must hold a ProgramItem or the cast throws.
 */
package com.renromex.ynpapp;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.renromex.ynpapp.model.ProgramItem;

/**
 * Shows one program, passed in the "ListObject" extra, as a marker over the park's base overlays.
 */
public class ProgramMapActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.activity_site_map);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().hide();
		}
		ProgramItem item = (ProgramItem) getIntent().getSerializableExtra("ListObject");
		SiteMapActivity.showOnParkMap(this, item.getGeoLocation(), item.getTitle(), item.getArea());
	}
}
