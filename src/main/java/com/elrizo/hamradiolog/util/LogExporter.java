/*
 * Writes every log entry to an ADIF text file in the public Downloads directory, named by the
 * current time. exportToADIF reads rows from getAllLogEntriesAdif, converts date and time to ADIF
 * form, and uses addValue to append each non-empty field to a reused StringBuilder. Each record
 * ends with <EOR> and is then written out. Station and operator call signs come from the default
 * shared preferences and go into every record. A toast reports how many records were written and
 * how many failed, and the file name is returned.
 */
package com.elrizo.hamradiolog.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.elrizo.hamradiolog.db.DatabaseConnector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import static com.elrizo.hamradiolog.shared.LogConstants.SETTING_OPERATOR;
import static com.elrizo.hamradiolog.shared.LogConstants.SETTING_STATION;

public class LogExporter {
	
	public static String exportToADIF(Context c) throws IOException {
		
		String filename = getFileName(".adif");
		
		// write to the public downloads directory
        File log = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), filename);
		// false overwrites an existing file; with no charset given, the writer uses the platform
		// default encoding.
		OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(log, false));

		DatabaseConnector db = new DatabaseConnector(c);
		db.open();
		
		int successfulRecords = 0;
		int errorRecords = 0;
		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
		String station = settings.getString(SETTING_STATION, "");
		String operator = settings.getString(SETTING_OPERATOR, "");
		
		// reuse one StringBuilder to assemble each record
		StringBuilder sb = new StringBuilder();
		
		// loop through records
		Cursor dbCursor = db.getAllLogEntriesAdif();
		try {
			dbCursor.moveToFirst();
			String date;
			String time;
			String call;
			String mode;
			String freq;
			String rstTx;
			String rstRx;
			String comments;
			// Columns are read by position 0 to 7, so the query must return date, time, call,
			// mode, freq, RST sent, RST received and comments in that order.
			while (!dbCursor.isAfterLast()) {
				sb.setLength(0);

				// collect data
				try {
					date = dbCursor.getString(0);
					time = dbCursor.getString(1);
					call = dbCursor.getString(2);
					mode = dbCursor.getString(3);
					freq = dbCursor.getString(4);
					rstTx = dbCursor.getString(5);
					rstRx = dbCursor.getString(6);
					comments = dbCursor.getString(7);
				
					// The stored date is split on slashes and its three parts are joined in
					// reverse order, giving a compact year-month-day value.
					String[] dateSplit = date.split("/");
					// A date with fewer than three parts throws ArrayIndexOutOfBoundsException,
					// which is caught below, so the record is counted as an error and skipped.
					String adifDate = dateSplit[2] + dateSplit[1] + dateSplit[0];

					String adifTime;
					// "14:30" becomes "1430", and "14:30:15" also becomes "1430" because seconds
					// are dropped; a time with no colon is used as it is.
					if (time.contains(":")) {
						String[] timeSplit = time.split(":");
						adifTime = timeSplit[0] + timeSplit[1];
					} else {
						adifTime = time;
					}

					// add as appropriate
					addValue("QSO_DATE", adifDate, sb);
					addValue("STATION_CALLSIGN", station, sb);
					addValue("OPERATOR", operator, sb);
					addValue("TIME_ON", adifTime, sb);
					addValue("CALL", call, sb);
					addValue("MODE", mode, sb);
					addValue("FREQ", freq, sb);
					addValue("RST_SENT", rstTx, sb);
					addValue("RST_RCVD", rstRx, sb);
					addValue("COMMENT", comments, sb);

					// end of record marker. actually add to file
					sb.append("<EOR>\n");
	                out.write(sb.toString());
					successfulRecords++;
				} catch (ArrayIndexOutOfBoundsException e) {
					errorRecords++;
					Log.e("HamRadioLog", "Error exporting record", e);
				}

				// next
				dbCursor.moveToNext();
			}

			// User feedback
			if (errorRecords == 0) {
				Toast.makeText(c, "Successfully exported " + successfulRecords + " records." , Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(c, "Successfully exported " + successfulRecords + " records, " + errorRecords + " errors." , Toast.LENGTH_SHORT).show();
			}
					
			// Adds a final newline after the last record.
			out.write("\n");
		} finally {
			// Runs even if the export throws, so the cursor, the writer and the database are
			// always released.
			dbCursor.close();
			out.close();
			db.close();
		}
		
		return filename;		
	} 	// end method exportToADIF
	
	private static void addValue(String name, String value, StringBuilder output) {
		// Null or empty values are left out of the record completely.
		if (value != null && value.length() > 0) {
			// ADIF fields have the form <NAME:length>value, so mode "CW" becomes "<MODE:2>CW".
			output.append("<" + name + ":" + value.length() + ">" + value);
		}
	}
	
	private static String getFileName(String suffix) {
		// Minute resolution means a second export in the same minute gets the same name and
		// overwrites the first.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		return dateFormat.format(new Date()) + suffix; 
	}
}
