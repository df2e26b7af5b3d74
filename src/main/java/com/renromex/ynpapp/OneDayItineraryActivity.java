/*
 * Hosts OneDayItinFragment in the frameContent container, under a title shown in the bundled bold
 * font. onCreate builds the layout and adds the fragment only on a fresh start, using
 * gotoOneDayItiFragment to do the swap.
 */
package com.renromex.ynpapp;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.widget.TextView;

import com.renromex.ynpapp.fragment.OneDayItinFragment;

public class OneDayItineraryActivity extends FragmentActivity {

	/**
	 * Only its typeface is set in this class.
	 */
	TextView title1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//remove title bar for older devices
		if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1 ) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}  
		
		setContentView(R.layout.activity_one_day_itinerary);

		
        // hide the action bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { 
	        getActionBar().hide();
        }
		
		Typeface typeFace1 = Typeface.createFromAsset(getAssets(), "fonts/frutigerltstdbold.ttf"); 
        title1 = (TextView) findViewById(R.id.siteDetailTitle1);

        title1.setTypeface(typeFace1);
 
		// A restored screen keeps the fragment it saved.
		if (savedInstanceState == null) {
			gotoOneDayItiFragment();
		}
		


	}
	

	
	/*
	 * Adding OneDayItinFragment
	 */	

	
	public void gotoOneDayItiFragment() {
	    
	    FragmentManager fm = getSupportFragmentManager();
	    if (fm != null) {
	        FragmentTransaction ft = fm.beginTransaction();
				OneDayItinFragment planVisitFragment = new OneDayItinFragment();
	            // replace removes any fragment already in frameContent, so calling this again
	            // swaps fragments rather than stacking them; the transaction is not added to the
	            // back stack.
	            ft.replace(R.id.frameContent, planVisitFragment);
	            ft.commit();
	    }
	}


	
	
	
	
}
