/*
 * Shows sites with a title and a drawable thumbnail, and supports search through getFilter.
 * AppFilter leaves itemList untouched and hands a list of matches to publishResults, which points
 * filteredItems at it. getItem, getCount and getView then read only filteredItems. Rows are
 * recycled through a ViewHolder kept in the view tag.
 */
package com.renromex.ynpapp.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renromex.ynpapp.R;
import com.renromex.ynpapp.model.ListItemObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * The ArrayAdapter implements the Filterable interface
 * so that we can filter out array objects via search
 */


public class ItinListAdapter extends ArrayAdapter<ListItemObj> {
  private final Context context;
  private final Typeface font;
  private final List<ListItemObj> itemList;
  private List<ListItemObj> filteredItems;
  private Filter filter;
  View.OnTouchListener mTouchListener;

  
  @Override
  public ListItemObj getItem(int position) {
    return filteredItems.get(position);
  }

  public int getCount() {
    return filteredItems.size();
  }

  @Override
  public Filter getFilter() {
    // The filter is created on first use and reused for later searches.
    if (filter == null){
      filter = new AppFilter();
    }
    return filter;
  }

  private class AppFilter extends Filter {

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
      // Matching is a case-insensitive substring test on the title. For example, the query "fall"
      // matches "Big Fall Trail".
      String filterSeq = constraint.toString().toLowerCase();
      FilterResults result = new FilterResults();
      if (filterSeq != null && filterSeq.length() > 0) {
        List<ListItemObj> filter = new ArrayList<ListItemObj>();
        List<ListItemObj> origList = itemList;

        // Records which areas already have a match, so that the first match in each area becomes
        // its header and later ones do not. For example, matches in areas A, A, B get header flags
        // true, false, true. The flags are set on the items themselves.
        HashMap<String, Integer> areaMap= new HashMap<String, Integer>();
        for(ListItemObj site: origList) {
          if (  site.getTitle().toLowerCase().contains(filterSeq)){
            if(areaMap.containsKey(site.getArea())){
              site.setIs_header(false);
            }
            else{
              site.setIs_header(true);
              areaMap.put(site.getArea(), 0);
            }
            filter.add(site);
          }

        }
        result.count = filter.size();
        result.values = filter;
      } else {
        // add all objects
        synchronized (this) {
          // An empty query returns itemList itself, so every site is shown again.
          result.values = itemList;
          result.count = itemList.size();
        }
      }
      return result;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Runs on the UI thread after filtering, so the list swap and the notify happen together
        // before the next redraw.
        filteredItems = (List<ListItemObj>) results.values;
        notifyDataSetChanged();
    }

  }

  static class ViewHolder {
    public ImageView image;
    public TextView text;

  }

  public ItinListAdapter(Context context, List<ListItemObj> values, View.OnTouchListener listener) {
    super(context, R.layout.site_list_layout, values);
    this.context = context;
    font = Typeface.createFromAsset(context.getAssets(), "fonts/frutigerltstdbold.ttf");
    itemList = values;
    filteredItems = values;
    mTouchListener = listener;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    View rowView = convertView;
    if (rowView == null) {
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      rowView = inflater.inflate(R.layout.site_list_layout, null);
      // configure view holder
      ViewHolder viewHolder = new ViewHolder();
      viewHolder.text = (TextView) rowView.findViewById(R.id.label);
      viewHolder.image = (ImageView) rowView.findViewById(R.id.logo);
      rowView.setTag(viewHolder);
    }

    // fill data
    ListItemObj intinObj = filteredItems.get(position);
    ViewHolder holder = (ViewHolder) rowView.getTag();
    holder.text.setText(intinObj.getTitle());
    holder.text.setTypeface(font);
    String thumbnailPath;
    // An empty thumbnail path clears the image, so a recycled row drops the image of its last
    // item.
    if (!intinObj.getImg_thumb().isEmpty()){
      // The thumbnail name without its extension is used as a drawable resource name. For example,
      // "pool.jpg" becomes "pool", and "pool.png" is stripped of ".png" instead.
      thumbnailPath = intinObj.getImg_thumb().replace(".jpg", "");
      if (thumbnailPath.contains(".png")){
        thumbnailPath = intinObj.getImg_thumb().replace(".png", "");
      }
      // getIdentifier returns 0 when no drawable has that name in the app's package.
      int resID = context.getResources().getIdentifier(thumbnailPath, "drawable", context.getPackageName());
      holder.image.setImageResource(resID);
    }else{
      holder.image.setImageDrawable(null);
    }

    return rowView;
  }

}
