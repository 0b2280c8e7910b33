/*
 * Builds RiderDetail label and value pairs from a JSON array payload, one per element, keeping
 * array order.
 */
package com.talralin.apps.free.motorcycleracingapp.utils;

import com.talralin.apps.free.motorcycleracingapp.model.RiderDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RiderDetailsParser  {
    
    public static List<RiderDetail> getRiderDetails(final String payloadData) {
        List<RiderDetail> riderDetails = new ArrayList<>();
        try {
            JSONArray jsonarray = new JSONArray(payloadData);
            for (int i = 0; i < jsonarray.length(); i++) {
                RiderDetail riderDetail = new RiderDetail();
                JSONObject jsonobject = (JSONObject) jsonarray.get(i);
                riderDetail.setLabel(jsonobject.getString("label"));
                riderDetail.setValue(jsonobject.getString("value"));
                riderDetails.add(riderDetail);
            }
        } catch (JSONException e) {
            // If an element lacks a label or value, the loop stops there and only earlier elements
            // are returned; a malformed payload yields an empty list.
            e.printStackTrace();
        }
        return riderDetails;

    }
}
