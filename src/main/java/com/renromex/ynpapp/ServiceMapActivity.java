/*
 * Shows one service location on a map built from bundled image tiles rather than the provider's
 * own base map. onCreate drops a titled pin at the service's coordinates and starts five
 * background tasks that each decode one asset image and add it as a ground overlay. A camera
 * listener keeps the user from zooming far out, and adds finer valley and village overlays the
 * first time the zoom passes set levels. The shared count field tracks how many base overlays have
 * landed, so the progress bar can be hidden once all five are on the map.
 */
package com.renromex.ynpapp;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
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
import com.renromex.ynpapp.model.ServiceItem;

import java.io.IOException;
import java.io.InputStream;

public class ServiceMapActivity extends FragmentActivity {

	private GoogleMap map;
	/**
	 * Set the first time the zoom passes the valley threshold, so the two valley overlays are
	 * requested once per activity instance however often the camera moves.
	 */
	private boolean valleyDetailLoaded = false; 
	private boolean villageDetailLoaded = false;
	LatLng mapCenterLocation;
	/**
	 * Read from the "hasRunBefore" preferences in onCreate and checked once all base overlays have
	 * loaded, to decide whether hiding the progress bar is delayed.
	 */
	Boolean hasRun;
	Typeface font;
	ProgressBar pd = null;
	LinearLayout errorBar;

	/**
	 * Counts added base overlays (z-index below 1000); it is changed only in onPostExecute, which
	 * runs on the main thread, so no locking is needed.
	 */
	private int count = 0;

	/**
	 * Hold task references only on Android 3.0 and up; they are nulled on Gingerbread, in
	 * onDestroy and in onBackPressed.
	 */
	AsyncTask<?, ?, ?> task1, task2, task3, task4, task5, task6, task7, task8;

