package com.talralin.apps.free.motorcycleracingapp.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.talralin.apps.free.motorcycleracingapp.MainActivity;
import com.talralin.apps.free.motorcycleracingapp.R;
import com.talralin.apps.free.motorcycleracingapp.data.provider.RacingClientContent;
import com.talralin.apps.free.motorcycleracingapp.model.Race;
import com.talralin.apps.free.motorcycleracingapp.utils.AppHelper;
import com.talralin.apps.free.motorcycleracingapp.utils.Constants;
import com.talralin.apps.free.motorcycleracingapp.utils.NotifyingAsyncQueryHandler;

import java.util.Date;

/**
 * 
 * RaceNotificationReceiver takes care of showing the Alarm notification. It is a BroadcastReceiver which
 * will be fired whenever the alarm is scheduled.
 * 
 *
 */
public class RaceNotificationReceiver extends BroadcastReceiver implements NotifyingAsyncQueryHandler.AsyncQueryListener {

	private NotifyingAsyncQueryHandler mNotifyingAsyncQueryHandler;
	private Context                    context;

	/**
	 * Listens to the intent and performs a async query to retrieve the race data from the Database, and 
	 * get the next upcoming race info, if any. And then shows that in a Notification.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Kept in a field because the result arrives later in onQueryComplete, which gets no
		// context.
		this.context = context;
		// Races are read in ascending race number, so the first match below is the lowest-numbered
		// race in the window.
		String raceOrderBy = RacingClientContent.RaceTable.Columns.RACE_NUMBER.getName()+" ASC";
		String selection = null;
		String[] selectionArgs = null;
		mNotifyingAsyncQueryHandler = new NotifyingAsyncQueryHandler(context.getContentResolver(), this);
		// The token is passed back to onQueryComplete, which does not check it. With no selection,
		// every race row is read.
		mNotifyingAsyncQueryHandler.startQuery(10001, RacingClientContent.RaceTable.CONTENT_URI, RacingClientContent.RaceTable.PROJECTION, selection, selectionArgs, raceOrderBy);
	}

	@Override
	public void onUpdateComplete(int token, Object cookie, int result) {
	}

	@Override
	public void onQueryComplete(int token, Object cookie, Cursor cursor) {
		// With no rows there is nothing to notify about.
		if(null == cursor || 0 == cursor.getCount()){
			return;
		}

		cursor.moveToFirst();
		Race raceObj = null;     
		boolean isRaceWithinOneDayTime = false;

		do {               
			raceObj = Race.populate(cursor);
			Date raceDate = AppHelper.INSTANCE.getASpecificRaceSession("Race", raceObj.getRaceSessions()).getSessionDateTime();
			Date today = new Date();
			// Find the race within 36 hrs of current time.
			if(raceDate.after(today) && (raceDate.getTime() - today.getTime()) < 1.296e+8) {
				isRaceWithinOneDayTime = true;
				break;
			}
		} while(cursor.moveToNext());

		//Showing the notification
		if(isRaceWithinOneDayTime && null != raceObj){
			showNotification(context, raceObj);
		}
	}

	/**
	 * Showing the data notification, as separate views for API version SDK_INT < 16 and for those above.
	 * @param context of the application
	 * @param raceObj the race to notify about
	 */
	@TargetApi(16)
	private void showNotification(Context context, Race raceObj) {        
		//Intent to launch the application when clicked on notification.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				new Intent(context, MainActivity.class), 0);
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(context).setSmallIcon(R.mipmap.ic_launcher)
				.setContentTitle(context.getString(R.string.race_is_today))
				.setContentText(raceObj.getRace_name() + " - "
						+ raceObj
						.getRace_venue() + ", " + raceObj
						.getRace_country());

		mBuilder.setContentIntent(contentIntent);
		mBuilder.setDefaults(Notification.DEFAULT_SOUND);
		mBuilder.setAutoCancel(true);
		Notification notif = mBuilder.build();
		//Set the Notification view for the API level greater than the jelly bean.
		if ( Build.VERSION.SDK_INT >= 16) {
			RemoteViews customNotifView = new RemoteViews(context
					.getPackageName(),
					R.layout.notification_big_content_view);
			Date raceDate = AppHelper.INSTANCE.getASpecificRaceSession("Race", raceObj.getRaceSessions()).getSessionDateTime();
			customNotifView.setTextViewText(R.id.text, raceObj.getRace_name() + " - " + raceObj
					.getRace_venue() + ", " + raceObj
					.getRace_country());
			customNotifView.setTextViewText(R.id.date, Constants.OUTPUT_FORMATTER.format(raceDate));
			final int flagResID = context
					.getResources()
					.getIdentifier(
							"flag_" + raceObj.getRace_resource(),
							"drawable", context.getPackageName());
			// getIdentifier returns 0 when no flag_<resource> drawable exists, which leaves
			// flag_img unset.
			if (flagResID != 0) {
				customNotifView.setImageViewResource(R.id.flag_img,
						flagResID);
			}
			customNotifView.setImageViewResource(R.id.race_flag,
					flagResID);
			notif.bigContentView = customNotifView;
		}

		// Get an instance of the NotificationManager service
		NotificationManager mNotificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Build the notification and issues it with notification manager.
		mNotificationManager.notify(1, notif);        
	}
}
