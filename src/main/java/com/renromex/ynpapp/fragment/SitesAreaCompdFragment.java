/*
 * Lists the sites from the bundled sites.json asset with a header flag on the first site of each
 * area, and opens a site's detail screen when tapped. onCreate parses the asset with StaticParser,
 * runs setHeaderFlag on the result, and only then hands the list to SitesAreaListAdapter.
 */
package com.renromex.ynpapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.renromex.ynpapp.SitesDetailActivity;
import com.renromex.ynpapp.adapters.SitesAreaListAdapter;
import com.renromex.ynpapp.jsonparser.StaticParser;
import com.renromex.ynpapp.model.ListItemObj;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SitesAreaCompdFragment extends ListFragment {

	/**
	 * Static, so all instances share this list and each onCreate replaces it.
	 */
	private static List<ListItemObj> itemList = new ArrayList<ListItemObj>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {			
			InputStream is = getActivity().getAssets().open("jsondata/sites.json");
	        int size = is.available();
	        byte[] buffer = new byte[size];
	        is.read(buffer);
	        is.close();
	        String bufferString = new String(buffer);
			StaticParser statP = new StaticParser();
			itemList = statP.readJSONData(bufferString);
			setHeaderFlag();
		} catch (IOException e) {
			e.printStackTrace();
		}		
		
		setListAdapter(new SitesAreaListAdapter(getActivity(), itemList));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getListView().setTextFilterEnabled(true);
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
	
	// Marks the first item of each area as a section header
	public void setHeaderFlag() {
		// An area is flagged only at its first appearance, so items of one area must already be
		// adjacent for each section to get one header at its top. For example, areas A, A, B, A
		// give true, false, true, false. The same objects are changed in place and kept in their
		// order.
		List<ListItemObj> headerList = new ArrayList<ListItemObj>();
		HashMap<String, Integer> areaMap = new HashMap<String, Integer>();
		Iterator<ListItemObj> iterator = itemList.iterator();
		while(iterator.hasNext()){
			ListItemObj tmpObj = iterator.next();				
			if (areaMap.containsKey(tmpObj.getArea()))
			{
				tmpObj.setIs_header(false);
			}	
			else
			{
				tmpObj.setIs_header(true);
				areaMap.put(tmpObj.getArea(), 0);				
			}
			headerList.add(tmpObj);
		}		
		itemList = headerList;
	}
}
