/*
 * Edits three preferences in the default SharedPreferences: the UTC flag and the station and
 * operator callsigns. onCreateView loads them into the widgets, and the save menu item writes them
 * back and leaves the screen. AddEditLogEntryFragment reads the UTC flag when it fills in the time
 * of a new entry.
 */
package com.elrizo.hamradiolog.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.elrizo.hamradiolog.R;
import com.elrizo.hamradiolog.shared.LogConstants;

public class SettingsFragment extends Fragment {

	private Context context;
	private CheckBox useUtc;
    private EditText txtStationCallsign;
	private EditText txtOperatorCallsign;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_settings, container, false);
		context = this.getActivity();
		useUtc = (CheckBox) view.findViewById(R.id.ckb_use_utc);
        txtStationCallsign = (EditText)view.findViewById(R.id.edt_station_callsign);
		txtOperatorCallsign = (EditText)view.findViewById(R.id.edt_operator_callsign);

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults of false and empty text apply when a setting has never been saved.
		useUtc.setChecked(settings.getBoolean(LogConstants.SETTING_UTC, false));
        txtStationCallsign.setText(settings.getString(LogConstants.SETTING_STATION, ""));
		txtOperatorCallsign.setText(settings.getString(LogConstants.SETTING_OPERATOR, ""));

        setHasOptionsMenu(true);
		return view;
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_settings, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
	    if(item.getItemId() == R.id.saveSettings) {
	    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putBoolean(LogConstants.SETTING_UTC, useUtc.isChecked());
			editor.putString(LogConstants.SETTING_OPERATOR, txtOperatorCallsign.getText().toString());
            editor.putString(LogConstants.SETTING_STATION, txtStationCallsign.getText().toString());
	        // apply updates the in-memory preferences at once and writes to disk in the
	        // background, so a reader right after this sees the new values.
	        editor.apply();

            // Leaving the screen without using the save item discards any edits, since values are
            // only written here.
            getFragmentManager().popBackStack();
	    }
	    
		// Returns the base class result even after saving.
		return super.onOptionsItemSelected(item);
	}
	
}
