package com.renromex.ynpapp;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.TextView;

import com.renromex.ynpapp.fragment.SitesAllFragment;
import com.renromex.ynpapp.fragment.SitesAreaCompdFragment;

/**
 * Search screen for sites: shows the area or all-sites list named by the "TargetFragment" extra
 * and filters it by title as the user types, through the list adapter's own filter.
 */
public class SiteSearchActivity extends FragmentActivity {

	/**
	 * Kept as a field so the search box's listener reaches whichever list was chosen.
	 */
	ListFragment listFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.activity_site_search);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().hide();
		}

		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/frutigerltstdbold.ttf");
		TextView title = (TextView) findViewById(R.id.siteDetailTitle1);
		title.setText(R.string.sites_txt);
		title.setTypeface(font);
		Button backButn = (Button) findViewById(R.id.back_btn);
		backButn.setTypeface(font);
		backButn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// "area" searches the list grouped by area, "all" the plain list of every site.
		if ("area".equals(getIntent().getStringExtra("TargetFragment"))) {
			listFragment = new SitesAreaCompdFragment();
		} else {
			// Any other value, or a missing extra, falls back to the list of every site.
			listFragment = new SitesAllFragment();
		}
		// replace keeps a single list in frameContent. The commit runs later, not within this
		// call.
		getSupportFragmentManager().beginTransaction().replace(R.id.frameContent, listFragment).commit();

		EditText searchBox = (EditText) findViewById(R.id.search_box);
		searchBox.addTextChangedListener(new TextWatcher() {
			// The cast needs the fragment's adapter to be Filterable. Each edit hands the whole
			// current text to that filter.
			public void afterTextChanged(Editable s) {
				((Filterable) listFragment.getListAdapter()).getFilter().filter(s);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
	}
}
