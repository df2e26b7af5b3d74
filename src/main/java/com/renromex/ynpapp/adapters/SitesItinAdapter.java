/*
 * Shows the itinerary's saved sites with thumbnails and a selection mode for deleting them.
 * Selection is keyed by site title: the checkbox listener, selectAll and unSelectAll fill or clear
 * itemSelected, and getView ticks rows whose title is in it. deleteListItems removes the matching
 * sites, redraws and rewrites itin_sites.json. The context must be a MyItineraryActivity, because
 * unticking and deleting clear its select-all checkbox.
 */
package com.renromex.ynpapp.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.renromex.ynpapp.MyItineraryActivity;
import com.renromex.ynpapp.R;
import com.renromex.ynpapp.model.ListItemObj;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SitesItinAdapter extends ArrayAdapter<ListItemObj> {
	private final Context context;
	
	private final Typeface font;
	public List<ListItemObj> itemList;
	private List<ListItemObj> filteredItems;
	
	/**
	 * Keys and values are both site titles, so sites sharing a title are ticked, unticked and
	 * deleted together.
	 */
	private HashMap<String, String> itemSelected = new HashMap<String, String>();

	/**
	 * Set by showCheckboxes and hideCheckboxes; getView shows the checkboxes and drops the title
	 * arrow only while it is true.
	 */
	private boolean show_checkbox = false;
	
	public SitesItinAdapter(Context context, List<ListItemObj> values) {
		super(context, R.layout.site_itin_list_layout, values);
		this.context = context;
		this.font = Typeface.createFromAsset(context.getAssets(), "fonts/frutigerltstdbold.ttf");
		this.itemList	= values;
		this.filteredItems = values;
	}
	@Override
	  public ListItemObj getItem(int position) {
	    return this.filteredItems.get(position);
	 }
	
	@Override
	public int getCount() {
		return this.filteredItems.size();
	}
	
	static class ViewHolder {
		public TextView text;
		public CheckBox chkBox;
		public ImageView image;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// reuse views
		if (rowView == null) {
			
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.site_itin_list_layout, null);
			// configure view holder
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.text = (TextView) rowView.findViewById(R.id.label);
			viewHolder.image = (ImageView) rowView.findViewById(R.id.logo);
			viewHolder.chkBox = (CheckBox) rowView.findViewById(R.id.chkbox);
			// The listener uses no tag; it reads the title from the row's label view when clicked.
			viewHolder.chkBox.setOnClickListener(chckBoxListener);
			
			rowView.setTag(viewHolder);
		}
		ListItemObj e = this.filteredItems.get(position);
		
		// fill data
		ViewHolder holder = (ViewHolder) rowView.getTag();
		holder.text.setText(e.getTitle());
		holder.text.setTypeface(this.font);
		
		if(this.show_checkbox){
			holder.text.setCompoundDrawables(null, null, null, null);
			holder.chkBox.setVisibility(View.VISIBLE);
			// Cleared first so a recycled row does not keep the tick of the site it showed before.
			holder.chkBox.setChecked(false);
			if(itemSelected.containsKey(e.getTitle())){
				holder.chkBox.setChecked(true);
			}
		}else{
			holder.chkBox.setVisibility(View.GONE);
			Drawable myIcon = getContext().getResources().getDrawable(R.drawable.gradient_arrow_selected);
			holder.text.setCompoundDrawablesWithIntrinsicBounds( null, null, myIcon, null);
		}
		
		if(!e.getImg_thumb().isEmpty()){
			
			// Both extensions are accepted. "falls.jpg" becomes "falls" here, while "geyser.png"
			// keeps its name until the check below strips ".png" from the original name, giving
			// "geyser".
			String thumbnailPath = e.getImg_thumb().replace(".jpg", "");
			
			if(thumbnailPath.contains(".png")){
				thumbnailPath = e.getImg_thumb().replace(".png", "");
			}
			holder.image.setImageResource(context.getResources().getIdentifier(thumbnailPath, "drawable", context.getPackageName()));
		}else{
			// A recycled row drops the previous site's thumbnail
			holder.image.setImageDrawable(null);
		}
			
		
		return rowView;
	}
	
	
	public View.OnClickListener chckBoxListener = new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
	    	CheckBox cbox = (CheckBox) v;
	    	// The checkbox's direct parent must be a LinearLayout holding the label view, since
	    	// the title shown there is the selection key.
	    	LinearLayout parent = (LinearLayout) v.getParent();
	    	TextView title = (TextView) parent.findViewById(R.id.label);
	    	
	    	if(cbox.isChecked()){
	    		if(!itemSelected.containsKey(title.getText()))
	    			itemSelected.put(""+title.getText(), ""+title.getText());
	    	}else{
	    		itemSelected.remove(title.getText());
	    		MyItineraryActivity act = (MyItineraryActivity)context;
	    		// Unticking any site means not all are selected, so the activity's select-all box
	    		// is cleared.
	    		act.getSelcAll().setChecked(false);
	    	}
	    }
	  };
	  
	  public void showCheckboxes(){
		this.show_checkbox = true;
		this.notifyDataSetChanged();
	  }
	  
	  public void hideCheckboxes(){
		  this.show_checkbox = false;
		  this.notifyDataSetChanged();
		  this.itemSelected = new HashMap<String, String>();
	  }
	
	  /**
	   * Keeps only sites whose title is not selected, shows the result, then overwrites
	   * itin_sites.json with a JSON object whose "site" key holds the remaining sites. Example:
	   * titles A, B, B with B selected leave only A, and the toast says "1 items deleted." because
	   * it counts selected titles, not removed rows. Nothing happens when no title is selected.
	   */
	  public void deleteListItems(){
		  if(!itemSelected.isEmpty()){
			  int deletedCount = itemSelected.size();
			  
			  List<ListItemObj> finalList = new ArrayList<ListItemObj>();
			  
			  for (ListItemObj item : this.itemList) {
				  if(!this.itemSelected.containsKey(item.getTitle())){
					  finalList.add(item);
				  }
			  }
			  
			  this.filteredItems = finalList;
			  this.itemList = finalList;
			  this.itemSelected = new HashMap<String, String>();
			  
			  // The list is redrawn before the save, so it shows the deletion even if the file
			  // write fails.
			  this.notifyDataSetChanged();
			  
			  MyItineraryActivity act = (MyItineraryActivity)context;
	    	  act.getSelcAll().setChecked(false);
	    	  //Save to file
	    	  try {
	  			HashMap<String, Object> array = new HashMap<String, Object>();
	  			array.put("site", finalList);
	  			
	  			// Plain Gson with default settings, unlike the program list, which sets a date
	  			// format.
	  			Gson gs = new Gson();
	  			String gsonString = gs.toJson(array);
	  			
	  			// MODE_PRIVATE replaces the existing file contents.
	  			FileOutputStream fos = getContext().openFileOutput("itin_sites.json",getContext().MODE_PRIVATE);
	  			try {
	  				fos.write(gsonString.getBytes());
	  			} finally {
	  				fos.close();
	  			}
	  			Toast.makeText(getContext(), deletedCount+" items deleted.", Toast.LENGTH_SHORT).show();
	  			
	  		} catch (IOException e) {
	  			e.printStackTrace();
	  			Toast.makeText(getContext(), "The deletion could not be saved.", Toast.LENGTH_SHORT).show();
	  		}
		  }
	  }
	  
	  /**
	   * Selects every site in itemList by title; duplicate titles share one entry.
	   */
	  public void selectAll(){
		  this.itemSelected = new HashMap<String, String>();
		  
		  for (ListItemObj item : this.itemList) {
			  this.itemSelected.put(item.getTitle(), item.getTitle());
		  }
		  this.notifyDataSetChanged();
	  }
	  
	  public void unSelectAll(){
		  this.itemSelected = new HashMap<String, String>();
		  this.notifyDataSetChanged();
	  }
}
