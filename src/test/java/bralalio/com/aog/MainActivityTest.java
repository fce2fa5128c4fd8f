/*
 * Drives MainActivity as a user would. Tapping a calendar view opens a DatePickerDialog, and
 * confirming a date fills the visit or LMP field. The four result views are then read back as
 * label-plus-value text. Every test starts from a fresh, fully set-up activity made by start(),
 * and uses pick, text and assertResults to act and check. The chosen dates give day, week, EDC and
 * trimester values that can be checked by hand.
 */
package bralalio.com.aog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The controller is kept so that a test can recreate the activity; after recreate, activity
     * must be fetched again.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    // Taps a calendar view and sets the date in the picker it opens; month is 1 to 12.
    private void pick(int calendarId, int year, int month, int day) {
        activity.findViewById(calendarId).performClick();
        // The cast fails if the click showed something other than a date picker. getLatestDialog
        // returns whichever dialog was shown last.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months run from 0 to 11, hence month - 1.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted to the main looper so that the fields are updated before any assertion
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        // This also works for the date fields, since EditText is a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Each result view shows its label, a newline, then the value. In the zero state every value
     * is the string "0".
     */
    private void assertResults(String edc, String days, String weeks, String trimester) {
        assertEquals("EXPECTED DATE OF CONFINEMENT\n" + edc, text(R.id.edcValue));
        assertEquals("AOG IN DAYS\n" + days, text(R.id.aogDaysValue));
        assertEquals("AOG IN WEEKS\n" + weeks, text(R.id.aogWeeksValue));
        assertEquals("TRIMESTER OF PREGNANCY\n" + trimester, text(R.id.trimesterPregnancyValue));
    }

    @Test
    public void startShowsTodayAndZeroResultsOnBorder() {
        // Uses the default locale and time zone, the same as the activity, so the check only fails
        // if the test crosses midnight.
        assertEquals(new SimpleDateFormat("MM-dd-yyyy").format(new Date()), text(R.id.dteVisitValue));
        assertFalse(activity.findViewById(R.id.dteVisitValue).isEnabled());
        assertFalse(activity.findViewById(R.id.dteLmpValue).isEnabled());
        assertResults("0", "0", "0", "0");
        for (int id : new int[] {R.id.edcValue, R.id.aogDaysValue, R.id.aogWeeksValue, R.id.trimesterPregnancyValue}) {
            assertEquals(R.drawable.border,
                    shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void pickingVisitDateFillsVisitFieldAndRecomputes() {
        pick(R.id.calendarViewTwo, 2024, 1, 1);
        // The visit date is 14 days after the LMP, which gives 2 weeks and 0 days. EDC: January 1
        // moved nine months to October 1, plus 7 days, is October 8.
        pick(R.id.calendarViewOne, 2024, 1, 15);
        assertEquals("01-15-2024", text(R.id.dteVisitValue));
        assertEquals("01-01-2024", text(R.id.dteLmpValue));
        assertResults("10-08-2024", "14", "2 WEEKS & 0 DAYS", "1ST TRIMESTER");
    }

    // Also the January-to-March EDC branch, counted across the spring clock change.
    @Test
    public void pickingLmpShowsResultsAcrossDaylightSaving() {
        TimeZone zone = TimeZone.getDefault();
        // start() is called again so that the activity is built under this zone. In New York,
        // clocks spring forward on March 10, 2024.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            start();
            pick(R.id.calendarViewOne, 2024, 5, 20);
            pick(R.id.calendarViewTwo, 2024, 2, 10);
            assertEquals("02-10-2024", text(R.id.dteLmpValue));
            // February 10 to May 20 is 29+31+30+10 = 100 days. In this zone that span is one hour
            // short of 100 days, so a count that truncated milliseconds would give 99. 100 =
            // 14×7+2.
            assertResults("11-17-2024", "100", "14 WEEKS & 2 DAYS", "2ND TRIMESTER");
            // Recreated, as on rotation, with the LMP picker open: dates, results and target stay.
            // Robolectric keeps no managed dialog, so the new activity's listener is called as the
            // restored picker would.
            activity.findViewById(R.id.calendarViewTwo).performClick();
            controller.recreate();
            activity = controller.get();
            assertResults("11-17-2024", "100", "14 WEEKS & 2 DAYS", "2ND TRIMESTER");
            ((DatePickerDialog.OnDateSetListener) ReflectionHelpers.getField(activity, "myDateListener"))
                    .onDateSet(null, 2024, 1, 11);
            assertEquals("05-20-2024", text(R.id.dteVisitValue));
            assertEquals("02-11-2024", text(R.id.dteLmpValue));
            assertResults("11-18-2024", "99", "14 WEEKS & 1 DAYS", "2ND TRIMESTER");
        } finally {
            // Restores the zone so that later tests in the same JVM see the original default.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void lmpAfterVisitShowsErrorAndZeroes() {
        pick(R.id.calendarViewOne, 2024, 5, 20);
        pick(R.id.calendarViewTwo, 2024, 2, 10);
        // The LMP of May 21 falls one day after the visit date.
        pick(R.id.calendarViewTwo, 2024, 5, 21);
        assertEquals("LMP Date should before visit date!",
                ((EditText) activity.findViewById(R.id.dteLmpValue)).getError().toString());
        assertResults("0", "0", "0", "0");
    }

    @Test
    public void clearZeroesResultsAndKeepsDates() {
        pick(R.id.calendarViewOne, 2024, 1, 15);
        pick(R.id.calendarViewTwo, 2024, 1, 1);
        activity.findViewById(R.id.btn_clear).performClick();
        assertResults("0", "0", "0", "0");
        assertEquals("01-15-2024", text(R.id.dteVisitValue));
        assertEquals("01-01-2024", text(R.id.dteLmpValue));
        // Only the visit changes; the kept LMP of January 1 gives 21 days, which is 3 weeks.
        pick(R.id.calendarViewOne, 2024, 1, 22);
        assertResults("10-08-2024", "21", "3 WEEKS & 0 DAYS", "1ST TRIMESTER");
    }

    @Test
    public void edcFromAprilOnGoesIntoNextYear() {
        pick(R.id.calendarViewOne, 2024, 12, 1);
        pick(R.id.calendarViewTwo, 2024, 6, 28);
        // The expected value matches June 28 moved to March 28, 2025, plus 7 days, giving April 4.
        // Adding the days first would give April 5.
        assertEquals("EXPECTED DATE OF CONFINEMENT\n04-04-2025", text(R.id.edcValue));
    }

    @Test
    public void trimesterBandEdges() {
        pick(R.id.calendarViewOne, 2024, 12, 31);
        pick(R.id.calendarViewTwo, 2024, 10, 2);
        // October 2 to December 31 is 29+30+31 = 90 days, still the first trimester. October 1
        // gives 91 days, which is the second.
        assertResults("07-09-2025", "90", "12 WEEKS & 6 DAYS", "1ST TRIMESTER");
        pick(R.id.calendarViewTwo, 2024, 10, 1);
        assertEquals("TRIMESTER OF PREGNANCY\n2ND TRIMESTER", text(R.id.trimesterPregnancyValue));
        pick(R.id.calendarViewTwo, 2024, 6, 18);
        // 196 days is exactly 28 weeks and is already counted as the third trimester.
        assertResults("03-25-2025", "196", "28 WEEKS & 0 DAYS", "3RD TRIMESTER");
    }

    @Test
    public void tappingTrimesterOpensPopup() {
        activity.findViewById(R.id.trimesterPregnancyValue).performClick();
        // The popup is taken from the shadow application's record of the last popup shown, not
        // from the view.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(activity.getString(R.string.popup_text),
                ((TextView) popup.getContentView()).getText().toString());
    }

    @Test
    public void adViewIsGivenARequest() {
        // This reads the private field of the stub AdView that loadAd sets. The real AdView is not
        // known to have such a field.
        Object request = ReflectionHelpers.getField(activity.findViewById(R.id.adView), "request");
        assertNotNull(request);
        assertTrue(request instanceof AdRequest);
    }
}
