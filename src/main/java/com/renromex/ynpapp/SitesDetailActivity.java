/*
 * Shows the details of one site passed in the intent as "ListObject" and lets the user add it to
 * an itinerary kept in the private file itin_sites.json. The site's title, a drawable chosen by
 * its image name, and its overview HTML fill the screen. Adding runs in the SaveToItinerary task:
 * onPreExecute shows the progress bar, hides the add button and sets IS_BEING_SAVED.
 * doInBackground reads and rebuilds the stored list off the UI thread, and onPostExecute writes it
 * and clears the flag. While the flag is set, the back key and the map button do nothing.
 */
package com.renromex.ynpapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.renromex.ynpapp.model.GeoLocation;
import com.renromex.ynpapp.model.ListItemObj;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SitesDetailActivity extends Activity {

	ListItemObj item;
	Button addBtn;
	ProgressBar pb;
	/**
	 * Set in onPreExecute and cleared in the finally block of onPostExecute; onBackPressed and the
	 * map button check it.
	 */
	boolean IS_BEING_SAVED = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView, so this comes first.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.activity_sites_detail);
		
		Typeface font = Typeface.createFromAsset(this.getAssets(), "fonts/frutigerltstdbold.ttf");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.getActionBar().hide();
		}
				
		item = (ListItemObj) getIntent().getSerializableExtra("ListObject");
		// Read as a serializable Boolean and unboxed below to pick the map button's visibility.
		Boolean isMapBtnVisible = (Boolean) getIntent().getSerializableExtra("isMapBtnVisible");
		
		addBtn = (Button) findViewById(R.id.add_itin_btn);
		addBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				saveSiteToItinary();
			}
		});
		
		pb = (ProgressBar) findViewById(R.id.progress);
		
		TextView title1 = (TextView) findViewById(R.id.siteDetailTitle1);
		title1.setText(item.getTitle());
		title1.setTypeface(font);
		
		TextView title2 = (TextView) findViewById(R.id.siteDetailTitle2);
		title2.setText(item.getTitle());
		title2.setTypeface(font);

		// setting the image
		ImageView imageBig = (ImageView) findViewById(R.id.siteDetailImageView1);

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// Keeps the image at a 64:55 ratio to the screen width; for example, 1080 px wide gives
		// 1080*55/64 = 59400/64 = 928 px high after integer division.
		int height = (width*55)/64;

		imageBig.getLayoutParams().height = height;
		imageBig.getLayoutParams().width = width;

		// Drawables are looked up by name without the extension; getIdentifier returns 0 when no
		// drawable has that name.
		String imageName = item.getImage().replace(".jpg", "");
		int iconRes = getResources().getIdentifier(imageName, "drawable", getPackageName());
		imageBig.setImageResource(iconRes);

		String cssFontString =""; 
		cssFontString += "<style> @font-face { font-family: 'frutigerItalic'; src: url('file:///android_asset/fonts/FrutigerLTStd-Italic.ttf'); }";
		cssFontString += " @font-face { font-family: 'frutigerRoman'; src: url('file:///android_asset/fonts/FrutigerLTStd-Roman.ttf'); }";
		cssFontString += " @font-face { font-family: 'frutigerBold'; src: url('file:///android_asset/fonts/frutigerltstdbold.ttf'); } ";
		cssFontString += "body { font-family: 'frutigerRoman'; background-color:#E0DFDA; font-size: 15px;  }";
		cssFontString += "h2{ font-family: 'frutigerRoman'; font-weight: bold;  }";
		cssFontString += "dt{ font-family: 'frutigerRoman'; font-weight: normal; font-style: normal; font-size: 12px }";
		cssFontString += "strong , b {font-family: 'frutigerBold'; font-weight: bold; }";
		cssFontString += "em, i {font-family: 'frutigerItalic'; } </style>";

		WebView detailInfo = (WebView) findViewById(R.id.siteDetailWebView1);

		// The page is the CSS, the site's overview HTML, then an italic photo credit line.
		detailInfo.loadDataWithBaseURL("", cssFontString + " " + item.getOverview() + "<p><i> Photo: " + item.getPhotocredit() + "</i></p>", "text/html", "UTF-8", ""); 

		
		TextView title3 = (TextView) findViewById(R.id.addToItiText);
		title3.setTypeface(font);

		Button backbtn = (Button) findViewById(R.id.back_btn);
		backbtn.setTypeface(font);
		
		backbtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				SitesDetailActivity.this.finish();
			}
		});
		
		Button mapbtn = (Button) findViewById(R.id.site_map_btn);
		// Shown by default; INVISIBLE rather than GONE keeps its space in the layout when the
		// extra is false.
		mapbtn.setVisibility(View.VISIBLE);
		if (!isMapBtnVisible) {
			mapbtn.setVisibility(View.INVISIBLE);	
		}
		mapbtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if (!IS_BEING_SAVED) {
					// The map screen gets the site as read again from this activity's intent
					// extra.
					ListItemObj item = (ListItemObj) SitesDetailActivity.this.getIntent().getSerializableExtra("ListObject");
					showMapofSite(item);
				}
			}
		});		
	}
	
	public void showMapofSite(ListItemObj obj) {
		Intent details = new Intent(SitesDetailActivity.this, SiteMapActivity.class);
		details.putExtra("ListObject", obj);
		startActivity(details);
	}
	
	@Override
	public void onBackPressed() {
		// While a save is running the back key is swallowed, so the screen stays until the task
		// has finished.
		if (!IS_BEING_SAVED) {
			finish();
			super.onBackPressed();
		}
	}

    public void saveSiteToItinary() {
		// A new task runs on each call; onPreExecute hides the add button while it runs.
		new SaveToItinerary().execute(0);
    }

    /**
     * Reads the stored itinerary, rebuilds it without re-adding a site of the same title, and
     * returns the new JSON, null when the site is already stored, or "" when the stored itinerary
     * can't be read.
     */
    public class SaveToItinerary extends AsyncTask<Object, Void, String > {

    	@Override
    	protected void onPreExecute() {
    	    // Runs on the UI thread before doInBackground starts.
    	    pb.setVisibility(View.VISIBLE);
    		addBtn.setVisibility(View.GONE);
    		IS_BEING_SAVED = true;
    		
    		super.onPreExecute();
    	}
    	
		@Override
		protected String doInBackground(Object... arg0) {
			String dataString = "";
			
			try {
				String dataread = "";
				
				try {
					// The whole file is read with one read call into a buffer sized by
					// available().
					FileInputStream fis = SitesDetailActivity.this.openFileInput("itin_sites.json");
					int size = fis.available();
					byte[] buffer = new byte[size];
					fis.read(buffer);
					fis.close();
					
					dataread = new String(buffer);
				} catch(IOException e1) {
					// A missing file makes openFileInput throw FileNotFoundException, an
					// IOException, so a file with an empty site array is created and used as the
					// data.
					FileOutputStream fos = SitesDetailActivity.this.openFileOutput("itin_sites.json", Context.MODE_PRIVATE);
					String content = "{ \"site\": [] }";
					try {
						fos.write(content.getBytes());
					} finally {
						fos.close();
					}
				
					dataread = content;
				}
				
				// An empty file is treated as an itinerary with no sites.
				if(dataread.isEmpty())
					dataread = "{ \"site\": [] }";
				
				List<ListItemObj> itemCacheList = new ArrayList<ListItemObj>();
				boolean item_found = false;
				
				JSONObject sites = new JSONObject(dataread);
				JSONArray siteArray = sites.getJSONArray("site");
				for(int i = 0; i < siteArray.length(); i++) {
					JSONObject tmpRecord = (JSONObject) siteArray.get(i);

					ListItemObj tmpObj = new ListItemObj();
					// Each stored record is rebuilt as a ListItemObj so the whole list can be
					// serialized again with the new site.
					tmpObj.setId(tmpRecord.getInt("id"));

					tmpObj.setTitle(tmpRecord.getString("title"));
					tmpObj.setArea(tmpRecord.getString("area"));
					
					// Sites match by title alone; on a match the loop stops without parsing the
					// rest, and null is returned so nothing is rewritten.
					if(SitesDetailActivity.this.item.getTitle().equals(tmpObj.getTitle())) {
						item_found = true;
						break;
					} else {
						tmpObj.setPhotocredit(tmpRecord.getString("photocredit"));
						tmpObj.setOverview(tmpRecord.getString("overview"));

						// getString gives the geoLocation value as text, which is then parsed
						// again as a JSON object.
						JSONObject geoJson = new JSONObject(tmpRecord.getString("geoLocation"));

						GeoLocation geoloc = new GeoLocation();

						geoloc.setType(geoJson.getString("type"));
						float[] coordinates = new float[2];
						// The first two coordinates are read as strings and parsed to floats.
						coordinates[0] = Float.parseFloat( geoJson.getJSONArray("coordinates").getString(0) );
						coordinates[1] = Float.parseFloat( geoJson.getJSONArray("coordinates").getString(1) );

						geoloc.setCoordinates(coordinates);
						tmpObj.setGeoLocation(geoloc);

						tmpObj.setTopten(tmpRecord.getInt("topten"));
						tmpObj.setImage(tmpRecord.getString("image"));
						tmpObj.setImg_thumb(tmpRecord.getString("img_thumb"));
						itemCacheList.add(tmpObj);
					}
				}
				
				if(!item_found) {
					// The new site goes at the end; the map holds the list under "site", the same
					// shape the file is read in.
					itemCacheList.add(item);
					HashMap<String,Object> array = new HashMap<String,Object>();
					array.put("site", itemCacheList);
					
					Gson gson  = new Gson();
					// For example, a file holding sites A and B, with C being added, produces
					// {"site":[A,B,C]}.
					dataString = gson.toJson(array);
				} else return null;				
				
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// After a parse or I/O failure this is still "", and onPostExecute then leaves the
			// file as it is.
			return dataString;
		}
		
		@Override
		protected void onPostExecute(String result) {
			try {
				// null means the site was already present, so nothing is written but the dialog
				// still shows; "" means the stored itinerary could not be read.
				if(result != null) {
					if(result.isEmpty()) {
						throw new IOException("itin_sites.json could not be read");
					}
					// MODE_PRIVATE replaces the whole file with the new JSON.
					FileOutputStream fos = SitesDetailActivity.this.openFileOutput("itin_sites.json", Context.MODE_PRIVATE);
					try {
						fos.write(result.getBytes());
					} finally {
						fos.close();
					}
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(SitesDetailActivity.this);
				builder.setTitle("Added to My Itinerary");
				StringBuilder sb = new StringBuilder();
				sb.append("Itinerary is for personal planning only and does not sign you up for programs.");
				sb.append(" Some programs require registration or ticket purchase. See program listing for details.");
				builder.setMessage(sb.toString());
				// A null listener makes the button just close the dialog.
				builder.setPositiveButton("Okay", null);
				AlertDialog dialog = builder.create();
				// A screen closed while saving shows no dialog
				if(!isFinishing()) {
					dialog.show();
				}
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(SitesDetailActivity.this, "Could not add to My Itinerary.", Toast.LENGTH_SHORT).show();
			} finally {
				// Reset whether or not the write worked, so back and the map button work again.
				IS_BEING_SAVED = false;
				pb.setVisibility(View.GONE);
				addBtn.setVisibility(View.VISIBLE);
			}
		}
    	
    }
}
