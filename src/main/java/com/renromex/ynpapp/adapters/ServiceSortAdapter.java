/*
 * Lists service items showing only each title in the bold typeface, using the sort list row
 * layout. getView inflates a row once, keeps its label in a ViewHolder tag and rebinds that label
 * for each position it is reused at.
 */
package com.renromex.ynpapp.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renromex.ynpapp.R;
import com.renromex.ynpapp.model.ServiceItem;

import java.util.List;

public class ServiceSortAdapter extends ArrayAdapter<ServiceItem> {
	private final Context context;
	
	private final Typeface font;
	
	/**
	 * getItem and getView read this list, while getCount is inherited and counts ArrayAdapter's
	 * own list, which is the same list object at construction.
	 */
	public List<ServiceItem> filteredItems;

	@Override
	  public ServiceItem getItem(int position) {
	    return this.filteredItems.get(position);
	  }
	
	public ServiceSortAdapter(Context context, List<ServiceItem> values) {
		super(context, R.layout.program_sort_list_layout, values);
		this.context = context;
		this.font = Typeface.createFromAsset(context.getAssets(), "fonts/frutigerltstdbold.ttf");
		
		this.filteredItems = values;
	}
	

	
	static class ViewHolder {
		public TextView text;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// reuse views
		if (rowView == null) {
			
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.program_sort_list_layout, null);
			// configure view holder
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.text = (TextView) rowView.findViewById(R.id.label);
			
			rowView.setTag(viewHolder);
		}
		ServiceItem e = this.filteredItems.get(position);
		
		// fill data
		ViewHolder holder = (ViewHolder) rowView.getTag();
		holder.text.setText(e.getTitle());
		holder.text.setTypeface(this.font);
			
		return rowView;
	}
	
}
