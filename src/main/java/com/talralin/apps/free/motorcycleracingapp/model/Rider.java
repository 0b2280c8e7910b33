/*
 * Holds one rider's standings entry and converts it between a server JSON object (buildRiderObj),
 * ContentValues for storage (toContentValues) and a database Cursor row (populate). The JSON path
 * works out the points held before the last race. The Cursor path also builds a list of labelled
 * RiderDetail rows for display, including an age computed from the birthday. The id and the
 * user-selection flag are filled by none of these methods.
 */
package com.talralin.apps.free.motorcycleracingapp.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.talralin.apps.free.motorcycleracingapp.data.provider.RacingClientContent;
import com.talralin.apps.free.motorcycleracingapp.utils.AppHelper;
import com.talralin.apps.free.motorcycleracingapp.utils.Constants;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Rider {

	private long _id;
	private String bike;
	private int last_race_points;
	private String name;
	private int overall_points;
	/**
	 * Never set by buildRiderObj, so it stays 0 for a rider built from JSON until something sets
	 * it. It is stored and restored through the POSITION_CHANGED column.
	 */
	private int positionChange;
	private String racingNumber;
	private String team;
	private String country;
	private String birthday;
	private boolean isUserSelected;
	private String lastRaceName;
	/**
	 * Overall points minus last-race points, worked out in buildRiderObj and restored as stored by
	 * populate.
	 */
	private int pointsBeforeLastRace;
	private long last_updated;
	/**
	 * Labelled display rows, filled only by populate; null on a rider built from JSON.
	 */
	private List<RiderDetail> details;

	public long getId() {
		return _id;
	}

	public void setId(long pId) {
		_id = pId;
	}


	
	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public boolean isUserSelected() {
		return isUserSelected;
	}

	public void setUserSelected(boolean isUserSelected) {
		this.isUserSelected = isUserSelected;
	}

	public String getLastRaceName() {
		return lastRaceName;
	}

	public void setLastRaceName(String lastRaceName) {
		this.lastRaceName = lastRaceName;
	}

	public int getPositionChange() {
		return positionChange;
	}

	public void setPositionChange(int positionChange) {
		this.positionChange = positionChange;
	}

	public String getRacingNumber() {
		return racingNumber;
	}

	public void setRacingNumber(String racingNumber) {
		this.racingNumber = racingNumber;
	}

	public String getBike() {
		return bike;
	}

	public void setBike(String bike) {
		this.bike = bike;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTeam() {
		return team;
	}

	public void setTeam(String team) {
		this.team = team;
	}

	public int getLast_race_points() {
		return last_race_points;
	}

	public void setLast_race_points(int last_race_points) {
		this.last_race_points = last_race_points;
	}

	public int getOverall_points() {
		return overall_points;
	}

	public void setOverall_points(int overall_points) {
		this.overall_points = overall_points;
	}

	public int getPointsBeforeLastRace() {
		return pointsBeforeLastRace;
	}

	public void setPointsBeforeLastRace(int pointsBeforeLastRace) {
		this.pointsBeforeLastRace = pointsBeforeLastRace;
	}

	public long getLast_updated() {
		return last_updated;
	}

	public void setLast_updated(long last_updated) {
		this.last_updated = last_updated;
	}

	/**
	 * The keys bike, last_race_points, name, overall_points, racing_number, team and country are
	 * required and throw JSONException when missing. bday is optional, and its absence leaves
	 * birthday null. last_updated and positionChange stay 0.
	 */
	public static Rider buildRiderObj(String pLastRaceName,JSONObject pRiderJson)
			throws JSONException {
		Rider rider = new Rider();
		rider.setLastRaceName(pLastRaceName);
		rider.setBike(pRiderJson.getString("bike"));
		rider.setLast_race_points(pRiderJson.getInt("last_race_points"));
		rider.setName(pRiderJson.getString("name"));
		rider.setOverall_points(pRiderJson.getInt("overall_points"));
		rider.setRacingNumber(pRiderJson.getString("racing_number"));
		rider.setTeam(pRiderJson.getString("team"));
		rider.setCountry(pRiderJson.getString("country"));

		if (pRiderJson.has("bday")) {
			rider.setBirthday(pRiderJson.getString("bday"));
		}

		if (pRiderJson.has("country")) {
			rider.setCountry(pRiderJson.getString("country"));
		}

		// At or below Constants.riderNotAvailableValue, the last-race points are not subtracted,
		// so pointsBeforeLastRace equals overall_points. Otherwise, with overall 120 and a
		// last-race score of 25 above that threshold, it becomes 120 - 25 = 95.
		if (rider.getLast_race_points() <= Constants.riderNotAvailableValue) {
			rider.setPointsBeforeLastRace(rider.getOverall_points());
		} else {
			rider.setPointsBeforeLastRace(rider.getOverall_points()
					- rider.getLast_race_points());
		}

		return rider;
	}
	
	/**
	 * Writes every stored column by name; _id, isUserSelected and details are not written.
	 */
	public ContentValues toContentValues(){
		ContentValues cv = new ContentValues();
		cv.put(RacingClientContent.RiderTable.Columns.BIKE.getName(),bike);
		cv.put(RacingClientContent.RiderTable.Columns.LAST_RACE_POINTS.getName(),last_race_points);
		cv.put(RacingClientContent.RiderTable.Columns.NAME.getName(),name);
		cv.put(RacingClientContent.RiderTable.Columns.OVERALL_POINTS.getName(),overall_points);
		cv.put(RacingClientContent.RiderTable.Columns.POSITION_CHANGED.getName(),positionChange);
		cv.put(RacingClientContent.RiderTable.Columns.RACING_NUMBER.getName(),racingNumber);
		cv.put(RacingClientContent.RiderTable.Columns.TEAM.getName(),team);
		cv.put(RacingClientContent.RiderTable.Columns.BIRTHDAY.getName(),birthday);
		cv.put(RacingClientContent.RiderTable.Columns.COUNTRY.getName(),country);
		cv.put(RacingClientContent.RiderTable.Columns.LAST_UPDATED.getName(),last_updated);
		cv.put(RacingClientContent.RiderTable.Columns.LAST_RACE_NAME.getName(),lastRaceName);
		cv.put(RacingClientContent.RiderTable.Columns.POINTS_BEFORE_LAST_RACE.getName(),pointsBeforeLastRace);
		
		return cv;
	}
	
	/**
	 * Reads columns at the indexes reported by RiderTable.Columns, so the cursor must lay its
	 * columns out at those positions. Detail rows are appended in a fixed order: Bike, Last Race
	 * Points, Overall Points, Racing Team, Date Of Birth, then Age when a birthday exists. Name,
	 * racing number, country and the other fields appear only on the Rider itself. The _id column
	 * is not read.
	 */
	public static Rider populate(Cursor pCursor){
		Rider newRider = new Rider();
		List<RiderDetail> details = new ArrayList<RiderDetail>();
		RiderDetail detail = null;
		
		newRider.setBike(pCursor.getString(RacingClientContent.RiderTable.Columns.BIKE.getIndex()));
		detail = new RiderDetail();
		detail.setLabel("Bike");
		detail.setValue(newRider.getBike());
		details.add(detail);
		
		newRider.setLast_race_points(pCursor.getInt(RacingClientContent.RiderTable.Columns.LAST_RACE_POINTS.getIndex()));
		detail = new RiderDetail();
		detail.setLabel("Last Race Points");
		// Detail values are strings, so integer points are turned into text by concatenation; for
		// example, 25 becomes "25".
		detail.setValue(""+newRider.getLast_race_points());
		details.add(detail);
		
		newRider.setName(pCursor.getString(RacingClientContent.RiderTable.Columns.NAME.getIndex()));
		
		newRider.setOverall_points(pCursor.getInt(RacingClientContent.RiderTable.Columns.OVERALL_POINTS.getIndex()));
		detail = new RiderDetail();
		detail.setLabel("Overall Points");
		detail.setValue(""+newRider.getOverall_points());
		details.add(detail);
		
		newRider.setPositionChange(pCursor.getInt(RacingClientContent.RiderTable.Columns.POSITION_CHANGED.getIndex()));
		newRider.setRacingNumber(pCursor.getString(RacingClientContent.RiderTable.Columns.RACING_NUMBER.getIndex()));
		
		newRider.setTeam(pCursor.getString(RacingClientContent.RiderTable.Columns.TEAM.getIndex()));
		detail = new RiderDetail();
		detail.setLabel("Racing Team");
		detail.setValue(newRider.getTeam());
		details.add(detail);
		
		newRider.setBirthday(pCursor.getString(RacingClientContent.RiderTable.Columns.BIRTHDAY.getIndex()));
		detail = new RiderDetail();
		detail.setLabel("Date Of Birth");
		// The Date Of Birth row is added even when the birthday is null, and then it carries a
		// null value.
		detail.setValue(newRider.getBirthday());
		details.add(detail);
		
		Date bday = null;
		Date today = null;
		// Age is added only when a birthday string exists. A string that BDAY_INPUT_FORMATTER
		// cannot parse leaves bday null, and the age shows "-".
		if (newRider.getBirthday() != null) {
			try {
				bday = Constants.BDAY_INPUT_FORMATTER.parse(newRider
						.getBirthday());
			} catch (ParseException ex) {
			}
			today = new Date();
			
			detail = new RiderDetail();
			detail.setLabel("Age");
			if (bday != null) {
				// The year difference from birth to the current date comes from
				// AppHelper.getDiffYears and is used directly as the detail value.
				detail.setValue(AppHelper.INSTANCE.getDiffYears(bday, today));
			} else {
				detail.setValue("-");
			}
			details.add(detail);
		}
		
		newRider.setLast_updated(pCursor.getLong(RacingClientContent.RiderTable.Columns.LAST_UPDATED.getIndex()));
		
		newRider.setLastRaceName(pCursor.getString(RacingClientContent.RiderTable.Columns.LAST_RACE_NAME.getIndex()));
		
		// Points before the last race are restored as stored, not recomputed from the other two
		// point columns.
		newRider.setPointsBeforeLastRace(pCursor.getInt(RacingClientContent.RiderTable.Columns.POINTS_BEFORE_LAST_RACE.getIndex()));
		
		newRider.setCountry(pCursor.getString(RacingClientContent.RiderTable.Columns.COUNTRY.getIndex()));
		
		// The details field is assigned directly because Rider has no setter for it.
		newRider.details = details;

		return newRider;
	}
	
	public List<RiderDetail> getRiderDetails() {
		return details;
	}
	
	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
