/*
 * Holds values shared across the app: pieces that AppHelper joins into data addresses, preference
 * keys for fetch times, time spans, date formats, and the special point values that the result
 * screen checks.
 */
package com.talralin.apps.free.motorcycleracingapp.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Constants {

  /**
   * The system property "racing.data.host" (a base URL ending in "/") points the data and news
   * addresses at another host, such as the stand-in on this machine.
   */
  public static final String DATA_HOST = System.getProperty("racing.data.host");

  /**
   * AppHelper appends "rider_points_motogp_2016.json" or "schedule_motogp_2016.json" to this base,
   * so an override host must end in "/".
   */
  public static final String DROPBOX_BASE_URL = DATA_HOST != null ? DATA_HOST : "https://racing-data.example/";

  public static final String CHAMPIONSHIP_YEAR = "_2016";

  public static final String GP_NAME_SUFFIX = "_motogp";

  public static final String SOURCE_FORMAT = ".json";

  /**
   * That is 86,400,000 ms, and the week is 604,800,000 ms, both within int range.
   */
  public static final int ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

  public static final int ONE_WEEK_MILLIS = 7 * ONE_DAY_MILLIS;

  public static final long CACHE_MAX_DURATION = 3;

  public static final String RACE_DATA_LAST_FETCHED = "RACE_DATA_LAST_FETCHED";

  public static final String SCHEDULE_URL_KEYWORD = "schedule";

  public static final String RIDERS_URL_KEYWORD = "rider_points";

  public static final String RIDER_DATA_LAST_FETCHED = "RIDER_DATA_LAST_FETCHED";

  public static final SimpleDateFormat INPUT_FORMATTER = new SimpleDateFormat("dd MMM yyyy HH:mm z", Locale.ENGLISH);

  public static final SimpleDateFormat OUTPUT_FORMATTER = new SimpleDateFormat("dd MMM HH:mm", Locale.getDefault());

  public static final SimpleDateFormat NEWS_DATE_INPUT_FORMATTER = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);

  public static final SimpleDateFormat NEWS_DATE_OUTPUT_FORMATTER = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.getDefault());

  public static final String GP_RACE_NEWS_URL = DATA_HOST != null ? DATA_HOST + "en/news/rss" : "http://www.motogp.com/en/news/rss";

  public static final String SBK_RACE_NEWS_URL = "http://www.worldsbk.com/news?format=feed&type=rss";

  public static final String ATTACHED_SECTION = "ATTACHED_SECTION";

  /**
   * The last-race query skips riders whose last-race points equal this value.
   */
  public static int riderNotAvailableValue = -999;

  /**
   * Point values at or below this are displayed as a lap count rather than as points.
   */
  public static int minimumNumberOfLapsCovered = -1000;

  public static final SimpleDateFormat BDAY_INPUT_FORMATTER = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);

  public static String RIDER_MOVEMENT_MOVE_NONE = "rider_arrow_left_right";
  public static String RIDER_MOVEMENT_MOVE_UP = "rider_arrow_up";
  public static String RIDER_MOVEMENT_MOVE_DOWN = "rider_arrow_down";
}
