/*
 * Shows the categories that the program list can be sorted into and opens the programs of the
 * chosen one. It relies on the hosting ProgramActivity for the program list, the sort mode, the
 * sort bar, the progress indicator, the refresh button and a running-task flag. onCreate and
 * refreshList turn the program list into category entries for ProgramSortAdapter, and a tap stores
 * the category title in the activity.
 */
package com.renromex.ynpapp.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.renromex.ynpapp.ProgramActivity;
import com.renromex.ynpapp.R;
import com.renromex.ynpapp.adapters.ProgramSortAdapter;
import com.renromex.ynpapp.jsonparser.ProgramParser;
import com.renromex.ynpapp.model.ProgramItem;

import java.util.ArrayList;
import java.util.List;

/**
 *Handles processing for sorting applied to program list
 * 
 */
public class ProgramSortFragment extends ListFragment 
{			
	
	/**
	 * Static, so the last built list is shared by every instance of this fragment.
	 */
	private static List<ProgramItem> itemList = new ArrayList<ProgramItem>();
	boolean isStatic = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ProgramActivity progAct = (ProgramActivity) getActivity();
		progAct.getSortBar().setVisibility(View.VISIBLE);
		// Refresh is offered only while the progress indicator is gone.
		if(progAct.getPd().getVisibility() == View.GONE)
			progAct.getRefresh().setVisibility(View.VISIBLE);
		try
		{		
			// Starts from the raw program list. If the sort mode matches no branch, or a later
			// step throws, the adapter shows this raw list. For example, a null mode throws at
			// equals, the exception is caught below, and the program list stays in place.
			itemList = progAct.getProgramList();
			ProgramParser progP = new ProgramParser();
			
			if(progAct.getRadioClicked().equals("type"))
				itemList = progP.getStaticTypes();
			else if(progAct.getRadioClicked().equals("area"))
				itemList = progP.getAreaEntries(itemList);
			else if(progAct.getRadioClicked().equals("date"))
				itemList = progP.getDateEntries(itemList);
			else if(progAct.getRadioClicked().equals("static"))
			{
				// Static mode builds the same fixed type list as type mode and also records
				// isStatic.
				itemList = progP.getStaticTypes();
				isStatic = true;
			}
		}	
		catch(Exception e)
		{
			e.printStackTrace();
		}	
				
		setListAdapter(new ProgramSortAdapter(getActivity(), itemList));
		
	}
	
	@Override
	public void onResume()
	{
		//Shows the refresh button only when the progress indicator is hidden
		ProgramActivity progAct = (ProgramActivity) getActivity();
		// The check runs on every resume, not only in onCreate, so the button follows the current
		// state of the progress indicator.
		if(progAct.getPd().getVisibility() == View.GONE)
		{
			progAct.getRefresh().setVisibility(View.VISIBLE);
		}
		super.onResume();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		getListView().setTextFilterEnabled(true);
	    getListView().setBackgroundColor(Color.parseColor("#E0DFDA"));
	    
	}
	//Refreshes the list
	public String refreshList()
	{
		String m = "refreshing list";
		ProgramActivity progAct = (ProgramActivity) getActivity();
		try
		{		
			// Rebuilds from the activity's current program list. Unlike onCreate there is no
			// static branch here, so static mode leaves the raw program list.
			itemList = progAct.getProgramList();
			progAct.getSortBar().setVisibility(View.VISIBLE);
			if(progAct.getPd().getVisibility() == View.GONE)
			{
				progAct.getRefresh().setVisibility(View.VISIBLE);
			}
			ProgramParser progP = new ProgramParser();
			
			if(progAct.getRadioClicked().equals("type"))
				itemList = progP.getStaticTypes();
			else if(progAct.getRadioClicked().equals("area"))
				itemList = progP.getAreaEntries(itemList);
			else if(progAct.getRadioClicked().equals("date"))
				itemList = progP.getDateEntries(itemList);
			
		}	
		catch(Exception e)
		{
			e.printStackTrace();
		}
				
		setListAdapter(new ProgramSortAdapter(getActivity(), itemList));
		// Whatever happened above, loading now counts as finished: the progress indicator is
		// hidden and refresh is shown.
		progAct.getPd().setVisibility(View.GONE);
		progAct.getRefresh().setVisibility(View.VISIBLE);
		
		return m;
	}
	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		ProgramActivity progAct = (ProgramActivity) getActivity();
		//Prevents clicking into the static categories until new program list is loaded
		//Grabs the current object at the index provided by position
		if(progAct.getProgramList() != null && !progAct.getProgramList().isEmpty() && !progAct.isAsynTaskStart())
		{
			// Taps are ignored until a non-empty program list exists and no background task is
			// running, so a category is never opened before its data arrives.
			ProgramItem selObj = (ProgramItem) getListAdapter().getItem(position);
			//updates the sort value to be saved in the progrm activity and to be used in the processing logic when building the list.
			progAct.setSortValue(selObj.getTitle());
			FragmentManager fm = progAct.getSupportFragmentManager();
	        if (fm != null) 
	        {
	            FragmentTransaction ft = fm.beginTransaction();
	            ft.replace(R.id.frameContent, new ProgramSortItemsFragment());
	            // Adding to the back stack lets Back return to this category list.
	            ft.addToBackStack(null);
	            ft.commit();
	        }
		}
		
	}
}
