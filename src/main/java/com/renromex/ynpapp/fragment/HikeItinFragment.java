/*
 * Builds the saved hike itinerary list from a JSON file in the app's private storage and shows it
 * through HikesItinAdapter. onCreate reads the file and falls back to an empty hike array when the
 * file is missing or empty. It turns each record into a HikeItem with its GeoLocation and then
 * sets the adapter. A tap opens HikeDetailActivity with the tapped item, and deleteItems hands
 * removal to the adapter.
 */
package com.renromex.ynpapp.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.renromex.ynpapp.HikeDetailActivity;
import com.renromex.ynpapp.adapters.HikesItinAdapter;
import com.renromex.ynpapp.model.GeoLocation;
import com.renromex.ynpapp.model.HikeItem;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles processing logic for the "Hike Itin" Section of the application
 * 
 */
public class HikeItinFragment extends ListFragment 
{
	
	/**
	 * Each record of the file's hike array is appended here in file order.
	 */
	List<HikeItem> itemList = new ArrayList<HikeItem>();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{	
			// get json data from intenal file
			String bufferString = "{ \"hike\": [] }";
			// If the file can't be opened, bufferString keeps its initial value: a valid object
			// whose hike array is empty, so parsing yields no items instead of failing.
			try
			{
				FileInputStream fis = getActivity().openFileInput("itin_hikes.json");
				int size = fis.available();
				byte[] buffer = new byte[size];
				fis.read(buffer);
				fis.close();
				bufferString = new String(buffer);
			}
			catch (IOException ioe)
			{
				// keeps the empty default if the file can't be read
			}
			// A zero-byte file reads as an empty string, which JSONObject would reject, so the
			// empty default is restored.
			if (bufferString.isEmpty())
			{
				bufferString = "{ \"hike\": [] }";
			}
			JSONObject json = new JSONObject(bufferString);
			JSONArray hikeArray = json.getJSONArray("hike");
			for (int i = 0; i < hikeArray.length(); i++)
			{
				JSONObject tmpRecord = (JSONObject) hikeArray.get(i);
				HikeItem tmpObj = new HikeItem();
				tmpObj.setId(tmpRecord.getInt("id"));
				tmpObj.setTitle(tmpRecord.getString("title"));
				tmpObj.setArea(tmpRecord.getString("area"));
				tmpObj.setSub_area(tmpRecord.getString("sub_area"));
				tmpObj.setShort_dist(tmpRecord.getString("short_dist"));
				tmpObj.setShort_difficulty(tmpRecord.getString("short_difficulty"));
				tmpObj.setDesc(tmpRecord.getString("desc"));
				GeoLocation geoloc = new GeoLocation();
				// The geoLocation value is read as a string and parsed as its own JSON object with
				// a type and a coordinates array; the first two coordinate entries become floats.
				JSONObject geoJson = new JSONObject(tmpRecord.getString("geoLocation"));
				geoloc.setType(geoJson.getString("type"));
				float[] coordinates = { Float.parseFloat(geoJson.getJSONArray("coordinates").getString(0)),
					Float.parseFloat(geoJson.getJSONArray("coordinates").getString(1)) };
				geoloc.setCoordinates(coordinates);
				tmpObj.setGeoLocation(geoloc);
				tmpObj.setGeoname(tmpRecord.getString("geoname"));
				itemList.add(tmpObj);
			}			
		}
		catch (JSONException e)
		{
			// A malformed record ends the loop here, but the items already appended stay and are
			// still shown by the adapter below.
			e.printStackTrace();
		}	
		setListAdapter(new HikesItinAdapter(getActivity(), itemList));
	}	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);	
		//Sets the background to a light grey
	    getListView().setBackgroundColor(Color.parseColor("#E0DFDA"));

	}
	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		
		//Grabs the current object at the index provided by position
		HikeItem selObj = (HikeItem) getListAdapter().getItem(position);
		//Sets the detail intent parameters
		Intent intent = new Intent(getActivity(), HikeDetailActivity.class);
		intent.putExtra("ListObject", selObj);
		startActivity(intent);
	}
	//Allows items to be deleted
	public void deleteItems()
	{
		// Assumes onCreate has already set a HikesItinAdapter as the list adapter.
		HikesItinAdapter adapter = (HikesItinAdapter) getListAdapter();
		adapter.deleteListItems();
	}
}
