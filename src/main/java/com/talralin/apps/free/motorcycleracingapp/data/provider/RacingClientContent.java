/*
 * Defines the SQLite schema and content URIs for two tables, one row per rider and one per race,
 * reached through a single provider authority. Each nested table class pairs a Columns enum,
 * holding each column's name and SQL type, with a PROJECTION array in the same order, a
 * createTable that builds the CREATE TABLE text from the enum, and an upgradeTable. For bulk
 * loading, getBulkInsertString yields a parameterised INSERT and bindValuesInBulkInsert fills its
 * placeholders from one ContentValues row; the two must list columns in the same order, so adding
 * or moving a column means editing the enum, PROJECTION, both statements and the binder together.
 */
package com.talralin.apps.free.motorcycleracingapp.data.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import com.talralin.apps.free.motorcycleracingapp.data.provider.util.ColumnMetadata;

public abstract class RacingClientContent {

    /**
     * Base URI of the provider authority; each table appends a slash and its table name to it.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.talralin.apps.free.motorcycleracingapp.provider.RacingClientProvider");

    // Prevent instantiation
    private RacingClientContent() {
    }

    /**
     * Holds only static members describing the rider table; being nested, it can call the private
     * constructor it inherits, which no outside class can.
     */
    public static final class RiderTable extends RacingClientContent {
        public static final String TABLE_NAME = "riderTable";
        /**
         * MIME types for a single row (item) and for a set of rows (dir), following the Android
         * cursor type convention.
         */
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/racingclient-ridertable";
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/racingclient-ridertable";

        /**
         * Hides the parent CONTENT_URI inside this class, so an unqualified CONTENT_URI here means
         * the base URI followed by /riderTable.
         */
        public static final Uri CONTENT_URI = Uri.parse(RacingClientContent.CONTENT_URI + "/" + TABLE_NAME);

        /**
         * Tag for the data-loss message logged by upgradeTable.
         */
        private static final String LOG_TAG = RiderTable.class.getSimpleName();

        /**
         * getIndex returns the ordinal, and the constants are declared in the same order as
         * PROJECTION, so an index is also the column position in a cursor queried with PROJECTION,
         * e.g. OVERALL_POINTS is 6; reordering the constants shifts every later index.
         */
        public enum Columns implements ColumnMetadata {
            ID("_id", "integer"), NAME("name", "text"), POSITION_CHANGED("position_changed", "integer"), RACING_NUMBER("racing_number", "text"),
            TEAM("team", "text"), LAST_RACE_POINTS("last_race_points", "integer"), OVERALL_POINTS("overall_points", "integer"), POINTS_BEFORE_LAST_RACE("points_before_last_race", "integer"),
            BIKE("bike", "text"), BIRTHDAY("birthday", "text"), IMAGE("image", "text"), LAST_RACE_NAME("last_race_name", "text"),
            LAST_UPDATED("last_updated", "integer"),COUNTRY("country", "text");

            private final String mName;
            private final String mType;

            Columns(String name, String type) {
                mName = name;
                mType = type;
            }

            @Override
            public int getIndex() {
                // Ordinals start at zero, so ID is 0 and COUNTRY is 13.
                return ordinal();
            }

            @Override
            public String getName() {
                return mName;
            }

            @Override
            public String getType() {
                return mType;
            }

        }

        /**
         * Lists all fourteen columns in enum order; keep it aligned with the enum so getIndex
         * stays valid.
         */
        public static final String[] PROJECTION = {Columns.ID.getName(), Columns.NAME.getName(), Columns.POSITION_CHANGED.getName(),
                Columns.RACING_NUMBER.getName(), Columns.TEAM.getName(),
                Columns.LAST_RACE_POINTS.getName(), Columns.OVERALL_POINTS.getName(), Columns.POINTS_BEFORE_LAST_RACE.getName(), Columns.BIKE.getName(), Columns.BIRTHDAY.getName(),
                Columns.IMAGE.getName(), Columns.LAST_RACE_NAME.getName(), Columns.LAST_UPDATED.getName(),Columns.COUNTRY.getName()};

