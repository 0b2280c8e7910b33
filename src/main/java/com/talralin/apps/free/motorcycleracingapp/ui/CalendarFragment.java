/*
 * Shows the season's race calendar as a list, highlights the next race, scrolls to it and shows
 * its venue and country above the list. When the view is created, or the user pulls to refresh,
 * checkStaleDataAndFetch either queries the local race table straight away, or requests fresh data
 * and waits for a fetch-complete event before querying. onQueryComplete turns the cursor into Race
 * objects, picks the upcoming race and binds a new adapter. listScrollTo and nextRaceStr are
 * shared by startLoader, the query callback, the delayed scroll and the row adapter. The ad view
 * follows the fragment's pause, resume and destroy calls.
 */
package com.talralin.apps.free.motorcycleracingapp.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talralin.apps.free.motorcycleracingapp.MainActivity;
import com.talralin.apps.free.motorcycleracingapp.R;
import com.talralin.apps.free.motorcycleracingapp.comparator.RaceNumberComparator;
import com.talralin.apps.free.motorcycleracingapp.data.provider.RacingClientContent;
import com.talralin.apps.free.motorcycleracingapp.events.EventListener;
import com.talralin.apps.free.motorcycleracingapp.events.RaceDataFetchCompleteEvent;
import com.talralin.apps.free.motorcycleracingapp.model.Race;
import com.talralin.apps.free.motorcycleracingapp.service.DDRequestFactory;
import com.talralin.apps.free.motorcycleracingapp.utils.AppHelper;
import com.talralin.apps.free.motorcycleracingapp.utils.Constants;
import com.talralin.apps.free.motorcycleracingapp.utils.NotifyingAsyncQueryHandler;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CalendarFragment extends Fragment implements
		NotifyingAsyncQueryHandler.AsyncQueryListener, SwipeRefreshLayout.OnRefreshListener {
	/**
	 * The fragment argument representing the section number for a fragment.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";

	/**
	 * Created in onAttach, which runs before onCreateView, so the startLoader call reached from
	 * onCreateView already has a handler. Query results come back to this fragment's
	 * onQueryComplete.
	 */
	private NotifyingAsyncQueryHandler mNotifyingAsyncQueryHandler;

	View mRootView;
	List<Race> raceList;

	SwipeRefreshLayout swipeable;

	private AdView mAdView;
	private ProgressBar progBar;

	private ListView listView;
	
	TextView emptyView;

	RaceCalendarListAdapter mListAdapter;
	
	/**
	 * Index of the next race, counted in cursor order. startLoader resets it to 0 before each
	 * query and onQueryComplete sets it. The row adapter reads it to highlight a row, and the
	 * delayed scroll reads it to pick the scroll target.
	 */
	int listScrollTo = 0;
	
	/**
	 * Set in onQueryComplete to "venue, country" of the chosen race and shown in the upcoming race
	 * TextView.
	 */
	String nextRaceStr = "";

	/**
	 * Returns a new instance of this fragment for the given section number.
	 */
	public static CalendarFragment newInstance(int sectionNumber) {
		// onAttach reads the section number back from these arguments to report the section to
		// MainActivity.
		CalendarFragment fragment = new CalendarFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	public CalendarFragment() {
	}
	
	@Override
	public void onDetach() {
		// The listener is added only when a network fetch starts. Removing it here means a later
		// fetch-complete event cannot start a query for a detached fragment.
		AppHelper.INSTANCE.EventManager.removeEventListener(onRaceDataFetchCompleteEventListener);
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The retained instance keeps its fields across configuration changes, but onCreateView
		// runs again for each new view. Every view reference below is therefore looked up again.
		setRetainInstance(true);
		mRootView = inflater.inflate(R.layout.race_calendar_fragment,
				container, false);

		swipeable = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipeable);

		// Look up and load an ad for the view. A retained fragment's earlier ad view is destroyed
		// first, as onDestroy only sees the last one.
		if (mAdView != null) {
			mAdView.destroy();
		}
		mAdView = (AdView) mRootView.findViewById(R.id.adView);
		
		// The device whose id is in the adTestDeviceID string resource is marked as a test device
		// in the ad request.
		mAdView.loadAd(new AdRequest.Builder()
				.addTestDevice(getActivity().getString(R.string.adTestDeviceID))
				.build());

		progBar = (ProgressBar) mRootView.findViewById(R.id.race_calendar_progress_bar);

		listView = (ListView) mRootView.findViewById(R.id.swipeable_list_view);
		
		emptyView = (TextView) mRootView.findViewById(R.id.emptyListMessage);

		/*
		 * Listen for pull-to-refresh gestures
		 */
		swipeable.setOnRefreshListener(this);

		/*
		 * Check if the existing data needs to be updated
		 */

		checkStaleDataAndFetch(false);

		return mRootView;
	}

	/**
	 * Automatically called when the fragment gets attached to the activity.
	 */
	@Override
	public void onAttach(Activity activity) {
		// The cast means attaching to any activity other than MainActivity throws
		// ClassCastException.
		mNotifyingAsyncQueryHandler = new NotifyingAsyncQueryHandler(activity
				.getContentResolver(), this);
		((MainActivity) activity).onSectionAttached(getArguments().getInt(
				ARG_SECTION_NUMBER));
		super.onAttach(activity);
	}

	/*
	 * This method is called whenever a query is completed
	 */
	@Override
	public void onQueryComplete(int token, Object cookie, Cursor c) {

		// The query can finish after the fragment has been detached. In that case no views are
		// touched, but the cursor is still closed below.
		if (isAdded()) {
			// A null or empty cursor means there are no stored races. The message is shown, and
			// both the progress bar and the refresh spinner are stopped.
			if (c == null || c.getCount() == 0) {
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setText(getString(R.string.network_not_available));
				
				progBar.setVisibility(View.INVISIBLE);
				swipeable.setRefreshing(false);
			} else {
				c.moveToFirst();
				raceList = new ArrayList<Race>(c.getCount());
				int i = 0;
				do {
					Race race = Race.populate(c);
					
					// The race's date is the date of its session named "Race".
					Date raceDate = AppHelper.INSTANCE.getASpecificRaceSession("Race", race.getRaceSessions()).getSessionDateTime();
				
					Date prevRaceSessionDate = null;
					Date currentDate = new Date();
					
					// For every row after the first, the cursor steps back one row to rebuild the
					// previous race, then forward again. This keeps the moveToNext in the loop
					// condition advancing from the current row.
					if(i > 0) {
						c.moveToPrevious();
						Race prevRace = Race.populate(c);
						c.moveToNext();
						
						prevRaceSessionDate = AppHelper.INSTANCE.getASpecificRaceSession("Race", prevRace.getRaceSessions()).getSessionDateTime();						
					}
					
					// Picks the first race whose date is in the future and whose previous race is
					// in the past; the first row only needs a future date. Example with dates
					// past, past, future, future: at i=2 the previous race is past, so
					// listScrollTo=2. At i=3 the previous race is in the future, so it is skipped.
					// If every race is past, nothing matches and listScrollTo stays 0.
					if(raceDate.after(currentDate) && 
							((prevRaceSessionDate != null && prevRaceSessionDate.before(currentDate)) || prevRaceSessionDate == null)) {
						listScrollTo = i;
						nextRaceStr = race.getRace_venue() + ", " + race.getRace_country();
					}
					
					raceList.add(race);
					++i;
				} while (c.moveToNext());
				
				AppHelper.INSTANCE.setAlarmForNotification(getActivity());
				
				// listScrollTo was counted in cursor order, and the query already sorts by race
				// number ascending.
				Collections.sort(raceList, new RaceNumberComparator());

				mListAdapter = new RaceCalendarListAdapter(getActivity(),
						getActivity().getLayoutInflater(), R.layout.race_row_view,
						raceList);

				listView.setAdapter(mListAdapter);
				
				/*
				 * Display the next race name at the top
				 */
				TextView raceName = (TextView) mRootView
						.findViewById(R.id.upcoming_race_name);
				
				raceName.setText(nextRaceStr);
				
				progBar.setVisibility(View.INVISIBLE);
				emptyView.setVisibility(View.INVISIBLE);
				mListAdapter.notifyDataSetChanged();
				
				
				// The handler is created on the thread running this callback. The scroll is posted
				// 100 ms after the new adapter is set instead of running at once.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

				    @Override
				    public void run() {
				        listView.smoothScrollToPosition(listScrollTo);
				    }
				}, 100);
				

				swipeable.setRefreshing(false);
			}
		}
		// Runs whether or not the fragment is added, so every delivered cursor is closed after its
		// rows are read.
		if (c != null) {
			c.close();
		}
	}

	@Override
	public void onUpdateComplete(int token, Object cookie, int result) {
	}

	/**
	 * Queries every race row with token 10001, sorted by race number ascending. listScrollTo is
	 * reset so a past index is not reused when no upcoming race is found.
	 */
	private void startLoader() {
		String sortOrder = RacingClientContent.RaceTable.Columns.RACE_NUMBER
				.getName() + " ASC";
		String selection = null;
		String[] selectionArgs = null;

		listScrollTo = 0;

		mNotifyingAsyncQueryHandler.startQuery(10001,
				RacingClientContent.RaceTable.CONTENT_URI,
				RacingClientContent.RaceTable.PROJECTION, selection,
				selectionArgs, sortOrder);
	}

	/**
	 * Registered only by the network branch of checkStaleDataAndFetch. When the fetch completes,
	 * it reloads the list from the provider.
	 */
	final EventListener<RaceDataFetchCompleteEvent> onRaceDataFetchCompleteEventListener = new EventListener<RaceDataFetchCompleteEvent>() {

		@Override
		public boolean onEvent(RaceDataFetchCompleteEvent event) {
			startLoader();
			return true;
		}
	};

	/**
	 * Checks if the stored data is stale. If stale or a refresh is forced, get
	 * it from the server. Otherwise load the stored data
	 */

	private void checkStaleDataAndFetch(boolean forceFetch) {
		// The spinner and progress bar are shown first. Every branch ends in startLoader, either
		// directly or through the event, and onQueryComplete hides them.
		swipeable.setRefreshing(true);
		progBar.setVisibility(View.VISIBLE);
		
		// Staleness is checked only when the fetch is not forced. onRefresh forces it, so
		// pull-to-refresh always tries the network.
		if (!forceFetch && !AppHelper.INSTANCE.isRaceScheduleStale()) {
			startLoader();
		} else {
			if (AppHelper.INSTANCE.isNetworkAvailable()) {
				emptyView.setVisibility(View.INVISIBLE);
				
				// The listener is added before the request runs, so its completion event reaches
				// this fragment.
				AppHelper.INSTANCE.EventManager
						.addEventListener(onRaceDataFetchCompleteEventListener);
				AppHelper.INSTANCE.executeRequest(DDRequestFactory.getRaceRequest(DDRequestFactory.REQUEST_RACE, AppHelper.INSTANCE
						.getAppropriateScheduleURL()));
			} else {
				Toast.makeText(getActivity(),
						getString(R.string.network_not_available_toast_schedule),
						Toast.LENGTH_SHORT).show();
				
				// Offline, the stored schedule is loaded even if it is stale, after the toast.
				startLoader();
			}
		}
	}

	@Override
	public void onRefresh() {
		checkStaleDataAndFetch(true);
	}

	/**
	 * Inner class, so getView reads the fragment's current listScrollTo when it highlights a row.
	 */
	class RaceCalendarListAdapter extends ArrayAdapter<Race> {

		int layoutResId;
		List<Race> races;
		Context context;

		LayoutInflater mLayoutInflater;

		public RaceCalendarListAdapter(Context context,
				LayoutInflater layoutInflater, int layoutResId, List<Race> objs) {
			super(context, layoutResId, objs);
			this.layoutResId = layoutResId;
			this.races = objs;
			this.mLayoutInflater = layoutInflater;
			this.context = context;
		}

		/**
		 * Position bound on the previous getView call, used to pick the slide direction.
		 */
		private int mLastPosition;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView;
			ViewHolder viewHolder;
			Race race = getItem(position);

			// New rows cache their child views in a ViewHolder tag. Recycled rows reuse that tag
			// instead of looking the views up again.
			if (convertView == null) {
				rowView = mLayoutInflater.inflate(layoutResId, parent, false);

				// configure view holder
				viewHolder = new ViewHolder();
				viewHolder.race_serial_number = (TextView) rowView
						.findViewById(R.id.serial_number);
				viewHolder.race_name = (TextView) rowView
						.findViewById(R.id.race_name);
				viewHolder.race_date = (TextView) rowView
						.findViewById(R.id.race_date);
				viewHolder.next_session = (TextView) rowView
						.findViewById(R.id.next_session);
				viewHolder.flag_img = (ImageView) rowView
						.findViewById(R.id.flag_img);
				rowView.setTag(viewHolder);
			} else {
				rowView = convertView;
				viewHolder = (ViewHolder) rowView.getTag();
			}
			
			Date raceDate = AppHelper.INSTANCE.getASpecificRaceSession("Race", race.getRaceSessions()).getSessionDateTime();

			// Looked up on every call because race_row is not cached in the ViewHolder.
			LinearLayout raceTableRow = (LinearLayout) rowView.findViewById(R.id.race_row);
			
			// Both branches set a colour because a recycled row keeps the background from its
			// previous position.
			if(position == listScrollTo) {
				raceTableRow.setBackgroundColor(context.getResources().getColor(R.color.Beige));
			} else {
				raceTableRow.setBackgroundColor(context.getResources().getColor(R.color.LightGrey));	
			}
			
			viewHolder.race_serial_number.setText(race.getRace_number()
					+ "");
			viewHolder.race_name.setText(race.getRace_name());
			viewHolder.race_date.setText(race.getRace_date() + "\n"
					+ race.getRace_venue());
			viewHolder.next_session.setText(Constants.OUTPUT_FORMATTER.format(raceDate));
			
			
			// The flag drawable is found by the name "flag_" plus the race's resource string.
			// getIdentifier returns 0 when no drawable has that name.
			int flagImgId = context.getResources().getIdentifier(
					"flag_" + race.getRace_resource(), "drawable",
					context.getPackageName());
			viewHolder.flag_img.setImageDrawable(context.getResources()
					.getDrawable(flagImgId));


	        //Here we use a Property Animator to animate the View.
	        rowView.setTranslationY(mLastPosition <= position ? 500f : -500f);
	        // Rows at or after the previously bound position start 500 px below, earlier ones 500
	        // px above. They slide to place over 300 ms.
	        rowView.animate().setInterpolator(new DecelerateInterpolator(1f))
	                .translationY(0f).setDuration(300l).setListener(null);

	        mLastPosition = position;
			
			return rowView;
		}

		// object which holds information about visual components specified
		// for each row. When row is recycled fast access to components is
		// needed
		class ViewHolder {
			ImageView flag_img;
			TextView race_name;
			TextView race_date;
			TextView race_serial_number;
			TextView next_session;
		}
	}

	@Override
	public void onPause() {
		// The ad view is paused and resumed together with the fragment.
		mAdView.pause();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mAdView.resume();
	}
	
	@Override
	public void onDestroy() {
		// Destroys the current ad view. Earlier ones from a retained instance were destroyed in
		// onCreateView.
		mAdView.destroy();
		super.onDestroy();
	}

}
