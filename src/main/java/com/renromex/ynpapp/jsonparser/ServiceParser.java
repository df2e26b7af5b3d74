/*
 * Parses a JSON object holding a "services" array into ServiceItem records, then derives lists
 * from them: a fixed list of service types with icon names, the distinct area names, and a
 * filtered list grouped under header flags. getSortedEntries filters the parsed items by category
 * or area text and passes the matches to setHeaderFlagByArea or setHeaderFlagByType. Those two
 * methods sort the list they receive in place, mark the first item of each group as a header, and
 * keep that list in the shared sortedHeaderList field, which the next such call overwrites. Parse
 * errors are printed, and whatever was built before the error is returned.
 */
package com.renromex.ynpapp.jsonparser;

import com.renromex.ynpapp.model.GeoLocation;
import com.renromex.ynpapp.model.ServiceItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceParser
{

    /**
     * The list most recently sorted by either header method; it is the caller's list object
     * itself, and each header call replaces it.
     */
    private List<ServiceItem> sortedHeaderList;

    /**
     * Expects a top-level object with a "services" array whose records carry every key read below;
     * a missing key throws JSONException, which ends the loop and returns only the records built
     * before the failing one.
     */
    public List<ServiceItem> readJSONData(String jsonString)
    {
        List<ServiceItem> itemList = new ArrayList<ServiceItem>();
        try
        {
            JSONObject services = new JSONObject(jsonString);
            JSONArray serviceArray = services.getJSONArray("services");

            for (int i = 0; i < serviceArray.length(); i++)
            {
                JSONObject tmpRecord = (JSONObject) serviceArray.get(i);
                ServiceItem tmpObj = new ServiceItem();
                tmpObj.setId(tmpRecord.getInt("nid"));
                tmpObj.setTitle(tmpRecord.getString("title"));
                tmpObj.setCategory(tmpRecord.getString("category"));
                tmpObj.setShortHours(tmpRecord.getString("short-hours"));
                tmpObj.setDescStat(tmpRecord.getString("desc-stat"));
                tmpObj.setDescDyn(tmpRecord.getString("desc-dyn"));
                tmpObj.setArea(tmpRecord.getString("area"));
                tmpObj.setSubArea(tmpRecord.getString("sub-area"));
                tmpObj.setImage(tmpRecord.getString("img"));
                tmpObj.setGeoName(tmpRecord.getString("geo-name"));
                GeoLocation geoloc = new GeoLocation();
                // "geolocation" is read as a string holding JSON of its own, so it is parsed again
                // into a separate object before "type" and "coordinates" can be read.
                JSONObject geoJson = new JSONObject(tmpRecord.getString("geolocation"));
                geoloc.setType(geoJson.getString("type"));
                // Only the first two coordinate entries are used, read as text and parsed as
                // floats; text that is not a number throws NumberFormatException, which the
                // JSONException handler below does not catch.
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

    /**
     * Returns one ServiceItem per entry of the map below, with the type name as title and the icon
     * name as image.
     */
    public List<ServiceItem> getTypeEntries(List<ServiceItem> itemList)
    {
        List<ServiceItem> typeList = new ArrayList<ServiceItem>();
        try
        {
            // Fixed list of service types with their icons, in display order
            LinkedHashMap<String, String> imageMap = new LinkedHashMap<>();
            imageMap.put("Visitor / Wilderness Centers", "icon_svc_visi_2x.png");
            imageMap.put("Shuttles and Public Transportation", "icon_svc_shut_2x.png");

            imageMap.put("Camping", "icon_svc_camp_2x.png");
            imageMap.put("Lodging", "icon_svc_lodg_2x.png");
            imageMap.put("Food and Beverage", "icon_svc_food_2x.png");
            imageMap.put("Internet Services", "icon_servicesinternet");
            imageMap.put("Recreation and Tours", "icon_svc_recr_2x.png");
            imageMap.put("Books, Gifts and Apparel", "icon_svc_book_2x.png");
            imageMap.put("Art and Photography", "icon_more_phot_2x.png");
            imageMap.put("Galleries and Exhibits", "icon_svc_gall_2x.png");
            imageMap.put("Gas and Service Stations", "icon_svc_gas_2x.png");
            imageMap.put("Groceries", "icon_svc_groc_2x.png");
            imageMap.put("Showers and Laundry", "icon_svc_show_2x.png");
            imageMap.put("Medical Services", "icon_svc_medi_2x.png");
            imageMap.put("Post Office", "icon_svc_post_2x.png");
            imageMap.put("Religious Services", "icon_svc_reli_2x.png");
            imageMap.put("Service Organizations", "icon_svc_serv_2x.png");

            // The map is a LinkedHashMap, so iteration follows insertion order and the first item
            // returned is "Visitor / Wilderness Centers"; a plain HashMap would not keep that
            // order.
            for (Map.Entry<String, String> entry : imageMap.entrySet())
            {
                ServiceItem itm = new ServiceItem();
                itm.setTitle(entry.getKey());
                itm.setImage(entry.getValue());
                typeList.add(itm);
            }
            return typeList;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return typeList;
    }

    /**
     * Returns one ServiceItem per distinct trimmed area name, in first-seen order, with only the
     * title set.
     */
    public List<ServiceItem> getAreaEntries(List<ServiceItem> itemList)
    {
        List<ServiceItem> areaList = new ArrayList<ServiceItem>();
        try
        {
            HashMap<String, Integer> areaMap = new HashMap<String, Integer>();
            ServiceItem valley = new ServiceItem();
            valley.setTitle("Yosemite Valley");
            areaList.add(valley);
            // Seeding the map means items whose trimmed area is "Yosemite Valley" add no second
            // entry, so that title appears once and always first, even if no item has that area.
            areaMap.put("Yosemite Valley", 1);
            for (ServiceItem item : itemList)
            {
                // Trimming makes " Wawona" and "Wawona" one entry; the comparison stays
                // case-sensitive.
                String tmpAreaName = item.getArea().trim();
                if (areaMap.containsKey(tmpAreaName))
                {
                    areaMap.put(tmpAreaName, areaMap.get(tmpAreaName) + 1);
                }
                else
                {
                    ServiceItem tmpObj = new ServiceItem();
                    tmpObj.setTitle(tmpAreaName);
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
     * sortType "type" keeps items whose category contains sortValue and groups them by area;
     * "area" keeps items whose area contains sortValue and groups them by category; any other
     * sortType gives an empty list.
     */
    public List<ServiceItem> getSortedEntries(List<ServiceItem> itemList, String sortType, String sortValue)
    {
        List<ServiceItem> items = new ArrayList<ServiceItem>();
        try
        {
            for (ServiceItem item : itemList)
            {
                if (sortType.equals("type"))
                {
                    // This is a substring test, so sortValue "Camping" also keeps a category such
                    // as "Camping and Lodging".
                    if (item.getCategory().contains(sortValue))
                    {
                        items.add(item);
                    }
                }
                else if (sortType.equals("area"))
                {
                    if (item.getArea().contains(sortValue))
                    {
                        items.add(item);
                    }
                }
            }

            if (sortType.equals("type"))
            {
                // The kept items are the same objects as in itemList, so the header flags and
                // header text set here also show on the caller's items.
                items = setHeaderFlagByArea(items);
            }
            else if (sortType.equals("area"))
            {
                items = setHeaderFlagByType(items);
            }

            return items;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return items;

    }

    /**
     * Sorts the passed list in place by area, then marks the first item of each area as a header
     * and stores its area as the header text, so each area forms one block with a single header.
     * The passed list is kept in sortedHeaderList, not copied.
     */
    public List<ServiceItem> setHeaderFlagByArea(List<ServiceItem> itemList)
    {
        List<ServiceItem> headerList = new ArrayList<>();
        sortedHeaderList = itemList;
        Collections.sort(sortedHeaderList, new Comparator<ServiceItem>()
        {
            @Override
            public int compare(ServiceItem lhs, ServiceItem rhs)
            {
                // String.compareTo is case-sensitive, so upper-case names sort before lower-case
                // ones, e.g. "Wawona" before "el Portal".
                return lhs.getArea().compareTo(rhs.getArea());
            }
        });
        HashMap<String, Integer> areaMap = new HashMap<>();
        for (ServiceItem tmpObj : sortedHeaderList)
        {
            // Because the list is already sorted, each area forms one run, and the first item of
            // the run is the only one not yet in the map.
            if (areaMap.containsKey(tmpObj.getArea()))
            {
                tmpObj.setIs_header(false);
            }
            else
            {
                tmpObj.setIs_header(true);
                tmpObj.setHeaderText(tmpObj.getArea());
                areaMap.put(tmpObj.getArea(), 0);
            }
            // headerList is a new list holding the same objects in the sorted order; headerText is
            // set only on header items, so other items keep any text set on them earlier.
            headerList.add(tmpObj);
        }

        return headerList;
    }

    /**
     * Does the same as setHeaderFlagByArea keyed on category: categories [Lodging, Camping,
     * Lodging] sort to [Camping, Lodging, Lodging] with header flags true, true, false, and the
     * passed list is sorted in place and stored in sortedHeaderList.
     */
    public List<ServiceItem> setHeaderFlagByType(List<ServiceItem> itemList)
    {
        List<ServiceItem> headerList = new ArrayList<>();
        sortedHeaderList = itemList;

        Collections.sort(sortedHeaderList, new Comparator<ServiceItem>()
        {
            @Override
            public int compare(ServiceItem lhs, ServiceItem rhs)
            {
                return lhs.getCategory().compareTo(rhs.getCategory());
            }
        });
        HashMap<String, Integer> catMap = new HashMap<>();
        for (ServiceItem tmpObj : sortedHeaderList)
        {
            if (catMap.containsKey(tmpObj.getCategory()))
            {
                tmpObj.setIs_header(false);
            }
            else
            {
                tmpObj.setIs_header(true);
                tmpObj.setHeaderText(tmpObj.getCategory());
                catMap.put(tmpObj.getCategory(), 0);
            }
            headerList.add(tmpObj);
        }
        return headerList;
    }
}
