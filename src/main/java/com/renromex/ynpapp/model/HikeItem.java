/*
 * Serializable holder for one hike's fields, filled by HikeParser. Every field except is_header is
 * copied from the JSON record, and is_header stays false unless setIs_header is called.
 */
package com.renromex.ynpapp.model;

import java.io.Serializable;

/**
 * One day hike, Serializable for passing between screens. The field names are the keys of the
 * itinerary file itin_hikes.json, which Gson writes from this class.
 */
public class HikeItem implements Serializable {

    /**
     * A fixed version id lets a serialized HikeItem still be read after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Taken from the record's "nid" key.
     */
    private int id;
    private String title;
    private String area;
    private String sub_area;
    /**
     * Kept as the record's text, so distance and difficulty are never parsed as numbers.
     */
    private String short_dist;
    private String short_difficulty;
    private String desc;
    /**
     * Nested object, so a HikeItem serializes only because GeoLocation is Serializable too.
     */
    private GeoLocation geoLocation;
    private String geoname;
    /**
     * HikeParser never sets this, so it defaults to false.
     */
    private boolean is_header;

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public String getArea() {
        return area;
    }
    public void setArea(String area) {
        this.area = area;
    }

    public String getSub_area() {
        return sub_area;
    }
    public void setSub_area(String sub_area) {
        this.sub_area = sub_area;
    }

    public String getShort_dist() {
        return short_dist;
    }
    public void setShort_dist(String short_dist) {
        this.short_dist = short_dist;
    }

    public String getShort_difficulty() {
        return short_difficulty;
    }
    public void setShort_difficulty(String short_difficulty) {
        this.short_difficulty = short_difficulty;
    }

    public String getDesc() {
        return desc;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public GeoLocation getGeoLocation() {
        return geoLocation;
    }
    public void setGeoLocation(GeoLocation geoLocation) {
        this.geoLocation = geoLocation;
    }

    public String getGeoname() {
        return geoname;
    }
    public void setGeoname(String geoname) {
        this.geoname = geoname;
    }

    public boolean isIs_header() {
        return is_header;
    }
    public void setIs_header(boolean is_header) { this.is_header = is_header; }
}
