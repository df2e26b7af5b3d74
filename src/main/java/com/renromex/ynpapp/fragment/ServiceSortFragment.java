/*
 * Shows the host ServiceActivity's service list grouped by type or by area, and opens the items of
 * a tapped group in a ServiceSortItemsFragment. The grouping is built in onCreate and again in
 * refreshList, which also hides the activity's progress view and shows its refresh button.
 * onResume restores the sort bar and refresh button that the items fragment hides, so they
 * reappear when back returns here.
 */
package com.renromex.ynpapp.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renromex.ynpapp.R;
import com.renromex.ynpapp.ServiceActivity;
import com.renromex.ynpapp.adapters.ServiceSortAdapter;
import com.renromex.ynpapp.adapters.ServiceSortImgAdapter;
import com.renromex.ynpapp.jsonparser.ServiceParser;
import com.renromex.ynpapp.model.ServiceItem;

import java.util.ArrayList;
import java.util.List;

public class ServiceSortFragment extends ListFragment {

	/**
	 * Static, so every instance of this fragment shares one list, and the latest onCreate or
	 * refreshList replaces it.
	 */
	private static List<ServiceItem> itemList = new ArrayList<ServiceItem>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			ServiceActivity servAct = (ServiceActivity) getActivity();
			servAct.getSortBar().setVisibility(View.VISIBLE);
			// The refresh button is made visible only when the progress view is gone; otherwise
			// its visibility is left as it was.
			if ( servAct.getPd().getVisibility() == View.GONE )
			{
				servAct.getRefresh().setVisibility(View.VISIBLE);
			}
			itemList = servAct.getServiceList();
			ServiceParser servP = new ServiceParser();
			// Type groups get an adapter with images and area groups a text adapter; any other
			// radio value sets no adapter.
			if (servAct.getRadioClicked().equals("type"))
			{
				itemList = servP.getTypeEntries(itemList);
				setListAdapter(new ServiceSortImgAdapter(getActivity(), itemList));
			}
			else if (servAct.getRadioClicked().equals("area"))
			{
				itemList =  servP.getAreaEntries(itemList);
				setListAdapter(new ServiceSortAdapter(getActivity(), itemList));
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override 
	public void onResume() {
		ServiceActivity servAct = (ServiceActivity) getActivity();
		servAct.getSortBar().setVisibility(View.VISIBLE);		
		if ( servAct.getPd().getVisibility() == View.GONE )
		{
			servAct.getRefresh().setVisibility(View.VISIBLE);
		}
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getListView().setTextFilterEnabled(true);
		getListView().setBackgroundColor(Color.parseColor("#E0DFDA"));
	}
	/**
	 * Rebuilds the grouping from the activity's current service list, then hides the progress view
	 * and shows refresh. The returned string is always the constant message and carries no result.
	 */
	public String refreshList() {
		String s = "message";
		ServiceActivity servAct = (ServiceActivity) getActivity();
		LinearLayout sortBar = (LinearLayout) servAct.findViewById(R.id.sortBar);
		sortBar.setVisibility(View.VISIBLE);
		itemList = servAct.getServiceList();
		ServiceParser servP = new ServiceParser();
		if (servAct.getRadioClicked().equals("type"))
		{
			itemList = servP.getTypeEntries(itemList);
			setListAdapter(new ServiceSortImgAdapter(getActivity(), itemList));
		}
		else if (servAct.getRadioClicked().equals("area"))
		{
			itemList =  servP.getAreaEntries(itemList);
			setListAdapter(new ServiceSortAdapter(getActivity(), itemList));
		}		
		servAct.getPd().setVisibility(View.GONE);
		servAct.getRefresh().setVisibility(View.VISIBLE);
		return s;
	}
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		ServiceActivity servAct = (ServiceActivity) getActivity();
		// Taps are ignored while the activity's service list is null or empty or its async task is
		// running, since the items fragment works from that same list.
		if (servAct.getServiceList()!=null && !servAct.getServiceList().isEmpty() && !servAct.isAsynTaskStart())
		{
			ServiceItem selObj = (ServiceItem) getListAdapter().getItem(position);
			// Stored before the transaction because ServiceSortItemsFragment reads the sort value
			// in onCreate to pick its items and set the title.
			servAct.setSortValue(selObj.getTitle());
			FragmentManager fm = servAct.getSupportFragmentManager();
			if (fm != null) {
				FragmentTransaction ft = fm.beginTransaction();
				Fragment frag = new ServiceSortItemsFragment();
				ft.replace(R.id.frameContent,frag);
				// The back stack entry lets back return to this grouped list, where onResume shows
				// the bars again.
				ft.addToBackStack(null);
				ft.commit();
			}
		}
	}
}
