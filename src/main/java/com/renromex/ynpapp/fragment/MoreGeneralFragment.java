/*
 * Grouped list backed by a JSON asset in which each top-level key names one item. onCreate builds
 * the list with readGroupedItems, keeps it in itemList and gives it to GeneralListAdapter. A tap
 * sends the item at that position to the detail activity in the "ListObject" extra. The asset and
 * the detail screen come from the constructor, so subclasses reuse the whole flow with another
 * file.
 */
package com.renromex.ynpapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.renromex.ynpapp.GeneralDetailActivity;
import com.renromex.ynpapp.R;
import com.renromex.ynpapp.adapters.GeneralListAdapter;
import com.renromex.ynpapp.jsonparser.SingleGeneralItemParser;
import com.renromex.ynpapp.model.GeneralItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grouped list of the general information topics, one per array of generalinfo.json; a tap opens
 * the topic in its detail screen.
 */
public class MoreGeneralFragment extends ListFragment
{
	private final String assetName;
	private final Class<?> detailActivity;
	List<GeneralItem> itemList = new ArrayList<GeneralItem>();

	/**
	 * Public no-argument constructor, the form the framework uses to recreate a fragment; it
	 * selects generalinfo.json and GeneralDetailActivity.
	 */
	public MoreGeneralFragment()
	{
		this("jsondata/generalinfo.json", GeneralDetailActivity.class);
	}

	protected MoreGeneralFragment(String assetName, Class<?> detailActivity)
	{
		this.assetName = assetName;
		this.detailActivity = detailActivity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		itemList = readGroupedItems(getActivity(), assetName);
		setListAdapter(new GeneralListAdapter(getActivity(), itemList));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		getListView().setDivider(null);
		getListView().setBackgroundResource(R.drawable.bgpattern);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		Intent intent = new Intent(getActivity(), detailActivity);
		// Position indexes itemList directly, which lines up because the adapter was built from
		// this same list in this order.
		intent.putExtra("ListObject", itemList.get(position));
		startActivity(intent);
	}

	/**
	 * Reads one item per named array of a jsondata asset, in file order, as one group: the first
	 * is its top, the last its bottom. The array's name also names the item's logo.
	 */
	static List<GeneralItem> readGroupedItems(Context context, String assetName)
	{
		List<GeneralItem> items = new ArrayList<GeneralItem>();
		try
		{
			InputStream is = context.getAssets().open(assetName);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			String bufferString = new String(buffer);
			SingleGeneralItemParser gp = new SingleGeneralItemParser();
			Iterator<String> names = new JSONObject(bufferString).keys();
			while (names.hasNext())
			{
				String name = names.next();
				// For each key, SingleGeneralItemParser is handed the full string again, so the
				// document is parsed once here plus once per key.
				GeneralItem item = gp.readJSONData(bufferString, name);
				item.setHeader("");
				item.setLogo(name + ".png");
				// Flags are set before the add, so items.isEmpty() picks the first item and
				// names.hasNext() tells whether another follows. Three keys give top, middle,
				// bottom; a single key gets only the top flag.
				item.setIs_header(items.isEmpty());
				item.setIs_middle(!items.isEmpty() && names.hasNext());
				item.setIs_bottom(!items.isEmpty() && !names.hasNext());
				items.add(item);
			}
		}
		catch (IOException e)
		{
			// After a read or parse error, the items built so far are still returned, so the list
			// can be partial or empty.
			e.printStackTrace();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return items;
	}
}
