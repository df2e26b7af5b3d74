/*
 * Parses a document with a top-level "hikes" array into HikeItem objects, one per record. It
 * copies each field and decodes the record's nested geolocation string into a GeoLocation.
 */
package com.renromex.ynpapp.jsonparser;

import com.renromex.ynpapp.model.GeoLocation;
import com.renromex.ynpapp.model.HikeItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the "hikes" JSON data into a HikeItem list.
 */
public class HikeParser
{
    /**
     * Parses records in file order. A JSONException returns only the records read before the bad
     * one.
     */
    public List<HikeItem> readJSONData(String jsonString)
    {
        // Created outside the try, so records already added are kept when a later record throws
        // JSONException.
        List<HikeItem> itemList = new ArrayList<HikeItem>();

        try
        {
            JSONObject hikes = new JSONObject(jsonString);
            JSONArray hikeArray = hikes.getJSONArray("hikes");
            for (int i = 0; i < hikeArray.length(); i++)
            {
                // The cast assumes every element is an object; any other value throws
                // ClassCastException, which the JSONException catch does not handle.
                JSONObject tmpRecord = (JSONObject) hikeArray.get(i);
                HikeItem tmpObj = new HikeItem();
                // A missing key or an unconvertible value makes getInt or getString throw
                // JSONException, which ends the parse at this record.
                tmpObj.setId(tmpRecord.getInt("nid"));
                tmpObj.setTitle(tmpRecord.getString("title"));
                tmpObj.setArea(tmpRecord.getString("area"));
                tmpObj.setSub_area(tmpRecord.getString("sub-area"));
                tmpObj.setShort_dist(tmpRecord.getString("short-dist"));
                tmpObj.setShort_difficulty(tmpRecord.getString("short-difficulty"));
                tmpObj.setDesc(tmpRecord.getString("desc"));
                tmpObj.setGeoname(tmpRecord.getString("geo-name"));
                GeoLocation geoloc = new GeoLocation();
                // The geolocation field is a nested JSON string with [longitude, latitude].
                JSONObject geoJson = new JSONObject(tmpRecord.getString("geolocation"));
                geoloc.setType(geoJson.getString("type"));
                // Each coordinate is read as a string and then parsed, so JSON numbers and numeric
                // strings both work; a non-numeric value throws NumberFormatException, which is
                // outside the catch.
                float coordinates[] = {Float.parseFloat(geoJson.getJSONArray("coordinates").getString(0)),
                                       Float.parseFloat(geoJson.getJSONArray("coordinates").getString(1))};
                geoloc.setCoordinates(coordinates);
                tmpObj.setGeoLocation(geoloc);
                itemList.add(tmpObj);
            }
            return itemList;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return itemList;
    }
}
