/*
 * Holds one race event and moves it between three forms: a server JSON object (buildRace), a
 * database row read through a Cursor (populate), and ContentValues for writing back
 * (toContentValues). Session and track data travel as raw strings in all three forms. Only
 * populate turns them into RaceSession and TrackDetail lists through AppHelper, and it uses the
 * race timezone for the sessions. The id, daysToRace and user-selection fields are set by none of
 * these methods and are not written to ContentValues.
 */
package com.talralin.apps.free.motorcycleracingapp.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.talralin.apps.free.motorcycleracingapp.data.provider.RacingClientContent;
import com.talralin.apps.free.motorcycleracingapp.utils.AppHelper;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Race {

	private long id;
	private String race_name;
	private String race_date;
	private String race_venue;
	private String race_country;
	private int race_number;
	private String race_next_session;
	private String race_resource;
	/**
	 * Milliseconds since the epoch: buildRace stamps the build time, and populate restores the
	 * stored value.
	 */
	private long last_updated;
	private String timezone;
	private String daysToRace;
	private boolean isUserSelected;
	private List<RaceSession> raceSessions;
	private List<TrackDetail> trackDetails;
	/**
	 * Raw sessions text as received and stored; raceSessions is its parsed form and is filled only
	 * by populate.
	 */
	private String race_sessions_str;
	/**
	 * Raw track details text; it may be null because the JSON key is optional.
	 */
	private String track_details_str;

	


	public String getRace_sessions_str() {
		return race_sessions_str;
	}




	public void setRace_sessions_str(String race_sessions_str) {
		this.race_sessions_str = race_sessions_str;
	}




	public String getTrack_details_str() {
		return track_details_str;
	}




	public void setTrack_details_str(String track_details_str) {
		this.track_details_str = track_details_str;
	}




	public List<TrackDetail> getTrackDetails() {
		return trackDetails;
	}




	public void setTrackDetails(List<TrackDetail> trackDetails) {
		this.trackDetails = trackDetails;
	}




	public List<RaceSession> getRaceSessions() {
		return raceSessions;
	}




	public void setRaceSessions(List<RaceSession> raceSessions) {
		this.raceSessions = raceSessions;
	}




	public boolean isUserSelected() {
		return isUserSelected;
	}




	public void setUserSelected(boolean isUserSelected) {
		this.isUserSelected = isUserSelected;
	}




	public String getTimezone() {
		return timezone;
	}




	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}




	public String getDaysToRace() {
		return daysToRace;
	}




	public void setDaysToRace(String daysToRace) {
		this.daysToRace = daysToRace;
	}




	public String getRace_resource() {
		return race_resource;
	}

	public void setRace_resource(String race_resource) {
		this.race_resource = race_resource;
	}

	public String getRace_name() {
		return race_name;
	}

	public void setRace_name(String race_name) {
		this.race_name = race_name;
	}

	public String getRace_date() {
		return race_date;
	}

	public void setRace_date(String race_date) {
		this.race_date = race_date;
	}

	public String getRace_venue() {
		return race_venue;
	}

	public void setRace_venue(String race_venue) {
		this.race_venue = race_venue;
	}

	public String getRace_country() {
		return race_country;
	}

	public void setRace_country(String race_country) {
		this.race_country = race_country;
	}

	public int getRace_number() {
		return race_number;
	}

	public void setRace_number(int race_number) {
		this.race_number = race_number;
	}

	public String getRace_next_session() {
		return race_next_session;
	}

	public void setRace_next_session(String race_next_session) {
		this.race_next_session = race_next_session;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getLast_updated() {
		return last_updated;
	}

	public void setLast_updated(long last_updated) {
		this.last_updated = last_updated;
	}

	/**
	 * Every key except track_details is required: getString or getInt throws JSONException when
	 * one is missing, so no partly built Race is returned. The session and track strings stay
	 * unparsed here, so getRaceSessions and getTrackDetails return null on a Race built this way.
	 */
	public static Race buildRace(JSONObject pRace) throws JSONException {
		Race race = new Race();
		race.setRace_name(pRace.getString("name"));
		race.setRace_date(pRace.getString("date"));
		race.setRace_country(pRace.getString("country"));
		race.setRace_number(pRace.getInt("number"));
		race.setRace_resource(pRace.getString("resource_name"));
		race.setTimezone(pRace.getString("timezone"));
		race.setRace_venue(pRace.getString("venue"));
		race.setRace_sessions_str(pRace.getString("sessions"));
		
		if(pRace.has("track_details")){
			race.setTrack_details_str(pRace.getString("track_details"));
		}

		// The current time becomes last_updated, which toContentValues then stores.
		race.setLast_updated(new Date().getTime());
		
		return race;
	}

	/**
	 * Reads each column at the index its RaceTable.Columns entry reports, so the cursor's
	 * projection must place the columns at those positions; columns are never looked up by name.
	 * The parsed lists are then derived from the raw strings.
	 */
	public static Race populate(Cursor pCursor) {
		Race newRace = new Race();
		newRace.setRace_name(pCursor.getString(RacingClientContent.RaceTable.Columns.NAME.getIndex()));
		newRace.setRace_date(pCursor.getString(RacingClientContent.RaceTable.Columns.DATE.getIndex()));
		newRace.setRace_country(pCursor.getString(RacingClientContent.RaceTable.Columns.COUNTRY.getIndex()));
		newRace.setRace_number(pCursor.getInt(RacingClientContent.RaceTable.Columns.RACE_NUMBER.getIndex()));
		newRace.setRace_resource(pCursor.getString(RacingClientContent.RaceTable.Columns.RESOURCE_NAME.getIndex()));
		newRace.setTimezone(pCursor.getString(RacingClientContent.RaceTable.Columns.TIME_ZONE.getIndex()));
		newRace.setRace_venue(pCursor.getString(RacingClientContent.RaceTable.Columns.VENUE.getIndex()));
		newRace.setRace_sessions_str(pCursor.getString(RacingClientContent.RaceTable.Columns.RACE_SESSIONS.getIndex()));
		newRace.setTrack_details_str(pCursor.getString(RacingClientContent.RaceTable.Columns.TRACK_DETAILS.getIndex()));
		newRace.setLast_updated(pCursor.getLong(RacingClientContent.RaceTable.Columns.LAST_UPDATED.getIndex()));
		
		// Sessions are parsed against the race's own timezone, so the timezone must be read before
		// this call.
		newRace.setRaceSessions(AppHelper.INSTANCE.buildRaceSessions(newRace.getRace_sessions_str(),newRace.getTimezone()));
		
		// A null track details column leaves trackDetails null rather than an empty list.
		if(newRace.getTrack_details_str() != null){
			newRace.setTrackDetails(AppHelper.INSTANCE.buildTrackDetails(newRace.getTrack_details_str()));
		}
		
		return newRace;

	}
	
	/**
	 * Writes the storable fields keyed by column name. The id, the parsed lists, daysToRace and
	 * isUserSelected are left out, and a null track_details_str is put as null.
	 */
	public ContentValues toContentValues(){
		ContentValues cv = new ContentValues();
		cv.put(RacingClientContent.RaceTable.Columns.NAME.getName(), race_name);
		cv.put(RacingClientContent.RaceTable.Columns.DATE.getName(), race_date);
		cv.put(RacingClientContent.RaceTable.Columns.COUNTRY.getName(), race_country);
		cv.put(RacingClientContent.RaceTable.Columns.RACE_NUMBER.getName(), race_number);
		cv.put(RacingClientContent.RaceTable.Columns.RESOURCE_NAME.getName(), race_resource);
		cv.put(RacingClientContent.RaceTable.Columns.TIME_ZONE.getName(), timezone);
		cv.put(RacingClientContent.RaceTable.Columns.VENUE.getName(), race_venue);
		cv.put(RacingClientContent.RaceTable.Columns.RACE_SESSIONS.getName(), race_sessions_str);
		cv.put(RacingClientContent.RaceTable.Columns.TRACK_DETAILS.getName(), track_details_str);
		cv.put(RacingClientContent.RaceTable.Columns.LAST_UPDATED.getName(), last_updated);
		
		return cv;
	}
}
