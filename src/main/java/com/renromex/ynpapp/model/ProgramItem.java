/*
 * Data holder for one park program. ProgramParser.readJSONData fills it field by field, and the
 * type, area and date lists from ProgramParser use bare instances that carry only a title. After
 * parsing, ProgramParser changes only is_header, which getSortedEntries sets. Instances travel
 * whole between screens as serializable extras, as ProgramMapActivity reads one.
 */
package com.renromex.ynpapp.model;

import java.io.Serializable;
import java.util.Date;

/**
 * One park program, Serializable for passing between screens. The field names are the keys of the
 * itinerary file itin_programs.json, which Gson writes from this class; date is the display text
 * ("Saturday, June 6") and dateUnix the start time.
 */
public class ProgramItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String title;
    /**
     * getDateEntries and getSortedEntries group on this text by exact string equality, so two
     * spellings of the same day count as separate dates.
     */
    private String date;
    /**
     * Built from "date-unix" seconds times 1000. DATE_ORDER compares this first, so it must be
     * non-null for any item being sorted; the title-only entries leave it null.
     */
    private Date dateUnix;
    /**
     * Decides the order of programs with the same dateUnix, compared as text. The order follows
     * clock time only if the format sorts lexically: "0930" sorts before "1400", but "930" sorts
     * after it.
     */
    private String timeSort;
    private String startTime;
    private String endTime;
    private String duration;
    /**
     * getAreaEntries trims it before deduplicating, so " Valley " and "Valley" give one area
     * entry, but getSortedEntries matches with contains on the untrimmed text.
     */
    private String area;
    private String subArea;
    private String description;
    private String programBy;
    /**
     * Matched with contains, so one program can match several type filters; for example, a type
     * text of "Walks and Hikes, Photography" matches both.
     */
    private String programType;
    private boolean fee;
    private boolean children;
    private boolean accessible;
    private String geoName;
    /**
     * Holds [longitude, latitude]; SiteMapActivity.showOnParkMap swaps the two values when it
     * builds a LatLng.
     */
    private GeoLocation geoLocation;
    /**
     * getSortedEntries sets this again on every call, true for the first program of each date. Its
     * filtered list holds these same objects, so a later call with another filter overwrites the
     * flag that an earlier list relies on.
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

    public String getDate() {
        return date;
    }
    public void setDate(String date) {
        this.date = date;
    }

    public Date getDateUnix() {
        return dateUnix;
    }
    public void setDateUnix(Date dateUnix) {
        this.dateUnix = dateUnix;
    }

    public String getTimeSort() {
        return timeSort;
    }
    public void setTimeSort(String timeSort) {
        this.timeSort = timeSort;
    }

    public String getStartTime() {
        return startTime;
    }
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDuration() {
        return duration;
    }
    public void setDuration(String duration) {
        this.duration = duration;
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

    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }

    public String getProgramBy() {
        return programBy;
    }
    public void setProgramBy(String programBy) {
        this.programBy = programBy;
    }

    public String getProgramType() {
        return programType;
    }
    public void setProgramType(String programType) {
        this.programType = programType;
    }

    public boolean isFee() {
        return fee;
    }
    public void setFee(boolean fee) {
        this.fee = fee;
    }

    public boolean isChildren() {
        return children;
    }
    public void setChildren(boolean children) {
        this.children = children;
    }

    public boolean isAccessible() {
        return accessible;
    }
    public void setAccessible(boolean accessible) {
        this.accessible = accessible;
    }

    public String getGeoName() {
        return geoName;
    }
    public void setGeoName(String geoName) {
        this.geoName = geoName;
    }

    public GeoLocation getGeoLocation() {
        return geoLocation;
    }
    public void setGeoLocation(GeoLocation geoLocation) {
        this.geoLocation = geoLocation;
    }

    public boolean isIs_header() {
        return is_header;
    }
    public void setIs_header(boolean is_header) {
        this.is_header = is_header;
    }
}
