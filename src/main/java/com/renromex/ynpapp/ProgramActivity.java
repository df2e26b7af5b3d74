/*
 * Shows a list of program items that is loaded in the background and displayed in a fragment
 * sorted by type, area or date. onCreate wires the tab, back, refresh and retry buttons, shows the
 * type-sorted fragment and starts a DownloadTask. The task first tries an HTTP GET of JSON. If
 * that parses to a non-empty list, the raw text is cached in the private file programs.json;
 * otherwise the task reuses the in-memory list or parses the cached file. A non-empty result is
 * stored in programList and the current ProgramSortFragment is asked to refresh, while the
 * asynTaskStart flag keeps refresh and retry from starting a second task.
 */
package com.renromex.ynpapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renromex.ynpapp.fragment.ProgramSortFragment;
import com.renromex.ynpapp.jsonparser.ProgramParser;
import com.renromex.ynpapp.model.ProgramItem;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ProgramActivity extends FragmentActivity {
	/**
	 * Holds the last non-empty result of a download and stays null until the first one.
	 * readProgramData returns this list instead of reading the cache file whenever it is
	 * non-empty.
	 */
	private List<ProgramItem> programList = null;
	Button backBtn;
	private LinearLayout errorBar;
	private Button retry;
	/**
	 * Raw JSON of the last online fetch that parsed to a non-empty list. It is set on the
	 * background thread and written to programs.json in onPostExecute.
	 */
	private String jsonData;
	/**
	 * Current sort key, one of "type", "area" or "date", set by gotoProgSortFragment and
	 * onRadioButtonClicked.
	 */
	private String radioClicked;
	private String sortValue;

	public boolean isAsynTaskStart() {
		return asynTaskStart;
	}

	public void setAsynTaskStart(boolean asynTaskStart) {
		this.asynTaskStart = asynTaskStart;
	}

	/**
	 * True from onPreExecute until onPostExecute. Refresh and retry start a new task only when it
	 * is false.
	 */
	private boolean asynTaskStart = true;

	LinearLayout sortBar;
	private ProgressBar pd = null;
	private ImageView refresh = null;
	RadioGroup sortOptn;
	/**
	 * The latest download, cancelled before the activity finishes on back or on a tab switch.
	 */
	private AsyncTask<String, Void, List<ProgramItem>> task = null;
	TextView siteTitle;

	public LinearLayout getSortBar() {
		return sortBar;
	}

	public void setSortBar(LinearLayout sortBar) {
		this.sortBar = sortBar;
	}

	public ProgressBar getPd() {
		return pd;
	}

	public void setPd(ProgressBar pd) {
		this.pd = pd;
	}

	public ImageView getRefresh() {
		return refresh;
	}

	public void setRefresh(ImageView refresh) {
		this.refresh = refresh;
	}

	public String getSortValue() {
		return sortValue;
	}

	public void setSortValue(String sortValue) {
		this.sortValue = sortValue;
	}

	public String getRadioClicked() {
		return radioClicked;
	}

	public void setRadioClicked(String radioClicked) {
		this.radioClicked = radioClicked;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Before Honeycomb the title is removed through a window feature request, which must come
		// before setContentView. From Honeycomb on, the action bar is hidden after the content is
		// set.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.activity_program);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().hide();
		}

		pd = (ProgressBar) findViewById(R.id.progressBar);
		refresh = (ImageView) findViewById(R.id.refresh);
		final Button siteTab = (Button) findViewById(R.id.button1);
		final Button serviceTab = (Button) findViewById(R.id.button2);
		final Button programTab = (Button) findViewById(R.id.button3);
		final Button mapTab = (Button) findViewById(R.id.button4);
		final Button moreTab = (Button) findViewById(R.id.button5);
		backBtn = (Button) findViewById(R.id.back_btn);

		// Loading Font Face
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/frutigerltstdbold.ttf");

		sortBar = (LinearLayout) findViewById(R.id.sortBar);
		sortOptn = (RadioGroup) findViewById(R.id.sort_options);
		RadioButton type = (RadioButton) findViewById(R.id.type);
		RadioButton area = (RadioButton) findViewById(R.id.area);
		RadioButton bydate = (RadioButton) findViewById(R.id.date);
		type.setTypeface(font);
		area.setTypeface(font);
		bydate.setTypeface(font);
		// On these older versions, the two outer segment buttons get alternative background
		// drawables.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			bydate.setBackgroundResource(R.drawable.gradient_segment_right_button_gingerfix);
			type.setBackgroundResource(R.drawable.gradient_segment_left_button_gingerfix);
		}

		errorBar = (LinearLayout) findViewById(R.id.errorBar);
		retry = (Button) findViewById(R.id.retry);
		// The program tab is marked selected and its listener does nothing, since this screen
		// already shows programs.
		programTab.setSelected(true);

		// setting site title
		siteTitle = (TextView) findViewById(R.id.siteDetailTitle1);
		siteTitle.setTypeface(font);

		// Listeners
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		siteTab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				callSiteActivity(v);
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
			}
		});

		mapTab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				callMapActivity(v);
				// Like callSiteActivity and callServiceActivity, this starts the next screen,
				// stops the download and closes this activity. Here the cancel and finish happen
				// in the listener rather than in the call method.
				task.cancel(true);
				finish();
			}
		});

		moreTab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				callMoreActivity(v);
				task.cancel(true);
				finish();

			}
		});

		refresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the error bar, then starts a download only if none is running. While a
				// task is still running, a tap just hides the bar.
				errorBar.setVisibility(View.GONE);

				if (!asynTaskStart) {
					task = new DownloadTask().execute("Any parameters my download task needs here");
				}

			}
		});

		retry.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				errorBar.setVisibility(View.GONE);

				if (!asynTaskStart) {
					task = new DownloadTask().execute("Any parameters my download task needs here");
				}

			}
		});

		// The fragment starts with the "type" sort before any data has arrived. It is refreshed
		// once the first download returns a non-empty list.
		gotoProgSortFragment("type");
		task = new DownloadTask().execute("Any parameters my download task needs here");
	}

	public void gotoProgSortFragment(String sortType) {
		// Records the sort key, then swaps a new ProgramSortFragment into frameContent. The
		// transaction is not added to the back stack.
		radioClicked = sortType;

		FragmentManager fm = getSupportFragmentManager();

		if (fm != null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.frameContent, new ProgramSortFragment());
			ft.commit();
		}

	}

	public void onRadioButtonClicked(View view) {
		// Each branch sets radioClicked even when the button is unchecked, but replaces the
		// fragment only when it is checked. For example, tapping area when checked sets "area" and
		// loads a new fragment.
		boolean checked = ((RadioButton) view).isChecked();
		// Check which radio button was clicked

		if (view.getId() == R.id.type) {
			radioClicked = "type";
			if (checked) {
				gotoProgSortFragment(radioClicked);
			}

		}

		if (view.getId() == R.id.area) {
			radioClicked = "area";
			if (checked) {
				gotoProgSortFragment("area");
			}

		}

		if (view.getId() == R.id.date) {
			radioClicked = "date";
			if (checked) {
				gotoProgSortFragment("date");
			}

		}
	}

	public List<ProgramItem> getProgramList() {
		return programList;
	}

	public void setProgramList(List<ProgramItem> programList) {
		this.programList = programList;
	}

	public void callSiteActivity(View view) {
		Intent intent = new Intent(this, SiteActivity.class);
		startActivity(intent);
		task.cancel(true);
		finish();

	}

	public void callServiceActivity(View view) {
		Intent intent = new Intent(this, ServiceActivity.class);
		startActivity(intent);
		task.cancel(true);
		finish();

	}

	/**
	 * Only starts MapActivity. The map tab listener cancels the task and finishes this activity
	 * afterwards.
	 */
	public void callMapActivity(View view) {

		Intent intent = new Intent(this, MapActivity.class);
		startActivity(intent);
	}

	public void callMoreActivity(View view) {

		Intent intent = new Intent(this, MoreActivity.class);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		FragmentManager fm = getSupportFragmentManager();
		// With fragments on the back stack, back restores the sort bar, list title and Home label,
		// and super then pops the top entry. With an empty stack, the download is stopped and the
		// activity closes.
		if (fm.getBackStackEntryCount() >= 1) {

			sortBar.setVisibility(View.VISIBLE);
			siteTitle.setText(R.string.programs_txt);
			backBtn.setText(R.string.home);

		} else {
			task.cancel(true);
			finish();
		}
		super.onBackPressed();
	}

	public void refreshFragment() {
		// Casts whatever fragment sits in frameContent and expects gotoProgSortFragment to have
		// placed a ProgramSortFragment there.
		ProgramSortFragment pf = ((ProgramSortFragment) getSupportFragmentManager().findFragmentById(R.id.frameContent));
		pf.refreshList();
	}

	private class DownloadTask extends AsyncTask<String, Void, List<ProgramItem>> {
		/**
		 * Per-task flag, true only when the online fetch parsed to a non-empty list. It decides
		 * both the cache fallback and whether programs.json is rewritten.
		 */
		boolean onlineData = false;

		@Override
		protected void onPreExecute() {
			asynTaskStart = true;
			refresh.setVisibility(View.GONE);
			pd.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected List<ProgramItem> doInBackground(String... args) {
			List<ProgramItem> listProg = readProgramDataOnline();

			// fall back to cached data when the online fetch did not succeed
			if (!onlineData) {
				listProg = readProgramData();
			}

			return listProg;
		}

		@Override
		protected void onProgressUpdate(Void... values) {

			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(List<ProgramItem> result) {
			asynTaskStart = false;
			// An empty result means neither the network nor the cache yielded items. In that case
			// the error bar is shown and the previous programList is kept.
			if (result.isEmpty()) {

				errorBar.setVisibility(View.VISIBLE);
			} else {
				programList = result;
				// Only online results rewrite the cache, so data read from memory or from the file
				// is never written back.
				if (onlineData) {

					try {
						FileOutputStream fos = openFileOutput("programs.json", Context.MODE_PRIVATE);

						try {
							fos.write(jsonData.getBytes());
						} finally {
							fos.close();
						}

					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				refreshFragment();
			}

			// Runs on both branches, swapping the spinner back for the refresh icon.
			pd.setVisibility(View.GONE);
			refresh.setVisibility(View.VISIBLE);
		}

		// READ PROGRAM DATA
		public List<ProgramItem> readProgramData() {
			List<ProgramItem> listProg = new ArrayList<ProgramItem>();
			try {
				// Reuses a non-empty earlier result without touching the file. Otherwise the whole
				// of programs.json is read into a buffer sized by available(). A missing file
				// raises an IOException, which is caught, and the empty list is returned.
				if (programList != null && !programList.isEmpty()) {
					listProg = programList;
				} else {

					FileInputStream fis = openFileInput("programs.json");
					int size = fis.available();
					byte[] buffer = new byte[size];
					fis.read(buffer);
					fis.close();

					String json_string = new String(buffer);
					ProgramParser parser_prog = new ProgramParser();
					listProg = parser_prog.readJSONData(json_string);

				}

			} catch (IOException ex) {
				ex.printStackTrace();

			}
			return listProg;
		}

		// READ PROGRAM DATA ONLINE
		public List<ProgramItem> readProgramDataOnline() {
			List<ProgramItem> listProg = new ArrayList<ProgramItem>();
			try {
				ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

				// The network is tried only when an active network is connected or connecting.
				// Otherwise the empty list goes back and doInBackground falls back to
				// readProgramData.
				if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
					StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
					StrictMode.setThreadPolicy(policy);
					// connect
					URL u = new URL(System.getProperty("ynpapp.programs.url", "http://parkguide.example/snapshot/programs?json"));
					HttpURLConnection c = (HttpURLConnection) u.openConnection();
					c.setRequestMethod("GET");
					c.setUseCaches(false);
					c.setAllowUserInteraction(false);
					// Timeouts are in milliseconds: 8 seconds to connect and 5 seconds of waiting
					// for data while reading.
					c.setConnectTimeout(8000);
					c.setReadTimeout(5000);
					c.connect();
					int status = c.getResponseCode();

					StringBuilder sb = new StringBuilder();

					// Only 200 and 201 read the body. Any other status leaves sb empty, so the
					// blank check below returns an empty list.
					switch (status) {
						case HttpURLConnection.HTTP_OK:
						case HttpURLConnection.HTTP_CREATED:
							BufferedReader br = new BufferedReader(new InputStreamReader(c.getInputStream()));
							String line;
							try {
								while ((line = br.readLine()) != null) {
									// Re-appends the newline that readLine strips, so the text
									// passed to the parser keeps its line structure.
									sb.append(line + "\n");
								}
							} finally {
								br.close();
							}
							break;
					}
					c.disconnect();
					String jsonDataString = sb.toString();

					if (jsonDataString == null || jsonDataString.trim().isEmpty()) {

						return listProg;
					} else {
						ProgramParser parser_prog = new ProgramParser();
						listProg = parser_prog.readJSONData(jsonDataString);

						// A response that parses to an empty list leaves onlineData false, so the
						// caller falls back to memory or the cached file.
						if (!listProg.isEmpty()) {
							jsonData = jsonDataString;
							onlineData = true;
						}

					}

				}
			} catch (IOException ex) {
				ex.printStackTrace();

			}
			return listProg;
		}

	}

}
