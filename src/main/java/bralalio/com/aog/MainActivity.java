/*
 * Computes pregnancy dating from a visit date and a last-menstrual-period (LMP) date, both chosen
 * in a date picker dialog. It shows the expected date of confinement, the gestational age in days
 * and in weeks-and-days, and the trimester. Each pick goes from onDateSet to showDate, which
 * writes the date as an MM-dd-yyyy string into sVDate or sLDate and then calls Calc; the isLMPDate
 * flag set by searchDate decides which of the two. Calc parses both strings back, fills the shared
 * result strings, and showResult draws them as label-plus-value text in four views. Because the
 * results live in fields, the clear button and a restore after recreation only reset or recompute
 * them and redraw.
 */
package bralalio.com.aog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MainActivity extends AppCompatActivity {
    Calendar c; //date
    private EditText dVValue; //date visit value
    private EditText dLValue;//date LMP Value
    private TextView eValue; //expected date of delievery text view
    private TextView aDaysValue; // age of gestation days
    private TextView aWeeksValue; //age of gestation weeks
    private TextView tPregnancyValue; //trimester of pregnancy
    /**
     * Today's date, captured in onCreate, with Calendar's 0-based month; these seed the date
     * picker dialog.
     */
    private int year; // year
    private int month; //month
    private int day; //day
    private int age; //age
    /**
     * Picks where the next picked date is stored: true writes sLDate and the LMP field, false
     * writes sVDate and the visit field.
     */
    Boolean isLMPDate = false; //is Last MenStral Date
    /**
     * Both dates start as the placeholder "00-00-0000"; Calc compares sLDate with it to tell that
     * no LMP has been picked yet.
     */
    String sVDate="00-00-0000"; //date of visit string
    String sLDate="00-00-0000";//date of LMP string
    /**
     * One pattern both formats picked dates and parses them back in Calc, so the round trip
     * depends on it staying the same.
     */
    SimpleDateFormat myFormat = new SimpleDateFormat("MM-dd-yyyy");//simple date formater
    /**
     * Result strings read by showResult; "0" is what is shown when there is nothing to report.
     */
    String aDValue = "0"; //age of gestation days value
    String aWValue ="0"; //age of gestation weeks value
    String pValue ="0"; //trimester of pregnancy value
    String edcVal = "0"; //expected date of confinement
    Calendar edc; //expected date of confinement variable
    private Button clearbtn; // clear button
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
        dVValue = findViewById(R.id.dteVisitValue);
        dLValue = findViewById(R.id.dteLmpValue);
        eValue = findViewById(R.id.edcValue);
        aDaysValue = findViewById(R.id.aogDaysValue);
        aWeeksValue = findViewById(R.id.aogWeeksValue);
        tPregnancyValue = findViewById(R.id.trimesterPregnancyValue);
        clearbtn = findViewById(R.id.btn_clear);


        final Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);

        // The visit date defaults to today, because isLMPDate is still false; the month is made
        // 1-based because showDate subtracts one.
        showDate(year, month+1, day);



        // Only the result strings are reset; both date strings keep their values, so the next pick
        // recomputes from them.
        clearbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clear) {
                setDefaultValues();
                showResult(edcVal, aDValue, aWValue, pValue);
            }
        });

        // Tapping the trimester result opens a popup anchored to it.
        tPregnancyValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayPopupWindow(view);

            }
        });

    }

    // The date fields get their text back when the activity is recreated (e.g. on rotation), so
    // the dates they show and the picker's target are kept too, and the results computed again.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("sVDate", sVDate);
        outState.putString("sLDate", sLDate);
        outState.putBoolean("isLMPDate", isLMPDate);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Results are not saved; Calc rebuilds and redraws them from the restored dates.
        sVDate = savedInstanceState.getString("sVDate");
        sLDate = savedInstanceState.getString("sLDate");
        isLMPDate = savedInstanceState.getBoolean("isLMPDate");
        try {
            Calc();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    //display date
    private void showDate(int year, int month, int day)
    {
        // Disabling both fields means dates only arrive through the picker; a leftover "before
        // visit date" error on the LMP field is cleared before recomputing.
        dVValue.setEnabled(false);
        dLValue.setEnabled(false);
        dLValue.setError(null);
        c = Calendar.getInstance();
        // month arrives 1-based, so one is subtracted for Calendar; hour and minute are zeroed.
        c.set(year,month-1,day,0,0);
        if (isLMPDate)
        {
            sLDate = myFormat.format(c.getTime());
            dLValue.setText(sLDate);
        }
        else
        {
            sVDate = myFormat.format(c.getTime());
            dVValue.setText(sVDate);
        }
        try {
            Calc();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    //generate and calculation of EDC method
    private void Calc() throws ParseException {
        long ageOfGestationDays;
        // Both strings are parsed even while the LMP is still the placeholder; a ParseException
        // goes to the caller, which prints it.
        Date dateLMP = myFormat.parse(sLDate);
        Date dateVisit = myFormat.parse(sVDate);
        edc = Calendar.getInstance();
        edc.setTime(dateLMP);
        // With no LMP picked, age is 0 and every result falls back to "0" instead of being
        // computed.
        if (!sLDate.equals("00-00-0000"))
        {
            long diff = dateVisit.getTime() - dateLMP.getTime();
            // Whole days between the two dates: the gap in ms over 86,400,000, rounded, so an hour
            // gained or lost to a daylight-saving change between the two midnights doesn't count.
            // A 14-day gap is 1,209,600,000 ms, giving 14.
            ageOfGestationDays = Math.round(diff / (24 * 60 * 60 * 1000.0));

            // EDC is the LMP plus nine months and seven days. For January to March (month index 0
            // to 2), adding nine months stays in the same year: a January LMP moves to October,
            // then seven days later.
            if (edc.get(Calendar.MONTH) < 3 )
            {

                edc.add(Calendar.MONTH, 9);
                edc.add(Calendar.DATE, 7);
            }
            else
            {
                // From April on, going back three months and ahead one year reaches the same month
                // as adding nine: a May LMP goes to February, then seven days later, then into the
                // next year.
                edc.add(Calendar.MONTH, -3);
                edc.add(Calendar.DATE, 7);
                edc.add(Calendar.YEAR, 1);


            }

            edcVal = myFormat.format(edc.getTime());
        }
        else
        {
            ageOfGestationDays = 0;
            setDefaultValues();


        }


        // Trimester bands by days since the LMP: 0 to 90 is the first, 91 to 195 the second, and
        // 196 and up the third. For example, 100 days gives "2ND TRIMESTER" and a weeks text of
        // "14 WEEKS & 2 DAYS" (100 / 7 = 14, remainder 2).
        if (ageOfGestationDays >=0 && !sLDate.equals("00-00-0000"))
        {

            if( 0 <= ageOfGestationDays && ageOfGestationDays <= 90) {
                pValue="1ST TRIMESTER";
            }

            else if( 90 < ageOfGestationDays && ageOfGestationDays <196){
                pValue="2ND TRIMESTER";
            }

            else if( ageOfGestationDays >= 196){
                pValue="3RD TRIMESTER";
            }

            else{
                pValue="0";
            }

            aDValue= Long.toString(ageOfGestationDays);
            aWValue = Long.toString(ageOfGestationDays /7 )+" WEEKS & " +Long.toString(ageOfGestationDays % 7 )+ " DAYS";

        }

        // A visit before the LMP gives a negative age. The LMP field is flagged and focused, and
        // every result, including the EDC already computed above, is reset to "0".
        if(ageOfGestationDays < 0){
            dLValue.setError("LMP Date should before visit date!");
            dLValue.requestFocus();
            setDefaultValues();

        }

        // Runs on every path, so the views always match the current result strings.
        showResult(edcVal, aDValue, aWValue, pValue);
    }

    private void setDefaultValues(){
        aDValue = "0";
        aWValue = "0";
        pValue = "0";
        edcVal = "0";
    }
    //search function
    public void searchDate(View v)
    {
        // The flag is set after showDialog returns, which is still before the user can pick, so
        // onDateSet stores the date in the right place. Any calling view other than
        // calendarViewOne targets the LMP date.
        showDialog(999);
        if(v.getId() != R.id.calendarViewOne)
            isLMPDate = true;
        else
            isLMPDate = false;
    }
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker picker, int pickedYear, int pickedMonth, int pickedDay) {
            // The picker's month is 0-based, while showDate expects a 1-based month.
            showDate(pickedYear, pickedMonth+1, pickedDay);
        }
    };
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id)
        {
            // 999 is the id that searchDate passes to showDialog; the picker opens on today's date
            // as captured in onCreate, and any other id gets no dialog.
            case 999:
                return new DatePickerDialog(this, myDateListener, year, month, day);

        }
        return null;

    }


    //show result method
    private void showResult(String edc, String daysvalue, String weeksvalue, String pregnancyvalue) {

        SpannableString newLine = new SpannableString("\n");//a new line space
        // The "border" drawable is looked up by name at runtime and used as the background of all
        // four result views.
        int identifier = getResources().getIdentifier("border", "drawable", getPackageName());
        Drawable red = getResources().getDrawable(identifier);

        eValue.setBackground(red);
        SpannableString edcString = new SpannableString("EXPECTED DATE OF CONFINEMENT");
        // The span ends 28, 11, 12 and 22 are the exact lengths of their labels; setSpan throws if
        // an end runs past the text, so an end has to change whenever its label does.
        edcString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.labelViewSize)), 0,28, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        edcString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 28, 0);

        // Each view shows its white label, a newline, and then the value spanned across its full
        // length in the larger result size.
        SpannableString evalue = new SpannableString(edc);
        evalue.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.ResultTextSize)), 0,  edc.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);/* set size of value*/

        CharSequence edcNewLine = TextUtils.concat(edcString, newLine, evalue); //concat
        eValue.setText(edcNewLine);

        aDaysValue.setBackground(red);

        SpannableString daysString = new SpannableString("AOG IN DAYS");
        daysString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.labelViewSize)), 0,11, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        daysString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 11, 0);

        SpannableString dvalue = new SpannableString(daysvalue);
        dvalue.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.ResultTextSize)), 0,  daysvalue.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);/* set size of value*/

        CharSequence aogDaysnewLine = TextUtils.concat(daysString, newLine, dvalue); //concat
        aDaysValue.setText(aogDaysnewLine);



        aWeeksValue.setBackground(red);
        SpannableString weeksString = new SpannableString("AOG IN WEEKS");
        weeksString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.labelViewSize)), 0, 12, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        weeksString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 12, 0);

        SpannableString wvalue = new SpannableString(weeksvalue);
        wvalue.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.ResultTextSize)), 0,  weeksvalue.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);/* set size of value*/

        CharSequence aogWeeksnewLine = TextUtils.concat(weeksString, newLine, wvalue); //concat
        aWeeksValue.setText(aogWeeksnewLine);

        tPregnancyValue.setBackground(red);

        SpannableString trimesterString = new SpannableString("TRIMESTER OF PREGNANCY");
        trimesterString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.labelViewSize)), 0, 22, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        trimesterString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 22, 0);

        SpannableString pvalue = new SpannableString(pregnancyvalue);
        pvalue.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.ResultTextSize)), 0,  pregnancyvalue.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);/* set size of value*/

        CharSequence pregnancyNewLine = TextUtils.concat(trimesterString, newLine, pvalue); //concat
        tPregnancyValue.setText(pregnancyNewLine);

    }


    private void displayPopupWindow(View anchorView) {
        // A new popup is built on every tap of the trimester view.
        PopupWindow popup = new PopupWindow(MainActivity.this);
        View layout = getLayoutInflater().inflate(R.layout.activity_popup, null);
        popup.setContentView(layout);
        // Set content width and height
        popup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popup.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Closes the popup window when touch outside of it - when looses focus
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        // Show centered, then anchored to the view
        popup.showAtLocation(anchorView, Gravity.CENTER,0,0);
        popup.showAsDropDown(anchorView);
    }
}
