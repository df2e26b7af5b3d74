/*
 * Loads one-day itinerary entries from a bundled JSON asset through StaticParser and lists them
 * with SitesListAdapter. Tapping one opens OneDayDetailActivity with that entry and a flag that
 * asks for the map button.
 */
package com.renromex.ynpapp.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.renromex.ynpapp.OneDayDetailActivity;
import com.renromex.ynpapp.adapters.SitesListAdapter;
import com.renromex.ynpapp.jsonparser.StaticParser;
import com.renromex.ynpapp.model.ListItemObj;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Section that displays 1 day itinerary options
 */

public class OneDayItinFragment extends ListFragment 
{			
	
	List<ListItemObj> itemList = new ArrayList<ListItemObj>();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			
			// The asset ships inside the app, so this list changes only with a new build.
			InputStream is = getActivity().getAssets().open("jsondata/one_day_itin.json");
			
			int size = is.available();	
			byte[] buffer = new byte[size];		
			is.read(buffer);
			is.close();
			String bufferString = new String(buffer);
			StaticParser statP = new StaticParser();
			itemList = statP.readJSONData(bufferString);		
		}	
		catch(IOException e)
		{
			// On a read failure itemList keeps its empty initial list, so the screen shows no rows
			// instead of crashing.
			e.printStackTrace();
		}
		//Uses the sites-list adapter...
		setListAdapter(new SitesListAdapter(getActivity(), itemList));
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
		ListItemObj selObj = (ListItemObj) getListAdapter().getItem(position);
		//Sets the detail intent parameters
		Intent intent = new Intent(getActivity(), OneDayDetailActivity.class);
		// The entry comes from the adapter's getItem, which reads its filtered list, so the
		// position stays correct even while a filter is active.
		intent.putExtra("ListObject", selObj);
		intent.putExtra("isMapBtnVisible", true);
		startActivity(intent);
	}
}
