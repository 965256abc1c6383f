/*
 * Builds the app's short feedback: toasts, one-button messages, and yes/no dialogs whose Yes runs
 * a callback. The two delete confirmations do the database work themselves through a new
 * DatabaseConnector and then tell the listener. The import confirmation only calls the listener.
 */
package com.elrizo.hamradiolog.shared;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.elrizo.hamradiolog.R;
import com.elrizo.hamradiolog.db.DatabaseConnector;
import com.elrizo.hamradiolog.listeners.DeleteConfirmationListener;

/**
 * Toasts, messages and the yes/no confirmations used by the screens.
 */
public class DialogHelper {

    public static void toast(Context context, String message) {
        // Both toast overloads use the short duration; this one takes literal text, the next a
        // string resource id.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void toast(Context context, int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }

    public static void showStationRequiredMessage(Context context) {
        showMessage(context, R.string.station_required);
    }

    public static void showPermissionRequiredMessage(Context context, int messageId) {
        // Unlike the station message, the caller chooses the text here.
        showMessage(context, messageId);
    }

    public static void showDeleteRecordConfirmationDialog(final Context context, final long id,
                                                          final DeleteConfirmationListener listener) {
        confirm(context, R.string.delete_record_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Runs on the main thread when Yes is pressed; deleteLogEntry opens and closes the
                // database itself, so the row is gone before the listener refreshes the screen.
                new DatabaseConnector(context).deleteLogEntry(id);
                listener.afterDelete();
            }
        });
    }

    public static void showDeleteAllConfirmationDialog(final Context context, final DeleteConfirmationListener listener) {
        confirm(context, R.string.delete_all_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removes every row before the listener runs, so the caller's refresh sees an
                // empty log.
                new DatabaseConnector(context).deleteAllLogEntries();
                listener.afterDelete();
            }
        });
    }

    /** Warns that importing replaces the log; the listener does the import. */
    public static void showImportConfirmationDialog(Context context, final DeleteConfirmationListener listener) {
        confirm(context, R.string.import_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Here afterDelete is only the signal to go ahead; this class deletes nothing for
                // an import.
                listener.afterDelete();
            }
        });
    }

    private static void showMessage(Context context, int messageId) {
        // OK has no listener, so pressing it just dismisses the message.
        new AlertDialog.Builder(context)
                .setMessage(messageId)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /** No only closes the dialog. */
    private static void confirm(Context context, int messageId, DialogInterface.OnClickListener onYes) {
        new AlertDialog.Builder(context)
                .setMessage(messageId)
                .setPositiveButton(R.string.yes, onYes)
                .setNegativeButton(R.string.no, null)
                .show();
    }
}
