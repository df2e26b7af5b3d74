/*
 * Shows the programs that match one value chosen in the host ProgramActivity's sort list, and
 * opens a detail screen for a tapped program. onCreate reads the activity's full program list,
 * selected radio option and sort value, and hands them to ProgramParser to get the matching
 * entries. It then hides the activity's refresh button and sort bar and titles the screen with the
 * sort value. The host must be a ProgramActivity whose sort value is already set when this
 * fragment is created.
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

import com.renromex.ynpapp.ProgramActivity;
import com.renromex.ynpapp.ProgramDetailActivity;
import com.renromex.ynpapp.R;
import com.renromex.ynpapp.adapters.ProgramDateSortedAdapter;
import com.renromex.ynpapp.jsonparser.ProgramParser;
import com.renromex.ynpapp.model.ProgramItem;

import java.util.ArrayList;
import java.util.List;

public class ProgramSortItemsFragment extends ListFragment {

	private List<ProgramItem> itemList = new ArrayList<ProgramItem>();
	TextView siteTitle;
	Button backBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		try {
			ProgramActivity progAct = (ProgramActivity) getActivity();
			progAct.getRefresh().setVisibility(View.GONE);
			itemList = progAct.getProgramList();
			// Radio options other than type, area or date leave the sort type as an empty string.
			String sortType = "";
			if (progAct.getRadioClicked().equals("type"))
			{
				sortType = "type";
			}
			else if (progAct.getRadioClicked().equals("area"))
			{
				sortType = "area";
			}
			else if (progAct.getRadioClicked().equals("date"))
			{
				sortType = "date";
			}
			ProgramParser progP = new ProgramParser();
			itemList = progP.getSortedEntries(itemList, sortType, progAct.getSortValue());
			LinearLayout sortBar = (LinearLayout) progAct.findViewById(R.id.sortBar);
			sortBar.setVisibility(View.GONE);
			
			// Title and back button belong to the activity layout; its onBackPressed sets them back
			// when this fragment is popped.
			siteTitle = (TextView) getActivity().findViewById(R.id.siteDetailTitle1);
			siteTitle.setText(progAct.getSortValue());
			backBtn = (Button) getActivity().findViewById(R.id.back_btn);
			backBtn.setText(R.string.back);
		} catch (Exception e) {
			// The adapter below is still set after a failure, using itemList as it stood: the
			// empty initial list if the cast or the list read failed, or the full unsorted list if
			// sorting failed.
			e.printStackTrace();
		}

		setListAdapter(new ProgramDateSortedAdapter(getActivity(), itemList));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getListView().setTextFilterEnabled(true);
		getListView().setBackgroundColor(Color.parseColor("#E0DFDA"));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		ProgramItem selObj = (ProgramItem) getListAdapter().getItem(position);
		Intent intent = new Intent(getActivity(),
				ProgramDetailActivity.class);
		// The whole ProgramItem travels as an extra, so it has to be Serializable or Parcelable
		// for this putExtra overload.
		intent.putExtra("ListObject", selObj);
		startActivity(intent);
	}
}
