/*
 * Lists programs by title only, each in a bold asset font, and reuses rows through a ViewHolder
 * kept in the view tag. getItem reads the public filteredItems, while the row count comes from
 * ArrayAdapter's list given to the constructor. Both start as the same list, so code that replaces
 * filteredItems must keep it the same length.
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
import com.renromex.ynpapp.model.ProgramItem;

import java.util.List;

public class ProgramSortAdapter extends ArrayAdapter<ProgramItem> {
    private final Context context;
    private final Typeface font;
    public List<ProgramItem> filteredItems;
    @Override
    public ProgramItem getItem(int position) {
      return filteredItems.get(position);
    }


    public ProgramSortAdapter(Context context, List<ProgramItem> values) {
      super(context, R.layout.program_sort_list_layout, values);
      this.context = context;
      // The typeface is loaded once here and applied again on each bind, because a recycled row is
      // re-styled every time it is reused.
      font = Typeface.createFromAsset(context.getAssets(), "fonts/frutigerltstdbold.ttf");
      filteredItems = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View rowView = convertView;
      if (rowView == null) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = inflater.inflate(R.layout.program_sort_list_layout, null);
        // configure view holder
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.text = (TextView) rowView.findViewById(R.id.label);
        rowView.setTag(viewHolder);
      }

      // fill data
      ProgramItem intinObj = filteredItems.get(position);
      ViewHolder holder = (ViewHolder) rowView.getTag();
      holder.text.setText(intinObj.getTitle());
      holder.text.setTypeface(font);


      return rowView;
    }

    static class ViewHolder {
      public TextView text;
    }
}
