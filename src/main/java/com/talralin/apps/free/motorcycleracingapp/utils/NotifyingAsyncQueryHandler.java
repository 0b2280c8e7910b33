package com.talralin.apps.free.motorcycleracingapp.utils;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

/**
 * An AsyncQueryHandler that hands each result to its listener.
 */
public class NotifyingAsyncQueryHandler extends AsyncQueryHandler {

	/**
	 * Receives the results of the queries and updates started on the handler.
	 */
	public interface AsyncQueryListener {
		void onQueryComplete(int token, Object cookie, Cursor cursor);

		void onUpdateComplete(int token, Object cookie, int result);
	}

	private final AsyncQueryListener mListener;

	public NotifyingAsyncQueryHandler(ContentResolver resolver, AsyncQueryListener listener) {
		super(resolver);
		mListener = listener;
	}

	/**
	 * Starts a query with no cookie.
	 */
	public void startQuery(int token, Uri uri, String[] projection, String selection,
			String[] selectionArgs, String orderBy) {
		startQuery(token, null, uri, projection, selection, selectionArgs, orderBy);
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		mListener.onQueryComplete(token, cookie, cursor);
	}

	@Override
	protected void onUpdateComplete(int token, Object cookie, int result) {
		mListener.onUpdateComplete(token, cookie, result);
	}
}
