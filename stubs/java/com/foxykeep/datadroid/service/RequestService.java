/*
 * Stand-in for DataDroid's RequestService (the library is not served): runs the Operation for the
 * request's type off the main thread and sends the outcome back to the RequestManager.
 */
package com.foxykeep.datadroid.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.exception.DataException;
import com.foxykeep.datadroid.requestmanager.Request;

/**
 * Extends IntentService, so requests run one at a time; DataDroid's RequestService extends its
 * MultiThreadedIntentService.
 */
public abstract class RequestService extends IntentService {

    public interface Operation {
        Bundle execute(Context context, Request request)
                throws ConnectionException, DataException, CustomRequestException;
    }

    public static final String INTENT_EXTRA_REQUEST = "com.foxykeep.datadroid.extra.request";
    public static final String INTENT_EXTRA_RECEIVER = "com.foxykeep.datadroid.extra.receiver";
    public static final String RESULT_STATUS_CODE = "com.foxykeep.datadroid.extra.statusCode";
    public static final int SUCCESS_CODE = 0;
    public static final int ERROR_CONNECTION_CODE = -1;
    public static final int ERROR_DATA_CODE = -2;
    public static final int ERROR_CUSTOM_CODE = -3;

    public RequestService() {
        super("RequestService");
    }

    public abstract Operation getOperationForType(int requestType);

    @Override
    protected void onHandleIntent(Intent intent) {
        Request request = (Request) intent.getSerializableExtra(INTENT_EXTRA_REQUEST);
        ResultReceiver receiver = intent.getParcelableExtra(INTENT_EXTRA_RECEIVER);
        Bundle result = new Bundle();
        int code;
        try {
            Bundle data = getOperationForType(request.getRequestType()).execute(this, request);
            result = data != null ? data : result;
            code = SUCCESS_CODE;
        } catch (ConnectionException e) {
            result.putInt(RESULT_STATUS_CODE, e.getStatusCode());
            code = ERROR_CONNECTION_CODE;
        } catch (DataException e) {
            code = ERROR_DATA_CODE;
        } catch (CustomRequestException e) {
            code = ERROR_CUSTOM_CODE;
        }
        if (receiver != null) {
            receiver.send(code, result);
        }
    }
}
