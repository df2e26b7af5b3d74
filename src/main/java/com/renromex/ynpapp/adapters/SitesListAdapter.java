package com.renromex.ynpapp.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renromex.ynpapp.R;
import com.renromex.ynpapp.model.ListItemObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Custom Adapter to process and display currently selected sites json list
 * 
 */
public class SitesListAdapter extends ArrayAdapter<ListItemObj> 
{

	/**
	 * Caches the row's child views in its tag so a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder
	{
		public TextView text;
		public ImageView image;
	}
	private final Context context;
	private final Typeface font;
	private final List<ListItemObj> itemList;
	/**
	 * Starts as the same list object as itemList; each filter pass then swaps in either a new list
	 * or itemList again.
	 */
	private List<ListItemObj> filteredItems;
	private Filter filter;
	
	//Overrides the default number of items in the ArrayAdapter to the number of items contained within the filteredItems list
	@Override
	public int getCount()
	{
		// Counts the filtered list, so positions passed to getItem and getView are indexes into
		// filteredItems, not into the list given to the constructor.
		return filteredItems.size();
	}
	//Overrides the default item that corresponds to given position in teh list of items within the ArrayAdapter
	@Override
	public ListItemObj getItem(int position)
	{
		return filteredItems.get(position);
	}
	
	//Overrides the default Filter for the ArrayAdapter
	@Override
	public Filter getFilter()
	{
		// Built once on first request so every filter call shares the same AppFilter.
		if(filter == null)
		{
			filter = new AppFilter();
		}
		return filter;
	}
	
	//Overrides the default constructor for the ArrayAdapter: It also instantiates Typeface for any TextViews rendered through the Adapter
	public SitesListAdapter(Context context, List<ListItemObj> values) 
	{
		super(context, R.layout.site_list_layout, values);
		this.context = context;
		this.font = Typeface.createFromAsset(context.getAssets(), "fonts/frutigerltstdbold.ttf");
		itemList = values;
		// Both fields point at the caller's list, so changes the caller makes to it show until the
		// first filter pass.
		filteredItems = values;
	}
	//Filter to access the select group of site items from SitesListAdapter
	private class AppFilter extends Filter
	{
	    @Override
	    protected FilterResults performFiltering(CharSequence constraint)
	    {
	        // The match is case-insensitive; both sides are lower-cased. A null constraint throws
	        // here, before the null check below can run.
	        String filterSeq = constraint.toString().toLowerCase();
	        FilterResults result = new FilterResults();
	        if (filterSeq != null && filterSeq.length() > 0)
	        {
	            List<ListItemObj> filter = new ArrayList<ListItemObj>();
	            List<ListItemObj> origList = itemList;
	            ListItemObj selObj;

	            // tracks which areas already have a header item
	            HashMap<String, Integer> areaMap = new HashMap<String, Integer>();

	            for (ListItemObj listObj : origList)
	            {
	                selObj = listObj;
	                // if this item has the filtering string in its title
	                // add it to the filtered list
	                if (selObj.getTitle().toLowerCase().contains(filterSeq))
	                {
	                    // The first match in each area becomes the header, as in the original
	                    // order, so headers follow the filtered list and not the full one.
	                    if (areaMap.containsKey(selObj.getArea()))
	                    {
	                        // This sets the flag on the shared item objects themselves, so it
	                        // stays set after the filter is cleared.
	                        selObj.setIs_header(false);
	                    }
	                    else
	                    {
	                        selObj.setIs_header(true);
	                        areaMap.put(selObj.getArea(), 0);
	                    }
	                    filter.add(selObj);
	                }
	            }

	            result.count = filter.size();
	            result.values = filter;
	        }
	        else
	        {
	            // An empty constraint shows the whole list again, including the header flags left
	            // by the last filter pass.
	            synchronized (this)
	            {
	                result.values = itemList;
	                result.count = itemList.size();
	            }
	        }
	        return result;

	    }

	    @SuppressWarnings("unchecked")
	    @Override
	    protected void publishResults(CharSequence constraint,
	            FilterResults results)
	    {

	        // Runs on the UI thread and swaps the list that getCount and getView read.
	        filteredItems = (List<ListItemObj>) results.values;
	        notifyDataSetChanged();
	    }
	}
	//Overrides the default getView method to allow the use of custom list_item_layout: The function provides a list item rendering mechanism based on a provided index
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View rowView = convertView;
		//Checks to see if current row can be re-used
		if(rowView==null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.site_list_layout, null);
			//instantiate a ViewHolder for recycling
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.text = (TextView) rowView.findViewById(R.id.label);
			viewHolder.image = (ImageView) rowView.findViewById(R.id.logo);
			rowView.setTag(viewHolder);
		}
		//assign the item obj at the provided position (index)
		ListItemObj siteObj = filteredItems.get(position);
		//Grab the ViewHolder from the newly inflated xml
		ViewHolder holder = (ViewHolder) rowView.getTag();
		//Grab the text view
		holder.text.setText(siteObj.getTitle());
		holder.text.setTypeface(font);	
		
		//If the item object containes an image check to see if it has a drawable Id located in the current package
		if(!siteObj.getImg_thumb().isEmpty())
		{    
	    	// A thumbnail name is looked up as a drawable resource once its extension is removed.
	    	// For example, "icon_more_info_2x.png" becomes "icon_more_info_2x".
	    	String img_tmp = siteObj.getImg_thumb();
	    	//Remove the file extenstion
	    	img_tmp = img_tmp.replace(".jpg","");
	    	//The is the extension for the drawables that were taken direct from html
	    	if(img_tmp.contains(".png"))
	    	{
	    		// The .png branch starts again from the raw name, so an earlier ".jpg" strip is
	    		// discarded.
	    		img_tmp = siteObj.getImg_thumb();
	    		img_tmp = img_tmp.replace(".png","");
	    	}
	    	//Sets the resource Id if it exists
	    	holder.image.setImageResource(context.getResources().getIdentifier(img_tmp, "drawable", context.getPackageName()));
	    	
	    }
		else
		{
			//A recycled row drops the image of the site it showed before
			holder.image.setImageDrawable(null);
		}
		//return the rendered row
		return rowView;
	}	

}
