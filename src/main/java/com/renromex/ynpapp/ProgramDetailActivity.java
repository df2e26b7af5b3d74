package com.renromex.ynpapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renromex.ynpapp.model.GeoLocation;
import com.renromex.ynpapp.model.ProgramItem;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgramDetailActivity extends Activity {
	
	ProgramItem item;
    Button addBtn;
    ProgressBar pb;
    boolean IS_BEING_SAVED = false;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		 
		super.onCreate(savedInstanceState);

        // API 10 and below have no action bar; the title bar is removed instead, and this must
        // happen before setContentView.
        if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            //if we're under 3.0 hide the title bar
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

		setContentView(R.layout.activity_program_detail);
		
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/frutigerltstdbold.ttf");
		Typeface romanFont = Typeface.createFromAsset(getAssets(), "fonts/FrutigerLTStd-Roman.ttf");
		Typeface italicFont = Typeface.createFromAsset(getAssets(), "fonts/FrutigerLTStd-Italic.ttf");

        // getActionBar() exists only from API 11.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            getActionBar().hide();
        }

		// The item must have been passed as a Serializable under "ListObject"; every view below
		// dereferences it without a null check.
		item = (ProgramItem) getIntent().getSerializableExtra("ListObject");

        addBtn = (Button) findViewById(R.id.add_itin_btn);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProgramToItinary();
            }
        });

        pb = (ProgressBar) findViewById(R.id.progress);
		
		TextView title1 = (TextView) findViewById(R.id.siteDetailTitle1);
		title1.setText(item.getTitle());
		title1.setTypeface(font);
		
		TextView title2 = (TextView) findViewById(R.id.siteDetailTitle2);
		title2.setText(item.getTitle());
		title2.setTypeface(font);

        TextView dateTitle = (TextView) findViewById(R.id.progDate);
        dateTitle.setText(item.getDate());
        dateTitle.setTypeface(romanFont);

        TextView progDuration = (TextView) findViewById(R.id.progDuration);
        progDuration.setText(item.getStartTime() + " to " + item.getEndTime() + " (" + item.getDuration() + ")");
        progDuration.setTypeface(romanFont);

        String cssFontString = "";
        cssFontString += "<style> @font-face { font-family: 'frutigerItalic'; src: url('file:///android_asset/fonts/FrutigerLTStd-Italic.ttf'); }";
        cssFontString += " @font-face { font-family: 'frutigerRoman'; src: url('file:///android_asset/fonts/FrutigerLTStd-Roman.ttf'); }";
        cssFontString += " @font-face { font-family: 'frutigerBold'; src: url('file:///android_asset/fonts/frutigerltstdbold.ttf'); } ";
        cssFontString += "body { font-family: 'frutigerRoman'; background-color:#E0DFDA; font-size: 15px; }";
        cssFontString += "h2{ font-family: 'frutigerRoman'; font-weight: bold;  }";
        cssFontString += "dt{ font-family: 'frutigerRoman'; font-weight: normal; font-style: normal; font-size: 12px }";
        cssFontString += "strong , b {font-family: 'frutigerBold'; font-weight: bold; }";
        cssFontString += "em, i {font-family: 'frutigerItalic'; } </style>";

        WebView detailInfo = (WebView) findViewById(R.id.progDesc);
        detailInfo.loadDataWithBaseURL("", cssFontString + " " + item.getDescription(), "text/html", "UTF-8", "");

        TextView progBy = (TextView) findViewById(R.id.progBy);
        // Html.fromHtml strips the markup, and concatenation turns the Spanned result back into
        // plain text.
        progBy.setText("Program By " + Html.fromHtml(item.getProgramBy()));
        progBy.setTypeface(italicFont);

        if(item.isAccessible())
        {
            TextView accessible = (TextView) findViewById(R.id.progAccess);
            accessible.setTypeface(romanFont);
            accessible.setVisibility(View.VISIBLE);
        }

        if(item.isChildren())
        {
            TextView progChildren = (TextView) findViewById(R.id.progChildren);
            progChildren.setTypeface(romanFont);
            progChildren.setVisibility(View.VISIBLE);
        }

        if(item.isFee())
        {
            TextView progFee = (TextView) findViewById(R.id.progFee);
            progFee.setTypeface(romanFont);
            progFee.setVisibility(View.VISIBLE);
        }
		
		TextView title3 = (TextView) findViewById(R.id.addToItiText);		
		title3.setTypeface(font);

        final Button btn = (Button) findViewById(R.id.back_btn);
        btn.setTypeface(font);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        Button mapbtn = (Button) findViewById(R.id.site_map_btn);
        mapbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A fresh copy is deserialized from the intent, not the field, so the map gets the
                // item as originally passed.
                showMapofProgram((ProgramItem) getIntent().getSerializableExtra("ListObject"));
            }
        });


	 }
	
	
	public void showMapofProgram(ProgramItem obj)
	{
		Intent intent = new Intent(this, ProgramMapActivity.class);
		intent.putExtra("ListObject", obj);
		startActivity(intent);
	}
	
	@Override
	public void onBackPressed() 
	{
		// finish() before super does the same thing the default back handling already does.
		this.finish();
		super.onBackPressed();
	}
	
	
	public void saveProgramToItinary()
	{
		SaveToItinerary task = new SaveToItinerary();
        // The argument is ignored by doInBackground.
        task.execute(0);
		
	}
	
	public class SaveToItinerary extends AsyncTask<Object, Void, String>
    {
    	
    	@Override
    	protected void onPreExecute()
    	{
            pb.setVisibility(View.VISIBLE);
            addBtn.setVisibility(View.GONE);

            // Set here and cleared when onPostExecute ends, whether or not its write worked.
            IS_BEING_SAVED = true;

    		super.onPreExecute();
    	}
    	
		@Override
		protected String doInBackground(Object... params) {
		
			String dataString = "";
			//open file or create file
			
			FileInputStream fis;
	    	String bufferString = "";

	    	try {
	    		//create a fileinputstream to read the contents of itin_programs.json
				fis = openFileInput("itin_programs.json");
	    		// available() is taken as the full file length; a single read is assumed to fill
	    		// the buffer.
	    		int size = fis.available();
	    		byte[] buffer = new byte[size];
	    		fis.read(buffer);
	    		fis.close();
	    		// Decoded with the platform default charset, while the writes below use getBytes()
	    		// with the same default.
	    		bufferString = new String(buffer);
				
			} catch (IOException iEx) {
				//file could not be read, so create it
				try {
					// MODE_PRIVATE truncates, so this only seeds an empty list when the read
					// failed; a failure here returns "", and onPostExecute then writes nothing.
					FileOutputStream fos = openFileOutput("itin_programs.json", Context.MODE_PRIVATE);
					//set dummy json text since file does not exist
					String tmpstr = "{ \"program\": [] }";
					//write json to file
					try {
						fos.write(tmpstr.getBytes());
					} finally {
						fos.close();
					}
                    bufferString = tmpstr;
	    		} catch (IOException openEx) {
					openEx.printStackTrace();
					return dataString;
				}
			}
	    	
	    	try {

                // An existing but empty file would make new JSONObject fail, so it is treated as
                // an empty program list.
                if(bufferString.isEmpty())
                {
                    //set dummy json format to bufferString
                    bufferString = "{ \"program\": [] }";
                }

	    		List<ProgramItem> itemCacheList = new ArrayList<ProgramItem>();
	    		
	    		//check to see if item exists in file
	    		boolean item_found = false;

                //create json object from string
                JSONObject program = new JSONObject(bufferString);
                JSONArray programArray = program.getJSONArray("program");

                //loop through existing itin_programs.json and rebuild each program
                for (int i = 0; i < programArray.length(); i++) {
                    JSONObject jsonobj = (JSONObject) programArray.get(i);

                    //convert from JSONObject to ProgramItem object
                    ProgramItem tmp = new ProgramItem();

                    tmp.setId(jsonobj.getInt("id"));
                    tmp.setTitle(jsonobj.getString("title"));
                    tmp.setDate(jsonobj.getString("date"));
                    String d = jsonobj.getString("dateUnix").trim();
                    // Stored entries must carry dateUnix as English text such as "Jun 05, 2014
                    // 03:30:00 PM"; any entry in another form throws ParseException and aborts the
                    // whole save.
                    Date date=new SimpleDateFormat("MMM dd, yyyy hh:mm:ss aa", Locale.ENGLISH).parse(d);
                    tmp.setDateUnix(date);

                    tmp.setTimeSort(jsonobj.getString("timeSort"));
                    tmp.setStartTime(jsonobj.getString("startTime"));
                    tmp.setEndTime(jsonobj.getString("endTime"));
                    tmp.setDuration(jsonobj.getString("duration"));
                    tmp.setArea(jsonobj.getString("area"));
                    tmp.setSubArea(jsonobj.getString("subArea"));
                    tmp.setDescription(jsonobj.getString("description"));
                    tmp.setProgramBy(jsonobj.getString("programBy"));
                    tmp.setProgramType(jsonobj.getString("programType"));
                    tmp.setFee(jsonobj.getBoolean("fee"));
                    tmp.setChildren(jsonobj.getBoolean("children"));
                    tmp.setAccessible(jsonobj.getBoolean("accessible"));
                    tmp.setGeoName(jsonobj.getString("geoName"));

                    GeoLocation geoloc = new GeoLocation();
                    // geoLocation is read as a string and parsed again, so it works whether the
                    // stored value is a nested object or a JSON string holding one.
                    JSONObject gobj = new JSONObject(jsonobj.getString("geoLocation"));

                    geoloc.setType(gobj.getString("type"));

                    // Coordinates are taken as strings and parsed to floats, which accepts both
                    // numeric and quoted values; index 0 is stored first, index 1 second.
                    float loc[] = {Float.parseFloat(gobj.getJSONArray("coordinates").getString(0)), Float.parseFloat(gobj.getJSONArray("coordinates").getString(1))};
                    geoloc.setCoordinates(loc);
                    //set geoobject of programitem
                    tmp.setGeoLocation(geoloc);

                    //check to see if item already added
                    if(tmp.getId() == item.getId())
                    {
                        item_found = true;
                    }

                    //add program
                    itemCacheList.add(tmp);
                }


	    			//check to see if we found a match
	    			if(!item_found)
	    			{
                        //add new program
                        itemCacheList.add(ProgramDetailActivity.this.item);

                        //create program hashmap
                        Map <String,Object> programMap = new HashMap<String, Object>();
                        programMap.put("program", itemCacheList);
                        // Gson serializes ProgramItem from its own fields, so the keys it writes
                        // match the names read back above; the Date field is written in the
                        // dateUnix pattern they are parsed with.
                        Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss aa").create();
                        dataString = gson.toJson(programMap);
                        return dataString;
                    }
	    		
	    		// Null means the program is already in the file; onPostExecute then skips the
	    		// write but still shows the "Added" dialog.
	    		return null;
	    	
	    	} catch (JSONException jEx) {
				jEx.printStackTrace();
			} catch (ParseException pEx)
            {
                pEx.printStackTrace();
            }
	    	
	    	// Reached on the empty-string path after a failed read and create, and on JSON or date
	    	// parse failures; onPostExecute takes an empty string as a failure and leaves the
	    	// itinerary file as it is.
	    	return dataString;
		}
		
		@Override
		protected void onPostExecute(String result) {
	
			//write updated json string to file after built
			try {
				
				// Writes happen on the UI thread after the background read, so two overlapping
				// saves could each read the old file and the later write wins.
				if(result != null)
				{
					// An empty result means the stored itinerary could not be read
					if(result.isEmpty())
					{
						throw new IOException("itin_programs.json could not be read");
					}
					//open file and write contents
					FileOutputStream fos = openFileOutput("itin_programs.json",Context.MODE_PRIVATE);
					try {
						fos.write(result.getBytes());
					} finally {
						fos.close();
					}
	
				}
				
				//confirm with alert dialog
				AlertDialog.Builder alert = new AlertDialog.Builder(ProgramDetailActivity.this);     	
		    	alert.setTitle("Added to My Itinerary");
		    	alert.setMessage("Itinerary is for personal planning only and does not sign you up for programs. Some programs require registration or ticket purchase. See program listing for details.");
		
		    	alert.setPositiveButton("Okay",null);
		    	
	 			final AlertDialog dialog = alert.create();
	 			
	 			// a screen closed while saving shows no dialog
	 			if(!isFinishing())
	 			{
	 				dialog.show();
	 			}
				
			} catch (IOException iex) {
					
				iex.printStackTrace();
				Toast.makeText(ProgramDetailActivity.this, "Could not add to My Itinerary.", Toast.LENGTH_SHORT).show();
			} finally {
                // The button comes back whether or not the write worked.
                IS_BEING_SAVED = false;
                pb.setVisibility(View.GONE);
                addBtn.setVisibility(View.VISIBLE);
			}
		}
    	
    }

}
