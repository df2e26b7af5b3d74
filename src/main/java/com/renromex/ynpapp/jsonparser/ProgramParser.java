package com.renromex.ynpapp.jsonparser;

import com.renromex.ynpapp.model.GeoLocation;
import com.renromex.ynpapp.model.ProgramItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the programs JSON feed into ProgramItem lists and builds the lists shown by type, area and
 * date.
 */
public class ProgramParser
{
    /**
     * Date order, and start time within a date.
     */
    private static final Comparator<ProgramItem> DATE_ORDER = new Comparator<ProgramItem>()
    {
        @Override
        public int compare(ProgramItem lhs, ProgramItem rhs)
        {
            // Both fields must be set on every compared item. timeSort compares as text, so "0930"
            // sorts before "1400", but "930" would sort after it.
            int byDate = lhs.getDateUnix().compareTo(rhs.getDateUnix());
            return byDate != 0 ? byDate : lhs.getTimeSort().compareTo(rhs.getTimeSort());
        }
    };

    /**
     * Reads the "programs" array into items in feed order. A JSONException stops parsing and
     * returns the items read so far.
     */
    public List<ProgramItem> readJSONData(String jsonString)
    {
        List<ProgramItem> itemList = new ArrayList<ProgramItem>();
        try
        {
            JSONObject programs = new JSONObject(jsonString);
            JSONArray programArray = programs.getJSONArray("programs");
            for (int i = 0; i < programArray.length(); i++)
            {
                JSONObject tmpRecord = (JSONObject) programArray.get(i);
                ProgramItem tmpObj = new ProgramItem();
                tmpObj.setId(tmpRecord.getInt("nid"));
                tmpObj.setTitle(tmpRecord.getString("title"));
                tmpObj.setDate(tmpRecord.getString("date"));
                // "date-unix" is in epoch seconds.
                tmpObj.setDateUnix(new Date(tmpRecord.getLong("date-unix") * 1000));
                tmpObj.setTimeSort(tmpRecord.getString("time-sort"));
                tmpObj.setStartTime(tmpRecord.getString("start-time"));
                tmpObj.setEndTime(tmpRecord.getString("end-time"));
                tmpObj.setDuration(tmpRecord.getString("duration"));
                tmpObj.setArea(tmpRecord.getString("area"));
                tmpObj.setSubArea(tmpRecord.getString("sub-area"));
                tmpObj.setDescription(tmpRecord.getString("desc"));
                tmpObj.setProgramBy(tmpRecord.getString("program-by"));
                tmpObj.setProgramType(tmpRecord.getString("program-type"));
                // getBoolean accepts JSON true and false as well as the strings "true" and
                // "false".
                tmpObj.setFee(tmpRecord.getBoolean("fee"));
                tmpObj.setChildren(tmpRecord.getBoolean("children"));
                tmpObj.setAccessible(tmpRecord.getBoolean("accessible"));
                tmpObj.setGeoName(tmpRecord.getString("geo-name"));
                GeoLocation geoloc = new GeoLocation();
                // The geolocation field is itself a JSON string, so it is parsed a second time.
                JSONObject geoJson = new JSONObject(tmpRecord.getString("geolocation"));
                geoloc.setType(geoJson.getString("type"));
                // Index 0 becomes the longitude and index 1 the latitude, as everywhere
                // GeoLocation is used.
                float coordinates[] = {Float.parseFloat(geoJson.getJSONArray("coordinates").getString(0)),
                                       Float.parseFloat(geoJson.getJSONArray("coordinates").getString(1))};
                geoloc.setCoordinates(coordinates);
                tmpObj.setGeoLocation(geoloc);
                // Added only after every field is read, so a failed record leaves nothing behind.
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
     * Returns one entry per fixed program type, in display order.
     */
    public List<ProgramItem> getStaticTypes()
    {
        List<ProgramItem> typeList = new ArrayList<ProgramItem>();
        // If these titles are used as the "type" sortValue, a program matches only when its
        // program-type contains one exactly. For example, "Tours" matches "Guided Tours" but not
        // "tours".
        String[] types = {"Walks and Hikes", "Talks and Presentations", "Evening Programs",
                "Children's Programs", "Art Classes", "Tours", "Photography"};
        for (String type : types)
        {
            // Only the title is set; every other field keeps its default.
            ProgramItem itm = new ProgramItem();
            itm.setTitle(type);
            typeList.add(itm);
        }
        return typeList;
    }

    /**
     * Returns one entry per distinct trimmed area name, in order of first appearance.
     */
    public List<ProgramItem> getAreaEntries(List<ProgramItem> itemList)
    {
        List<ProgramItem> areaList = new ArrayList<ProgramItem>();
        try
        {
            // Used as a set; the 0 values are never read.
            HashMap<String, Integer> areaMap = new HashMap<String, Integer>();
            for (ProgramItem item : itemList)
            {
                // Trimmed, so "Valley " and "Valley" share one entry. A null area ends the loop
                // through the catch below.
                String tmpAreaName = item.getArea().trim();
                if (!areaMap.containsKey(tmpAreaName))
                {
                    ProgramItem tmpObj = new ProgramItem();
                    tmpObj.setTitle(tmpAreaName);
                    areaList.add(tmpObj);
                    areaMap.put(tmpAreaName, 0);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return areaList;
    }

    /**
     * Returns one entry per distinct date, titled with the date text, in date order.
     */
    public List<ProgramItem> getDateEntries(List<ProgramItem> itemList)
    {
        List<ProgramItem> dateList = new ArrayList<ProgramItem>();
        try
        {
            // Sorted on a copy so the caller's list keeps its order.
            List<ProgramItem> sortedList = new ArrayList<ProgramItem>(itemList);
            Collections.sort(sortedList, DATE_ORDER);
            HashMap<String, Integer> dateMap = new HashMap<String, Integer>();
            for (ProgramItem item : sortedList)
            {
                // Keyed by the date text, so programs with different dateUnix values but the same
                // text give one entry, placed by the earliest.
                if (!dateMap.containsKey(item.getDate()))
                {
                    ProgramItem tmpObj = new ProgramItem();
                    tmpObj.setTitle(item.getDate());
                    dateList.add(tmpObj);
                    dateMap.put(item.getDate(), 0);
                }
            }
        }
        catch (Exception e)
        {
            // An exception in the sort returns an empty list; one in the loop returns the entries
            // found so far.
            e.printStackTrace();
        }
        return dateList;
    }

    /**
     * Keeps the programs whose type ("type") or area ("area") contains sortValue, or whose date
     * ("date") equals it, in date and time order, and flags the first program of each date as a
     * header. Any other sortType returns an empty list.
     */
    public List<ProgramItem> getSortedEntries(List<ProgramItem> itemList, String sortType, String sortValue)
    {
        List<ProgramItem> items = new ArrayList<ProgramItem>();
        try
        {
            for (ProgramItem item : itemList)
            {
                // "type" and "area" match by case-sensitive substring and "date" only by exact
                // text. For example, "Valley" matches the area "Yosemite Valley".
                if ((sortType.equals("type") && item.getProgramType().contains(sortValue))
                        || (sortType.equals("area") && item.getArea().contains(sortValue))
                        || (sortType.equals("date") && item.getDate().equals(sortValue)))
                {
                    items.add(item);
                }
            }
            // Must run before the flagging, because the header marks the first item of each date
            // in the final order.
            Collections.sort(items, DATE_ORDER);
            HashMap<String, Integer> dateMap = new HashMap<String, Integer>();
            for (ProgramItem item : items)
            {
                // Writes is_header on the caller's own items, so a later call with another filter
                // overwrites these flags on the shared objects.
                item.setIs_header(!dateMap.containsKey(item.getDate()));
                dateMap.put(item.getDate(), 0);
            }
        }
        catch (Exception e)
        {
            // On an exception the list is returned as built so far, possibly unsorted or only
            // partly flagged.
            e.printStackTrace();
        }
        return items;
    }
}