        /**
         * Creates the riderTable
         *
         * @param database the database to use for the create statement
         */
        public static void createTable(SQLiteDatabase database) {
            // Assembles "CREATE TABLE riderTable (_id integer, name text, ..., country text,
            // PRIMARY KEY (_id));" with each column written as its name followed by its type from
            // the enum.
            StringBuilder createStatement = new StringBuilder();

            createStatement.append("CREATE TABLE ")
                    .append(TABLE_NAME)
                    .append(" (")
                    .append(Columns.ID.getName()).append(" ").append(Columns.ID.getType()).append(", ")
                    .append(Columns.NAME.getName()).append(" ").append(Columns.NAME.getType()).append(", ")
                    .append(Columns.POSITION_CHANGED.getName()).append(" ").append(Columns.POSITION_CHANGED.getType()).append(", ")
                    .append(Columns.RACING_NUMBER.getName()).append(" ").append(Columns.RACING_NUMBER.getType()).append(", ")
                    .append(Columns.TEAM.getName()).append(" ").append(Columns.TEAM.getType()).append(", ")
                    .append(Columns.LAST_RACE_POINTS.getName()).append(" ").append(Columns.LAST_RACE_POINTS.getType()).append(", ")
                    .append(Columns.OVERALL_POINTS.getName()).append(" ").append(Columns.OVERALL_POINTS.getType()).append(", ")
                    .append(Columns.POINTS_BEFORE_LAST_RACE.getName()).append(" ").append(Columns.POINTS_BEFORE_LAST_RACE.getType()).append(", ")
                    .append(Columns.BIKE.getName()).append(" ").append(Columns.BIKE.getType()).append(", ")
                    .append(Columns.BIRTHDAY.getName()).append(" ").append(Columns.BIRTHDAY.getType()).append(", ")
                    .append(Columns.IMAGE.getName()).append(" ").append(Columns.IMAGE.getType()).append(", ")
                    .append(Columns.LAST_RACE_NAME.getName()).append(" ").append(Columns.LAST_RACE_NAME.getType()).append(", ")
                    .append(Columns.LAST_UPDATED.getName()).append(" ").append(Columns.LAST_UPDATED.getType()).append(", ")
                    .append(Columns.COUNTRY.getName()).append(" ").append(Columns.COUNTRY.getType())
                    .append(", ").append("PRIMARY KEY (").append(Columns.ID.getName()).append("));");

            // execSQL throws an SQLException if riderTable already exists, so calling this on a
            // database that has the table fails; upgradeTable drops the table first for that
            // reason.
            database.execSQL(createStatement.toString());
        }

        /**
         * Upgrades the riderTable on a database schema update
         *
         * @param database   The database
         * @param oldVersion the old database version
         * @param newVersion the new database version
         */
        public static void upgradeTable(SQLiteDatabase database, int oldVersion, int newVersion) {
            // Only an old version below 1 is migrated, by dropping and recreating the table so all
            // rows are lost: 0 to 1 rebuilds, 1 to 1 does nothing, and 1 to 2 throws
            // IllegalStateException.
            if (oldVersion < 1) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to "
                        + newVersion + ", data will be lost!");

