/*
 * Backs up and restores the app's database by copying its file, byte for byte, to or from
 * qsolog.db in the public Downloads directory. Both methods open a pair of streams, take their
 * file channels and copy the whole input size in one transfer, then report success with a toast.
 * Any exception shows the matching failure string through
 * DialogHelper.showPermissionRequiredMessage. In finally, every stream and channel goes through
 * closeResource, which accepts nulls left by an early failure.
 */
package com.elrizo.hamradiolog.util;

import android.content.Context;
import android.os.Environment;

import com.elrizo.hamradiolog.R;
import com.elrizo.hamradiolog.shared.DialogHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 *  Exports database to external writable location
 */
public class DatabaseExporter {
    /**
     * The same name is used by both directions, so an import reads exactly the file that an export
     * wrote.
     */
    private static final String DB_FILE = "qsolog.db";

    public static void exportDatabase(Context context) {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            // getDatabasePath turns the database name into its file inside the app's private
            // database directory.
            File dbFile = context.getApplicationContext().getDatabasePath("HamRadioLog");
            File externalDownloadsLocation = (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
            externalDownloadsLocation = new File(externalDownloadsLocation, DB_FILE);

            inputStream = new FileInputStream(dbFile);
            outputStream = new FileOutputStream(externalDownloadsLocation);

            inChannel = inputStream.getChannel();
            outChannel = outputStream.getChannel();
            // Copying from position 0 for inChannel.size() bytes takes the whole file; the output
            // stream was opened without append, so any older copy is truncated first.
            outChannel.transferFrom(inChannel, 0, inChannel.size());

            DialogHelper.toast(context, R.string.db_export_success);
        } catch (Exception e){
            // Catches every exception, such as a missing source file or denied storage access, and
            // shows db_export_failed.
            DialogHelper.showPermissionRequiredMessage(context, R.string.db_export_failed);
        } finally {
            // Each close runs on its own because closeResource swallows IOException, so one
            // failure does not leave the rest open.
            closeResource(inChannel);
            closeResource(outChannel);
            closeResource(outputStream);
            closeResource(inputStream);
        }
    }

    /** copies the exported database from the downloads location back into the app */
    public static void importDatabase(Context context) {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            File externalDownloadsLocation = (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
            File exportedDbFile = new File(externalDownloadsLocation, DB_FILE);
            File localDb = context.getApplicationContext().getDatabasePath("HamRadioLog");

            inputStream = new FileInputStream(exportedDbFile);
            // Overwrites the local database file in place with the exported copy.
            outputStream = new FileOutputStream(localDb);

            inChannel = inputStream.getChannel();
            outChannel = outputStream.getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());

            DialogHelper.toast(context, R.string.db_import_success);
        } catch (Exception e){
            DialogHelper.showPermissionRequiredMessage(context, R.string.db_import_failed);
        } finally {
            closeResource(inChannel);
            closeResource(outChannel);
            closeResource(outputStream);
            closeResource(inputStream);
        }
    }

    /** standard way to close a closeable that might be null */
    public static void closeResource(Closeable resource) {
        // A null means the failure happened before this resource was created.
        if (resource != null) {
            try {
                resource.close();
            } catch (IOException e) {
            }
        }
    }
}
