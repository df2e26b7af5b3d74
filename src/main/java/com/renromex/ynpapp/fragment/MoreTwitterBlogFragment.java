/*
 * Lists four external pages, a social feed, the park blogs and two weather forecasts, through
 * GeneralListAdapter, and opens the tapped one in TwitterBlogActivity. onCreate builds the entries
 * with their position flags, and onActivityCreated removes the dividers and sets the patterned
 * background. onListItemClick maps the tapped title to a page title and address, passed as the
 * Title and URL extras.
 */
package com.renromex.ynpapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.renromex.ynpapp.R;
import com.renromex.ynpapp.TwitterBlogActivity;
import com.renromex.ynpapp.adapters.GeneralListAdapter;
import com.renromex.ynpapp.model.GeneralItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Section that links to the twitter feed, blogs and weather pages
 */
public class MoreTwitterBlogFragment extends ListFragment 
{			
	
	List<GeneralItem> itemList = new ArrayList<GeneralItem>();

	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//Create list items to show the corrrect labels and images... 
		try
		{
			// The flags split the four entries into two pairs. The first entry of each pair is
			// marked header and the second bottom; no entry is marked middle.
			GeneralItem item;
			item = new GeneralItem();
			item.setTitle("Twitter Feed @YosemiteNPS");
			item.setIs_header(true);
			item.setIs_middle(false);
			item.setIs_bottom(false);
			itemList.add(item);

			item = new GeneralItem();
			item.setTitle("Yosemite Blogs");
			item.setIs_header(false);
			item.setIs_middle(false);
			item.setIs_bottom(true);
			itemList.add(item);
			
			// The second pair starts here, again as a header followed by a bottom entry.
			item = new GeneralItem();
			item.setTitle("Weather in Yosemite Valley");
			item.setIs_header(true);
			item.setIs_middle(false);
			item.setIs_bottom(false);
			itemList.add(item);

			item = new GeneralItem();
			item.setTitle("Weather in Tuolumne Meadows");
			item.setIs_header(false);
			item.setIs_middle(false);
			item.setIs_bottom(true);
			itemList.add(item);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		//Sets the GeneralListAdapter
		setListAdapter(new GeneralListAdapter(getActivity(), itemList));
	}	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);	
		//Removes the line that splits each item in the list
		getListView().setDivider(null);
		//Sets the patterned background
		getListView().setBackgroundResource(R.drawable.bgpattern);
	}
	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		// Matching is on exact title text, so these strings must equal the ones set in onCreate,
		// and a title with no branch opens nothing. itemList is indexed directly because the
		// adapter was built over this same list.
		if(itemList.get(position).getTitle().equals("Twitter Feed @YosemiteNPS"))
		{
			//Sets the web view intent parameters
			Intent intent = new Intent(getActivity(), TwitterBlogActivity.class);
			// For the first two entries the Title extra is a short name rather than the list
			// label.
			intent.putExtra("Title", "Twitter");
			intent.putExtra("URL", "https://twitter.com/YosemiteNPS");
			startActivity(intent);
		}		
		else if(itemList.get(position).getTitle().equals("Yosemite Blogs"))
		{
			//Sets the web view intent parameters
			Intent intent = new Intent(getActivity(), TwitterBlogActivity.class);
			intent.putExtra("Title", "Blog");
			intent.putExtra("URL", "http://www.nps.gov/yose/parknews/blogs.htm");
			startActivity(intent);
		}
		else if(itemList.get(position).getTitle().equals("Weather in Yosemite Valley"))
		{
			//Sets the web view intent parameters
			Intent intent = new Intent(getActivity(), TwitterBlogActivity.class);
			// Both weather entries pass their list label as the Title extra and a forecast page
			// for a fixed latitude and longitude.
			intent.putExtra("Title", "Weather in Yosemite Valley");
			intent.putExtra("URL", "http://forecast.weather.gov/MapClick.php?lat=37.74876630200049&lon=-119.58845714399968");
			startActivity(intent);
		}
		else if(itemList.get(position).getTitle().equals("Weather in Tuolumne Meadows"))
		{
			//Sets the web view intent parameters
			Intent intent = new Intent(getActivity(), TwitterBlogActivity.class);
			intent.putExtra("Title", "Weather in Tuolumne Meadows");
			intent.putExtra("URL", "http://forecast.weather.gov/MapClick.php?lat=37.877148907000446&lon=-119.37765985399972");
			startActivity(intent);
		}
		
	}
	
}
