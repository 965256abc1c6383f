/*
 * Lists logged contacts from a database cursor and drives the app's main menu. GetLogEntryTask
 * queries either all entries or a callsign search in the background and hands the cursor to a
 * SimpleCursorAdapter, which fills the list, and sets a record count. refreshData starts this task
 * on each resume and after changes to the data. The search type and text live in two fields that
 * the search dialog sets and every later refresh reuses. Menu items open the add, settings and
 * entry-view fragments on the back stack, or run export, import and delete-all actions through the
 * hosting MainActivity.
 */
package com.elrizo.hamradiolog.fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.elrizo.hamradiolog.MainActivity;
import com.elrizo.hamradiolog.R;
import com.elrizo.hamradiolog.db.DatabaseConnector;
import com.elrizo.hamradiolog.dialog.SearchDialog;
import com.elrizo.hamradiolog.listeners.DeleteConfirmationListener;
import com.elrizo.hamradiolog.listeners.OnSearchExecuteListener;
import com.elrizo.hamradiolog.listeners.PermissionsAcceptedListener;
import com.elrizo.hamradiolog.shared.DialogHelper;
import com.elrizo.hamradiolog.shared.LogConstants;
import com.elrizo.hamradiolog.util.DatabaseExporter;
import com.elrizo.hamradiolog.util.LogExporter;

import java.io.IOException;

import static com.elrizo.hamradiolog.shared.LogConstants.FIELD_DATE;
import static com.elrizo.hamradiolog.shared.LogConstants.FIELD_MODE;
import static com.elrizo.hamradiolog.shared.LogConstants.FIELD_STATION;
import static com.elrizo.hamradiolog.shared.LogConstants.FIELD_TIME;

public class MainFragment extends Fragment {

