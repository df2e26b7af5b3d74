/*
 * Shows a fixed menu of eight sections, each a title with a thumbnail image name, through
 * SitesListAdapter. A tap calls the matching navigation method of the hosting MoreActivity. The
 * titles tie the two halves together: onCreate sets them and onListItemClick picks the destination
 * by comparing the tapped item's title, so a title must be changed in both places at once.
 */
package com.renromex.ynpapp.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.renromex.ynpapp.MoreActivity;
import com.renromex.ynpapp.adapters.SitesListAdapter;
import com.renromex.ynpapp.model.ListItemObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles processing logic for the "More" Section of the application
 * 
 */
public class MoreFragment extends ListFragment 
{			
	
	List<ListItemObj> itemList = new ArrayList<ListItemObj>();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//Create list items to show the corrrect labels and images... 
		try
		{
			// Thumbnail names end in .png; SitesListAdapter strips that suffix and looks up a
			// drawable of the remaining name, so each name has to match a drawable resource for
			// its icon to appear.
			ListItemObj item = new ListItemObj();
			item.setTitle("General Information");
			item.setImg_thumb("icon_more_info_2x.png");
			itemList.add(item);

			// A new object is made for each entry because the list holds references; reusing one
			// object would make every row show the last title and image.
			item = new ListItemObj();
			item.setTitle("Itineraries");
			item.setImg_thumb("icon_more_itin_2x.png");
			itemList.add(item);

			item = new ListItemObj();
			item.setTitle("Picture Postcards");
			item.setImg_thumb("icon_more_phot_2x.png");
			itemList.add(item);

			item = new ListItemObj();
			item.setTitle("Hiking & Activities");
			item.setImg_thumb("icon_more_acti_2x.png");
			itemList.add(item);

			item = new ListItemObj();
			item.setTitle("News & Weather");
			item.setImg_thumb("icon_more_news_2x.png");
			itemList.add(item);

			item = new ListItemObj();
			item.setTitle("Services Outside Yosemite");
			item.setImg_thumb("icon_more_area_2x.png");
			itemList.add(item);
			
			item = new ListItemObj();
			item.setTitle("Park Partners");
			item.setImg_thumb("icon_more_part_2x.png");
			itemList.add(item);
			
			item = new ListItemObj();
			item.setTitle("Contact Yosemite National Park");
			item.setImg_thumb("icon_more_cont_2x.png");
			itemList.add(item);
		}	
		catch(Exception e)
		{
			e.printStackTrace();
		}	

		// The list order set above is the on-screen order, top to bottom.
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
		//Change the subfragments based on what cell was selected . . . 
		MoreActivity moreAct = (MoreActivity) getActivity();
		
		// The cast assumes this fragment is hosted by MoreActivity. itemList is indexed directly;
		// this lines up with the rows because the adapter was built over this same list and no
		// filtering is applied here. A title with no matching branch does nothing.
		if(itemList.get(position).getTitle().equals("General Information"))
		{
			moreAct.gotoGeneralFragment();
		}
		else if(itemList.get(position).getTitle().equals("Itineraries"))
		{
			moreAct.gotoItineraryActivity();
		}
		else if(itemList.get(position).getTitle().equals("Picture Postcards"))
		{
			moreAct.gotoPostcardActivity();
		}
		else if(itemList.get(position).getTitle().equals("Hiking & Activities"))
		{
			moreAct.gotoHikeActivities();
		}
		else if(itemList.get(position).getTitle().equals("News & Weather"))
		{
			moreAct.gotoTwitterFragment();
		}
		else if(itemList.get(position).getTitle().equals("Services Outside Yosemite"))
		{
			moreAct.gotoServiceOutside();
		}
		else if(itemList.get(position).getTitle().equals("Anniversary Activities"))
		{
			moreAct.gotoAnniversaryActivities();
		}
		else if(itemList.get(position).getTitle().equals("Park Partners"))
		{
			moreAct.gotoPartners();
		}
		else if(itemList.get(position).getTitle().equals("Contact Yosemite National Park"))
		{
			moreAct.gotoContactYosemite();
		}
	}
	
}
