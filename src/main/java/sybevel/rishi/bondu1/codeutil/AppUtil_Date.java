package sybevel.rishi.bondu1.codeutil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats dates for display.
 */
public class AppUtil_Date {

    // Today's date as dd/MM/yyyy.
    public static String getCurrentDate(){
        return getDate(Calendar.getInstance().getTimeInMillis(), "dd/MM/yyyy");
    }

    // The given epoch milliseconds in the given SimpleDateFormat pattern.
    public static String getDate(long millis, String pattern){
        SimpleDateFormat formatter= new SimpleDateFormat(pattern, Locale.getDefault());
        return formatter.format(new Date(millis));
    }
}
