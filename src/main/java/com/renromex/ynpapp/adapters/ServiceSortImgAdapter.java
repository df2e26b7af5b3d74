/*
 * Lists service items as a title with an icon, where the icon is a drawable resource found by the
 * item's image name. getView inflates rows once, caches the label and image views in a ViewHolder
 * tag and rebinds them for each position.
 */
package com.renromex.ynpapp.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renromex.ynpapp.R;
import com.renromex.ynpapp.model.ServiceItem;

import java.util.List;

public class ServiceSortImgAdapter extends ArrayAdapter<ServiceItem> {
	private final Context context;
	
	private final Typeface font;
	
	/**
	 * Read by getItem and getView; the row count is still ArrayAdapter's, taken from the same list
	 * given to the constructor.
	 */
	private List<ServiceItem> filteredItems;

	@Override
	  public ServiceItem getItem(int position) {
	    return this.filteredItems.get(position);
	  }
	
	public ServiceSortImgAdapter(Context context, List<ServiceItem> values) {
		super(context, R.layout.site_list_layout, values);
		this.context = context;
		this.font = Typeface.createFromAsset(context.getAssets(), "fonts/frutigerltstdbold.ttf");
		
		this.filteredItems = values;
	}
	

	
	static class ViewHolder {
		public TextView text;
		public ImageView image;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// reuse views
		if (rowView == null) {
			
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.site_list_layout, null);
			// configure view holder
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.text = (TextView) rowView.findViewById(R.id.label);
			viewHolder.image = (ImageView) rowView.findViewById(R.id.logo);
			
			rowView.setTag(viewHolder);
		}
		ServiceItem e = this.filteredItems.get(position);
		
		// fill data
		ViewHolder holder = (ViewHolder) rowView.getTag();
		holder.text.setText(e.getTitle());
		holder.text.setTypeface(this.font);
		
		// An empty image name clears the ImageView, so a recycled row drops an earlier icon.
		if(!e.getImage().isEmpty()){
			// The drawable is found by the file name minus ".png", for example "map.png" becomes
			// "map", looked up as a drawable in the app's own package; getIdentifier returns 0
			// when no such resource exists.
			String thumbnailPath = e.getImage().replace(".png", "");
			holder.image.setImageResource(context.getResources().getIdentifier(thumbnailPath, "drawable", context.getPackageName()));
		}else{
			holder.image.setImageDrawable(null);
		}
		
		return rowView;
	}
	
}
