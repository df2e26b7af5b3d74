/*
 * Holds one service entry as a mutable, serializable bean whose fields are set and read
 * independently through getter and setter pairs; is_header and headerText sit beside the
 * descriptive fields, and nothing here ties them together or checks them.
 */
package com.renromex.ynpapp.model;

import java.io.Serializable;

public class ServiceItem implements Serializable {

    /**
     * Fixed version stamp checked by Java deserialization; altering it makes instances serialized
     * earlier fail to load.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String title;
    private String category;
    private String area;
    private String subArea;
    private String shortHours;
    private String descDyn;
    private String descStat;
    private String image;
    private String geoName;
    /**
     * Serialized with the item when set, so a non-serializable value makes writing the item fail.
     */
    private GeoLocation geoLocation;
    private boolean is_header;
    private String headerText;

    /**
     * All fields start at Java defaults: id 0, is_header false, every reference null, so callers
     * must set whatever they later read.
     */
    public ServiceItem() {

        super();

    }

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

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getArea() {
        return area;
    }
    public void setArea(String area) {
        this.area = area;
    }

    public String getSubArea() {
        return subArea;
    }
    public void setSubArea(String subArea) {
        this.subArea = subArea;
    }

    public String getShortHours() {
        return shortHours;
    }

    public void setShortHours(String shortHours) {
        this.shortHours = shortHours;
    }

    public String getDescStat() {
        return descStat;
    }
    public void setDescStat(String descStat) { this.descStat = descStat; }

    public String getDescDyn() {
        return descDyn;
    }
    public void setDescDyn(String descDyn) {
        this.descDyn = descDyn;
    }

    public String getImage() {
        return image;
    }
    public void setImage(String image) { this.image = image; }

    public String getGeoName() {
        return geoName;
    }
    public void setGeoName(String geoName) {
        this.geoName = geoName;
    }

    /**
     * The accessor name follows the underscored field, so JavaBeans introspection reports the
     * property as is_header; renaming this method changes that property name.
     */
    public boolean isIs_header() {
        return is_header;
    }
    public void setIs_header(boolean is_header) { this.is_header = is_header; }

    public GeoLocation getGeoLocation() {
        return geoLocation;
    }
    public void setGeoLocation(GeoLocation geoLocation) {
        this.geoLocation = geoLocation;
    }

    public String getHeaderText() {
        return headerText;
    }
    public void setHeaderText(String headerText) { this.headerText = headerText; }
}
