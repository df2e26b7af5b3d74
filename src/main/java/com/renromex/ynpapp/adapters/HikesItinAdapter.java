/*
 * Lists the hikes in the user's itinerary and lets them be picked and removed. showCheckboxes and
 * hideCheckboxes switch rows between a checkbox mode and an arrow mode. The row checkbox listener,
 * selectAll and unSelectAll fill itemSelected with hike titles. deleteListItems drops every hike
 * whose title is selected, rewrites itin_hikes.json and clears the selection. The context must be
 * a MyItineraryActivity, because the listener and the deletion cast it to reach its select-all
 * checkbox.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.renromex.ynpapp.MyItineraryActivity;
import com.renromex.ynpapp.R;
import com.renromex.ynpapp.model.HikeItem;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HikesItinAdapter extends ArrayAdapter<HikeItem> {
  private final Context context;
  private final Typeface font;
  private final Typeface romanFont;
  private boolean show_checkbox= false;
  /**
   * Keys and values are both the hike title, so the map works as a set. Two hikes with the same
   * title are selected and deleted together.
   */
  private HashMap<String, String> itemSelected = new HashMap<String, String>();
  public List<HikeItem> itemList;
  private List<HikeItem> filteredItems;



  public HikesItinAdapter(Context context, List<HikeItem> values) {
    super(context, R.layout.hike_iti_list_layout, values);
    this.context = context;
    font = Typeface.createFromAsset(context.getAssets(), "fonts/frutigerltstdbold.ttf");
    romanFont = Typeface.createFromAsset(context.getAssets(), "fonts/FrutigerLTStd-Roman.ttf");
    itemList = values;
    filteredItems = values;
  }

  @Override
  public HikeItem getItem(int position) {
    return filteredItems.get(position);
  }

  @Override
  public int getCount() {
	    return filteredItems.size();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View rowView = convertView;
    if (rowView == null) {
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      rowView = inflater.inflate(R.layout.hike_iti_list_layout, null);
      // configure view holder
      ViewHolder viewHolder = new ViewHolder();
      viewHolder.header= (TextView) rowView.findViewById(R.id.headerText);
      viewHolder.title = (TextView) rowView.findViewById(R.id.hike_title);
      viewHolder.distance = (TextView) rowView.findViewById(R.id.distance);
      viewHolder.difficulty = (TextView) rowView.findViewById(R.id.difficulty);
      viewHolder.chkBox=  (CheckBox)rowView.findViewById(R.id.chkbox);
      // One shared listener serves every row and identifies the hike by the row's title text, not
      // by position.
      viewHolder.chkBox.setOnClickListener(chckBoxListener);
      rowView.setTag(viewHolder);
    }

    // fill data
    HikeItem intinObj = filteredItems.get(position);
    ViewHolder holder = (ViewHolder) rowView.getTag();
    holder.title.setText(intinObj.getTitle());
    holder.title.setTypeface(font);
    holder.distance.setText(intinObj.getShort_dist());
    holder.distance.setTypeface(romanFont);
    holder.difficulty.setText(intinObj.getShort_difficulty());
    holder.difficulty.setTypeface(romanFont);
    if(show_checkbox){
        // In checkbox mode the arrow icon is removed from the distance text.
        holder.distance.setCompoundDrawables(null, null, null, null);
        holder.chkBox.setVisibility(View.VISIBLE);
        // The box is cleared and then checked only for selected titles, because a recycled row
        // still holds the checked state of its previous hike.
        holder.chkBox.setChecked(false);
        if(itemSelected.containsKey(intinObj.getTitle())){
            holder.chkBox.setChecked(true);
        }
    }
    else{
        holder.chkBox.setVisibility(View.GONE);
        // Outside checkbox mode the arrow is drawn to the right of the distance text at its
        // intrinsic size.
        Drawable myIcon = getContext().getResources().getDrawable( R.drawable.gradient_arrow_selected);
        holder.distance.setCompoundDrawablesWithIntrinsicBounds(null, null, myIcon, null);
    }

    return rowView;
  }

  public void showCheckboxes(){
    show_checkbox= true;
    notifyDataSetChanged();
  }

  public void hideCheckboxes(){
    show_checkbox = false;
    notifyDataSetChanged();
    // The selection is discarded on leaving checkbox mode, so showing the boxes again starts with
    // nothing checked.
    itemSelected = new HashMap<String,String>();

  }

  public void deleteListItems(){
    // With an empty selection nothing happens: no list change, no file write and no toast.
    if(!itemSelected.isEmpty()){
      // The count is taken before the selection is cleared. For example, 3 selected titles out of
      // 5 hikes leave 2 hikes, and the toast reads "3 items deleted."
      int deletedCount = itemSelected.size();
      List <HikeItem> finalList = new ArrayList<HikeItem>();
      List <HikeItem> origList = itemList;

     for(HikeItem item: origList) {
          if(!itemSelected.containsKey(item.getTitle())){
              finalList.add(item);
          }
      }

      //Update values
      filteredItems = finalList;
      itemList = finalList;
      itemSelected = new HashMap<String, String>();
      notifyDataSetChanged();

      MyItineraryActivity act= (MyItineraryActivity) context;
      CheckBox selcAll = act.getSelcAll();
      selcAll.setChecked(false);
      
      //Update the gson file to store final array
    	try{
    		// The file holds one JSON object whose "hike" key holds the kept hikes, serialized by
    		// Gson and written over the earlier file in private app storage.
    		HashMap<String, Object> array = new HashMap<String, Object>();
    		array.put("hike", finalList);
    		
            Gson gs = new Gson();
            String gsonString = gs.toJson(array);
    	
            FileOutputStream fos = getContext().openFileOutput("itin_hikes.json", Context.MODE_PRIVATE);
            try {
                fos.write(gsonString.getBytes());
            } finally {
                fos.close();
            }
            Toast toast = Toast.makeText(getContext(), deletedCount+" items deleted.", Toast.LENGTH_SHORT);
            toast.show();
    	}
    	catch(IOException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "The deletion could not be saved.", Toast.LENGTH_SHORT).show();
    	}
    }
  }

  public void selectAll(){
      // Rebuilds the selection from every hike in itemList. Rows show the checks once they are
      // redrawn.
      itemSelected = new HashMap<String, String>();
      List <HikeItem> origList = itemList;
      for(HikeItem item: origList) {
            itemSelected.put(item.getTitle(), item.getTitle());
      }
      notifyDataSetChanged();
  }

  public void unSelectAll(){
      itemSelected = new HashMap<String, String>();
      notifyDataSetChanged();
  }

  //Check box listener
  public View.OnClickListener chckBoxListener = new View.OnClickListener() {
      public void onClick(View v) {
               // Perform action on clicks
              CheckBox cbox= (CheckBox)v;
              LinearLayout ll_parent = (LinearLayout)v.getParent();
              // Walks up two parents from the box to reach the row, which relies on the layout
              // nesting the box in a LinearLayout inside a LinearLayout row.
              LinearLayout row= (LinearLayout)ll_parent.getParent();
              TextView tv_hikeName =(TextView) row.findViewById(R.id.hike_title);
              
              if(cbox.isChecked()){
                  if(!itemSelected.containsKey(tv_hikeName.getText())){
                      itemSelected.put(tv_hikeName.getText()+"", tv_hikeName.getText()+"");
                  }
              }
              else{
                  // Unchecking any one hike also unchecks the activity's select-all box, since not
                  // every hike is then selected.
                  itemSelected.remove(tv_hikeName.getText());
                  MyItineraryActivity act= (MyItineraryActivity) context;
                  CheckBox selcAll = act.getSelcAll();
                  selcAll.setChecked(false);
              }
      }
  };



  static class ViewHolder {
    public TextView title;
    public TextView difficulty;
    public TextView distance;
    public TextView header;
    public CheckBox chkBox;
  }
}
