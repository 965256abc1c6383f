/*
 * Tests activity-level behaviour: loading the stored log at start, keeping settings and the UTC
 * option, the upgrade link with its fallback, and the storage permission gate. Some tests seed the
 * database directly and then restart the activity. Others drive the menus or pass permission
 * results straight into the activity.
 */
package com.elrizo.hamradiolog;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.CheckBox;

import com.elrizo.hamradiolog.data.LogEntryData;
import com.elrizo.hamradiolog.db.DatabaseConnector;
import com.elrizo.hamradiolog.shared.LogConstants;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends ScreenTest {

    @Test
    public void startShowsListAndRecordCount() {
        // Rows are written straight to the database, bypassing the screens; startApp then builds a
        // new activity, whose list loads them.
        DatabaseConnector db = new DatabaseConnector(activity);
        for (String station : new String[] { "EA1AB", "K1ABC" }) {
            LogEntryData log = new LogEntryData();
            log.station = station;
            log.date = "05/03/2026";
            log.time = "14:30";
            log.mode = "CW";
            db.insertLogEntry(log);
        }
        startApp();

        assertEquals("Records: 2", text(R.id.txtQsoCount));
        assertEquals(Arrays.asList("K1ABC", "EA1AB"), stations());
    }

    @Test
    public void settingsAreKeptAndAddUsesUtc() {
        TimeZone local = TimeZone.getDefault();
        // A 45-minute offset makes local and UTC times differ in the minutes as well as the hour,
        // so a local prefill cannot pass by chance; finally restores the zone for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:45"));
        try {
            menu(R.id.settings);
            ((CheckBox) activity.findViewById(R.id.ckb_use_utc)).setChecked(true);
            type(R.id.edt_station_callsign, "EA1AB");
            type(R.id.edt_operator_callsign, "EA1XY");
            menu(R.id.saveSettings);
            // Saving settings returns to the list screen.
            assertNotNull(activity.findViewById(R.id.listView));

            // Reopening settings must show the saved checkbox and callsigns.
            menu(R.id.settings);
            assertTrue(((CheckBox) activity.findViewById(R.id.ckb_use_utc)).isChecked());
            assertEquals("EA1AB", text(R.id.edt_station_callsign));
            assertEquals("EA1XY", text(R.id.edt_operator_callsign));
            menu(R.id.saveSettings);

            // With UTC on, the add form should prefill GMT date and time, accepting either side of
            // a minute boundary.
            SimpleDateFormat utc = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            utc.setTimeZone(TimeZone.getTimeZone("GMT"));
            String before = utc.format(new Date());
            menu(R.id.addLogEntry);
            String shown = text(R.id.edtDate) + " " + text(R.id.edtTime);
            assertTrue(shown, shown.equals(before) || shown.equals(utc.format(new Date())));
        } finally {
            TimeZone.setDefault(local);
        }
    }

    @Test
    public void upgradeOpensMarketOrElseStorePage() {
        menu(R.id.upgrade);
        // Without activity checks, Robolectric records the started intent even when nothing
        // handles it, so the first intent seen is the market link.
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.elrizo.hamradiolog.adfree"), market.getData());

        // A device with a browser and no store app.
        Uri page = Uri.parse("http://play.google.com/store/apps/details?id=com.elrizo.hamradiolog.adfree");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), browser);
        // From here startActivity fails for any intent that no registered activity resolves, so
        // the market intent fails and the app must fall back to the web page the browser handles.
        shadowOf(activity.getApplication()).checkActivities(true);
        menu(R.id.upgrade);
        assertEquals(page, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void permissionGateRunsActionOnlyWhenGranted() {
        String write = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // A one-element array lets the lambdas increment a shared counter.
        int[] runs = { 0 };

        // A fresh test app lacks the permission, so the action waits and a request goes out with
        // the app's request code.
        activity.checkPermissionsAndExecute(() -> runs[0]++);
        assertEquals(0, runs[0]);
        assertEquals(LogConstants.PERMISSION_REQUEST, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(LogConstants.PERMISSION_REQUEST, new String[] { write }, new int[] { PackageManager.PERMISSION_DENIED });
        assertEquals(0, runs[0]);
        // A denial shows the permission alert, and the action never runs.
        assertEquals(activity.getString(R.string.permission_required), alertMessage());

        startApp(); // a fresh request: the system answers one request at a time
        activity.checkPermissionsAndExecute(() -> runs[0]++);
        activity.onRequestPermissionsResult(LogConstants.PERMISSION_REQUEST, new String[] { write }, new int[] { PackageManager.PERMISSION_GRANTED });
        assertEquals(1, runs[0]);

        // Once the permission is granted up front, the action runs at once with no request.
        grantStorage();
        activity.checkPermissionsAndExecute(() -> runs[0]++);
        assertEquals(2, runs[0]);
    }
}
