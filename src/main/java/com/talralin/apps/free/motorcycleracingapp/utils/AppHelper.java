package com.talralin.apps.free.motorcycleracingapp.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.talralin.apps.free.motorcycleracingapp.events.EventManager;
import com.talralin.apps.free.motorcycleracingapp.model.News;
import com.talralin.apps.free.motorcycleracingapp.model.RaceSession;
import com.talralin.apps.free.motorcycleracingapp.model.TrackDetail;
import com.talralin.apps.free.motorcycleracingapp.service.DDRequestManager;
import com.talralin.apps.free.motorcycleracingapp.service.RaceNotificationReceiver;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.requestmanager.RequestManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Single shared instance. init must run before anything that uses mContext or mRequestManager,
 * such as network checks, preferences and executeRequest.
 */
public enum AppHelper {

  INSTANCE;

  private Context mContext;

  public boolean riderDataLoaded = false;

  public boolean raceDataLoaded = false;

  private List<News> raceNews = null;

  private RequestManager mRequestManager;

  /**
   * Shared event bus. Listeners added here stay registered until removed explicitly.
   */
  public EventManager EventManager = new EventManager();

  public Context getContext() {
    return mContext;
  }

  /**
   * Only the "WIFI" and "MOBILE" type names count, so other connected network types give false.
   * Any exception, such as a null mContext before init, is printed and treated as no network.
   */
  public boolean isNetworkAvailable() {
    boolean haveConnectedWifi = false;
    boolean haveConnectedMobile = false;
    try {
      ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo[] netInfo = cm.getAllNetworkInfo();
      for (NetworkInfo ni : netInfo) {
        if ("WIFI".equalsIgnoreCase(ni.getTypeName())) {
          if (ni.isConnected()) {
            haveConnectedWifi = true;
          }
        }
        if ("MOBILE".equalsIgnoreCase(ni.getTypeName())) {
          if (ni.isConnected()) {
            haveConnectedMobile = true;
          }
        }
      }
    } catch (final Exception e) {
      e.printStackTrace();
    }
    return haveConnectedWifi || haveConnectedMobile;
  }

  /**
   * Initialize common services.
   *
   * @param context
   */
  public void init(Context context) {
    mContext = context;
    mRequestManager = DDRequestManager.from(mContext);
  }

