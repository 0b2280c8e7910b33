/*
 * Stand-in for DataDroid's RequestManager (the library is not served): starts the RequestService
 * with the request and hands its outcome to the RequestListener on the main thread.
 */
package com.foxykeep.datadroid.requestmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.foxykeep.datadroid.service.RequestService;

public abstract class RequestManager {

    public interface RequestListener {
        void onRequestFinished(Request request, Bundle resultData);

        void onRequestConnectionError(Request request, int statusCode);

        void onRequestDataError(Request request);

        void onRequestCustomError(Request request, Bundle resultData);
    }

    private final Context mContext;

    private final Class<? extends RequestService> mRequestService;

    protected RequestManager(Context context, Class<? extends RequestService> requestService) {
        mContext = context.getApplicationContext();
        mRequestService = requestService;
    }

    /**
     * Every call starts the service anew; DataDroid's RequestManager instead attaches the listener
     * to an equal request already running and keeps listeners through weak references.
     */
    public void execute(final Request request, final RequestListener listener) {
        Intent intent = new Intent(mContext, mRequestService);
        intent.putExtra(RequestService.INTENT_EXTRA_REQUEST, request);
        intent.putExtra(RequestService.INTENT_EXTRA_RECEIVER, new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                switch (resultCode) {
                    case RequestService.SUCCESS_CODE:
                        listener.onRequestFinished(request, resultData);
                        break;
                    case RequestService.ERROR_CONNECTION_CODE:
                        listener.onRequestConnectionError(request, resultData.getInt(RequestService.RESULT_STATUS_CODE));
                        break;
                    case RequestService.ERROR_DATA_CODE:
                        listener.onRequestDataError(request);
                        break;
                    default:
                        listener.onRequestCustomError(request, resultData);
                }
            }
        });
        mContext.startService(intent);
    }
}
