/*
 * Hosts the itinerary screen. onCreate hides the title bar or action bar depending on the Android
 * version, applies the bold asset font to the header, and shows ItineraryMainFragment through
 * gotoMainItiFragment.
 */
package com.renromex.ynpapp;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.widget.TextView;

import com.renromex.ynpapp.fragment.ItineraryMainFragment;

public class ItineraryActivity extends FragmentActivity {

	TextView title1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			requestWindowFeature (Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.activity_itinerary);
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().hide();
		}

		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/frutigerltstdbold.ttf");      
		title1 = (TextView)findViewById(R.id.siteDetailTitle1);
		title1.setTypeface(font);

		gotoMainItiFragment();
	}

	/**
	 * Sets the header text, then replaces whatever is in frameContent with a new
	 * ItineraryMainFragment. The replace is not added to the back stack, so a second call swaps
	 * the fragment instead of stacking one.
	 */
	public void gotoMainItiFragment() {
		title1.setText(R.string.itinerary_txt);
		FragmentManager fm = getSupportFragmentManager();
		if (fm != null) {
			FragmentTransaction ft = fm.beginTransaction();
			ItineraryMainFragment fragment = new ItineraryMainFragment();
			ft.replace(R.id.frameContent, fragment);
			ft.commit();
		}
	}
	

}
