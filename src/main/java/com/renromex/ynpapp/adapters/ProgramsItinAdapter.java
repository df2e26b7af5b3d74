/*
 * Shows itinerary programs in a list and lets the user select rows and delete them, both from the
 * list and from the saved itinerary file. getView binds each row from filteredItems and reads the
 * shared show_checkbox flag and itemSelected map. The checkbox listener, selectAll and unSelectAll
 * write that map, and deleteListItems consumes it. Checkboxes stay hidden until showCheckboxes is
 * called. The context must be a MyItineraryActivity, since the listener and deleteListItems cast
 * it to reach the select-all checkbox.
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renromex.ynpapp.MyItineraryActivity;
import com.renromex.ynpapp.R;
import com.renromex.ynpapp.model.ProgramItem;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * List adapter for itinerary programs with a selection mode; rows are matched to selections by
 * program id, so two programs sharing a title are checked and deleted one by one.
 */
public class ProgramsItinAdapter extends ArrayAdapter<ProgramItem> {
	private final Context context;
	
	private final Typeface font;
	private final Typeface romanFont;
	
	/**
	 * The full list, used by selectAll and as the source when deleting; getView and getCount read
	 * filteredItems, which starts as the same list object and is replaced together with it on
	 * delete.
	 */
	public List<ProgramItem> itemList;
	private List<ProgramItem> filteredItems;
	/**
	 * True while selection mode is on; getView shows checkboxes and drops the area arrow only in
	 * that mode.
	 */
	private boolean show_checkbox = false;
	/**
	 * Keys and values are both the program id; only the keys are read.
	 */
	private HashMap<String, String> itemSelected = new HashMap<String, String>();
	
	@Override
	  public ProgramItem getItem(int position) {
	    return this.filteredItems.get(position);
	  }
	
	/**
	 * Counting filteredItems makes the row count follow the list that deleteListItems builds, not
	 * the list handed to the superclass.
	 */
	@Override
	public int getCount() {
		return this.filteredItems.size();
	}
	
	public ProgramsItinAdapter(Context context, List<ProgramItem> values) {
		super(context, R.layout.program_itin_list_layout, values);
		this.context = context;
		// Both typefaces are loaded once per adapter and reused for every row.
		this.font = Typeface.createFromAsset(context.getAssets(), "fonts/frutigerltstdbold.ttf");
		this.romanFont = Typeface.createFromAsset(context.getAssets(), "fonts/FrutigerLTStd-Roman.ttf");
		this.itemList	= values;
		this.filteredItems = values;
	}
	
	static class ViewHolder {
		public TextView text;
		public TextView header;
		public TextView area;
		public TextView duration;
		public CheckBox chkBox;
		public ImageView accImg;
		public ImageView childImg;
		public ImageView feeImg;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// reuse views
		if (rowView == null) {
			
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.program_itin_list_layout, null);
			// configure view holder
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.text = (TextView) rowView.findViewById(R.id.prog_title);
			viewHolder.header = (TextView) rowView.findViewById(R.id.headerText);
			viewHolder.area = (TextView) rowView.findViewById(R.id.prog_area);
			viewHolder.duration = (TextView) rowView.findViewById(R.id.prog_duration);
			viewHolder.accImg = (ImageView) rowView.findViewById(R.id.prog_acc_img);
			viewHolder.childImg = (ImageView) rowView.findViewById(R.id.prog_child_img);
			viewHolder.feeImg = (ImageView) rowView.findViewById(R.id.prog_fee_img);
			
			viewHolder.chkBox = (CheckBox) rowView.findViewById(R.id.chkbox);
			// The listener is attached only when a row is first inflated; it identifies the
			// program through the checkbox tag, which is rebound below on every call.
			viewHolder.chkBox.setOnClickListener(chckBoxListener);
			
			rowView.setTag(viewHolder);
		}
		ProgramItem e = this.filteredItems.get(position);
		
		// fill data
		ViewHolder holder = (ViewHolder) rowView.getTag();
		holder.text.setText(e.getTitle());
		// Rebinding the tag each time makes a recycled checkbox report the id of the program the
		// row now shows.
		holder.chkBox.setTag(""+e.getId());
		holder.text.setTypeface(this.font);
		holder.area.setText(e.getArea());
		holder.area.setTypeface(this.romanFont);

		holder.duration.setText(e.getStartTime()+" ("+e.getDuration()+")");
		holder.duration.setTypeface(this.romanFont);
		
		//Hide them by default, then show the ones that apply to this program
		holder.accImg.setVisibility(View.GONE);
		holder.childImg.setVisibility(View.GONE);
		holder.feeImg.setVisibility(View.GONE);
		
