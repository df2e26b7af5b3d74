/* Part of the Google Maps stand-in (see com.google.android.gms.maps.GoogleMap). */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    /** Like the real factory, a missing bitmap is refused. */
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            throw new NullPointerException("no bitmap");
        }
        return new BitmapDescriptor(bitmap);
    }
}
