/*
 * Builds TrackDetail label and fact pairs from a JSON array payload, one per element, keeping
 * array order.
 */
package com.talralin.apps.free.motorcycleracingapp.utils;

import com.talralin.apps.free.motorcycleracingapp.model.TrackDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackDetailsParser {
    
    public static List<TrackDetail> getTrackDetails(final String payloadData) {
        List<TrackDetail> trackDetails = new ArrayList<>();
        try {
            JSONArray jsonarray = new JSONArray(payloadData);
            for (int i = 0; i < jsonarray.length(); i++) {
                TrackDetail trackDetail= new TrackDetail();
                JSONObject jsonobject = (JSONObject) jsonarray.get(i);
                trackDetail.setLabel(jsonobject.getString("label"));
                trackDetail.setFact(jsonobject.getString("fact"));
                trackDetails.add(trackDetail);
            }
        } catch (JSONException e) {
            // If an element lacks a label or fact, the loop stops there and only earlier elements
            // are returned; a malformed payload yields an empty list.
            e.printStackTrace();
        }
        return trackDetails;

    }
}