		if(e.isAccessible()) holder.accImg.setVisibility(View.VISIBLE);
		if(e.isChildren()) holder.childImg.setVisibility(View.VISIBLE);
		
		if(e.isFee()) holder.feeImg.setVisibility(View.VISIBLE);
		
		if(this.show_checkbox){
			holder.area.setCompoundDrawables(null, null, null, null);
			holder.chkBox.setVisibility(View.VISIBLE);
			// Clearing first keeps a recycled row from carrying a tick from the program it showed
			// before; only ids in itemSelected are ticked again.
			holder.chkBox.setChecked(false);
			if(itemSelected.containsKey(""+e.getId())){
				holder.chkBox.setChecked(true);
			}
		}else{
			holder.chkBox.setVisibility(View.GONE);
			Drawable myIcon = getContext().getResources().getDrawable(R.drawable.gradient_arrow_selected);
			holder.area.setCompoundDrawablesWithIntrinsicBounds(null, null, myIcon, null);
		}
		
		holder.header.setText(e.getDate());
		holder.header.setTypeface(this.font);
		// Visibility is reset on every bind, so a recycled row that hid its header shows it again
		// when the new item is a header.
		holder.header.setVisibility(View.VISIBLE);

		if(!e.isIs_header())
			holder.header.setVisibility(View.GONE);
		
		return rowView;
	}
	
	public View.OnClickListener chckBoxListener = new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
	    	CheckBox cbox = (CheckBox) v;
	    	// getView tags each row's checkbox with its program id.
	    	String id = (String) cbox.getTag();
	    	
	    	if(cbox.isChecked()){
	    		if(!itemSelected.containsKey(id))
	    			itemSelected.put(id, id);
	    	}else{
	    		// Unticking any row means not all rows are selected, so the activity's select-all
	    		// checkbox is cleared; ticking never sets it.
	    		itemSelected.remove(id);
	    		MyItineraryActivity act = (MyItineraryActivity)context;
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
		  // In hidden mode getView does not read the selection, so replacing the map after
		  // notifying leaves no stale ticks when checkboxes are shown again.
		  this.itemSelected = new HashMap<String, String>();
	  }
	
	  /**
	   * Rebuilds the list from itemList, keeping only programs whose id is not selected, shows it,
	   * then overwrites itin_programs.json with a JSON object whose "program" key holds the
	   * remaining programs. Example: ids 1, 2, 3 with 1 and 3 selected leave only program 2, and
	   * the toast reads "2 items deleted." With nothing selected it does nothing.
	   */
	  public void deleteListItems(){
		  if(!itemSelected.isEmpty()){
			  // The count is the selection size, taken before the map is replaced below.
			  int deletedCount = itemSelected.size();
			  List<ProgramItem> finalList = new ArrayList<ProgramItem>();
			  
			  for (ProgramItem item : this.itemList) {
				  if(!this.itemSelected.containsKey(""+item.getId())){
					  finalList.add(item);
				  }
			  }
			  
			  this.filteredItems = finalList;
			  this.itemList = finalList;
			  this.itemSelected = new HashMap<String, String>();
			  
			  // The list on screen is updated before the save, so it shows the deletion even when
			  // writing the file fails and the failure toast appears.
			  this.notifyDataSetChanged();
			  
			  MyItineraryActivity act = (MyItineraryActivity)context;
	    	  act.getSelcAll().setChecked(false);
			  //Save to file
	    	  try {
	  			HashMap<String, Object> array = new HashMap<String, Object>();
	  			array.put("program", finalList);
	  			
	  			// Dates are written in the pattern ProgramsItinFragment parses them with.
	  			Gson gs = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss aa").create();
	  			String gsonString = gs.toJson(array);
	  			
	  			// MODE_PRIVATE replaces the file's previous contents rather than appending to
	  			// them.
	  			FileOutputStream fos = getContext().openFileOutput("itin_programs.json",getContext().MODE_PRIVATE);
	  			try {
	  				fos.write(gsonString.getBytes());
	  			} finally {
	  				// Closing in finally releases the file even when the write throws; the
	  				// IOException still reaches the catch below.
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
	   * Selects every program in itemList by id; programs sharing an id take one entry.
	   */
	  public void selectAll(){
		  this.itemSelected = new HashMap<String, String>();
		  
		  for (ProgramItem item : this.itemList) {
			  this.itemSelected.put(""+item.getId(), ""+item.getId());
		  }
		  this.notifyDataSetChanged();
	  }
	  
	  public void unSelectAll(){
		  this.itemSelected = new HashMap<String, String>();
		  this.notifyDataSetChanged();
	  }
}
