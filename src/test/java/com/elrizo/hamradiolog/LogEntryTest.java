/*
 * Works the contact screens end to end through ScreenTest's helpers and checks what each screen
 * shows rather than querying the database. It covers the prefilled add form, the rule that a
 * station is required, the detail view, editing in place, the callsign search dialog and the ADIF
 * file export. The ADIF test pins the exact record text, so a change to field order, tag names or
 * the date and time conversion fails here.
 */
package com.elrizo.hamradiolog;

import android.app.Dialog;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Add, view, edit, search and ADIF export, driven through the screens. */
public class LogEntryTest extends ScreenTest {

    @Test
    public void addStoresContactAndPrefillsTheNext() {
        // Formatter in the device's default time zone; the add form should prefill local date and
        // time in this pattern.
        SimpleDateFormat local = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        String before = local.format(new Date());
        menu(R.id.addLogEntry);
        String shown = text(R.id.edtDate) + " " + text(R.id.edtTime);
        // Accepts either minute, since the clock may tick over between reading it and opening the
        // form.
        assertTrue(shown, shown.equals(before) || shown.equals(local.format(new Date())));
        type(R.id.edtStation, "EA1AB");
        type(R.id.edtFreq, "14.074");
        type(R.id.edtMode, "FT8");
        type(R.id.edtPower, "100w");
        type(R.id.edtRptTx, "-10");
        type(R.id.edtRptRx, "-12");
        menu(R.id.saveLogEntry);

        assertEquals(Collections.singletonList("EA1AB"), stations());
        assertEquals("Records: 1", text(R.id.txtQsoCount));

        // A second add form clears the station but carries over frequency, mode, power and both
        // reports from the previous save.
        menu(R.id.addLogEntry);
        assertEquals("", text(R.id.edtStation));
        assertEquals(Arrays.asList("14.074", "FT8", "100w", "-10", "-12"), Arrays.asList(text(R.id.edtFreq),
                text(R.id.edtMode), text(R.id.edtPower), text(R.id.edtRptTx), text(R.id.edtRptRx)));
    }

    @Test
    public void addWithoutStationStoresNothing() {
        menu(R.id.addLogEntry);
        menu(R.id.saveLogEntry);
        // Saving without a station shows this alert instead of storing the contact.
        assertEquals(activity.getString(R.string.station_required), alertMessage());

        // Leaving the form with back must not store the empty contact.
        back();
        assertEquals(Collections.emptyList(), stations());
    }

    @Test
    public void viewShowsEveryField() {
        menu(R.id.addLogEntry);
        type(R.id.edtStation, "EA1AB");
        type(R.id.edtDate, "05/03/2026");
        type(R.id.edtTime, "14:30");
        type(R.id.edtFreq, "7.030");
        type(R.id.edtMode, "CW");
        type(R.id.edtPower, "5w");
        type(R.id.edtRptTx, "599");
        type(R.id.edtRptRx, "579");
        type(R.id.edtComments, "portable");
        menu(R.id.saveLogEntry);

        // With one contact, the only row is position 0.
        openRow(0);
        assertEquals(Arrays.asList("05/03/2026", "14:30", "7.030", "CW", "5w", "EA1AB", "599", "579", "portable"),
                Arrays.asList(text(R.id.lblDateValue), text(R.id.lblTimeValue), text(R.id.lblFreqValue),
                        text(R.id.lblModeValue), text(R.id.lblPowValue), text(R.id.lblStationValue),
                        text(R.id.lblRptTxValue), text(R.id.lblRptRxValue), text(R.id.lblCommentsValue)));
    }

    @Test
    public void editUpdatesTheSameRow() {
        addContact("EA1AB", "05/03/2026", "14:30");
        addContact("K1ABC", "05/03/2026", "14:40");

        // Row 1 is the older contact, EA1AB.
        openRow(1);
        menu(R.id.editLogEntry);
        assertEquals("EA1AB", text(R.id.edtStationEdit));
        assertEquals("14:30", text(R.id.edtTimeEdit));
        type(R.id.edtStationEdit, "EA1ABC");
        menu(R.id.saveLogEntry);
        // Saving an edit returns to the detail screen, now showing the new value.
        assertEquals("EA1ABC", text(R.id.lblStationValue));

        back();
        // The order is unchanged, so the edit updated the existing row rather than adding a new
        // newest row.
        assertEquals(Arrays.asList("K1ABC", "EA1ABC"), stations());
    }

    @Test
    public void searchFiltersByCallsignAndShowAllListsEverything() {
        addContact("EA1AB", "05/03/2026", "14:30");
        addContact("K1ABC", "05/03/2026", "14:40");

        // Lower-case "ea1" still finds EA1AB, because the match ignores case.
        search(R.id.btn_execute_search, "ea1");
        assertEquals(Collections.singletonList("EA1AB"), stations());
        // Cancel closes the dialog without applying K1, so the earlier filter stays.
        search(R.id.btn_cancel_search, "K1");
        assertEquals(Collections.singletonList("EA1AB"), stations());
        // Show all ignores the text and lists both contacts, newest first.
        search(R.id.btn_show_all, "");
        assertEquals(Arrays.asList("K1ABC", "EA1AB"), stations());
    }

    private void search(int button, String callsign) {
        menu(R.id.searchLogEntry);
        // The search dialog is a plain Dialog, so the general dialog shadow is used to fetch it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edt_callsign_search)).setText(callsign);
        dialog.findViewById(button).performClick();
        idle();
        // Each of the three buttons must also dismiss the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void exportAdifWritesOneRecordPerContact() throws Exception {
        menu(R.id.settings);
        type(R.id.edt_station_callsign, "EA1XY");
        type(R.id.edt_operator_callsign, "EA1OP");
        menu(R.id.saveSettings);
        addContact("EA1AB", "05/03/2026", "14:30");
        // This time is typed without a colon, and the ADIF output below shows it written
        // unchanged.
        addContact("K1ABC", "06/03/2026", "0915");

        grantStorage();
        menu(R.id.exportAdif);

        String toast = ShadowToast.getTextOfLatestToast();
        // The file name is twelve digits followed by .adif, placed in Downloads.
        assertTrue(toast, toast.matches("Exported to Downloads/\\d{12}\\.adif"));
        assertTrue(ShadowToast.showedToast("Successfully exported 2 records."));
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                toast.substring("Exported to Downloads/".length()));
        // trim drops the final line break, so splitting on <EOR> gives exactly one piece per
        // contact and nothing after the last.
        String[] records = new String(Files.readAllBytes(file.toPath())).trim().split("<EOR>");
        assertEquals(2, records.length);
        // Date 05/03/2026 becomes 20260305 and 14:30 becomes 1430; each tag's length counts the
        // value's characters, and empty fields such as mode and frequency are not written.
        assertEquals("<QSO_DATE:8>20260305<STATION_CALLSIGN:5>EA1XY<OPERATOR:5>EA1OP<TIME_ON:4>1430<CALL:5>EA1AB",
                records[0]);
        // Records after the first begin with the line break that follows the previous <EOR>.
        assertEquals("\n<QSO_DATE:8>20260306<STATION_CALLSIGN:5>EA1XY<OPERATOR:5>EA1OP<TIME_ON:4>0915<CALL:5>K1ABC",
                records[1]);
    }
}
