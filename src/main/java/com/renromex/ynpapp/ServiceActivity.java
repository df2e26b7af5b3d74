/*
 * Shows the services tab: a fragment listing service items sorted by type or area, a bottom tab
 * bar that opens sibling activities, and refresh and retry controls. onCreate wires the views,
 * installs the sort fragment and starts a DownloadTask. The task fetches service JSON over HTTP,
 * saves a non-empty result to services.json in private storage, then parses that file into
 * serviceList. When the task ends, the fragment is told to reload; an empty result shows the error
 * bar instead. Public getters and setters expose the list, the chosen sort, the flags and several
 * views to other code.
 */
package com.renromex.ynpapp;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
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

import com.renromex.ynpapp.fragment.ServiceSortFragment;
import com.renromex.ynpapp.jsonparser.ServiceParser;
import com.renromex.ynpapp.model.ServiceItem;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ServiceActivity extends FragmentActivity {
	Button backBtn;
	TextView siteTitle;
	LinearLayout sortBar;
	RadioGroup sortOptn;
	private String sortValue;
	/**
	 * Holds "type" or "area", set by gotoServiceSortFragment and onRadioButtonClicked, and handed
	 * to refreshFragment after a download.
	 */
	private String radioClicked;
	private ProgressBar pd = null;
	private ImageView refresh = null;
	private LinearLayout errorBar;
	private Button retry;
	/**
	 * The current or last DownloadTask; tab clicks and back without a stacked detail cancel it
	 * before finishing.
	 */
	private AsyncTask<String, Void, List<ServiceItem>> task = null;
	/**
	 * Starts true, is set true in onPreExecute and false in onPostExecute; refresh and retry only
	 * launch a task while it is false, so neither can start a second download before the running
	 * one ends.
	 */
	private boolean asynTaskStart = true;
	/**
	 * Set back to true by onBackPressed when a detail entry is popped off the back stack.
	 */
	boolean sortFragVisible = true;
	private List<ServiceItem> serviceList;
	/**
	 * Written to services.json in onPostExecute only when onlineData is true; in the shown code it
	 * is otherwise set only through setJsonData.
	 */
	private String jsonData;
	
	
	public LinearLayout getSortBar() {
		return sortBar;
	}
	public void setSortBar(LinearLayout sortBar) {
		this.sortBar = sortBar;
	}
	
	public String getJsonData() {
		return jsonData;
	}
	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}
	public LinearLayout getErrorBar() {
		return errorBar;
	}
	public void setErrorBar(LinearLayout errorBar) {
		this.errorBar = errorBar;
	}
	public Button getRetry() {
		return retry;
	}
	public void setRetry(Button retry) {
		this.retry = retry;
	}
	public boolean isAsynTaskStart() {
		return asynTaskStart;
	}
	public void setAsynTaskStart(boolean asynTaskStart) {
		this.asynTaskStart = asynTaskStart;
	}
	public boolean isSortFragVisible() {
		return sortFragVisible;
	}
	public void setSortFragVisible(boolean sortFragVisible) {
		this.sortFragVisible = sortFragVisible;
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
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//platform check
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			}
		setContentView(R.layout.activity_service);
		// From Honeycomb on the window has an action bar, which is hidden once the content view
		// exists.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().hide();
			}
		pd=(ProgressBar) findViewById(R.id.progressBar);
		refresh=(ImageView) findViewById(R.id.refresh);
		final Button siteTab=(Button)findViewById(R.id.button1);
		final Button serviceTab=(Button)findViewById(R.id.button2);
		final Button programTab=(Button)findViewById(R.id.button3);
		final Button mapTab=(Button)findViewById(R.id.button4);
		final Button moreTab=(Button)findViewById(R.id.button5);
		backBtn=(Button)findViewById(R.id.back_btn);
		Typeface font=Typeface.createFromAsset(getAssets(), "fonts/frutigerltstdbold.ttf");
		
		sortBar=(LinearLayout) findViewById(R.id.sortBar);
		sortOptn=(RadioGroup) findViewById(R.id.sort_options);
		RadioButton type=(RadioButton)findViewById(R.id.type);
		RadioButton area=(RadioButton)findViewById(R.id.area);
		type.setTypeface(font);
		area.setTypeface(font);
		// Older versions get separate background drawables for the left and right segment buttons.
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			area.setBackgroundResource(R.drawable.gradient_segment_right_button_gingerfix);
			type.setBackgroundResource(R.drawable.gradient_segment_left_button_gingerfix);
		}
		errorBar=(LinearLayout) findViewById(R.id.errorBar);
		retry=(Button) findViewById(R.id.retry);

		siteTitle=(TextView)findViewById(R.id.siteDetailTitle1);
		siteTitle.setTypeface(font);
		
		backBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				onBackPressed();
			}
		});
		
		siteTab.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				// browse to another page
				callSiteActivity(v);
				// Cancelling before finish means onPostExecute is skipped, so a late result does
				// not touch this activity's views after it closes.
				task.cancel(true);
				finish();				
				}
			});
		
		// Marks the services tab as the current one; clicking it does nothing.
		serviceTab.setSelected(true);
		serviceTab.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				// do nothing				
				}
			});
		programTab.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				// browse to another page
				callProgramActivity(v);
				task.cancel(true);
				finish();				
				}
			});
		mapTab.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				// browse to another page		
				callMapActivity(v);
				task.cancel(true);
				finish();				
				}
			});
		moreTab.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				// browse to another page
				callMoreActivity(v);
				task.cancel(true);
				finish();				
				}
			});
		refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The error bar is hidden on every click, even when a download is already running
				// and no new task starts.
				errorBar.setVisibility(View.GONE);
				if(!asynTaskStart)
					task =new DownloadTask().execute("Any parameters my download task needs here");
			}
		});
		
		retry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				errorBar.setVisibility(View.GONE);
				if(!asynTaskStart)
					task =new DownloadTask().execute("Any parameters my download task needs here");
			}
		});
		
		// The fragment is installed before the download starts, so refreshFragment can find it in
		// frameContent when the task finishes.
		gotoServiceSortFragment("type");
		task =new DownloadTask().execute("Any parameters my download task needs here");
	}
	
	/**
	 * Stores the sort type in radioClicked and replaces whatever is in frameContent with a new
	 * ServiceSortFragment; the sort type itself is not passed to the fragment.
	 */
	public void gotoServiceSortFragment(String sortType)
	{
		radioClicked=sortType;
		FragmentManager fm=getSupportFragmentManager();
		if(fm!=null){
			FragmentTransaction ft=fm.beginTransaction();
			ft.replace(R.id.frameContent, new ServiceSortFragment());
			ft.commit();
		}
	}
	
	public void refreshFragment(String sortType)
	{
		// sortType is not read here; the fragment found in frameContent is reloaded as it stands.
		ServiceSortFragment sf=(ServiceSortFragment)getSupportFragmentManager().findFragmentById(R.id.frameContent);  
		sf.refreshList();
	}
	
	
	/**
	 * radioClicked is updated even when the view reports unchecked, but the fragment is only
	 * replaced for the checked button.
	 */
	public void onRadioButtonClicked(View view) {
	    // Is the button now checked?
	    boolean checked = ((RadioButton) view).isChecked();
	    
	    // Check which radio button was clicked
	    if(view.getId() == R.id.type){
		    radioClicked="type";
	    	if(checked)
	    		gotoServiceSortFragment("type");
	    }    
	    if(view.getId() == R.id.area){
	    	radioClicked="area";
	    	if(checked)
	    		gotoServiceSortFragment("area");
	    }
	       
	}
 
	public List<ServiceItem> getServiceList() {
		return serviceList;
	}
	public void setServiceList(List<ServiceItem> serviceList) {
		this.serviceList = serviceList;
	}

	/**
	 * The view argument is not read; each call* method just starts the named activity.
	 */
	public void callSiteActivity(View view)
	{
		Intent intent=new Intent(this, SiteActivity.class);
		startActivity(intent);
	}
	public void callProgramActivity(View view)
	{
		Intent intent=new Intent(this, ProgramActivity.class);
		startActivity(intent);
	}
	public void callMapActivity(View view)
	{
		Intent intent=new Intent(this, MapActivity.class);
		startActivity(intent);
	}
	public void callMoreActivity(View view)
	{
		Intent intent=new Intent(this, MoreActivity.class);
		startActivity(intent);
	}
	@Override
	public void onBackPressed() {
		FragmentManager fm=getSupportFragmentManager();
		// A back stack entry means a detail view is open above the sort list, so the sort bar,
		// title and Home label are restored before super pops it.
		if(fm.getBackStackEntryCount()>=1)
		{
			setSortFragVisible(true);
			sortBar.setVisibility(View.VISIBLE);
			siteTitle.setText(R.string.services_txt);
			backBtn.setText(R.string.home);
		}
		else
		{
			// With no detail on the back stack, the download is cancelled and the activity
			// finishes; super.onBackPressed still runs in both branches.
			task.cancel(true);
			finish();
		}
		super.onBackPressed();
	}
	
	/**
	 * Loads the service list on a worker thread; onPreExecute and onPostExecute run on the UI
	 * thread and swap the refresh icon for the progress bar and back.
	 */
	private class DownloadTask extends AsyncTask<String, Void, List<ServiceItem>> {
		/**
		 * Never set to true in the shown code, so the save branch in onPostExecute is skipped.
		 */
		boolean onlineData=false;
		@Override
		protected void onPreExecute() {
			asynTaskStart=true;
			refresh.setVisibility(View.GONE);
			pd.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected List<ServiceItem> doInBackground(String... args) {
			// readServiceDataOnline never sets onlineData, so onlineData stays false and
			// readServiceData always runs next. The result then comes from services.json, which
			// the online path has just rewritten when it got a non-empty list.
			List<ServiceItem> listServ = readServiceDataOnline();
			if(!onlineData)
			{
				listServ = readServiceData();
			}
			return listServ;
		}

		@Override
		protected void onPostExecute(List<ServiceItem> result) {
			asynTaskStart=false;
			// On an empty result serviceList keeps its previous value and only the error bar
			// appears.
			if(result.isEmpty())
			{
				errorBar.setVisibility(View.VISIBLE);	
			}
			else
			{
					serviceList=result;
					if(onlineData)
					{
						try{	
							FileOutputStream fos = openFileOutput("services.json", MODE_PRIVATE);
							try {
								fos.write(jsonData.getBytes());
							} finally {
								fos.close();
							}
				
						}catch( IOException  e){
							e.printStackTrace();
						}
					}
				
					// The fragment is reloaded after serviceList is assigned, so it sees the new
					// data.
					refreshFragment(radioClicked);
				
			}
			// Runs in both branches, so the spinner always gives way to the refresh icon.
			pd.setVisibility(View.GONE);
			refresh.setVisibility(View.VISIBLE);
		}
		

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
		
		public List<ServiceItem> readServiceData(){
			// If the file is missing or unreadable, the empty list is returned.
			List<ServiceItem> listServ=new ArrayList<ServiceItem>();
			
			//JSON file
			try{	
				FileInputStream fis=openFileInput("services.json");
				// available() is taken as the file length, and a single read is expected to fill
				// the whole buffer.
				int size=fis.available();
				byte[]buffer=new byte[size];
				fis.read(buffer);
				fis.close();
				
				// Bytes are decoded with the platform default charset, matching getBytes() used
				// when the file was written.
				String bufferString=new String(buffer);
				ServiceParser servP=new ServiceParser();
				listServ=servP.readJSONData(bufferString);
				
			}catch( IOException  e){
				e.printStackTrace();
			}
			
			
		
			return listServ;
		}
		public List<ServiceItem> readServiceDataOnline(){
			List<ServiceItem> listServ=new ArrayList<ServiceItem>();
			try {
				// Sets a permit-all StrictMode policy on the worker thread this method runs on.
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
				// The endpoint can be replaced through the ynpapp.services.url system property.
				URL u = new URL(System.getProperty("ynpapp.services.url", "https://ynpapp.example/snapshot/services?json"));
				HttpURLConnection c = (HttpURLConnection) u.openConnection();
				c.setRequestMethod("GET");
				c.setUseCaches(false);
				c.setAllowUserInteraction(false);
                // Connect waits up to 8 seconds and each read up to 5; a timeout throws an
                // IOException caught below.
                c.setConnectTimeout(8000);
                c.setReadTimeout(5000);
                c.connect();
                int status = c.getResponseCode();
                StringBuilder sb = new StringBuilder();
                // Only 200 and 201 read the body; any other status leaves sb empty and the parser
                // gets an empty string.
                switch (status) {
	                case HttpURLConnection.HTTP_OK:
	                case HttpURLConnection.HTTP_CREATED:
	                    BufferedReader br = new BufferedReader(new InputStreamReader(c.getInputStream()));
	                    String line="";
	                    try {
	                        while ((line = br.readLine()) != null) {
	                            // A newline is appended after every line, so the text keeps its
	                            // line breaks, including a trailing one.
	                            sb.append(line+"\n");
	                        }
	                    } finally {
	                        br.close();
	                    }
	                    
	                
                }
                c.disconnect();
                String jsonData = sb.toString();
				
				ServiceParser servP=new ServiceParser();
				listServ=servP.readJSONData(jsonData);
				// Only a non-empty parse overwrites services.json, so a failed fetch leaves the
				// last saved copy for readServiceData.
				if(!listServ.isEmpty())
				{
					FileOutputStream fos = openFileOutput("services.json", MODE_PRIVATE);
					try {
						fos.write(jsonData.getBytes());
					} finally {
						fos.close();
					}
					
				}
			
			} catch (IOException e) {
                    e.printStackTrace();
                    
            }
			// After an IOException thrown before parsing, the empty list created above is
			// returned.
			return listServ;
		}
	}
}
