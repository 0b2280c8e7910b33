/*
 * Turns a JSON array payload into RaceSession objects, one per element in array order, each
 * carrying the element's name and its time parsed together with the given timezone.
 */
package com.talralin.apps.free.motorcycleracingapp.utils;

import com.talralin.apps.free.motorcycleracingapp.model.RaceSession;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RaceSessionParser {
    
    public static List<RaceSession> getRaceSessions(final String payloadData,final String timezone) {
        final List<RaceSession> raceSessions = new ArrayList<>();
        final SimpleDateFormat format = Constants.INPUT_FORMATTER;
        try {
            JSONArray jsonarray = new JSONArray(payloadData);
            for (int i = 0; i < jsonarray.length(); i++) {
                RaceSession raceSession = new RaceSession();
                JSONObject jsonobject = (JSONObject) jsonarray.get(i);
                raceSession.setSessionName(jsonobject.getString("name"));
                try {
                    // The timezone is joined to the time after a space before parsing; if parsing
                    // fails the session is still added, just without a date time.
                    raceSession.setSessionDateTime(format.parse(jsonobject.getString("time")+" "+timezone));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                raceSessions.add(raceSession);
            }
        } catch (JSONException e) {
            // A missing name or time key or a malformed payload stops the loop, and the sessions
            // built so far are still returned.
            e.printStackTrace();
        }
        return raceSessions;

    }
}
