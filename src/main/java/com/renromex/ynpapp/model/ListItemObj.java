/*
 * Holds one list entry as a mutable, serializable bean: each private field is read and written
 * only through its own getter and setter pair, with no validation or derived values.
 */
package com.renromex.ynpapp.model;

import java.io.Serializable;

public class ListItemObj implements Serializable {

    /**
     * Pinned at 1 so Java serialization accepts streams written before compatible field changes;
     * changing it makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String title;
    private String area;
    private String photocredit;
    private String overview;
    /**
     * When non-null, this object is serialized with the item, so its class must be serializable or
     * writing the item throws NotSerializableException.
     */
    private GeoLocation geoLocation;
    private int topten;
    private String image;
    private String img_thumb;
    private boolean is_header;

    /**
     * Leaves id and topten at 0, every String and geoLocation null, and is_header false until
     * setters run.
     */
    public ListItemObj() {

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

    public String getArea() {
        return area;
    }
    public void setArea(String area) {
        this.area = area;
    }

    public String getPhotocredit() {
        return photocredit;
    }
    public void setPhotocredit(String photocredit) {
        this.photocredit = photocredit;
    }

    public String getOverview() {
        return overview;
    }
    public void setOverview(String overview) { this.overview = overview; }

    public GeoLocation getGeoLocation() {
        return geoLocation;
    }
    public void setGeoLocation(GeoLocation geoLocation) {
        this.geoLocation = geoLocation;
    }

    public int getTopten() { return topten; }
    public void setTopten(int topten) {
        this.topten = topten;
    }

    public String getImage() {
        return image;
    }
    public void setImage(String image) {
        this.image = image;
    }

    public String getImg_thumb() {
        return img_thumb;
    }
    public void setImg_thumb(String img_thumb) {
        this.img_thumb = img_thumb;
    }

    public boolean isIs_header() {
        return is_header;
    }
    public void setIs_header(boolean is_header) { this.is_header = is_header; }
}
