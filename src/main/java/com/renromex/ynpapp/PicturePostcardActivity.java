/*
 * Builds a list of sites from the bundled sites.json asset and turns a tapped row into a share
 * intent. onCreate styles the header and back button with the bundled font, then reads the whole
 * asset into one string. StaticParser turns that string into a list, which goes to
 * SitesListAdapter. The row click listener passes the tapped ListItemObj to sendPostcard, which
 * points EXTRA_STREAM at a drawable resource URI built from the item's image name.
 */
package com.renromex.ynpapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renromex.ynpapp.adapters.SitesListAdapter;
import com.renromex.ynpapp.jsonparser.StaticParser;
import com.renromex.ynpapp.model.ListItemObj;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the park's site pictures; a tap sends the picture as a postcard through the share chooser.
 */
public class PicturePostcardActivity extends Activity {

	/**
	 * Starts empty, so the adapter still gets a list if opening or reading the asset throws
	 * IOException; a successful parse replaces it.
	 */
	List<ListItemObj> itemList = new ArrayList<ListItemObj>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, so the title bar is dropped here
		// on API 10 and below, while newer devices hide the action bar after the layout is set.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.activity_picture_postcard);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().hide();
		}

		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/frutigerltstdbold.ttf");
		TextView title = (TextView) findViewById(R.id.siteDetailTitle1);
		title.setText("Picture Postcards");
		title.setTypeface(font);
		Button backButn = (Button) findViewById(R.id.back_btn);
		backButn.setTypeface(font);
		backButn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		try {
			InputStream is = getAssets().open("jsondata/sites.json");
			// available() is taken as the whole asset length and one read fills the buffer; new
			// String then decodes the bytes with the platform default charset.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			itemList = new StaticParser().readJSONData(new String(buffer));
		} catch (IOException e) {
			e.printStackTrace();
		}

		ListView list = (ListView) findViewById(R.id.postcardList);
		list.setAdapter(new SitesListAdapter(this, itemList));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition asks the adapter, so this cast relies on SitesListAdapter
				// handing back ListItemObj items.
				sendPostcard((ListItemObj) parent.getItemAtPosition(position));
			}
		});
	}

	/**
	 * Shares the site's picture, a drawable named after its image file, with a subject and the
	 * site's title.
	 */
	public void sendPostcard(ListItemObj site) {
		Uri picture = Uri.parse("android.resource://" + getPackageName() + "/drawable/" + site.getImage().replace(".jpg", ""));
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("image/*");
		send.putExtra(Intent.EXTRA_STREAM, picture);
		send.putExtra(Intent.EXTRA_SUBJECT, "A postcard from Yosemite");
		send.putExtra(Intent.EXTRA_TEXT, site.getTitle());
		startActivity(Intent.createChooser(send, "Send postcard"));
	}
}
