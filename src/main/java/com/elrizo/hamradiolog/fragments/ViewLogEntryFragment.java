/*
 * Shows one log entry read-only and offers delete and edit actions for it. onCreateView binds the
 * label views and reads the row id from the arguments. onResume then starts LoadContactTask, which
 * queries that row off the UI thread and, in onPostExecute, copies its columns into logEntry and
 * the labels. The delete action confirms through DialogHelper and pops the back stack afterwards.
 * The edit action swaps in AddEditLogEntryFragment with the row id and whatever logEntry holds,
 * which is null until the first load finishes.
 */
package com.elrizo.hamradiolog.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrizo.hamradiolog.R;
import com.elrizo.hamradiolog.data.LogEntryData;
import com.elrizo.hamradiolog.db.DatabaseConnector;
import com.elrizo.hamradiolog.listeners.DeleteConfirmationListener;
import com.elrizo.hamradiolog.shared.DialogHelper;
import com.elrizo.hamradiolog.shared.LogConstants;

import static com.elrizo.hamradiolog.shared.LogConstants.FIELD_COMMENTS;
import static com.elrizo.hamradiolog.shared.LogConstants.FIELD_DATE;
import static com.elrizo.hamradiolog.shared.LogConstants.FIELD_FREQ;
import static com.elrizo.hamradiolog.shared.LogConstants.FIELD_MODE;
import static com.elrizo.hamradiolog.shared.LogConstants.FIELD_POWER;
import static com.elrizo.hamradiolog.shared.LogConstants.FIELD_RPT_RX;
import static com.elrizo.hamradiolog.shared.LogConstants.FIELD_RPT_TX;
import static com.elrizo.hamradiolog.shared.LogConstants.FIELD_STATION;
import static com.elrizo.hamradiolog.shared.LogConstants.FIELD_TIME;

public class ViewLogEntryFragment extends Fragment {
    /**
     * Primary key of the displayed entry, taken from the arguments and used for loading, deleting
     * and editing.
     */
    private long rowID;
    /**
     * Host activity, cached for the delete dialog and for the DatabaseConnector that
     * LoadContactTask builds.
     */
    private Context context;
    /**
     * Last loaded copy of the row; it is handed to the edit fragment as a Parcelable.
     */
    private LogEntryData logEntry;

    private TextView lblDateValue;
    private TextView lblTimeValue;
    private TextView lblFreqValue;
    private TextView lblModeValue;
    private TextView lblPowerValue;
    private TextView lblStationValue;
    private TextView lblRptTxValue;
    private TextView lblRptRxValue;
    private TextView lblCommentsValue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate GUI
        View rootView = inflater.inflate( R.layout.fragment_view_entry, container, false);
        // Set here because LoadContactTask reads context in its field initializer, and the task is
        // only built in onResume, which runs after onCreateView.
        context = this.getActivity();

        lblDateValue = (TextView) rootView.findViewById(R.id.lblDateValue);
        lblTimeValue = (TextView) rootView.findViewById(R.id.lblTimeValue);
        lblFreqValue = (TextView) rootView.findViewById(R.id.lblFreqValue);
        lblModeValue = (TextView) rootView.findViewById(R.id.lblModeValue);
        lblPowerValue = (TextView) rootView.findViewById(R.id.lblPowValue);
        lblStationValue = (TextView) rootView.findViewById(R.id.lblStationValue);
        lblRptTxValue = (TextView) rootView.findViewById(R.id.lblRptTxValue);
        lblRptRxValue = (TextView) rootView.findViewById(R.id.lblRptRxValue);
        lblCommentsValue = (TextView) rootView.findViewById(R.id.lblCommentsValue);

        // get the id of the row to display
        Bundle arguments = getArguments();
        // The arguments bundle must be non-null; if it has no ROW_ID key, Bundle.getLong returns
        // 0.
        rowID = arguments.getLong(LogConstants.ROW_ID);

        // enable options menu
        setHasOptionsMenu(true);
        
