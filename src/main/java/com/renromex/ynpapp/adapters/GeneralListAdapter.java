/*
 * Binds GeneralItem rows into grouped cards. Each row shows its title in a bold asset font, and
 * the item's header and bottom flags choose a top, bottom or middle gradient background, so rows
 * that follow one another read as one rounded group. getItem, getCount and getView all read
 * filteredItems, which the constructor points at the same list as itemList, so code that swaps
 * filteredItems changes what the list shows. Rows are recycled through a ViewHolder kept in each
 * row's tag.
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
import com.renromex.ynpapp.model.GeneralItem;

import java.util.List;

public class GeneralListAdapter extends ArrayAdapter<GeneralItem> {
  private final Context context;
  private final Typeface font;
  public List<GeneralItem> itemList;
  public List<GeneralItem> filteredItems;
  @Override
  public GeneralItem getItem(int position) {
    return filteredItems.get(position);
  }

  public int getCount() {
    return filteredItems.size();
  }

  public GeneralListAdapter(Context context, List<GeneralItem> values) {
    super(context, R.layout.more_grouped_list_layout, values);
    this.context = context;
    // The typeface is created once per adapter and reused by every row. Typeface.createFromAsset
    // throws if the font asset is absent.
    font = Typeface.createFromAsset(context.getAssets(), "fonts/frutigerltstdbold.ttf");
    itemList = values;
    filteredItems = values;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View rowView = convertView;
    if (rowView == null) {
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      rowView = inflater.inflate(R.layout.more_grouped_list_layout, null);
      // configure view holder
      ViewHolder viewHolder = new ViewHolder();
      viewHolder.header= (TextView) rowView.findViewById(R.id.headerText);
      viewHolder.text = (TextView) rowView.findViewById(R.id.label);
      viewHolder.footer = (TextView) rowView.findViewById(R.id.bottomText);
      rowView.setTag(viewHolder);
    }

    // fill data
    GeneralItem intinObj = filteredItems.get(position);
    ViewHolder holder = (ViewHolder) rowView.getTag();
    holder.text.setText(intinObj.getTitle());
    holder.text.setTypeface(font);
    // Header and footer are hidden first because a recycled row may still show them from an
    // earlier item. Only the branches below turn them back on.
    holder.header.setVisibility(View.GONE);
    holder.footer.setVisibility(View.GONE);

    // A row flagged as both header and bottom is drawn as a header, because the else-if is then
    // never reached.
    if(intinObj.isIs_header()){
        holder.text.setBackgroundResource(R.drawable.gradient_more_grouped_top);
        holder.header.setVisibility(View.VISIBLE);
        holder.header.setText(intinObj.getHeader());
        holder.header.setTypeface(font);
        // An empty header still takes up space, so setPadding replaces its layout padding with 12
        // px on the left and 6 px at the bottom.
        if(holder.header.getText().toString().isEmpty()){
            holder.header.setPadding(12, 0, 0, 6);
        }
    }
    else if(intinObj.isIs_bottom()){
        holder.text.setBackgroundResource(R.drawable.gradient_more_grouped_bottom);
        // The footer's text is never set here, so it shows whatever the layout gives it.
        holder.footer.setVisibility(View.VISIBLE);

    }
    else{
        holder.text.setBackgroundResource(R.drawable.gradient_more_grouped_middle);
    }

    return rowView;
  }

  static class ViewHolder {
    public TextView text;
    public TextView header;
    public TextView footer;
  }
}
