/*
 * Shows hikes grouped by area. Each row has the title in a bold face, the short distance and
 * difficulty in a roman face, and an area heading that appears only on rows flagged as the first
 * of their area. getItem and getView read filteredItems, while the row count comes from
 * ArrayAdapter's list passed to the constructor. Both start as the same list and must stay the
 * same length for positions to line up. Views are recycled through a ViewHolder kept in the row
 * tag.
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
import com.renromex.ynpapp.model.HikeItem;

import java.util.List;

public class HikeListAdapter extends ArrayAdapter<HikeItem> {
  private final Context context;
  private final Typeface font;
  private final Typeface romanFont;
  private List<HikeItem> filteredItems;
  @Override
  public HikeItem getItem(int position) {
    return filteredItems.get(position);
  }


  public HikeListAdapter(Context context, List<HikeItem> values) {
    super(context, R.layout.hike_section_list_layout, values);
    this.context = context;
    font = Typeface.createFromAsset(context.getAssets(), "fonts/frutigerltstdbold.ttf");
    // Two faces are loaded once per adapter: the bold one for title and heading, the roman one for
    // distance and difficulty.
    romanFont = Typeface.createFromAsset(context.getAssets(), "fonts/FrutigerLTStd-Roman.ttf");
    filteredItems = values;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View rowView = convertView;
    if (rowView == null) {
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      rowView = inflater.inflate(R.layout.hike_section_list_layout, null);
      // configure view holder
      ViewHolder viewHolder = new ViewHolder();
      viewHolder.header= (TextView) rowView.findViewById(R.id.headerText);
      viewHolder.title = (TextView) rowView.findViewById(R.id.hike_title);
      viewHolder.distance = (TextView) rowView.findViewById(R.id.distance);
      viewHolder.difficulty = (TextView) rowView.findViewById(R.id.difficulty);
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
    // The heading text is set on every row, shown, then hidden again for non-header rows. That way
    // a recycled row never keeps the heading visibility of the hike it showed before.
    holder.header.setText(intinObj.getArea());
    holder.header.setTypeface(font);
    holder.header.setVisibility(View.VISIBLE);
    if(!intinObj.isIs_header()){
        holder.header.setVisibility(View.GONE);
    }

    return rowView;
  }

  static class ViewHolder {
    public TextView title;
    public TextView difficulty;
    public TextView distance;
    public TextView header;
  }
}
