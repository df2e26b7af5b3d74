/*
 * Reads the array named by arrayName from a JSON object and copies each record's "title" and
 * "body" into one GeneralItem, which is returned even when parsing fails.
 */
package com.renromex.ynpapp.jsonparser;

import com.renromex.ynpapp.model.GeneralItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleGeneralItemParser
{
    public GeneralItem readJSONData(String jsonString, String arrayName)
    {
        GeneralItem tmpObj = new GeneralItem();
        try
        {
            JSONObject json = new JSONObject(jsonString);
            JSONArray itemArray = json.getJSONArray(arrayName);

            // Each record overwrites the previous one, so the result holds the last record's
            // values; an empty array leaves the new GeneralItem unchanged.
            for (int i = 0; i < itemArray.length(); i++)
            {
                JSONObject tmpRecord = (JSONObject) itemArray.get(i);
                tmpObj.setTitle(tmpRecord.getString("title"));
                tmpObj.setBody(tmpRecord.getString("body"));
            }
            return tmpObj;

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return tmpObj;
    }

}
