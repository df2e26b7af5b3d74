/* Part of the Google Maps stand-in (see GoogleMap): the fragment that holds a map, drawn as a blank view. */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(getActivity());
    }

    /** Like a real map, a destroyed one reports nothing more: pending reports are dropped. */
    @Override
    public void onDestroy() {
        if (map != null) {
            map.handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Never null here; the real fragment can return null.
     */
    public GoogleMap getMap() {
        if (map == null) {
            map = new GoogleMap();
        }
        return map;
    }
}
