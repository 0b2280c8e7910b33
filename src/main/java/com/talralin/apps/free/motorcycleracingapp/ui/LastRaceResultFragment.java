/*
 * Shows each rider's last-race result in a pull-to-refresh list, with a banner ad above it.
 * populateFragmentData decides between two paths. When a refresh is forced by a swipe, or
 * AppHelper reports the cached rider data as stale, and a network is up, it asks the server for
 * rider data and waits for the fetch-complete event. Otherwise it goes straight to startLoader.
 * Either way startLoader runs an async query on the local rider table, and onQueryComplete turns
 * the cursor into sorted Rider objects for the inner adapter. The query handler is built in
 * onAttach, which runs before onCreateView triggers the first load.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talralin.apps.free.motorcycleracingapp.MainActivity;
import com.talralin.apps.free.motorcycleracingapp.R;
import com.talralin.apps.free.motorcycleracingapp.comparator.LastRaceResultPointsComparator;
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

/**
 * Fragment for displaying last race result.
 */
public class LastRaceResultFragment extends Fragment implements NotifyingAsyncQueryHandler.AsyncQueryListener,
    SwipeRefreshLayout.OnRefreshListener {

  /**
   * The fragment argument representing the section number for a fragment.
   */
  private static final String ARG_SECTION_NUMBER = "section_number";

  /**
   * Token handed to startQuery and returned to onQueryComplete, which does not check it.
   */
  private static final int LAST_RACE_POINTS_QUERY_ID = 2002;

  /**
   * Created in onAttach with this fragment as listener; startLoader needs it, so it must exist
   * before onCreateView or the fetch-complete event can call startLoader.
   */
  private NotifyingAsyncQueryHandler mNotifyingAsyncQueryHandler;

  /**
   * Replaced by a new adapter on every non-empty query result and emptied in onDestroyView.
   */
  private LastResultListAdapter listAdapter;

  private View mView;

  private ProgressBar progBar;

  ListView listView;

  TextView emptyView;

  SwipeRefreshLayout swipeable;

  TextView lastRaceName;

  /**
   * Kept sorted by the points comparator, and its first element supplies the race name shown in
   * the header.
   */
  private List<Rider> riderList;

  private AdView mAdView;

  /**
   * The section number stored here is what onAttach reports to MainActivity.
   */
  public static LastRaceResultFragment newInstance(int sectionNumber) {
    LastRaceResultFragment fragment = new LastRaceResultFragment();
    Bundle args = new Bundle();
    args.putInt(ARG_SECTION_NUMBER, sectionNumber);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Stores only a title, so onAttach's getInt on ARG_SECTION_NUMBER finds no key and reports the
   * Bundle default, 0.
   */
  public static LastRaceResultFragment newInstance(String title) {
    LastRaceResultFragment pageFragment = new LastRaceResultFragment();
    Bundle bundle = new Bundle();
    bundle.putString("title", title);
    pageFragment.setArguments(bundle);
    return pageFragment;
  }

  /**
   * Registered in populateFragmentData just before a server fetch; when the fetch completes, it
   * reloads the list from the database.
   */
  final EventListener<RiderDataFetchCompleteEvent> onRiderDataFetchCompleteEventListener = new EventListener<RiderDataFetchCompleteEvent>() {
    @Override
    public boolean onEvent(final RiderDataFetchCompleteEvent event) {
      startLoader();
      return true;
    }
  };

  @Override
  public void onDetach() {
    // Removed here so the app-wide event manager stops calling startLoader on a detached fragment.
    AppHelper.INSTANCE.EventManager.removeEventListener(onRiderDataFetchCompleteEventListener);
    super.onDetach();
  }

  @Override
  public void onDestroyView() {
    if (listAdapter != null) {
      listAdapter.clear();
    }
    super.onDestroyView();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mView = inflater.inflate(R.layout.last_race_result_fragment, container, false);
    // Keeps this instance, and so its fields such as mAdView, across activity re-creation, which
    // is why onCreateView can run again on the same object.
    setRetainInstance(true);
    // A retained fragment's earlier ad view is destroyed first, as onDestroy only sees the last one.
    if (mAdView != null) {
      mAdView.destroy();
    }
    mAdView = (AdView) mView.findViewById(R.id.adView);
    AdRequest adRequest = new AdRequest.Builder()
        .addTestDevice(getActivity().getString(R.string.adTestDeviceID))
        .build();
    mAdView.loadAd(adRequest);
    progBar = (ProgressBar) mView.findViewById(R.id.last_race_progress_bar);
    listView = (ListView) mView.findViewById(R.id.swipeable_list_view);
    swipeable = (SwipeRefreshLayout) mView.findViewById(R.id.swipeable);
    emptyView = (TextView) mView.findViewById(R.id.emptyListMessage);
    lastRaceName = (TextView) mView.findViewById(R.id.last_race_name);
    swipeable.setOnRefreshListener(this);
    // First load is not forced; cached rows are reused unless AppHelper says the rider data is
    // stale.
    populateFragmentData(false);
    return mView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  public void populateFragmentData(boolean forceRefresh) {
    // Both spinners stay on until onQueryComplete turns them off in either of its branches.
    swipeable.setRefreshing(true);
    progBar.setVisibility(View.VISIBLE);
    if (forceRefresh || AppHelper.INSTANCE.isRiderDataStale()) {
      // Check if device is connected to the network
      if (AppHelper.INSTANCE.isNetworkAvailable()) {
        emptyView.setVisibility(View.INVISIBLE);
        // Listen for Rider data fetch completion
        AppHelper.INSTANCE.EventManager.addEventListener(onRiderDataFetchCompleteEventListener);
        // Start fetching rider data from server
        AppHelper.INSTANCE.executeRequest(DDRequestFactory.getRaceRequest(DDRequestFactory.REQUEST_RIDER, AppHelper.INSTANCE.getAppropriateRiderURL()));
      } else {
        // Offline, the user is told so and the list still loads from whatever the database already
        // holds.
        Toast.makeText(getActivity(), getString(R.string.network_not_available_toast_race), Toast.LENGTH_SHORT).show();
        startLoader();
      }
    } else {
      startLoader();
    }
  }

  private void startLoader() {
    // Builds a selection of the form "<column>!=-999" with the value inlined, so the selection
    // args are null; rows with that last-race-points value are left out.
    String sel = RacingClientContent.RiderTable.Columns.LAST_RACE_POINTS.getName() + "!=" + Constants.riderNotAvailableValue;
    String[] selArgs = null;
    // Start loader to pull data from DB
    mNotifyingAsyncQueryHandler.startQuery(LAST_RACE_POINTS_QUERY_ID, RacingClientContent.RiderTable.CONTENT_URI,
        RacingClientContent.RiderTable.PROJECTION, sel, selArgs, null);
  }

  @Override
  public void onQueryComplete(int token, Object cookie, Cursor c) {
    // The query can finish after the fragment is detached, so views are touched only while it is
    // added; the cursor is still closed below in every case.
    if (isAdded()) { // Check if fragment attached to an activity
      if ((c != null) && (c.getCount() != 0)) {
        // If data already available just show them.
        riderList = new ArrayList<>(c.getCount());
        // The do/while may read the first row unconditionally because the count was just checked
        // to be non-zero.
        c.moveToFirst();
        do {
          Rider r = Rider.populate(c);
          riderList.add(r);
        } while (c.moveToNext());
        Collections.sort(riderList, new LastRaceResultPointsComparator());
        // Index 0 always exists here, since the cursor had at least one row.
        lastRaceName.setText(riderList.get(0).getLastRaceName());
        listAdapter = new LastResultListAdapter(getActivity(), getActivity().getLayoutInflater(), R.layout.rider_row_last_race_view, riderList);
        listView.setAdapter(listAdapter);
        progBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.INVISIBLE);
        listAdapter.notifyDataSetChanged();
        swipeable.setRefreshing(false);
      } else {
        // Both a null cursor and a query with no rows end here.
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(getString(R.string.network_not_available));
        progBar.setVisibility(View.INVISIBLE);
        swipeable.setRefreshing(false);
      }
    }
    // Closed whether or not the fragment was attached, so the cursor is released on every path.
    if (c != null) {
      c.close();
    }
  }

  @Override
  public void onUpdateComplete(int token, Object cookie, int result) {
  }

  @Override
  public void onAttach(Activity activity) {
    mNotifyingAsyncQueryHandler = new NotifyingAsyncQueryHandler(getActivity().getContentResolver(), this);
    ((MainActivity) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
    super.onAttach(activity);
  }

  /**
   * Adapter for displaying last race results.
   */
  class LastResultListAdapter extends ArrayAdapter<Rider> {

    int layoutResId;

    Context context;

    LayoutInflater mLayoutInflater;

    List<Rider> riders;

    private int mLastPosition;

    /**
     * Binds the shared riderList to rider_row_last_race_view rows; the inflater comes from the
     * activity.
     */
    public LastResultListAdapter(final Context context, final LayoutInflater layoutInflater,
                                 final int layoutResourceId, final List<Rider> data) {
      super(context, layoutResourceId, data);
      layoutResId = layoutResourceId;
      riders = data;
      this.mLayoutInflater = layoutInflater;
      this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
      final Rider row = getItem(position);
      ViewHolder viewHolder = null;
      // A recycled row already carries its ViewHolder in its tag, so inflation and view lookups
      // happen only for new rows.
      if (convertView == null) {
        // Inflate the view since it does not exist
        convertView = mLayoutInflater.inflate(layoutResId, parent, false);
        // Create and save off the holder in the tag so we get quick access to
        // inner fields This must be done for performance reasons
        viewHolder = new ViewHolder();
        viewHolder.rider_serial_number = (TextView) convertView.findViewById(R.id.serial_number);
        viewHolder.rider_name = (TextView) convertView.findViewById(R.id.rider_name);
        viewHolder.rider_team = (TextView) convertView.findViewById(R.id.rider_team);
        viewHolder.rider_points = (TextView) convertView.findViewById(R.id.rider_points);
        viewHolder.rider_number_text = (TextView) convertView.findViewById(R.id.rider_number_text);
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
      }
      // The serial number is the sorted position plus one; position 0 shows "1".
      viewHolder.rider_serial_number.setText(String.valueOf(position + 1));
      viewHolder.rider_name.setText(row.getName());
      viewHolder.rider_team.setText(row.getTeam() + "\n" + row.getBike());
      // Points at or below -1000 are shown as laps: num is -1000 minus points, so -1002 gives "2
      // Laps", -1001 gives "1 Lap" and -1000 gives "0 Lap".
      if (row.getLast_race_points() <= Constants.minimumNumberOfLapsCovered) {
        int num = Constants.minimumNumberOfLapsCovered - row.getLast_race_points();
        if (num > 1) {
          viewHolder.rider_points.setText(num + " Laps");
        } else {
          viewHolder.rider_points.setText(num + " Lap");
        }
      } else {
        viewHolder.rider_points.setText(row.getLast_race_points() + "");
      }
      viewHolder.rider_number_text.setText(row.getRacingNumber());
      // Add animation
      convertView.setTranslationY(mLastPosition <= position ? 500 : -500);
      convertView.animate().setInterpolator(new DecelerateInterpolator(1.0f)).translationY(0).setDuration(300).setListener(null);
      // Remembered so the next bind can tell which way the list is scrolling.
      mLastPosition = position;
      return convertView;
    }

    class ViewHolder {
      public TextView rider_serial_number;

      public TextView rider_name;

      public TextView rider_team;

      public TextView rider_points;

      public TextView rider_number_text;

    }

  }

  @Override
  public void onRefresh() {
    // A swipe always forces a server fetch when a network is available.
    populateFragmentData(true);
  }

  @Override
  public void onPause() {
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
    mAdView.destroy();
    super.onDestroy();
  }
}
