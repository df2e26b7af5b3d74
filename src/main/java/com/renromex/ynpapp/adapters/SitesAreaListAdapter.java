/*
 * Lists sites grouped under area headers and filters them by title. getFilter hands out one
 * AppFilter, which builds the matching list on the filter's worker thread and marks the first
 * match of each area as a header. publishResults then swaps that list into filteredItems on the UI
 * thread, and getView and getCount read it. The header flags live on the items themselves, shared
 * with itemList, so every filter pass recomputes them.
 */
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

public class SitesAreaListAdapter extends ArrayAdapter<ListItemObj> {
	private final Context context;
	private final Typeface font;
	public List<ListItemObj> itemList;
	
	private List<ListItemObj> filteredItems;
	/**
	 * Created lazily by getFilter and reused for every later query.
	 */
	private Filter filter;
	@Override
	public ListItemObj getItem(int position) {
	    return this.filteredItems.get(position);
	}
	@Override
	public int getCount() {
		return this.filteredItems.size();
	}
	
	@Override
	public Filter getFilter() {
		if (this.filter == null)
			this.filter = new AppFilter();
		return this.filter;
	}
	
	public SitesAreaListAdapter(Context context, List<ListItemObj> values) {
		super(context, R.layout.site_section_list_layout, values);
		this.context = context;
		this.font = Typeface.createFromAsset(context.getAssets(), "fonts/frutigerltstdbold.ttf");
		this.itemList = values;
		this.filteredItems = values;
		
	}
	
	static class ViewHolder {
		public TextView text;
		public TextView header;
		public ImageView image;
	}
	
	private class AppFilter extends Filter{
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			
			// Matching ignores case because both the query and each title are lowercased, so
			// "falls" matches "Upper Falls".
			String filterSeq = constraint.toString().toLowerCase();
			FilterResults result = new FilterResults();
			
			// An empty query restores the full list, re-headed by area as the fragment first set it.
			if(filterSeq != null && filterSeq.length() > 0){
				
				List<ListItemObj> filter = new ArrayList<ListItemObj>();
				// first match of each area becomes its section header
				HashMap<String, Integer> areaMap = new HashMap<String, Integer>();
				for (ListItemObj item : itemList) {
					
					if(item.getTitle().toLowerCase().contains(filterSeq)){
						
						if(areaMap.containsKey(item.getArea())){
							// The flag is written on the shared item, so a later empty query must
							// reset it, as the branch below does.
							item.setIs_header(false);
						}else{
							item.setIs_header(true);
							areaMap.put(item.getArea(), 0);
						}
						filter.add(item);
					}
				}
				result.count = filter.size();
				result.values = filter;
			}else{
				synchronized (this) {
					HashMap<String, Integer> areaMap = new HashMap<String, Integer>();
					for (ListItemObj item : itemList) {
						// Each item is a header only if its area has not appeared earlier in
						// itemList. For example, areas North, North, South give headers on the
						// first and third items, so sections come out right only when items of one
						// area are adjacent.
						item.setIs_header(!areaMap.containsKey(item.getArea()));
						areaMap.put(item.getArea(), 0);
					}
					result.values = itemList;
					result.count = itemList.size();
				}
			}
			
			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			
			// The list from performFiltering replaces filteredItems, while itemList keeps every
			// item.
			filteredItems = (List<ListItemObj>) results.values;
			notifyDataSetChanged();
		}
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// reuse views
		if (rowView == null) {
			
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.site_section_list_layout, null);
			// configure view holder
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.header = (TextView) rowView.findViewById(R.id.headerText);
			viewHolder.text = (TextView) rowView.findViewById(R.id.label);
			viewHolder.image = (ImageView) rowView.findViewById(R.id.logo);
			rowView.setTag(viewHolder);
		}
		ListItemObj e = this.filteredItems.get(position);
		
		// fill data
		ViewHolder holder = (ViewHolder) rowView.getTag();
		holder.text.setText(e.getTitle());
		holder.text.setTypeface(this.font);
		
		String s = "android";
		System.out.println(s);
		
		// An empty thumbnail name clears a recycled row's previous image.
		if(!e.getImg_thumb().isEmpty()){
			// The remaining name is looked up as a drawable in the app's package, for example
			// "lake.jpg" becomes "lake".
			String thumbnailPath = e.getImg_thumb().replace(".jpg", "");
			holder.image.setImageResource(context.getResources().getIdentifier(thumbnailPath, "drawable", context.getPackageName()));
		}else{
			holder.image.setImageDrawable(null);
		}
		
		// The header shows the item's area and is hidden unless the item is flagged, with
		// visibility reset first for recycled rows.
		holder.header.setText(e.getArea());
		holder.header.setTypeface(this.font);
		holder.header.setVisibility(View.VISIBLE);
		
		if(!e.isIs_header())
			holder.header.setVisibility(View.GONE);
			
		
		return rowView;
	}
}