        return rootView;
    } // end method onCreateView

    @Override
    public void onResume(){
        // Loading here rather than in onCreateView means that coming back from the edit fragment
        // through the back stack shows the saved values.
        super.onResume();

        // create new LoadContactTask and execute it
        new LoadContactTask().execute(rowID);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        inflater.inflate(R.menu.menu_log_view, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            case R.id.deleteLogEntry:
                // The listener runs only after the record is deleted; popping the back stack then
                // leaves this view, whose row no longer exists.
                DialogHelper.showDeleteRecordConfirmationDialog(context, rowID, new DeleteConfirmationListener(){
                    public void afterDelete(){
                        getFragmentManager().popBackStack();
                    }
                });

                break;
            case R.id.editLogEntry:
                //create a new fragment
                Fragment editFragment = new AddEditLogEntryFragment();

                //get a reference to the fragment manager
                FragmentManager fm = getActivity().getFragmentManager();

                //create a fragment transaction to begin the transaction and replace the Fragment
                FragmentTransaction fragmentTransaction = fm.beginTransaction();

                // Save the current log entry to bundle so it can be edited later
                Bundle arguments = new Bundle();
                arguments.putLong(LogConstants.ROW_ID, rowID);
                // Lets the edit fragment fill its fields without a second query; this is null if
                // the load task has not finished yet.
                arguments.putParcelable(LogConstants.LOG, logEntry);
                editFragment.setArguments(arguments);

                // replacing the fragment
                fragmentTransaction.replace(R.id.mainFragmentArea, editFragment);

                //make changes persistent
                fragmentTransaction.addToBackStack(null);

                //commit the transactions
                fragmentTransaction.commit();
                break;
            default:
                // Items this fragment does not own go to the default handling, which decides what
                // is returned.
                return super.onOptionsItemSelected(item);
        } // end switch
        // Reports the delete and edit items as consumed.
        return true;
    } // end method onOptionsItemSelected

    // LoadContactTask class loads the log entry in a separate thread
    private class LoadContactTask extends AsyncTask<Long, Object, Cursor>{
        /**
         * Each task builds its own connector with the cached context; it is opened in
         * doInBackground and closed at the end of onPostExecute.
         */
        DatabaseConnector databaseConnector = new DatabaseConnector(context);

        @Override
        protected Cursor doInBackground(Long... params){
            // Opening and querying run on the background thread so the UI thread is not blocked by
            // disk access.
            databaseConnector.open();

            // fetch the log entry with this id
            return databaseConnector.getLogEntryById(params[0]);
        }

        @Override
        protected void onPostExecute(Cursor result){
            super.onPostExecute(result);
            // Moves to the single row expected for this id; every read below assumes that row
            // exists.
            result.moveToFirst();

            // save data locally
            logEntry = new LogEntryData();
            // The id comes from rowID, not from the cursor, so it matches the value used for
            // delete and edit.
            logEntry.id = rowID;
            // Columns are looked up by name, so the query's column order does not matter here.
            logEntry.date = result.getString(result.getColumnIndex(FIELD_DATE));
            logEntry.freq = result.getString(result.getColumnIndex(FIELD_FREQ));
            logEntry.mode = result.getString(result.getColumnIndex(FIELD_MODE));
            logEntry.time = result.getString(result.getColumnIndex(FIELD_TIME));
            logEntry.power = result.getString(result.getColumnIndex(FIELD_POWER));
            logEntry.station = result.getString(result.getColumnIndex(FIELD_STATION));
            logEntry.rptTx = result.getString(result.getColumnIndex(FIELD_RPT_TX));
            logEntry.rptRx = result.getString(result.getColumnIndex(FIELD_RPT_RX));
            logEntry.comments = result.getString(result.getColumnIndex(FIELD_COMMENTS));

            lblDateValue.setText(logEntry.date);
            lblTimeValue.setText(logEntry.time);
            lblFreqValue.setText(logEntry.freq);
            lblModeValue.setText(logEntry.mode);
            lblPowerValue.setText(logEntry.power);
            lblStationValue.setText(logEntry.station);
            lblRptTxValue.setText(logEntry.rptTx);
            lblRptRxValue.setText(logEntry.rptRx);
            lblCommentsValue.setText(logEntry.comments);

            // The cursor is closed after all reads and before its connector, since it belongs to
            // that connection.
            result.close();
            databaseConnector.close();
        } // end method onPostExecute
    } // end class LoadContactTask
}
