/*
 * Two-row menu inside MoreActivity. GeneralItem flags style the rows as the top and bottom of one
 * group, and a tap calls back into the host activity to switch to the chosen section.
 */
package com.renromex.ynpapp.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.renromex.ynpapp.MoreActivity;
import com.renromex.ynpapp.R;
import com.renromex.ynpapp.adapters.GeneralListAdapter;
import com.renromex.ynpapp.model.GeneralItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Section that leads to the day hikes and the anniversary activities
 */
public class MoreActivitiesFragment extends ListFragment
{
	List<GeneralItem> itemList = new ArrayList<GeneralItem>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		GeneralItem item = new GeneralItem();
		item.setTitle("Day Hikes");
		item.setHeader("");
		// The first row gets the header flag and the second the bottom flag, so GeneralListAdapter
		// can draw them as one grouped block.
		item.setIs_header(true);
		itemList.add(item);

		item = new GeneralItem();
		item.setTitle("Anniversary Activities");
		item.setIs_bottom(true);
		itemList.add(item);

		setListAdapter(new GeneralListAdapter(getActivity(), itemList));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		getListView().setDivider(null);
		getListView().setBackgroundResource(R.drawable.bgpattern);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		// The cast requires the host to be MoreActivity; any other host throws ClassCastException
		// on the first tap.
		MoreActivity moreAct = (MoreActivity) getActivity();
		if (position == 0)
		{
			moreAct.gotoDayHike();
		}
		else
		{
			moreAct.gotoAnniversaryActivities();
		}
	}
}
