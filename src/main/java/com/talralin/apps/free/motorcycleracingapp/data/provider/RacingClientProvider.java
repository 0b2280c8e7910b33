/*
 * Exposes two SQLite tables through a ContentProvider. A static UriMatcher maps each bare
 * table-name path under the content authority to a code. tableFor turns that code back into a
 * table name for query, insert, delete and update, and getType turns it into the table's directory
 * MIME type. A helper creates and upgrades both tables by delegating to RacingClientContent's
 * table classes. applyBatch wraps the base class's per-operation dispatch in a single database
 * transaction.
 */
package com.talralin.apps.free.motorcycleracingapp.data.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Serves the race and rider tables of RacingClientContent from one SQLite database.
 */
public class RacingClientProvider extends ContentProvider {

	private static final String DATABASE_NAME = "RacingClient.db";
	private static final int DATABASE_VERSION = 1;

	/**
	 * These are the UriMatcher codes. Only the bare table paths are registered, so a URI with an
	 * appended row id matches neither code: tableFor rejects it and getType returns null.
	 */
	private static final int RACE_TABLE = 1;
	private static final int RIDER_TABLE = 2;

	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		// The authority is read from CONTENT_URI, so the matcher accepts exactly the URIs that
		// RacingClientContent hands out.
		String authority = RacingClientContent.CONTENT_URI.getAuthority();
		URI_MATCHER.addURI(authority, RacingClientContent.RaceTable.TABLE_NAME, RACE_TABLE);
		URI_MATCHER.addURI(authority, RacingClientContent.RiderTable.TABLE_NAME, RIDER_TABLE);
	}

	private SQLiteOpenHelper mDatabaseHelper;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// SQLiteOpenHelper calls this only when the database file does not exist yet, so both
			// tables are created together.
			RacingClientContent.RaceTable.createTable(db);
			RacingClientContent.RiderTable.createTable(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Both tables receive the same version bounds, so each table's upgradeTable decides on
			// its own whether it can move from oldVersion to newVersion.
			RacingClientContent.RaceTable.upgradeTable(db, oldVersion, newVersion);
			RacingClientContent.RiderTable.upgradeTable(db, oldVersion, newVersion);
		}
	}

	@Override
	public boolean onCreate() {
		// Building the helper does not open the database. The first getReadableDatabase or
		// getWritableDatabase call creates or upgrades it.
		mDatabaseHelper = new DatabaseHelper(getContext());
		return true;
	}

	private static String tableFor(Uri uri) {
		switch (URI_MATCHER.match(uri)) {
			case RACE_TABLE:
				return RacingClientContent.RaceTable.TABLE_NAME;
			case RIDER_TABLE:
				return RacingClientContent.RiderTable.TABLE_NAME;
			default:
				// Unlike getType, data operations on an unmatched URI fail loudly instead of
				// acting on no table.
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public String getType(Uri uri) {
		switch (URI_MATCHER.match(uri)) {
			case RACE_TABLE:
				return RacingClientContent.RaceTable.TYPE_DIR_TYPE;
			case RIDER_TABLE:
				return RacingClientContent.RiderTable.TYPE_DIR_TYPE;
			default:
				// An unknown URI yields null here rather than an exception.
				return null;
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// Selection, arguments and sort order pass straight through to SQLite, with no grouping or
		// having clause.
		return mDatabaseHelper.getReadableDatabase().query(tableFor(uri), projection, selection,
				selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// insertOrThrow raises SQLException instead of returning -1, so the returned URI always
		// carries a real row id. For example, row 7 in the race table gives the race URI with /7
		// appended.
		long id = mDatabaseHelper.getWritableDatabase().insertOrThrow(tableFor(uri), null, values);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mDatabaseHelper.getWritableDatabase().delete(tableFor(uri), selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mDatabaseHelper.getWritableDatabase().update(tableFor(uri), values, selection, selectionArgs);
	}

	/**
	 * Applies the whole batch in one transaction, so a failing operation undoes the ones before it.
	 */
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// The base implementation calls this provider's insert, update and delete. Those calls
			// get the same cached database from the helper, so they run inside this transaction.
			// setTransactionSuccessful is reached only if no operation threw.
			ContentProviderResult[] results = super.applyBatch(operations);
			db.setTransactionSuccessful();
			return results;
		} finally {
			db.endTransaction();
		}
	}
}
