/*
 * Exercises RacingClientProvider through the application's ContentResolver. It inserts, queries,
 * deletes and batches on both tables, and checks that a failing batch leaves no partial change. It
 * also calls RacingClientContent's createTable and upgradeTable directly on a separate in-memory
 * database.
 */
package com.talralin.apps.free.motorcycleracingapp.data.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.talralin.apps.free.motorcycleracingapp.RacingAppTestBase;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The content provider behind RacingClientContent's URIs. */
public class RacingClientProviderTest extends RacingAppTestBase {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Puts a name plus one numeric column into the values. Numbers above 100 go to overall_points,
     * for rider rows, and the rest go to race_number, for race rows. For example, named("A", 200)
     * sets overall_points to 200.
     */
    private static ContentValues named(String name, int number) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put(number > 100 ? "overall_points" : "race_number", number);
        return values;
    }

    /**
     * try-with-resources closes each cursor after its count is read.
     */
    private int count(Uri uri, String selection) {
        try (Cursor c = resolver.query(uri, null, selection, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void queryInsertDeleteAndBatchOnBothTables() throws Exception {
        Uri races = RacingClientContent.RaceTable.CONTENT_URI;
        Uri riders = RacingClientContent.RiderTable.CONTENT_URI;

        Uri inserted = resolver.insert(races, named("Grand Prix of Qatar", 1));
        try (Cursor c = resolver.query(races, RacingClientContent.RaceTable.PROJECTION, null, null, null)) {
            c.moveToFirst();
            // The id at the end of the returned URI must equal the row's stored id column.
            assertEquals(ContentUris.parseId(inserted), c.getLong(RacingClientContent.RaceTable.Columns.ID.getIndex()));
            assertEquals("Grand Prix of Qatar", c.getString(RacingClientContent.RaceTable.Columns.NAME.getIndex()));
        }

        ArrayList<ContentProviderOperation> batch = new ArrayList<>();
        batch.add(ContentProviderOperation.newInsert(riders).withValues(named("A", 200)).build());
        batch.add(ContentProviderOperation.newInsert(riders).withValues(named("B", 150)).build());
        batch.add(ContentProviderOperation.newInsert(races).withValues(named("Grand Prix of Spain", 2)).build());
        // The batch targets the provider by authority, so the authority must be the one taken from
        // RacingClientContent.
        resolver.applyBatch(RacingClientContent.CONTENT_URI.getAuthority(), batch);
        assertEquals(2, count(riders, null));
        assertEquals(2, count(races, null));

        // Only B has fewer than 160 points, so one row goes and A remains.
        assertEquals(1, resolver.delete(riders, "overall_points < 160", null));
        assertEquals(1, count(riders, "name = 'A'"));
        // A null selection deletes every row, and both races are counted.
        assertEquals(2, resolver.delete(races, null, null));
        assertEquals(0, count(races, null));

        batch.clear();
        batch.add(ContentProviderOperation.newDelete(riders).build());
        // The race table is already empty, so this delete affects 0 rows and the expected count of
        // 1 makes the batch throw. That happens after the rider delete has run, and the provider's
        // transaction rolls it back, so rider A is still counted below.
        batch.add(ContentProviderOperation.newDelete(races).withExpectedCount(1).build());
        assertThrows(OperationApplicationException.class,
                () -> resolver.applyBatch(RacingClientContent.CONTENT_URI.getAuthority(), batch));
        assertEquals(1, count(riders, null));
        assertEquals(RacingClientContent.RiderTable.TYPE_DIR_TYPE, resolver.getType(riders));
    }

    @Test
    public void tablesAreRecreatedFromVersionZeroAndRefuseOtherUpgrades() {
        // create(null) gives an in-memory database, separate from the provider's file.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        RacingClientContent.RaceTable.createTable(db);
        RacingClientContent.RiderTable.createTable(db);
        db.insert(RacingClientContent.RaceTable.TABLE_NAME, null, named("Old", 1));

        // The test expects an upgrade from version 0 to recreate the race table, dropping the
        // "Old" row. It expects a same-version call to pass quietly and a move to version 2 to
        // throw.
        RacingClientContent.RaceTable.upgradeTable(db, 0, 1);
        RacingClientContent.RiderTable.upgradeTable(db, 1, 1);
        try (Cursor c = db.query(RacingClientContent.RaceTable.TABLE_NAME, null, null, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
        assertThrows(IllegalStateException.class, () -> RacingClientContent.RiderTable.upgradeTable(db, 1, 2));
    }
}
