package com.renromex.ynpapp.model;

import java.io.Serializable;

/**
 * A GeoJSON-style point; coordinates hold [longitude, latitude]. Serializable so the models that
 * carry it can be passed whole between screens.
 */
public class GeoLocation implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    /**
     * Index 0 is longitude and index 1 latitude; the parsers build it with exactly two entries.
     * The array is stored as given, not copied.
     */
    private float[] coordinates;

    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }

    public float[] getCoordinates() {
        return coordinates;
    }
    public void setCoordinates(float[] coordinates) {
        this.coordinates = coordinates;
    }
}