    /**
     * Cast in onCreateView, so this fragment only works inside MainActivity, whose permission
     * check the export and import items use.
     */
    private MainActivity context;
	private CursorAdapter logAdapter;
	private ListView logListView;
	private TextView txtRecordCount;
    private enum SearchType { ALL, CALLSIGN }
    private SearchType currentSearchType = SearchType.ALL;
    /**
     * Kept across refreshes, so returning from another fragment repeats the last search. Only read
     * when the type is CALLSIGN.
     */
    private String currentSearchParam = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main, container, false);
		context = (MainActivity)this.getActivity();
		
	    logListView = (ListView) view.findViewById(R.id.listView);
	    txtRecordCount = (TextView) view.findViewById(R.id.txtQsoCount);
	    
	    logListView.setOnItemClickListener(viewLogEntryListener);
	    
	    // map each contact's callsign and date to a TextView of the ListView
        String[] from = new String[] { FIELD_DATE, FIELD_TIME, FIELD_STATION, FIELD_MODE };
        int[] to = new int[] { R.id.logEntryDate, R.id.logEntryTime, R.id.logEntryStation, R.id.logEntryMode };
        
        // Starts with no cursor; the first GetLogEntryTask supplies one.
        logAdapter = new SimpleCursorAdapter(context, R.layout.list_item_log, null, from, to);
        
        logListView.setAdapter(logAdapter);
        
        setHasOptionsMenu(true);
        
        return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshData();
	}

	@Override
	public void onStop() {
		// changeCursor(null) closes the old cursor, and the list stays empty until onResume
		// queries again.
		Cursor cursor = logAdapter.getCursor();
		if (cursor != null) {
			cursor.deactivate();
		}
		logAdapter.changeCursor(null);
		super.onStop();
	}

	// perform a database query outside GUI thread
	private void refreshData() {
		// An AsyncTask can run only once, so each refresh builds a new task that captures the
		// search state at that moment.
		new GetLogEntryTask(currentSearchType, currentSearchParam).execute((Object[]) null);
	}


    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first removes any items already in the menu, so only the main and upgrade menus
		// show.
		menu.clear();
        inflater.inflate(R.menu.menu_main, menu);
        inflater.inflate(R.menu.menu_upgrade, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Handle item selection
        if(item.getItemId() == R.id.addLogEntry) {
        	FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
            ft.replace(R.id.mainFragmentArea, new AddEditLogEntryFragment());
            ft.addToBackStack(null);
			ft.commit();
        }
        else if(item.getItemId() == R.id.deleteAllLogEntries) {
        	// refreshData runs inside afterDelete rather than directly, which leaves its timing to
        	// the dialog helper.
        	DialogHelper.showDeleteAllConfirmationDialog(context, new DeleteConfirmationListener(){
				@Override
				public void afterDelete() {
					refreshData();						
				}
        	});
        }
        else if(item.getItemId() == R.id.exportAdif) {
        	// Export and import go through the activity's permission check, and their work runs in
        	// the listener it receives.
        	context.checkPermissionsAndExecute(new PermissionsAcceptedListener(){
        		@Override
				public void onPermissionsAccepted() {
					try {
						// The returned file name goes into the toast. An IOException becomes an
						// error toast instead of propagating.
						String exportFile = LogExporter.exportToADIF(context);
						DialogHelper.toast(context, "Exported to Downloads/" + exportFile);
					} catch (IOException e) {
						DialogHelper.toast(context, "Error exporting to ADIF: " + e.getMessage());
					}
				}
			});
        }
        else if (item.getItemId() == R.id.settings) {        	
        	FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
            ft.replace(R.id.mainFragmentArea, new SettingsFragment());
			ft.addToBackStack(null);
			ft.commit();
        }
        else if (item.getItemId() == R.id.upgrade) {            
        	try
            {
        		// The market URI opens the store app. If no app can handle it,
        		// ActivityNotFoundException switches to the web page for the same package id.
        		startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=com.elrizo.hamradiolog.adfree" )));
            }
            catch( ActivityNotFoundException e )
            {
        	   startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "http://play.google.com/store/apps/details?id=com.elrizo.hamradiolog.adfree" )));
            }
        }
        else if (item.getItemId() == R.id.exportDB) {
			context.checkPermissionsAndExecute(new PermissionsAcceptedListener(){
				@Override
				public void onPermissionsAccepted() {
					DatabaseExporter.exportDatabase(context);
				}
			});
        }
        else if (item.getItemId() == R.id.importDB) {
			context.checkPermissionsAndExecute(new PermissionsAcceptedListener(){
				@Override
				public void onPermissionsAccepted() {
					DialogHelper.showImportConfirmationDialog(context, new DeleteConfirmationListener() {

						@Override
						public void afterDelete() {
							// Import runs before the refresh so that the list shows the imported
							// data.
							DatabaseExporter.importDatabase(context);
                            refreshData();
                        }

					});
				}
			});
        }
        else if (item.getItemId() == R.id.searchLogEntry) {
            SearchDialog d = new SearchDialog(context, new OnSearchExecuteListener() {
                @Override
                public void searchByCallSign(String searchParam) {
                    currentSearchType = SearchType.CALLSIGN;
                    currentSearchParam = searchParam;
                    refreshData();
                }

                @Override
                public void showAllRecords() {
                    // currentSearchParam is left as it was, since ALL ignores it.
                    currentSearchType = SearchType.ALL;
                    refreshData();
                }

            });
            d.show();
        }
	    
        // Every branch falls through to here, so even handled items return the base class result.
        return super.onOptionsItemSelected(item);
	}

	// creates new fragment with log and initiates edit activity
	private AdapterView.OnItemClickListener viewLogEntryListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Fragment fragment = new ViewLogEntryFragment();
            Bundle options = new Bundle();
            // For a CursorAdapter the id argument is the row's _id value, which is passed on as
            // ROW_ID for the view fragment.
            options.putLong(LogConstants.ROW_ID, id);
            fragment.setArguments(options);

            FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
            ft.replace(R.id.mainFragmentArea, fragment);
            ft.addToBackStack(null);
            ft.commit();
		}
	};

	// executed asynchronously to get log data and set up listview - not modifying UI here
	private class GetLogEntryTask extends AsyncTask<Object, Object, Cursor> {
		/**
		 * Created with the task, opened in doInBackground, and closed only in onPostExecute after
		 * the cursor reaches the adapter.
		 */
		DatabaseConnector databaseConnector = new DatabaseConnector(context);
        private SearchType searchType;
        private String searchParam;

        public GetLogEntryTask(SearchType type, String searchParam) {
            this.searchParam = searchParam;
            this.searchType = type;
        }

		@Override
		protected Cursor doInBackground(Object... params) {
			databaseConnector.open();
            Cursor cursor = null;

            switch(searchType) {
                case ALL:
                    cursor = databaseConnector.getAllLogEntriesShort();
                    break;
                case CALLSIGN:
                    cursor = databaseConnector.searchByCallsign(searchParam);
                    break;
            }

			return cursor;
		}

		// here UI and listview can be accessed
		@Override
		protected void onPostExecute(Cursor result) {
			logAdapter.changeCursor(result);

			// record_count is a format string; with 12 rows it receives 12 as its argument.
			txtRecordCount.setText(getString(R.string.record_count, result.getCount()));
			
			databaseConnector.close();
		}
	}
}
