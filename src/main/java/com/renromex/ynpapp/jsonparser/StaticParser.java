/*
 * Parses a JSON object's "site" array into ListItemObj records and derives views from that list:
 * items flagged top ten, distinct area names, and items whose area contains a given text. The
 * three view methods take the list built by readJSONData and return new lists holding the same
 * item objects. Parse errors are printed and the items built so far are returned.
 */
package com.renromex.ynpapp.jsonparser;

import com.renromex.ynpapp.model.GeoLocation;
import com.renromex.ynpapp.model.ListItemObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaticParser
{
    /**
     * Each record must carry every key read below; a missing key throws JSONException, which stops
     * parsing and returns the earlier records.
     */
    public List<ListItemObj> readJSONData(String jsonString)
    {

        List<ListItemObj> itemList = new ArrayList<ListItemObj>();

        try
        {
            JSONObject sites = new JSONObject(jsonString);
            JSONArray siteArray = sites.getJSONArray("site");
            for (int i = 0; i < siteArray.length(); i++)
            {
                JSONObject tmpRecord = (JSONObject) siteArray.get(i);
                ListItemObj tmpObj = new ListItemObj();
                tmpObj.setId(tmpRecord.getInt("nid"));
                tmpObj.setTitle(tmpRecord.getString("title"));
                tmpObj.setArea(tmpRecord.getString("area"));
                tmpObj.setPhotocredit(tmpRecord.getString("photocredit"));
                tmpObj.setOverview(tmpRecord.getString("overview"));
                GeoLocation geoloc = new GeoLocation();
                // "geolocation" holds JSON as a string, so it is parsed a second time; only the
                // first two coordinates are used, parsed as floats.
                JSONObject geoJson = new JSONObject(tmpRecord.getString("geolocation"));
                geoloc.setType(geoJson.getString("type"));
                float coordinates[] = {Float.parseFloat(geoJson.getJSONArray("coordinates").getString(0)),
                                       Float.parseFloat(geoJson.getJSONArray("coordinates").getString(1))};
                geoloc.setCoordinates(coordinates);
                tmpObj.setGeoLocation(geoloc);
                // getTopTenEntries keeps only items whose value here is exactly 1.
                tmpObj.setTopten(tmpRecord.getInt("topten"));
                tmpObj.setImage(tmpRecord.getString("img"));
                tmpObj.setImg_thumb(tmpRecord.getString("img_t"));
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


    /**
     * Keeps the original order of the matching items.
     */
    public LinkedList<ListItemObj> getTopTenEntries(List<ListItemObj> itemList)
    {
        LinkedList<ListItemObj> topTenList = new LinkedList<>();

        try
        {
            for (ListItemObj listItemObj : itemList)
            {
                if (listItemObj.getTopten() == 1)
                {
                    topTenList.add(listItemObj);
                }
            }
            return topTenList;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return topTenList;
    }


    /**
     * Returns one title-only ListItemObj per distinct area name, in first-seen order, after
     * cutting the name at its first "(" and trimming it.
     */
    public List<ListItemObj> getAreaEntries(List<ListItemObj> itemList)
    {
        List<ListItemObj> areaList = new ArrayList<ListItemObj>();

        try
        {
            HashMap<String, Integer> areaMap = new HashMap<String, Integer>();
            for (ListItemObj listItemObj : itemList)
            {
                String tmpAreaName = listItemObj.getArea();
                // Drop any parenthesized suffix from the area name
                if (tmpAreaName.contains("(")) {
                    // For example, "Tuolumne Meadows (High Sierra)" becomes "Tuolumne Meadows "
                    // here and "Tuolumne Meadows" after the trim below.
                    tmpAreaName = tmpAreaName.substring(0, tmpAreaName.indexOf("("));
                }
                tmpAreaName = tmpAreaName.trim();
                if (areaMap.containsKey(tmpAreaName))
                {
                    areaMap.put(tmpAreaName, areaMap.get(tmpAreaName) + 1);
                }
                else
                {
                    ListItemObj tmpObj = new ListItemObj();
                    tmpObj.setTitle(tmpAreaName);
                    tmpObj.setImg_thumb("");
                    areaList.add(tmpObj);
                    areaMap.put(tmpAreaName, 0);
                }
            }
            return areaList;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return areaList;
    }
    
    
    /**
     * Uses a case-sensitive substring test, so a title from getAreaEntries such as "Tuolumne
     * Meadows" still matches full area names that carry a parenthesized suffix.
     */
    public List<ListItemObj> getAreaWiseEntries(List<ListItemObj> itemList, String area)
    {
        List<ListItemObj> areaList = new ArrayList<ListItemObj>();

        try
        {
            for (ListItemObj listItemObj : itemList)
            {
                if (listItemObj.getArea().contains(area))
                {
                    areaList.add(listItemObj);
                }
            }
            return areaList;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return areaList;
    }
}
