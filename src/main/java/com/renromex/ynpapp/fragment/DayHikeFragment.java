package com.renromex.ynpapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.renromex.ynpapp.HikeDetailActivity;
import com.renromex.ynpapp.adapters.HikeListAdapter;
import com.renromex.ynpapp.jsonparser.HikeParser;
import com.renromex.ynpapp.model.HikeItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles processing logic for the "Day Hike" Section of the application
 * 
 */
public class DayHikeFragment extends ListFragment 
{			
	
	/**
	 * The list is static, so it is shared by every instance of this fragment and keeps its
	 * contents when the fragment is recreated.
	 */
	private static List<HikeItem> itemList = new ArrayList<HikeItem>();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{			
			
			InputStream is = getActivity().getAssets().open("jsondata/dayhikes.json");
			// available() is used as the whole file size and one read() fills the buffer. The text
			// is decoded with the platform default charset.
			int size = is.available();	
			byte[] buffer = new byte[size];		
			is.read(buffer);
			is.close();
			String bufferString = new String(buffer);
			HikeParser hikeP = new HikeParser();
			itemList = hikeP.readJSONData(bufferString);
			// Must run after parsing so the first item of each area is flagged as that area's
			// header.
			setHeaderFlag();
		}	
		catch(IOException e)
		{
			e.printStackTrace();
		}
		
		// If the asset can't be read, the adapter gets the list left over from before, which may
		// be empty.
		setListAdapter(new HikeListAdapter(getActivity(), itemList));
	}	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);	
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
	//Marks the first item of each area as a header
	public void setHeaderFlag()
	{		
		List<HikeItem> headerList = new ArrayList<HikeItem>();
		// tracks which areas already have a header item
		HashMap<String, Integer> areaMap = new HashMap<String, Integer>(); 
		
		for(HikeItem tmpObj : itemList)
		{
			if(areaMap.containsKey(tmpObj.getArea()))
			{
				tmpObj.setIs_header(false);
			}
			else
			{
				tmpObj.setIs_header(true);
				areaMap.put(tmpObj.getArea(),0);
			}
			headerList.add(tmpObj);
		}	
		itemList = headerList;	
		
	}	
}
