/*
 * Map screens for one place. onCreate reads a ListItemObj from the "ListObject" extra and passes
 * its location, title and area to showOnParkMap, which ProgramMapActivity also calls with a
 * ProgramItem. showOnParkMap expects the caller to have already set a layout holding
 * siteDetailTitle1, back_btn and the map fragment. It switches off the base tiles and starts one
 * LoadMapTask per image on the thread-pool executor, so the images load in parallel. It then
 * installs a custom info window and centres the camera on the marker.
 */
package com.renromex.ynpapp;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.renromex.ynpapp.model.GeoLocation;
import com.renromex.ynpapp.model.ListItemObj;

/**
 * Shows one site, passed in the "ListObject" extra, as a marker over the park's base overlays.
 */
public class SiteMapActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.activity_site_map);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().hide();
		}
		ListItemObj item = (ListItemObj) getIntent().getSerializableExtra("ListObject");
		showOnParkMap(this, item.getGeoLocation(), item.getTitle(), item.getArea());
	}

	/**
	 * Lays the five base images over an empty map with LoadMapTask and marks one point, whose info
	 * window shows its title and area. The back button closes the screen.
	 */
	static void showOnParkMap(final FragmentActivity activity, GeoLocation geo, String title, String area) {
		final Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/frutigerltstdbold.ttf");
		((TextView) activity.findViewById(R.id.siteDetailTitle1)).setTypeface(font);
		Button backButn = (Button) activity.findViewById(R.id.back_btn);
		backButn.setTypeface(font);
		backButn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.finish();
			}
		});

		// Prepares the maps factories, such as CameraUpdateFactory, before they are used below.
		MapsInitializer.initialize(activity);
		GoogleMap map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// MAP_TYPE_NONE drops the default tiles, so only the park images loaded by the tasks are
		// drawn.
		map.setMapType(GoogleMap.MAP_TYPE_NONE);
		AssetManager assets = activity.getAssets();
		// The four quadrants meet at latitude 37.833 and longitude -119.4695, above the wider
		// dark backdrop.
		new LoadMapTask(map, assets, "left_top.png", 999, new LatLngBounds(new LatLng(37.833, -119.932), new LatLng(38.201, -119.4695))).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new LoadMapTask(map, assets, "left_bottom.png", 999, new LatLngBounds(new LatLng(37.467, -119.932), new LatLng(37.833, -119.4695))).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new LoadMapTask(map, assets, "right_top.png", 999, new LatLngBounds(new LatLng(37.833, -119.4695), new LatLng(38.201, -119.007))).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new LoadMapTask(map, assets, "right_bottom.png", 999, new LatLngBounds(new LatLng(37.467, -119.4695), new LatLng(37.833, -119.007))).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// Backdrop bounds reach past the quadrants' outer edges by about 0.40 degrees south, 0.37
		// north, 0.31 west and 0.21 east (for example 37.467 - 37.063944 = 0.403).
		new LoadMapTask(map, assets, "map_black_back.jpg", 800, new LatLngBounds(new LatLng(37.063944, -120.237336), new LatLng(38.572864, -118.792634))).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		// The balloon is inflated once and reused for every marker, and getInfoWindow overwrites
		// its two texts on each call; with a null parent, the root tag's layout params are not
		// applied.
		final View window = activity.getLayoutInflater().inflate(R.layout.map_info_balloon, null);
		map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			public View getInfoWindow(Marker marker) {
				TextView txtTitle = (TextView) window.findViewById(R.id.title);
				txtTitle.setText(marker.getTitle());
				txtTitle.setTypeface(font);
				TextView txtArea = (TextView) window.findViewById(R.id.area);
				txtArea.setText(marker.getSnippet());
				txtArea.setTypeface(font);
				return window;
			}

			// The map calls this only when getInfoWindow returns null, and getInfoWindow here
			// always returns the balloon.
			public View getInfoContents(Marker marker) {
				return null;
			}
		});
		// Coordinates are stored as [longitude, latitude].
		LatLng location = new LatLng(geo.getCoordinates()[1], geo.getCoordinates()[0]);
		// Title and snippet carry the place's title and area to the info window adapter;
		// showInfoWindow opens the balloon at once, without a tap.
		map.addMarker(new MarkerOptions().position(location).title(title).snippet(area)).showInfoWindow();
		// moveCamera jumps without animation, centring the marker at zoom 11.9.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 11.9f));
	}
}
