/*
 * Checks through the screens that deletes happen only after Yes and that the database export and
 * import either succeed or show their failure message. The export and import tests share one file
 * in the public Downloads folder. Export writes that file and import reads it back.
 */
package com.elrizo.hamradiolog;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import org.junit.Test;

import java.io.File;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Delete, delete all, and the database export and import, with their confirmations and messages. */
public class DialogTest extends ScreenTest {

    /**
     * The path export writes and import reads; tests delete or replace it to force the failure
     * cases.
     */
    private final File exported = new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "qsolog.db");

    @Test
    public void deleteRemovesOnlyAfterYes() {
        addContact("EA1AB", "05/03/2026", "14:30");
        addContact("K1ABC", "05/03/2026", "14:40");
        // The list is newest first, so row 1 is EA1AB.
        openRow(1);

        menu(R.id.deleteLogEntry);
        answer(DialogInterface.BUTTON_NEGATIVE);
        // After No the detail screen still shows the same contact.
        assertEquals("EA1AB", text(R.id.lblStationValue));

        menu(R.id.deleteLogEntry);
        answer(DialogInterface.BUTTON_POSITIVE);
        // After Yes the app is back on the list, which no longer has EA1AB.
        assertEquals(Collections.singletonList("K1ABC"), stations());
    }

    @Test
    public void deleteAllEmptiesTheLogOnlyAfterYes() {
        addContact("EA1AB", "05/03/2026", "14:30");
        addContact("K1ABC", "05/03/2026", "14:40");

        menu(R.id.deleteAllLogEntries);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, stations().size());

        menu(R.id.deleteAllLogEntries);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Collections.emptyList(), stations());
        assertEquals("Records: 0", text(R.id.txtQsoCount));
    }

    @Test
    public void exportDatabaseCopiesTheLogOrSaysItFailed() {
        addContact("EA1AB", "05/03/2026", "14:30");
        grantStorage();

        menu(R.id.exportDB);
        // Opened read-only to prove the copy is a working SQLite file holding the log table.
        SQLiteDatabase copy = SQLiteDatabase.openDatabase(exported.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor rows = copy.rawQuery("SELECT station FROM log", null);
        assertTrue(rows.moveToFirst());
        assertEquals("EA1AB", rows.getString(0));
        assertEquals(1, rows.getCount());
        rows.close();
        copy.close();

        // A folder in the file's place cannot be written.
        assertTrue(exported.delete() && exported.mkdir());
        menu(R.id.exportDB);
        // The failure is shown as an alert, not as a toast.
        assertEquals(activity.getString(R.string.db_export_failed), alertMessage());
    }

    @Test
    public void importDatabaseReplacesTheLogOrSaysItFailed() {
        addContact("EA1AB", "05/03/2026", "14:30");
        grantStorage();
        menu(R.id.exportDB);
        // This second contact exists only in the live log, so the import must remove it.
        addContact("K1ABC", "05/03/2026", "14:40");

        menu(R.id.importDB);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Collections.singletonList("EA1AB"), stations());

        assertTrue(exported.delete());
        menu(R.id.importDB);
        answer(DialogInterface.BUTTON_POSITIVE);
        // With no file to read, the import reports failure and leaves the current log as it was.
        assertEquals(activity.getString(R.string.db_import_failed), alertMessage());
        assertEquals(Collections.singletonList("EA1AB"), stations());
    }
}