    /** Called when the activity is first created. */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Remove the title bar on API 10 and below
		if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1)
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Loaded before super.onCreate because the title bar and the custom info window both set
		// this typeface.
		font = Typeface.createFromAsset(getAssets(), "fonts/frutigerltstdbold.ttf");
		
		// super.onCreate runs before the try, so an exception in the map setup can't skip it.
		super.onCreate(savedInstanceState);
		try {
			
			//Initialize Map Services
			MapsInitializer.initialize(getApplicationContext());

			//For Devices Android 3.0 and Higher
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				getActionBar().hide();

			//Get Intent Extra passed in from Launching Class
			ServiceItem sItem = (ServiceItem) getIntent().getSerializableExtra("ListObject");

			setContentView(R.layout.activity_site_map);
			// The flag stays false until the first full load of base overlays stores true in
			// onPostExecute.
			final SharedPreferences settings = getSharedPreferences("hasRunBefore", MODE_PRIVATE);
			hasRun = settings.getBoolean("hasRun", false);
			errorBar = (LinearLayout) findViewById(R.id.errorBar);
			pd = (ProgressBar) findViewById(R.id.progressBar);
			pd.setVisibility(View.VISIBLE);
			map = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			// With no base map type, only the ground overlays and the marker are drawn, so the
			// loaded tiles are the whole visible map.
			map.setMapType(GoogleMap.MAP_TYPE_NONE);
			TextView tvTitle1 = (TextView) findViewById(R.id.siteDetailTitle1);
			tvTitle1.setTypeface(font);
			findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			//Marker for the service location
			mapCenterLocation = new LatLng(
					sItem.getGeoLocation().getCoordinates()[1], 
					sItem.getGeoLocation().getCoordinates()[0]);

			// The pin sits at mapCenterLocation, built from index 1 of the coordinate array as
			// latitude and index 0 as longitude; the camera listener later snaps back to the same
			// point.
			Marker pin = map.addMarker(new MarkerOptions().position(mapCenterLocation)
					.title(sItem.getTitle()).snippet(sItem.getArea()));

			//Open Bubble for the first datapoint
			pin.showInfoWindow();

		    // The four tile bounds split one box into quadrants at latitude 37.833 and longitude
		    // -119.4695: bounds is top left, bounds1 bottom left, bounds2 top right, bounds3
		    // bottom right.
		    LatLng sw = new LatLng(37.833, -119.932);
		    LatLng ne = new LatLng(38.201, -119.4695);
		    final LatLngBounds bounds = new LatLngBounds(sw, ne);
		    
		    LatLng sw1 = new LatLng(37.467, -119.932);
		    LatLng ne1 = new LatLng(37.833, -119.4695);
		    final LatLngBounds bounds1 = new LatLngBounds(sw1, ne1);
		    
		    LatLng sw2 = new LatLng(37.833, -119.4695);
		    LatLng ne2 = new LatLng(38.201, -119.007);
		    final LatLngBounds bounds2 = new LatLngBounds(sw2, ne2);
		    
		    LatLng sw3 = new LatLng(37.467, -119.4695);
		    LatLng ne3 = new LatLng(37.833, -119.007);
		    final LatLngBounds bounds3 = new LatLngBounds(sw3, ne3);
		    
		    // The backdrop spans a wider box than the four quadrants and gets z-index 800, so it
		    // is drawn beneath the tiles at 999.
		    LatLng sw10 = new LatLng(37.063944, -120.237336);
		    LatLng ne10 = new LatLng(38.572864, -118.792634);
		    final LatLngBounds bounds10 = new LatLngBounds(sw10, ne10);
		    
		    String filepath = "left_top.png";
			String filepath1 = "left_bottom.png";
			String filepath2 = "right_top.png";
			String filepath3 = "right_bottom.png";
			String filepath10 = "map_black_back.jpg";
		    
			//For Devices Android 2.3 and Lower
			if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1){
				
				// Tasks started with plain execute are not kept, so every task field stays null on
				// these versions.
				task8 = task7 = task6 = task5 = task4 = task3 = task2 = task1 = null;
				
				new LoadMapTaskMy(filepath, 999f, bounds).execute(1);
				new LoadMapTaskMy(filepath1, 999f, bounds1).execute(1);
				new LoadMapTaskMy(filepath2, 999f, bounds2).execute(1);
				new LoadMapTaskMy(filepath3, 999f, bounds3).execute(1);
				new LoadMapTaskMy(filepath10, 800f, bounds10).execute(1);
			}else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			
				//For Devices Android 3.0 and Higher
				task1 = new LoadMapTaskMy(filepath, 999f, bounds);
				task2 = new LoadMapTaskMy(filepath1, 999f, bounds1);
				task3 = new LoadMapTaskMy(filepath2, 999f, bounds2);
				task4 = new LoadMapTaskMy(filepath3, 999f, bounds3);
				task5 = new LoadMapTaskMy(filepath10, 800f, bounds10);
			
				// On the thread pool executor the five decodes can run concurrently, and their
				// overlays arrive in whatever order they finish.
				task1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				task2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				task3.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				task4.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				task5.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			
			}
		
			//Change CameraFocus to the init Datapoint
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(mapCenterLocation, 6));

			//Animate zoom in to the detail level
			map.animateCamera(CameraUpdateFactory.zoomTo(11.9f), 2000, null);

			//Map Info Balloon
			map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
				//Use Custom InfoWindow adapter
				private final View window = getLayoutInflater().inflate(R.layout.map_info_balloon, null);

				// One inflated view is reused for every marker; its title and area text are
				// overwritten on each call before it is returned.
				@Override
				public View getInfoWindow(Marker marker) {
					TextView txtTitle = (TextView) window.findViewById(R.id.title);
					txtTitle.setText(marker.getTitle());
					txtTitle.setTypeface(font);
					TextView txtSnippet = (TextView) window.findViewById(R.id.area);
					txtSnippet.setText(marker.getSnippet());
					txtSnippet.setTypeface(font);
					return window;
				}

				// Returning null here has no effect on the balloon, because getInfoWindow already
				// supplies the whole window.
				@Override
				public View getInfoContents(Marker marker) {
					return null;
				}
			});
			
			//Open Info Window
			pin.showInfoWindow();

			//User should not be permitted to rotate the map
			map.getUiSettings().setRotateGesturesEnabled(false);

			//Remove Compass Layer
			map.getUiSettings().setCompassEnabled(false);
			
			//Listen and control Level/zoom of the map on selection
			map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
				
				@SuppressLint("NewApi")
				public void onCameraChange(CameraPosition position) {
					
					// Example: zooming out to 8.5 is below 9.1 and pulls the camera back to zoom
					// 10; passing 12.1 loads the valley pair, and passing 13.9 loads the village
					// image.
					float maxZoomOut = 9.1f;
					float maxZoomValley = 12.1f;
					float maxZoomVillage = 13.9f;

					if(position.zoom < maxZoomOut){
						// The camera is recentred at the current zoom first, so the animation to
						// zoom 10 happens over the service location and not over wherever the user
						// dragged.
						map.moveCamera(CameraUpdateFactory.newLatLngZoom(mapCenterLocation, position.zoom));
						map.animateCamera(CameraUpdateFactory.zoomTo(10f), 2000, null);
					}
					
					if((position.zoom > maxZoomValley) && !valleyDetailLoaded){
						// The flag is set before the tasks start, so further camera changes during
						// loading do not request the same images again.
						valleyDetailLoaded = true;
						
						// The left and right valley images meet at longitude -119.5971 and cover
						// the same latitude band.
						LatLng valleyBestLeft = new LatLng(37.7072, -119.6915);
					    LatLng valleyBestRight = new LatLng(37.76799, -119.5971);
					    LatLngBounds lBounds = new LatLngBounds(valleyBestLeft, valleyBestRight);
					    LatLng valleyBestLeft1 = new LatLng(37.7072, -119.5971);
					    LatLng valleyBestRight1 = new LatLng(37.76799, -119.50182);
					    LatLngBounds rBounds = new LatLngBounds(valleyBestLeft1, valleyBestRight1);
					    
						String valleyLeftPath = "map_valley_left.png";
						String valleyRightPath = "map_valley_right.png";
						
						if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1){
							task7 = task6 = null;
							new LoadMapTaskMy(valleyLeftPath, 1000f, lBounds).execute(1);
							new LoadMapTaskMy(valleyRightPath, 1000f, rBounds).execute(1);
						}else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
							task6 = new LoadMapTaskMy(valleyLeftPath, 1000f, lBounds);
							task7 = new LoadMapTaskMy(valleyRightPath, 1000f, rBounds);
							// The serial executor decodes the two valley images one after the
							// other rather than at the same time.
							task6.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
							task7.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
						}
					}
					
					// Z-index 1001 draws the village image above the valley overlays at 1000.
					if((position.zoom > maxZoomVillage) && !villageDetailLoaded){
						villageDetailLoaded = true;
						
						LatLng villageBestLeft = new LatLng(37.7442, -119.5918);
					    LatLng villageBestRight = new LatLng(37.75257, -119.5805);
					    LatLngBounds extraBounds = new LatLngBounds(villageBestLeft, villageBestRight);
						
						String extraPath = "map_village1050.png";

						if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1){
							task8 = null;
							new LoadMapTaskMy(extraPath, 1001f, extraBounds).execute(1);
						}else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
							task8 = new LoadMapTaskMy(extraPath, 1001f, extraBounds);
							task8.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
						}
					}
				}
			});

		} catch (Exception e) {
			// A map that can't be set up is not left open half built
			e.printStackTrace();
			// Any failure while setting up the map, including running out of memory, closes the
			// activity.
			finish();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			finish();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Nulling map makes any task that finishes later return from onPostExecute without
		// touching the map.
		if(map != null){
			map.clear();	
			map = null;
			task8 = task7 = task6 = task5 = task4 = task3 = task2 = task1 = null;
			System.gc();
		}
		super.onDestroy();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// Does the same release as onDestroy, then finishes without calling super.onBackPressed.
		if(map != null){
			map.clear();
			map = null;
			task8 = task7 = task6 = task5 = task4 = task3 = task2 = task1 = null;
			System.gc();
		}
		finish();
	}
	
	//Create Thread to load Site Map Files to minimize loading Delay
	public class LoadMapTaskMy extends AsyncTask<Object, Void, BitmapDescriptor> { 

		/**
		 * Each task carries the asset name, the z-index that places its overlay in the stack, and
		 * the bounds that overlay is stretched to.
		 */
		private final String imageName;
		private final float zIndex;
		private final LatLngBounds bound;
		
		public LoadMapTaskMy(String iName, float index, LatLngBounds bnd){
			this.imageName = iName;
			this.zIndex = index;
			this.bound = bnd;
		}
	
		/**
		 * Runs off the main thread and returns null when opening or decoding the asset fails,
		 * which sends onPostExecute to its second attempt.
		 */
		protected BitmapDescriptor doInBackground(Object...params){
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 2 halves width and height, so for example a 2048 by 2048 asset
			// decodes to 1024 by 1024, a quarter of the pixels.
			options.inSampleSize = 2;
			Bitmap bmp;
			BitmapDescriptor ic = null;
			try{
				InputStream istr = ServiceMapActivity.this.getAssets().open(imageName);
				try {
					bmp = BitmapFactory.decodeStream(istr, null, options);
				} finally {
					// The stream is closed even when decoding throws.
					istr.close();
				}
				ic = BitmapDescriptorFactory.fromBitmap(bmp);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return ic;
		}
	
		/**
		 * Runs on the main thread, so it may add overlays to the map and change count and the
		 * views.
		 */
		protected void onPostExecute(BitmapDescriptor bitmap){
			// The map is released when the activity is closed
			if(ServiceMapActivity.this.map == null){
				return;
			}
			if(bitmap != null){
				ServiceMapActivity.this.map.addGroundOverlay(new GroundOverlayOptions()
				.image(bitmap)
				.positionFromBounds(bound)
				.transparency(0.0f) 
				.zIndex(zIndex));
				// Only the five base overlays count; the valley and village ones (z-index 1000 and
				// up) don't, and the fifth base overlay clears the progress bar. A base overlay whose
				// second decode fails too is never counted, and the progress bar stays visible.
				if(zIndex >= 1000){
					return;
				}
				// Example: four quadrant tiles at 999 and the backdrop at 800 bring count to 5.
				count++;
			
				if(count == 5){
					// On the first run the flag is stored with commit, and the bar and error bar
					// are hidden 4000 ms later; on later runs they are hidden at once.
					if(!hasRun){
							final SharedPreferences settings = getSharedPreferences("hasRunBefore", MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							editor.putBoolean("hasRun", true);
							editor.commit();
							Handler h = new Handler(); 
							h.postDelayed(new Runnable() {
								//On first run, hide the progress indicator after a delay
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
			}
			else{
				// This second decode runs on the main thread.
				try{
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 2;
					Bitmap bmp;
					// The asset is decoded once more here, and added like the first decode if it works.
					InputStream istr = ServiceMapActivity.this.getAssets().open(imageName);
					try {
						bmp = BitmapFactory.decodeStream(istr, null, options);
					} finally {
						istr.close();
					}
					// The new descriptor goes back through onPostExecute, so a base overlay added
					// here is counted like one from the background decode.
					onPostExecute(BitmapDescriptorFactory.fromBitmap(bmp));
				}catch (IOException e) {
					e.printStackTrace();
				}catch (OutOfMemoryError e){
					e.printStackTrace();
				}catch (RuntimeException e){
					e.printStackTrace();
				}
			}
		}
	}
}
