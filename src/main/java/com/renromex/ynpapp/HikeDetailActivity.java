/*
 * Shows one hike passed under "ListObject" with its title and an HTML description, plus a back
 * button, a map button that opens HikeMapActivity with the hike, and an Add to Itinerary button.
 * Adding runs SaveToItinerary. Its onPreExecute swaps the button for a progress bar on the UI
 * thread. Its doInBackground reads the app-private itin_hikes.json, rebuilds its hike list and
 * appends this hike unless one with the same title is stored. Its onPostExecute writes the result
 * back, reports the outcome and restores the button. The fields addBtn, pb and item are assigned
 * in onCreate and are used by the task.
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
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.renromex.ynpapp.model.GeoLocation;
import com.renromex.ynpapp.model.HikeItem;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HikeDetailActivity extends Activity {


    Button addBtn;
    /**
     * The hike shown on this screen; its title is compared against stored entries, and the whole
     * object is appended to the itinerary file.
     */
    HikeItem item;
    ProgressBar pb;

    /**
     * Set in onPreExecute and cleared when onPostExecute ends, whether or not its write worked.
     */
    boolean IS_BEING_SAVED = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(R.layout.activity_hike_detail);

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/frutigerltstdbold.ttf");

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActionBar().hide();
        }

        // Grab the Hike Object
        item = (HikeItem) getIntent().getSerializableExtra("ListObject");

        // Set the Add to Itinerary button
        addBtn = (Button) findViewById(R.id.add_itin_btn);
        // Each tap starts a new SaveToItinerary; onPreExecute hides this button straight away, so
        // it cannot be tapped again while that task runs.
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveHikeToItinary();
            }
        });

        pb = (ProgressBar) findViewById(R.id.progress);

        TextView title1 = (TextView) findViewById(R.id.siteDetailTitle1);
        title1.setText(item.getTitle());
        title1.setTypeface(font);

        TextView title2 = (TextView) findViewById(R.id.siteDetailTitle2);
        title2.setText(item.getTitle());
        title2.setTypeface(font);

        String cssFontString = "";

        // Populate font CSS string
        cssFontString += "<style> @font-face { font-family: 'frutigerItalic'; src: url('file:///android_asset/fonts/FrutigerLTStd-Italic.ttf'); }";
        cssFontString += " @font-face { font-family: 'frutigerRoman'; src: url('file:///android_asset/fonts/FrutigerLTStd-Roman.ttf'); }";
        cssFontString += " @font-face { font-family: 'frutigerBold'; src: url('file:///android_asset/fonts/frutigerltstdbold.ttf'); } ";
        cssFontString += "body { font-family: 'frutigerRoman'; background-color:#E0DFDA; font-size: 15px;  }";
        cssFontString += "h2{ font-family: 'frutigerRoman'; font-weight: bold; font-size: 17px; color: rgb(43, 80, 38); }";
        cssFontString += "dt{ font-family: 'frutigerRoman'; font-weight: normal; font-style: normal; font-size: 12px }";
        cssFontString += "strong , b {font-family: 'frutigerBold'; font-weight: bold; }";
        cssFontString += "em, i {font-family: 'frutigerItalic'; } </style>";

        WebView detailInfo = (WebView) findViewById(R.id.hike_desc);
        // Same style-block-plus-HTML pattern as the general detail screen, with the hike's desc as
        // the body.
        detailInfo.loadDataWithBaseURL("", cssFontString + " " + item.getDesc()
                , "text/html", "UTF-8", "");

        TextView title3 = (TextView) findViewById(R.id.addToItiText);
        title3.setTypeface(font);

        Button backbtn = (Button) findViewById(R.id.back_btn);
        backbtn.setTypeface(font);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Set map button for showing map
        Button mapbtn = (Button) findViewById(R.id.site_map_btn);
        mapbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hike is read again from the intent rather than from the item field; both
                // come from the same "ListObject" extra.
                showMapofHike((HikeItem)getIntent().getSerializableExtra("ListObject"));
            }
        });
    }

    /**
     * Starts HikeMapActivity with the hike under the "ListObject" extra key, the same key this
     * screen reads its own hike from.
     */
    public void showMapofHike(HikeItem obj) {
        Intent intent = new Intent(this, HikeMapActivity.class);
        intent.putExtra("ListObject", obj);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    // ADDTO ITINERARY

    public void saveHikeToItinary() {
        // The argument 0 reaches doInBackground as params but is not read there.
        new SaveToItinerary().execute(0);
    }


    /**
     * Reads itin_hikes.json in the background and returns the JSON to write back with this hike
     * appended. It returns null when a hike with the same title is already stored, and "" when
     * parsing or file I/O fails, which onPostExecute takes as a failure.
     */
    public class SaveToItinerary extends AsyncTask<Object, Void, String> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work starts, so the progress bar appears
            // and the button disappears at once.
            pb.setVisibility(View.VISIBLE);
            addBtn.setVisibility(View.GONE);
            IS_BEING_SAVED = true;
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {

            FileInputStream fis;
            byte[] buffer;
            // Starts as "" and is replaced only when a new list has been built, so every failure
            // path returns it unchanged.
            String dataString = "";
            String bufferString = "";

            Gson gson = null;
            try {
                try {
                    fis = openFileInput("itin_hikes.json");
                    // The whole file is read in one call into a buffer sized by available(), and
                    // the bytes become a String in the platform default charset.
                    int size = fis.available();
                    buffer = new byte[size];
                    fis.read(buffer);
                    fis.close();
                    bufferString = new String(buffer);
                } catch (IOException e) {

                    // File missing or unreadable: create it with an empty hike list
                    FileOutputStream fos = openFileOutput("itin_hikes.json", Context.MODE_PRIVATE);
                    // The seeded content is also used as the text to parse below, so a first save
                    // proceeds as if an empty list had been read.
                    String fileContent = "{ \"hike\": [] }";
                    try {
                        fos.write(fileContent.getBytes());
                    } finally {
                        fos.close();
                    }

                    // Initialize buffer string for json loading
                    bufferString = fileContent;

                }


                // Fall back to an empty hike list if the file was empty
                if (bufferString.isEmpty()) {
                    // Same fallback as above, for a file that exists but holds zero bytes.
                    bufferString = "{ \"hike\": [] }";
                }

                List<HikeItem> itemCacheList = new ArrayList<HikeItem>();
                JSONObject hike = null;
                // Set when a stored title equals this hike's title; it decides between appending
                // the hike and returning null.
                boolean item_found = false;


                try {
                    hike = new JSONObject(bufferString);
                    JSONArray hikeArray = hike.getJSONArray("hike");

                    for (int i = 0; i < hikeArray.length(); i++) {

                        JSONObject tmpRecord = (JSONObject) hikeArray.get(i);

                        HikeItem tmpObj = new HikeItem();

                        // Every stored record needs id and title; a missing key or wrong type
                        // throws JSONException, which ends the parse with dataString still "".
                        tmpObj.setId(tmpRecord.getInt("id"));
                        tmpObj.setTitle(tmpRecord.getString("title"));

                        // This is our object lets compare here so we don't have a dups
                        if (tmpObj.getTitle().equals(item.getTitle())) {
                            item_found = true;
                            break;
                        } else {
                            // These fields are read only for records that are kept; a match stops
                            // the loop before it gets here.
                            tmpObj.setArea(tmpRecord.getString("area"));
                            tmpObj.setSub_area(tmpRecord.getString("sub_area"));
                            tmpObj.setShort_dist(tmpRecord.getString("short_dist"));
                            tmpObj.setShort_difficulty(tmpRecord.getString("short_difficulty"));
                            tmpObj.setDesc(tmpRecord.getString("desc"));

                            GeoLocation geoloc = new GeoLocation();
                            // geoLocation is read as a string and parsed again as its own JSON
                            // object, holding a type and a coordinates array.
                            JSONObject geoJson = new JSONObject(tmpRecord.getString("geoLocation"));
                            geoloc.setType(geoJson.getString("type"));

                            //Conver the String to values for geoJSon
                            float[] coordinates = new float[]{
                                    Float.parseFloat(geoJson.getJSONArray("coordinates").getString(0)),
                                    Float.parseFloat(geoJson.getJSONArray("coordinates").getString(1))
                            };

                            // The two floats come from the first two entries of coordinates, read
                            // as strings and parsed.
                            geoloc.setCoordinates(coordinates);
                            tmpObj.setGeoLocation(geoloc);

                            tmpObj.setGeoname(tmpRecord.getString("geoname"));
                            //Add Object to the HikeItem array
                            itemCacheList.add(tmpObj);
                        }
                    }

                    // Check if the item was found
                    if (!item_found) {
                        // Example: a file with hikes titled A and B, plus this hike titled C,
                        // gives the list A, B, C, which Gson writes back under the single key
                        // "hike".
                        itemCacheList.add(item);
                        // Write the file back with new item added

                        HashMap<String, Object> array = new HashMap<String, Object>();
                        // Wrapping the list in a map under "hike" gives the written JSON the same
                        // top-level shape the parser above reads.
                        array.put("hike", itemCacheList);

                        gson = new Gson();
                        dataString = gson.toJson(array);
                    } else {
                        // If we don't write to the file we will return a data strig of null
                        return null;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            // An empty string tells onPostExecute that the file could not be read, so it is left
            // as it is.
            return dataString ;
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // A null result means the hike was already stored: nothing is written, but the
                // confirmation dialog below is still shown.
                if(result != null) {
                    if(result.isEmpty()) {
                        // Turning an empty result into an IOException sends it to the same catch
                        // as a failed write, so both end with the toast and no dialog.
                        throw new IOException("itin_hikes.json could not be read");
                    }
                    // MODE_PRIVATE replaces the file's contents with the full rebuilt list.
                    FileOutputStream fos = openFileOutput("itin_hikes.json", Context.MODE_PRIVATE);
                    try {
                        fos.write(result.getBytes());
                    } finally {
                        fos.close();
                    }
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(HikeDetailActivity.this);
                builder.setTitle("Added to My Itinerary");
                builder.setMessage("Itinerary is for personal planning only and does not sign you up for programs. Some programs require registration or ticket purchase. See program listing for details.");
                builder.setPositiveButton("Okay", null);
                AlertDialog dialog = builder.create();
                // A screen closed while saving shows no dialog
                if(!isFinishing()) {
                    dialog.show();
                }

            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(HikeDetailActivity.this, "Could not add to My Itinerary.", Toast.LENGTH_SHORT).show();
            } finally {
                // These resets come after the write, whether or not it worked.
                IS_BEING_SAVED = false;
                pb.setVisibility(View.GONE);
                addBtn.setVisibility(View.VISIBLE);
            }

        }

    }
}
