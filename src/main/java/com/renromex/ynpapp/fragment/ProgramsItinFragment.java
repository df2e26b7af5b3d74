/*
 * Builds the saved program itinerary from a JSON file in the app's private storage and lists it;
 * tapping a program opens its detail screen with the map button flag set. onCreate reads the file
 * and turns each entry of its program array into a ProgramItem with a parsed date and a
 * GeoLocation. It then sets a ProgramsItinAdapter over the result. deleteItems depends on that
 * adapter having been set in onCreate.
 */
package com.renromex.ynpapp.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.renromex.ynpapp.ProgramDetailActivity;
import com.renromex.ynpapp.adapters.ProgramsItinAdapter;
import com.renromex.ynpapp.model.GeoLocation;
import com.renromex.ynpapp.model.ProgramItem;

import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProgramsItinFragment extends ListFragment {

	List<ProgramItem> itemList = new ArrayList<ProgramItem>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		byte[] buffer = null;
		// Default body with an empty program array, kept when the file is missing or unreadable,
		// so parsing below yields zero items instead of failing.
		String bufferString = "{ \"program\": [] }";
		super.onCreate(savedInstanceState);
		try {			
			// Check for cached previous data
			try {
				FileInputStream fis = getActivity().openFileInput("itin_programs.json");				
				// The whole file is read in one call sized by available(), and the bytes are
				// decoded with the platform default charset.
				int size = fis.available();
		        buffer = new byte[size];
		        fis.read(buffer);
		        fis.close();
		        bufferString = new String(buffer);
			} catch (IOException e1) {
			}			
			if (bufferString.isEmpty())
			{
				// Fall back to an empty program list
				bufferString = "{ \"program\": [] }";
			} 
	        JSONObject programs = new JSONObject(bufferString);
			JSONArray programArray = programs.getJSONArray("program");
			for (int i = 0; i < programArray.length(); i++) {
				JSONObject tempItem = (JSONObject) programArray.get(i);
				ProgramItem tmpObj = new ProgramItem();
				tmpObj.setId(tempItem.getInt("id"));
				tmpObj.setTitle(tempItem.getString("title"));
				// dateUnix is text with a three-letter English month, a two-digit day, a
				// four-digit year and a 12-hour time with an AM or PM marker. The English locale
				// keeps month and marker names parsing the same whatever the device language.
				String unixDate = tempItem.getString("dateUnix").trim();
				SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss aa", Locale.ENGLISH);
				Date date = dateFormat.parse(unixDate);
				tmpObj.setDateUnix(date);
				tmpObj.setDate(tempItem.getString("date"));
				tmpObj.setTimeSort(tempItem.getString("timeSort"));
				tmpObj.setStartTime(tempItem.getString("startTime"));
				tmpObj.setEndTime(tempItem.getString("endTime"));
				tmpObj.setDuration(tempItem.getString("duration"));
				tmpObj.setArea(tempItem.getString("area"));
				tmpObj.setSubArea(tempItem.getString("subArea"));
				tmpObj.setDescription(tempItem.getString("description"));
				tmpObj.setProgramBy(tempItem.getString("programBy"));
				tmpObj.setProgramType(tempItem.getString("programType"));
				tmpObj.setFee(tempItem.getBoolean("fee"));
				tmpObj.setChildren(tempItem.getBoolean("children"));
				tmpObj.setAccessible(tempItem.getBoolean("accessible"));
				tmpObj.setGeoName(tempItem.getString("geoName"));
				GeoLocation geoloc = new GeoLocation();
				// geoLocation is read as a string and parsed again into its own object; only the
				// first two coordinates are kept, each converted from text to float.
				JSONObject geoJson = new JSONObject(tempItem.getString("geoLocation"));
				geoloc.setType(geoJson.getString("type"));
				float[] coordinates = { Float.parseFloat(geoJson.getJSONArray("coordinates").getString(0)), Float.parseFloat(geoJson.getJSONArray("coordinates").getString(1)) };
				geoloc.setCoordinates( coordinates );
				tmpObj.setGeoLocation( geoloc );
				itemList.add(tmpObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
		setListAdapter(new ProgramsItinAdapter(getActivity(), itemList));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getListView().setBackgroundColor(Color.parseColor("#E0DFDA"));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		ProgramItem selObj = (ProgramItem) getListAdapter().getItem(position);
		Intent intent = new Intent(getActivity(),
				ProgramDetailActivity.class);
		intent.putExtra("ListObject", selObj);
		intent.putExtra("isMapBtnVisible", true);
		startActivity(intent);
	}
	
	public void deleteItems() {
		// Casts whatever list adapter is current, so this must run after onCreate has set the
		// ProgramsItinAdapter; the removal itself is done by the adapter's deleteListItems.
		ProgramsItinAdapter adapter = (ProgramsItinAdapter)getListAdapter();
		adapter.deleteListItems();
	}
}
