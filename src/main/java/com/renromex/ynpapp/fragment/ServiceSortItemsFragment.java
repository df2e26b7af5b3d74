/*
 * Lists the services matching the group chosen in ServiceSortFragment, and opens a service's
 * detail screen when tapped. onCreate takes ServiceActivity's service list, radio option and sort
 * value and gets the matching entries from ServiceParser. It hides the refresh button and sort
 * bar, clears the activity's sort-fragment flag, and titles the screen with the sort value.
 */
package com.renromex.ynpapp.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renromex.ynpapp.R;
import com.renromex.ynpapp.ServiceActivity;
import com.renromex.ynpapp.ServiceDetailActivity;
import com.renromex.ynpapp.adapters.ServiceAreaSortedAdapter;
import com.renromex.ynpapp.jsonparser.ServiceParser;
import com.renromex.ynpapp.model.ServiceItem;

import java.util.ArrayList;
import java.util.List;

public class ServiceSortItemsFragment extends ListFragment {

	private List<ServiceItem> itemList = new ArrayList<ServiceItem>();
	TextView siteTitle;
	Button backBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		try {
			ServiceActivity servAct = (ServiceActivity) getActivity();
			servAct.getRefresh().setVisibility(View.GONE);
			itemList = servAct.getServiceList();
			// Only type and area are mapped; any other option passes an empty sort type to the
			// parser.
			String sortType = "";
			if (servAct.getRadioClicked().equals("type"))
			{
				sortType = "type";
			}
			else if (servAct.getRadioClicked().equals("area"))
			{
				sortType = "area";
			}
			ServiceParser servP = new ServiceParser();
			itemList = servP.getSortedEntries(itemList, sortType, servAct.getSortValue());
			LinearLayout sortBar = (LinearLayout) servAct.findViewById(R.id.sortBar);
			sortBar.setVisibility(View.GONE);
			servAct.setSortFragVisible(false);
			siteTitle = (TextView) getActivity().findViewById(R.id.siteDetailTitle1);
			siteTitle.setText(servAct.getSortValue());
			backBtn = (Button) getActivity().findViewById(R.id.back_btn);
			backBtn.setText(R.string.back);
		} catch (Exception e) {
			// After a failure the adapter still gets itemList as it stood, which is the full
			// ungrouped service list if the parser threw.
			e.printStackTrace();
		}

		// One adapter serves both type and area results.
		setListAdapter(new ServiceAreaSortedAdapter(getActivity(), itemList));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getListView().setTextFilterEnabled(true);
		getListView().setBackgroundColor(Color.parseColor("#E0DFDA"));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		ServiceItem selObj = (ServiceItem) getListAdapter().getItem(position);
		Intent intent = new Intent(getActivity(),
				ServiceDetailActivity.class);
		intent.putExtra("ListObject", selObj);
		startActivity(intent);
	}
}
