package com.talralin.apps.free.motorcycleracingapp.service;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.RemoteException;

import com.talralin.apps.free.motorcycleracingapp.data.provider.RacingClientContent;
import com.talralin.apps.free.motorcycleracingapp.events.RaceDataFetchCompleteEvent;
import com.talralin.apps.free.motorcycleracingapp.model.Race;
import com.talralin.apps.free.motorcycleracingapp.utils.AppHelper;
import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.exception.DataException;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * RaceOperation is the class under {@link com.talralin.apps.free.motorcycleracingapp.service} that
 * implements {@link com.foxykeep.datadroid.service.RequestService.Operation}
 * Responsible for making a connection to the server through a {@link com.foxykeep.datadroid.network.NetworkConnection}
 * Returns the parsed list of Race objects.
 * For further details please check
 *      {@link com.foxykeep.datadroid.service.RequestService.Operation}
 *      {@link com.foxykeep.datadroid.service.RequestService}
 *      {@link com.foxykeep.datadroid.network.NetworkConnection}
 *      {@link com.talralin.apps.free.motorcycleracingapp.model.Race}
 *      {@link com.talralin.apps.free.motorcycleracingapp.data.provider.RacingClientProvider}
 */
public class RaceOperation implements RequestService.Operation
{

    private static final String CONTENT_AUTHORITY = "com.talralin.apps.free.motorcycleracingapp.provider.RacingClientProvider";

    /**
     * Stores the fetched schedule in the race table and returns null. Callers learn of the result
     * through the provider and RaceDataFetchCompleteEvent.
     */
    @Override
	public Bundle execute(Context context, Request request) throws ConnectionException, DataException, CustomRequestException {
		
		// Without a network nothing is fetched and the stored rows stay. The fetch time and the
		// completion event below are still set and sent.
		if(AppHelper.INSTANCE.isNetworkAvailable()) {

            String urlValue = request.getString(DDRequestFactory.REQUEST_URL);
            NetworkConnection networkConnection = new NetworkConnection(context, urlValue);

            String jsonResult = networkConnection.execute().body;

            List<Race> itemList = parseResult(jsonResult);

            // A payload that does not parse (null) keeps the stored races and records no fetch
            // time: the event lets the screen show the stored races, and the request ends as a
            // data error.
            if (itemList == null) {
                AppHelper.INSTANCE.EventManager.dispatchEvent(new RaceDataFetchCompleteEvent());
                throw new DataException(new JSONException("The schedule does not parse"));
            }

            // An empty parse result leaves the stored races in place instead of clearing them.
            if (!itemList.isEmpty()) {
                //Get count of items
                int itemListSize = itemList.size();

                //Create an array of ContentProviderOperation, which is used to perform
                //the bulk insert operation via Content Provider.

                ArrayList<ContentProviderOperation> operationList
                        = new ArrayList<>();

                //Performing a cleanup of database before inserting the fetched
                //data
                purgeDataFromDB(operationList);

                //Add the Insert operation for each items to the array.
                for (int i = 0; i < itemListSize; i++) {

                    operationList.add(ContentProviderOperation
                            .newInsert(RacingClientContent.RaceTable.CONTENT_URI)
                            .withValues(itemList.get(i).toContentValues())
                            .build());
                }

                //Inserting all the items to the database in one go
                try {
                    // The delete is the batch's first operation, so the provider applies it
                    // together with the inserts or not at all. applyBatch finds the provider by
                    // this authority, which has to be the one serving RaceTable.CONTENT_URI.
                    context.getContentResolver().applyBatch(CONTENT_AUTHORITY,
                            operationList);
                } catch (final RemoteException e) {
                    throw new DataException(e);
                } catch (final OperationApplicationException e) {
                    throw new DataException(e);
                }
            }

        }

        // Reached only without an exception. A ConnectionException or DataException skips the
        // timestamp and the event; only a payload that does not parse sends the event above.
        AppHelper.INSTANCE.setRaceDataFetchedTime(Calendar.getInstance().getTimeInMillis());
        AppHelper.INSTANCE.EventManager.dispatchEvent(new RaceDataFetchCompleteEvent());
        return null;
	}
	
	private List<Race> parseResult(String jsonData){
			
		List<Race> raceItems = null;
			
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(jsonData);
				
            // Malformed JSON, a missing "schedule" key or an entry that fails to build returns
            // null.
            JSONArray raceSchedule = jsonObj.getJSONArray("schedule");
            // looping through All Races
            raceItems = new ArrayList<>();
            for (int i = 0; i < raceSchedule.length(); i++) {
                JSONObject raceData = raceSchedule.getJSONObject(i);
                Race item = Race.buildRace(raceData);
                raceItems.add(item);
            }
        } catch (Exception je) {
            // Nothing to handle, just returning null
            raceItems = null;
		}
		return raceItems;
    }

    /**
	 * This will delete all the rows from Races Table, before
	 * adding new data to the table, as the first operation of the batch.
     * @param operationList the batch that inserts the new data
     */
	private static void purgeDataFromDB(ArrayList<ContentProviderOperation> operationList) {
        // A delete with no selection removes every row of the race table.
        operationList.add(ContentProviderOperation
                .newDelete(RacingClientContent.RaceTable.CONTENT_URI).build());
    }
}
