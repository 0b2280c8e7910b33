package com.talralin.apps.free.motorcycleracingapp.service;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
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

            // A null or empty parse result leaves the stored races in place instead of clearing
            // them.
            if (itemList != null && !itemList.isEmpty()) {
                //Get count of items
                int itemListSize = itemList.size();

                //Performing a cleanup of database before inserting the fetched
                //data
                purgeDataFromDB(context.getContentResolver());

                //Create an array of ContentProviderOperation, which is used to perform
                //the bulk insert operation via Content Provider.

                ArrayList<ContentProviderOperation> operationList
                        = new ArrayList<>();

                //Add the Insert operation for each items to the array.
                for (int i = 0; i < itemListSize; i++) {

                    operationList.add(ContentProviderOperation
                            .newInsert(RacingClientContent.RaceTable.CONTENT_URI)
                            .withValues(itemList.get(i).toContentValues())
                            .build());
                }

                //Inserting all the items to the database in one go
                try {
                    // The earlier delete is a separate call, not part of this batch, so it is
                    // already applied when the batch runs. applyBatch finds the provider by this
                    // authority, which has to be the one serving RaceTable.CONTENT_URI.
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
        // timestamp and the event.
        AppHelper.INSTANCE.setRaceDataFetchedTime(Calendar.getInstance().getTimeInMillis());
        AppHelper.INSTANCE.EventManager.dispatchEvent(new RaceDataFetchCompleteEvent());
        return null;
	}
	
	private List<Race> parseResult(String jsonData){
			
		List<Race> raceItems = null;
			
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(jsonData);
				
            // Malformed JSON or a missing "schedule" key throws before the list is created, so
            // null is returned.
            JSONArray raceSchedule = jsonObj.getJSONArray("schedule");
            // looping through All Races
            raceItems = new ArrayList<>();
            for (int i = 0; i < raceSchedule.length(); i++) {
                JSONObject raceData = raceSchedule.getJSONObject(i);
                // If one entry fails to build, the catch returns the races parsed before it.
                Race item = Race.buildRace(raceData);
                raceItems.add(item);
            }
        } catch (Exception je) {
            // Nothing to handle, just returning null
		}
		return raceItems;
    }

    /**
	 * This will delete all the rows from Races Table, before
	 * adding new data to the table.
     * @param contentResolver 
     */
	private static void purgeDataFromDB(ContentResolver contentResolver) {
        // A null selection deletes every row of the race table.
        contentResolver.delete(RacingClientContent.RaceTable.CONTENT_URI, null, null);
    }
}
