/*
 * Converts between epoch milliseconds, Calendar objects and date strings with SimpleDateFormat
 * patterns, defaulting to a storage pattern or a display pattern. Formatting and parsing use the
 * device's default time zone and locale. Formatting failures return the raw milliseconds as text,
 * and parse failures return 0.
 */
package telrotec.com.br.lite.mimimaker.Util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateFormatter {

    /**
     * Default for getDate, getTimeFromString and getCalendarFromString; the view pattern is used
     * only by getDateView.
     */
    private static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
    private static final String DEFAULT_DATE_VIEW = "dd/MM/yyyy HH:mm";
    private static final String TAG = "MT_FORMATTERS";

    public static String getDate(Calendar cal){
        return getDate(cal.getTimeInMillis());
    }
    public static String getDate(Calendar cal, String format){
        return getDate(cal.getTimeInMillis(), format);
    }

    public static String getDate(long cal) {
        return getDate(cal, DEFAULT_DATE_FORMAT);
    }

    /**
     * SimpleDateFormat throws IllegalArgumentException for a pattern it rejects, caught below; the
     * method then returns the milliseconds as a decimal string, e.g. "1500".
     */
    public static String getDate(long cal, String format){
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(format);
            Calendar calen = Calendar.getInstance();
            calen.setTimeInMillis(cal);
            return formatter.format(calen.getTime());
        }catch (Exception ex){
            Log.d(TAG, ex.toString());
        }

        return "" + cal;

    }

    public static String getDateView(long cal){
       try {
           SimpleDateFormat formatter = new SimpleDateFormat(DEFAULT_DATE_VIEW);
           Calendar calen = Calendar.getInstance();
           calen.setTimeInMillis(cal);
           return formatter.format(calen.getTime());
       }
       catch (Exception ex){
           Log.d(TAG, ex.toString());
       }
       return "" + cal;
    }

    /**
     * Only ParseException is caught: an unparseable date returns 0, which reads back as the epoch,
     * while an invalid pattern still throws.
     */
    public static long getTimeFromString(String date, String format){
        try {
            return new SimpleDateFormat(format).parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return 0;
    }

    public static long getTimeFromString(String date){
        try {
            return new SimpleDateFormat(DEFAULT_DATE_FORMAT).parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return 0;
    }

    public static Calendar getCalendarFromString(String date){
        return getCalendarFromString(date, DEFAULT_DATE_FORMAT);
    }

    /**
     * An unparseable string yields a Calendar set to epoch millisecond 0, not null.
     */
    public static Calendar getCalendarFromString(String date, String format){
        long time = getTimeFromString(date, format);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);

        return cal;
    }
}
