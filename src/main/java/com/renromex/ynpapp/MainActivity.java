/*
 * Builds the home screen: it sizes the header image to the screen width, wires five tab buttons to
 * open their own activities, and wires three social icons. Each icon opens a page in the matching
 * app when that app is installed, or in a browser otherwise. onCreate sets all the listeners and
 * then calls showTabBar, which three seconds later reveals the tab bar and sizes the image again.
 * appInstalledOrNot is the shared check the icon handlers use to choose between an app URI and a
 * web URL.
 */
package com.renromex.ynpapp;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class MainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title bar can only be removed before setContentView, so this check runs first; on
		// API 11 and later the action bar is hidden after the layout is set instead.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		setContentView(R.layout.activity_main);


		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			getActionBar().hide();
		}

		//Image done
		ImageView imageBig = (ImageView)findViewById(R.id.homeImage);
		// Fills dm with the current display size in pixels; only widthPixels is read from it.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		//Ratio is 64x55
		int width = dm.widthPixels;
		// Height keeps a 64:55 width-to-height ratio using integer division, e.g. a 1080 px wide
		// screen gives 1080*55/64 = 928 px (928.125 truncated).
		int height = width*55/64;
		// The existing layout params are changed before the first layout pass, so the new size
		// applies when the view is first measured.
		imageBig.getLayoutParams().height = height;
		imageBig.getLayoutParams().width = width;


		//Tabs
		final Button siteTab = (Button) findViewById(R.id.button1);
		final Button serviceTab= (Button) findViewById(R.id.button2);
		final Button programTab = (Button) findViewById(R.id.button3);
		final Button mapTab = (Button) findViewById(R.id.button4);
		final Button moreTab = (Button) findViewById(R.id.button5);


		//Social Icons and links
		final ImageView facebookIcon = (ImageView)findViewById(R.id.icon_facebook);
		final ImageView twitterIcon = (ImageView)findViewById(R.id.icon_twitter);
		final ImageView instagramIcon = (ImageView)findViewById(R.id.icon_insta);

		facebookIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A package lookup picks the target: the installed app gets its own URI scheme,
				// else the same page opens through an https URL handled by whatever answers
				// ACTION_VIEW.
				boolean installed  = appInstalledOrNot("com.facebook.katana");
				if(installed){
					String ProfileName = "fb://page/138795446168746";
					Intent  facebook = new Intent(Intent.ACTION_VIEW, Uri.parse(ProfileName));
					// Asks the system to open the target as a separate document task rather than
					// inside this activity's task.
					facebook.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
					startActivity(facebook);
				}else {
					String ProfileName = "https://www.facebook.com/138795446168746";
					Intent facebook = new Intent(Intent.ACTION_VIEW);
					facebook.setData(Uri.parse(ProfileName));
					startActivity(facebook);
				}

			}});


		twitterIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same app-or-web choice as the first icon, keyed on this app's package name.
				boolean installed  = appInstalledOrNot("com.twitter.android");

				if(installed){
					String twitterPage = "twitter://user?user_id=18726942";
					Intent  twitter = new Intent(Intent.ACTION_VIEW, Uri.parse(twitterPage));
					twitter.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
					startActivity(twitter);
				}else {
					String twitterPage = "https://twitter.com/YosemiteNPS";
					Intent  twitter = new Intent(Intent.ACTION_VIEW);
					twitter.setData(Uri.parse(twitterPage));
					startActivity(twitter);
				}
			}});


		instagramIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean installed  = appInstalledOrNot("com.instagram.android");

				if(installed){
					String instagramPage = "instagram://user?username=yosemitenps";
					Intent  instagram = new Intent(Intent.ACTION_VIEW, Uri.parse(instagramPage));
					instagram.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
					startActivity(instagram);
				}else {
					String instagramPage = "https://instagram.com/YosemiteNPS";
					Intent  instagram = new Intent(Intent.ACTION_VIEW);
					instagram.setData(Uri.parse(instagramPage));
					startActivity(instagram);
				}
			}});



		// Each tab button delegates to its call*Activity method, passing the clicked view, which
		// those methods do not use.
		siteTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callSiteActivity( v);
			}
		});
		serviceTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callServiceActivity( v);
			}
		});

		programTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callProgramActivity( v);
			}
		});
		mapTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callMapActivity( v);
			}
		});
		moreTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callMoreActivity( v);
			}
		});
		//showing tab and image
		showTabBar();
	}





	//To show tabbar and resize image
	public void showTabBar(){
		// Created on the UI thread, so the delayed Runnable also runs there and may touch views.
		Handler handler=new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {	

				LinearLayout tabBar=(LinearLayout) findViewById(R.id.tab_bar);
				// Becomes visible 3000 ms after onCreate calls this method.
				tabBar.setVisibility(View.VISIBLE);

				//Image done
				ImageView imageBig = (ImageView)findViewById(R.id.homeImage);
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				//Ratio is 64x55
				int width = dm.widthPixels;
				// Repeats the sizing from onCreate with the width read at run time, so the image
				// matches the display width in effect three seconds later.
				int height = width*55/64;
				imageBig.getLayoutParams().height = height;
				imageBig.getLayoutParams().width = width;
			}
		}, 3000);	

	}

	/* Redirect to site page */

	public void callSiteActivity(View view){
		// Plain explicit intent with no extras; this activity stays on the back stack beneath the
		// new one, as with the other four tab methods.
		Intent intent =new Intent(this, SiteActivity.class);
		startActivity(intent);			
	};
	/* Redirect to Service page */
	public void callServiceActivity(View view){
		Intent intent =new Intent(this, ServiceActivity.class);
		startActivity(intent);			
	};
	/* Redirect to Program page */
	public void callProgramActivity(View view){
		Intent intent =new Intent(this, ProgramActivity.class);
		startActivity(intent);			
	};
	/* Redirect to Map page */
	public void callMapActivity(View view){
		Intent intent =new Intent(this, MapActivity.class);
		startActivity(intent);			
	};
	/* Redirect to More page */
	public void callMoreActivity(View view){
		Intent intent =new Intent(this, MoreActivity.class);
		startActivity(intent);			
	};


	private boolean appInstalledOrNot(String uri){
		PackageManager packageManager = getPackageManager();
		boolean app_installed;
		try{
			// Throws NameNotFoundException when no package has that name, which is the only way
			// false is returned; the returned info itself is not used.
			packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}
		catch (PackageManager.NameNotFoundException e){
			app_installed = false;
		}
		return app_installed;
	}


}