                // IF EXISTS keeps the drop from failing when the table was never created.
                database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(database);
            } else if (oldVersion != newVersion) {
                throw new IllegalStateException("Error upgrading the database to version "
                        + newVersion);
            }
        }

        /**
         * Builds a positional INSERT for all fourteen columns in enum order; placeholder n
         * receives the value that bindValuesInBulkInsert binds at index n, so both methods must
         * change together.
         */
        static String getBulkInsertString() {
            StringBuilder sql = new StringBuilder();
            sql.append("INSERT INTO ");
            sql.append(RiderTable.TABLE_NAME);
            sql.append(" ( ");
            sql.append(Columns.ID.getName());
            sql.append(", ");
            sql.append(Columns.NAME.getName());
            sql.append(", ");
            sql.append(Columns.POSITION_CHANGED.getName());
            sql.append(", ");
            sql.append(Columns.RACING_NUMBER.getName());
            sql.append(", ");
            sql.append(Columns.TEAM.getName());
            sql.append(", ");
            sql.append(Columns.LAST_RACE_POINTS.getName());
            sql.append(", ");
            sql.append(Columns.OVERALL_POINTS.getName());
            sql.append(", ");
            sql.append(Columns.POINTS_BEFORE_LAST_RACE.getName());
            sql.append(", ");
            sql.append(Columns.BIKE.getName());
            sql.append(", ");
            sql.append(Columns.BIRTHDAY.getName());
            sql.append(", ");
            sql.append(Columns.IMAGE.getName());
            sql.append(", ");
            sql.append(Columns.LAST_RACE_NAME.getName());
            sql.append(", ");
            sql.append(Columns.LAST_UPDATED.getName());
            sql.append(", ");
            sql.append(Columns.COUNTRY.getName());
            sql.append(" ) VALUES (");
            // Fourteen placeholders, one per column listed above; the counts must match or SQLite
            // rejects the statement.
            sql.append("?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            return sql.toString();
        }

        /**
         * Binds one row into a statement compiled from getBulkInsertString, using 1-based indexes.
         * The six numeric columns are read with getAsLong, which returns null for a missing or
         * unconvertible value, and unboxing that null into bindLong throws NullPointerException,
         * so every row must carry _id, position_changed, last_race_points, overall_points,
         * points_before_last_race and last_updated as numbers.
         */
        static void bindValuesInBulkInsert(SQLiteStatement insert, ContentValues values) {
            (insert).bindLong(1, values.getAsLong(Columns.ID.getName()));
            // A missing name becomes the empty string, and every text column below uses the same
            // fallback, so no text column receives NULL through this path.
            String temp = values.getAsString(Columns.NAME.getName());
            (insert).bindString(2, ((temp != null) ? temp : ""));
            (insert).bindLong(3, values.getAsLong(Columns.POSITION_CHANGED.getName()));
            // RACING_NUMBER
            temp = values.getAsString(Columns.RACING_NUMBER.getName());
            (insert).bindString(4, ((temp != null) ? temp : ""));

            // TEAM
            temp = values.getAsString(Columns.TEAM.getName());
            (insert).bindString(5, ((temp != null) ? temp : ""));

            //LAST_RACE_POINTS
            (insert).bindLong(6, values.getAsLong(Columns.LAST_RACE_POINTS.getName()));
            //OVERALL_POINTS
            (insert).bindLong(7, values.getAsLong(Columns.OVERALL_POINTS.getName()));
            //POINTS BEFORE LAST RACE
            (insert).bindLong(8, values.getAsLong(Columns.POINTS_BEFORE_LAST_RACE.getName()));
            // BIKE
            temp = values.getAsString(Columns.BIKE.getName());
            (insert).bindString(9, ((temp != null) ? temp : ""));
            // BIRTHDAY
            temp = values.getAsString(Columns.BIRTHDAY.getName());
            (insert).bindString(10, ((temp != null) ? temp : ""));
            // IMAGE
            temp = values.getAsString(Columns.IMAGE.getName());
            (insert).bindString(11, ((temp != null) ? temp : ""));
            // LAST_RACE_NAME
            temp = values.getAsString(Columns.LAST_RACE_NAME.getName());
            (insert).bindString(12, ((temp != null) ? temp : ""));

            // LAST_UPDATED
            (insert).bindLong(13, values.getAsLong(Columns.LAST_UPDATED.getName()));

            // COUNTRY
            temp = values.getAsString(Columns.COUNTRY.getName());
            (insert).bindString(14, ((temp != null) ? temp : ""));
        }

    }

    /**
     * Same layout as RiderTable for the eleven race columns; here last_updated is declared text,
     * so it is created and bound as a string rather than a number.
     */
    public static final class RaceTable extends RacingClientContent {
        public static final String TABLE_NAME = "raceTable";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/racingclient-racetable";
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/racingclient-racetable";

        /**
         * Resolves to the base authority URI followed by /raceTable.
         */
        public static final Uri CONTENT_URI = Uri.parse(RacingClientContent.CONTENT_URI + "/" + TABLE_NAME);

        /**
         * Tag for the data-loss message logged by upgradeTable.
         */
        private static final String LOG_TAG = RaceTable.class.getSimpleName();

        public enum Columns implements ColumnMetadata {
            /**
             * Declared in PROJECTION order, so getIndex doubles as the cursor column position; for
             * example RACE_NUMBER is 5 and LAST_UPDATED is 10.
             */
            ID("_id", "integer"), NAME("name", "text"), DATE("date", "text"), VENUE("venue", "text"), COUNTRY("country", "text"),
            RACE_NUMBER("race_number", "integer"), RESOURCE_NAME("resource_name", "text"), TIME_ZONE("time_zone", "text"), RACE_SESSIONS("race_sessions", "text"),
            TRACK_DETAILS("track_details", "text"), LAST_UPDATED("last_updated", "text");

            private final String mName;
            private final String mType;

            Columns(String name, String type) {
                mName = name;
                mType = type;
            }

            @Override
            public int getIndex() {
                return ordinal();
            }

            @Override
            public String getName() {
                return mName;
            }

            @Override
            public String getType() {
                return mType;
            }

        }

        /**
         * Eleven names kept in the enum's order so positions match getIndex.
         */
        public static final String[] PROJECTION = {Columns.ID.getName(), Columns.NAME.getName(), Columns.DATE.getName(),
                Columns.VENUE.getName(), Columns.COUNTRY.getName(), Columns.RACE_NUMBER.getName(),
                Columns.RESOURCE_NAME.getName(), Columns.TIME_ZONE.getName(), Columns.RACE_SESSIONS.getName(),
                Columns.TRACK_DETAILS.getName(), Columns.LAST_UPDATED.getName()};

        /**
         * Creates the raceTable
         *
         * @param database the database to use for the create statement
         */
        public static void createTable(SQLiteDatabase database) {
            StringBuilder createStatement = new StringBuilder();

            // Produces "CREATE TABLE raceTable (_id integer, name text, ..., last_updated text,
            // PRIMARY KEY (_id));", failing with an SQLException if the table already exists.
            createStatement.append("CREATE TABLE ")
                    .append(TABLE_NAME)
                    .append(" (")
                    .append(Columns.ID.getName()).append(" ").append(Columns.ID.getType()).append(", ")
                    .append(Columns.NAME.getName()).append(" ").append(Columns.NAME.getType()).append(", ")
                    .append(Columns.DATE.getName()).append(" ").append(Columns.DATE.getType()).append(", ")
                    .append(Columns.VENUE.getName()).append(" ").append(Columns.VENUE.getType()).append(", ")
                    .append(Columns.COUNTRY.getName()).append(" ").append(Columns.COUNTRY.getType()).append(", ")
                    .append(Columns.RACE_NUMBER.getName()).append(" ").append(Columns.RACE_NUMBER.getType()).append(", ")
                    .append(Columns.RESOURCE_NAME.getName()).append(" ").append(Columns.RESOURCE_NAME.getType()).append(", ")
                    .append(Columns.TIME_ZONE.getName()).append(" ").append(Columns.TIME_ZONE.getType()).append(", ")
                    .append(Columns.RACE_SESSIONS.getName()).append(" ").append(Columns.RACE_SESSIONS.getType()).append(", ")
                    .append(Columns.TRACK_DETAILS.getName()).append(" ").append(Columns.TRACK_DETAILS.getType()).append(", ")
                    .append(Columns.LAST_UPDATED.getName()).append(" ").append(Columns.LAST_UPDATED.getType())
                    .append(", ").append("PRIMARY KEY (").append(Columns.ID.getName()).append("));");

            database.execSQL(createStatement.toString());
        }

        /**
         * Upgrades the raceTable on a database schema update
         *
         * @param database   The database
         * @param oldVersion the old database version
         * @param newVersion the new database version
         */
        public static void upgradeTable(SQLiteDatabase database, int oldVersion, int newVersion) {
            // Same rule as the rider table: versions below 1 are rebuilt with data loss, an
            // unchanged version is a no-op and any other change throws.
            if (oldVersion < 1) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to "
                        + newVersion + ", data will be lost!");

                database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(database);
            } else if (oldVersion != newVersion) {
                throw new IllegalStateException("Error upgrading the database to version "
                        + newVersion);
            }
        }

        /**
         * Eleven columns in enum order with eleven matching placeholders; bindValuesInBulkInsert
         * fills index n with column n.
         */
        static String getBulkInsertString() {
            StringBuilder sql = new StringBuilder();
            sql.append("INSERT INTO ");
            sql.append(RaceTable.TABLE_NAME);
            sql.append(" ( ");
            sql.append(Columns.ID.getName());
            sql.append(", ");
            sql.append(Columns.NAME.getName());
            sql.append(", ");
            sql.append(Columns.DATE.getName());
            sql.append(", ");
            sql.append(Columns.VENUE.getName());
            sql.append(", ");
            sql.append(Columns.COUNTRY.getName());
            sql.append(", ");
            sql.append(Columns.RACE_NUMBER.getName());
            sql.append(", ");
            sql.append(Columns.RESOURCE_NAME.getName());
            sql.append(", ");
            sql.append(Columns.TIME_ZONE.getName());
            sql.append(", ");
            sql.append(Columns.RACE_SESSIONS.getName());
            sql.append(", ");
            sql.append(Columns.TRACK_DETAILS.getName());
            sql.append(", ");
            sql.append(Columns.LAST_UPDATED.getName());
            sql.append(" ) VALUES (");
            sql.append("?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            return sql.toString();
        }

        /**
         * Only _id and race_number are bound as longs and must be present as numbers, since a null
         * from getAsLong fails when unboxed; every other column, last_updated included, is bound
         * as text with an empty string in place of a missing value.
         */
        static void bindValuesInBulkInsert(SQLiteStatement insert, ContentValues values) {
            (insert).bindLong(1, values.getAsLong(Columns.ID.getName()));
            String temp = values.getAsString(Columns.NAME.getName());
            (insert).bindString(2, ((temp != null) ? temp : ""));
            // The date is stored as text exactly as supplied; nothing here parses or checks it.
            temp = values.getAsString(Columns.DATE.getName());
            (insert).bindString(3, ((temp != null) ? temp : ""));
            // VENUE
            temp = values.getAsString(Columns.VENUE.getName());
            (insert).bindString(4, ((temp != null) ? temp : ""));
            temp = values.getAsString(Columns.COUNTRY.getName());
            (insert).bindString(5, ((temp != null) ? temp : ""));
            // RACE_NUMBER
            (insert).bindLong(6, values.getAsLong(Columns.RACE_NUMBER.getName()));
            temp = values.getAsString(Columns.RESOURCE_NAME.getName());
            (insert).bindString(7, ((temp != null) ? temp : ""));
            temp = values.getAsString(Columns.TIME_ZONE.getName());
            (insert).bindString(8, ((temp != null) ? temp : ""));
            //RACE_SESSIONS
            temp = values.getAsString(Columns.RACE_SESSIONS.getName());
            (insert).bindString(9, ((temp != null) ? temp : ""));
            // TRACK_DETAILS
            temp = values.getAsString(Columns.TRACK_DETAILS.getName());
            (insert).bindString(10, ((temp != null) ? temp : ""));
            // LAST_UPDATED
            temp = values.getAsString(Columns.LAST_UPDATED.getName());
            (insert).bindString(11, ((temp != null) ? temp : ""));
        }

    }

}
