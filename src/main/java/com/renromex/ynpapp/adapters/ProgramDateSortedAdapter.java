/*
 * Lists programs under date headings. Each row gives the title, area, start time with duration,
 * and small icons for accessible, child-friendly and fee programs. A date heading appears only on
 * rows flagged as the first of their date. getItem and getView read the public filteredItems,
 * while the row count comes from ArrayAdapter's list passed to the constructor, so the two must
 * stay the same length. Rows are recycled through a ViewHolder kept in the view tag.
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
import com.renromex.ynpapp.model.ProgramItem;

import java.util.List;

public class ProgramDateSortedAdapter extends ArrayAdapter<ProgramItem> {
    private final Context context;
    private final Typeface font;
    private final Typeface romanFont;
    public List<ProgramItem> filteredItems;
    @Override
    public ProgramItem getItem(int position) {
      return filteredItems.get(position);
    }


    public ProgramDateSortedAdapter(Context context, List<ProgramItem> values) {
      super(context, R.layout.program_date_sort_list_layout, values);
      this.context = context;
      font = Typeface.createFromAsset(context.getAssets(), "fonts/frutigerltstdbold.ttf");
      // Both faces are loaded once per adapter: the bold one for title and date heading, the roman
      // one for area and time.
      romanFont = Typeface.createFromAsset(context.getAssets(), "fonts/FrutigerLTStd-Roman.ttf");
      filteredItems = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View rowView = convertView;
      if (rowView == null) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = inflater.inflate(R.layout.program_date_sort_list_layout, null);
        // configure view holder
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.text = (TextView) rowView.findViewById(R.id.prog_title);
        viewHolder.header= (TextView) rowView.findViewById(R.id.headerText);
        viewHolder.area = (TextView) rowView.findViewById(R.id.prog_area);
        viewHolder.duration = (TextView) rowView.findViewById(R.id.prog_duration);
        viewHolder.accImg = (ImageView)rowView.findViewById(R.id.prog_acc_img);
        viewHolder.childImg = (ImageView)rowView.findViewById(R.id.prog_child_img);
        viewHolder.feeImg= (ImageView)rowView.findViewById(R.id.prog_fee_img);
        rowView.setTag(viewHolder);
      }

      // fill data
      ProgramItem intinObj = filteredItems.get(position);
      ViewHolder holder = (ViewHolder) rowView.getTag();
      holder.text.setText(intinObj.getTitle());
      holder.text.setTypeface(font);
      holder.area.setText(intinObj.getArea());
      holder.area.setTypeface(romanFont);
      // Start time and duration are joined as "start (duration)". For example, "9:00 AM" and "1
      // hour" give "9:00 AM (1 hour)".
      holder.duration.setText(intinObj.getStartTime()+" ("+intinObj.getDuration()+")");
      holder.duration.setTypeface(romanFont);
      // All three icons are hidden first, so a recycled row drops the icons of its previous
      // program. Each flag then shows its own icon on its own, so any mix of the three can appear.
      holder.accImg.setVisibility(View.GONE);
      holder.childImg.setVisibility(View.GONE);
      holder.feeImg.setVisibility(View.GONE);

      if(intinObj.isAccessible()) {
          holder.accImg.setVisibility(View.VISIBLE);
      }
      if(intinObj.isChildren()) {
          holder.childImg.setVisibility(View.VISIBLE);
      }
      if(intinObj.isFee()) {
          holder.feeImg.setVisibility(View.VISIBLE);
      }

      holder.header.setText(intinObj.getDate());
      holder.header.setTypeface(font);
      // The date heading is shown and then hidden again for non-header rows, so every bind sets
      // its visibility explicitly instead of inheriting it from a recycled row.
      holder.header.setVisibility(View.VISIBLE);
      if(!intinObj.isIs_header()){
          holder.header.setVisibility(View.GONE);
      }

      return rowView;
    }

    static class ViewHolder {
      public TextView text;
      public TextView area;
      public TextView duration;
      public TextView header;
      public ImageView accImg;
      public ImageView feeImg;
      public ImageView childImg;
    }
}
