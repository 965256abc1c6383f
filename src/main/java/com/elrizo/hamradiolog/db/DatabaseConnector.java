/*
 * Stores contacts as rows of one SQLite table and hands them back as cursors for the list, the
 * detail screen and the ADIF export. A private SQLiteOpenHelper creates the table the first time
 * the database is opened. The connector keeps the database it last opened in a field. The query
 * methods read that field as it is and leave the cursor open for the caller. Each write runs its
 * own open, change and close.
 */
package com.elrizo.hamradiolog.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elrizo.hamradiolog.data.LogEntryData;

import static com.elrizo.hamradiolog.shared.LogConstants.FIELD_COMMENTS;
import static com.elrizo.hamradiolog.shared.LogConstants.FIELD_DATE;
import static com.elrizo.hamradiolog.shared.LogConstants.FIELD_FREQ;
import static com.elrizo.hamradiolog.shared.LogConstants.FIELD_ID;
import static com.elrizo.hamradiolog.shared.LogConstants.FIELD_MODE;
import static com.elrizo.hamradiolog.shared.LogConstants.FIELD_POWER;
import static com.elrizo.hamradiolog.shared.LogConstants.FIELD_RPT_RX;
import static com.elrizo.hamradiolog.shared.LogConstants.FIELD_RPT_TX;
import static com.elrizo.hamradiolog.shared.LogConstants.FIELD_STATION;
import static com.elrizo.hamradiolog.shared.LogConstants.FIELD_TIME;

/**
 * Reads and writes the log in the SQLite database "HamRadioLog", the file DatabaseExporter copies.
 * Readers call open() first and close() after; the writes open and close by themselves.
 */
public class DatabaseConnector {
    private static final String DATABASE_NAME = "HamRadioLog";
    /**
     * Every query and write in this class targets this one table.
     */
    private static final String TABLE_LOG = "log";

    /** The columns of the list, bound by name in MainFragment. */
    private static final String[] SHORT_COLUMNS = { FIELD_ID, FIELD_DATE, FIELD_TIME, FIELD_STATION, FIELD_MODE };

    /** LogExporter reads these by index, so their order stays. */
    private static final String[] ADIF_COLUMNS = { FIELD_DATE, FIELD_TIME, FIELD_STATION, FIELD_MODE, FIELD_FREQ,
            FIELD_RPT_TX, FIELD_RPT_RX, FIELD_COMMENTS };

    /**
     * Null until the first open(); the query methods use it directly, so they need open() to have
     * run first.
     */
    private SQLiteDatabase database;
    private final DatabaseOpenHelper databaseOpenHelper;

    public DatabaseConnector(Context context) {
        databaseOpenHelper = new DatabaseOpenHelper(context);
    }

    public void open() {
        // On first use getWritableDatabase creates the file and runs onCreate, so the table exists
        // before any read or write reaches it.
        database = databaseOpenHelper.getWritableDatabase();
    }

    public void close() {
        // Guards a close() made before any open().
        if (database != null) {
            database.close();
        }
    }

    public void insertLogEntry(LogEntryData log) {
        open();
        // toValues leaves out the id, so SQLite assigns the next _id to the new row.
        database.insert(TABLE_LOG, null, toValues(log));
        close();
    }

    /** Writes the row whose _id is the entry's id. */
    public void updateLogEntry(LogEntryData log) {
        open();
        // The id goes in as a bound argument rather than into the SQL text; if no row has that id,
        // nothing changes.
        database.update(TABLE_LOG, toValues(log), FIELD_ID + " = ?", new String[] { String.valueOf(log.id) });
        close();
    }

    /** Every row, newest first. */
    public Cursor getAllLogEntriesShort() {
        // Because _id is AUTOINCREMENT, ids are never reused, so sorting it descending puts the
        // latest insert on top even after deletes.
        return database.query(TABLE_LOG, SHORT_COLUMNS, null, null, null, null, FIELD_ID + " DESC");
    }

    /** Rows whose station contains the text, in any case; empty text matches every row. */
    public Cursor searchByCallsign(String callsign) {
        // The text is wrapped in % on both sides, so "ea1" becomes "%ea1%" and matches EA1AB; a %
        // or _ inside the text also acts as a LIKE wildcard.
        return database.query(TABLE_LOG, SHORT_COLUMNS, FIELD_STATION + " LIKE ?",
                new String[] { "%" + callsign + "%" }, null, null, FIELD_ID + " DESC");
    }

    public Cursor getLogEntryById(long id) {
        // A null column list returns every column of the row; the cursor is empty when no row has
        // the id.
        return database.query(TABLE_LOG, null, FIELD_ID + " = ?", new String[] { String.valueOf(id) },
                null, null, null);
    }

    /** Every row in the order entered, with the columns in ADIF_COLUMNS order. */
    public Cursor getAllLogEntriesAdif() {
        // Sorted by _id ascending, so records come out oldest first.
        return database.query(TABLE_LOG, ADIF_COLUMNS, null, null, null, null, FIELD_ID);
    }

    public void deleteLogEntry(long id) {
        open();
        // Deleting an id that no longer exists removes nothing and raises no error.
        database.delete(TABLE_LOG, FIELD_ID + " = ?", new String[] { String.valueOf(id) });
        close();
    }

    public void deleteAllLogEntries() {
        open();
        // A null where clause removes every row; the AUTOINCREMENT counter is kept, so later rows
        // carry on from the last id used.
        database.delete(TABLE_LOG, null, null);
        close();
    }

    /**
     * Maps every field except id to its column; power is stored here although neither the list
     * columns nor the ADIF columns read it back.
     */
    private static ContentValues toValues(LogEntryData log) {
        ContentValues values = new ContentValues();
        values.put(FIELD_DATE, log.date);
        values.put(FIELD_TIME, log.time);
        values.put(FIELD_FREQ, log.freq);
        values.put(FIELD_MODE, log.mode);
        values.put(FIELD_POWER, log.power);
        values.put(FIELD_STATION, log.station);
        values.put(FIELD_RPT_TX, log.rptTx);
        values.put(FIELD_RPT_RX, log.rptRx);
        values.put(FIELD_COMMENTS, log.comments);
        return values;
    }

    private static class DatabaseOpenHelper extends SQLiteOpenHelper {

        DatabaseOpenHelper(Context context) {
            // Schema version 1; the helper calls onUpgrade only when this number is higher than
            // the one stored in the file.
            super(context, DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs once, when the database file is first created; every column but _id is TEXT, so
            // dates, times and reports are kept exactly as typed.
            db.execSQL("CREATE TABLE " + TABLE_LOG + " (" + FIELD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + FIELD_DATE + " TEXT, " + FIELD_TIME + " TEXT, " + FIELD_FREQ + " TEXT, "
                    + FIELD_MODE + " TEXT, " + FIELD_POWER + " TEXT, " + FIELD_STATION + " TEXT, "
                    + FIELD_RPT_TX + " TEXT, " + FIELD_RPT_RX + " TEXT, " + FIELD_COMMENTS + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
