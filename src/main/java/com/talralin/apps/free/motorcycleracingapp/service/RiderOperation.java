package com.talralin.apps.free.motorcycleracingapp.service;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.RemoteException;

import com.talralin.apps.free.motorcycleracingapp.data.provider.RacingClientContent;
import com.talralin.apps.free.motorcycleracingapp.events.RiderDataFetchCompleteEvent;
import com.talralin.apps.free.motorcycleracingapp.model.Rider;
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
 * RiderOperation is the class under {@link com.talralin.apps.free.motorcycleracingapp.service}
 *  that implements {@link com.foxykeep.datadroid.service.RequestService.Operation}
 * Responsible for making a connection to the server through a {@link com.foxykeep.datadroid.network.NetworkConnection}
 * Returns the parsed list of Rider objects.
 *
 * <br/> For further details please check
 *      {@link com.foxykeep.datadroid.service.RequestService.Operation}
 *      {@link com.foxykeep.datadroid.service.RequestService}
 *      {@link com.foxykeep.datadroid.network.NetworkConnection}
 *      {@link com.talralin.apps.free.motorcycleracingapp.data.provider.RacingClientProvider}
 *      {@link com.talralin.apps.free.motorcycleracingapp.model.Rider}
 */
public class RiderOperation implements RequestService.Operation{

    private static final String CONTENT_AUTHORITY = "com.talralin.apps.free.motorcycleracingapp.provider.RacingClientProvider";

    /**
     * Replaces the stored riders with the fetched standings and returns null. Callers learn of the
     * result through the provider and RiderDataFetchCompleteEvent.
     */
    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException, CustomRequestException {

        // When offline nothing is fetched and the stored riders stay. The fetch time and the
        // completion event are still set and sent below.
        if(AppHelper.INSTANCE.isNetworkAvailable()) {

            String urlValue = request.getString(DDRequestFactory.REQUEST_URL);
            NetworkConnection networkConnection = new NetworkConnection(context, urlValue);
            String jsonResult = networkConnection.execute().body;

            List<Rider> itemList = parseResult(jsonResult);

            // A payload that does not parse (null) keeps the old rows and records no fetch time:
            // the event lets the screen show the stored riders, and the request ends as a data
            // error.
            if (itemList == null) {
                AppHelper.INSTANCE.EventManager.dispatchEvent(new RiderDataFetchCompleteEvent());
                throw new DataException(new JSONException("The standings do not parse"));
            }

            // Only a non-empty parse result clears and refills the rider table.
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
                            .newInsert(RacingClientContent.RiderTable.CONTENT_URI)
                            .withValues(itemList.get(i).toContentValues())
                            .build());
                }

               //Inserting all the items to the database in one go
               try {
                   // The delete is the batch's first operation, so it is applied together with
                   // the inserts or not at all. The authority has to name the provider serving
                   // RiderTable.CONTENT_URI.
                   context.getContentResolver().applyBatch(CONTENT_AUTHORITY,
                        operationList);
               	} catch (final RemoteException e) {
                    throw new DataException(e);
               	} catch (final OperationApplicationException e) {
               		throw new DataException(e);
               	}
            }
        }

        // Skipped when a ConnectionException or DataException is thrown above, so the timestamp
        // records only completed passes. A payload that does not parse sends the event above.
        AppHelper.INSTANCE.setRiderDataFetchedTime(Calendar.getInstance().getTimeInMillis());
        AppHelper.INSTANCE.EventManager.dispatchEvent(new RiderDataFetchCompleteEvent());
        return null;
    }

    private List<Rider> parseResult(String jsonData){

		List<Rider> riderItems = null;

        JSONObject jsonObj;
        String lastRaceName;
        try {
            jsonObj = new JSONObject(jsonData);
            // Every rider is built with the same last_race_name. If it or "details" is missing,
            // or an entry fails to build, the method returns null.
            lastRaceName = jsonObj.getString("last_race_name");
            JSONArray riderDetailsJsonArr = jsonObj.getJSONArray("details");
            // Presized to the number of entries in "details".
            riderItems = new ArrayList<>(riderDetailsJsonArr.length());
            Rider rider;
            for(int i=0; i < riderDetailsJsonArr.length(); i++) {
                JSONObject riderJson = riderDetailsJsonArr.getJSONObject(i);
                rider = Rider.buildRiderObj(lastRaceName,riderJson);
                riderItems.add(rider);
            }
        } catch (Exception je) {
            // Nothing to handle, just returning null
            riderItems = null;
        }
        return riderItems;

    }

    /**
     * This will delete all the rows from Riders Table, before
     * adding new data to the table, as the first operation of the batch.
     * @param operationList the batch that inserts the new data
     */
    private static void purgeDataFromDB(ArrayList<ContentProviderOperation> operationList) {
        // A delete with no selection removes every row of the rider table.
        operationList.add(ContentProviderOperation
                .newDelete(RacingClientContent.RiderTable.CONTENT_URI).build());
    }
}
