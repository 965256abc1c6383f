/*
 * Base class for the screen tests. Each test starts from a newly built MainActivity under
 * Robolectric. It then works through helpers that click menu items, fill fields, read the list,
 * open rows and answer alerts. Most helpers idle the main looper after acting, so fragment changes
 * and queued results have landed before a test asserts.
 */
package com.elrizo.hamradiolog;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app from MainActivity as a user would: menus, forms, rows and dialogs. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    /**
     * Replaced each time startApp runs, including when a test calls it to restart the app.
     */
    protected MainActivity activity;

    @Before
    public void startApp() {
        // AsyncTasks run in place; their results arrive when the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setup() takes the activity through create, start and resume, so onCreate adds
        // MainFragment.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    protected void idle() {
        // Runs every task queued on the main looper, including fragment transaction commits and
        // AsyncTask results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void menu(int id) {
        // Runs the options menu handler for the id as if the item were tapped.
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    /** Back as Activity.onBackPressed does it on a device; Robolectric's shadow only finishes. */
    protected void back() {
        activity.getFragmentManager().popBackStackImmediate();
        idle();
    }

    protected void grantStorage() {
        // Grants the permission to the app, so later permission checks pass without a request.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected void addContact(String station, String date, String time) {
        menu(R.id.addLogEntry);
        type(R.id.edtStation, station);
        type(R.id.edtDate, date);
        type(R.id.edtTime, time);
        menu(R.id.saveLogEntry);
    }

    /** The station column of each row the list shows, top first. */
    protected List<String> stations() {
        ListView list = activity.findViewById(R.id.listView);
        List<String> stations = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds each row from the adapter rather than from on-screen children, so rows off
            // screen are counted too.
            View row = list.getAdapter().getView(i, null, list);
            stations.add(((TextView) row.findViewById(R.id.logEntryStation)).getText().toString());
        }
        return stations;
    }

    protected void openRow(int position) {
        ListView list = activity.findViewById(R.id.listView);
        // No row view is passed; the list's click listener gets the position and the row's id.
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        idle();
    }

    protected AlertDialog latestAlert() {
        // Only the most recent alert is returned, so an earlier one is seen if no new alert
        // appeared.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    protected void answer(int button) {
        // Takes DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
        latestAlert().getButton(button).performClick();
        idle();
    }

    protected String alertMessage() {
        return shadowOf(latestAlert()).getMessage().toString();
    }
}