  /**
   * Any exception from the request or while reading the body is caught, and the placeholder text
   * in data is returned instead, so callers get that text rather than an error.
   */
  private String readDataFromServer(String url) throws IOException {
    HttpParams httpParams = new BasicHttpParams();
    HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
    HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);
    // Stops the client from sending an "Expect: 100-continue" header.
    httpParams.setBooleanParameter("http.protocol.expect-continue", false);
    HttpClient httpclient = new DefaultHttpClient(httpParams);
    HttpGet httpget = new HttpGet(url);
    String data = "OOPS!! Something went wrong. Please try again later";
    try {
      HttpResponse response = httpclient.execute(httpget);
      HttpEntity httpEntity = response.getEntity();
      data = EntityUtils.toString(httpEntity, HTTP.UTF_8);
    } catch (Exception ex) {
    }
    return data;
  }

  /**
   * Gets the rider details url.
   *
   * @return The appropriate Rider URL
   */
  public String getAppropriateRiderURL() {
    return Constants.DROPBOX_BASE_URL + Constants.RIDERS_URL_KEYWORD + Constants.GP_NAME_SUFFIX
        + Constants.CHAMPIONSHIP_YEAR + Constants.SOURCE_FORMAT;
  }

  /**
   * Form the race schedule url.
   *
   * @return The appropriate schedule URL
   */
  public String getAppropriateScheduleURL() {
    return Constants.DROPBOX_BASE_URL + Constants.SCHEDULE_URL_KEYWORD + Constants.GP_NAME_SUFFIX
        + Constants.CHAMPIONSHIP_YEAR + Constants.SOURCE_FORMAT;
  }

  /**
   * Fetches News feeds from server.
   *
   * @return List of News items.
   */
  public List<News> fetchRaceNews() {
    // Fetch news feeds
    if (isNetworkAvailable()) {
      try {
        // Reset before fetching, so a parse exception leaves an empty list. When offline, the
        // previous value is returned unchanged, which is null before the first online call.
        raceNews = new ArrayList<News>();
        String feedXML = readDataFromServer(Constants.GP_RACE_NEWS_URL);
        raceNews = RSSNewsFeedHandler.getNewsFeedItems(feedXML);
      } catch (IOException e) {
        e.printStackTrace();
      } catch (XmlPullParserException e) {
        e.printStackTrace();
      }
    }
    return raceNews;
  }

  /**
   * Gets the first race session whose name contains the given session name.
   *
   * @param session      The session name to be found (FP1 / 2nd FP / Race etc)
   * @param raceSessions List of {@link RaceSession} to search.
   *
   * @return The matching {@link RaceSession}, or null if none matches.
   */
  public RaceSession getASpecificRaceSession(String session, List<RaceSession> raceSessions) {
    // Returns the first session in list order whose name contains the text, matched
    // case-sensitively. Returns null when nothing matches.
    RaceSession returnSession = null;
    for (RaceSession r : raceSessions) {
      if (r.getSessionName().contains(session)) {
        returnSession = r;
        break;
      }
    }
    return returnSession;
  }

  /**
   * Parses and builds {@link RaceSession} from the given input.
   *
   * @param raceSessionsJsonStr Race Schedule Json
   * @param timezone            The timezone for the race schedule timings.
   *
   * @return Parsed {@link RaceSession} list
   */
  public List<RaceSession> buildRaceSessions(final String raceSessionsJsonStr, final String timezone) {
    return RaceSessionParser.getRaceSessions(raceSessionsJsonStr, timezone);
  }

  /**
   * Parses and builds race track details from the given input.
   *
   * @param raceSessionsJsonStr Race Schedule Json.
   *
   * @return Parsed {@link TrackDetail} for the given schedule.
   */
  public List<TrackDetail> buildTrackDetails(final String raceSessionsJsonStr) {
    return TrackDetailsParser.getTrackDetails(raceSessionsJsonStr);
  }

  /**
   * Executes data download request to server using request manager.
   *
   * @param request The request to be initiated
   */
  public void executeRequest(final Request request) {
    // When offline, no request is sent and requestListener is never called.
    if (isNetworkAvailable()) {
      mRequestManager.execute(request, requestListener);
    }
  }

  /**
   * The listener that listens to the result of the tasks submitted to the Request
   * Manager.
   */
  private RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {

    @Override
    public void onRequestFinished(Request request, Bundle data) {
      if (request.getRequestType() == 0 || request.getRequestType() != 1) {
      }
    }

    @Override
    public void onRequestConnectionError(Request request, int statusCode) {
    }

    @Override
    public void onRequestDataError(Request request) {
    }

    @Override
    public void onRequestCustomError(Request request, Bundle errorData) {
    }
  };

  /**
   * Check if the schedule data is stale or not.
   *
   * @return true if its stale data otherwise false.
   */
  public boolean isRaceScheduleStale() {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
    Calendar c = Calendar.getInstance();
    long currentTime = c.getTimeInMillis();
    // A missing key defaults to now, which makes the difference 0, and 0 counts as stale, so the
    // first check always triggers a fetch.
    long lastFetchedTime = prefs.getLong(Constants.RACE_DATA_LAST_FETCHED + Constants.GP_NAME_SUFFIX, currentTime);
    long difference = (currentTime - lastFetchedTime);
    // Two days is 172,800,000 ms. For example, a fetch 49 hours ago is stale and one 47 hours ago
    // is not.
    long daysInMilli = (1000 * 60 * 60 * 24 * 2L);
    return (difference > daysInMilli) || (difference == 0);
  }

  /**
   * Store race schedule fetched time into shared preference.
   *
   * @param timeStamp The time to be stored.
   */
  public void setRaceDataFetchedTime(long timeStamp) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
    prefs.edit().putLong(Constants.RACE_DATA_LAST_FETCHED + Constants.GP_NAME_SUFFIX, timeStamp).commit();
  }

  /**
   * Store rider data fetched time into shared preference.
   *
   * @param timeStamp The time to be stored.
   */
  public void setRiderDataFetchedTime(long timeStamp) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
    prefs.edit().putLong(Constants.RIDER_DATA_LAST_FETCHED + Constants.GP_NAME_SUFFIX, timeStamp).commit();
  }

  /**
   * Check if the Rider data is stale or not.
   *
   * @return true if its stale data otherwise false.
   */
  public boolean isRiderDataStale() {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
    Calendar c = Calendar.getInstance();
    long currentTime = c.getTimeInMillis();
    long lastFetchedTime = prefs.getLong(Constants.RIDER_DATA_LAST_FETCHED + Constants.GP_NAME_SUFFIX, currentTime);
    long difference = (currentTime - lastFetchedTime);
    // ONE_DAY_MILLIS is 86,400,000 ms. The missing-key default gives a difference of 0, which
    // reads as stale, as in the schedule check.
    return (difference > Constants.ONE_DAY_MILLIS) || (difference == 0);
  }

  /**
   * Get the difference in whole years between two dates.
   *
   * @param date1
   * @param date2
   *
   * @return Difference between them in a String format.
   */
  public String getDiffYears(Date date1, Date date2) {
    // Whole years, minus one if date2's month and day fall before date1's. For example, 15 Mar
    // 1990 to 14 Mar 2016 gives 26 - 1 = 25. The result is negative when date2 is earlier.
    Calendar a = getCalendar(date1);
    Calendar b = getCalendar(date2);
    int diff = b.get(Calendar.YEAR) - a.get(Calendar.YEAR);
    if (a.get(Calendar.MONTH) > b.get(Calendar.MONTH) ||
        (a.get(Calendar.MONTH) == b.get(Calendar.MONTH) && a.get(Calendar.DAY_OF_MONTH) > b.get(Calendar.DAY_OF_MONTH))) {
      diff--;
    }
    return diff + "";
  }

  /**
   * Get calendar instance from date.
   *
   * @param date Date to convert to Calendar.
   *
   * @return Calendar instance
   */
  public Calendar getCalendar(Date date) {
    Calendar cal = Calendar.getInstance(Locale.US);
    cal.setTime(date);
    return cal;
  }

  /**
   * Sets repeating alarm for firing notifications.
   *
   * @param ctxt Context
   */
  public void setAlarmForNotification(Context ctxt) {
    Intent myIntent = new Intent(ctxt, RaceNotificationReceiver.class);
    // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so the alarm is scheduled
    // only once. Matching uses this intent and request code 0.
    boolean alarmUp = (PendingIntent.getBroadcast(ctxt, 0, myIntent, PendingIntent.FLAG_NO_CREATE) != null);
    if (!alarmUp) {
      Calendar calendar = Calendar.getInstance();
      calendar.set(Calendar.HOUR_OF_DAY, 0);
      // Hour 0 of today moved one day forward gives the next local midnight. The lenient Calendar
      // rolls 31 December into the next year. Milliseconds are not cleared, so the first trigger
      // can be up to 999 ms after midnight.
      calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 1); // first time
      calendar.set(Calendar.MINUTE, 0);
      calendar.set(Calendar.SECOND, 0);
      PendingIntent pendingIntent = PendingIntent.getBroadcast(ctxt, 0, myIntent, 0);
      AlarmManager alarmManager = (AlarmManager) ctxt.getSystemService(Context.ALARM_SERVICE);
      // RTC_WAKEUP wakes the device. From API 19 on, repeating alarms are inexact, so daily
      // firings may drift.
      alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }
  }
}
