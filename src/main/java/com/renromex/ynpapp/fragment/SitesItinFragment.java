/*
 * Builds the saved site itinerary from a JSON file in the app's private storage and lists it;
 * tapping a site opens its detail screen with the map button flag set. onCreate turns each entry
 * of the file's site array into a ListItemObj with a GeoLocation. It sets a SitesItinAdapter over
 * them, which deleteItems later casts and asks to delete its items.
 */
package com.renromex.ynpapp.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.renromex.ynpapp.SitesDetailActivity;
import com.renromex.ynpapp.adapters.SitesItinAdapter;
import com.renromex.ynpapp.model.GeoLocation;
import com.renromex.ynpapp.model.ListItemObj;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SitesItinFragment extends ListFragment {

	List<ListItemObj> itemList = new ArrayList<ListItemObj>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		byte[] buffer = null;
		// Empty site array used when the file is missing or unreadable, so the list starts with
		// zero items rather than failing to parse.
		String bufferString = "{ \"site\": [] }";
		super.onCreate(savedInstanceState);
		try {			
			// Check for cached previous data
			try {
				FileInputStream fis = getActivity().openFileInput("itin_sites.json");				
				// The file is read in one call sized by available() and decoded with the platform
				// default charset.
				int size = fis.available();
		        buffer = new byte[size];
		        fis.read(buffer);
		        fis.close();
		        bufferString = new String(buffer);
			} catch (IOException e1) {				
			}			
			if (bufferString.isEmpty())
			{
				// Fall back to an empty site list
				bufferString = "{ \"site\": [] }";
			} 
	        JSONObject sites = new JSONObject(bufferString);
			JSONArray siteArray = sites.getJSONArray("site");
			for (int i = 0; i < siteArray.length(); i++) {
				JSONObject tempItem = (JSONObject) siteArray.get(i);
				ListItemObj tmpObj = new ListItemObj();
				tmpObj.setId(tempItem.getInt("id"));
				tmpObj.setTitle(tempItem.getString("title"));
				tmpObj.setArea(tempItem.getString("area"));
				tmpObj.setPhotocredit(tempItem.getString("photocredit"));
				tmpObj.setOverview(tempItem.getString("overview"));
				GeoLocation geoloc = new GeoLocation();
				// geoLocation is read as a string and parsed again; only its first two coordinates
				// are kept, each converted from text to float.
				JSONObject geoJson = new JSONObject(tempItem.getString("geoLocation"));
				geoloc.setType(geoJson.getString("type"));
				float[] coordinates = { Float.parseFloat(geoJson.getJSONArray("coordinates").getString(0)), Float.parseFloat(geoJson.getJSONArray("coordinates").getString(1)) };
				geoloc.setCoordinates( coordinates );
				tmpObj.setGeoLocation( geoloc );
				tmpObj.setTopten(tempItem.getInt("topten"));
				tmpObj.setImage(tempItem.getString("image"));
				tmpObj.setImg_thumb(tempItem.getString("img_thumb"));							
				itemList.add(tmpObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
		setListAdapter(new SitesItinAdapter(getActivity(), itemList));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getListView().setBackgroundColor(Color.parseColor("#E0DFDA"));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		ListItemObj selObj = (ListItemObj) getListAdapter().getItem(position);
		Intent intent = new Intent(getActivity(),
				SitesDetailActivity.class);
		intent.putExtra("ListObject", selObj);
		intent.putExtra("isMapBtnVisible", true);
		startActivity(intent);
	}
	
	public void deleteItems() {
		// Must run after onCreate has set the adapter, since it casts whatever list adapter is
		// current.
		SitesItinAdapter adapter = (SitesItinAdapter)getListAdapter();
		adapter.deleteListItems();
	}
}
