/*
 * Lists service items as rows showing title, sub-area and short hours, with a section header above
 * rows flagged as headers. Each inflated row keeps its views in a ViewHolder tag, so recycled rows
 * skip the lookups and are only rebound.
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

public class ServiceAreaSortedAdapter extends ArrayAdapter<ServiceItem> {
	private final Context context;
	
	private final Typeface font;
	private final Typeface romanFont;
	
	/**
	 * getItem and getView read this list; getCount is not overridden, so the row count comes from
	 * ArrayAdapter's own list, which is the same list object passed to the constructor.
	 */
	public List<ServiceItem> filteredItems;

	@Override
	  public ServiceItem getItem(int position) {
	    return this.filteredItems.get(position);
	  }
	
	public ServiceAreaSortedAdapter(Context context, List<ServiceItem> values) {
		super(context, R.layout.service_area_sort_list_layout, values);
		this.context = context;
		this.font = Typeface.createFromAsset(context.getAssets(), "fonts/frutigerltstdbold.ttf");
		this.romanFont = Typeface.createFromAsset(context.getAssets(), "fonts/FrutigerLTStd-Roman.ttf");
		
		this.filteredItems = values;
	}
	

	
	static class ViewHolder {
		public TextView text;
		public TextView header;
		public TextView area;
		public TextView duration;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// reuse views
		if (rowView == null) {
			
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.service_area_sort_list_layout, null);
			// configure view holder
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.text = (TextView) rowView.findViewById(R.id.serv_title);
			viewHolder.header = (TextView) rowView.findViewById(R.id.headerText);
			viewHolder.area = (TextView) rowView.findViewById(R.id.serv_area);
			viewHolder.duration = (TextView) rowView.findViewById(R.id.serv_duration);
			rowView.setTag(viewHolder);
		}
		ServiceItem e = this.filteredItems.get(position);
		
		// fill data
		ViewHolder holder = (ViewHolder) rowView.getTag();
		holder.text.setText(e.getTitle());
		holder.text.setTypeface(this.font);
		
		holder.area.setText(e.getSubArea());
		holder.area.setTypeface(this.romanFont);
		
		holder.duration.setText(e.getShortHours());
		holder.duration.setTypeface(this.romanFont);
		
		// Concatenating with an empty string turns whatever getHeaderText returns into text for
		// setText.
		holder.header.setText(""+e.getHeaderText());
		holder.header.setTypeface(this.font);
		// The header is made visible on every bind and hidden again unless the item is a header,
		// so a recycled row never keeps the visibility of the item it showed before.
		holder.header.setVisibility(View.VISIBLE);

		if(!e.isIs_header())
			holder.header.setVisibility(View.GONE);
			
		
		return rowView;
	}
	
}
