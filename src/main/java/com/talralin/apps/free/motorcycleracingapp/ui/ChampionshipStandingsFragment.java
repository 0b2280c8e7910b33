/*
 * Shows the championship standings: riders from the local rider table ranked by overall points,
 * with how many places each moved since the ranking before the last race. populateFragmentData
 * either queries the table directly, or, when data is stale or a refresh is forced and the network
 * is up, requests rider data and queries once the fetch-complete event arrives. onQueryComplete
 * builds Rider objects and sorts two copies by different comparators. It stores each rider's place
 * change, which the adapter draws as an up, down or no-move image with a count. The ad view
 * follows the fragment's pause, resume and destroy calls.
 */
package com.talralin.apps.free.motorcycleracingapp.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talralin.apps.free.motorcycleracingapp.MainActivity;
import com.talralin.apps.free.motorcycleracingapp.R;
import com.talralin.apps.free.motorcycleracingapp.comparator.OverallPointsComparator;
import com.talralin.apps.free.motorcycleracingapp.comparator.PointsBeforeLastRaceComparator;
import com.talralin.apps.free.motorcycleracingapp.data.provider.RacingClientContent;
import com.talralin.apps.free.motorcycleracingapp.events.EventListener;
import com.talralin.apps.free.motorcycleracingapp.events.RiderDataFetchCompleteEvent;
import com.talralin.apps.free.motorcycleracingapp.model.Rider;
import com.talralin.apps.free.motorcycleracingapp.service.DDRequestFactory;
import com.talralin.apps.free.motorcycleracingapp.utils.AppHelper;
import com.talralin.apps.free.motorcycleracingapp.utils.Constants;
import com.talralin.apps.free.motorcycleracingapp.utils.NotifyingAsyncQueryHandler;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChampionshipStandingsFragment extends Fragment implements NotifyingAsyncQueryHandler.AsyncQueryListener, SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Token passed to startQuery for the rider query.
	 */
	private static int CHAMPIONSHIP_POINTS_QUERY_ID = 1001;
	
	private View mView;
	List<Rider> riderList;
	ListView listView;
	private ChampionshipListAdapter listAdapter;
	
	SwipeRefreshLayout swipeable;
	
	private NotifyingAsyncQueryHandler mNotifyingAsyncQueryHandler;
	
	TextView emptyView;
	
	private ProgressBar progBar;
	
	/**
	 * The fragment argument representing the section number for a fragment.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";
	
	private AdView mAdView;

	/**
	 * Returns a new instance of this fragment for the given section number.
	 */
	public static ChampionshipStandingsFragment newInstance(int sectionNumber) {
		// onAttach reads the section number back from these arguments to report the section to
		// MainActivity.
		ChampionshipStandingsFragment fragment = new ChampionshipStandingsFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	public ChampionshipStandingsFragment() {}
	/**
	 * Stores only "title". onAttach's getInt on the missing section key returns 0, so a fragment
	 * made here reports section 0.
	 */
	public static ChampionshipStandingsFragment newInstance(String title)
	{
		ChampionshipStandingsFragment pageFragment = new ChampionshipStandingsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		pageFragment.setArguments(bundle);
		return pageFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.championship_standings_fragment, container, false);
		// The retained instance keeps its fields across configuration changes, while each new view
		// is wired up again below.
		setRetainInstance(true);

		progBar = (ProgressBar) mView.findViewById(R.id.championship_progress_bar);
		
        // Look up and load an ad for the view. A retained fragment's earlier ad view is destroyed
        // first, as onDestroy only sees the last one.
		if (mAdView != null) {
			mAdView.destroy();
		}
        mAdView = (AdView) mView.findViewById(R.id.adView);
		mAdView.loadAd(new AdRequest.Builder()
				.addTestDevice(getActivity().getString(R.string.adTestDeviceID))
				.build());
		
		// Replaces the handler built in onAttach. Both deliver results to this fragment.
		mNotifyingAsyncQueryHandler =
		        new NotifyingAsyncQueryHandler(getActivity().getContentResolver(), this);
		
	    listView = (ListView) mView.findViewById(R.id.swipeable_list_view);
	    
	    emptyView = (TextView) mView.findViewById(R.id.emptyListMessage);
	    
	    swipeable = (SwipeRefreshLayout) mView.findViewById(R.id.swipeable);
	    swipeable.setOnRefreshListener(this);
	    
	    populateFragmentData(false);
		
		return mView;
	}
	
	
	@Override
	public void onDetach() {
		AppHelper.INSTANCE.EventManager.removeEventListener(onRiderDataFetchCompleteEventListener);
		
		super.onDetach();
	}

	
	@Override
	public void onDestroyView() {
		// Empties the adapter's items when the view goes away. onQueryComplete later builds a new
		// adapter from a fresh list.
		if(listAdapter != null) {
			listAdapter.clear();
		}
		super.onDestroyView();
	}

	/**
	 * Shows the spinner and progress bar, then loads stored riders or fetches new ones. Each path
	 * ends in startLoader, whose callback hides them. The event listener is added before the
	 * request so its completion reaches this fragment. Offline, the stored data is loaded even if
	 * stale.
	 */
	public void populateFragmentData(boolean forceFetch) {
		/*
		 * Check if the existing data needs to be updated
		 */
		swipeable.setRefreshing(true);		
		
		progBar.setVisibility(View.VISIBLE);
		if (!forceFetch && !AppHelper.INSTANCE.isRiderDataStale()) {
			startLoader();
		} else {
			if (AppHelper.INSTANCE.isNetworkAvailable()) {
				emptyView.setVisibility(View.INVISIBLE);
				
				AppHelper.INSTANCE.EventManager
						.addEventListener(onRiderDataFetchCompleteEventListener);
				AppHelper.INSTANCE.executeRequest(DDRequestFactory.getRaceRequest(DDRequestFactory.REQUEST_RIDER, AppHelper.INSTANCE
						.getAppropriateRiderURL()));
			} else {
				Toast.makeText(getActivity(),
						getString(R.string.network_not_available_toast_race),
						Toast.LENGTH_SHORT).show();
				
				startLoader();
			}
		}
	}
	
	/**
	 * Queries every rider row with no selection, sorted by overall points descending.
	 */
	private void startLoader() {
		String sortOrder = RacingClientContent.RiderTable.Columns.OVERALL_POINTS.getName() + " DESC";

		mNotifyingAsyncQueryHandler.startQuery(CHAMPIONSHIP_POINTS_QUERY_ID,
				RacingClientContent.RiderTable.CONTENT_URI,
				RacingClientContent.RiderTable.PROJECTION, null,
				null, sortOrder);
	}
	
	/*
	 * This method is called whenever a query is completed
	 */
	@Override
	public void onQueryComplete(int token, Object cookie, Cursor c) {
		
		// The query can finish after detach. Views are then left alone, but the cursor is still
		// closed below.
		if(isAdded()) {
			if (c == null || c.getCount() == 0) {
				
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setText(getString(R.string.network_not_available));
				
				progBar.setVisibility(View.INVISIBLE);
				swipeable.setRefreshing(false);
			} else {	
				riderList = new ArrayList<Rider>(c.getCount());
				c.moveToFirst();
		
				do {
					Rider rider = Rider.populate(c);
					riderList.add(rider);
		
				} 
				while (c.moveToNext());
				
				/*
				 * Sort the riderList as if the competition ended before the latest race,
				 * which is used to show rider movement with respect to the last race
				 */
				
				List<Rider> pointsBeforeLastRaceRiderList = new ArrayList<Rider>(riderList);
				
				Collections.sort(pointsBeforeLastRaceRiderList, new PointsBeforeLastRaceComparator());
				
				Collections.sort(riderList, new OverallPointsComparator());
				
				// i is the 1-based rank in current order, and j the 1-based rank in the
				// before-last-race order. Riders are matched by racing number using equals, and
				// the first match wins. positionMoved = i - j: a rider 2nd before the last race
				// and 4th now gets 4 - 2 = 2, shown as a move down by 2. Riders with zero overall
				// points get 0.
				int i = 1;
				
				for(Rider rider : riderList) {
					int j = 1;
					
					for(Rider rider2 : pointsBeforeLastRaceRiderList) {
						if(rider2.getRacingNumber().equals(rider.getRacingNumber())) {
							int positionMoved = i - j;
							
							if(rider.getOverall_points() == 0) {
								rider.setPositionChange(0);
							} else {
								rider.setPositionChange(positionMoved);
							}
							
							break;
						}
						
						j++;
					}
					
					i++;
				}
				
				
				// A new adapter is built over the sorted riderList on every load.
				listAdapter = new ChampionshipListAdapter(getActivity(), getActivity().getLayoutInflater(), 
							R.layout.rider_row_view, riderList);
				listView.setAdapter(listAdapter);
				
				// GONE here, while the empty branch uses INVISIBLE.
				progBar.setVisibility(View.GONE);
				emptyView.setVisibility(View.INVISIBLE);
				listAdapter.notifyDataSetChanged();
				swipeable.setRefreshing(false);
			}
		}
		if (c != null) {
			c.close();
		}
	}

	@Override
	public void onUpdateComplete(int token, Object cookie, int result) {
	}
	
	/**
	 * Automatically called when the fragment gets attached to the activity.
	 */
	@Override
	public void onAttach(Activity activity) {
		// Replaced by the handler created in onCreateView. The cast means any activity other than
		// MainActivity throws ClassCastException.
		mNotifyingAsyncQueryHandler = new NotifyingAsyncQueryHandler(
				getActivity().getContentResolver(), this);
		((MainActivity) activity).onSectionAttached(getArguments().getInt(
				ARG_SECTION_NUMBER));
		super.onAttach(activity);
	}
	
	
	@Override
	public void onRefresh() {
		populateFragmentData(true);
	}
	
	final EventListener<RiderDataFetchCompleteEvent> onRiderDataFetchCompleteEventListener = new EventListener<RiderDataFetchCompleteEvent>() {

		@Override
		public boolean onEvent(RiderDataFetchCompleteEvent event) {
			startLoader();
			return true;
		}
	};
	
	/**
	 * Binds one rider per row: rank, name, team and bike, points, racing number and movement.
	 */
	class ChampionshipListAdapter extends ArrayAdapter<Rider> {

		int layoutResId;
		List<Rider> riders;
		Context context;

		LayoutInflater mLayoutInflater;
		
		public ChampionshipListAdapter(Context context,
				LayoutInflater layoutInflater, int layoutResId, List<Rider> riders) {
			super(context, layoutResId, riders);
			this.layoutResId = layoutResId;
			this.riders = riders;
			this.mLayoutInflater = layoutInflater;
			this.context = context;
		}
		
		private int mLastPosition;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView;
			ViewHolder viewHolder;
			Rider row = getItem(position);

			if (convertView == null) {
				rowView = mLayoutInflater.inflate(layoutResId, parent, false);

				// configure view holder
				viewHolder = new ViewHolder();
				viewHolder.rider_serial_number = (TextView) rowView
						.findViewById(R.id.serial_number);
				viewHolder.rider_name = (TextView) rowView
						.findViewById(R.id.rider_name);
				viewHolder.rider_team = (TextView) rowView
						.findViewById(R.id.rider_team);
				viewHolder.rider_points = (TextView) rowView
						.findViewById(R.id.rider_points);
				viewHolder.rider_number_text = (TextView) rowView
						.findViewById(R.id.rider_number_text);
				viewHolder.riderMovementImgView = (ImageView) rowView
						.findViewById(R.id.riderMovementImg);
				viewHolder.riderMovementTextView = (TextView) rowView
						.findViewById(R.id.riderMovementText);
				rowView.setTag(viewHolder);
			} else {
				rowView = convertView;
				viewHolder = (ViewHolder) rowView.getTag();
			}

			// The rank shown is the list position plus one, so it follows the overall points
			// order.
			viewHolder.rider_serial_number.setText(String.valueOf(position + 1));
			viewHolder.rider_name.setText(row.getName());
			viewHolder.rider_team.setText(row.getTeam() + "\n" + row.getBike());
			viewHolder.rider_points.setText("" + row.getOverall_points());
			viewHolder.rider_number_text.setText(row.getRacingNumber());
			
			// Defaults to the no-move image. A positive change, meaning a larger rank number now,
			// picks the down image and a negative one picks the up image. The count below is shown
			// without its sign.
			String riderMovementImgName = Constants.RIDER_MOVEMENT_MOVE_NONE;
			
			int positionMoved = row.getPositionChange();
			
			if(positionMoved > 0) {
				riderMovementImgName = Constants.RIDER_MOVEMENT_MOVE_DOWN;			
			} else if(positionMoved < 0) {
				riderMovementImgName = Constants.RIDER_MOVEMENT_MOVE_UP;
			}
			
			// The movement drawable is found by the name held in the chosen Constants value.
			int riderMovementImgId = rowView
					.getResources()
					.getIdentifier(riderMovementImgName, "drawable",
							context.getPackageName());
			
			viewHolder.riderMovementImgView.setImageDrawable(rowView.getResources().getDrawable(riderMovementImgId));
			
			viewHolder.riderMovementTextView.setText(String.valueOf(Math.abs(positionMoved)));
			
			// Rows at or after the previously bound position start 500 px below, earlier ones 500
			// px above. They slide into place over 300 ms.
			rowView.setTranslationY(mLastPosition <= position ? 500f : -500f);
	        rowView.animate().setInterpolator(new DecelerateInterpolator(1f))
	                .translationY(0f).setDuration(300l).setListener(null);

	        mLastPosition = position;
			
			return rowView;
		}

		class ViewHolder {
			public TextView rider_name;
			public TextView rider_team;
			public TextView rider_points;
			public TextView rider_serial_number;
			public TextView rider_number_text;
			public ImageView riderMovementImgView;
			public TextView riderMovementTextView;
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
