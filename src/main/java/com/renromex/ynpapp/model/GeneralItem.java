package com.renromex.ynpapp.model;

import java.io.Serializable;

/**
 * One entry of a grouped information list: a title and HTML body, an optional partner logo, and
 * the flags that place the row at the top, middle or bottom of its group.
 */
public class GeneralItem implements Serializable {

    /**
     * Kept fixed so items passed in an Intent read back as this class.
     */
    private static final long serialVersionUID = 1L;

    private String title;
    private String body;
    /**
     * The grouped-list readers set this to an empty string.
     */
    private String header;
    private String logo;
    /**
     * readGroupedItems sets exactly one of the three flags per row in a group of two or more. The
     * top row of a group has only is_header.
     */
    private boolean is_header;
    private boolean is_middle;
    private boolean is_bottom;

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }
    public void setBody(String body) {
        this.body = body;
    }

    public String getHeader() {
        return header;
    }
    public void setHeader(String header) {
        this.header = header;
    }

    public String getLogo() {
        return logo;
    }
    public void setLogo(String logo) {
        this.logo = logo;
    }

    public boolean isIs_header() {
        return is_header;
    }
    public void setIs_header(boolean is_header) { this.is_header = is_header; }

    public boolean isIs_middle() {
        return is_middle;
    }
    public void setIs_middle(boolean is_middle) { this.is_middle = is_middle; }

    public boolean isIs_bottom() {
        return is_bottom;
    }
    public void setIs_bottom(boolean is_bottom) { this.is_bottom = is_bottom; }
}
