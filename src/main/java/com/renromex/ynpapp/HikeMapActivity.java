/*
 * Shows one hike's location on a Google map that draws only bundled image overlays, with the
 * built-in base map turned off. onCreate reads the HikeItem from the intent and puts a marker with
 * a custom info window at its coordinates. It then starts five LoadMapTaskMy tasks, which decode
 * four quadrant images and one wider backdrop from assets and add them as ground overlays. A
 * camera listener pulls the zoom back when it drops below 9.1. The first time the zoom passes 12.1
 * it loads finer valley overlays, and the first time it passes 13.9 a village overlay. The tasks
 * share the map field and a count of finished base tiles, and clearing the map on close makes
 * tasks that finish later do nothing.
 */
package com.renromex.ynpapp;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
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
import com.renromex.ynpapp.model.HikeItem;

import java.io.IOException;
import java.io.InputStream;

public class HikeMapActivity extends FragmentActivity {

	Typeface font;
	/**
	 * Read from the hasRunBefore preferences in onCreate; it is false until all five base tiles
	 * have been shown once, and it decides whether hiding the progress indicators is delayed.
	 */
	Boolean hasRun;
	LinearLayout errorBar;

	private GoogleMap map;

	/**
	 * These hold the overlay tasks started on Honeycomb and later; on older versions they stay
	 * null because those tasks are started without being kept.
	 */
	AsyncTask<?, ?, ?> task1;
	AsyncTask<?, ?, ?> task2;
	AsyncTask<?, ?, ?> task3;
	AsyncTask<?, ?, ?> task4;
	AsyncTask<?, ?, ?> task5;
	AsyncTask<?, ?, ?> task6;
	AsyncTask<?, ?, ?> task7;
	AsyncTask<?, ?, ?> task8;

	LatLng mapCenterLocation;

	/**
	 * Each flag is set the first time the zoom passes its threshold, so each set of detail
	 * overlays is loaded at most once per activity.
	 */
	private boolean valleyDetailLoaded = false;
	private boolean villageDetailLoaded = false;

