package com.talralin.apps.free.motorcycleracingapp.service;

import com.foxykeep.datadroid.service.RequestService;

/**
 *
 * The DDService is a component class which returns the Operation object for each request 
 * received. It extends {@link com.foxykeep.datadroid.service.RequestService} 
 *
 *
 */
public final class DDService extends RequestService {
		
	@Override
	public Operation getOperationForType(int requestType) {
		Operation operation;
		
		// Request types come from DDRequestFactory. Any other value yields a null Operation.
		switch (requestType) {
		case DDRequestFactory.REQUEST_RACE:
			operation = new RaceOperation();
			break;
		case DDRequestFactory.REQUEST_RIDER:
			operation = new RiderOperation();
			break;	

		default:
			operation = null;
		}
		
		return operation;
	}

}
