/*
 * Decodes a bundled image in the background and adds it to the given GoogleMap as an opaque ground
 * overlay covering the given bounds at the given z-index. Unlike the activity's inner task, it
 * takes the map and AssetManager as constructor arguments, keeps no activity reference and does no
 * progress counting. The Integer parameters passed to execute are ignored.
 */
package com.renromex.ynpapp;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.io.InputStream;

public class LoadMapTask extends AsyncTask<Integer, Void, BitmapDescriptor> {
	private final String imageName;
	private final float zIndex;
	private final LatLngBounds bound;
	private final AssetManager assetManager;
	private final GoogleMap map;

	public LoadMapTask(GoogleMap map, AssetManager asm, String iName, float index, LatLngBounds bnd) {
		this.map = map;
		this.assetManager = asm;
		this.imageName = iName;
		this.zIndex = index;
		this.bound = bnd;
	}

	@Override
	protected BitmapDescriptor doInBackground(Integer... params) {
		BitmapDescriptor image = null;
		InputStream istr;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Half width and half height, so a quarter of the pixels are kept in memory.
		options.inSampleSize = 2;
		Bitmap bitmap;
		try {
			istr = assetManager.open(imageName);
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
		// This is null when opening, decoding or creating the descriptor failed, and onPostExecute
		// then retries.
		return image;
	}

	@Override
	protected void onPostExecute(BitmapDescriptor bitmap) {
		// A null result means the decode or the asset open failed in the background. The image is
		// then decoded once more here, and added if that works.
		if(bitmap != null){
			map.addGroundOverlay(new GroundOverlayOptions()
			.image(bitmap).positionFromBounds(bound)
			.transparency(0.0f)
			.zIndex(zIndex));
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			try {
				InputStream istr = assetManager.open(imageName);
				try {
					// A successful retry re-enters onPostExecute with a non-null descriptor and
					// takes the add branch; a failure is printed and the image is left off the
					// map.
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