	ProgressBar pd = null;
	/**
	 * Number of base overlays (z-index below 1000) added so far; the progress indicators are
	 * hidden when it reaches 5.
	 */
	private int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Before Honeycomb there is no action bar to hide, so the title bar is removed instead;
		// this request has to come before setContentView.
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			requestWindowFeature (Window.FEATURE_NO_TITLE);
		}

		font = Typeface.createFromAsset(getAssets(), "fonts/frutigerltstdbold.ttf");

		// super.onCreate runs before the try, so an exception in the map setup can't skip it.
		super.onCreate(savedInstanceState);
		try {
			MapsInitializer.initialize(getApplicationContext());

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				getActionBar().hide();
			}

			// If the extra is missing this is null, and the later getGeoLocation call throws; the
			// Exception catch below then finishes the activity.
			final HikeItem hikeItem = (HikeItem)getIntent().getSerializableExtra("ListObject");

			setContentView(R.layout.activity_site_map);

			SharedPreferences hasRunSharedPreference = getSharedPreferences("hasRunBefore", MODE_PRIVATE);
			hasRun = hasRunSharedPreference.getBoolean("hasRun", false);
			errorBar = (LinearLayout)findViewById(R.id.errorBar);
			pd = (ProgressBar)findViewById(R.id.progressBar);
			pd.setVisibility(ProgressBar.VISIBLE);

			map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
			// MAP_TYPE_NONE hides the built-in map imagery, so only the ground overlays added
			// below are drawn.
			map.setMapType(GoogleMap.MAP_TYPE_NONE);

			TextView title = (TextView)findViewById(R.id.siteDetailTitle1);
			title.setTypeface(font);
			findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			// coordinates are stored as [longitude, latitude]
			mapCenterLocation = new LatLng(hikeItem.getGeoLocation().getCoordinates()[1], hikeItem.getGeoLocation().getCoordinates()[0]);
			final Marker site = map.addMarker(new MarkerOptions().position(mapCenterLocation).title(hikeItem.getGeoname()).snippet(hikeItem.getArea()));

			site.showInfoWindow();

			// Four quadrants of one rectangle, with latitudes split at 37.833 and longitudes at
			// -119.4695: bounds2 is north-west, bounds3 south-west, bounds4 north-east and bounds5
			// south-east, matching the left/right top/bottom image names.
			LatLng southWest2 = new LatLng(37.833, -119.932);
			LatLng northeast2 = new LatLng(38.201, -119.4695);
			final LatLngBounds bounds2 = new LatLngBounds(southWest2, northeast2);

			LatLng southWest3 = new LatLng(37.467, -119.932);
			LatLng northeast3 = new LatLng(37.833, -119.4695);
			final LatLngBounds bounds3 = new LatLngBounds(southWest3, northeast3);


			LatLng southWest4 = new LatLng(37.833, -119.4695);
			LatLng northeast4 = new LatLng(38.201, -119.007);
			final LatLngBounds bounds4 = new LatLngBounds(southWest4, northeast4);

			LatLng southWest5 = new LatLng(37.467, -119.4695);
			LatLng northeast5 = new LatLng(37.833, -119.007);
			final LatLngBounds bounds5 = new LatLngBounds(southWest5, northeast5);

			// The backdrop covers a wider area than the four quadrants together and sits at
			// z-index 800, below the tiles at 999.
			LatLng southWest = new LatLng(37.063944, -120.237336);
			LatLng northeast = new LatLng(38.572864, -118.792634);
			final LatLngBounds bounds = new LatLngBounds(southWest, northeast);

			// Before Honeycomb, execute() already runs tasks in parallel. From Honeycomb on,
			// execute() is serial, so the thread-pool executor is named to decode the five images
			// concurrently. The argument 1 is ignored by doInBackground.
			if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
				task8 = null;
				task7 = null;
				task6 = null;
				task5 = null;	
				task4 = null;
				task3 = null;	
				task2 = null;
				task1 = null;
				new LoadMapTaskMy("left_top.png", 999, bounds2).execute(1);
				new LoadMapTaskMy("left_bottom.png", 999, bounds3).execute(1);
				new LoadMapTaskMy("right_top.png", 999, bounds4).execute(1);
				new LoadMapTaskMy("right_bottom.png", 999, bounds5).execute(1);
				new LoadMapTaskMy("map_black_back.jpg", 800, bounds).execute(1);
			} else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				task1 = new LoadMapTaskMy("left_top.png", 999, bounds2);
				task2 = new LoadMapTaskMy("left_bottom.png", 999, bounds3);
				task3 = new LoadMapTaskMy("right_top.png", 999, bounds4);
				task4 = new LoadMapTaskMy("right_bottom.png", 999, bounds5);
				task5 = new LoadMapTaskMy("map_black_back.jpg", 800, bounds);
				task1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				task2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				task3.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				task4.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				task5.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}

			// The view starts zoomed out at 6 and animates in to 11.9 over 2000 ms. That is just
			// under the 12.1 valley threshold, so the valley detail waits until the user zooms in
			// further.
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(mapCenterLocation,
					6));
			map.animateCamera(CameraUpdateFactory.zoomTo(11.9f), 2000, null);


			map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

				// One view is inflated once and reused for every marker; getInfoWindow refills its
				// two texts each time it is asked.
				private final View window = getLayoutInflater().inflate(
						R.layout.map_info_balloon, null);

				@Override
				public View getInfoWindow(Marker marker) {

					TextView txtTitle = ((TextView) window.findViewById(R.id.title));
					txtTitle.setText(marker.getTitle());
					txtTitle.setTypeface(font);

					TextView areaTitle = ((TextView) window.findViewById(R.id.area));
					areaTitle .setText(marker.getSnippet());
					areaTitle.setTypeface(font);

					return window;

				}

				@Override
				public View getInfoContents(Marker marker) {
					// Not used while getInfoWindow returns a view, since the map asks for contents
					// only when the window is null.
					return null;
				}
			});

			// The window is shown again now that the custom adapter is set, so it is built through
			// getInfoWindow.
			site.showInfoWindow();
			map.getUiSettings().setRotateGesturesEnabled(false);
			map.getUiSettings().setCompassEnabled(false);
			map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

				@Override
				public void onCameraChange(CameraPosition position) {
					float maxZoomValley = 12.1f;
					float maxZoomVillage = 13.9f;
					float maxZoomOut = 9.1f;

					// Below 9.1 the camera is recentred on the hike at the current zoom and
					// animated back to 10, which keeps the view from zooming out past the overlay
					// area.
					if (position.zoom < maxZoomOut) {
						map.moveCamera(CameraUpdateFactory.newLatLngZoom(mapCenterLocation,
								position.zoom));
						map.animateCamera(CameraUpdateFactory.zoomTo(10.0f), 2000, null);
					}

					// Example: zooming to 12.5 passes 12.1, so the two valley halves, split at
					// longitude -119.5971, load once at z-index 1000, above the base tiles.
					if (position.zoom > maxZoomValley && !valleyDetailLoaded) {
						valleyDetailLoaded = true;
						LatLng southWest6 = new LatLng(37.7072, -119.6915);
						LatLng northeast6 = new LatLng(37.76799, -119.5971);
						final LatLngBounds bounds6 = new LatLngBounds(southWest6, northeast6);
						LatLng southWest7 = new LatLng(37.7072, -119.5971);
						LatLng northeast7 = new LatLng(37.76799, -119.50182);
						final LatLngBounds bounds7 = new LatLngBounds(southWest7, northeast7);

						if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
							task7 = null;
							task6 = null;
							new LoadMapTaskMy("map_valley_left.png", 1000, bounds6).execute(1);
							new LoadMapTaskMy("map_valley_right.png", 1000, bounds7).execute(1);
						} else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
							task6 = new LoadMapTaskMy("map_valley_left.png", 1000, bounds6);
							task7 = new LoadMapTaskMy("map_valley_right.png", 1000, bounds7);
							// SERIAL_EXECUTOR decodes the two valley images one after the other,
							// unlike the base tiles.
							task6.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
							task7.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
						}
					}

					// Past 13.9 the village image loads at z-index 1001, so it draws over the
					// right valley half it lies inside.
					if (position.zoom > maxZoomVillage && !villageDetailLoaded) {
						villageDetailLoaded = true;
						LatLng southWest8 = new LatLng(37.7442, -119.5918);
						LatLng northeast8 = new LatLng(37.75257, -119.5805);
						final LatLngBounds bounds8 = new LatLngBounds(southWest8, northeast8);

						if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
							task8 = null;
							new LoadMapTaskMy("map_village1050.png", 1001, bounds8).execute(1);
						} else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
							task8 = new LoadMapTaskMy("map_village1050.png", 1001, bounds8);
							task8.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
						}
					}
				}
			});
		} catch (Exception e1) {
			// A map that can't be set up is not left open half built
			e1.printStackTrace();
			HikeMapActivity.this.finish();
		} catch (OutOfMemoryError e1) {
			// Out of memory: end the activity
			e1.printStackTrace();
			HikeMapActivity.this.finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Nulling the map makes any overlay task that finishes afterwards return early in
		// onPostExecute. The null check skips this block when onBackPressed has already done it.
		if (map != null) {
			map.clear();
			map = null;

			task8 = null;
			task7 = null;
			task6 = null;
			task5 = null;	
			task4 = null;
			task3 = null;	
			task2 = null;
			task1 = null;
			
			System.gc();
		}
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// This is the same release as in onDestroy, done before finishing so that a task
		// completing during the close adds nothing.
		if (map != null) {
			map.clear();
			map = null;

			task8 = null;
			task7 = null;
			task6 = null;
			task5 = null;	
			task4 = null;
			task3 = null;	
			task2 = null;
			task1 = null;
			
			System.gc();
		}
		HikeMapActivity.this.finish();
	}

	/**
	 * Decodes one asset image off the UI thread, then adds it to the activity's map over the given
	 * bounds at the given z-index. It also reads and updates the activity's count, hasRun, pd and
	 * errorBar.
	 */
	public class LoadMapTaskMy extends AsyncTask<Object, Void, BitmapDescriptor> {
		private final String imageName;
		private final float zIndex;
		private final LatLngBounds bound;

		public LoadMapTaskMy(String iName, float index, LatLngBounds bnd) {
			this.imageName = iName;
			this.zIndex = index;
			this.bound = bnd;
		}

		@Override
		protected BitmapDescriptor doInBackground(Object... params) {
			BitmapDescriptor image = null;
			InputStream istr;
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 2 decodes at half width and half height, a quarter of the pixels, to
			// limit memory.
			options.inSampleSize = 2;
			Bitmap bitmap;
			try {
				istr = HikeMapActivity.this.getAssets().open(imageName);
				try {
					bitmap = BitmapFactory.decodeStream(istr, null, options);
				} finally {
					istr.close();
				}
				image = BitmapDescriptorFactory.fromBitmap(bitmap);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return image;
		}

		@Override
		protected void onPostExecute(BitmapDescriptor bitmap) {
			// onPostExecute runs on the UI thread, so touching the map and views here is allowed.
			// The map is released when the activity is closed
			if(map == null){
				return;
			}
			if(bitmap != null){
				map.addGroundOverlay(new GroundOverlayOptions()
				.image(bitmap).positionFromBounds(bound)
				.transparency(0.0f)
				.zIndex(zIndex));

				// only the five base tiles count; the detail tiles (z-index 1000 and up) don't
				if (zIndex >= 1000) {
					return;
				}
				count++;

				// once all five base tiles are shown, hide the progress indicators
				// (delayed on the very first run)
				if (count == 5) {
					// On the first run ever the flag is saved at once, and the indicators stay up
					// 4000 ms longer.
					if (!hasRun) {
						SharedPreferences settings = getSharedPreferences("hasRunBefore", MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putBoolean("hasRun", true);
						// commit writes the preference synchronously, before the delayed hide is
						// scheduled.
						editor.commit();
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {  
							public void run() {
								pd.setVisibility(ProgressBar.INVISIBLE);
								errorBar.setVisibility(LinearLayout.GONE);
							}
						}, 4000);
					} else {
						pd.setVisibility(ProgressBar.INVISIBLE);
						errorBar.setVisibility(LinearLayout.GONE);
					}
				}
			} else {
				// The retry decodes with the same half-size options and passes the result back
				// into onPostExecute, so a success goes through the overlay and counting path
				// above.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2;
				try {
					// A decode that works this time is added like the first one
					InputStream istr = HikeMapActivity.this.getAssets().open(imageName);
					try {
						onPostExecute(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeStream(istr, null, options)));
					} finally {
						istr.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} catch (RuntimeException e)  {
					e.printStackTrace();
				}
			}
		}
	}
}
