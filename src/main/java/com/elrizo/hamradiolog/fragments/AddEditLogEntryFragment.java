/*
 * Shows a form for one log entry and saves it to the database, in one of two modes chosen by
 * whether the fragment has arguments. With arguments it edits: fields are filled from the LOG
 * parcel and the save updates row ROW_ID. Without arguments it adds: date and time come from the
 * clock and most other fields from FieldHistoryHelper. The save menu item starts SaveTask, which
 * builds the entry with getLogFromGui, inserts or updates it off the UI thread and then pops the
 * back stack. The extras field set in onCreateView is the switch both paths share.
 */
package com.elrizo.hamradiolog.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.elrizo.hamradiolog.R;
import com.elrizo.hamradiolog.data.LogEntryData;
import com.elrizo.hamradiolog.db.DatabaseConnector;
import com.elrizo.hamradiolog.shared.DialogHelper;
import com.elrizo.hamradiolog.shared.FieldHistoryHelper;
import com.elrizo.hamradiolog.shared.LogConstants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class AddEditLogEntryFragment extends Fragment {

    private Context context;
	private EditText edtDate;
    private EditText edtTime;
    private EditText edtFreq;
    private EditText edtMode;
    private EditText edtPower;
    private EditText edtStation;
    private EditText edtRptTx;
    private EditText edtRptRx;
    private EditText edtComments;

    private Bundle extras;
    /**
     * Only read when extras is non-null. getLong returns 0 if ROW_ID is absent from the arguments.
     */
    private long rowID;    // for editing existing entries

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

        context = getActivity();
        extras = getArguments();
        if(extras != null){
            // Edit mode uses its own layout and view ids, so each branch must look up its own
            // widgets.
            View view = inflater.inflate(R.layout.fragment_edit_entry, container, false);

            edtDate = (EditText) view.findViewById(R.id.edtDateEdit);
            edtTime = (EditText) view.findViewById(R.id.edtTimeEdit);
            edtFreq = (EditText) view.findViewById(R.id.edtFreqEdit);
            edtMode = (EditText) view.findViewById(R.id.edtModeEdit);
            edtPower = (EditText) view.findViewById(R.id.edtPowerEdit);
            edtStation = (EditText) view.findViewById(R.id.edtStationEdit);
            edtRptTx = (EditText) view.findViewById(R.id.edtRptTxEdit);
            edtRptRx = (EditText) view.findViewById(R.id.edtRptRxEdit);
            edtComments = (EditText) view.findViewById(R.id.edtCommentsEdit);

            rowID = extras.getLong(LogConstants.ROW_ID);
            LogEntryData log = extras.getParcelable(LogConstants.LOG);

            // A missing LOG parcel leaves the form blank, yet saving still updates rowID.
            if(log != null){
                edtDate.setText(log.date);
                edtTime.setText(log.time);
                edtFreq.setText(log.freq);
                edtMode.setText(log.mode);
                edtPower.setText(log.power);
                edtStation.setText(log.station);
                edtRptTx.setText(log.rptTx);
                edtRptRx.setText(log.rptRx);
                edtComments.setText(log.comments);
            }

            setHasOptionsMenu(true);
            return view;
        } else {
            View view = inflater.inflate(R.layout.fragment_add_entry, container, false);

            // populate edit text with defaults
            edtDate = (EditText) view.findViewById(R.id.edtDate);
            edtTime = (EditText) view.findViewById(R.id.edtTime);
            edtFreq = (EditText) view.findViewById(R.id.edtFreq);
            edtMode = (EditText) view.findViewById(R.id.edtMode);
            edtPower = (EditText) view.findViewById(R.id.edtPower);
            edtStation = (EditText) view.findViewById(R.id.edtStation);
            edtRptTx = (EditText) view.findViewById(R.id.edtRptTx);
            edtRptRx = (EditText) view.findViewById(R.id.edtRptRx);
            edtComments = (EditText) view.findViewById(R.id.edtComments);

            Date now = new Date();
            // These patterns match the date and time formats noted on LogEntryData's fields.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat stf = new SimpleDateFormat("HH:mm");

            // set timezone if UTC preference is selected
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            boolean inUtc = pref.getBoolean(LogConstants.SETTING_UTC, false);
            // Without the UTC setting both formatters use the device's default zone. With it, a
            // device two hours ahead of UTC showing 14:05 local fills in 12:05.
            if(inUtc){
                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                stf.setTimeZone(TimeZone.getTimeZone("GMT"));
            }

            edtDate.setText(sdf.format(now));
            edtTime.setText(stf.format(now));
            // Only the new-entry path pre-fills these from history. The station and comments
            // fields stay empty.
            edtPower.setText(FieldHistoryHelper.getLastPow());
            edtMode.setText(FieldHistoryHelper.getLastMode());
            edtFreq.setText(FieldHistoryHelper.getLastFreq());
            edtRptRx.setText(FieldHistoryHelper.getLastRstRx());
            edtRptTx.setText(FieldHistoryHelper.getLastRstTx());

            showInputMethod();

            setHasOptionsMenu(true);
            return view;
        }
	}

	// show soft keyboard
	public void showInputMethod() {
		// get InputMethodManager to display soft keyboard
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// toggleSoftInput flips the keyboard's current state, so it shows the keyboard only if it
		// is hidden at this point.
		imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_log_edit, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean toReturn = false;
		switch (item.getItemId()) {
		case R.id.saveLogEntry:
			// An empty station field blocks the save and shows a message instead. Both outcomes
			// return true to mark the item as handled.
			if(edtStation.getText().length() != 0){
				new SaveTask().execute((Object[])null);
                // History is stored right after the task starts, without waiting for the database
                // write to finish.
                FieldHistoryHelper.setLastFreq(edtFreq.getText().toString());
                FieldHistoryHelper.setLastMode(edtMode.getText().toString());
                FieldHistoryHelper.setLastPow(edtPower.getText().toString());
                FieldHistoryHelper.setLastRstRx(edtRptRx.getText().toString());
                FieldHistoryHelper.setLastRstTx(edtRptTx.getText().toString());
                toReturn = true;
			} else {
				DialogHelper.showStationRequiredMessage(context);
				toReturn = true;
			}
			break;
		default:
			toReturn = super.onOptionsItemSelected(item);
			break;
		}

		return toReturn;
	}

	// executed asynchronously to save log into sqlite database
	private class SaveTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			DatabaseConnector databaseConnector = new DatabaseConnector(context);

			// Same test as in onCreateView: no arguments means a new entry to insert, otherwise an
			// update of the entry being edited.
			if(extras == null){
				databaseConnector.insertLogEntry(getLogFromGui());
			} else {
                databaseConnector.updateLogEntry(getLogFromGui());
            }
			
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Leaves the form once the write has finished, returning to whatever fragment sits
			// below it on the back stack.
			getFragmentManager().popBackStack();
		}

	}

    private LogEntryData getLogFromGui(){
        LogEntryData log = new LogEntryData();

        // New entries get id -1, marking that there is no existing row. Edits carry the rowID read
        // from the arguments.
        log.id = (extras == null ? -1 : rowID);

        log.comments = edtComments.getText().toString();
        log.date = edtDate.getText().toString();
        log.freq = edtFreq.getText().toString();
        log.mode = edtMode.getText().toString();
        log.power = edtPower.getText().toString();
        log.rptRx = edtRptRx.getText().toString();
        log.rptTx = edtRptTx.getText().toString();
        log.station = edtStation.getText().toString();
        log.time = edtTime.getText().toString();

        return log;
    }
}
