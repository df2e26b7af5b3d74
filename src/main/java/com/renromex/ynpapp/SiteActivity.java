/*
 * Hosts the sites screen: a bottom tab bar, a three-way radio group and a content frame that swaps
 * in one of three site-list fragments. onCreate styles the views, wires the buttons and ends by
 * showing the area fragment. The radio group picks the fragment, and the search button opens
 * SiteSearchActivity with the checked option as the "TargetFragment" extra. The other tabs start
 * their own activity and finish this one.
 */
package com.renromex.ynpapp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renromex.ynpapp.fragment.SitesAllFragment;
import com.renromex.ynpapp.fragment.SitesAreaCompdFragment;
import com.renromex.ynpapp.fragment.SitesTopTenFragment;

public class SiteActivity extends FragmentActivity {

	RadioGroup sortOptn;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//For Devices Android 2.3 and Lower
		if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1)
			requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Set after the title feature request, which must come before the content view.
		setContentView(R.layout.activity_site);

		//For Devices Android 3.0 and Higher
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			getActionBar().hide();

		Button btnTab1 = (Button)findViewById(R.id.button1);
		Button btnTab2 = (Button)findViewById(R.id.button2);
		Button btnTab3 = (Button)findViewById(R.id.button3);
		Button btnTab4 = (Button)findViewById(R.id.button4);
		Button btnTab5 = (Button)findViewById(R.id.button5);
		Button backButn = (Button)findViewById(R.id.back_btn);
		final Typeface font = Typeface.createFromAsset(getAssets(), "fonts/frutigerltstdbold.ttf");
		sortOptn = (RadioGroup)findViewById(R.id.sort_options);
		RadioButton topten = (RadioButton)findViewById(R.id.topten);
		RadioButton area = (RadioButton)findViewById(R.id.area);
		RadioButton all = (RadioButton)findViewById(R.id.all);
		topten.setTypeface(font);
		area.setTypeface(font);
		all.setTypeface(font);

		//Gingerbread-specific segment backgrounds for the RadioButtons
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1){
			// On Gingerbread the area and all buttons get their own segment backgrounds; the
			// top-ten button is left as the layout sets it.
			area.setBackgroundResource(R.drawable.gradient_segment_left_button_gingerfix);
			all.setBackgroundResource(R.drawable.gradient_segment_right_button_gingerfix);
		}
		
		Button searchButn = (Button)findViewById(R.id.search_btn);


		// Color of btn1 changed
		btnTab1.setSelected(true);

		TextView tvTitle1 = (TextView) findViewById(R.id.siteDetailTitle1);
		tvTitle1.setTypeface(font);
		backButn.setTypeface(font);
		backButn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { 
				finish();
			} 
		});

		// The first tab is this screen, so its click does nothing beyond staying selected.
		btnTab1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		
		btnTab2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				callServiceActivity(v);
			}
		});

		btnTab3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				callProgramActivity(v);
			}
		});

		// callMapActivity starts the map screen and already finishes this activity.
		btnTab4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				callMapActivity(v);
				finish();

			}
		});

		btnTab5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				callMoreActivity(v);
				finish();
			}
		});
		
		// Only the area and all options start a search; with top ten checked neither branch
		// matches, and the button is disabled by onRadioButtonClicked anyway.
		searchButn.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	if(sortOptn.getCheckedRadioButtonId() == R.id.area){
					gotoSiteSearchActivity("area");
				}else if(sortOptn.getCheckedRadioButtonId() == R.id.all){
					gotoSiteSearchActivity("all");
				}
	        }
	    });
		// The initial fragment is the area list, which also sets the title and the back button's
		// label.
		gotoSiteAreaFragment();
	}

	/**
	 * Each fragment method replaces whatever fragment the content frame holds with a new instance.
	 */
	public void gotoSiteTopTenFragment(){
		// Get the fragment manager - and create a transaction
		FragmentManager fm = this.getSupportFragmentManager();
		if ( fm != null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.frameContent , new SitesTopTenFragment());
			ft.commit();
		}
	}

	/**
	 * Only the area view resets the title and the back button text; the top-ten and all views
	 * leave them unchanged.
	 */
	public void gotoSiteAreaFragment(){
		TextView tvTitle1 = (TextView) findViewById(R.id.siteDetailTitle1);
		//Set the Title on the FragmentTitleBar
		tvTitle1.setText(R.string.sites_txt);
		Button btnBackHome = (Button)findViewById(R.id.back_btn);
		btnBackHome.setText(R.string.home);
		// Get the fragment manager - and create a transaction
		FragmentManager fm = this.getSupportFragmentManager();
		if ( fm != null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.frameContent , new SitesAreaCompdFragment());
			ft.commit();
		}
	}

	public void gotoSiteAllFragment(){
		// Get the fragment manager - and create a transaction
		FragmentManager fm = this.getSupportFragmentManager();
		if ( fm != null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.frameContent , new SitesAllFragment());
			ft.commit();
		}
	}

	/**
	 * The search button is enabled first and disabled again only for top ten, so picking area or
	 * all always leaves search usable.
	 */
	public void onRadioButtonClicked(View view) {
		// Is the button now checked?
		boolean checked = ((RadioButton) view).isChecked();
		Button btnSearch = (Button)findViewById(R.id.search_btn);
		btnSearch.setEnabled(true);
		
		// Check which radio button was clicked
		if(view.getId() == R.id.topten){
			btnSearch.setEnabled(false);
			if (checked) {
				gotoSiteTopTenFragment();	
			}
		}
		if(view.getId() == R.id.area){
			if (checked) {
				gotoSiteAreaFragment();	
			}
		}
		if (view.getId() == R.id.all){
			if (checked) {
				gotoSiteAllFragment();	
			}
		}
	}

	/**
	 * The option string reaches SiteSearchActivity under the "TargetFragment" key.
	 */
	public void gotoSiteSearchActivity(String obj) {
		Intent intent = new Intent(this, SiteSearchActivity.class);
		intent.putExtra("TargetFragment", obj);
		startActivity(intent);
	}
	
	/**
	 * Each tab call starts its activity and then finishes this one, so it is not left on the back
	 * stack.
	 */
	public void callServiceActivity(View v){
		Intent i = new Intent(SiteActivity.this,ServiceActivity.class);
		startActivity(i); 
		finish();
	}

	public void callProgramActivity(View v){
		Intent i = new Intent(SiteActivity.this,ProgramActivity.class);
		startActivity(i); 
		finish();
	}

	public void callMapActivity(View v){
		Intent i = new Intent(SiteActivity.this,MapActivity.class);
		startActivity(i); 
		finish();
	}
	
	public void callMoreActivity(View v){
		Intent i = new Intent(SiteActivity.this,MoreActivity.class);
		startActivity(i);
		finish();
	}

	//Override Android Back Btn
	@Override
	public void onBackPressed(){
		// Finishes before passing the back press to the superclass.
		finish();
		super.onBackPressed();
	}
}
