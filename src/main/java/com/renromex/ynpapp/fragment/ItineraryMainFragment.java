/*
 * Two-row menu of itinerary screens. onCreate builds both rows with the same icon and gives them
 * to ItinListAdapter, and a tap opens the screen that matches the row's position.
 */
package com.renromex.ynpapp.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.renromex.ynpapp.MyItineraryActivity;
import com.renromex.ynpapp.OneDayItineraryActivity;
import com.renromex.ynpapp.adapters.ItinListAdapter;
import com.renromex.ynpapp.model.ListItemObj;

import java.util.ArrayList;
import java.util.List;

/**
 * The itineraries menu: the user's own itinerary and the suggested one-day plans.
 */
public class ItineraryMainFragment extends ListFragment
{
	List<ListItemObj> itemList = new ArrayList<ListItemObj>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ListItemObj item = new ListItemObj();
		item.setTitle("My Itinerary");
		item.setImg_thumb("icon_more_itin_2x.png");
		itemList.add(item);

		item = new ListItemObj();
		item.setTitle("One Day Itineraries");
		item.setImg_thumb("icon_more_itin_2x.png");
		itemList.add(item);

		setListAdapter(new ItinListAdapter(getActivity(), itemList, null));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Done here, not in onCreate, because getListView needs the fragment's view, which exists
		// only after view creation.
		getListView().setBackgroundColor(Color.parseColor("#E0DFDA"));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		// Position alone picks the target: 0 opens MyItineraryActivity and every other index opens
		// OneDayItineraryActivity, so any row added later would also open the one-day screen.
		Class<?> target = position == 0 ? MyItineraryActivity.class : OneDayItineraryActivity.class;
		startActivity(new Intent(getActivity(), target));
	}
}
