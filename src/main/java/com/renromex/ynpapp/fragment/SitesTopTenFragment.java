/*
 * Lists only the top-ten sites. It parses the bundled jsondata/sites.json asset with StaticParser,
 * narrows the result with getTopTenEntries and shows it with the same adapter as the all-sites
 * list. Tapping a site opens its detail screen with the map button flag set.
 */
package com.renromex.ynpapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.renromex.ynpapp.SitesDetailActivity;
import com.renromex.ynpapp.adapters.SitesListAdapter;
import com.renromex.ynpapp.jsonparser.StaticParser;
import com.renromex.ynpapp.model.ListItemObj;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SitesTopTenFragment extends ListFragment {

	List<ListItemObj> itemList = new ArrayList<ListItemObj>();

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
			// If the asset cannot be read, both parser calls are skipped and the adapter gets the
			// empty initial list.
			itemList = statP.getTopTenEntries(itemList);
		} catch (IOException e) {
			e.printStackTrace();
		}		
		setListAdapter(new SitesListAdapter(getActivity(), itemList));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		ListItemObj selObj = (ListItemObj) getListAdapter().getItem(position);
		Intent intent = new Intent(getActivity(), SitesDetailActivity.class);
		intent.putExtra("ListObject", selObj);
		intent.putExtra("isMapBtnVisible", true);
		startActivity(intent);
	}
}
