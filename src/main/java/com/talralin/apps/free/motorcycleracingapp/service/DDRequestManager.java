package com.talralin.apps.free.motorcycleracingapp.service;

import android.content.Context;

import com.foxykeep.datadroid.requestmanager.RequestManager;

/**
 * DDRequestManager is the singleton manager class which extends {@link com.foxykeep.datadroid.requestmanager.RequestManager}
 * Responsible for initiating a request(a service call) to the DDService.
 *
 *<br/> For further details please check {@link com.foxykeep.datadroid.requestmanager.RequestManager}
 *      {@link com.talralin.apps.free.motorcycleracingapp.service.DDService}
 *
 */
public final class DDRequestManager extends RequestManager {

    private static DDRequestManager sInstance;

    /**
     * Returns the singleton instance of this class.
     * @param context the context from where this class is being called.
     * @return the singleton instance of this class.
     */
    public static DDRequestManager from(Context context) {
        // The first call creates the instance and later calls reuse it. The context passed on
        // later calls is not used.
        if (sInstance == null) {
            sInstance = new DDRequestManager(context);
        }

        return sInstance;
    }

    /**
     * The DDRequestManager constructor. Private to enforce singleton pattern.
     * 
     * @param context The context.
     */
    private DDRequestManager(Context context) {
        // Binds this manager to DDService, so every request it sends is run by the operation
        // DDService picks.
        super(context, DDService.class);
    }
}
