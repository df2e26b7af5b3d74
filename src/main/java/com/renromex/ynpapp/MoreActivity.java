package com.renromex.ynpapp;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renromex.ynpapp.fragment.DayHikeFragment;
import com.renromex.ynpapp.fragment.MoreActivitiesFragment;
import com.renromex.ynpapp.fragment.MoreFragment;
import com.renromex.ynpapp.fragment.MoreGeneralFragment;
import com.renromex.ynpapp.fragment.MorePartnersFragment;
import com.renromex.ynpapp.fragment.MoreTwitterBlogFragment;
import com.renromex.ynpapp.jsonparser.SingleGeneralItemParser;
import com.renromex.ynpapp.model.GeneralItem;

import java.io.IOException;
import java.io.InputStream;

/**
 * Hosts the "More" tab. Sub-screens are fragments swapped into frameContentMore; every one except
 * the root MoreFragment is pushed on the back stack, so one back step always returns to the root.
 */
public class MoreActivity extends FragmentActivity {
	Button backButn;
	TextView title1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On API 10 and below the title bar must be removed before setContentView, or
		// requestWindowFeature throws.
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.activity_more);
		// getActionBar exists only from API 11; calling it earlier would fail.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().hide();
		}

		Button siteTab = (Button) findViewById(R.id.button1);
		Button serviceTab = (Button) findViewById(R.id.button2);
		Button programTab = (Button) findViewById(R.id.button3);
		Button mapTab = (Button) findViewById(R.id.button4);
		Button moreTab = (Button) findViewById(R.id.button5);

		// The same bold asset font is used for the title and the back button; a missing asset
		// makes createFromAsset throw here.
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/frutigerltstdbold.ttf");
		title1 = (TextView) findViewById(R.id.moreTitle);
		title1.setTypeface(font);

		backButn = (Button) findViewById(R.id.back_btn);
		backButn.setTypeface(font);
		backButn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
				if (fm != null) {
					// Any back stack entry means a sub-screen is showing. Since each one is pushed
					// from the root, popping one entry returns to the root, so the labels and the
					// background are reset to the root's.
					if (fm.getBackStackEntryCount() >= 1) {
						fm.popBackStack();
						backButn.setText(R.string.home);
						title1.setText(R.string.more_txt_details);
						((FrameLayout) findViewById(R.id.frameContentMore)).setBackgroundColor(Color.WHITE);
					} else {
						finish();
					}
				}
			}
		});

		// The Site and Map tabs finish this screen after starting theirs, Service finishes inside
		// callServiceActivity, and Program leaves this screen in the task.
		siteTab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callSiteActivity(v);
				finish();
			}
		});

		serviceTab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callServiceActivity(v);
			}
		});

		programTab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callProgramActivity(v);
			}
		});

		mapTab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callMapActivity(v);
				finish();
			}
		});

		// Marks this tab as the current one so its selected state is drawn.
		moreTab.setSelected(true);

		// Already on this tab, so clicking it does nothing
		moreTab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		// Root content is added without a back stack entry, so back from here finishes the
		// activity. A recreated screen keeps the fragments and back stack it restored.
		if (savedInstanceState == null) {
			gotoMoreFragment();
		}
	}

	public void callSiteActivity(View view) {
		Intent intent = new Intent(this, SiteActivity.class);
		startActivity(intent);
	}

	public void callServiceActivity(View view) {
		Intent intent = new Intent(this, ServiceActivity.class);
		startActivity(intent);
		finish();
	}

	public void callProgramActivity(View view) {
		Intent intent = new Intent(this, ProgramActivity.class);
		startActivity(intent);
	}

	public void callMapActivity(View view) {
		Intent intent = new Intent(this, MapActivity.class);
		startActivity(intent);
	}

	public void callMoreActivity(View view) {
		Intent intent = new Intent(this, MoreActivity.class);
		startActivity(intent);
	}

	/**
	 * Shows the root list with a white background and the "home" label. Nothing is pushed, so
	 * calling it over a sub-screen leaves older entries on the stack.
	 */
	public void gotoMoreFragment() {
		title1.setText(R.string.more_txt_details);
		((Button) findViewById(R.id.back_btn)).setText(R.string.home);
		((FrameLayout) findViewById(R.id.frameContentMore)).setBackgroundColor(Color.WHITE);
		FragmentManager fm = getSupportFragmentManager();
		if (fm != null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.frameContentMore, new MoreFragment());
			ft.commit();
		}
	}

	/**
	 * Each sub-screen method sets the title, the "back" label and the background, then replaces
	 * the content and pushes the change, so back restores the root.
	 */
	public void gotoGeneralFragment() {
		title1.setText(R.string.general_info);
		FragmentManager fm = getSupportFragmentManager();
		if (fm != null) {
			((Button) findViewById(R.id.back_btn)).setText(R.string.back);
			((FrameLayout) findViewById(R.id.frameContentMore)).setBackgroundResource(R.drawable.bgpattern);
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.frameContentMore, new MoreGeneralFragment());
			ft.addToBackStack(null); // backstack management
			ft.commit();
		}
	}

	public void gotoItineraryActivity() {
		Intent intent = new Intent(this, ItineraryActivity.class);
		startActivity(intent);
	}

	public void gotoPostcardActivity() {
		Intent intent = new Intent(this, PicturePostcardActivity.class);
		startActivity(intent);
	}

	/**
	 * Reads the whole JSON asset and opens the detail screen with the entry under
	 * "service-outside-yosemite". On an IOException the error is only printed and no screen opens.
	 */
	public void gotoServiceOutside() {
		try {
			// get input stream
			InputStream is = getAssets().open("jsondata/outsideyosemite.json");
			// available() is taken as the full asset length and a single read() fills the buffer,
			// so the asset must arrive in one read.
			int size = is.available();

			// read the entire asset into a local byte buffer
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();

			// Bytes are decoded with the platform default charset.
			String bufferString = new String(buffer);

			SingleGeneralItemParser gp = new SingleGeneralItemParser();
			GeneralItem item = gp.readJSONData(bufferString, "service-outside-yosemite");
			// Launch Detail Activity
			Intent intent = new Intent(this, GeneralDetailActivity.class);

			// Pass the selected item object to be retrieve by detail screen
			intent.putExtra("ListObject", item);

			// Launch the detail screen
			startActivity(intent);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void gotoHikeActivities() {
		title1.setText(R.string.hiking_activities);
		FragmentManager fm = getSupportFragmentManager();
		if (fm != null) {
			((Button) findViewById(R.id.back_btn)).setText(R.string.back);
			((FrameLayout) findViewById(R.id.frameContentMore)).setBackgroundResource(R.drawable.bgpattern);
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.frameContentMore, new MoreActivitiesFragment());
			ft.addToBackStack(null);
			ft.commit();
		}
	}

	public void gotoTwitterFragment() {
		title1.setText(R.string.twitter_blog);
		((Button) findViewById(R.id.back_btn)).setText(R.string.back);
		((FrameLayout) findViewById(R.id.frameContentMore)).setBackgroundColor(Color.WHITE);
		FragmentManager fm = getSupportFragmentManager();
		if (fm != null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.frameContentMore, new MoreTwitterBlogFragment());
			ft.addToBackStack(null);
			ft.commit();
		}
	}

	/**
	 * Same loading steps as gotoServiceOutside, using the "anniversary" entry of anniversary.json.
	 */
	public void gotoAnniversaryActivities() {
		try {
			// get input stream
			InputStream is = getAssets().open("jsondata/anniversary.json");
			int size = is.available();

			// read the entire asset into a local byte buffer
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();

			String bufferString = new String(buffer);

			SingleGeneralItemParser gp = new SingleGeneralItemParser();
			GeneralItem item = gp.readJSONData(bufferString, "anniversary");
			// Launch Detail Activity
			Intent intent = new Intent(this, GeneralDetailActivity.class);

			// Pass the selected item object to be retrieve by detail screen
			intent.putExtra("ListObject", item);

			// Launch the detail screen
			startActivity(intent);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void gotoPartners() {
		title1.setText(R.string.partners);
		FragmentManager fm = getSupportFragmentManager();
		if (fm != null) {
			((Button) findViewById(R.id.back_btn)).setText(R.string.back);
			((FrameLayout) findViewById(R.id.frameContentMore)).setBackgroundResource(R.drawable.bgpattern);
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.frameContentMore, new MorePartnersFragment());
			ft.addToBackStack(null);
			ft.commit();
		}
	}

	/**
	 * Same loading steps as gotoServiceOutside, using the "contact" entry of contact.json.
	 */
	public void gotoContactYosemite() {
		try {
			// get input stream
			InputStream is = getAssets().open("jsondata/contact.json");
			int size = is.available();

			// read the entire asset into a local byte buffer
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();

			String bufferString = new String(buffer);

			SingleGeneralItemParser gp = new SingleGeneralItemParser();
			GeneralItem item = gp.readJSONData(bufferString, "contact");
			// Launch Detail Activity
			Intent intent = new Intent(this, GeneralDetailActivity.class);

			// Pass the selected item object to be retrieve by detail screen
			intent.putExtra("ListObject", item);

			// Launch the detail screen
			startActivity(intent);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void gotoDayHike() {
		title1.setText(R.string.day_hike);
		FragmentManager fm = getSupportFragmentManager();
		if (fm != null) {
			((Button) findViewById(R.id.back_btn)).setText(R.string.back);
			((FrameLayout) findViewById(R.id.frameContentMore)).setBackgroundResource(R.drawable.bgpattern);
			// Day Hikes takes the place of Hiking & Activities on the back stack, so back returns
			// to the root.
			fm.popBackStack();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.frameContentMore, new DayHikeFragment());
			ft.addToBackStack(null);
			ft.commit();
		}
	}

	/**
	 * The labels and the background are reset before super pops the sub-screen. With an empty
	 * stack, finish() is called and then super.onBackPressed() runs as well.
	 */
	public void onBackPressed() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm != null) {
			if (fm.getBackStackEntryCount() >= 1) {
				backButn.setText(R.string.home);
				title1.setText(R.string.more_txt_details);
				((FrameLayout) findViewById(R.id.frameContentMore)).setBackgroundColor(Color.WHITE);
			} else {
				finish();
			}
		}
		super.onBackPressed();
	}
}
