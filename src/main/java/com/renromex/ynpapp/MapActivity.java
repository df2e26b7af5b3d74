/*
 * Shows a map made of bundled image overlays instead of map tiles, with site markers read from a
 * JSON asset. onCreate and onResume call setUpMapIfNeeded, which, once a map is obtained, runs
 * setUpMap a single time. setUpMap starts five LoadMapTaskMy tasks that decode asset images into
 * ground overlays, adds the markers through showMarkers, and installs info-window, click and
 * camera listeners. The camera listener requests finer overlays the first time zoom passes each
 * threshold. The map field is the shared state: tasks add overlays only while it is non-null, and
 * count tracks finished base overlays so the spinner and error bar hide after the fifth.
 */
package com.renromex.ynpapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.renromex.ynpapp.jsonparser.StaticParser;
import com.renromex.ynpapp.model.ListItemObj;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapActivity extends FragmentActivity {

	/**
	 * Null until a map is obtained, and again after onDestroy or back; tasks and listeners test it
	 * to know whether the screen still has a map.
	 */
	private GoogleMap map;
	Typeface font;
	List<ListItemObj> itemList=new ArrayList<ListItemObj>();
	/**
	 * Maps each marker title to its site so an info-window click can find the item; items that
	 * share a title keep only the last one put.
	 */
	HashMap<String,ListItemObj> titleSiteMap=new HashMap<String,ListItemObj>();
	LatLng mapCenterLocation ;

	private SupportMapFragment mMapFragment;
	/**
	 * Hold the overlay tasks started through executeOnExecutor; on API 10 and below tasks run
	 * through execute and these stay null.
	 */
	AsyncTask<?, ?, ?> task1;
	AsyncTask<?, ?, ?> task2;
	AsyncTask<?, ?, ?> task3;
	AsyncTask<?, ?, ?> task4;
	AsyncTask<?, ?, ?> task5;
	AsyncTask<?, ?, ?> task6;
	AsyncTask<?, ?, ?> task7;
	AsyncTask<?, ?, ?> task8;
	/**
	 * Each flag turns true the first time its zoom threshold is crossed, so each detail layer is
	 * requested at most once per activity instance.
	 */
	private boolean valleyDetailLoaded = false;
	private boolean villageDetailLoaded = false;
	ProgressBar pd=null;
	/**
	 * False until a full base overlay load has been persisted under hasRun in the hasRunBefore
	 * preferences; it chooses whether the spinner hides with a delay.
	 */
	Boolean hasRun;
	LinearLayout errorBar;
	// Number of overlays added so far, shared by all load tasks
	private int count=0;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes ahead of
		// setContentView.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		// Allows every operation on the UI thread, where showMarkers reads its JSON asset and
		// onPostExecute can retry a decode.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		font=Typeface.createFromAsset(getAssets(),"fonts/frutigerltstdbold.ttf");
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			getActionBar().hide();
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_site_map);
		SharedPreferences settings = getSharedPreferences("hasRunBefore", MODE_PRIVATE);
		hasRun = settings.getBoolean("hasRun", false);
		errorBar=(LinearLayout) findViewById(R.id.errorBar);
	
			pd=(ProgressBar) findViewById(R.id.progressBar);

		// May leave map null if the fragment cannot supply one yet; onResume tries again.
		setUpMapIfNeeded();
	}


	@Override
	protected void onResume() {
		super.onResume();
		setUpMapIfNeeded();
	}


	/**
	 * Sets up the map if the map has not already been instantiated. This ensures that
	 * {@link #setUpMap()} is only called while {@link #map} is still null.
	 */
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the map.
		if (map == null) {
			// Try to obtain the map from the SupportMapFragment.
			map=((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map))
					.getMap();
			// Initialises the maps library so factory classes such as BitmapDescriptorFactory and
			// CameraUpdateFactory can be used.
			MapsInitializer.initialize(this);
			// Check if we were successful in obtaining the map.
			if (map != null) {
				// No base tiles are drawn, so the screen shows only the ground overlays added in
				// setUpMap.
				map.setMapType(GoogleMap.MAP_TYPE_NONE);
				setUpMap();
			}
		}
	}

	private void setUpMap() {
		try{
			pd.setVisibility(View.VISIBLE);
			//typeface
			TextView title =(TextView) findViewById(R.id.siteDetailTitle1);
			title.setTypeface(font);
			Button backButn=(Button)findViewById(R.id.back_btn);
			backButn.setText(R.string.home);
			backButn.setTypeface(font);
			backButn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

			//First
			LatLng southWest=new LatLng(37.833, -119.932);
			LatLng northeast =new LatLng(38.201, -119.4695);
			LatLngBounds bounds=new LatLngBounds(southWest, northeast);
			//Second
			LatLng southWest1=new LatLng(37.467, -119.932);
			LatLng northeast1 =new LatLng(37.833, -119.4695);
			LatLngBounds bounds1=new LatLngBounds(southWest1, northeast1);
			//Third
			LatLng southWest2=new LatLng(37.833, -119.4695);
			LatLng northeast2 =new LatLng(38.201, -119.007);
			LatLngBounds bounds2=new LatLngBounds(southWest2, northeast2);
			//Fourth
			LatLng southWest3=new LatLng(37.467, -119.4695);
			LatLng northeast3 =new LatLng(37.833, -119.007);
			LatLngBounds bounds3=new LatLngBounds(southWest3, northeast3);
			//BackMap
			LatLng southWest4=new LatLng(37.063944,  -120.237336);
			LatLng northeast4 =new LatLng(38.572864, -118.792634);

			LatLngBounds bounds4=new LatLngBounds(southWest4, northeast4);

			// executeOnExecutor exists only from API 11, so older versions use execute; the two
			// branches together cover every version.
			if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1){
				task8=null;
				task7=null;
				task6=null;
				task5=null;
				task4=null;
				task3=null;
				task2=null;
				task1=null;
				new LoadMapTaskMy("left_top.png", 999,bounds).execute(1);
				new LoadMapTaskMy("left_bottom.png", 999,bounds1).execute(1);
				new LoadMapTaskMy("right_top.png", 999,bounds2).execute(1);
				new LoadMapTaskMy("right_bottom.png", 999,bounds3).execute(1);
				new LoadMapTaskMy("map_black_back.jpg", 800,bounds4).execute(1);
			}
			else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				task1=new LoadMapTaskMy("left_top.png", 999,bounds);
				task2=new LoadMapTaskMy("left_bottom.png", 999,bounds1);
				task3=new LoadMapTaskMy("right_top.png", 999,bounds2);
				task4=new LoadMapTaskMy("right_bottom.png", 999,bounds3);
				task5=new LoadMapTaskMy("map_black_back.jpg", 800,bounds4);
				// The thread pool lets the five decodes run in parallel, so their overlays appear
				// in whatever order they finish.
				task1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				task2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				task3.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				task4.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				task5.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			// The corner shared by all four quadrant bounds, used to recentre the camera when the
			// map is zoomed too far out.
			mapCenterLocation=new LatLng(37.833, -119.4695);
			//Show markers
			showMarkers();

			map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
				// One inflated view is reused and refilled for every marker.
				private final View window=getLayoutInflater().inflate(R.layout.map_info_balloon_arrow, null);
				@Override
				public View getInfoWindow(Marker marker) {
					TextView txtTitle=(TextView)window.findViewById(R.id.title);
					txtTitle.setText(marker.getTitle());
					txtTitle.setTypeface(font);
					TextView areaTitle=(TextView)window.findViewById(R.id.area);
					areaTitle.setText(marker.getSnippet());
					areaTitle.setTypeface(font);
					return window;
				}
				@Override
				public View getInfoContents(Marker marker) {
					// Not consulted, because getInfoWindow always returns a view.
					return null;
				}

			});
			map.getUiSettings().setRotateGesturesEnabled(false);
			map.getUiSettings().setCompassEnabled(false);
			map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

				@Override
				public void onInfoWindowClick(Marker marker) {
					//To get site details page
					ListItemObj item=titleSiteMap.get(marker.getTitle());
					// A title missing from titleSiteMap yields null, which is passed on to
					// goToSiteDetails as is.
					goToSiteDetails(item);

				}
			});

			map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

				@Override
				public void onCameraChange(CameraPosition position) {
					float maxZoomValley = 11.9f;
					float maxZoomVillage = 13.9f;
					float maxZoomOut = 9.1f;

					// Below zoom 9.1 the camera jumps to mapCenterLocation at the same zoom, then
					// animates to zoom 10 over 2000 ms; e.g. a pinch out to 8.5 is pulled back to
					// 10.
					if(position.zoom < maxZoomOut){
						map.moveCamera(CameraUpdateFactory.newLatLngZoom(mapCenterLocation, position.zoom));
						map.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);
					}
					// Zoom 12.0 passes this strict test while 11.9 does not; a zoom of 14 passes
					// both tests and requests the valley and village layers in the same callback.
					if (position.zoom > maxZoomValley) {
						if (valleyDetailLoaded == false) {
							// Set before the tasks start, so camera changes that arrive while
							// loading do not start them again.
							valleyDetailLoaded = true;
							//left
							LatLng southWest6=new LatLng(37.7072, -119.6915);
							LatLng northeast6 =new LatLng(37.76799, -119.5971);
							LatLngBounds bounds6=new LatLngBounds(southWest6, northeast6);
							//right
							LatLng southWest7=new LatLng(37.7072, -119.5971);
							LatLng northeast7 =new LatLng(37.76799, -119.50182);
							LatLngBounds bounds7=new LatLngBounds(southWest7, northeast7);

							if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1){
								task7=null;
								task6=null;
								new LoadMapTaskMy("map_valley_left.png", 1000,bounds6).execute(1);
								new LoadMapTaskMy("map_valley_right.png", 1000,bounds7).execute(1);
							}
							else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
								task6=new LoadMapTaskMy("map_valley_left.png", 1000,bounds6);
								task7=new LoadMapTaskMy("map_valley_right.png", 1000,bounds7);
								// The serial executor decodes the two halves one after the other
								// rather than side by side.
								task6.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
								task7.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
							}	
						}
					}
					if (position.zoom > maxZoomVillage) {
						if (villageDetailLoaded == false) {
							villageDetailLoaded = true;
							LatLng southWest8=new LatLng(37.7442, -119.5918);
							LatLng northeast8=new LatLng(37.75257, -119.5805);
							LatLngBounds bounds8=new LatLngBounds(southWest8, northeast8);
							if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1){
								task8=null;
								new LoadMapTaskMy("map_village1050.png", 1001,bounds8).execute(1);
							}
							else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
								// Z-index 1001 puts the village image above the valley halves at
								// 1000, which sit above the base tiles at 999 and the backdrop at
								// 800.
								task8=new LoadMapTaskMy("map_village1050.png", 1001,bounds8);
								task8.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
							}

						}
					}

				}
			});	
		}
		catch(Exception e){
			// Any failure during setup is only logged, leaving the map with whatever was added
			// before it.
			e.printStackTrace();
			Log.i("msgMap", ""+e.getMessage());
		}
	}


	/**
	 * Decodes one asset image off the UI thread, then adds it as a ground overlay within the given
	 * bounds at the given z-index.
	 */
	public class LoadMapTaskMy extends AsyncTask<Object, Void, BitmapDescriptor>{

		private final float zIndex;
		private final String imageName;
		private final LatLngBounds bound;

		public LoadMapTaskMy(String iName, float index, LatLngBounds bnd) {
			imageName = iName;
			zIndex = index;
			bound = bnd;
		}

		@Override
		protected BitmapDescriptor doInBackground(Object...params) {
			BitmapDescriptor image = null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at half width and half height, a quarter of the pixels; e.g. a 2048x2048
			// image becomes 1024x1024.
			options.inSampleSize = 2;

			try {

				// Any caught failure leaves image null, and onPostExecute then tries once more.
				InputStream istr = getAssets().open(imageName);
				try {
					image = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeStream(istr, null, options));
				} finally {
					istr.close();
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			}
			return image;
		}

		@Override
		protected void onPostExecute(BitmapDescriptor bitmap){
			// The map is released when the activity is closed
			if (map == null) {
				return;
			}
			if (bitmap != null) {	
				// Transparency 0 makes the overlay fully opaque.
				map.addGroundOverlay(new GroundOverlayOptions().image(bitmap).positionFromBounds(bound).transparency(0.0f).zIndex(zIndex));

				// count changes only in onPostExecute on the UI thread. Only the five base overlays
				// count; the detail ones (z-index 1000 and up) don't, so the fifth hides the spinner.
				if (zIndex >= 1000) {
					return;
				}
				count++;
				if(count==5){
					// On first run the flag is persisted with commit, which writes before
					// returning, and the spinner and error bar hide 4000 ms later; on later runs
					// they hide at once.
					if(hasRun==false){
						SharedPreferences settings = getSharedPreferences("hasRunBefore", MODE_PRIVATE);
						SharedPreferences.Editor edit = settings.edit();
						edit.putBoolean("hasRun", true);
						edit.commit();
						Handler handler=new Handler();
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								pd.setVisibility(View.INVISIBLE);
								errorBar.setVisibility(View.GONE);
							}
						}, 4000);
						
						
					}else{
						pd.setVisibility(View.INVISIBLE);
						errorBar.setVisibility(View.GONE);
					}
				}
			}else{
				try {
					// This retry runs its decode on the UI thread, with the same half-size
					// sampling as doInBackground.
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 2;
					// A decode that works this time is added like the first one
					InputStream istr = getAssets().open(imageName);
					try {
						onPostExecute(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeStream(istr, null, options)));
					} finally {
						istr.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}


	}


	public void showMarkers() {
		try {
			// Reads the whole JSON asset into one buffer sized from available(), then parses it
			// with StaticParser into site items.
			InputStream is = getAssets().open("jsondata/sites.json");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			String bufferString = new String(buffer);
			StaticParser statP=new StaticParser();
			itemList=statP.readJSONData(bufferString);
			for(ListItemObj item:itemList){
				// Coordinates index 1 is used as latitude and index 0 as longitude.
				LatLng location = new LatLng(item.getGeoLocation().getCoordinates()[1],item.getGeoLocation().getCoordinates()[0]);
				map.addMarker(new MarkerOptions()
				.position(location)
				.title(item.getTitle())
				.snippet(item.getArea()));
				titleSiteMap.put(item.getTitle(), item);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	public void goToSiteDetails(ListItemObj item) {
		// The site goes out as the ListObject extra, so ListItemObj must be a type putExtra
		// accepts, such as Serializable or Parcelable; false is passed under isMapBtnVisible.
		Intent intent=new Intent(this, SitesDetailActivity.class);
		intent.putExtra("ListObject",item);
		intent.putExtra("isMapBtnVisible", false);
		startActivity(intent);

	}



	@Override
	protected void onDestroy() {
		// Clearing and nulling map makes any overlay task still pending return early in
		// onPostExecute; the tasks are only dereferenced here, not cancelled.
		if (map != null) {
			map.clear();
			map=null;
			task8=null;
			task7=null;
			task6=null;
			task5=null;
			task4=null;
			task3=null;
			task2=null;
			task1=null;
			System.gc();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Same release as onDestroy; because map is then null, the onDestroy that follows finish
		// skips its own release.
		if (map != null) {
			map.clear();
			map=null;
			task8=null;
			task7=null;
			task6=null;
			task5=null;
			task4=null;
			task3=null;
			task2=null;
			task1=null;
			System.gc();
		}
		finish();
	}


}
